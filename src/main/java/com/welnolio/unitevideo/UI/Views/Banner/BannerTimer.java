/*
 * Wraps a Handler bound to the main looper, so runnables posted from any thread run on the UI
 * thread. Passing null to removeCallbacksAndMessages clears everything still pending.
 */
package com.welnolio.unitevideo.UI.Views.Banner;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts the banner's autoplay steps on the main thread.
 */
public class BannerTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable r) {
        handler.post(r);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }
}
