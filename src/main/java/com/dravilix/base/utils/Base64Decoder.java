package com.dravilix.base.utils;

import android.util.Base64;

public class Base64Decoder {
	public static byte[] decode(String str, int flags) {
		return Base64.decode(str, flags);
	}

	public static String encode(byte[] data, int flags) {
		return Base64.encodeToString(data, flags);
	}
}
