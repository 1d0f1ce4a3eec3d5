/*
 * Sends discussion list, search, detail, add and delete requests to the DiscussApi path through
 * BaseApi.post, each returning 2048 once sent with the reply going to the callback under the busi
 * id.
 */
package com.welnolio.unitevideo.api;

/**
 * DiscussApi module: each method is one request to the server path "DiscussApi/<method>" (see BaseApi).
 */
public class DiscussApi extends BaseApi {
    public int getDiscussList(int busiId, String film_id, int page_size, int page, int hot) {
        return post(busiId, "getDiscussList", "film_id", film_id, "page_size", page_size, "page", page, "hot", hot);
    }

    public int searchDiscuss(int busiId, String key_words, String fid, int page_size) {
        return post(busiId, "searchDiscuss", "key_words", key_words, "fid", fid, "page_size", page_size);
    }

    public int getDiscussInfo(int busiId, String id) {
        return post(busiId, "getDiscussInfo", "id", id);
    }

    public int addDiscuss(int busiId, String film_id, String user_id, String title, String content, int user_type) {
        // user_id is sent as given, beside the headers, which carry the login token when one is
        // set; a null title or content drops that field.
        return post(busiId, "addDiscuss", "film_id", film_id, "user_id", user_id, "title", title, "content", content, "user_type", user_type);
    }

    public int deleteDiscuss(int busiId, String id) {
        return post(busiId, "deleteDiscuss", "id", id);
    }

    public int getRecommendDiscussList(int busiId, int priority, int page_size, String version) {
        return post(busiId, "getRecommendDiscussList", "priority", priority, "page_size", page_size, "version", version);
    }
}
