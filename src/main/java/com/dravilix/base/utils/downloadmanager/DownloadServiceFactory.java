/*
 * Maps a service type code to a DownloadController. TYPE_LOCAL returns a DownloadTaskManager
 * instance keyed by instanceId, and TYPE_REMOTE builds a new RemoteDownloadService.
 * TYPE_STANDALONE or any other code returns null.
 */
package com.dravilix.base.utils.downloadmanager;

import android.content.Context;

public class DownloadServiceFactory {

    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_REMOTE = 1;
    public static final int TYPE_STANDALONE = 2;

    public static DownloadController createService(Context context, int type, String instanceId) {
        DownloadController mDownloadService = null;
        switch (type) {
            case TYPE_LOCAL:
                if (instanceId == null) {
                    // Defaults to the id that DownloadService passes to getInstance.
                    instanceId = "download_service";
                }
                mDownloadService = DownloadTaskManager.getInstance(context, instanceId);
                break;

            case TYPE_REMOTE:
                mDownloadService = new RemoteDownloadService(context);
                break;

            case TYPE_STANDALONE:
                // no service is created for this type
                break;
        }

        return mDownloadService;
    }
}
