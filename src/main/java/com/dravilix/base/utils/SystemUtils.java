/*
 * Closes every open activity by asking the shared ActivityStack instance to finish all of them.
 */
package com.dravilix.base.utils;

import android.content.Context;

import com.dravilix.base.activity.ActivityStack;

public class SystemUtils {
	public static void closeAllActivities(Context context) {
		ActivityStack.getInstance().finishAllActivities();
	}
}
