/*
 * Sends the video and film requests through BaseApi.post, each value under the field name in the
 * string before it, and returns what post returns. The calls page in two ways: by a page number,
 * or by a pre_id string with a page size. Many index and block calls also send a long version.
 * getUserCommentCount and getFavoriteLikeCount send only the method name.
 */
package com.welnolio.unitevideo.api;

import java.util.List;

/**
 * VideoApi module: each method is one request to the server path "VideoApi/<method>" (see BaseApi).
 */
public class VideoApi extends BaseApi {
    public int reportUpdateRecord(int busiId, int type) {
        return post(busiId, "reportUpdateRecord", "type", type);
    }

    public int getUserCommentCount(int busiId) {
        return post(busiId, "getUserCommentCount");
    }

    /**
     * Pages by the pre_id string and page_size, with no page number.
     */
    public int getUserCommentList(int busiId, String pre_id, int page_size) {
        return post(busiId, "getUserCommentList", "pre_id", pre_id, "page_size", page_size);
    }

    public int getFavoriteLikeCount(int busiId) {
        return post(busiId, "getFavoriteLikeCount");
    }

    public int getFavoriteLikeList(int busiId, String pre_id, int page_size) {
        return post(busiId, "getFavoriteLikeList", "pre_id", pre_id, "page_size", page_size);
    }

    /**
     * type is a String in this call, while most other calls here send an int type.
     */
    public int getManifest(int busiId, String type, long version) {
        return post(busiId, "getManifest", "type", type, "version", version);
    }

    /**
     * Film and TV index lists take the same page and version fields.
     */
    public int getFilmIndexList(int busiId, int page, long version) {
        return post(busiId, "getFilmIndexList", "page", page, "version", version);
    }

    public int getTvIndexList(int busiId, int page, long version) {
        return post(busiId, "getTvIndexList", "page", page, "version", version);
    }

    /**
     * This is the only call here that sends its page size under the name pageSize rather than
     * page_size.
     */
    public int getNewsflashList(int busiId, String pre_id, int pageSize) {
        return post(busiId, "getNewsflashList", "pre_id", pre_id, "pageSize", pageSize);
    }

    /**
     * The resource id goes out as rId, a String, paired with an int type.
     */
    public int checkOriginalPermission(int busiId, int type, String rId) {
        return post(busiId, "checkOriginalPermission", "type", type, "rId", rId);
    }

    public int getSpcolumnList(int busiId, int page) {
        return post(busiId, "getSpcolumnList", "page", page);
    }

    /**
     * Sends only pre_id, and no page size.
     */
    public int getSpcolumnDetail(int busiId, String pre_id) {
        return post(busiId, "getSpcolumnDetail", "pre_id", pre_id);
    }

    /**
     * Uses page and page_size, together with the resource given by res_type and res_id.
     */
    public int getSpcolumnListByRes(int busiId, int res_type, String res_id, int page, int page_size) {
        return post(busiId, "getSpcolumnListByRes", "res_type", res_type, "res_id", res_id, "page", page, "page_size", page_size);
    }

    /**
     * queryList is one prebuilt string, not a List.
     */
    public int getUserWorkCount(int busiId, String queryList) {
        return post(busiId, "getUserWorkCount", "queryList", queryList);
    }

    /**
     * Two sizes are sent: page_size and res_page_size, the second under its own name. priority,
     * category and version go with them.
     */
    public int getBlockList(int busiId, int type, int priority, int page_size, int res_page_size, int category, long version) {
        return post(busiId, "getBlockList", "type", type, "priority", priority, "page_size", page_size, "res_page_size", res_page_size, "category", category, "version", version);
    }

    public int getRecIndexBlocks(int busiId, long version) {
        return post(busiId, "getRecIndexBlocks", "version", version);
    }

    /**
     * block_id is a String, paged by page and page_size.
     */
    public int getBlockResInfoList(int busiId, String block_id, int page, int page_size) {
        return post(busiId, "getBlockResInfoList", "block_id", block_id, "page", page, "page_size", page_size);
    }

    public int getIndexBlocks(int busiId, int type, int category, long version) {
        return post(busiId, "getIndexBlocks", "type", type, "category", category, "version", version);
    }

    public int getAds(int busiId, String ad_name) {
        return post(busiId, "getAds", "ad_name", ad_name);
    }

    public int getViewedStatusCount(int busiId, int type, String resId) {
        return post(busiId, "getViewedStatusCount", "type", type, "resId", resId);
    }

    /**
     * The ids go as a List under resIds, for the user named by userId.
     */
    public int getViewedStatus(int busiId, String userId, int type, List<String> resIds) {
        return post(busiId, "getViewedStatus", "userId", userId, "type", type, "resIds", resIds);
    }

    /**
     * Sends both flags, viewed and wanttosee, in one request, together with targetType beside
     * type.
     */
    public int setViewedStatus(int busiId, int type, String resId, boolean viewed, boolean wanttosee, int targetType) {
        return post(busiId, "setViewedStatus", "type", type, "resId", resId, "viewed", viewed, "wanttosee", wanttosee, "targetType", targetType);
    }

    /**
     * res_id is an int here, while the other calls in this class send resource ids as Strings.
     */
    public int reportShare(int busiId, int type, int res_id, String share_platform, String share_url) {
        return post(busiId, "reportShare", "type", type, "res_id", res_id, "share_platform", share_platform, "share_url", share_url);
    }
}
