/*
 * Forwards media eject and mount broadcasts to the event manager plugin as event 2000. The plugin
 * is looked up lazily and cached in a static field shared by every instance. While the lookup
 * returns null, broadcasts are dropped and the lookup is retried on the next one.
 */
package com.welnolio.unitevideo.UI.Views.SdListen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Utils.UiLogger;

public class SdBroadCastReceiver extends BroadcastReceiver {
    /**
     * Static, so one successful lookup serves all later broadcasts.
     */
    static private EventApi eventManager = null;
    String tag= "SdBroadCastReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (eventManager == null) {
            eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        }

        if (eventManager != null){
            if(action.equals(Intent.ACTION_MEDIA_EJECT)){
                UiLogger.debug(tag, "SD-Intent.ACTION_MEDIA_EJECT");
                // Eject and mount share event code 2000; only the second argument tells them
                // apart, 1 for eject and 2 for mount.
                eventManager.postEvent(2000, EventParams.setEventParams(-1, 1));
            }else if(action.equals(Intent.ACTION_MEDIA_MOUNTED)){
                UiLogger.debug(tag, "SD-Intent.ACTION_MEDIA_MOUNTED");
                eventManager.postEvent(2000, EventParams.setEventParams(-1, 2));
            }else{
                // Other actions are only logged; nothing is posted.
                UiLogger.debug(tag, "SD-notype");
            }
        }
    }

}
