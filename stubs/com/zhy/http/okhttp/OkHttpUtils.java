// Stand-in for okhttputils (com.zhy.http.okhttp, this fork's API): runs the requests on okhttp3's dispatcher and hands results to the callback on the main looper.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkHttpUtils {
    private static OkHttpUtils instance;
    private OkHttpClient okHttpClient;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient != null ? okHttpClient : new OkHttpClient();
    }

    /**
     * Installs the client every later request runs on.
     */
    public static synchronized OkHttpUtils initClient(OkHttpClient okHttpClient) {
        // In this stub, a later call with a non-null client replaces the client that every later
        // request runs on. The okhttputils initClient is different: it keeps the client from the
        // first call and ignores any client passed after that.
        if (instance == null) {
            instance = new OkHttpUtils(okHttpClient);
        } else if (okHttpClient != null) {
            instance.okHttpClient = okHttpClient;
        }
        return instance;
    }

    public static synchronized OkHttpUtils getInstance() {
        return initClient(null);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public void execute(final RequestCall requestCall, final Callback callback) {
        final int id = requestCall.getId();
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResult(call, call.isCanceled() ? ErrConst.OKHTTP_NET_IO_RESPONSE_CANCLE : errorOf(e), null, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendFailResult(call, ErrConst.OKHTTP_NET_IO_RESPONSE_CANCLE, null, callback, id);
                    } else if (!response.isSuccessful()) {
                        sendFailResult(call, errorOf(response.code()), response.body().string(), callback, id);
                    } else {
                        sendSuccessResult(callback.parseNetworkResponse(response, id), callback, id);
                    }
                } catch (IOException e) {
                    sendFailResult(call, errorOf(e), null, callback, id);
                } catch (Exception e) {
                    sendFailResult(call, ErrConst.OKHTTP_NET_RESPONSE_PARASE_ERROR, null, callback, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Runs r on the main looper, where every callback method is called.
     */
    public static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private void sendFailResult(final Call call, final int errId, final String errResponse, final Callback callback, final int id) {
        if (callback == null) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, errId, errResponse, id);
            }
        });
    }

    private void sendSuccessResult(final Object result, final Callback callback, final int id) {
        if (callback == null) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, id);
            }
        });
    }

    private static int errorOf(IOException e) {
        if (e instanceof UnknownHostException) return ErrConst.OKHTTP_NET_UNKOWN_HOST;
        if (e instanceof ConnectException || e instanceof NoRouteToHostException) return ErrConst.OKHTTP_NET_CONNECT_FAILT;
        if (e instanceof InterruptedIOException) return ErrConst.OKHTTP_NET_TIMEOUT;
        return ErrConst.OKHTTP_NET_IO_ERROR;
    }

    private static int errorOf(int httpCode) {
        if (httpCode == 404) return ErrConst.OKHTTP_NET_RESPONSE_404;
        if (httpCode == 401 || httpCode == 403) return ErrConst.OKHTTP_NET_RESPONSE_REFUSED;
        if (httpCode >= 500) return ErrConst.OKHTTP_NET_RESPONSE_SERVER_ERROR;
        return ErrConst.OKHTTP_NET_RESPONSE_ERROR;
    }
}
