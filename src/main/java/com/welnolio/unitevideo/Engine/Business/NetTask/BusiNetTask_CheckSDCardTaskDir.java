/*
 * Asks the cache-task manager to check the SD-card task directories, passing whether app storage
 * is available. It pauses each returned task whose film is not playing, then sends event 1562 with
 * cache id -1. onRefresh fills sdCardTaskIds and onPrepare reads it, so the pauses happen only on
 * an onPrepare pass after onRefresh.
 */
package com.welnolio.unitevideo.Engine.Business.NetTask;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.appdata.AppDataApi;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.List;

public class BusiNetTask_CheckSDCardTaskDir extends BusiNetTaskBase {
    private final String logTag = "BusiNetTask_CheckSDCardTaskDir";

    List<String> sdCardTaskIds                = null;


    public BusiNetTask_CheckSDCardTaskDir(){

    }


    @Override
    public void onRefresh()
    {
        super.onRefresh();
        AppDataApi   mAppData = (AppDataApi)FilmtalentApplication.queryPlugin(ManagerTags.APP_DATA_MGR_TAG);
        sdCardTaskIds = cacheTaskManager.checkSDCardTaskDir(mAppData.isAvailable());

    }

    @Override
    public void onPrepare(){
        super.onPrepare();
        if(sdCardTaskIds != null && sdCardTaskIds.size() > 0){
            for(String s : sdCardTaskIds) {

                // A task whose film is playing is left running.
                if (!cacheTaskManager.isFilmPlaying(s)){
                    netTaskManager.pauseTask(s);
                }

            }
        }

    }
    @Override
    public void onComplete()
    {
        super.onComplete();
        eventMgr.sendEvent(1562, EventParams.setEventParams(getBusiId(), -1, 0));
    }
}
