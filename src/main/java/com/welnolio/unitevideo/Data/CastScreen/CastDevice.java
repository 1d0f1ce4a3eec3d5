/*
 * Holds one cast target's identity, network address and connection status as plain public fields,
 * with the status and mode constants declared alongside. A new device starts in CAST_MODE_TWO and
 * STATUS_CONNECTED. isConnected and isDisconnected only compare status, so STATUS_UNKNOWN makes
 * both return false.
 */
package com.welnolio.unitevideo.Data.CastScreen;

import com.welnolio.unitevideo.Data.BaseData;

public class CastDevice extends BaseData {
    /**
     * When uuid stays null, CastDeviceMgr keys the device by its ip and port instead.
     */
    public String uuid = null;
    public Object userData = null;

    public String name = "";        // upnp设备name,eg:xiaomi
    public String model = "";       // upnp设备model,eg:BEE U55A,Cube Box
    public String ip = "";
    public int port = 0;
    public int type = 1;

    public int mode = CAST_MODE_TWO;
    public int status = STATUS_CONNECTED;   // 默认为connected状态

    public String manufacturer = "";    // eg:xiaomi
    public String serialNumber = "";

    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_DISCONNECTED = 2;

    public static final int CAST_MODE_UNKNOWN = -1;
    public static final int CAST_MODE_ONE = 1;
    public static final int CAST_MODE_TWO = 2;

    public boolean isConnected() { return status == STATUS_CONNECTED; }
    public boolean isDisconnected() { return status == STATUS_DISCONNECTED; }
}
