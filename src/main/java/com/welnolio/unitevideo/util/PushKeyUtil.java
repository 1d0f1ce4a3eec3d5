package com.welnolio.unitevideo.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The push service's app key, from the manifest meta-data JPUSH_APPKEY; null when it is not set.
 */
public class PushKeyUtil {
    public static final String pushKeyName = "JPUSH_APPKEY";

    public static String getPushKey(Context context) {
        Bundle metaData = null;
        try {
            ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            metaData = appinfo.metaData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaData == null ? null : metaData.getString(pushKeyName);
    }
}
