/*
 * Adapts a text response from the OkHttp helper library to a PlaybackCallback, delivering every
 * outcome as a JSON string to onPlaybackResult with the request id. A successful body must itself
 * be a JSON object: dispatchResponse wraps it under ack_data, or reports error 2069 if it cannot
 * be parsed. onError maps client error codes to error ids, and for code 8 it also reads the reason
 * field of the error body. Progress is forwarded unchanged, and a null callback drops every event.
 */
package com.welnolio.unitevideo.api;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class StringResponseCallback extends StringCallback {
    /**
     * May be null; every handler checks it before use.
     */
    private PlaybackCallback callback;

    @Override
    public void onResponse(Object response, int id) {
        dispatchResponse((String)response, id);
    }

    public StringResponseCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    // Maps the HTTP client's error codes to the app's error ids
    @Override
    public void onError(Call call, int errId, String errResponse, int id) {
        if (callback != null) {
            // Error ids match FileDownloadCallback for every code except 8; each is sent as a
            // quoted JSON string, and unlisted codes get 2051.
            if (6 == errId) {
                String errJson = String.format("{\"ack_ok\":%s,\"error_id\":\"%d\"}", "false", 2049);
                callback.onPlaybackResult(id, errJson);
            } else if (5 == errId) {
                String errJson = String.format("{\"ack_ok\":%s,\"error_id\":\"%d\"}", "false", 2050);
                callback.onPlaybackResult(id, errJson);
            } else if (9 == errId) {
                String errJson = String.format("{\"ack_ok\":%s,\"error_id\":\"%d\"}", "false", 2053);
                callback.onPlaybackResult(id, errJson);
            } else if (8 == errId) {
                // For code 8 the reason field of the error body picks the id: ERR_TOKEN_EXPIRED
                // gives 2056, ERR_TOKEN_INVALID gives 2058, and any other reason gives 2057.
                String errJson = null;
                try {
                    JSONObject jsonData = new JSONObject(errResponse);
                    String reason = jsonData.getString("reason");
                    if(reason.equals("ERR_TOKEN_EXPIRED")) {
                        errJson = String.format("{\"ack_ok\":%s,\"error_id\":\"%d\"}", "false", 2056);
                    }else if(reason.equals("ERR_TOKEN_INVALID")){
                        errJson = String.format("{\"ack_ok\":%s,\"error_id\":\"%d\"}", "false", 2058);
                    }else{
                        errJson = String.format("{\"ack_ok\":%s,\"error_id\":\"%d\"}", "false", 2057);
                    }
                } catch (JSONException eJson) {
                    eJson.printStackTrace();
                    // An error body that is not a JSON object, or that has no reason field, throws
                    // above and falls back to 2055.
                    errJson = String.format("{\"ack_ok\":%s,\"error_id\":\"%d\"}", "false", 2055);
                }
                callback.onPlaybackResult(id, errJson);
            } else if (11 == errId) {
                String errJson = String.format("{\"ack_ok\":%s,\"error_id\":\"%d\"}", "false", 2059);
                callback.onPlaybackResult(id, errJson);
            } else if (7 == errId) {
                String errJson = String.format("{\"ack_ok\":%s,\"error_id\":\"%d\"}", "false", 2054);
                callback.onPlaybackResult(id, errJson);
            } else if (3 == errId) {
                String errJson = String.format("{\"ack_ok\":%s,\"error_id\":\"%d\"}", "false", 2052);
                callback.onPlaybackResult(id, errJson);
            } else {
                String errJson = String.format("{\"ack_ok\":%s,\"error_id\":\"%d\"}", "false", 2051);
                callback.onPlaybackResult(id, errJson);
            }
        }
    }

    public void dispatchResponse(String response, int id) {
        if (callback != null) {
            JSONObject jsonRespone = null;
            try {
                // Text that is not a JSON object, such as a JSON array or an empty body, throws
                // here, so the caller gets 2069 and no success result.
                jsonRespone = new JSONObject(response);
            }catch (JSONException eJson) {
                eJson.printStackTrace();
                String errJson = String.format("{\"ack_ok\":%s,\"error_id\":\"%d\"}", "false", 2069);
                callback.onPlaybackResult(id, errJson);
                return;
            }
            JSONObject jsonData = null;
            try{
                jsonData = new JSONObject();
                jsonData.put("ack_ok", true);
                jsonData.put("error_id", 2048);
                // The parsed object is nested whole, e.g. body {"a":1} yields ack_ok true,
                // error_id 2048 and ack_data {"a":1}. A JSONException while building this is
                // swallowed and nothing is sent.
                jsonData.putOpt("ack_data", jsonRespone);
                callback.onPlaybackResult(id, jsonData.toString());
            }
            catch(JSONException e) {
            }
        }
    }

    @Override
    public void inProgress(float progress, long total, int id) {
        if (callback != null) {
            callback.onPlaybackProgress(id, progress, total);
        }
    }
}
