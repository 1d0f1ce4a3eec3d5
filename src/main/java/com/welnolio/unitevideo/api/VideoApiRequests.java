/*
 * Sends timeline, article and video list requests through BaseApi.post, each value under the field
 * name in the string before it. The list calls page in different ways: by pre_tlid, by priority
 * with limit, or by page with limit. Several also send a long version.
 */
package com.welnolio.unitevideo.api;

/**
 * VideoApiRequests module: each method is one request to the server path "VideoApiRequests/<method>" (see BaseApi).
 */
public class VideoApiRequests extends BaseApi {
    /**
     * pagesize is a String here, and goes out under that lower-case name.
     */
    public int listOwnerTimeline(int busiId, String pre_tlid, String pagesize) {
        return post(busiId, "listOwnerTimeline", "pre_tlid", pre_tlid, "pagesize", pagesize);
    }

    /**
     * Same as listOwnerTimeline, plus the userid of the timeline to list.
     */
    public int listGuestTimeline(int busiId, String userid, String pre_tlid, String pagesize) {
        return post(busiId, "listGuestTimeline", "userid", userid, "pre_tlid", pre_tlid, "pagesize", pagesize);
    }

    /**
     * priority is a String in this call.
     */
    public int listSelfArticles(int busiId, String priority, int limit, long version) {
        return post(busiId, "listSelfArticles", "priority", priority, "limit", limit, "version", version);
    }

    /**
     * film_id, page and limit are all Strings here, while listRelationVideos sends page and limit
     * as ints.
     */
    public int listVideosByFilm(int busiId, String film_id, String page, String limit, long version) {
        return post(busiId, "listVideosByFilm", "film_id", film_id, "page", page, "limit", limit, "version", version);
    }

    public int deleteVideo(int busiId, String wid) {
        return post(busiId, "deleteVideo", "wid", wid);
    }

    /**
     * priority is a String here, and no limit is sent.
     */
    public int listDiscover(int busiId, String priority, long version) {
        return post(busiId, "listDiscover", "priority", priority, "version", version);
    }

    public int fetchVideoInfo(int busiId, String wid, long version) {
        return post(busiId, "fetchVideoInfo", "wid", wid, "version", version);
    }

    public int listRelationVideos(int busiId, String wid, int page, int limit) {
        return post(busiId, "listRelationVideos", "wid", wid, "page", page, "limit", limit);
    }

    /**
     * priority is an int here, while listSelfArticles and listDiscover send it as a String.
     */
    public int listRecommendedVideos(int busiId, int priority, int limit, long version) {
        return post(busiId, "listRecommendedVideos", "priority", priority, "limit", limit, "version", version);
    }

    public int listSelfVideos(int busiId, int priority, int limit, long version) {
        return post(busiId, "listSelfVideos", "priority", priority, "limit", limit, "version", version);
    }
}
