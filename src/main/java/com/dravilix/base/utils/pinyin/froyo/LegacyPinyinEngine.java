/*
 * Splits a string into one token per char. A Chinese char with a reading becomes a PINYIN token
 * using its first reading, with the digits removed and the text upper-cased. A Chinese char with
 * no reading becomes UNKNOWN. Any other char becomes LATIN, with the char as both source and
 * target.
 */
package com.dravilix.base.utils.pinyin.froyo;

import com.dravilix.base.utils.pinyin.eclair.PinyinConverter;
import com.dravilix.base.utils.pinyin.eclair.PinyinData;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Tokenizer for older platforms: hanzi get their first reading from the built-in pinyin
 * dictionary (tone digit dropped, upper case); other characters pass as Latin text.
 */
public class LegacyPinyinEngine {
	public static final int LATIN = 1;
	public static final int PINYIN = 2;
	public static final int UNKNOWN = 3;

	public static class LegacyPinyinToken {
		public int type;
		public String source;
		public String target;

		public LegacyPinyinToken(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private static LegacyPinyinEngine instance;

	/**
	 * Synchronized lazy creation gives one shared instance.
	 */
	public static synchronized LegacyPinyinEngine getInstance() {
		if (instance == null) {
			instance = new LegacyPinyinEngine();
		}
		return instance;
	}

	public ArrayList<LegacyPinyinToken> get(String input) {
		ArrayList<LegacyPinyinToken> tokens = new ArrayList<LegacyPinyinToken>();
		if (input == null) {
			return tokens;
		}
		// The loop steps by char, so a surrogate pair becomes two tokens that are each tested on
		// their own.
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			String s = String.valueOf(c);
			if (PinyinData.isChineseChar(c)) {
				String[] readings = PinyinConverter.getPinyinReadings(c);
				if (readings.length > 0) {
					// For example, "zhong1" becomes "ZHONG". Locale.US keeps the upper-casing the
					// same on every device locale.
					String r = readings[0].replaceAll("[0-9]", "").toUpperCase(Locale.US);
					tokens.add(new LegacyPinyinToken(PINYIN, s, r));
				} else {
					tokens.add(new LegacyPinyinToken(UNKNOWN, s, s));
				}
			} else {
				tokens.add(new LegacyPinyinToken(LATIN, s, s));
			}
		}
		return tokens;
	}
}
