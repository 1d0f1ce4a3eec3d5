package com.welnolio.unitevideo.Engine.Business.NetTask;

import android.os.Bundle;

import com.welnolio.unitevideo.Data.Video.PublishFileDetail;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server again for the play url of a task's file (user videos, vtype 5, by
 * requestWemediaDetail, other videos by requestFilmInfo). 172 carries the new PublishFileDetail,
 * 173 the failure; both carry the task's "hash" in their bundle and the retry count in arg2.
 */
public class BusiNetTask_GetTaskUrl extends BusinessNetBase {
	private final String logTag = "BUSINETTASK_GETTASKURL";
	private String hash;
	private String fileId;
	private int retryTime;
	private String retryHost;
	private int videoType;
	private PublishFileDetail fileDetail;

	@Override
	public boolean startBusi(JSONObject para)
	{
		super.startBusi(para);
		hash = para.optString("hash");
		fileId = para.optString("fileid");
		retryTime = para.optInt("retrytime");
		retryHost = para.optString("retryhost");
		videoType = para.optInt("vtype");
		return true;
	}

	@Override
	public void onPrepare()
	{
		super.onPrepare();
		if (videoType == 5) {
			handlerMgr.requestWemediaDetail(getBusiId(), fileId, retryTime, retryHost);
		} else {
			handlerMgr.requestFilmInfo(getBusiId(), fileId, retryTime, retryHost);
		}
	}

	@Override
	protected void parseData(JSONObject data) throws JSONException
	{
		fileDetail = BusiTool.parseFileDetail(data);
	}

	@Override
	public void onComplete()
	{
		super.onComplete();
		Bundle bundle = new Bundle();
		bundle.putString("hash", hash);
		if (ackOk && resultOk) {
			eventMgr.sendEvent(172, EventParams.setEventParams(getBusiId(), 0, retryTime, fileDetail, bundle));
		} else {
			eventMgr.sendEvent(173, EventParams.setEventParams(getBusiId(), ackOk ? 514 : errorId, retryTime, null, bundle));
		}
	}
}
