/*
 * Keeps an ordered map of download tasks for each named instance and runs waiting tasks on Worker
 * threads, at most maxConcurrent at a time. Only schedule() moves a task from waiting to running,
 * and adding, stopping, removing, finishing, resuming and changing the limit all call it
 * afterwards. State changes happen under the instance lock. Task change notifications are posted
 * to the main thread through notifyChange, and the task list is written to TaskStorage after each
 * add, removal and finish. A Worker streams the HTTP body into the file and retries on IOException
 * up to the task's retry count. It reports through finish(), which ignores a worker no longer
 * registered in the workers map.
 */
package com.dravilix.base.utils.downloadmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.downloadmanager.listener.DownloadEvent;
import com.dravilix.base.utils.downloadmanager.listener.DownloadListener;
import com.dravilix.base.utils.downloadmanager.listener.EventListener;
import com.dravilix.base.utils.downloadmanager.storage.TaskStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads URLs into files over HTTP, a limited number at a time, resuming a partly written
 * file with a Range request. Listeners are called on the main thread.
 */
public class DownloadTaskManager implements DownloadController {
	private static final String TAG = "DownloadTaskManager";
	/**
	 * One manager per instance id; getInstance synchronizes on the class, so two callers asking
	 * for the same id share one object.
	 */
	private static final Map<String, DownloadTaskManager> instances = new HashMap<String, DownloadTaskManager>();

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Insertion order is both the order in which schedule() starts tasks and the order that
	 * getTaskIndexByUrl counts in.
	 */
	private final LinkedHashMap<String, DownloadTaskInfo> tasks = new LinkedHashMap<String, DownloadTaskInfo>();
	/**
	 * Holds tasks that have a live worker, keyed by id. Its size is the running count that
	 * schedule() compares with maxConcurrent, and finish() checks identity against it to drop late
	 * reports.
	 */
	private final Map<String, Worker> workers = new HashMap<String, Worker>();
	private final CopyOnWriteArrayList<DownloadListener> downloadListeners = new CopyOnWriteArrayList<DownloadListener>();
	private final CopyOnWriteArrayList<TaskListener> taskListeners = new CopyOnWriteArrayList<TaskListener>();
	private final CopyOnWriteArrayList<ServiceListener> serviceListeners = new CopyOnWriteArrayList<ServiceListener>();
	private TaskStorage storage;
	private String storageName;
	private Notifier notifier;
	private boolean updateNotify;
	/**
	 * Up to 3 tasks run at once until setConcurrentCount changes the limit.
	 */
	private int maxConcurrent = 3;
	private int retryCount;
	/**
	 * Each worker reads this after every buffer; 0 means no throttling.
	 */
	private int speedLimit;
	private boolean paused;
	private boolean autoResume;
	private boolean stopTaskOnExit;
	private int taskMode;
	private int state;

	private DownloadTaskManager(Context context, String instanceId) {
		// Holds the application context when there is one, so a manager kept in the static map
		// does not hold on to an activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// The instance id is also the storage name until setStorageName replaces it.
		this.storageName = instanceId;
	}

	public static synchronized DownloadTaskManager getInstance(Context context, String instanceId) {
		DownloadTaskManager m = instances.get(instanceId);
		if (m == null) {
			m = new DownloadTaskManager(context, instanceId);
			instances.put(instanceId, m);
		}
		return m;
	}

	// ---- tasks ----

