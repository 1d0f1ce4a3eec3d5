// Stand-in for Baidu Mobstat's StatService (analytics not rebuilt): takes the page, session and event reports and sends nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void setAppChannel(Context context, String appChannel, boolean saveChannelWithCode) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
    }
}
