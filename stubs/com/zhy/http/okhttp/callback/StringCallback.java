// Stand-in for okhttputils' StringCallback: hands the reply body on as a String.
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }
}
