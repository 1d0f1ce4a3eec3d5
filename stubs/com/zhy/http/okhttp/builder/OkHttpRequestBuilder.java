// Stand-in for okhttputils' OkHttpRequestBuilder: the url, headers, tag and id shared by every request builder.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected int id;

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    public T addHeader(String key, String val) {
        if (headers == null) {
            headers = new LinkedHashMap<String, String>();
        }
        headers.put(key, val);
        return (T) this;
    }

    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    public int getId() {
        return id;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /**
     * The okhttp request; callback receives upload progress where the body reports it.
     */
    public abstract Request buildRequest(Callback callback);

    protected Request.Builder newRequestBuilder() {
        // A null url fails only here, when execute builds the call, with okhttp's
        // NullPointerException; okhttputils rejects it earlier, at build(), with
        // IllegalArgumentException.
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            builder.headers(Headers.of(headers));
        }
        return builder;
    }
}
