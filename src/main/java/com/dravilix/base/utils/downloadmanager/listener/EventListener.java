package com.dravilix.base.utils.downloadmanager.listener;

/**
 * A DownloadListener that takes each event as a state change.
 */
public abstract class EventListener implements DownloadListener {
	@Override
	public void onDownloadEvent(DownloadEvent event) {
		onDownloadStateChanged(event);
	}

	public abstract void onDownloadStateChanged(DownloadEvent event);
}
