package com.welnolio.unitevideo.api;

/**
 * FeaturedApi module: each method is one request to the server path "FeaturedApi/<method>" (see BaseApi).
 */
public class FeaturedApi extends BaseApi {
    public int getFeaturedTop3(int busiId, String ver) {
        return post(busiId, "getFeaturedTop3", "ver", ver);
    }

    public int getFeaturedList(int busiId, String version, int pageNum, int pageSize) {
        return post(busiId, "getFeaturedList", "version", version, "pageNum", pageNum, "pageSize", pageSize);
    }
}
