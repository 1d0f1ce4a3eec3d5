/*
 * Splits text into tokens in input order. A run of Latin or ASCII chars becomes one LATIN token.
 * Each Han char becomes its own PINYIN token from the shared transliterator, or an UNKNOWN token
 * if the text comes back unchanged. Any other char becomes a single UNKNOWN token. A pending Latin
 * run is added before the next non-Latin token and once more at the end.
 */
package com.dravilix.base.utils.pinyin.ics;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits text into tokens: runs of Latin text, single hanzi with their pinyin (upper case, from
 * the platform's Han-Latin transliterator), and other characters.
 */
public class PinyinEngine {
	public static final int LATIN = 1;
	public static final int PINYIN = 2;
	public static final int UNKNOWN = 3;

	public static class PinyinToken {
		public int type;
		public String source;
		public String target;

		public PinyinToken(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private static PinyinEngine instance;
	private final Transliterator transliterator;

	private PinyinEngine() {
		// The chain converts Han to Latin using name readings, then turns the result into plain
		// ASCII, then upper-cases it.
		transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
	}

	public static synchronized PinyinEngine getInstance() {
		if (instance == null) {
			instance = new PinyinEngine();
		}
		return instance;
	}

	private static boolean isHan(char c) {
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
	}

	private static boolean isLatin(char c) {
		// Everything below 0x80 counts as Latin, so digits, spaces and punctuation join Latin
		// runs.
		return c < 0x80 || Character.UnicodeScript.of(c) == Character.UnicodeScript.LATIN;
	}

	public ArrayList<PinyinToken> get(String input) {
		ArrayList<PinyinToken> tokens = new ArrayList<PinyinToken>();
		if (input == null || input.length() == 0) {
			return tokens;
		}
		StringBuilder latin = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (isLatin(c) && !isHan(c)) {
				latin.append(c);
				continue;
			}
			if (latin.length() > 0) {
				tokens.add(new PinyinToken(LATIN, latin.toString(), latin.toString()));
				latin.setLength(0);
			}
			String s = String.valueOf(c);
			if (isHan(c)) {
				String t;
				// Calls on the one shared transliterator are serialized across threads.
				synchronized (transliterator) {
					t = transliterator.transliterate(s);
				}
				// An unchanged result means no reading was found, so the char is kept as UNKNOWN.
				tokens.add(t.equals(s) ? new PinyinToken(UNKNOWN, s, s) : new PinyinToken(PINYIN, s, t.trim()));
			} else {
				tokens.add(new PinyinToken(UNKNOWN, s, s));
			}
		}
		if (latin.length() > 0) {
			tokens.add(new PinyinToken(LATIN, latin.toString(), latin.toString()));
		}
		return tokens;
	}
}
