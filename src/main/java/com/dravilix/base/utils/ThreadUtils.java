package com.dravilix.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * post runs on the main thread, execute on a shared worker pool.
 */
public class ThreadUtils {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public static void post(Runnable r) {
		mainHandler.post(r);
	}

	public static void execute(Runnable r) {
		pool.execute(r);
	}
}
