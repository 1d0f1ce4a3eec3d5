package com.welnolio.unitevideo.UI.Utils;

import android.content.Context;

import com.dravilix.base.utils.DensityUtils;

/**
 * The device id the statistics SDK reports this device under (shown by the debug panel).
 */
public class DeviceIdUtil {

    public static String getUmDeviceId(Context context) {
        return DensityUtils.getDeviceId(context, true);
    }
}
