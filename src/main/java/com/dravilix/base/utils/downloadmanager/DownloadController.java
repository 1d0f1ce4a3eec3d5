/*
 * Declares a download manager that fetches URLs into files. Callers add tasks, look them up by id,
 * URL, owner, file type or state, and stop, pause, resume or remove them. They also set
 * concurrency, retries and speed, save and restore the task list, and register service, task,
 * event and notifier listeners. The state values and the result codes for adding a task live here,
 * and DownloadTaskInfo and implementations use them.
 */
package com.dravilix.base.utils.downloadmanager;

import com.dravilix.base.utils.downloadmanager.listener.DownloadListener;
import com.dravilix.base.utils.downloadmanager.listener.EventListener;
import com.dravilix.base.utils.downloadmanager.storage.TaskStorage;

import java.util.List;

/**
 * A download manager: tasks that fetch a URL into a file, their states and listeners.
 * Task states: STATE_COMPLETED 0, STATE_FAILED -1, STATE_WAITING 1, STATE_STOPPED 2,
 * STATE_RUNNING 3, STATE_PAUSED 4.
 */
public interface DownloadController {
	/**
	 * DownloadTaskManager also returns STATE_FAILED from getStateById and getTaskStateByUrl when
	 * no task matches.
	 */
	int STATE_FAILED = -1;
	int STATE_COMPLETED = 0;
	int STATE_WAITING = 1;
	int STATE_STOPPED = 2;
	int STATE_RUNNING = 3;
	int STATE_PAUSED = 4;

	/** Results of startTask/addTask. */
	int RESULT_OK = 0;
	/**
	 * Negative codes, as DownloadTaskManager.startTask uses them: INVALID for a missing URL, file
	 * name or folder, EXISTS when the id is already taken, and NO_FILE when the save folder cannot
	 * be created.
	 */
	int RESULT_INVALID = -1;
	int RESULT_EXISTS = -2;
	int RESULT_NO_FILE = -3;

	boolean addServiceListener(ServiceListener listener);

	boolean removeServiceListener(ServiceListener listener);

	/**
	 * startTask and addTask share one signature, and DownloadTaskManager runs addTask through
	 * startTask; autoRun chooses whether the new task starts out waiting or stopped.
	 */
	int startTask(String downloadId, int flag, DownloadTaskParam param, boolean autoRun);

	int addTask(String downloadId, int flag, DownloadTaskParam param, boolean autoRun);

	DownloadTaskInfo getTaskInfo(String downloadId);

	DownloadTaskInfo findTaskByUrl(String url);

	List<DownloadTaskInfo> getTaskInfos(int fileType);

	List<DownloadTaskInfo> getTasksByOwner(String owner);

	List<DownloadTaskInfo> getAllTasks();

	List<DownloadTaskInfo> getCompletedTasks();

	int getTaskCount();

	int getRunningTaskCount();

	int getRunningCount();

	int getTaskStateByUrl(String url);

	int getTaskIndexByUrl(String url);

	void start();

	void stopTask(String downloadId);

	void stopAllTasks();

	int getStateById(String id);

	int getProgressById(String id);

	boolean removeTask(String downloadId, boolean deleteFile);

	boolean deleteTask(String downloadId, boolean deleteFile);

	boolean removeTaskByUrl(String url, boolean deleteFile);

	boolean removeAllTasks(boolean deleteFile);

	/**
	 * setConcurrentCount reports whether the count was accepted, while setMaxConcurrent returns
	 * nothing; DownloadTaskManager refuses counts below 1.
	 */
	boolean setConcurrentCount(int count);

	void setMaxConcurrent(int count);

	boolean setRetryCount(int count);

	boolean setSpeedLimit(int speed);

	boolean isPaused();

	void setStopTaskOnExit(boolean stopTask);

	void setAutoResume(boolean autoResume);

	void setTaskMode(int mode);

	void setTableName(String tableName);

	void setListener(DownloadListener listener);

	boolean addTaskListener(TaskListener listener);

	boolean removeTaskListener(TaskListener listener);

	boolean addEventListener(EventListener listener);

	boolean removeEventListener(EventListener listener);

	void setUseCache(boolean isUse);

	void registerNotifier(Notifier notifier);

	<T extends Notifier> void setNotifierClass(Class<T> clz);

	void setUpdateNotify(boolean isUpdateNotify);

	void startAllTasks();

	void pauseAllTasks();

	void resumeAllTasks();

	void enqueueUrls(List<String> list);

	void setStorageType(int type);

	void setTaskStorage(TaskStorage taskStorage);

	void setStorageName(String storageName);

	int getState();

	/**
	 * saveTasks and restoreTasks persist the task list through the configured TaskStorage, whose
	 * name setStorageName or setTableName chooses.
	 */
	void saveTasks();

	void restoreTasks();

	void setState(int state);

	List<DownloadTaskInfo> getTasksByState(int state);

	int getCountByState(int state);

	int getCountByType(int fileType);

	boolean removeTasksByState(int state, boolean deleteFile);

	int getPercentById(String downloadId);

	List<DownloadTaskInfo> getFailedTasks();

	int getFailedCount();
}
