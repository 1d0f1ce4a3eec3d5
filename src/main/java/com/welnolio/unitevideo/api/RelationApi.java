/*
 * Sends the follow and fan requests through BaseApi.post, each value under the field name in the
 * string before it.
 */
package com.welnolio.unitevideo.api;

/**
 * RelationApi module: each method is one request to the server path "RelationApi/<method>" (see BaseApi).
 */
public class RelationApi extends BaseApi {
    /**
     * The two booleans go out as isFollow and isFans, beside the userId.
     */
    public int getRelationCount(int busiId, String userId, boolean isFollow, boolean isFans) {
        return post(busiId, "getRelationCount", "userId", userId, "isFollow", isFollow, "isFans", isFans);
    }

    /**
     * Pages by a preId string and pageSize rather than a page number. loginUserId is sent beside
     * userId, the user whose fans are listed.
     */
    public int getFansList(int busiId, String userId, String preId, int pageSize, String loginUserId) {
        return post(busiId, "getFansList", "userId", userId, "preId", preId, "pageSize", pageSize, "loginUserId", loginUserId);
    }

    /**
     * Takes the same fields in the same order as getFansList.
     */
    public int getFollowList(int busiId, String userId, String preId, int pageSize, String loginUserId) {
        return post(busiId, "getFollowList", "userId", userId, "preId", preId, "pageSize", pageSize, "loginUserId", loginUserId);
    }

    public int follow(int busiId, String userId) {
        return post(busiId, "follow", "userId", userId);
    }

    public int unfollow(int busiId, String userId) {
        return post(busiId, "unfollow", "userId", userId);
    }

    public int getFollowStatus(int busiId, String userId) {
        return post(busiId, "getFollowStatus", "userId", userId);
    }
}
