/*
 * Looks up the published file for a video id at a requested definition. startBusi needs
 * "common_vid", takes "common_def" (default 0) and turns data checking on. onPrepare converts the
 * definition to a name through BusiTool.resolutionName and sends the lookup. parseData keeps the
 * first entry of "publish_files", and onComplete sends 3601 with it, or 3602 with an error code.
 */
package com.welnolio.unitevideo.Engine.Business.Video;

import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: BusiGetPublishFileByVid 
 * @Description: 使用vid获取发布文件
 */
public class BusiGetPublishFileByVid extends BusinessNetBase {

	private String commonVid;
	/**
	 * Stays 0 when "common_def" is absent, and that 0 is what resolutionName receives.
	 */
	private int definition = 0;
	
	private PublishFileEx publishFile;
	
	public BusiGetPublishFileByVid() {
		
	}
	
	@Override
	public boolean startBusi(JSONObject data) {
		super.startBusi(data);
		boolean bRet = true;
		setCheckData(true);

		try {
			// A missing "common_vid" makes getString throw, so startBusi returns false.
			commonVid = data.getString("common_vid");
			definition = data.optInt("common_def", 0);
		} catch (JSONException e) {
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		String def = BusiTool.resolutionName(definition);
		handlerMgr.listPlayListByVid(getBusiId(), commonVid, def);
		
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (resultOk) {// 服务器返回成功并且请求的数据有响应
				eventMgr.sendEvent(3601,
						EventParams.setEventParams(getBusiId(), 0, 0, publishFile));
			} else {
				// A server refusal uses code 514, and a failed acknowledgment uses errorId.
				eventMgr.sendEvent(3602,
						EventParams.setEventParams(getBusiId(), 514));
			}
		} else {
			eventMgr.sendEvent(3602,
					EventParams.setEventParams(getBusiId(), errorId));
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		if (!resultOk) {

		}
	}

	@Override
	protected void parseData(JSONObject data) throws JSONException {
		JSONArray arrayPublishFiles = data.optJSONArray("publish_files");
		List<PublishFileEx> publish_files = BusiTool.parsePublishFileExs(arrayPublishFiles);
		// An absent or empty "publish_files" leaves publishFile null, so 3601 can carry null.
		// Entries after the first are dropped.
		if(publish_files != null && publish_files.size() > 0){
			publishFile = publish_files.get(0);
		}
	}

}
