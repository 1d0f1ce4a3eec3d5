/*
 * Loads classes from a dex file shipped in the assets. The asset is copied to dexPath when that
 * file is missing or its MD5 differs from the expected one. A DexClassLoader over the file is then
 * built with the app's class loader as parent and cached. createInstance sits on top and returns a
 * new object of a named class; copyAssetsDir is a separate recursive copier of an asset tree.
 */
package com.dravilix.base.utils.dex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;

import com.dravilix.base.utils.FileBytesReader;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.Md5Util;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DexLoader {
	
	/**
	 * Keyed by asset name only, so a later call for the same asset gets the first loader whatever
	 * dexPath or md5 it passes; failed loads are not cached and are tried again.
	 */
	public static Map<String, DexClassLoader> loaderCache = new HashMap<String, DexClassLoader>();
	
	@SuppressLint("NewApi")
	public static Object createInstance(Context context, String assetName, String dexPath, String classNameInDex, String md5) {
		Object ret = null;
		DexClassLoader loader = getLoader(context, assetName, dexPath, md5);
		if (loader == null) {
			return ret;
		}
		try {
			Class<?> dexClass = loader.loadClass(classNameInDex);
			// Needs an accessible no-argument constructor; each caught failure leaves null as the
			// result.
			ret = dexClass.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static DexClassLoader getLoader(Context context, String assetName, String dexPath, String md5) {
		if(loaderCache.containsKey(assetName)) {
			return loaderCache.get(assetName);
		} else {
			DexClassLoader loader = createLoader(context, assetName, dexPath, md5);
			if (loader != null) {
				loaderCache.put(assetName, loader);
			}
			return loader;
		}
	}
	
	private static DexClassLoader createLoader(Context context, String assetName, String dexPath, String md5) {
		
		DexClassLoader dexLoader = null;
		
		// need copy
		boolean isNeedCopy = false;
		
		File f = new File(dexPath);
		if(!f.exists()) {
			isNeedCopy = true;
		} else {
			String currMD5 = "";
			try {
				currMD5 = Md5Util
						.md5OfFileObject(f);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The comparison ignores case, so the expected hash may be given in either letter
			// case.
			if (!currMD5.equalsIgnoreCase(md5)) {
				isNeedCopy = true;
			}
		}
		
		Log.v("JacksonUtils", "assetName:"+assetName+" - isNeedCopy:"+isNeedCopy);
		
		if (isNeedCopy) {
			// need copy
			boolean isCopySuceess = DexLoader.copyAsset(context, assetName, dexPath);
			// If the copy fails, null is returned before any loader is built.
			if(!isCopySuceess) {
				return dexLoader;
			}
		}
		
		try {
			// 释放 DexClassLoader
			File dexOutputDir = context.getDir("dex", Context.MODE_PRIVATE);

			// 加载 DexClassLoader
			dexLoader = new DexClassLoader(f.getAbsolutePath(),
					dexOutputDir.getAbsolutePath(), null,
					context.getClassLoader());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dexLoader;
	}
	
	public static boolean copyAsset(Context context, String assetName, String dexPath) {

		File f = new File(dexPath);
		if(!f.exists()) {
			if(!FileBytesReader.createFile(dexPath)) {
				return false;
			}
		}
		boolean ret = true;
		InputStream myInput = null;
		OutputStream myOutput = null;
		try {
			myInput = context.getResources().getAssets()
					.open(assetName);
			myOutput = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1 KB chunks and overwrites the target file rather than appending to it.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.close();
			myInput.close();
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
		} finally {
			FileBytesReader.close(myOutput);
			FileBytesReader.close(myInput);
		}

		return ret;
	}
	
	public static void copyAssetsDir(Context context, String path, String savePath) {

		AssetManager assetManager = context.getAssets();
		int len = 0;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			String[] list = assetManager.list(path);

			byte[] buffer = new byte[1024];

			// An empty listing is taken as a single file and copied to savePath; otherwise the
			// directory is created and each entry is copied recursively. Each call catches its own
			// errors, so one failing entry does not stop its siblings.
			if (list.length<=0) {// 表示path为一个文件，而不是文件家，因为文件是list.length方法判断出来的是空
				inputStream = context.getAssets().open(path);
				fileOutputStream = new FileOutputStream(
						new File(savePath));
				while ((len = inputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, len);
				}
				fileOutputStream.flush();
				inputStream.close();
				fileOutputStream.close();

			} else {// 表示path为一个文件夹
				File file = new File(savePath);
				file.mkdirs();
				for (String str : list) {
					copyAssetsDir(context, path + "/" + str, savePath + "/"
							+ str);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileBytesReader.close(inputStream);
			FileBytesReader.close(fileOutputStream);
		}
	}
}
