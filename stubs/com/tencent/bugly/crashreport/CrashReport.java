// Stand-in for Tencent Bugly's CrashReport: keeps the settings and the user id; sends no crash report anywhere.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
	private static UserStrategy strategy;
	private static String userId;

	public static class UserStrategy {
		String appChannel;
		String appVersion;
		long appReportDelay;

		public UserStrategy(Context context) {
		}

		public void setAppChannel(String appChannel) {
			this.appChannel = appChannel;
		}

		public void setAppVersion(String appVersion) {
			this.appVersion = appVersion;
		}

		public void setAppReportDelay(long appReportDelay) {
			this.appReportDelay = appReportDelay;
		}
	}

	public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy userStrategy) {
		strategy = userStrategy;
	}

	public static void setUserId(String id) {
		userId = id;
	}
}
