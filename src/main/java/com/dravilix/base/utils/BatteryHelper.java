/*
 * Reads the current battery charge and charging status once and reports them through a callback.
 * getCurrentBatteryInfo registers a throwaway receiver for the battery-change broadcast. That
 * receiver normalises the level to a percentage, unregisters itself, and hands level and status to
 * the caller. Nothing happens when the context or the callback is null.
 */
package com.dravilix.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryHelper {
    private static final String TAG = "BatteryHelper";

    public static final int STATUS_UNKNOWN = BatteryManager.BATTERY_STATUS_UNKNOWN;
    public static final int STATUS_CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;
    public static final int STATUS_DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;
    public static final int STATUS_NOT_CHARGING = BatteryManager.BATTERY_STATUS_NOT_CHARGING;
    public static final int STATUS_FULL = BatteryManager.BATTERY_STATUS_FULL;

    public interface BatteryInfoCallback {
        public void onBatteryInfo(int batteryLevel, int status);
    }

    public static void getCurrentBatteryInfo(final Context context, final BatteryInfoCallback callback) {
        Log.d(TAG, "getCurrBatteryInfo context: " + context);
        if (context != null && callback != null) {
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context recvContxet, Intent intent) {
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, STATUS_UNKNOWN);
                    // Converts the raw level to a percentage with integer division, for example
                    // level 45 on scale 50 gives 90. A non-positive scale leaves the raw level
                    // unchanged.
                    if (scale > 0)
                        level = level * 100 / scale;
                    Log.d(TAG, "onReceive level: " + level + " scale: " + scale + " status: " + status);
                    try {
                        // Unregisters after the first delivery so the callback fires only once.
                        // Any failure while unregistering is ignored.
                        context.unregisterReceiver(this);
                    } catch (Exception e) {
                    }
                    if (callback != null) {
                        callback.onBatteryInfo(level, status);
                    }
                }
            };
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the last battery
            // state as soon as it is registered.
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }
}
