/*
 * Stops or deletes the net task named by hash. A task still in use by the other role is only
 * switched off for this role; any other task stops downloading and is deleted. For type 2,
 * onRefresh also removes the cache record, and 1561 is sent in addition to 1552.
 */
package com.welnolio.unitevideo.Engine.Business.NetTask;

import com.welnolio.unitevideo.Event.EventParams;

public class BusiNetTask_DelTask extends BusiNetTaskBase{
	private final String logTag = "BUSINETTASK_DELTASK";

	@Override
	public void onPrepare ()
	{
        super.onPrepare();
		if (this.taskType == 1){
			// A playback delete first clears the current play task, so the manager no longer
			// treats this task as the one playing.
			cacheTaskManager.setCurPlayTask(null);
		}

		// A playback task that is also downloading only stops playing. A cache task whose film is
		// playing stops downloading and is paused unless the current playing state is 1.
		if((this.taskType==1 && -1 != cacheTaskManager.isFilmDownloading(hash)) ||
				(this.taskType==2 && cacheTaskManager.isFilmPlaying(hash))){
			if (this.taskType==2)
				netTaskManager.setTaskDownload(hash, false);
			if (this.taskType==1){
				netTaskManager.setTaskPlaying(hash, false);
			}else if (this.taskType==2){
				if (1 != cacheTaskManager.getCurPlayingTaskState(hash)) {
					netTaskManager.pauseTask(hash);
				}
			}
		}else {
			netTaskManager.setTaskDownload(hash, false);
			resultCode = netTaskManager.delTask(hash);
		}
	}
	
	@Override
	public void onRefresh()
	{
        super.onRefresh();
        if (this.taskType == 2)
			cacheTaskManager.removeTask(cacheId, 0, null);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		eventMgr.sendEvent(1552, EventParams.setEventParams(getBusiId(), cacheId, 0, hash));
        if (this.taskType == 2)
            eventMgr.sendEvent(1561, EventParams.setEventParams(getBusiId(), cacheId, 0, hash));
	}
}
