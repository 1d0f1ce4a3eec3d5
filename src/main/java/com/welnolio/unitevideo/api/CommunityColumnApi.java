package com.welnolio.unitevideo.api;

/**
 * CommunityColumnApi module: each method is one request to the server path "CommunityColumnApi/<method>" (see BaseApi).
 */
public class CommunityColumnApi extends BaseApi {
    public int getColumnList(int busiId, String ver, int priority, int pageSize) {
        return post(busiId, "getColumnList", "ver", ver, "priority", priority, "pageSize", pageSize);
    }
}
