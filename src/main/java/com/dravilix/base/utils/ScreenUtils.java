package com.dravilix.base.utils;

import android.content.Context;
import android.view.View;

public class ScreenUtils {
	public static int dip2px(Context context, float dp) {
		return DensityUtils.dip2px(context, dp);
	}

	public static int dipToPx(Context context, float dp) {
		return DensityUtils.dip2px(context, dp);
	}

	public static int getScreenWidth(Context context) {
		return DensityUtils.getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return DensityUtils.getScreenHeight(context);
	}

	public static void hideSystemBars(View view) {
		DensityUtils.hideSystemBars(view);
	}

	public static void showSystemBars(View view) {
		DensityUtils.showSystemBars(view);
	}
}
