package com.welnolio.unitevideo.App.constants;

/**
 * The server's address is a setting: the Java system property "unitevideo.server" where set,
 * else a local default. defaultValue is the channel, set from the manifest at start.
 */
public class ServerConfig {
    public static final String serverUrlProperty = "unitevideo.server";
    public static final String defaultServerUrl = "http://127.0.0.1:8080";

    public static String defaultValue = ChannelNames.qqChannel;

    public static String getServerUrl() {
        String url = System.getProperty(serverUrlProperty);
        if (url == null || url.trim().length() == 0) {
            return defaultServerUrl;
        }
        url = url.trim();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
