package com.dravilix.base.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Storage paths and sizes.
 */
public class StorageUtils {
	/** Root of the removable SD card other than the primary external storage, or null. */
	public static String getExternalSdPath(Context context) {
		File[] dirs = context.getExternalFilesDirs(null);
		if (dirs == null) {
			return null;
		}
		for (int i = 1; i < dirs.length; i++) {
			if (dirs[i] != null) {
				String p = dirs[i].getAbsolutePath();
				int idx = p.indexOf("/Android/data/");
				return idx > 0 ? p.substring(0, idx) : p;
			}
		}
		return null;
	}

	public static String getInternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static long getAvailableBytes(String path) {
		try {
			return new StatFs(path).getAvailableBytes();
		} catch (Exception e) {
			return 0;
		}
	}

	public static long getTotalBytes(String path) {
		try {
			return new StatFs(path).getTotalBytes();
		} catch (Exception e) {
			return 0;
		}
	}
}
