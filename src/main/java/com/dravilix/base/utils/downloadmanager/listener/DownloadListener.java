/*
 * A callback that receives each DownloadEvent for a download task.
 */
package com.dravilix.base.utils.downloadmanager.listener;

public interface DownloadListener {
	void onDownloadEvent(DownloadEvent event);
}
