/*
 * Sends message requests through BaseApi.post, each argument under the name in the string before
 * it. Both list calls page by startPage and pageSize; getMessageRecordList also sends sid and id.
 */
package com.welnolio.unitevideo.api;

/**
 * MessageApi module: each method is one request to the server path "MessageApi/<method>" (see BaseApi).
 */
public class MessageApi extends BaseApi {
    public int getMessageList(int busiId, int startPage, int pageSize) {
        return post(busiId, "getMessageList", "startPage", startPage, "pageSize", pageSize);
    }

    public int getMessageRecordList(int busiId, int startPage, int pageSize, int sid, int id) {
        return post(busiId, "getMessageRecordList", "startPage", startPage, "pageSize", pageSize, "sid", sid, "id", id);
    }

    public int sendMessage(int busiId, String title, String content, int rid, int type) {
        return post(busiId, "sendMessage", "title", title, "content", content, "rid", rid, "type", type);
    }

    /**
     * Only rid is sent, so the request names a message by rid alone.
     */
    public int markMessageRead(int busiId, int rid) {
        return post(busiId, "markMessageRead", "rid", rid);
    }
}
