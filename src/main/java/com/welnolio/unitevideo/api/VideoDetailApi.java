package com.welnolio.unitevideo.api;

/**
 * VideoDetailApi module: each method is one request to the server path "VideoDetailApi/<method>" (see BaseApi).
 */
public class VideoDetailApi extends BaseApi {
    public int requestFilmInfo(int busiId, String fileId, int retryTime, String retryHost) {
        return post(busiId, "requestFilmInfo", "fileId", fileId, "retryTime", retryTime, "retryHost", retryHost);
    }

    public int requestWemediaDetail(int busiId, String fileId, int retryTime, String retryHost) {
        return post(busiId, "requestWemediaDetail", "fileId", fileId, "retryTime", retryTime, "retryHost", retryHost);
    }
}
