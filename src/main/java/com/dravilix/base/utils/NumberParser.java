package com.dravilix.base.utils;

public class NumberParser {
	public static long parseLong(String longStr){
		try {
			return Long.parseLong(longStr);
		} catch (NumberFormatException e) {
			Double db = new Double(longStr);
			return db.longValue();
		}
	}

	public static int parseInt(String intStr){
		Double db = new Double(intStr);
		return db.intValue();
	}
}
