/*
 * Keeps the in-memory registry of cast devices behind the CastDeviceManager interface, as a lazily
 * created singleton returned by getObj. Each device sits in a HashMap keyed by uuid, or by ip_port
 * when uuid is null, and also in an ArrayList kept for iteration. addDevice writes to both
 * collections, while removeDevice only marks the device disconnected and leaves it in both. A
 * fixed table built in the constructor maps manufacturer strings to CastSupport entries. dbDao is
 * set only by initPlugin.
 */
package com.welnolio.unitevideo.Data.CastScreen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welnolio.unitevideo.Data.BasePluginData;
import com.welnolio.unitevideo.Data.DatabaseHelperFactory;
import com.dravilix.base.utils.db.DBUtil;
import com.dravilix.base.utils.db.DBUtilFactory;
import com.dravilix.base.utils.db.IDatabaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CastDeviceMgr extends BasePluginData implements CastDeviceManager, IDatabaseDao {
    public static final String TAG = "CastDeviceMgr";
    private DBUtil dbDao;
    private HashMap<String, CastDevice> deviceMap;
    private List<CastDevice> deviceList;	// 与 deviceMap 保存相同的设备，便于遍历
    /**
     * Counts devices not yet removed: it goes up on each new add, goes down in removeDevice and is
     * clamped at zero. getDevicesCnt returns the list size instead, which still includes removed
     * devices.
     */
    private int deviceCount;
    private HashMap<String, CastSupport> castSupportMap;
    private CastDevice curPlayingDevice;

    private static CastDeviceManager sInstance = null;
    public static CastDeviceManager getObj() {
        // The check and the creation both happen inside the lock on the TAG constant, so
        // concurrent first calls create only one instance.
        synchronized (TAG) {
            if (sInstance == null)
                sInstance = new CastDeviceMgr();
        }

        return sInstance;
    }

    public CastDeviceMgr() {
        deviceMap = new HashMap<String, CastDevice>();
        deviceList = new ArrayList<>();
        curPlayingDevice = null;

        castSupportMap = new HashMap<String, CastSupport>();
        // Keys are exact manufacturer strings, and getDeviceCastSupport does a case-sensitive map
        // lookup, so "Xiaomi" finds no entry and yields null.
        addCastSupport("tcl", true, CastSupport.META_MP4_TS_FLAG);
        addCastSupport("xiaomi", true, CastSupport.META_ALL_FLAG);
        addCastSupport("lebo foundation", true, CastSupport.META_ALL_FLAG);
        addCastSupport("samsung electronics", true, CastSupport.META_MP4_TS_FLAG);
        addCastSupport("www.yunos.com", false, CastSupport.META_MP4_TS_FLAG);
    }

    @Override
    public void initPlugin(Context context, String dataDir) {
        pluginInfo.setName(CastDeviceMgr.TAG);
        dbDao = DBUtilFactory.getDBUtil(context, DatabaseHelperFactory.class);
    }
    @Override
    public void uninitPlugin() {
    }

    /** IDatabaseDao 接口实现 （暂不使用）**/
    @Override public void createDao(SQLiteDatabase db) {
    }
    @Override public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void saveDeviceToDb() {
    }
    @Override
    public void loadDeviceFromDb() {
    }

    /** CastDeviceManager接口实现 **/
    @Override
    public CastDevice getDeviceItem(String deviceUuid) {
        return deviceMap.containsKey(deviceUuid) ? deviceMap.get(deviceUuid) : null;
    }
    @Override
    public List<CastDevice> getDeviceList() {
        // Returns a fresh list, so callers can add or drop entries without touching the registry;
        // the CastDevice objects inside are still the shared ones.
        List<CastDevice> clone_list = new ArrayList<>();
        clone_list.addAll(deviceList);
        return clone_list;
    }
    @Override
    public int getDevicesCnt() { return deviceList.size(); }
    @Override
    public void addDevice(CastDevice device) {
        // 已存在的设备只更新状态
        String deviceKey = getDeviceKey(device);
        CastDevice ld = getDeviceItem(deviceKey);
        if (ld != null) {
            // Only status is copied: the new object's name, ip and other fields are dropped. A
            // removed device becomes connected again when the incoming copy says so.
            ld.status = device.status;
            return;
        }

        deviceMap.put(deviceKey, device);
        deviceList.add(device);
        ++deviceCount;
    }
    @Override
    public boolean removeDevice(String deviceUuid) {
        boolean bRet = false;
        CastDevice ld = getDeviceItem(deviceUuid);
        if (ld != null) {
            // The device stays in deviceMap and deviceList, so getDeviceItem and getDeviceList
            // still return it, and adding it again only changes its status.
            ld.status = CastDevice.STATUS_DISCONNECTED;
            --deviceCount;
            // Removing the same device twice decrements twice; the clamp keeps the counter from
            // going below zero.
            if (deviceCount < 0) deviceCount = 0;
            bRet = true;
        }
        return bRet;
    }
    @Override
    public void updateDeviceState(String deviceUuid, int state) {
        CastDevice ld = getDeviceItem(deviceUuid);
        if (ld != null) {
            ld.status = state;
        }
    }
    @Override
    public CastDevice getCurPlayingDevice() {
        return curPlayingDevice;
    }
    @Override
    public CastSupport getDeviceCastSupport(String manufacture) {
        return castSupportMap.containsKey(manufacture) ? castSupportMap.get(manufacture) : null;
    }

    /** 工具函数 **/
    private String getDeviceKey(CastDevice d) {
        // Falls back to ip and port joined by an underscore, so ip "A" with port 8080 gives
        // "A_8080". removeDevice and updateDeviceState expect this same key despite their uuid
        // parameter name.
        return (d.uuid == null) ? (d.ip + "_" + d.port) : d.uuid;
    }
    /**
     * Each key gets its own new CastSupport. A repeated key would replace the earlier entry.
     */
    private void addCastSupport(String key, boolean metaNull, int support) {
        CastSupport sp = new CastSupport();
        sp.metaNull = metaNull;
        sp.support = support;
        castSupportMap.put(key, sp);
    }
}
