/*
 * Reads the channel string from the app's manifest meta-data and caches it in a private
 * preferences file, so later getChannel calls skip the package manager.
 */
package com.welnolio.unitevideo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ChannelUtil {
    private static final String TAG = "ChannelUtil";

    private static final String PREF_NAME = "PREFERENCE_CHANNEL";
    public static String channelKey = "channel";

    public static String getChannel(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String channel = prefs.getString(channelKey, null);

        // A missing manifest value is saved as null, which clears the key, so the manifest is read
        // again on the next call.
        if (channel == null) {
            channel = readChannelFromManifest(ctx);
            prefs.edit().putString(channelKey, channel).commit();
        }

        return channel;
    }

    private static String readChannelFromManifest(Context ctx) {
        ApplicationInfo appinfo = null;
        try {
            appinfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (Exception e) {
            // Any lookup failure is only printed; the method then falls through and returns null.
            e.printStackTrace();
        }

        Bundle metaData = null;
        if (appinfo != null) {
            metaData = appinfo.metaData;
        }
        String chKey = null;
        if (metaData != null) {
            chKey = metaData.getString(channelKey);
        }
        return chKey;
    }

    public static String getChannelOrEmpty(Context ctx) {
        // Always reads the manifest directly, bypassing the cached value, and turns a missing
        // value into an empty string.
        String ch = readChannelFromManifest(ctx);
        if (ch == null) {
            ch = "";
        }
        return ch;
    }
}
