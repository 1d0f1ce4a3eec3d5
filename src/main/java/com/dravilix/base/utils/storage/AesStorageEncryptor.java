/*
 * Concrete StorageEncryptor that hands the text and its stored key straight to AesUtil's encrypt
 * and decrypt.
 */
package com.dravilix.base.utils.storage;

import com.dravilix.base.utils.AesUtil;

public class AesStorageEncryptor extends StorageEncryptor {
	public AesStorageEncryptor(String key) {
    	super(key);
    }
    
    @Override
    protected String encryptWithKey(String plaint, String key) {
    	return AesUtil.encrypt(plaint, key);
    }
    
    @Override
    protected String decryptWithKey(String cipher, String key) {
    	return AesUtil.decrypt(cipher, key);
    }
    
    private static final String TAG = "AesStorageEncryptor";
    
}
