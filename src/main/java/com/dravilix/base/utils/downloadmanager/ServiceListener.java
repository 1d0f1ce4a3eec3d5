package com.dravilix.base.utils.downloadmanager;

/**
 * Told when a download service becomes usable or goes away.
 */
public interface ServiceListener {
	void onServiceConnected(DownloadController controller);

	void onServiceDisconnected();
}
