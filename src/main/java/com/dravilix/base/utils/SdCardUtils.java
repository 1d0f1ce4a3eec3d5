package com.dravilix.base.utils;

import android.content.Context;

public class SdCardUtils {
	public static String getExternalSdPath(Context context) {
		return StorageUtils.getExternalSdPath(context);
	}
}
