package com.welnolio.unitevideo.Engine.Business.NetTask;

import com.welnolio.unitevideo.Event.EventParams;

/**
 * Asks the net library whether a task has finished; a finished task frees its place, so 1571
 * starts the next waiting one.
 */
public class BusiNetTask_JudgeTaskIsFinish extends BusiNetTaskBase {
	private final String logTag = "BUSINETTASK_JUDGETASKISFINISH";
	private boolean[] finished = new boolean[1];

	@Override
	public void onPrepare()
	{
		super.onPrepare();
		resultCode = netTaskManager.taskIsFinished(hash, finished);
	}

	@Override
	public void onComplete()
	{
		super.onComplete();
		if (finished[0]) {
			eventMgr.sendEvent(1571, EventParams.setEventParams(getBusiId(), cacheId, 0, hash));
		}
	}
}
