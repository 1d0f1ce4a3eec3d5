package com.welnolio.unitevideo.Engine.Business.NetTask;

import com.welnolio.unitevideo.Event.EventParams;

/**
 * Runs a net task; a play task (type 1) is also marked playing. Answers with 1556.
 */
public class BusiNetTask_StartTask extends BusiNetTaskBase {
	private final String logTag = "BUSINETTASK_STARTTASK";

	@Override
	public void onPrepare()
	{
		super.onPrepare();
		resultCode = netTaskManager.startTask(hash);
		if (this.taskType == 1) {
			netTaskManager.setTaskPlaying(hash, true);
		}
	}

	@Override
	public void onComplete()
	{
		super.onComplete();
		eventMgr.sendEvent(1556, EventParams.setEventParams(getBusiId(), cacheId, resultCode, hash));
	}
}
