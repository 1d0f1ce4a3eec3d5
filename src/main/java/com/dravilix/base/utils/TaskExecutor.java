/*
 * Hands a runnable to ThreadUtils.execute, which runs it on a shared cached worker pool.
 */
package com.dravilix.base.utils;

public class TaskExecutor {
	public static void execute(Runnable r) {
		ThreadUtils.execute(r);
	}
}
