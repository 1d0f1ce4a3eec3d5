/*
 * Applies one operation, chosen by the action code, to cached download tasks. It first updates the
 * cache-task manager's records, then acts on the matching net tasks on a pool thread. operated is
 * set only by onRefresh, so onPrepare starts cleanupTask only on a pass that comes after
 * onRefresh. Action 8 instead asks the net-task module to clean its cache. onComplete always sends
 * 1561, and sends 1562 when the manager reports its list changed.
 */
package com.welnolio.unitevideo.Engine.Business.NetTask;

import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiNetTask_CacheTaskOpt extends BusiNetTaskBase {
    /**
     * Ids returned by the manager in onRefresh and read by cleanupTask on another thread.
     */
    List<String> taskIds;
    int optAll                  = -1;
    /**
     * Stays null when action is 8 or optall is 1, and is passed to the manager as null in those
     * cases.
     */
    List<Integer> cacheIds      = null;
    int action                  = -1;
    boolean operated            = false;
    int optForce                = 0;
    int delType;
    int optStorage              = 0;

    /**
     * For actions 2, 16 and 32, pauses each task unless the current playing state for that id is
     * 1. For action 4, deletes each task that is not playing; a playing one only has its download
     * stopped and is paused under the same state rule. Other actions change no task. It always
     * ends by dispatching this business to THREAD_ACK.
     */
    private Runnable cleanupTask = new Runnable() {
        @Override
        public void run() {
            if (taskIds != null && taskIds.size() > 0) {
                for (String id : taskIds) {
                    switch (action) {
                        case 2:
                        case 16:
                        case 32:
                            if (1 != cacheTaskManager.getCurPlayingTaskState(id))
                            {
                                netTaskManager.pauseTask(id);
                            }
                            break;
                        case 4:
                            if (!cacheTaskManager.isFilmPlaying(id))
                            {
                                netTaskManager.setTaskDownload(id, false);
                                netTaskManager.delTask(id);
                            }
                            else
                            {
                                netTaskManager.setTaskDownload(id, false);
                                if (1 != cacheTaskManager.getCurPlayingTaskState(id))
                                {
                                    netTaskManager.pauseTask(id);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            engineMgr.dispatchBusi(BusiNetTask_CacheTaskOpt.this, EngineManager.THREAD_ACK);
        }
    };

    @Override
    public boolean startBusi(JSONObject para)
    {
        super.startBusi(para);
        if (para != null)
        {
            action = para.optInt("action");
            optAll = para.optInt("optall");
            delType = para.optInt("deltype");
            // optforce arrives as a boolean but is kept as 1 or 0, the form oprationTask receives
            // for action 1.
            optForce = para.optBoolean("optforce") ? 1 : 0;
            optStorage = para.optInt("optstorage");
            if (action == 8) {
                setStartThreadId(EngineManager.THREAD_BUSI);
            } else if (1 != this.optAll) {
                JSONArray cacheIdList = para.optJSONArray("cacheidlist");
                cacheIds = new ArrayList<Integer>();
                for (int i = 0; cacheIdList != null && i < cacheIdList.length(); i ++)
                {
                    int id = cacheIdList.optInt(i);
                    // Ids of 0 or below are dropped, including entries optInt cannot read as
                    // numbers, e.g. [5, 0, "x", 7] gives [5, 7].
                    if (id > 0)
                    {
                        cacheIds.add(id);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onPrepare(){
        super.onPrepare();
        // With action 8 the cache is cleaned here, and the result goes to THREAD_ACK. Otherwise
        // the result thread becomes THREAD_MAIN while cleanupTask runs on the pool.
        if (action == 8) {
            netTaskManager.cleanCache();
            setResultThreadId(EngineManager.THREAD_ACK);
        }else if (operated) {
            setResultThreadId(EngineManager.THREAD_MAIN);
            ThreadPoolUtils.execute(cleanupTask);
        }
    }

    @Override
    public void onRefresh()
    {
        super.onRefresh();
        // The third argument depends on the action: optforce for 1, optstorage for 32 and deltype
        // for the rest. Action 256 recovers task space for optstorage instead and leaves taskIds
        // as it was.
        if (action == 1){
            taskIds = cacheTaskManager.oprationTask(action, optAll, optForce, cacheIds);
        } else if (action == 32) {
            taskIds = cacheTaskManager.oprationTask(action, optAll, optStorage, cacheIds);
        } else if (action == 256) {
            cacheTaskManager.recoverTaskSpace(optStorage);
        } else {
            taskIds = cacheTaskManager.oprationTask(action, optAll, delType, cacheIds);
        }
        operated = true;
        // Only when some ids came back is 1561 sent here and the finish thread set to THREAD_BUSI.
        if (taskIds != null && taskIds.size() > 0) {
            eventMgr.sendEvent(1561, EventParams.setEventParams(getBusiId(), cacheId, 0, hash));
            setFinishThreadId(EngineManager.THREAD_BUSI);
        }
    }
    
    @Override
    public void onComplete()
    {
        super.onComplete();
        // Actions 4 and 8 each send their own event before the list events.
        if (action == 4) {
            eventMgr.sendEvent(1563, EventParams.setEventParams(getBusiId(), cacheId, 0, hash));
        } else if (action == 8) {
            eventMgr.sendEvent(1564, EventParams.setEventParams(getBusiId(), 0));
        }

        if (cacheTaskManager.isListChange()) {
            eventMgr.sendEvent(1562, EventParams.setEventParams(getBusiId(), cacheId, 0, hash));
        }
        eventMgr.sendEvent(1561, EventParams.setEventParams(getBusiId(), cacheId, 0, hash));

    }
}
