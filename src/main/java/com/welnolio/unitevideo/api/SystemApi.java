/*
 * Sends the system requests through BaseApi.post, each value under the field name in the string
 * before it. Four of the calls send only the method name.
 */
package com.welnolio.unitevideo.api;

/**
 * SystemApi module: each method is one request to the server path "SystemApi/<method>" (see BaseApi).
 */
public class SystemApi extends BaseApi {
    /**
     * The device fields go out under the names as written, including vender.
     */
    public int checkUpgrade(int busiId, String os_ver, String channel, String vender, String model) {
        return post(busiId, "checkUpgrade", "os_ver", os_ver, "channel", channel, "vender", vender, "model", model);
    }

    public int getAccountConfig(int busiId) {
        return post(busiId, "getAccountConfig");
    }

    public int getApiConfig(int busiId) {
        return post(busiId, "getApiConfig");
    }

    public int getIntroViewConfig(int busiId) {
        return post(busiId, "getIntroViewConfig");
    }

    public int getDownloadConfig(int busiId) {
        return post(busiId, "getDownloadConfig");
    }

    /**
     * The caller's randomKey is the only field sent.
     */
    public int getKeys(int busiId, String randomKey) {
        return post(busiId, "getKeys", "randomKey", randomKey);
    }
}
