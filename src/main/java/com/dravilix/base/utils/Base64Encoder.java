package com.dravilix.base.utils;

import android.util.Base64;

public class Base64Encoder {
	public static String encodeToString(byte[] data, int flags) {
		return Base64.encodeToString(data, flags);
	}
}
