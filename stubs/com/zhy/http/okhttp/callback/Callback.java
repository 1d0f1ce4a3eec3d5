// Stand-in for okhttputils' Callback (this fork: error code instead of exception, untyped result): what a request hands its outcome to, on the main looper.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback {
    /**
     * progress runs from 0 to 1 of total bytes.
     */
    public void inProgress(float progress, long total, int id) {
    }

    /**
     * Runs on okhttp's thread; its result goes to onResponse.
     */
    public abstract Object parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * errId is one of com.zhy.http.okhttp.ErrConst; errResponse is the body of an HTTP error reply.
     */
    public abstract void onError(Call call, int errId, String errResponse, int id);

    public abstract void onResponse(Object response, int id);
}
