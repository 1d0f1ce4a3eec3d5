package com.dravilix.base.utils.downloadmanager;

import android.content.Context;

/**
 * A DownloadService object used directly from the caller's context: it holds the same
 * "download_service" manager as the bound service.
 */
public class RemoteDownloadService extends DownloadService {
	public RemoteDownloadService(Context context) {
		attachBaseContext(context);
		onCreate();
	}
}
