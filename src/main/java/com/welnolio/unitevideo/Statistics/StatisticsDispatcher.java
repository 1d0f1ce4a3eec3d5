/*
 * Declares the reporting calls that StatisticsEngine makes on its dispatcher. Each takes a
 * trailing list of type keys, where null means both SDKs in PlatformStatisticsDispatcher.
 */
package com.welnolio.unitevideo.Statistics;

import android.content.Context;

import org.json.JSONObject;

interface StatisticsDispatcher {

    public void reportResumeAll(Context context, String... types);
    public void reportPauseAll(Context context, String... types);
    public void reportPageStart(Context context, String pageId, String... types);
    public void reportPageEnd(Context context, String pageId, String... types);
    /**
     * PlatformStatisticsDispatcher treats this second parameter as the event id.
     */
    public void reportEventWithData(Context context, String pageId, JSONObject json, String... types);
    public void reportEventWithDuration(Context context, String pageId, JSONObject json, int duration, String... types);



}
