package com.dravilix.base.utils;

/**
 * Switchable wrapper of android.util.Log.
 */
public class Log {
	public static boolean enabled = true;

	public static void d(String tag, String msg) {
		if (enabled) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (enabled) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (enabled) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (enabled) {
			android.util.Log.v(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (enabled) {
			android.util.Log.w(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, Throwable tr) {
		if (enabled) {
			android.util.Log.w(tag, tr);
		}
	}
}
