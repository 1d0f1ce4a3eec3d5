// Stand-in for okhttputils' GetBuilder: a GET with its params added to the url's query.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.callback.Callback;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    protected Map<String, String> params;

    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public GetBuilder addParams(String key, String val) {
        if (params == null) {
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public Request buildRequest(Callback callback) {
        if (params != null && !params.isEmpty()) {
            // HttpUrl.get throws IllegalArgumentException on a url that is not http or https;
            // okhttputils appends the query with Android's Uri.Builder instead.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            url = urlBuilder.build().toString();
        }
        return newRequestBuilder().get().build();
    }
}
