package com.welnolio.unitevideo.Data.NetTask;

import com.welnolio.unitevideo.plugin.Plugin;
import com.dravilix.net.TaskInfo;

import java.util.List;

/**
 * Tasks are picked by an int cacheId in some methods and by a String in others. A String named
 * vid is a filmTaskId, except in getCacheInfo(String, int), isFilmDownloading(String, int) and
 * getFilmTaskID, where it is the vid key.
 */
public interface TaskManager extends Plugin {

	boolean updateTaskState(int cacheId, int state);

	void updateTaskLocalPath(int cacheId, String path);

	int addTask(DownloadTask task);

	int addTaskList(List<DownloadTask> listTask);

	void loadListFromDb();

	void saveListToDb();

	int updateTaskInfo(int cacheId, TaskInfo taskInfo);

	TaskInfo getTaskInfo(int cacheId);

	int updateTaskURL(int cacheId, String url);

	int updateTaskFileSize(String vid, long filesize);

	void updateTaskSdCardFlag(int cacheId, int sdcard);

	int updatePlayTaskURL(String url);

	void updateWatchTime(int cacheId, long watchTime);

	void setCurPlayTask(DownloadTask cacheInfo);

	void updateCurPlayTask(String taskId, String fileId, String url, int resolution);

	/**
	 * The three getCacheInfo overloads are picked by argument type. A String selects by
	 * filmTaskId, a String and an int by the vid key (level is ignored), a lone int by cacheId.
	 */
	DownloadTask getCacheInfo(String vid);

	void setCurCachingTask(int cacheId, String taskId);

	DownloadTask getCacheInfo(String vid, int level);

	int getWaiteAndRunCnt();

	List<DownloadTask> getTaskList(int taskListType);

	int getTotalCnt();

	int getTotalCacheProgress();

	int getCacheingTaskCnt();

	List<DownloadTask> getChildList(final int cacheId, final int listType);

	List<DownloadTask> getAllChildList(int listType);

	DownloadTask.CacheData getCurCacheData();

	DownloadTask getCurCacheTask();

	int getCurPlayingTaskState(String vid);

	void setCurPlayingTaskState(String vid, int stateCode);

	int isFilmDownloading(String vid);

	int isFilmDownloading(String vid, int level);

	boolean isFilmPlaying(String vid);

	void recoverTaskFinish();

	boolean hasTaskFinish();

	long getTotalCacheSpeed();

	DownloadTask getCacheInfo(int cacheId);

	DownloadTask getNextWaitingTask();

	List<String> removeTaskByErroCode(int erroCode);

	/**
	 * final on these parameters is not part of the signature and does not bind implementations.
	 */
	List<String> oprationTask(int type, int filter, int delHis, final List<Integer> cacheIds);

	boolean isListChange();

	void setCacheListUpdateState(boolean state);

	boolean getCacheListUpdateState();

	int removeTask(int cacheId, int delHis, List<String> sList);

	int removeAllTask();

	String getFilmTaskID(String vid);

	void recoverTaskSpace(int sdcard);

	int generateCacheId();

	List<String> checkSDCardTaskDir(boolean isSDCardExist);

	int getRunningTaskCnt();

	DownloadTask getCurPlayTask();
}
