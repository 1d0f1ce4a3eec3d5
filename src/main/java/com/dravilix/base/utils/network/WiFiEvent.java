/*
 * Carries one Wi-Fi or hotspot event: its kind, whether it is the first of its category since
 * listening began, and optionally an SSID kept in a Bundle under SSID_KEY or a list of scan
 * results.
 */
package com.dravilix.base.utils.network;

import android.net.wifi.ScanResult;
import android.os.Bundle;

import java.util.List;

public class WiFiEvent {
    public final static String SSID_KEY = "ssid";

    public enum Event {
        EV_WIFI_ENABLE,
        EV_WIFI_DISABLE,
        EV_WIFI_CONNECTED,
        EV_WIFI_CONNECTING,
        EV_WIFI_DISCONNECTED,
        EV_AP_CREATED,
        EV_AP_CLOSED,
        EV_AP_CREATEING,
        EV_AP_CLOSING,
        EV_AP_SCANED,
        EV_AP_FAILED,
        EV_MOBILE_DATA_CONNECTED
    }

    /**
     * Leaves extras null, so getSsid() returns null for events built this way.
     */
    public WiFiEvent(Event e, boolean first) {
        event = e;
        firstEvent = first;
    }

    public WiFiEvent(Event e, String ssid, boolean first) {
        this(e, first);
        extras = new Bundle();
        extras.putString(SSID_KEY, ssid);
    }

    public Event event;
    public Bundle extras;
    public boolean firstEvent;
    public List<ScanResult> scanResults;

    public String getSsid() {
        if (extras == null) {
            return null;
        }

        return extras.getString(SSID_KEY);
    }

}
