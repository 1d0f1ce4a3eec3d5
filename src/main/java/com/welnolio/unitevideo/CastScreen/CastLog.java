/*
 * Static logging facade for the cast code. Each level method looks up a log plugin registered
 * under "CAST_MGR_LOG" through CastMgr, caches it in a static field, and forwards the tag and
 * message to it. When no plugin is found, the message is silently dropped.
 */
package com.welnolio.unitevideo.CastScreen;

import com.welnolio.unitevideo.log.LogPlugin;

public class CastLog {

    private static LogPlugin glog = null;

    private static final String TAG = "CASTLog";

    /**
     * Locks on the TAG constant so that concurrent first calls do one lookup. A null result is not
     * cached, so later calls query again until the plugin appears.
     */
    private static LogPlugin getLog() {
        synchronized (TAG) {
            if (glog == null) {
                glog = (LogPlugin) CastMgr.getObj().queryPlugin("CAST_MGR_LOG");
            }
            return glog;
        }
    }

    public static void v(String tag, String msg) {
        if (getLog() != null) {
            getLog().verbose(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (getLog() != null) {
            getLog().debug(tag, msg);
        }

    }

    public static void i(String tag, String msg) {
        if (getLog() != null) {
            getLog().info(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (getLog() != null) {
            getLog().warn(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (getLog() != null) {
            getLog().error(tag, msg);
        }
    }
}
