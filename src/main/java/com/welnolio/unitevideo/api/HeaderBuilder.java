/*
 * Collects HTTP request headers in a map through chained calls, starting from a fresh builder
 * returned by getInstance. One of three presets then fills the fields; the presets differ only in
 * app id, token and request id. Each preset ends by adding the device id and, when one has been
 * set through the shared static setter, the user id.
 */
package com.welnolio.unitevideo.api;

import com.welnolio.unitevideo.App.constants.ServerConfig;
import com.welnolio.unitevideo.util.UuidUtil;

import java.util.HashMap;
import java.util.Map;

public class HeaderBuilder {
    public static String tag = "OKHTTP_HELP";
    /**
     * Returns a new builder on every call, so headers never carry over from one request to the
     * next.
     */
    public static HeaderBuilder getInstance() {
        synchronized (tag) {
            return new HeaderBuilder();
        }
    }
    /**
     * Static, so one value is shared by all builders; it is read when a preset runs, so set it
     * before building headers.
     */
    private static String userId = "";

    public static void setUserId(String userId) {
        HeaderBuilder.userId = userId;
    }

    Map<String, String> headers = new HashMap<>();

    private HeaderBuilder() {
    }

    public Map<String, String> getHeaders() { return headers; }

    /**
     * HashMap put replaces any earlier value, so calling this after a preset overrides whatever
     * header the preset set.
     */
    public HeaderBuilder addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public HeaderBuilder withGuestHeaders(long curTime) {
        addHeader("X-YF-AppId", "account_v2");
        addHeader("X-YF-Token", "NONE");
        addHeader("X-YF-rid", curTime + "");
        addHeader("X-YF-Platform", "android");
        addHeader("X-YF-Version", "1.5.19");
        addHeader("X-YF-Channel", ServerConfig.defaultValue);
        addHeader("Referer","http://android.videoapp.example");

        addCommonHeaders();

        return this;
    }

    public HeaderBuilder withAppId(String appId, long curTime) {
        addHeader("X-YF-AppId", appId);
        addHeader("X-YF-Token", "NONE");
        addHeader("X-YF-rid", curTime + "");
        addHeader("X-YF-Platform", "android");
        addHeader("X-YF-Version", "1.5.19");
        addHeader("X-YF-Channel", ServerConfig.defaultValue);
        addHeader("Referer","http://android.videoapp.example");

        addCommonHeaders();

        return this;
    }

    public HeaderBuilder withToken(String appid, String token, long curTime) {
        addHeader("X-YF-AppId", appid);
        addHeader("X-YF-Token", token);
        // The request id joins token and time with no separator, e.g. token "abc" and time 1000
        // give "abc1000".
        addHeader("X-YF-rid", token + curTime);
        addHeader("X-YF-Platform", "android");
        addHeader("X-YF-Version", "1.5.19");
        addHeader("X-YF-Channel", ServerConfig.defaultValue);
        addHeader("Referer","http://android.videoapp.example");

        addCommonHeaders();

        return this;
    }

    private void addCommonHeaders() {
        // The Uid header is left out when the user id is null, empty or "0".
        if(userId != null && !userId.isEmpty() && !userId.equals("0")) {
            addHeader("X-YF-Uid", userId);
        }
        String uuid = UuidUtil.getUuid();
        // A missing device id is sent as an empty header value instead of null.
        if (uuid == null) {
            uuid = "";
        }
        addHeader("X-YF-DevId", uuid);
    }
}
