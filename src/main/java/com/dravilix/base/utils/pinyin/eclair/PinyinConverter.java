/*
 * Converts Chinese text to pinyin in four layouts chosen by ToneType, using the parallel arrays
 * PinyinDictionary.hanzi and PinyinDictionary.pinyin. All the convenience overloads lead to
 * toPinyinOfTypeMarks, which defaults to the SHENG_MU layout with marks off unless they are
 * requested. The charset variants re-decode the input first. getPinyinReadings does the
 * per-character lookup, and every layout uses only its first reading. getFirstLetter exposes that
 * lookup for a single character.
 */
package com.dravilix.base.utils.pinyin.eclair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PinyinConverter {
	/**
	 * Private constructor, since the class is used only through its static methods.
	 */
	private PinyinConverter() {
	}
	
	public static final char PLACEHOLDER_CHAR = '#';

	// Encoding conversions

	public static String toPinyinCharset(final String in, final ToneType type,final String encoding)throws UnsupportedEncodingException {
		return toPinyinCharsetMarks(in, type, encoding, false);
	}
	public static String toPinyinCharsetMarks(final String in, final ToneType type, final String encoding, final boolean marks)
	throws UnsupportedEncodingException {
		// For any other encoding, the string is encoded with that charset and the bytes are
		// decoded as UTF-8. An unknown charset name throws UnsupportedEncodingException.
		return encoding == null || encoding.length() == 0
		|| encoding.equalsIgnoreCase("utf-8") ? toPinyinOfTypeMarks(in, type, marks)
		: toPinyinOfTypeMarks(new String(in.getBytes(encoding), "UTF-8"), type, marks);
	}

	// Format conversions

	public static String toPinyin(final String in) {
		return toPinyinOfType(in, ToneType.SHENG_MU);
	}

	public static String toPinyinMarks(final String in, final boolean marks) {
		return toPinyinOfTypeMarks(in, ToneType.SHENG_MU, marks);
	}

	public static String toPinyinInCharset(final String in,final String encoding) throws UnsupportedEncodingException {
		return toPinyinCharset(in, ToneType.SHENG_MU, encoding);
	}

	public static String toPinyinInCharsetMarks(final String in,final String encoding, final boolean marks) throws UnsupportedEncodingException {
		return toPinyinCharsetMarks(in, ToneType.SHENG_MU, encoding, marks);
	}

	//Central methods

	public static String[] getPinyinReadings(final char ch) {
		final List<String> ret = new ArrayList<String>();
		System.out.println(PinyinDictionary.pinyin.length);
		// hanzi[i] lists the characters read as pinyin[i]. The early break on ch < y only works if
		// each row is in ascending order.
		for (int i = 0; i < PinyinDictionary.hanzi.length; ++i) {
			for (char y:PinyinDictionary.hanzi[i]) {
				if (ch < y) {
					break;
				} else if (ch == y) {
					// A character found in several rows gets several readings, returned in row
					// order. A character found in none yields an empty array.
					ret.add(PinyinDictionary.pinyin[i]);
					break;
				}
			}
		}
		return ret.toArray(new String[0]);
	}

	public static String toPinyinOfType(final String in, final ToneType type) {
		return toPinyinOfTypeMarks(in, type, false);
	}

	public static String toPinyinOfTypeMarks(final String in, final ToneType type, boolean marks) {
		// Null or empty input returns "" before any lookup is done.
		if (in == null || in.length() == 0)	return "";

		String old = PinyinData.fullwidthToLower(in);
		StringBuffer result = new StringBuffer();

		switch (type) {
            default: //cases: SHENG_MU
    			for (char c : old.toCharArray()) {
    				// Index 0 is read without a check, so every character accepted by
    				// PinyinData.isCommonHanzi needs at least one reading in the dictionary.
    				if (PinyinData.isCommonHanzi(c)) {
    					if (marks) {
    						// SHENG_MU keeps one character per hanzi: the first character of the
    						// first reading, taken after toToneMark when marks is set.
    						result.append(PinyinData.toToneMark(getPinyinReadings(c)[0]).substring(0, 1));
    					} else {
    						result.append(getPinyinReadings(c)[0].substring(0, 1));
    					}
    				} else {
    					result.append(c);
    				}
    			}
    			break;
            case QUAN_PIN:

				for (char c : old.toCharArray()) {
					if (PinyinData.isCommonHanzi(c)) {
						if (marks) {
							result.append(PinyinData.toToneMark(getPinyinReadings(c)[0]));
						} else {
							result.append(getPinyinReadings(c)[0]);
						}
					} else {
						result.append(c);
					}
				}

				break;
            case CI_ZU:
    			// Once the first hanzi is emitted, every later hanzi is preceded by a space, even
    			// when other characters come between them.
    			boolean append_spaces = false;
    			for (char c : old.toCharArray()) {
    				if (PinyinData.isCommonHanzi(c)) {
    					final String temp = getPinyinReadings(c)[0];
    					
    					if (append_spaces) {
    						result.append(" ");
    						// An apostrophe flags a reading that starts with a vowel, e.g.
    						// readings "xi" and "an" give "xi 'an".
    						if (temp.substring(0, 1).equalsIgnoreCase("a") 
    							|| temp.substring(0, 1).equalsIgnoreCase("e")
    							|| temp.substring(0, 1).equalsIgnoreCase("i") 
    							|| temp.substring(0, 1).equalsIgnoreCase("o")
    							|| temp.substring(0, 1).equalsIgnoreCase("u")) {
    						result.append('\'');
    						}
    					}
    					append_spaces = true;
    					
    					if (marks) {
    						result.append(PinyinData.toToneMark(temp));
    					} else {
    						result.append(temp);
    					}
    				} else {
    					result.append(c);
    				}
    			}
    			break;
            case YU_JU:
				// CI_ZU form with its first letter upper-cased
				result.append(toPinyinOfTypeMarks(in, ToneType.CI_ZU, marks));
				// The capital is inserted at index 0 and the original first character, now at
				// index 1, is deleted, e.g. "ni hao" becomes "Nni hao" and then "Ni hao".
				result.insert(0, result.substring(0, 1).toUpperCase());
				result.delete(1, 2);
				break;
		}
		return result.toString();
	}
    
    public static char getFirstLetter(String value) {

        char fristChar = PLACEHOLDER_CHAR;
        if (value == null || "".equals(value)) {
            return fristChar;
        }
        fristChar = value.charAt(0);
        // Unlike toPinyinOfTypeMarks, this skips the isCommonHanzi check, so any character without
        // a dictionary entry yields PLACEHOLDER_CHAR.
        String temp[] = PinyinConverter.getPinyinReadings(fristChar);
        if (temp == null || temp.length == 0 || temp[0].length() == 0) {
            fristChar = PLACEHOLDER_CHAR;
        } else {
            fristChar = temp[0].charAt(0);
        }
        return fristChar;
    }

}
