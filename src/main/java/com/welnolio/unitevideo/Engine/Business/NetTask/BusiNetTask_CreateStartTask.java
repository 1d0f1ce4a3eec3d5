/*
 * Runs a two-step job. First it starts a create-task business (951). When that job reports event
 * 1551, it starts a second business (954) carrying the task id from the event as hash. Event 1556
 * from either job sends this business to THREAD_ACK, and onComplete sends 1557 with the hash and
 * the 1551 data bundle. EventNotify sets cacheMode and redispatches this business, so each
 * onPrepare pass picks its step from cacheMode.
 */
package com.welnolio.unitevideo.Engine.Business.NetTask;

import android.os.Bundle;

import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiNetTask_CreateStartTask extends BusiNetTaskBase implements EventListener {
    private boolean cacheMode  = false;
    private int     cacheJobId = 0;
    private int     createJobId= 0;
    private boolean deleteBeforeCreate = false;
    private Bundle  eventData  = null;
    private boolean playCacheTask = false;

    @Override
    public void init() {
        // Both listeners are registered here and must be removed in release, or this object stays
        // registered with the event manager.
        eventMgr.registerEvent(1551, this);
        eventMgr.registerEvent(1556, this);
    }

    @Override
    public void release() {
        eventMgr.unregisterEvent(1551, this);
        eventMgr.unregisterEvent(1556, this);
    }

    @Override
    public boolean startBusi(JSONObject para)
    {
        super.startBusi(para);
        deleteBeforeCreate = para.optBoolean("delbeforecreate", false);
        playCacheTask = para.optBoolean("playcachetask", false);

        return true;
    }

    @Override
    public void EventNotify(int eventId, EventParams params){
        // Events from other businesses are ignored; only the ids of the jobs this business started
        // match.
        if(params.busiId!=cacheJobId && params.busiId!=createJobId){
            return;
        }
        switch(eventId){
            case 1551:
                // BusiNetTask_CreateTask sends 1551 with its task id as obj and a bundle holding
                // proxyUrl and taskId. With cacheMode set, the next onPrepare queues the 954 job
                // with that id as hash.
                this.cacheMode = true;
                this.hash      = params.obj.toString();
                this.eventData = params.getData();
                engineMgr.dispatchBusi(this, EngineManager.THREAD_BUSI);
                break;
            case 1556:
                engineMgr.dispatchBusi(this, EngineManager.THREAD_ACK);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrepare()
    {
        super.onPrepare();
        if (this.cacheMode) {
            try {
                // Each step takes a new busi id from the engine so that EventNotify can match that
                // job's events.
                cacheJobId = engineMgr.nextBusiId();
                JSONObject[] queueCacheTaskPacket = BusiProtocol.newBusiPacket(cacheJobId, 954);
                queueCacheTaskPacket[1].put("hash",hash);
                queueCacheTaskPacket[1].put("cacheid", cacheId);
                queueCacheTaskPacket[1].put("type", taskType);
                engineMgr.startBusi(queueCacheTaskPacket[0].toString());
                setResultThreadId(EngineManager.THREAD_MAIN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            try {
                createJobId = engineMgr.nextBusiId();
                // The create step forwards the request fields and the two flags parsed in
                // startBusi to the new job.
                JSONObject[] queueCacheTaskPacket = BusiProtocol.newBusiPacket(createJobId, 951);
                queueCacheTaskPacket[1].put("url", url);
                queueCacheTaskPacket[1].put("vid", vid);
                queueCacheTaskPacket[1].put("fileid", fileId);
                queueCacheTaskPacket[1].put("resolution", resolution);
                queueCacheTaskPacket[1].put("cacheid", cacheId);
                queueCacheTaskPacket[1].put("type", taskType);
                queueCacheTaskPacket[1].put("vtype", videoType);
                queueCacheTaskPacket[1].put("hash", hash);
                queueCacheTaskPacket[1].put("delbeforecreate", deleteBeforeCreate);
                queueCacheTaskPacket[1].put("playcachetask", playCacheTask);
                engineMgr.startBusi(queueCacheTaskPacket[0].toString());
                setResultThreadId(EngineManager.THREAD_MAIN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onComplete()
    {
        super.onComplete();
        // eventData is null unless a matching 1551 has arrived.
        eventMgr.sendEvent(1557, EventParams.setEventParams(getBusiId(), cacheId,0,hash, eventData));
    }
}
