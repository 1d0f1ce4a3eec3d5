// Stand-in for okhttputils' PostStringBuilder: a POST whose body is one string (JSON by default).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;
    private MediaType mediaType = MediaType.get("application/json; charset=utf-8");

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public Request buildRequest(Callback callback) {
        // A null content goes out as an empty body, whereas okhttputils throws
        // IllegalArgumentException for it.
        return newRequestBuilder().post(RequestBody.create(mediaType, content == null ? "" : content)).build();
    }
}
