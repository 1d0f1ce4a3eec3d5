/*
 * Listens for Wi-Fi state, hotspot state, scan-result and connectivity broadcasts, and turns each
 * into a WiFiEvent passed to onWifiEvent, an empty method that subclasses can override.
 * startListen builds an intent filter from a bitmask of MODE_ flags, resets the three first-event
 * flags and registers one receiver; stopListen unregisters it. Wi-Fi on/off, connectivity and
 * hotspot state each have their own first flag, so only the first event of each category after
 * startListen has firstEvent set.
 */
package com.dravilix.base.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.WifiApUtils;

public class WifiNetworkMonitor {
    class WifiStateReceiver extends BroadcastReceiver {

        /**
         * Maps a hotspot state code to an AP event, dispatches it with the SSID, and clears
         * firstApState after the first dispatch. Failed and unknown states both become
         * EV_AP_FAILED.
         */
        void handleApState(Context context, int state, String ssid) {
            WiFiEvent.Event e = null;
            if (state == WifiApUtils.WIFI_AP_STATE_DISABLED) {
                Log.i(LOG_TAG, "ap_disabled");
                e = WiFiEvent.Event.EV_AP_CLOSED;
            } else if (state == WifiApUtils.WIFI_AP_STATE_DISABLING) {
                Log.i(LOG_TAG, "ap_disabling");
                e = WiFiEvent.Event.EV_AP_CLOSING;
            } else if (state == WifiApUtils.WIFI_AP_STATE_ENABLED) {
                Log.i(LOG_TAG, "ap_enabled");
                e = WiFiEvent.Event.EV_AP_CREATED;
            } else if (state == WifiApUtils.WIFI_AP_STATE_ENABLING) {
                Log.i(LOG_TAG, "ap_enabling");
                e = WiFiEvent.Event.EV_AP_CREATEING;
            } else if (state == WifiApUtils.WIFI_AP_STATE_FAILED || state == WifiApUtils.WIFI_AP_STATE_UNKNOWN) {
                Log.d(LOG_TAG, "ap_failed or unknown");
                e = WiFiEvent.Event.EV_AP_FAILED;
            }

            WiFiEvent wifiEvent = new WiFiEvent(e, ssid, firstApState);
            onWifiEvent(context, wifiEvent);

            if (firstApState) {
                firstApState = false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // A missing extra defaults to WIFI_STATE_UNKNOWN, which the second branch treats
                // as disabled; the enabling and disabling states produce no event.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN);
                WiFiEvent wifiEvent;

                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    Log.d(LOG_TAG, "WIFI_STATE_ENABLED");
                    wifiEvent = new WiFiEvent(WiFiEvent.Event.EV_WIFI_ENABLE, firstWifiState);
                    onWifiEvent(context, wifiEvent);

                    if (firstWifiState) {
                        firstWifiState = false;
                    }
                } else if (wifiState == WifiManager.WIFI_STATE_DISABLED || wifiState == WifiManager.WIFI_STATE_UNKNOWN) {
                    Log.d(LOG_TAG, "WIFI_STATE_DISABLED");
                    wifiEvent = new WiFiEvent(WiFiEvent.Event.EV_WIFI_DISABLE, firstWifiState);
                    onWifiEvent(context, wifiEvent);

                    if (firstWifiState) {
                        firstWifiState = false;
                    }
                }

            } else if (ACTION_WIFI_AP_STATE_CHANGED.equals(intent.getAction())) {
                try {
                    // The SSID and state are read back through WifiApUtils rather than from the
                    // intent; any exception thrown there is logged and no event is sent.
                    String ssid = WifiApUtils.getWifiApConfiguration(context).SSID;
                    int state = WifiApUtils.getWifiApState(context);
                    Log.i(LOG_TAG, "ap state chagned ssid:" + ssid + " state:" + state);
                    handleApState(context, state, ssid);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "ACITON_WIFI_AP_STATE_CHANGED exp:" + e.getMessage());
                }

            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // Scan events are never marked first, since no flag tracks them; the current
                // result list is attached to the event.
                WiFiEvent wifiEvent = new WiFiEvent(WiFiEvent.Event.EV_AP_SCANED, false);
                wifiEvent.scanResults = wifiManager.getScanResults();
                onWifiEvent(context, wifiEvent);

            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // Supplicant state changes are ignored.
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                Log.e(LOG_TAG, "CONNECTIVITY_ACTION");

                ConnectivityManager connectivityMgr =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                // With no active network, a disconnect is reported with the SSID from
                // WifiApUtils.getCurrentSsid. A connected Wi-Fi network reports a connect, and any
                // other connected type reports mobile data. A non-null network that is not
                // connected sends nothing.
                NetworkInfo network = connectivityMgr.getActiveNetworkInfo();

