/*
 * Wraps the like requests: each method hands BaseApi.post its busi id, the method name and its
 * arguments as name/value pairs, and returns what post returns. The string before each value is
 * the field name sent, so renaming a Java parameter changes nothing on the wire. Adding, removing
 * and counting a like all name the resource by the pair type and res_id.
 */
package com.welnolio.unitevideo.api;

import java.util.List;

/**
 * LikeApi module: each method is one request to the server path "LikeApi/<method>" (see BaseApi).
 */
public class LikeApi extends BaseApi {
    public int addLike(int busiId, int type, String res_id) {
        return post(busiId, "addLike", "type", type, "res_id", res_id);
    }

    public int getSelfLikeStatus(int busiId, String queryList) {
        return post(busiId, "getSelfLikeStatus", "queryList", queryList);
    }

    public int removeLike(int busiId, int type, String res_id) {
        return post(busiId, "removeLike", "type", type, "res_id", res_id);
    }

    public int getLikeCount(int busiId, int type, String res_id) {
        return post(busiId, "getLikeCount", "type", type, "res_id", res_id);
    }

    /**
     * Unlike getSelfLikeStatus, which takes one prebuilt queryList string, this sends a List of
     * ids as the res_ids value, together with the user to ask about.
     */
    public int getLikeStatus(int busiId, String user_id, int type, List<String> res_ids) {
        return post(busiId, "getLikeStatus", "user_id", user_id, "type", type, "res_ids", res_ids);
    }

    public int getSelfLikeList(int busiId, int page, int pre_id) {
        return post(busiId, "getSelfLikeList", "page", page, "pre_id", pre_id);
    }
}
