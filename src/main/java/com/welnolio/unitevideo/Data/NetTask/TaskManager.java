package com.welnolio.unitevideo.Data.NetTask;

import com.welnolio.unitevideo.plugin.Plugin;
import com.dravilix.net.TaskInfo;

import java.util.List;

/**
 * Task ids are int in some methods and String in others, and filmTaskId is an int only in
 * getChildList. Callers must convert to the type each method takes.
 */
public interface TaskManager extends Plugin {

	boolean updateTaskState(int cid, int state);

	void updateTaskLocalPath(int cid, String localPath);

	int addTask(DownloadTask item);

	int addTaskList(List<DownloadTask> list);

	void loadListFromDb();

	void saveListToDb();

	int updateTaskInfo(int taskId, TaskInfo item);

	TaskInfo getTaskInfo(int taskId);

	int updateTaskURL(int cacheId, String url);

	int updateTaskFileSize(String taskId, long curpos);

	void updateTaskSdCardFlag(int taskId, int sdCardFlag);

	int updatePlayTaskURL(String url);

	void updateWatchTime(int id, long watchTime);

	void setCurPlayTask(DownloadTask curPlayTask);

	void updateCurPlayTask(String filmTaskId, String url, String playUrl, int taskState);

	/**
	 * The three getCacheInfo overloads are picked by argument type. A String selects by
	 * filmTaskId, a String and an int add fileIndex, and a lone int selects by cid.
	 */
	DownloadTask getCacheInfo(String filmTaskId);

	void setCurCachingTask(int cid, String url);

	DownloadTask getCacheInfo(String filmTaskId, int fileIndex);

	int getWaiteAndRunCnt();

	List<DownloadTask> getTaskList(int taskState);

	int getTotalCnt();

	int getTotalCacheProgress();

	int getCacheingTaskCnt();

	List<DownloadTask> getChildList(final int filmTaskId, final int state);

	List<DownloadTask> getAllChildList(int filmTaskId);

	DownloadTask.CacheData getCurCacheData();

	DownloadTask getCurCacheTask();

	int getCurPlayingTaskState(String cacheFilmTaskId);

	void setCurPlayingTaskState(String cacheFilmTaskId, int status);

	int isFilmDownloading(String url);

	int isFilmDownloading(String filmTaskId, int fileIndex);

	boolean isFilmPlaying(String cacheFilmTaskId);

	void recoverTaskFinish();

	boolean hasTaskFinish();

	long getTotalCacheSpeed();

	DownloadTask getCacheInfo(int cid);

	DownloadTask getNextWaitingTask();

	List<String> removeTaskByErroCode(int erroCode);

	/**
	 * final on these parameters is not part of the signature and does not bind implementations.
	 */
	List<String> oprationTask(int operationType, int taskId, int cid, final List<Integer> taskIdList);

	boolean isListChange();

	void setCacheListUpdateState(boolean isChanged);

	boolean getCacheListUpdateState();

	int removeTask(int from, int cid, List<String> taskidList);

	int removeAllTask();

	String getFilmTaskID(String url);

	void recoverTaskSpace(int cid);

	int generateCacheId();

	List<String> checkSDCardTaskDir(boolean isOk);

	int getRunningTaskCnt();

	DownloadTask getCurPlayTask();
}
