package com.dravilix.base.utils;

import android.content.Context;

public class DensityUtil {
	public static int dip2px(Context context, float dp) {
		return DensityUtils.dip2px(context, dp);
	}
}
