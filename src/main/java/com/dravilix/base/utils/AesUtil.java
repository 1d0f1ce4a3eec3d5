/*
 * Encrypts and decrypts with AES in two ways: ECB mode with Base64 text in and out, or CBC mode
 * with a caller-supplied key and IV. Key and IV bytes come from String.getBytes() in the platform
 * charset, so they must have lengths AES accepts: 16, 24 or 32 bytes for the key and 16 for the
 * IV. CBC encryption zero-pads the input to a block multiple before the cipher's own PKCS5
 * padding. The CBC decrypt methods then strip trailing zero bytes, optionally keeping at least a
 * known source size. Every public method catches any exception, prints it and returns null.
 */
package com.dravilix.base.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * @ClassName: AesUtil
 * 
 * @说明 AES加解密工具类
 * 
 */
public class AesUtil {

	private static final String ECB_MODE = "AES/ECB/PKCS5Padding";
	private static final String OFB_MODE = "AES/OFB/PKCS5Padding";
	private static final String CBC_MODE = "AES/CBC/PKCS5Padding";
	private static final String CBC_MODE_ALT = "AES/CBC/PKCS5Padding";

	/** AES/ECB with PKCS5 padding; the result is Base64 text, null on failure. */
	public static String encrypt(String source, String secretKey) {
		try {
			Cipher cipher = Cipher.getInstance(ECB_MODE);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey.getBytes(), "AES"));
			return Base64Encoder.encodeToString(cipher.doFinal(source.getBytes("UTF-8")), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reverses encrypt by Base64-decoding with flag 0, decrypting in ECB mode and decoding UTF-8.
	 * Failures such as bad Base64 or bad padding give null.
	 */
	public static String decrypt(String encrypted, String secretKey) {
		try {
			Cipher cipher = Cipher.getInstance(ECB_MODE);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey.getBytes(), "AES"));
			return new String(cipher.doFinal(Base64Decoder.decode(encrypted, 0)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String encryptString(String source, String secretKey, String initVector) {
		return encryptStringWithFlags(source, secretKey, initVector, 0);
	}

	/**
	 * Unlike encrypt, this turns the source into bytes with the platform default charset rather
	 * than UTF-8. base64Flag is passed straight to Base64Encoder.
	 */
	public static String encryptStringWithFlags(String source, String secretKey, String initVector, int base64Flag) {
		try {
			byte[] sysBytes = source.getBytes();
			byte[] dstBytes = encryptBytes(sysBytes, secretKey, initVector);
			if (dstBytes != null) {
				return Base64Encoder.encodeToString(dstBytes, base64Flag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Example: a 20-byte input is zero-padded to 32 bytes. PKCS5 then adds a full 16-byte block,
	 * giving 48 bytes of ciphertext.
	 */
	public static byte[] encryptBytes(byte[] source, String secretKey, String initVector) {
		try {
			Cipher cipher = Cipher.getInstance(CBC_MODE);
			int blockSize = cipher.getBlockSize();
			byte[] srcBytes = padToBlock(source, blockSize);
			SecretKeySpec keyspec = new SecretKeySpec(secretKey.getBytes(), "AES");
			IvParameterSpec ivspec = new IvParameterSpec(initVector.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
			return cipher.doFinal(srcBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * srcSize -1 in the delegated calls means every trailing zero byte is stripped.
	 */
	public static String decryptString(String encrypted, String secretKey, String initVector) {
		try {
			byte[] encryptedBytes = Base64Decoder.decode(encrypted, 0);
			return decryptToString(encryptedBytes, secretKey, initVector);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String decryptToString(byte[] encrypted, String secretKey, String initVector) {
		return decryptToStringWithSize(encrypted, secretKey, initVector, -1);
	}

	/**
	 * A positive srcSize is the original plaintext length, so zero bytes that really ended the
	 * source survive trimming. The text is decoded with the platform default charset.
	 */
	public static String decryptToStringWithSize(byte[] encrypted, String secretKey, String initVector, int srcSize) {
		try {
			Cipher cipher = Cipher.getInstance(CBC_MODE);
			SecretKeySpec keyspec = new SecretKeySpec(secretKey.getBytes(), "AES");
			IvParameterSpec ivspec = new IvParameterSpec(initVector.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
			byte[] original = cipher.doFinal(encrypted);
			byte[] trimAfter = trimTrailingZeros(original, srcSize);
			return new String(trimAfter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static byte[] decryptBytes(byte[] encrypted, String secretKey, String initVector) {
		return decryptBytesWithSize(encrypted, secretKey, initVector, -1);
	}

	/**
	 * Same steps as decryptToStringWithSize, but returns the trimmed bytes.
	 */
	public static byte[] decryptBytesWithSize(byte[] encrypted, String secretKey, String initVector, int srcSize) {
		try {
			Cipher cipher = Cipher.getInstance(CBC_MODE);
			SecretKeySpec keyspec = new SecretKeySpec(secretKey.getBytes(), "AES");
			IvParameterSpec ivspec = new IvParameterSpec(initVector.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
			byte[] original = cipher.doFinal(encrypted);
			return trimTrailingZeros(original, srcSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Appends zero bytes up to the next multiple of blockSize. An input that is already aligned,
	 * including an empty one, is returned as the same array.
	 */
	private static byte[] padToBlock(byte[] input, int blockSize) {
		if (input == null) {
			return null;
		}
		int modN = input.length % blockSize;
		if (modN != 0) {
			int outLen = input.length + (blockSize - modN);
			byte[] outData = new byte[outLen];
			System.arraycopy(input, 0, outData, 0, input.length);
			return outData;
		}
		return input;
	}

	/**
	 * Scans back from the end over zero bytes. When 0 < srcSize <= input length, index srcSize-1
	 * is never dropped. Example: for 8 bytes whose last 5 are zero, srcSize -1 keeps 3 bytes and
	 * srcSize 5 keeps 5. An all-zero input with no size gives an empty array.
	 */
	private static byte[] trimTrailingZeros(byte[] input, int srcSize) {
		if (input == null) {
			return null;
		}
		int limit = 0;
		if (srcSize > 0) {
			limit = srcSize - 1;
		}
		int idxEnd = input.length - 1;
		while (idxEnd >= 0 && input[idxEnd] == 0) {
			if (srcSize > 0 && idxEnd == limit) {
				break;
			}
			idxEnd--;
		}
		int outLen = idxEnd + 1;
		if (outLen < input.length) {
			byte[] outData = new byte[outLen];
			System.arraycopy(input, 0, outData, 0, outLen);
			return outData;
		}
		return input;
	}
}
