/*
 * Persists objects as JSON text files, optionally passed through a StorageEncryptor. save
 * serializes with the shared JacksonUtils, then encrypts, then writes; load and loadList read,
 * decrypt and parse in the reverse order. The overloads without an encryptor pass null, so data
 * saved with an encryptor must be read back with a matching one.
 */
package com.dravilix.base.utils.storage;

import com.dravilix.base.utils.FileBytesReader;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.json.JacksonUtils;

import java.util.ArrayList;

public class FileStorage {
	public static boolean save(String filePath, Object jsonObj) {
		return save(filePath, jsonObj, null);
	}
	
	public static <T> T load(String filePath, Class<T> cls) {
		return load(filePath, cls, null);
	}
	
	public static <T> ArrayList<T> loadList(String filePath, Class<T> cls) {
		return loadList(filePath, cls, null);
	}
	
	public static boolean save(String filePath, Object jsonObj, StorageEncryptor storageEncryptor) {
		boolean res = false;
		Log.d(TAG, "saveData filePath: " + filePath + " jsonObj: " + jsonObj + " encryptor: " + storageEncryptor);
		// An empty path writes nothing and returns false.
		if (!StringUtils.isEmpty(filePath)) {
			String data = JacksonUtils.shareJacksonUtils().parseObj2Json(jsonObj);
			Log.d(TAG, "saveData data length: " + (data == null ? 0 : data.length()));
			if (StringUtils.isEmpty(data)) {
				// When serialization gives empty or null text, the file is deleted instead and the
				// delete result is returned.
				res = FileBytesReader.deleteFile(filePath);
			} else {
				if (storageEncryptor != null) {
					data = storageEncryptor.encrypt(data);
				} 
				Log.d(TAG, "saveData encryptor data: " + data);
				res = FileBytesReader.writeString(data, filePath, false);
			}
			Log.d(TAG, "saveData result: " + res);
		}
		return res;
	}
	
	public static <T> T load(String filePath, Class<T> cls, StorageEncryptor storageEncryptor) {
		String data = FileBytesReader.readString(filePath);
		String json = data;
		if (storageEncryptor != null) {
			// Decryption comes before parsing; the log below prints the raw text read, which is
			// ciphertext when an encryptor is used.
			json = storageEncryptor.decrypt(data);
		} 
		Log.d(TAG, "getData filePath: " + filePath + " cls: " + cls + " data: " + data);
		return JacksonUtils.shareJacksonUtils().parseJson2Obj(json, cls);
	}
	
	public static <T> ArrayList<T> loadList(String filePath, Class<T> cls, StorageEncryptor storageEncryptor) {
		String data = FileBytesReader.readString(filePath);
		String json = data;
		if (storageEncryptor != null) {
			json = storageEncryptor.decrypt(data);
		} 
		Log.d(TAG, "getList filePath: " + filePath + " cls: " + cls + " data: " + data);
		return JacksonUtils.shareJacksonUtils().parseJson2List(json, cls);
	}
	
	private static final String TAG = "DataFileStorage";
}
