/*
 * Converts text to lowercase pinyin and derives a one-character index key from a string's first
 * character. toPinyin picks a conversion backend from the SDK level returned by
 * DensityUtils.getSdkVersion: PinyinEngine tokens from Ice Cream Sandwich up, LegacyPinyinEngine
 * tokens from Froyo up to that, and below Froyo only PinyinConverter.getFirstLetter of the input.
 * getFirstLetter files ASCII symbols and non-Chinese characters under PLACEHOLDER_CHAR. For
 * Chinese ideographs it calls toPinyin and keeps the first letter.
 */
package com.dravilix.base.utils.pinyin;

import android.os.Build;

import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.pinyin.eclair.PinyinConverter;
import com.dravilix.base.utils.pinyin.froyo.LegacyPinyinEngine;
import com.dravilix.base.utils.pinyin.ics.PinyinEngine;

import java.util.ArrayList;

public class PinyinHelper {
    /**
     * Key shared by empty input, digits, symbols and every character that is neither an ASCII
     * letter nor a Chinese ideograph.
     */
    public static final char PLACEHOLDER_CHAR = '#';
    
    public static String toPinyin(String source) {
        StringBuilder sbResult = new StringBuilder();
        int sdk = DensityUtils.getSdkVersion();
        if (sdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { //API版本大于13
            ArrayList<PinyinEngine.PinyinToken> pinyinTokens = PinyinEngine.getInstance().get(source);
            // A null or empty token list leaves the builder empty, so the method returns "".
            if (pinyinTokens != null) {
                if (pinyinTokens.size() > 0) {
                    for (PinyinEngine.PinyinToken pinyinToken : pinyinTokens) {
                        // type 2: the token carries converted pinyin
                        if (PinyinEngine.PINYIN == pinyinToken.type) {
                            sbResult.append(pinyinToken.target);
                        } else {
                            // Tokens that are not pinyin are copied through unchanged, so Latin
                            // letters and digits survive in the output.
                            sbResult.append(pinyinToken.source);
                        }
                    }
                }
            }
            
        } else if (sdk >= Build.VERSION_CODES.FROYO && sdk < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ArrayList<LegacyPinyinEngine.LegacyPinyinToken> pinyinTokens = LegacyPinyinEngine.getInstance().get(source);
            if (pinyinTokens != null) {
                if (pinyinTokens.size() > 0) {
                	for (LegacyPinyinEngine.LegacyPinyinToken pinyinToken : pinyinTokens) {
                		if (LegacyPinyinEngine.PINYIN == pinyinToken.type) {
                            sbResult.append(pinyinToken.target);
                        } else {
                            sbResult.append(pinyinToken.source);
                        }
                    }
                }
            }
        } else if (sdk < Build.VERSION_CODES.FROYO) {
        	// Below Froyo the result is a single character: the first letter of the first reading
        	// of the source's first character, or '#'.
        	sbResult.append(PinyinConverter.getFirstLetter(source));
        }
        // Lower-casing here is what makes getFirstLetter return lowercase keys for Chinese input
        // as well.
        return sbResult.toString().toLowerCase();
    }

    public static char getFirstLetter(String value) {

        char fristChar = PLACEHOLDER_CHAR;
        if (value == null || "".equals(value)) {
            return fristChar;
        }
        fristChar = value.charAt(0);
        // Everything below 'A', such as control characters, space, digits and most punctuation,
        // goes to the placeholder.
        if (fristChar < 'A') {
            fristChar = PLACEHOLDER_CHAR;
        } else if (fristChar >= '[' && fristChar <= '`') {
            fristChar = PLACEHOLDER_CHAR;
        } else if (fristChar >= '{' && fristChar <= 127) {// 特殊符号 也排序在#下面
            fristChar = PLACEHOLDER_CHAR;
        } else if (fristChar >= 'a' && fristChar <= 'z') {// 小写字母

        } else if (fristChar >= 'A' && fristChar <= 'Z') {// 大写字母
            // Upper-case ASCII sits 32 below lower-case, e.g. 'C' (67) becomes 'c' (99).
            fristChar = (char) (fristChar + 32);
        } else if (!isChineseChar(fristChar)) { // 只取中文
            fristChar = PLACEHOLDER_CHAR;
        } else {
            String temp = null;
            try {
                temp = PinyinHelper.toPinyin("" + fristChar);
            }catch (Exception e){
                e.printStackTrace();
            }
            if (temp == null || temp.length() == 0) {
                fristChar = PLACEHOLDER_CHAR;
            } else {
                fristChar = temp.charAt(0);
            }
        }
        return fristChar;
    }

    public static boolean isChineseChar(char value) {// 是否是中文，包括简体和繁体，不包括各种全角、半角、特殊字符。

        // The ranges cover 0x4E00–0x9FA5 of CJK Unified Ideographs and 0xF900–0xFA2D of CJK
        // Compatibility Ideographs. Extension blocks needing surrogate pairs cannot match a single
        // char.
        if ((value >= 0x4e00 && value <= 0x9fa5) || (value >= 0xf900 && value <= 0xfa2d)) {
            return true;
        }
        return false;
    }
}
