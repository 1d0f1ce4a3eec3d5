/*
 * Static logging facade that forwards each level to the LOG_UI plugin and drops messages while
 * that plugin is unavailable.
 */
package com.welnolio.unitevideo.UI.Utils;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.log.LogPlugin;

public class UiLogger {
    private static final String TAG = "UILog";
    private static LogPlugin logger = null;

    /**
     * Lazily fetches the plugin under a lock on the TAG constant. A null result is not cached, so
     * the lookup is retried on the next call.
     */
    private static LogPlugin getLogger() {
        synchronized (TAG) {
            if (logger == null) {
                logger = (LogPlugin) FilmtalentApplication.queryPlugin("LOG_UI");
            }
            return logger;
        }
    }

    public static void verbose(String tag, String msg) {
        // Each method calls getLogger twice, taking the lock both times.
        if (getLogger() != null) {
            getLogger().verbose(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (getLogger() != null) {
            getLogger().debug(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (getLogger() != null) {
            getLogger().info(tag, msg);
        }
    }

    public static void warning(String tag, String msg) {
        if (getLogger() != null) {
            getLogger().warn(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (getLogger() != null) {
            getLogger().error(tag, msg);
        }
    }
}
