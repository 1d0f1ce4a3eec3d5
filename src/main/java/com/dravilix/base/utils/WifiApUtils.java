/*
 * Reads Wi-Fi information through the WifiManager of the application context. The connected
 * network's SSID comes from the public connection info. The hotspot state and configuration come
 * from WifiManager methods that are looked up by name and called through reflection. When that
 * lookup or call fails, each method falls back to a fixed result.
 */
package com.dravilix.base.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * Wi-Fi hotspot (access point) state and the current Wi-Fi network's name.
 */
public class WifiApUtils {
	/**
	 * Hotspot state codes as the reflected getWifiApState returns them; UNKNOWN is what this class
	 * returns when that call cannot be made.
	 */
	public static final int WIFI_AP_STATE_DISABLING = 10;
	public static final int WIFI_AP_STATE_DISABLED = 11;
	public static final int WIFI_AP_STATE_ENABLING = 12;
	public static final int WIFI_AP_STATE_ENABLED = 13;
	public static final int WIFI_AP_STATE_FAILED = 14;
	public static final int WIFI_AP_STATE_UNKNOWN = -1;

	/**
	 * Looks the service up from the application context rather than from the context passed in.
	 */
	private static WifiManager wifiManager(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** SSID of the connected Wi-Fi network without quotes, or null. */
	public static String getCurrentSsid(Context context) {
		WifiManager wm = wifiManager(context);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		if (info == null || info.getSSID() == null) {
			return null;
		}
		String ssid = info.getSSID();
		// Strips one pair of surrounding double quotes, so "Home" with quotes becomes Home; the
		// length check stops a lone quote character, which both starts and ends with a quote, from
		// reaching substring(1, 0), which would throw.
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	public static int getWifiApState(Context context) {
		try {
			Method m = WifiManager.class.getMethod("getWifiApState");
			// Every failure lands in the catch and yields WIFI_AP_STATE_UNKNOWN: a missing method,
			// a denied call, a null manager, or a null or non-Integer result.
			return (Integer) m.invoke(wifiManager(context));
		} catch (Exception e) {
			return WIFI_AP_STATE_UNKNOWN;
		}
	}

	/** The hotspot's configuration; an empty one when it cannot be read. */
	public static WifiConfiguration getWifiApConfiguration(Context context) {
		try {
			Method m = WifiManager.class.getMethod("getWifiApConfiguration");
			WifiConfiguration c = (WifiConfiguration) m.invoke(wifiManager(context));
			if (c != null) {
				return c;
			}
		} catch (Exception e) {
		}
		// Reached both after an exception and after a null result, so callers never get null.
		return new WifiConfiguration();
	}
}
