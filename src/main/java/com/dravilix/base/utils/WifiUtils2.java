/*
 * Controls the Wi-Fi radio, runs scans and joins a network by SSID and password through
 * WifiManager. startScan registers a ScanResultReceiver once, which forwards every scan-results
 * broadcast to the listener until release unregisters it. connectToNetwork quotes the SSID and
 * fills in the security settings. To choose them, it looks the SSID up in the latest scan results
 * and reads the security type from that entry's capabilities string. It then adds and enables the
 * network.
 */
package com.dravilix.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public class WifiUtils2 {

	public static interface ScanResultListener {
		public void onScanResults(List<ScanResult> lstResults);
	}

	private static final String TAG = "WifiUtils";

	public static final String SECURITY_WEP = "WEP";

	public static final String SECURITY_PSK = "PSK";

	public static final String SECURITY_EAP = "EAP";

	public static final String SECURITY_OPEN = "Open";

	private Context context;
	private WifiManager wifiManager;

	private ScanResultListener scanResultListener;

	private BroadcastReceiver scanReceiver;

	public void setScanResultListener(ScanResultListener scanResultListener) {
		this.scanResultListener = scanResultListener;
	}

	/**
	 * The context is kept for registering and unregistering the scan receiver. The WifiManager is
	 * fetched once and used by every method.
	 */
	public WifiUtils2(Context context) {
		this.context = context;
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	public void enableWifi() {
		if (!isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	public void disableWifi() {
		if (isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		}
	}

	/**
	 * Registers the receiver before starting the scan so the results broadcast is not missed.
	 * Repeated calls reuse the existing receiver.
	 */
	public void startScan() {
		registerScanReceiver();

		wifiManager.startScan();
	}

	private void registerScanReceiver() {
		if (null == scanReceiver) {
			scanReceiver = new ScanResultReceiver();

			// 注册一个广播接收器接收WifiManager.SCAN_RESULTS_AVAILABLE_ACTION状态。
			IntentFilter intent = new IntentFilter();
			intent.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			context.registerReceiver(this.scanReceiver, intent);
		}
	}

	private void unregisterScanReceiver() {
		if (scanReceiver != null) {
			context.unregisterReceiver(scanReceiver);
			scanReceiver = null;
		}
	}

	/**
	 * Must be called to unregister the scan receiver. After that, the listener receives nothing
	 * until startScan registers a new receiver.
	 */
	public void release() {

		unregisterScanReceiver();
	}

	/**
	 * 连接到指定SSID的WiFi热点
	 * 
	 * @param ssid
	 *            WiFi热点名字
	 * @param pwd
	 *            WiFi热点密码
	 */
	public boolean connectToNetwork(String ssid, String pwd) {

		// Returns false for a null SSID or when addNetwork returns -1. Otherwise it returns the
		// result of enableNetwork, whose true argument asks to disable other networks.
		boolean result = false;

		if (null != ssid) {

			WifiConfiguration wifiConfig = new WifiConfiguration();
			wifiConfig.SSID = StringUtils.quote(ssid);
			applySecurity(wifiConfig, pwd, ssid);

			int networkId = wifiManager.addNetwork(wifiConfig);
			if (networkId != -1) {
				result = wifiManager.enableNetwork(networkId, true);
				// Saves the configuration and reassociates after enabling, so the device tries the
				// new network.
				wifiManager.saveConfiguration();
				wifiManager.reassociate();
			}

		}

		return result;
	}

	private String lookupSecurity(String ssid) {
		// 把扫描到的结果加到List里
		List<ScanResult> mScanResult = wifiManager.getScanResults();

		// Defaults to Open when scan results are null or no entry has exactly this SSID, so the
		// lookup depends on an earlier scan.
		String security = SECURITY_OPEN;

		if (null != mScanResult) {
			// 判断扫描到的WiFi的加密方案
			Iterator<ScanResult> iterator = mScanResult.iterator();

			while (iterator.hasNext()) {
				ScanResult scanResult = iterator.next();

				if (ssid.equals(scanResult.SSID)) {
					security = parseSecurityType(scanResult.capabilities);
					break;
				}

			}
		}
		return security;
	}

	private String parseSecurityType(String capabilities) {
		// 判断扫描到的WiFi的加密方案
		if (null != capabilities) {
			// The first match wins, tested in the order PSK, EAP, WEP. For example
			// "[WPA2-PSK-CCMP][ESS]" gives PSK and "[WPA2-EAP-CCMP]" gives EAP, while a null or
			// unmatched string gives Open.
			String[] securityModes = { WifiUtils2.SECURITY_PSK, WifiUtils2.SECURITY_EAP, WifiUtils2.SECURITY_WEP };
			for (int i = 0; i < securityModes.length; i++) {
				if (capabilities.contains(securityModes[i])) {
					return securityModes[i];
				}
			}
		}
		return WifiUtils2.SECURITY_OPEN;
	}

	private void applySecurity(WifiConfiguration config, String password, String unQuotedSSID) {
		// Clears every bit set first so settings from different security types never mix on one
		// config.
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();

		String security = lookupSecurity(unQuotedSSID);

		if (security.equals(SECURITY_WEP)) {

			if (!TextUtils.isEmpty(password)) {

				// A key that StringUtils.isHexWepKey accepts is stored raw in slot 0, and any
				// other key is quoted. Both shared and open auth are allowed, with no key
				// management.
				if (com.dravilix.base.utils.StringUtils.isHexWepKey(password)) {
					config.wepKeys[0] = password;
				} else {
					config.wepKeys[0] = com.dravilix.base.utils.StringUtils.quote(password);
				}
			}
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);

			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else if (security.equals(SECURITY_PSK)) {
			config.wepKeys[0] = null;

			if (!TextUtils.isEmpty(password)) {

				// Only a 64-character hex string is stored raw as the key. Any other password is
				// quoted and treated as a passphrase.
				if (password.length() == 64 && com.dravilix.base.utils.StringUtils.isHexString(password)) {// Hex
					// string
					// should
					// be
					// kept
					// as
					// is
					config.preSharedKey = password;
				} else {
					config.preSharedKey = com.dravilix.base.utils.StringUtils.quote(password);
				}
			}

			config.status = WifiConfiguration.Status.ENABLED;
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);// WPA2
			config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);// WPA1
		} else if (security.equals(SECURITY_EAP)) {
			// Sets WPA_EAP and IEEE8021X key management.
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);

			if (!TextUtils.isEmpty(password)) {
			}
		} else if (security.equals(SECURITY_OPEN)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
	}

	class ScanResultReceiver extends BroadcastReceiver {

		/**
		 * Ignores other actions and does nothing while no listener is set. The results are fetched
		 * fresh from WifiManager rather than read from the intent.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 监听wifi扫描结果
			if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) && scanResultListener != null) {
				// 获取扫描结果集。
				List<ScanResult> results = wifiManager.getScanResults();
				scanResultListener.onScanResults(results);
			}
		}
	}
}
