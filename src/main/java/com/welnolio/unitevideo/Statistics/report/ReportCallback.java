package com.welnolio.unitevideo.Statistics.report;

import com.welnolio.unitevideo.Statistics.StatisticsManager;
import com.welnolio.unitevideo.log.LogPlugin;

import okhttp3.Call;

/**
 * Replies of ReportDispatcher: onResponse with the body of a 2xx reply, onError with an ErrConst
 * code otherwise. Both are logged to the statistics log.
 */
public abstract class ReportCallback {
    private static final String TAG = "stat_log";

    public static LogPlugin getLogger() {
        return StatisticsManager.getPlayerEngine();
    }

    public abstract void onResponse(Object response, int sequence);

    public void onError(Call call, int errorId, String response, int sequence) {
        getLogger().error(TAG, "report " + sequence + " failed, error " + errorId + ": " + response);
    }

    public void handleResponse(String response, int sequence) {
        getLogger().debug(TAG, "report " + sequence + " answered: " + response);
    }
}
