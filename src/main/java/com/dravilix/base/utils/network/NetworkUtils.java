/*
 * Classifies the device's active network using ConnectivityManager's NetworkInfo. Each check reads
 * the active network again. A missing ConnectivityManager, no active network, or a network that is
 * not connected all count as no connection. getNetworkType sorts a connected network into WIFI,
 * 2G, 3G, 4G or UNKNOWN.
 */
package com.dravilix.base.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
	private static NetworkInfo activeInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager is treated the same as having no active network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * Gives the same result as isNetworkAvailable.
	 */
	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static NetworkType getNetworkType(Context context) {
		NetworkInfo info = activeInfo(context);
		if (info == null || !info.isConnected()) {
			return NetworkType.NETWORK_NULL;
		}
		// Ethernet is also reported as WIFI, so callers checking for WIFI accept wired links as
		// well.
		if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
			return NetworkType.NETWORK_WIFI;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NetworkType.NETWORK_UNKNOWN;
		}
		// Groups mobile subtypes by generation; for example, HSPA gives 3G and LTE gives 4G. Any
		// subtype not listed here gives UNKNOWN.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NetworkType.NETWORK_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return NetworkType.NETWORK_3G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return NetworkType.NETWORK_4G;
		default:
			return NetworkType.NETWORK_UNKNOWN;
		}
	}
}
