package com.welnolio.unitevideo.util;

import android.content.Context;

/**
 * The device id sent to the server: the id UuidUtil keeps.
 */
public class DeviceUtil {
    public static String getUuid(Context context) {
        return UuidUtil.getUuid(context);
    }
}
