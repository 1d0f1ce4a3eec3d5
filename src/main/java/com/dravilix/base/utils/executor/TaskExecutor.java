package com.dravilix.base.utils.executor;

import java.util.concurrent.ExecutorService;

/**
 * Runs Runnables on the thread pool it was made with.
 */
public class TaskExecutor {
	private final ExecutorService service;

	public TaskExecutor(ExecutorService service) {
		this.service = service;
	}

	public void execute(Runnable r) {
		service.execute(r);
	}

	public void shutdown() {
		service.shutdown();
	}
}
