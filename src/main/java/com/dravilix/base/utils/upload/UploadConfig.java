package com.dravilix.base.utils.upload;

import android.content.Context;

import com.dravilix.base.utils.network.NetworkType;
import com.dravilix.base.utils.network.NetworkUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Builds upload URLs and checks the network an upload is allowed on.
 */
public class UploadConfig {
	public static final String NETWORK_ALL = "ALL";

	/** key=value pairs joined by '&', values URL-encoded in charset, keys sorted when asked. */
	public static String buildQueryString(Map<String, String> params, String charset, boolean sorted) {
		if (params == null || params.isEmpty()) {
			return "";
		}
		List<String> keys = new ArrayList<String>(params.keySet());
		if (sorted) {
			Collections.sort(keys);
		}
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			String value = params.get(key);
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(key).append('=');
			if (value != null) {
				try {
					sb.append(URLEncoder.encode(value, charset));
				} catch (Exception e) {
					sb.append(value);
				}
			}
		}
		return sb.toString();
	}

	/** Adds query to url; replace drops a query the url already has. */
	public static String appendQuery(String url, String query, boolean replace) {
		if (query == null || query.length() == 0) {
			return url;
		}
		int q = url.indexOf('?');
		if (q >= 0 && replace) {
			url = url.substring(0, q);
			q = -1;
		}
		if (q < 0) {
			return url + "?" + query;
		}
		return url.endsWith("?") || url.endsWith("&") ? url + query : url + "&" + query;
	}

	public static String buildUrl(String host, Map<String, String> params, boolean sorted) {
		return appendQuery(host, buildQueryString(params, "utf-8", sorted), false);
	}

	/**
	 * allowedNetwork is empty or "ALL" for any connected network, else network type names
	 * (WIFI, 2G, 3G, 4G) separated by commas.
	 */
	public static boolean isNetworkAllowed(Context context, String allowedNetwork) {
		NetworkType type = NetworkUtils.getNetworkType(context);
		if (type == NetworkType.NETWORK_NULL) {
			return false;
		}
		if (allowedNetwork == null || allowedNetwork.length() == 0 || NETWORK_ALL.equalsIgnoreCase(allowedNetwork)) {
			return true;
		}
		for (String name : allowedNetwork.split(",")) {
			if (name.trim().equalsIgnoreCase(type.toString())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNetworkMatched(Context context, String allowedNetwork) {
		return isNetworkAllowed(context, allowedNetwork);
	}
}
