package com.dravilix.base.utils.downloadmanager;

/**
 * Shows download progress to the user (e.g. as a notification); needs a no-argument constructor
 * when given by class.
 */
public abstract class Notifier {
	public abstract void onTaskUpdate(DownloadTaskInfo info);
}
