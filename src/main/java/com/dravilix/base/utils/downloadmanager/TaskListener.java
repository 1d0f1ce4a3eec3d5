package com.dravilix.base.utils.downloadmanager;

/**
 * Told of every change of a task's state or progress.
 */
public interface TaskListener {
	void onTaskChanged(DownloadTaskInfo info);
}