	@Override
	public int startTask(String downloadId, int flag, DownloadTaskParam param, boolean autoRun) {
		// A missing URL, file name or folder rejects the task before anything is stored.
		if (param == null || param.uri == null || param.fileName == null || param.saveFolder == null) {
			return RESULT_INVALID;
		}
		if (downloadId == null) {
			// Without an id the URL becomes the key, so adding the same URL a second time returns
			// RESULT_EXISTS.
			downloadId = param.uri;
		}
		DownloadTaskInfo info;
		synchronized (this) {
			if (tasks.containsKey(downloadId)) {
				return RESULT_EXISTS;
			}
			File folder = new File(param.saveFolder);
			// If the folder is missing and mkdirs fails, for example on a read-only path, the task
			// is refused with RESULT_NO_FILE.
			if (!folder.exists() && !folder.mkdirs()) {
				return RESULT_NO_FILE;
			}
			info = new DownloadTaskInfo();
			info.downloadId = downloadId;
			info.url = param.uri;
			info.fileName = param.fileName;
			info.folder = param.saveFolder;
			info.fileType = param.fileType;
			info.owner = param.owner;
			// A per-task retry count above 0 wins; otherwise the manager-wide count applies, so a
			// param of 0 with a manager count of 2 gives 2.
			info.retryCount = param.retryCount > 0 ? param.retryCount : retryCount;
			// schedule() only picks up WAITING tasks; a STOPPED task waits for startAllTasks.
			info.state = autoRun ? STATE_WAITING : STATE_STOPPED;
			tasks.put(downloadId, info);
		}
		// Saved outside the lock; saveTasks takes its own snapshot through getAllTasks.
		saveTasks();
		// the task starts on the next main-loop turn: callers clear the target file after queueing it
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				schedule();
			}
		});
		// RESULT_OK means the task is queued, not started; it stays waiting while the limit is
		// reached or the manager is paused.
		return RESULT_OK;
	}

	@Override
	public int addTask(String downloadId, int flag, DownloadTaskParam param, boolean autoRun) {
		// Same path as startTask, including the duplicate-id and folder checks.
		return startTask(downloadId, flag, param, autoRun);
	}

	@Override
	public synchronized DownloadTaskInfo getTaskInfo(String downloadId) {
		return tasks.get(downloadId);
	}

	@Override
	public synchronized DownloadTaskInfo findTaskByUrl(String url) {
		for (DownloadTaskInfo t : tasks.values()) {
			if (t.url != null && t.url.equals(url)) {
				return t;
			}
		}
		return null;
	}

	private interface Filter {
		boolean accept(DownloadTaskInfo t);
	}

	/**
	 * Copies matching tasks into a new list under the lock, so callers can iterate it or call back
	 * into the manager without holding the lock; the DownloadTaskInfo objects in it are the live
	 * ones.
	 */
	private synchronized List<DownloadTaskInfo> filter(Filter f) {
		List<DownloadTaskInfo> list = new ArrayList<DownloadTaskInfo>();
		for (DownloadTaskInfo t : tasks.values()) {
			if (f.accept(t)) {
				list.add(t);
			}
		}
		return list;
	}

	@Override
	public List<DownloadTaskInfo> getTaskInfos(final int fileType) {
		return filter(new Filter() {
			public boolean accept(DownloadTaskInfo t) {
				return t.fileType == fileType;
			}
		});
	}

	@Override
	public List<DownloadTaskInfo> getTasksByOwner(final String owner) {
		return filter(new Filter() {
			public boolean accept(DownloadTaskInfo t) {
				// A null owner matches tasks that have no owner, not every task.
				return owner == null ? t.owner == null : owner.equals(t.owner);
			}
		});
	}

	@Override
	public List<DownloadTaskInfo> getAllTasks() {
		return filter(new Filter() {
			public boolean accept(DownloadTaskInfo t) {
				return true;
			}
		});
	}

	@Override
	public List<DownloadTaskInfo> getTasksByState(final int state) {
		return filter(new Filter() {
			public boolean accept(DownloadTaskInfo t) {
				return t.state == state;
			}
		});
	}

	@Override
	public List<DownloadTaskInfo> getCompletedTasks() {
		return getTasksByState(STATE_COMPLETED);
	}

	@Override
	public List<DownloadTaskInfo> getFailedTasks() {
		return getTasksByState(STATE_FAILED);
	}

	@Override
	public synchronized int getTaskCount() {
		return tasks.size();
	}

	@Override
	public int getRunningTaskCount() {
		return getRunningCount();
	}

	@Override
	public int getRunningCount() {
		return getCountByState(STATE_RUNNING);
	}

	@Override
	public int getCountByState(int state) {
		return getTasksByState(state).size();
	}

	@Override
	public int getCountByType(int fileType) {
		return getTaskInfos(fileType).size();
	}

	@Override
	public int getFailedCount() {
		return getCountByState(STATE_FAILED);
	}

	@Override
	public int getTaskStateByUrl(String url) {
		DownloadTaskInfo t = findTaskByUrl(url);
		// An unknown URL reports STATE_FAILED, which is also the state of a failed task.
		return t == null ? STATE_FAILED : t.state;
	}

	/** Position of the URL's task in the task list, or -1. */
	@Override
	public synchronized int getTaskIndexByUrl(String url) {
		int i = 0;
		for (DownloadTaskInfo t : tasks.values()) {
			if (t.url != null && t.url.equals(url)) {
				return i;
			}
			i++;
		}
		return -1;
	}

	@Override
	public int getStateById(String id) {
		DownloadTaskInfo t = getTaskInfo(id);
		return t == null ? STATE_FAILED : t.state;
	}

	@Override
	public int getProgressById(String id) {
		return getPercentById(id);
	}

	@Override
	public int getPercentById(String downloadId) {
		DownloadTaskInfo t = getTaskInfo(downloadId);
		// -1 marks an unknown id, since real percentages run from 0 to 100.
		return t == null ? -1 : t.getPercent();
	}

	// ---- running ----

	@Override
	public void start() {
		// Saved tasks are loaded first; restoreTasks has already turned saved RUNNING tasks into
		// PAUSED ones, so with autoResume they go back to WAITING here.
		restoreTasks();
		if (autoResume) {
			synchronized (this) {
				for (DownloadTaskInfo t : tasks.values()) {
					if (t.state == STATE_RUNNING || t.state == STATE_PAUSED) {
						t.state = STATE_WAITING;
					}
				}
			}
		}
		// Runs even without autoResume, so tasks that are already WAITING, such as ones added
		// before start, get workers.
		schedule();
	}

	private void schedule() {
		List<DownloadTaskInfo> toRun = new ArrayList<DownloadTaskInfo>();
		synchronized (this) {
			// While paused nothing starts; resumeAllTasks and startAllTasks clear the flag and
			// call schedule again.
			if (paused) {
				return;
			}
			// Free slots are maxConcurrent minus the live workers: with 3 allowed and 1 running,
			// at most the first 2 waiting tasks in insertion order start.
			int running = workers.size();
			for (DownloadTaskInfo t : tasks.values()) {
				if (running >= maxConcurrent) {
					break;
				}
				// The workers check stops a task that was set back to WAITING while its worker is
				// still alive from getting a second worker.
				if (t.state == STATE_WAITING && !workers.containsKey(t.downloadId)) {
					t.state = STATE_RUNNING;
					Worker w = new Worker(t);
					workers.put(t.downloadId, w);
					toRun.add(t);
					running++;
				}
			}
			for (DownloadTaskInfo t : toRun) {
				// Threads start while the lock is held, and a worker's finish() needs the same
				// lock, so no worker can report before every new worker is registered.
				workers.get(t.downloadId).start();
			}
		}
		// Notifications go out after the lock is released; notifyChange only posts to the main
		// handler.
		for (DownloadTaskInfo t : toRun) {
			notifyChange(t, DownloadEvent.TYPE_STATE);
		}
	}

	@Override
	public void stopTask(String downloadId) {
		DownloadTaskInfo t;
		synchronized (this) {
			t = tasks.get(downloadId);
			// A completed task keeps its state, and stopping an unknown id does nothing.
			if (t == null || t.state == STATE_COMPLETED) {
				return;
			}
			Worker w = workers.remove(downloadId);
			if (w != null) {
				// Cancelling sets the worker's flag and interrupts it; since the worker is already
				// out of workers, its later finish() call is ignored.
				w.cancel();
			}
			t.state = STATE_STOPPED;
		}
		notifyChange(t, DownloadEvent.TYPE_STATE);
		// Stopping frees a slot, so the next waiting task can start.
		schedule();
	}

	@Override
	public void stopAllTasks() {
		// Works on the copy from getAllTasks, so each stopTask call takes the lock on its own.
		for (DownloadTaskInfo t : getAllTasks()) {
			stopTask(t.downloadId);
		}
	}

	@Override
	public void startAllTasks() {
		synchronized (this) {
			paused = false;
			for (DownloadTaskInfo t : tasks.values()) {
				// Failed tasks are retried too, while running and completed tasks are left as they
				// are.
				if (t.state == STATE_STOPPED || t.state == STATE_PAUSED || t.state == STATE_FAILED) {
					t.state = STATE_WAITING;
				}
			}
		}
		schedule();
	}

	@Override
	public void pauseAllTasks() {
		List<DownloadTaskInfo> changed = new ArrayList<DownloadTaskInfo>();
		synchronized (this) {
			// The flag is set under the same lock that schedule() uses, so no new worker can start
			// between the cancel loop and the clear.
			paused = true;
			for (Worker w : workers.values()) {
				w.cancel();
				// Only tasks with a live worker become PAUSED; waiting tasks stay WAITING and can
				// start again once the manager is resumed.
				w.info.state = STATE_PAUSED;
				changed.add(w.info);
			}
			workers.clear();
		}
		for (DownloadTaskInfo t : changed) {
			notifyChange(t, DownloadEvent.TYPE_STATE);
		}
	}

	@Override
	public void resumeAllTasks() {
		synchronized (this) {
			paused = false;
			for (DownloadTaskInfo t : tasks.values()) {
				// Only PAUSED tasks go back to waiting; STOPPED tasks need startAllTasks.
				if (t.state == STATE_PAUSED) {
					t.state = STATE_WAITING;
				}
			}
		}
		schedule();
	}

	@Override
	public synchronized boolean isPaused() {
		return paused;
	}

	@Override
	public boolean removeTask(String downloadId, boolean deleteFile) {
		DownloadTaskInfo t;
		synchronized (this) {
			// The id leaves both maps under one lock, so a late finish() from the cancelled worker
			// is ignored.
			t = tasks.remove(downloadId);
			if (t == null) {
				return false;
			}
			Worker w = workers.remove(downloadId);
			if (w != null) {
				w.cancel();
			}
		}
		if (deleteFile) {
			new File(t.folder, t.fileName).delete();
		}
		saveTasks();
		schedule();
		return true;
	}

	@Override
	public boolean deleteTask(String downloadId, boolean deleteFile) {
		return removeTask(downloadId, deleteFile);
	}

	@Override
	public boolean removeTaskByUrl(String url, boolean deleteFile) {
		DownloadTaskInfo t = findTaskByUrl(url);
		return t != null && removeTask(t.downloadId, deleteFile);
	}

	@Override
	public boolean removeAllTasks(boolean deleteFile) {
		boolean any = false;
		for (DownloadTaskInfo t : getAllTasks()) {
			// The |= keeps going through every task, so the result is true when at least one task
			// was removed.
			any |= removeTask(t.downloadId, deleteFile);
		}
		return any;
	}

	@Override
	public boolean removeTasksByState(int state, boolean deleteFile) {
		boolean any = false;
		for (DownloadTaskInfo t : getTasksByState(state)) {
			any |= removeTask(t.downloadId, deleteFile);
		}
		return any;
	}

	/** Adds a task for each URL, saved under the URL's last path segment in the app's files. */
	@Override
	public void enqueueUrls(List<String> list) {
		if (list == null) {
			return;
		}
		for (String url : list) {
			DownloadTaskParam p = new DownloadTaskParam();
			p.uri = url;
			// The file name is the text after the last slash with any query cut off, so
			// .../a/b.apk?x=1 gives b.apk; a URL ending in a slash gives an empty name.
			String name = url.substring(url.lastIndexOf('/') + 1);
			int q = name.indexOf('?');
			p.fileName = q >= 0 ? name.substring(0, q) : name;
			p.saveFolder = new File(context.getFilesDir(), "download").getAbsolutePath();
			// The URL is also the id, so a URL enqueued twice is added only once.
			startTask(url, 0, p, true);
		}
	}

	// ---- settings ----

	@Override
	public synchronized boolean setConcurrentCount(int count) {
		// Counts below 1 are refused and the old limit stays.
		if (count < 1) {
			return false;
		}
		maxConcurrent = count;
		return true;
	}

	@Override
	public void setMaxConcurrent(int count) {
		setConcurrentCount(count);
		// Calls schedule() after setting the limit, so raising it starts waiting tasks right away;
		// setConcurrentCount alone does not.
		schedule();
	}

	@Override
	public synchronized boolean setRetryCount(int count) {
		// 0 is allowed and means one attempt with no retries; the value applies only to tasks
		// added later, since startTask copies it into each task.
		if (count < 0) {
			return false;
		}
		retryCount = count;
		return true;
	}

	/** Bytes per second per task; 0 for no limit. */
	@Override
	public synchronized boolean setSpeedLimit(int speed) {
		if (speed < 0) {
			return false;
		}
		// Running workers pick up the new limit on their next buffer.
		speedLimit = speed;
		return true;
	}

	@Override
	public void setStopTaskOnExit(boolean stopTask) {
		stopTaskOnExit = stopTask;
	}

	@Override
	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	@Override
	public void setTaskMode(int mode) {
		taskMode = mode;
	}

	@Override
	public void setTableName(String tableName) {
		setStorageName(tableName);
	}

	@Override
	public synchronized void setStorageName(String storageName) {
		this.storageName = storageName;
		// Dropping the storage makes storage() build a new TaskStorage under the new name the next
		// time it is used.
		this.storage = null;
	}

	@Override
	public void setStorageType(int type) {
	}

	@Override
	public synchronized void setTaskStorage(TaskStorage taskStorage) {
		this.storage = taskStorage;
	}

	@Override
	public void setUseCache(boolean isUse) {
	}

	@Override
	public synchronized int getState() {
		return state;
	}

	@Override
	public synchronized void setState(int state) {
		this.state = state;
	}

	/**
	 * Built on first use, so setStorageName or setTaskStorage can still take effect before the
	 * first save or load.
	 */
	private synchronized TaskStorage storage() {
		if (storage == null) {
			storage = new TaskStorage(context, storageName);
		}
		return storage;
	}

	@Override
	public void saveTasks() {
		// Saves a snapshot taken under the lock; the save itself runs without the manager lock.
		List<DownloadTaskInfo> list = getAllTasks();
		storage().save(list);
	}

	/** Loads the saved tasks that are not in the list yet. */
	@Override
	public void restoreTasks() {
		List<DownloadTaskInfo> saved = storage().load();
		synchronized (this) {
			for (DownloadTaskInfo t : saved) {
				// Ids already in memory win over saved copies, and saved entries without an id are
				// skipped.
				if (t.downloadId != null && !tasks.containsKey(t.downloadId)) {
					if (t.state == STATE_RUNNING) {
						// A task saved while running has no worker after loading, so it comes back
						// as PAUSED.
						t.state = STATE_PAUSED;
					}
					tasks.put(t.downloadId, t);
				}
			}
		}
	}

	// ---- listeners ----

	@Override
	public void setListener(DownloadListener listener) {
		// Replaces every download listener, including any added through addEventListener, since
		// both use one list.
		downloadListeners.clear();
		if (listener != null) {
			downloadListeners.add(listener);
		}
	}

	@Override
	public boolean addEventListener(EventListener listener) {
		// addIfAbsent makes a repeated add return false instead of registering the listener twice.
		return listener != null && downloadListeners.addIfAbsent(listener);
	}

	@Override
	public boolean removeEventListener(EventListener listener) {
		return downloadListeners.remove(listener);
	}

	@Override
	public boolean addTaskListener(TaskListener listener) {
		return listener != null && taskListeners.addIfAbsent(listener);
	}

	@Override
	public boolean removeTaskListener(TaskListener listener) {
		return taskListeners.remove(listener);
	}

	@Override
	public boolean addServiceListener(ServiceListener listener) {
		if (listener == null || !serviceListeners.addIfAbsent(listener)) {
			return false;
		}
		// Called right away on the caller's thread, not posted to the main thread.
		listener.onServiceConnected(this);
		return true;
	}

	@Override
	public boolean removeServiceListener(ServiceListener listener) {
		return serviceListeners.remove(listener);
	}

	@Override
	public synchronized void registerNotifier(Notifier notifier) {
		this.notifier = notifier;
	}

	@Override
	public <T extends Notifier> void setNotifierClass(Class<T> clz) {
		try {
			// The notifier class needs an accessible no-argument constructor; on failure the error
			// is logged and the previous notifier stays.
			registerNotifier(clz.newInstance());
		} catch (Exception e) {
			Log.e(TAG, "setNotifierClass: " + e);
		}
	}

	@Override
	public void setUpdateNotify(boolean isUpdateNotify) {
		updateNotify = isUpdateNotify;
	}

	private void notifyChange(final DownloadTaskInfo t, final int type) {
		// The event copies state, percent and error code now, but task listeners get t itself,
		// which may have changed by the time the post runs.
		final DownloadEvent event = new DownloadEvent(t.downloadId, type, t.state, t.getPercent(), t.errorCode);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (DownloadListener l : downloadListeners) {
					l.onDownloadEvent(event);
				}
				for (TaskListener l : taskListeners) {
					l.onTaskChanged(t);
				}
				// The notifier and updateNotify are read when the post runs, so changes made in
				// between take effect.
				Notifier n = notifier;
				if (n != null && updateNotify) {
					n.onTaskUpdate(t);
				}
			}
		});
	}

	private void finish(Worker w, int newState, int errorCode) {
		DownloadTaskInfo t = w.info;
		synchronized (this) {
			// A worker that was stopped, paused or removed is no longer the mapped one, so its
			// late result cannot overwrite the task's new state.
			if (workers.get(t.downloadId) != w) {
				return;
			}
			workers.remove(t.downloadId);
			t.state = newState;
			t.errorCode = errorCode;
		}
		saveTasks();
		// Any state other than COMPLETED is reported as TYPE_FAILED.
		notifyChange(t, newState == STATE_COMPLETED ? DownloadEvent.TYPE_COMPLETED : DownloadEvent.TYPE_FAILED);
		// Frees the slot for the next waiting task.
		schedule();
	}

	private class Worker extends Thread {
		final DownloadTaskInfo info;
		/**
		 * Volatile because cancel() runs on another thread while run() and the read loop check it.
		 */
		private volatile boolean cancelled;

		Worker(DownloadTaskInfo info) {
			super("download-" + info.fileName);
			this.info = info;
		}

		void cancel() {
			cancelled = true;
			// The interrupt ends a throttling sleep, and the read loop stops at its next check of
			// cancelled.
			interrupt();
		}

		@Override
		public void run() {
			int tries = 0;
			while (!cancelled) {
				try {
					// Each attempt resumes from the current file length, so a retry continues the
					// download instead of starting over.
					download();
					// A cancel during the download makes download() return early without an
					// exception, so completion is not reported.
					if (!cancelled) {
						finish(this, STATE_COMPLETED, 0);
					}
					return;
				} catch (IOException e) {
					Log.w(TAG, "download " + info.url + ": " + e);
					if (cancelled) {
						return;
					}
					// tries counts failed attempts: with retryCount 2, the third IOException fails
					// the task after three attempts in all.
					if (tries++ >= info.retryCount) {
						// An HTTP status error keeps its status as the error code; any other I/O
						// failure uses 1.
						finish(this, STATE_FAILED, e instanceof HttpError ? ((HttpError) e).code : 1);
						return;
					}
				}
			}
		}

		private void download() throws IOException {
			File file = new File(info.folder, info.fileName);
			// The bytes already in the file set the resume point, so 4096 bytes on disk gives
			// Range: bytes=4096-.
			long start = file.exists() ? file.length() : 0;
			HttpURLConnection conn = (HttpURLConnection) new URL(info.url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			try {
				int code = conn.getResponseCode();
				// A 416 status with a start equal to the known total means the file is already
				// complete, so the method returns as a success.
				if (code == 416 && start > 0 && start == info.totalSize) {
					info.downloadedSize = start;
					return;
				}
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					throw new HttpError(code);
				}
				if (code == HttpURLConnection.HTTP_OK) {
					// A 200 status ignores the Range and sends the whole body, so writing starts
					// again at offset 0.
					start = 0;
				}
				long length = conn.getContentLength();
				// getContentLength is -1 when the length is unknown, which leaves totalSize at -1
				// until the stream ends; with a 206 it counts only the rest, so a start of 4096
				// plus 6000 gives 10096.
				info.totalSize = length >= 0 ? start + length : -1;
				info.downloadedSize = start;
				InputStream in = conn.getInputStream();
				RandomAccessFile out = new RandomAccessFile(file, "rw");
				try {
					// setLength cuts off anything past start, including an old file's contents
					// when a 200 restarts at 0.
					out.setLength(start);
					out.seek(start);
					byte[] buf = new byte[16 * 1024];
					int n;
					int lastPercent = -1;
					long windowStart = System.currentTimeMillis();
					long windowBytes = 0;
					while (!cancelled && (n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						info.downloadedSize += n;
						int p = info.getPercent();
						// Progress is reported only when the whole percent changes, not once per
						// buffer; with an unknown total the percent stays 0.
						if (p != lastPercent) {
							lastPercent = p;
							notifyChange(info, DownloadEvent.TYPE_PROGRESS);
						}
						int limit = speedLimit;
						if (limit > 0) {
							windowBytes += n;
							// Holds the average since the loop began to the limit: at 100000
							// bytes/s, 50000 bytes should take 500 ms, so if only 200 ms have
							// passed the thread sleeps 300 ms.
							long expected = windowBytes * 1000L / limit;
							long elapsed = System.currentTimeMillis() - windowStart;
							if (expected > elapsed) {
								try {
									Thread.sleep(expected - elapsed);
								} catch (InterruptedException e) {
									// An interrupt here comes from cancel(); returning runs the
									// finally blocks, and run() then sees cancelled.
									return;
								}
							}
						}
					}
					// With no length header, the total becomes however many bytes were read.
					if (info.totalSize < 0) {
						info.totalSize = info.downloadedSize;
					}
				} finally {
					in.close();
					out.close();
				}
			} finally {
				// The connection is released on every path, including the HTTP errors thrown
				// above.
				conn.disconnect();
			}
		}
	}

	/**
	 * Carries the HTTP status so run() can store it as the task's error code.
	 */
	private static class HttpError extends IOException {
		final int code;

		HttpError(int code) {
			super("HTTP " + code);
			this.code = code;
		}
	}
}
