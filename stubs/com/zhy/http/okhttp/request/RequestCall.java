// Stand-in for okhttputils' RequestCall: a built request, ready to run on the installed client.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;

public class RequestCall {
    private final OkHttpRequestBuilder builder;
    private Call call;

    public RequestCall(OkHttpRequestBuilder builder) {
        this.builder = builder;
    }

    public int getId() {
        return builder.getId();
    }

    public Call buildCall(Callback callback) {
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(builder.buildRequest(callback));
        return call;
    }

    public Call getCall() {
        return call;
    }

    /**
     * Runs asynchronously; the outcome reaches callback on the main looper.
     */
    public void execute(Callback callback) {
        buildCall(callback);
        OkHttpUtils.getInstance().execute(this, callback);
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
