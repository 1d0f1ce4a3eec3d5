/*
 * Static logging facade for the net task code: each level method fetches the LOG_NET log plugin
 * from the NetTaskMgr singleton and forwards the message, or drops it silently while that plugin
 * is unavailable.
 */
package com.welnolio.unitevideo.NetTask;

import com.welnolio.unitevideo.log.LogPlugin;

public class NetLog {
    private static final String TAG = "NETLog";
    private static LogPlugin glog = null;

    /**
     * Caches the plugin once found; before NetTaskMgr.initPlugin runs, the lookup gives null and
     * is retried on every call.
     */
    private static LogPlugin getLog(){
        synchronized (TAG){
            if( null == glog){
                glog = (LogPlugin)NetTaskMgr.getObj().queryPlugin("LOG_NET");
            }
            return glog;
        }
    }
    public static void v(String tag, String msg){
        if(getLog() != null)
            getLog().verbose(tag, msg);
    }

    public static void d(String tag, String msg){
        if(getLog() != null)
            getLog().debug(tag, msg);
    }

    public static void i(String tag, String msg){
        if(getLog() != null)
            getLog().info(tag, msg);
    }

    public static void w(String tag, String msg){
        if(getLog() != null)
            getLog().warn(tag, msg);
    }

    public static void e(String tag, String msg){
        if(getLog() != null)
            getLog().error(tag, msg);
    }
}
