package com.welnolio.unitevideo.api;

import java.util.List;

/**
 * AskApi module: each method is one request to the server path "AskApi/<method>" (see BaseApi).
 */
public class AskApi extends BaseApi {
    public int requestAsk(int busiId, int type, String res_id) {
        return post(busiId, "requestAsk", "type", type, "res_id", res_id);
    }

    public int requestCancelAsk(int busiId, int type, String res_id) {
        return post(busiId, "requestCancelAsk", "type", type, "res_id", res_id);
    }

    public int queryAskStatus(int busiId, String user_id, int type, List<String> res_ids) {
        return post(busiId, "queryAskStatus", "user_id", user_id, "type", type, "res_ids", res_ids);
    }
}
