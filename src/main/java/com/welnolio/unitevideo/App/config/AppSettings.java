package com.welnolio.unitevideo.App.config;

import com.welnolio.unitevideo.BuildConfig;

/**
 * Keys of the crash report and analytics services (placeholders, like the share keys) and the
 * debug switch they get.
 */
public class AppSettings {
	public static final String appKey = "YOUR_BUGLY_APP_ID";
	public static final String analyticsKey = "YOUR_UMENG_APP_KEY";
	public static final boolean debugEnabled = BuildConfig.DEBUG;
}
