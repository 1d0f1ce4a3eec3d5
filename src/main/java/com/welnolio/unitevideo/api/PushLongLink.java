package com.welnolio.unitevideo.api;

/**
 * PushLongLink module: each method is one request to the server path "PushLongLink/<method>" (see BaseApi).
 */
public class PushLongLink extends BaseApi {
    /**
     * The long link has no channel of its own before connect: each call is a request to the server.
     */
    public void start2() {
    }

    public int connect(int busiId, String userId) {
        return post(busiId, "connect", "userId", userId);
    }

    public int disconnect(int busiId) {
        return post(busiId, "disconnect");
    }

    public int notifyRead(int busiId, int pushId, int pushType, int msgId) {
        return post(busiId, "notifyRead", "pushId", pushId, "pushType", pushType, "msgId", msgId);
    }
}
