package com.welnolio.unitevideo.Engine.Business.NetTask;

import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.net.TaskInfo;

import org.json.JSONObject;

/**
 * "opration" 1 reads the play task's info (download speed...) and answers with 1569 carrying the
 * TaskInfo; 2 ends the query without an answer.
 */
public class BusiNetTask_QueryTaskForPlay extends BusiNetTaskBase {
	private final String logTag = "BUSINETTASK_QUERYTASKFORPLAY";
	private int opration = 1;
	private TaskInfo taskInfo;

	@Override
	public boolean startBusi(JSONObject para)
	{
		super.startBusi(para);
		opration = para.optInt("opration", 1);
		return true;
	}

	@Override
	public void onPrepare()
	{
		super.onPrepare();
		if (opration == 1) {
			TaskInfo info = new TaskInfo();
			resultCode = netTaskManager.queryTask(hash, info);
			taskInfo = (6145 >= resultCode) ? info : null;
		}
	}

	@Override
	public void onComplete()
	{
		super.onComplete();
		if (opration == 1) {
			eventMgr.sendEvent(1569, EventParams.setEventParams(getBusiId(), resultCode, 0, taskInfo));
		}
	}
}
