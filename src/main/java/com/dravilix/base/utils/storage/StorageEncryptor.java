/*
 * Template for string encryption with a fixed key. The public encrypt and decrypt pass the key
 * given at construction to the abstract hooks a subclass implements, and subclasses get the key
 * only through those hook parameters.
 */
package com.dravilix.base.utils.storage;

public abstract class StorageEncryptor {
	//构造函数
    public StorageEncryptor(String key){
    	this.key = key;
    }
    
    /**
     * 加密
     */
    public String encrypt(String plaint) {
    	return encryptWithKey(plaint, key);
    }
    
    /**
     * 解密
     */
    public String decrypt(String cipher) {
    	return decryptWithKey(cipher, key);
    }
    
    /**
     * 加密（留给子类实现具体的加密）
     */
    protected abstract String encryptWithKey(String plaint, String key) ;
    
    /**
     * 解密（留给子类实现具体的解密）
     */
    protected abstract String decryptWithKey(String cipher, String key);
    
    private String key;
    private static final String TAG = "AbsStorageEncryptor";
}
