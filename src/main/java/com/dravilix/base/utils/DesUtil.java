/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as hex text through StringUtils. The key is the bytes of keyStr in the platform
 * default charset. Both methods return null when an argument is null or when the cipher throws,
 * which they log first.
 */
package com.dravilix.base.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {

	private static final String TAG = "DesUtil";

    public static String encrypt(String decrypted, String keyStr) {
		if (decrypted == null || keyStr == null) {
		    return null;
		}
		SecretKey key = new SecretKeySpec(keyStr .getBytes(), "DES");
		Cipher cipher;
		String result = null;
		try {
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

			cipher.init( Cipher.ENCRYPT_MODE, key);
			byte encrypted[] = cipher.doFinal(decrypted.getBytes());
			result = StringUtils.toHexString(encrypted);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "encrypt Exception: " + e.toString());
		}
		return result;
	}

    public static String decrypt(String encrypted, String keyStr) {
		String result = null;
		if (encrypted == null || keyStr == null) {
		    return result;
		}
		SecretKey key = new SecretKeySpec(keyStr .getBytes(), "DES");
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

			cipher.init( Cipher.DECRYPT_MODE, key);
			// The input must be hex as produced by encrypt. The plaintext bytes become a String in
			// the default charset, so both sides must share that charset.
			byte decrypted[] = cipher.doFinal(StringUtils.hexToBytes(encrypted));
			result = new String(decrypted);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "decrypt Exception: " + e.toString());
		}
		return result;
	}
}
