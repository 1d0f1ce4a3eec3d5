package com.dravilix.base.utils.db;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * Holds the thread that database work runs on.
 */
public class DbThreadHolder {
	private static HandlerThread thread;

	public static synchronized void setThread(HandlerThread t) {
		thread = t;
	}

	public static synchronized HandlerThread getThread() {
		return thread;
	}

	/** The database thread's looper, or the main looper while none is set. */
	public static synchronized Looper getLooper() {
		Looper l = thread != null ? thread.getLooper() : null;
		return l != null ? l : Looper.getMainLooper();
	}
}
