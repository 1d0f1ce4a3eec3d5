/*
 * Asks the net-task module for the cache time of the task named by hash at playpos, optionally as
 * a seek, and sends event 1553 with playpos added to it.
 */
package com.welnolio.unitevideo.Engine.Business.NetTask;

import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONObject;

public class BusiNetTask_GetCacheTime extends BusiNetTaskBase {

    private final String logTag = "BUSINETTASK_GETCACHETIME";
    private int playPos  = 0;
    private boolean seek = false;
    /**
     * One-element array that getCacheTime writes the cache time into; it stays 0 if nothing is
     * written.
     */
    private int[] cacheTimeHolder = new int[1];

    public BusiNetTask_GetCacheTime(){
        
    }

    @Override
    public boolean startBusi(JSONObject para)
    {
        super.startBusi(para);
        this.seek = para.optBoolean("seek");
        this.playPos = para.optInt("playpos");
        return true;
    }
    
    @Override
    public void onPrepare ()
    {
        super.onPrepare();
        netTaskManager.getCacheTime(hash, playPos, seek, cacheTimeHolder);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // The event carries the sum, e.g. a cache time of 15 at playpos 120 sends 135.
        int cacheTime = cacheTimeHolder[0];
        eventMgr.sendEvent(
                1553,
                EventParams.setEventParams(
                         getBusiId(),
                        cacheTime + playPos,
                        0,
                        hash
                )
        );

    }
}
