/*
 * Adapts a file download from the OkHttp helper library to a PlaybackCallback, turning each
 * outcome into a JSON string passed to onPlaybackResult along with the request id. A finished
 * download goes from onResponse to dispatchFile, which reports the saved file's absolute path. A
 * failure goes to onError, which picks one error id for each client error code, and progress is
 * forwarded unchanged. When the callback is null, every event is dropped.
 */
package com.welnolio.unitevideo.api;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDownloadCallback extends FileCallBack {
    /**
     * Receives every result and progress event; it may be null, so each handler checks it before
     * use.
     */
    private PlaybackCallback callback;

    @Override
    public void onResponse(Object response, int id) {
        // The library hands over the downloaded file as an Object, so it is cast back to File
        // here.
        dispatchFile((File)response, id);
    }

    public FileDownloadCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setDestFileDir(String destFileDir) {
        super.setDestFileDir(destFileDir);
    }

    @Override
    public void setDestFileName(String destFileName) {
        super.setDestFileName(destFileName);
    }

    @Override
    public void inProgress(float progress, long total, int id) {
        if (callback != null) {
            callback.onPlaybackProgress(id, progress, total);
        }
    }

    // Maps the HTTP client's error codes to the app's error ids
    @Override
    public void onError(Call call, int errId, String errResponse, int id) {
        if (callback != null) {
            // Each branch sends {"ack_ok":false,"error_id":"N"} with N chosen by errId, e.g. errId
            // 6 gives error_id "2049", and any code not listed falls through to 2051. The id is
            // quoted in the format string, so it arrives as a JSON string.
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
                String errJson = String.format("{\"ack_ok\":%s,\"error_id\":\"%d\"}", "false", 2055);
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

    /**
     * Builds ack_ok true, error_id 2048 as a number rather than a string, and ack_data holding
     * {"path": absolute path}. If building the JSON throws, the exception is swallowed and no
     * result is sent for this id.
     */
    public void dispatchFile(File file, int id) {
        if (callback != null) {
            try{
                JSONObject jsonData = new JSONObject();
                jsonData.put("ack_ok", true);
                jsonData.put("error_id", 2048);
                JSONObject jsonRespone = new JSONObject();
                jsonRespone.put("path", file.getAbsolutePath());
                jsonData.putOpt("ack_data", jsonRespone);
                callback.onPlaybackResult(id, jsonData.toString());
            }
            catch(JSONException e) {
            }
        }
    }
}
