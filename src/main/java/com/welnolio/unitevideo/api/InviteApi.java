package com.welnolio.unitevideo.api;

/**
 * InviteApi module: each method is one request to the server path "InviteApi/<method>" (see BaseApi).
 */
public class InviteApi extends BaseApi {
    public int loadConfig(int busiId) {
        return post(busiId, "loadConfig");
    }

    public int checkInviteCode(int busiId, String dev_id, String code) {
        return post(busiId, "checkInviteCode", "dev_id", dev_id, "code", code);
    }
}
