package com.dravilix.base.utils;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A single background thread for the application's start-up work.
 */
public class BackgroundExecutor {
	private static ExecutorService executor;
	private static Context appContext;

	public static synchronized void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
	}

	public static synchronized void execute(Runnable r) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(r);
	}
}
