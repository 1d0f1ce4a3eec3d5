/*
 * Sends comment count, publish, listing and delete requests to the CommentApi2 path through
 * BaseApi.post, each returning 2048 once sent. Int arguments always go as decimal text, while a
 * null String argument drops its form field.
 */
package com.welnolio.unitevideo.api;

/**
 * CommentApi2 module: each method is one request to the server path "CommentApi2/<method>" (see BaseApi).
 */
public class CommentApi2 extends BaseApi {
    public int queryCommentCount(int busiId, int type, String res_id) {
        return post(busiId, "queryCommentCount", "type", type, "res_id", res_id);
    }

    public int publishComment(int busiId, int type, String res_id, String comment, String ref_cid) {
        // A null ref_cid leaves that field out, so the request carries only type, res_id and
        // comment.
        return post(busiId, "publishComment", "type", type, "res_id", res_id, "comment", comment, "ref_cid", ref_cid);
    }

    public int getNewestComments(int busiId, int type, String res_id, String pre_id, int page_size) {
        // Pages by pre_id; a null pre_id drops the field, while page_size is always sent.
        return post(busiId, "getNewestComments", "type", type, "res_id", res_id, "pre_id", pre_id, "page_size", page_size);
    }

    public int getNewestCommentsEx(int busiId, int type, String res_id, int page) {
        // Pages by page number rather than by pre_id.
        return post(busiId, "getNewestCommentsEx", "type", type, "res_id", res_id, "page", page);
    }

    public int deleteComment(int busiId, int type, String resId, String commentId) {
        // Uses the field names resId and commentId, not res_id as publishComment does; form field
        // names are taken verbatim from these literals.
        return post(busiId, "deleteComment", "type", type, "resId", resId, "commentId", commentId);
    }

    public int getProComments(int busiId, String fid) {
        return post(busiId, "getProComments", "fid", fid);
    }

    public int getHotComments(int busiId, int type, String resId, String platform, String version) {
        // A null platform or version drops only that field; type is always sent.
        return post(busiId, "getHotComments", "type", type, "resId", resId, "platform", platform, "version", version);
    }

    public int getFollowsUserComments(int busiId, int type, String res_id, int page, int page_size) {
        return post(busiId, "getFollowsUserComments", "type", type, "res_id", res_id, "page", page, "page_size", page_size);
    }

    public int getFollowsComments(int busiId, int type, String resId, String pre_id, int page_size) {
        return post(busiId, "getFollowsComments", "type", type, "resId", resId, "pre_id", pre_id, "page_size", page_size);
    }

    public int getDanmuComments(int busiId, int type, String resId, int page, int page_size) {
        return post(busiId, "getDanmuComments", "type", type, "resId", resId, "page", page, "page_size", page_size);
    }
}
