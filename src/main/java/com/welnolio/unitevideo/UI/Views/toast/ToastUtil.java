/*
 * Shows one shared toast whose visible time is set in milliseconds by a main-thread timer rather
 * than the fixed toast lengths. Each show call reuses or creates the toast and swaps any pending
 * hide for a new one. The hide step cancels the toast and drops it, so the next call creates a
 * fresh one.
 */
package com.welnolio.unitevideo.UI.Views.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Desction:Toast显示控制类 增加自定义显示的时间
 */
public class ToastUtil {
    private static Toast toast;
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
            toast = null;
        }
    };

    /**
     *  显示内容
     * @param mContext
     * @param text
     * @param duration 自定义显示时间
     */
    public static void show(Context mContext, String text, int duration) {
        // Removing the old hide first makes the time count from the latest call: two calls 500 ms
        // apart, each with 2000 ms, hide the toast 2000 ms after the second call.
        handler.removeCallbacks(hideRunnable);
        if (toast != null) { // 判断是否为空,不为空则让toast显示要显示的信息
            toast.setText(text);
        } else {
            toast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
        }
        // 使改变量不可见，让定时器开始工作
        handler.postDelayed(hideRunnable, duration);
        toast.show();
    }

    public static void show(Context mContext, int resId, int duration) {
        show(mContext, mContext.getResources().getString(resId), duration);
    }

    public static void show(Context mContext, String text){
        show(mContext, text, 2000);
    }

    public static void show(Context mContext, int resId){
        show(mContext, resId, 2000);
    }
}
