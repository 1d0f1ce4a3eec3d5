/*
 * Builds a multi-line text block describing one upload, for the Log.e calls in
 * PlatformStatisticsDispatcher. The block is framed by ====== start and complete markers, and an
 * empty or null field shows as Undefined.
 */
package com.welnolio.unitevideo.Statistics;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 可统计上报日志格式化
 */
class StatisticsLogFormatter {

    private static final String NEWLINE = "\n";
    private static final String SEPARATOR_LINE = "======";

    /**
     * The SDK name and data lines appear only when isThirdSdk is true, while eventId always
     * appears. A "duration:" line showing containDuration is always written, followed by a second
     * duration line with the value when containDuration is true. For example, (true, true, "e",
     * "x", "30", {}) ends with "duration: true" then "duration: 30".
     */
    static @NonNull
    String buildUploadLog(@NonNull boolean isThirdSdk, @NonNull boolean containDuration, String eventId, String sdk, String duration, JSONObject json) {

        StringBuilder sb = new StringBuilder();
        sb.append(SEPARATOR_LINE);
        sb.append("Upload Data Start");
        sb.append(SEPARATOR_LINE);
        sb.append(NEWLINE);

        sb.append("isThirdSDK : ");
        sb.append(Boolean.valueOf(isThirdSdk));
        sb.append(NEWLINE);
        if(isThirdSdk){
            sb.append("SDK: ");
            sb.append(TextUtils.isEmpty(sdk) ? "Undefined" : sdk);
            sb.append(NEWLINE);
            sb.append("----------");
            sb.append(NEWLINE);
            sb.append("data: ");
            sb.append(json == null ? "Undefined" : json.toString());
            sb.append(NEWLINE);
            sb.append("----------");
            sb.append(NEWLINE);
        }

        sb.append("eventId: ");
        sb.append(TextUtils.isEmpty(eventId) ? "Undefined" : eventId);
        sb.append(NEWLINE);
        sb.append("duration: ");
        sb.append(containDuration);
        sb.append(NEWLINE);

        if(containDuration){
            sb.append("duration: ");
            sb.append(TextUtils.isEmpty(duration) ? "Undefined" : duration);
            sb.append(NEWLINE);
        }

        sb.append(SEPARATOR_LINE);
        sb.append("Upload Data Complete");
        sb.append(SEPARATOR_LINE);
        sb.append(NEWLINE);

        return sb.toString();
    }


}
