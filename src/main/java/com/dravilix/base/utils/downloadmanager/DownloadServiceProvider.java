/*
 * Synchronized entry point that passes its arguments, reordered, to
 * DownloadServiceFactory.createService and returns the result.
 */
package com.dravilix.base.utils.downloadmanager;

import android.content.Context;

public class DownloadServiceProvider {

    public static synchronized DownloadController getService(int serviceType, Context context, String instanceId) {
        return DownloadServiceFactory.createService(context, serviceType, instanceId);
    }
}
