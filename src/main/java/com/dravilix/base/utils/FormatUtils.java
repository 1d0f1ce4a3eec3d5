package com.dravilix.base.utils;

public class FormatUtils {
	public static String formatFileSize(long size) {
		return StringUtils.formatFileSize(size);
	}

	public static String formatHourTime(int ms) {
		return StringUtils.formatHourTime(ms);
	}

	public static String formatMinuteTime(int ms) {
		return StringUtils.formatMinuteTime(ms);
	}

	public static String formatSpeed(int bytesPerSecond) {
		return StringUtils.formatSpeed(bytesPerSecond);
	}
}
