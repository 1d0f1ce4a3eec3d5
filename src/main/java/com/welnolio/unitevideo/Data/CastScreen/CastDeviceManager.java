/*
 * Declares the plugin contract for tracking cast devices: lookup by key, listing and counting,
 * adding, removing, status updates, the currently playing device, per-manufacturer format support,
 * and database load and save.
 */
package com.welnolio.unitevideo.Data.CastScreen;

import com.welnolio.unitevideo.plugin.Plugin;

import java.util.List;

// 投屏设备管理接口
public abstract interface CastDeviceManager extends Plugin {
    void loadDeviceFromDb();
    void saveDeviceToDb();

    CastDevice getDeviceItem(String uuid);
    List<CastDevice> getDeviceList();
    int getDevicesCnt();
    void addDevice(CastDevice device);
    boolean removeDevice(String uuid);
    void updateDeviceState(String uuid, int state);
    CastDevice getCurPlayingDevice();
    CastSupport getDeviceCastSupport(String manufacture);
}
