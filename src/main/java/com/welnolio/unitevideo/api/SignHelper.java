/*
 * Gathers the same X-YF fields as the header builder, without Referer, as request parameters,
 * mapping each key to a one-element list of values. A fresh instance comes from getInstance, and a
 * preset fills in app id, token, request id, platform, version and channel. addCommonParams then
 * adds the device id and, when one is set, the user id.
 */
package com.welnolio.unitevideo.api;

import com.welnolio.unitevideo.App.constants.ServerConfig;
import com.welnolio.unitevideo.util.UuidUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SignHelper {
    public static String tag = "SIGN_HELP";
    public static SignHelper getInstance() {
        synchronized (tag) {
            return new SignHelper();
        }
    }
    /**
     * Shared across all instances; addCommonParams reads it whenever a preset runs.
     */
    private static String userId = "";

    public static void setUserId(String userId) {
        SignHelper.userId = userId;
    }

    HashMap<String, ArrayList<String>> params = new HashMap<>();

    private SignHelper() {
    }

    public HashMap<String, ArrayList<String>> getParams() { return params; }

    /**
     * Each call puts a new single-value list, so repeating a key replaces its value instead of
     * appending to it.
     */
    public SignHelper addParam(String key, String value) {
        ArrayList<String> values = new ArrayList<>();
        values.add(value);
        params.put(key, values);
        return this;
    }

    public SignHelper withGuestParams(long curTime) {
        addParam("X-YF-AppId", "account_v2");
        addParam("X-YF-Token", "NONE");
        addParam("X-YF-rid", curTime + "");
        addParam("X-YF-Platform", "android");
        addParam("X-YF-Version", "1.5.19");
        addParam("X-YF-Channel", ServerConfig.defaultValue);

        addCommonParams();

        return this;
    }

    public SignHelper withAppId(String appId, long curTime) {
        addParam("X-YF-AppId", appId);
        addParam("X-YF-Token", "NONE");
        // Here the request id is the bare time, e.g. 1000 gives "1000"; withToken puts the token
        // in front of it.
        addParam("X-YF-rid", curTime + "");
        addParam("X-YF-Platform", "android");
        addParam("X-YF-Version", "1.5.19");
        addParam("X-YF-Channel", ServerConfig.defaultValue);

        addCommonParams();

        return this;
    }

    public SignHelper withToken(String appid, String token, long curTime) {
        addParam("X-YF-AppId", appid);
        addParam("X-YF-Token", token);
        addParam("X-YF-rid", token + curTime);
        addParam("X-YF-Platform", "android");
        addParam("X-YF-Version", "1.5.19");
        addParam("X-YF-Channel", ServerConfig.defaultValue);

        addCommonParams();

        return this;
    }

    private void addCommonParams() {
        // The user id is added only when it is non-null, non-empty and not "0".
        if(userId != null && !userId.isEmpty() && !userId.equals("0")) {
            addParam("X-YF-Uid", userId);
        }
        addParam("X-YF-DevId", UuidUtil.getUuid());
    }
}
