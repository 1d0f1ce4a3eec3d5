package com.dravilix.base.utils.pinyin.eclair;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Readings of the common hanzi: pinyin[i] is a reading with its tone digit ("zhong1") and
 * hanzi[i] the characters that have it, in ascending order. Built once from the platform's
 * Han-Latin transliterator.
 */
public class PinyinDictionary {
	public static final String[] pinyin;
	public static final char[][] hanzi;

	static {
		Transliterator t = Transliterator.getInstance("Han-Latin; Latin-NumericPinyin; Any-Lower");
		TreeMap<String, List<Character>> map = new TreeMap<String, List<Character>>();
		for (char c = 0x3007; c <= 0x9fa5; c++) {
			if (c > 0x3007 && c < 0x4e00) {
				c = 0x4e00;
			}
			if (!PinyinData.isCommonHanzi(c)) {
				continue;
			}
			String r = t.transliterate(String.valueOf(c)).trim();
			if (r.length() == 0 || r.charAt(0) == c) {
				continue;
			}
			if (!Character.isDigit(r.charAt(r.length() - 1))) {
				r = r + "5";
			}
			List<Character> list = map.get(r);
			if (list == null) {
				list = new ArrayList<Character>();
				map.put(r, list);
			}
			list.add(c);
		}
		pinyin = map.keySet().toArray(new String[map.size()]);
		hanzi = new char[pinyin.length][];
		for (int i = 0; i < pinyin.length; i++) {
			List<Character> list = map.get(pinyin[i]);
			hanzi[i] = new char[list.size()];
			for (int j = 0; j < list.size(); j++) {
				hanzi[i][j] = list.get(j);
			}
		}
	}
}
