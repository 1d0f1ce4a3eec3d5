/*
 * Asks the cache-task manager to remove tasks by error code 6155 and deletes the net tasks whose
 * ids it returns on a pool thread. It then sends event 1562 with cache id -1.
 */
package com.welnolio.unitevideo.Engine.Business.NetTask;

import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.ThreadPoolUtils;

import java.util.List;

public class BusiNetTask_DelSDCardTask extends BusiNetTaskBase {
    private final String logTag = "BusiNetTask_DelSDCardTask";

    List<String> taskIds                = null;

    public BusiNetTask_DelSDCardTask(){

    }


    @Override
    public void onRefresh()
    {
        super.onRefresh();
        taskIds = cacheTaskManager.removeTaskByErroCode(6155);
    }

    private Runnable deleteTask = new Runnable() {
        @Override
        public void run() {
            if (taskIds != null && taskIds.size() > 0) {
                for (String id : taskIds) {
                    netTaskManager.delTask(id);
                }
            }
        }
    };

    @Override
    public void onComplete()
    {
        super.onComplete();
        if (taskIds != null && taskIds.size() > 0) {
            // 1562 is sent at once, while the deletions may still be running on the pool thread.
            ThreadPoolUtils.execute(deleteTask);
        }
        eventMgr.sendEvent(1562, EventParams.setEventParams(getBusiId(), -1, 0));
    }
}
