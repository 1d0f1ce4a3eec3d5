/*
 * Wraps StringUtils' key-based byte encryption in text encodings, carrying results either as
 * Base64 through Base64Decoder or as hex. Each encrypt method turns the source into bytes in the
 * platform default charset, encrypts them and encodes the result. Each decrypt method reverses the
 * encoding and lets StringUtils decrypt and build the string. A null source or key returns null
 * without touching the cipher, and text must be decrypted with the method matching its encoder.
 */
package com.dravilix.base.utils;

/**
 * Encrypter for encrypting and decrypting text with a key.
 */
public class TextCipher {
    public static final String decryptBase64(String src, String key, String encoding) {
        String decryptSrc = null;
        if (src != null && key != null) {
            byte[] decBuff = Base64Decoder.decode(src, 0);
            decryptSrc = StringUtils.decryptWithKey(decBuff, key, encoding);
        }
    	return decryptSrc;
    }
    
    /**
     * Passes a null encoding, so the charset choice is left to StringUtils.decryptWithKey.
     */
    public static final String decryptBase64(String src, String key) {
    	return decryptBase64(src, key, null);
    }
    
    public static final String encryptToBase64(String src, String key) {
    	String encryptDst = null;
		if (src != null && key != null) {
			byte[] encryptBuf = StringUtils.encryptWithKey(src.getBytes(), key);
			encryptDst = Base64Decoder.encode(encryptBuf, 0);
		}
	    return encryptDst; 
    }
    
    public static final String encryptToHex(String src, String key) {
    	String encryptDst = null;
		if (src != null && key != null) {
			byte[] encryptBuf = StringUtils.encryptWithKey(src.getBytes(), key);
		    encryptDst = StringUtils.toHexString(encryptBuf); 
		}
	    return encryptDst;
    }

    public static final String decryptHex(String src, String key) {
		String decryptDst = null;
		if (src != null && key != null) {
			byte[] srcBuf = StringUtils.hexToBytes(src);
			decryptDst = StringUtils.decryptWithKey(srcBuf, key);
		}
		return decryptDst;
	}
}
