/*
 * Turns a view's plain clicks into single-click and double-click callbacks by timing the gap
 * between consecutive clicks. Constructing the helper installs it as the view's click listener.
 * Each callback is posted to the view's message queue rather than called inline.
 */
package com.dravilix.base.widget;

import android.view.View;

import com.dravilix.base.utils.Log;

//利用View的onClick事件来监听double click
public class DoubleClickHelper implements View.OnClickListener {

    private static final String TAG = "ViewDoubleClickHelper";

    /**
     * Both bounds are in milliseconds and both are exclusive.
     */
    private static final long DOUBLE_CLICK_MAX_INTERVAL = 500;

    // shorter intervals don't count as a double click
    private static final long DOUBLE_CLICK_MIN_INTERVAL = 80;

    /**
     * Reset to 0 after a double click, so the click right after one always counts as single.
     */
    private long lastClickTime;

    private View view;

    private DoubleClickListener listener;

    public DoubleClickHelper(View view) {
        this.view = view;
        this.view.setOnClickListener(this);
    }

    public void setListener(DoubleClickListener listener) {
        this.listener = listener;
        // Re-registers itself in case another click listener replaced it on the view.
        this.view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (view != null && view.equals(v)) {
            long currTime = System.currentTimeMillis();
            long interval = currTime - lastClickTime;
            Log.d(TAG, "onClick mLastClickTime: " + lastClickTime + " currTime: " + currTime + " interval: " + interval);
            // For example, clicks at 1000 and 1300 ms give an interval of 300, which is a double
            // click. Clicks at 1000 and 1050 give 50, so the second click is reported as single
            // and becomes the new reference time. The first click of any double click has already
            // been reported as single.
            if (interval > DOUBLE_CLICK_MIN_INTERVAL && interval < DOUBLE_CLICK_MAX_INTERVAL) {
                lastClickTime = 0;
                notifyDoubleClick();
            } else {
                lastClickTime = currTime;
                notifySingleClick();
            }
        }
    }

    private void notifyDoubleClick() {
        if (listener != null && view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDoubleClick(view);
                }
            });
        }
    }

    private void notifySingleClick() {
        if (listener != null && view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSingleClick(view);
                }
            });
        }
    }

    public interface DoubleClickListener {
        public void onDoubleClick(View view);

        public void onSingleClick(View view);
    }
}
