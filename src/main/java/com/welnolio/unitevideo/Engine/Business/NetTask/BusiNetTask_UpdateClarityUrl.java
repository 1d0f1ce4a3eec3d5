package com.welnolio.unitevideo.Engine.Business.NetTask;

import com.welnolio.unitevideo.App.constants.ServerConfig;
import com.welnolio.unitevideo.Event.EventParams;

/**
 * Switches a play task to another resolution: the task gets the new url and the key url of that
 * resolution, built as BusiNetTask_CreateTask builds it. Answers 1573 on success, 1574 on failure.
 */
public class BusiNetTask_UpdateClarityUrl extends BusiNetTaskBase {
	private final String logTag = "BUSINETTASK_UPDATECLARITYURL";

	@Override
	public void onPrepare()
	{
		super.onPrepare();
		String keyUrl = url;
		if (!vid.isEmpty()) {
			keyUrl = String.format(ServerConfig.getServerUrl() + "/media/%s_%d_0.m3u8", vid, resolution);
		}
		resultCode = netTaskManager.updateClarityUrl(hash, url, keyUrl, resolution);
	}

	@Override
	public void onComplete()
	{
		super.onComplete();
		eventMgr.sendEvent(6145 >= resultCode ? 1573 : 1574, EventParams.setEventParams(getBusiId(), resultCode, 0, hash));
	}
}
