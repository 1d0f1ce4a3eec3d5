/*
 * Mutable record of one download task, with state values from DownloadController and sizes in
 * bytes; it derives a percentage and the target path from them.
 */
package com.dravilix.base.utils.downloadmanager;

/**
 * The state of one download task.
 */
public class DownloadTaskInfo {
	public String downloadId;
	public String url;
	public String fileName;
	public String folder;
	public int fileType;
	public String owner;
	public int state = DownloadController.STATE_WAITING;
	public long totalSize;
	public long downloadedSize;
	public int retryCount;
	public int errorCode;

	/** Percent done, 0..100. */
	public int getPercent() {
		if (state == DownloadController.STATE_COMPLETED) {
			return 100;
		}
		// Uses integer division: 512 of 2048 bytes gives 25. A total of zero or less gives 0, and
		// a completed task always gives 100.
		return totalSize > 0 ? (int) (downloadedSize * 100 / totalSize) : 0;
	}

	public String getFilePath() {
		return folder + "/" + fileName;
	}
}
