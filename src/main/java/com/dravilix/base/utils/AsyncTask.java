/*
 * Runs doInBackground on a pooled TaskExecutor and delivers progress and the final result through
 * one static Handler. execute moves the task from PENDING to RUNNING, calls onPreExecute on the
 * calling thread, and submits a FutureTask that wraps the worker. The worker posts its result
 * itself. The future's done() posts a result only when the worker never started, as when the task
 * is cancelled before it runs. The handler then calls onCancelled or onPostExecute and marks the
 * task FINISHED, so each instance can run only once.
 */
package com.dravilix.base.utils;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.dravilix.base.utils.executor.Callable;
import com.dravilix.base.utils.executor.FutureTask;
import com.dravilix.base.utils.executor.PoolRunnable;
import com.dravilix.base.utils.executor.TaskExecutor;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("rawtypes")
public abstract class AsyncTask<Params, Progress, Result> {
	public static final int POOL_TYPE_FIXED = 0;
	public static final int POOL_TYPE_SINGLE = 1;
	public static final int POOL_TYPE_CACHED = 2;
	private static final String TAG = "AsyncTask";

	private static final int MESSAGE_POST_RESULT = 1;
	private static final int MESSAGE_POST_PROGRESS = 2;

	public enum Status {
		PENDING, RUNNING, FINISHED,
	}

	/**
	 * Shared by all tasks. The no-argument Handler constructor binds it to the Looper of the
	 * thread that first loads this class.
	 */
	private static final InternalHandler internalHandler = new InternalHandler();
	/**
	 * Per instance; defaults to the fixed pool and is replaced by setExecutorType.
	 */
	public TaskExecutor executor = ExecutorFactory.getInstance(POOL_TYPE_FIXED).getExecutor();

	/**
	 * volatile because finish writes it on the handler thread, while executeOnExecutor reads it on
	 * the caller's thread.
	 */
	private volatile Status status = Status.PENDING;

	/**
	 * Set when the worker starts, so done() does not post a second result.
	 */
	private final AtomicBoolean taskInvoked = new AtomicBoolean();

	private static class MessagePayload<Data> {
		final AsyncTask task;
		final Data[] data;

		MessagePayload(AsyncTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	private abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
		Params[] params;
	}
	/**
	 * Touching the handler forces class initialization. Calling this first from a thread with a
	 * Looper, such as the main thread, binds the handler there.
	 */
	public static void initInternalHandler() {
		internalHandler.getLooper();
	}

	/**
	 * Marks the task as invoked before any work, lowers the thread priority, and posts the result
	 * before returning it to the future.
	 */
	private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
		@SuppressWarnings("unchecked")
		@Override
		public Result call() throws Exception {
			taskInvoked.set(true);
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			return sendResult(doInBackground(params));
		}
	};

	private final FutureTask<Result> future = new FutureTask<Result>(worker) {
		@Override
		protected void done() {
			// done() runs after completion, so get() does not block. Cancellation surfaces as
			// CancellationException, and a null result is posted only if the worker never started.
			// A worker that started still posts its own result, which finish routes to
			// onCancelled.
			try {
				Result result = get();
				postResultIfNotInvoked(result);
			} catch (InterruptedException e) {
				Log.w(TAG, e);
			} catch (ExecutionException e) {
				// Exceptions from doInBackground are rethrown on the executor thread, wrapped in
				// RuntimeException.
				throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
			} catch (CancellationException e) {
				postResultIfNotInvoked(null);
			} catch (Throwable t) {
				throw new RuntimeException("An error occured while executing doInBackground()", t);
			}
		}
	};

	@SuppressWarnings("unchecked")
	private void postResultIfNotInvoked(Result result) {
		final boolean wasTaskInvoked = taskInvoked.get();
		if (!wasTaskInvoked) {
			sendResult(result);
		}
	}

	@SuppressWarnings("unchecked")
	private Result sendResult(Result result) {
		// The payload holds one element, which the handler reads as data[0].
		Message message = internalHandler.obtainMessage(MESSAGE_POST_RESULT, new MessagePayload<Result>(this, result));
		message.sendToTarget();
		return result;
	}

	public final Status getStatus() {
		return status;
	}

	protected void onPreExecute() {
	}

	abstract protected Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return future.isCancelled();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		return future.cancel(mayInterruptIfRunning);
	}

	public final Result get() throws InterruptedException, ExecutionException {
		return future.get();
	}

	public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		return future.get(timeout, unit);
	}

	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(executor, params);
	}

	public final AsyncTask<Params, Progress, Result> executeOnExecutor(TaskExecutor exec, Params... params) {
		if (status != Status.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task:" + " the task has already been executed "
						+ "(a task can be executed only once)");
			}
		}

		status = Status.RUNNING;

		onPreExecute();

		worker.params = params;
		// taskId is copied onto the future here, so setTaskId must be called before execute to
		// take effect.
		future.setTaskId(taskId);
		exec.execute(future);
		return this;
	}

	/**
	 * Bypasses the task life cycle; it only uses this task's executor.
	 */
	public void executeRunnable(PoolRunnable runnable) {
		executor.execute(runnable);
	}

	protected final void publishProgress(Progress... values) {
		// Updates are dropped once the task is cancelled, and the rest reach onProgressUpdate on
		// the handler's thread.
		if (!isCancelled()) {
			internalHandler.obtainMessage(MESSAGE_POST_PROGRESS, new MessagePayload<Progress>(this, values)).sendToTarget();
		}
	}

	@SuppressWarnings("unchecked")
	private void finish(Result result) {
		// Runs on the handler's thread; the status becomes FINISHED only after the callback
		// returns.
		if (isCancelled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}
		status = Status.FINISHED;
	}

	@SuppressWarnings("unchecked")
	private static class InternalHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			MessagePayload result = (MessagePayload) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				result.task.finish(result.data[0]);
				break;
			case MESSAGE_POST_PROGRESS:
				result.task.onProgressUpdate(result.data);
				break;
			}
		}
	}

	/**
	 * Affects only later execute calls; executeOnExecutor with its own executor ignores it.
	 */
	public void setExecutorType(int type) {
		executor = ExecutorFactory.getInstance(type).getExecutor();
	}
    private String taskId;
    public void setTaskId(String id) {
    	this.taskId = id;
    }
    public String getTaskId() {
    	return taskId;
    }
}
