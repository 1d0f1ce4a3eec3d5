/*
 * Parses numeric text to long or int through double parsing when needed, so "12.9" becomes 12 and
 * "1e3" becomes 1000.
 */
package com.dravilix.base.utils;

public class NumberParser {
	public static long parseLong(String longStr){
		try {
			return Long.parseLong(longStr);
		} catch (NumberFormatException e) {
			Double number = new Double(longStr);
			return number.longValue();
		}
	}

	public static int parseInt(String intStr){
		Double number = new Double(intStr);
		return number.intValue();
	}
}
