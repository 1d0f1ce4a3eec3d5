/*
 * Sends user feedback with device details: startBusi copies six string fields from the request,
 * onPrepare passes them with the busi id to handlerMgr.addFeedback, and onComplete reports the
 * outcome on eventMgr. Like the complaint busi, it turns data checking off and ignores the reply
 * body.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiFeedback;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈的Busi
 */
public class BusiFeedback extends BusinessNetBase
{
	private String content;//反馈内容
	private String contact;//联系方式
	private String appVersion;//app版本
	private String osVersion;//系统版本
	private String vender;//系统制造商
	private String model;//型号
	
	@Override
	public boolean startBusi(JSONObject iparams) 
	{		
		super.startBusi(iparams);
		setCheckData(false);
		try {			
			// Every key is required: getString throws on a missing one and startBusi returns
			// false, leaving later fields unset.
			content = iparams.getString("content");
			contact = iparams.getString("contact");
			appVersion = iparams.getString("app_version");
			osVersion = iparams.getString("os_version");
			vender = iparams.getString("vender");
			model = iparams.getString("model");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;	
	}
	
	@Override
	protected void parseData(JSONObject data) throws JSONException {
		
	}	

	@Override
	public void onPrepare()
	{
		super.onPrepare();
		handlerMgr.addFeedback(getBusiId(), content, contact, appVersion, osVersion, vender,
				model);
	}

	@Override
	public void onComplete()
	{
		super.onComplete();
		// Success sends 252 with code 0; other outcomes send 253 with 514 when acked, or with
		// errorId when not.
		if (ackOk) {
			if (resultOk) {
				eventMgr.sendEvent(
						252,
						EventParams.setEventParams(getBusiId(), 0));
			} else {
				eventMgr.sendEvent(
						253,
						EventParams.setEventParams(getBusiId(), 514));
			}
		} else {
			eventMgr.sendEvent(
					253,
					EventParams.setEventParams(getBusiId(), errorId));
		}
	}
	
	
}