                if (network == null) {
                    Log.e(LOG_TAG, "CONNECTIVITY_ACTION no active network");
                    WiFiEvent wifiEvent = new WiFiEvent(WiFiEvent.Event.EV_WIFI_DISCONNECTED, WifiApUtils.getCurrentSsid(context), firstConnectivity);
                    onWifiEvent(context, wifiEvent);

                    if (firstConnectivity) {
                        firstConnectivity = false;
                    }

                } else if (network.getType() == ConnectivityManager.TYPE_WIFI &&
                        network.getState() == NetworkInfo.State.CONNECTED) {
                    Log.i(LOG_TAG, "CONNECTIVITY_ACTION network wifi connected");
                    WiFiEvent wifiEvent = new WiFiEvent(WiFiEvent.Event.EV_WIFI_CONNECTED, WifiApUtils.getCurrentSsid(context), firstConnectivity);

                    onWifiEvent(context, wifiEvent);

                    if (firstConnectivity) {
                        firstConnectivity = false;
                    }
                } else if (network.getState() == NetworkInfo.State.CONNECTED) {
                    WiFiEvent wifiEvent = new WiFiEvent(WiFiEvent.Event.EV_MOBILE_DATA_CONNECTED, WifiApUtils.getCurrentSsid(context), firstConnectivity);
                    onWifiEvent(context, wifiEvent);

                    // Same effect as the guarded resets above, since the flag only ever goes from
                    // true to false.
                    firstConnectivity = false;
                }
            }
        }
    }

    public static final String ACTION_WIFI_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    /**
     * Each first flag stays true until the first event of its category after startListen, then
     * stays false until the next startListen.
     */
    private boolean firstWifiState = true;
    private boolean firstConnectivity = true;
    private boolean firstApState = true;
    private boolean listening = false;
    private WifiStateReceiver receiver;

    static final String LOG_TAG = "TTNetworkMonitor";

    /**
     * Bit flags OR-ed into startListen's mode; e.g. MODE_WIFI | MODE_AP_SCAN = 5 listens for Wi-Fi
     * and connectivity changes and for scan results, but not for hotspot state.
     */
    public static final int MODE_WIFI = 1;
    public static final int MODE_AP_STATE = 2;
    public static final int MODE_AP_SCAN = 4;


    public void startListen(Context ctx, int mode) {
        Log.d(LOG_TAG, "listen mode:" + mode + " mIsListening:" + listening + " this:" + this.hashCode());
        // A second start while listening is ignored, even with a different mode; stopListen must
        // be called first to change modes.
        if (listening) {
            return;
        }

        boolean listenWifi = (mode & MODE_WIFI) == MODE_WIFI;
        boolean listenApState = (mode & MODE_AP_STATE) == MODE_AP_STATE;
        boolean listenApScan = (mode & MODE_AP_SCAN) == MODE_AP_SCAN;
        // Reset so that the first event of each category after this start is flagged again.
        firstWifiState = true;
        firstConnectivity = true;
        firstApState = true;
        Log.d(LOG_TAG, "listenWifi:" + listenWifi + " listenApState:" + listenApState + " listenApScan:" + listenApScan);

        IntentFilter intentFilter = new IntentFilter();
        if (listenWifi) {
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            // Supplicant changes are registered here, but the receiver ignores them.
            intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }

        if (listenApState) {
            intentFilter.addAction(ACTION_WIFI_AP_STATE_CHANGED);
        }

        if (listenApScan) {
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        }

        // Reuses the existing receiver if there is one; stopListen nulls it, so a restart creates
        // a new receiver.
        if (receiver == null) {
            receiver = new WifiStateReceiver();
        }

        ctx.registerReceiver(receiver, intentFilter);
        listening = true;
    }

    public void stopListen(Context ctx) {
        Log.d(LOG_TAG, "stopListen this:" + this.hashCode());
        if (receiver != null) {
            try {
                // Unregistering a receiver that is not registered with this context throws; the
                // exception is swallowed and the receiver is dropped anyway.
                ctx.unregisterReceiver(receiver);
            } catch (Exception e) {

            }
            receiver = null;
        }

        // Cleared even when nothing was registered, so the next startListen always registers.
        listening = false;
    }

    /**
     * Every event built by the receiver ends up here, on the thread that runs onReceive. The body
     * is empty, so events have no effect unless a subclass overrides this method.
     */
    public void onWifiEvent(Context ctx, WiFiEvent event) {
    }
}
