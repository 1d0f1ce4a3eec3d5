package com.welnolio.unitevideo.UI.Utils;

import android.text.format.DateUtils;

/**
 * The <code>ElapsedTimeFormat</code> class provides a formatting method
 * for elapsed time.
 *
 */
public class ElapsedTimeFormat {

    /**
     * Use to format elapsed time
     * 格式化经过的时间
     *
     * @param seconds - The elapsed time in second
     */
    public static String formatElapsedTime(long seconds) {
        // This delegates to the platform, which gives MM:SS under one hour and H:MM:SS from one
        // hour up.
        return DateUtils.formatElapsedTime(seconds);
    }
}
