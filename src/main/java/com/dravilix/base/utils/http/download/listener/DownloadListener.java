package com.dravilix.base.utils.http.download.listener;

/**
 * Told of the course of one http download.
 */
public interface DownloadListener {
	void onDownloadStarted();

	void onDownloadProgress(int progress);

	void onDownloadCanceled();

	void onDownloadInfoChanged();

	void onDownloadSuccess();

	void onDownloadError(int errorType);
}
