/*
 * Passes a runnable straight to ThreadUtils.execute so it runs off the calling thread.
 */
package com.dravilix.base.utils;

public class ThreadPoolUtils {
	public static void execute(Runnable r) {
		ThreadUtils.execute(r);
	}
}
