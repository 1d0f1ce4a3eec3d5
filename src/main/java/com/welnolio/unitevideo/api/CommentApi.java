/*
 * Sends comment requests to the CommentApi path through BaseApi.post. Each call returns 2048 once
 * sent, and the reply reaches the callback under the busi id.
 */
package com.welnolio.unitevideo.api;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CommentApi module: each method is one request to the server path "CommentApi/<method>" (see BaseApi).
 */
public class CommentApi extends BaseApi {
    public int addComment(int busiId, JSONArray keys, JSONObject datas, int resType, int resId) {
        // keys and datas pass through toJsonValue unchanged and go as their JSON text, e.g. a
        // JSONArray of "a" and "b" is sent as ["a","b"].
        return post(busiId, "addComment", "keys", keys, "datas", datas, "resType", resType, "resId", resId);
    }

    public int deleteComment(int busiId, int shortCommentId) {
        return post(busiId, "deleteComment", "shortCommentId", shortCommentId);
    }

    public int editComment(int busiId, int shortCommentId, String comment, String userWorks, String resUrls) {
        return post(busiId, "editComment", "shortCommentId", shortCommentId, "comment", comment, "userWorks", userWorks, "resUrls", resUrls);
    }

    public int getCommentDetail(int busiId, String shortCommentId) {
        return post(busiId, "getCommentDetail", "shortCommentId", shortCommentId);
    }

    /**
     * busiId is the third argument here, after the paging values, unlike the methods above;
     * swapped values still compile because all of them are int.
     */
    public int listComments(int pageNum, int pageSize, int busiId, int resType, int resId) {
        return post(busiId, "listComments", "pageNum", pageNum, "pageSize", pageSize, "resType", resType, "resId", resId);
    }

    public int listCommentDimensions(String dimensions, int busiId, int resType, int resId) {
        // A null dimensions string leaves that field out, so only resType and resId are sent.
        return post(busiId, "listCommentDimensions", "dimensions", dimensions, "resType", resType, "resId", resId);
    }

    public int listMixedComments(int pageNum, int pageSize, int busiId, int resType, int resId, int isHot) {
        return post(busiId, "listMixedComments", "pageNum", pageNum, "pageSize", pageSize, "resType", resType, "resId", resId, "isHot", isHot);
    }
}
