/*
 * Returns the status bar height by forwarding the context to DensityUtils.
 */
package com.dravilix.base.widget;

import android.content.Context;

import com.dravilix.base.utils.DensityUtils;

public class ScreenUtil {
	public static int getStatusBarHeight(Context context) {
		return DensityUtils.getStatusBarHeight(context);
	}
}
