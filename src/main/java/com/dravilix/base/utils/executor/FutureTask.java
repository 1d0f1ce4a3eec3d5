package com.dravilix.base.utils.executor;

/**
 * A FutureTask that carries the id of the task it runs.
 */
public class FutureTask<V> extends java.util.concurrent.FutureTask<V> {
	private String taskId;

	public FutureTask(Callable<V> callable) {
		super(callable);
	}

	public void setTaskId(String id) {
		this.taskId = id;
	}

	public String getTaskId() {
		return taskId;
	}
}
