package com.dravilix.base.utils;

import com.dravilix.base.utils.executor.TaskExecutor;

import java.util.concurrent.Executors;

/**
 * One shared executor per pool type: POOL_TYPE_FIXED a pool of up to 5 threads,
 * POOL_TYPE_SINGLE a single thread, POOL_TYPE_CACHED a cached pool.
 */
public class ExecutorFactory {
	private static final ExecutorFactory[] instances = new ExecutorFactory[3];
	private final TaskExecutor executor;

	private ExecutorFactory(int type) {
		switch (type) {
		case AsyncTask.POOL_TYPE_SINGLE:
			executor = new TaskExecutor(Executors.newSingleThreadExecutor());
			break;
		case AsyncTask.POOL_TYPE_CACHED:
			executor = new TaskExecutor(Executors.newCachedThreadPool());
			break;
		default:
			executor = new TaskExecutor(Executors.newFixedThreadPool(5));
			break;
		}
	}

	public static synchronized ExecutorFactory getInstance(int type) {
		int idx = type >= 0 && type < instances.length ? type : 0;
		if (instances[idx] == null) {
			instances[idx] = new ExecutorFactory(idx);
		}
		return instances[idx];
	}

	public TaskExecutor getExecutor() {
		return executor;
	}
}
