/*
 * Runs tasks either on the main thread, through a lazily created Handler bound to the context's
 * main looper, or in the background through ThreadUtils. Null tasks are ignored.
 */
package com.dravilix.base.utils;

import android.content.Context;
import android.os.Handler;

public class AsyncController {

	public static final String TAG = "AsynController";
	
	private Handler mHandler;
	
	private Context context;

	public AsyncController(Context context) {
		super();
		this.context = context;
	}

	private void ensureHandler() {
		if (mHandler == null) {
			mHandler = new Handler(context.getMainLooper());
		}
	}

	public void post(Runnable task) {
		if (task != null) {
			ensureHandler();
			mHandler.post(task);
		}
	}

	public void postInBackground(Runnable task) {
		if (task != null) {
			ThreadUtils.execute(task);
		}
	}

	/**
	 * Drops every pending main-thread task and discards the handler, so the next post builds a new
	 * one.
	 */
	public void cancelAll() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}
}
