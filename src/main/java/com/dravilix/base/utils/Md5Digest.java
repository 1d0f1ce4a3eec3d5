package com.dravilix.base.utils;

import java.security.MessageDigest;

public class Md5Digest {
	public static byte[] digest(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (Exception e) {
			return null;
		}
	}
}
