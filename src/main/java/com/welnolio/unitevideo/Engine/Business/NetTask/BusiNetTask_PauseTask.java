package com.welnolio.unitevideo.Engine.Business.NetTask;

import com.welnolio.unitevideo.Event.EventParams;

/**
 * Pauses a net task. A play task (type 1) loses its playing flag and keeps running while it is
 * also being cached. Answers with 1554.
 */
public class BusiNetTask_PauseTask extends BusiNetTaskBase {
	private final String logTag = "BUSINETTASK_PAUSETASK";

	@Override
	public void onPrepare()
	{
		super.onPrepare();
		if (this.taskType == 1) {
			netTaskManager.setTaskPlaying(hash, false);
			if (-1 != cacheTaskManager.isFilmDownloading(hash)) {
				return;
			}
		}
		resultCode = netTaskManager.pauseTask(hash);
	}

	@Override
	public void onComplete()
	{
		super.onComplete();
		eventMgr.sendEvent(1554, EventParams.setEventParams(getBusiId(), cacheId, resultCode, hash));
	}
}
