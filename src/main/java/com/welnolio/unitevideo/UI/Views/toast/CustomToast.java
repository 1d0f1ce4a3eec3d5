/*
 * Toast subclass whose static makeText returns a plain Toast from Toast.makeText, not a
 * CustomToast instance.
 */
package com.welnolio.unitevideo.UI.Views.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 
 * CustomToast Toast工具类
 * 
 * 
 */
public class CustomToast extends Toast {

	public CustomToast(Context context) {
		super(context);
	}

	public static Toast makeText(Context context, String text, int time) {
		return Toast.makeText(context, text, time);
	}
}
