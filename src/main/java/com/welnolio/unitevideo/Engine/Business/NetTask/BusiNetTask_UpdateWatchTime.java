/*
 * Reads "watchtime" from the start parameters and, in onPrepare, writes it to the cache task list
 * under this task's cacheId.
 */
package com.welnolio.unitevideo.Engine.Business.NetTask;

import org.json.JSONObject;

/**
 * Stores how far a cached video was watched.
 */
public class BusiNetTask_UpdateWatchTime extends BusiNetTaskBase {
	private final String logTag = "BUSINETTASK_UPDATEWATCHTIME";
	private long watchTime = 0;

	@Override
	public boolean startBusi(JSONObject para)
	{
		super.startBusi(para);
		// optLong gives 0 when the key is missing or not a number, so a missing value stores 0.
		watchTime = para.optLong("watchtime");
		return true;
	}

	@Override
	public void onPrepare()
	{
		super.onPrepare();
		cacheTaskManager.updateWatchTime(cacheId, watchTime);
	}
}
