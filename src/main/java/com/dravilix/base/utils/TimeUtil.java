/*
 * Gives the current wall-clock time as milliseconds since the epoch, boxed as a Long.
 */
package com.dravilix.base.utils;

public class TimeUtil {
	public static Long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public static Long currentTime() {
		return getCurrentTime();
	}
}
