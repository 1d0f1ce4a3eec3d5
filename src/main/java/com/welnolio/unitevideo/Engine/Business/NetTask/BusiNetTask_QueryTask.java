package com.welnolio.unitevideo.Engine.Business.NetTask;

import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.net.TaskInfo;

/**
 * Reads the net library's info of a cache task into the task list and answers with 1555.
 */
public class BusiNetTask_QueryTask extends BusiNetTaskBase {
	private final String logTag = "BUSINETTASK_QUERYTASK";
	private TaskInfo taskInfo = new TaskInfo();

	@Override
	public void onPrepare()
	{
		super.onPrepare();
		resultCode = netTaskManager.queryTask(hash, taskInfo);
		if (6145 >= resultCode) {
			cacheTaskManager.updateTaskInfo(cacheId, taskInfo);
		}
	}

	@Override
	public void onComplete()
	{
		super.onComplete();
		eventMgr.sendEvent(1555, EventParams.setEventParams(getBusiId(), cacheId, resultCode, taskInfo));
	}
}
