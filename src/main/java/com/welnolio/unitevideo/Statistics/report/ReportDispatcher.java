/*
 * Builds form-encoded POSTs for event and duration reports and sends them asynchronously over one
 * shared OkHttp client. The two report methods only assemble the body. post adds the URL and guest
 * headers, enqueues the call and turns the outcome into either onResponse with the body text or
 * onError with an ErrConst id. The sequence given by the caller comes back unchanged with each
 * result.
 */
package com.welnolio.unitevideo.Statistics.report;

import com.welnolio.unitevideo.App.constants.ServerConfig;
import com.welnolio.unitevideo.Statistics.Data.event.EventInfo;
import com.welnolio.unitevideo.Statistics.Util.EventJson;
import com.welnolio.unitevideo.api.HeaderBuilder;
import com.zhy.http.okhttp.ErrConst;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts statistics to the server: POST {server}/Statistics/reportEvents with the form fields rid
 * and events (the JSON array of EventJson), POST {server}/Statistics/reportDuration with
 * category, event_id and duration. Replies reach the callback on the HTTP thread.
 */
public class ReportDispatcher implements Reporter {
    /**
     * Built lazily by getClient and shared across all instances.
     */
    private static OkHttpClient client;

    private final ReportCallback callback;

    public ReportDispatcher(ReportCallback callback) {
        this.callback = callback;
    }

    /**
     * Synchronized so that concurrent first calls build only one client; connect and read each
     * time out after 10 seconds.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS).build();
        }
        return client;
    }

    @Override
    public void reportEvents(int sequence, String requestId, List<EventInfo> events) {
        FormBody body = new FormBody.Builder().add("rid", requestId)
                .add("events", EventJson.serializeEvents(events)).build();
        post("reportEvents", body, sequence);
    }

    @Override
    public void reportDuration(int category, String eventId, long durationSeconds) {
        // A null event id is sent as an empty field.
        FormBody body = new FormBody.Builder().add("category", String.valueOf(category))
                .add("event_id", eventId == null ? "" : eventId)
                .add("duration", String.valueOf(durationSeconds)).build();
        // Duration results reach the callback with sequence 0.
        post("reportDuration", body, 0);
    }

    private void post(String method, FormBody body, final int sequence) {
        Request.Builder request = new Request.Builder().url(ServerConfig.getServerUrl() + "/Statistics/" + method).post(body);
        Map<String, String> headers = HeaderBuilder.getInstance().withGuestHeaders(System.currentTimeMillis()).getHeaders();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Null values are skipped because OkHttp rejects a null header value.
            if (header.getValue() != null) {
                request.header(header.getKey(), header.getValue());
            }
        }
        getClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Exceptions not matched below, such as a reset connection, keep the generic I/O
                // error id.
                int errorId = ErrConst.OKHTTP_NET_IO_ERROR;
                if (e instanceof SocketTimeoutException) {
                    errorId = ErrConst.OKHTTP_NET_TIMEOUT;
                } else if (e instanceof UnknownHostException) {
                    errorId = ErrConst.OKHTTP_NET_UNKOWN_HOST;
                } else if (e instanceof java.net.ConnectException) {
                    errorId = ErrConst.OKHTTP_NET_CONNECT_FAILT;
                }
                callback.onError(call, errorId, e.toString(), sequence);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read for failing codes too, so the server's error text becomes the
                // onError message.
                String text = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    callback.onResponse(text, sequence);
                } else {
                    // 404 gets its own id, 500 and above get the server-error id, and any other
                    // unsuccessful code, such as 401, gets the generic response error.
                    int errorId = response.code() == 404 ? ErrConst.OKHTTP_NET_RESPONSE_404
                            : response.code() >= 500 ? ErrConst.OKHTTP_NET_RESPONSE_SERVER_ERROR
                            : ErrConst.OKHTTP_NET_RESPONSE_ERROR;
                    callback.onError(call, errorId, text, sequence);
                }
                // Closing returns the connection to the pool.
                response.close();
            }
        });
    }
}
