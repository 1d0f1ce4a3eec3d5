package com.welnolio.unitevideo.api;

/**
 * FeedbackApi module: each method is one request to the server path "FeedbackApi/<method>" (see BaseApi).
 */
public class FeedbackApi extends BaseApi {
    public int addComplaint(int busiId, String res_id, int type, String comment) {
        return post(busiId, "addComplaint", "res_id", res_id, "type", type, "comment", comment);
    }

    public int addFeedback(int busiId, String content, String contact, String app_version, String os_version, String vender, String model) {
        return post(busiId, "addFeedback", "content", content, "contact", contact, "app_version", app_version, "os_version", os_version, "vender", vender, "model", model);
    }
}
