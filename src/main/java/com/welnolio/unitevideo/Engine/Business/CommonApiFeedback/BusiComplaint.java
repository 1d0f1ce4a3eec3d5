/*
 * Files a complaint about one object: startBusi reads type, res_id and comment from the request,
 * onPrepare hands them with the busi id to handlerMgr.addComplaint, and onComplete reports the
 * outcome on eventMgr. parseData is empty because nothing in the reply body is used.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiFeedback;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报item的Busi
 */
public class BusiComplaint extends BusinessNetBase
{
	private int type;//类型
	private String resId;//对象id
	private String comment;//文字内容	
	
	@Override
	public boolean startBusi(JSONObject iparams) 
	{		
		super.startBusi(iparams);
		setCheckData(false);
		try {			
			type = iparams.getInt("type");
			comment = iparams.getString("comment");
			resId = iparams.getString("res_id");			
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
		handlerMgr.addComplaint(getBusiId(), type, resId, comment);
	}

	@Override
	public void onComplete()
	{
		super.onComplete();
		// ackOk with resultOk sends 250 with code 0; ackOk alone sends 251 with 514; no ack sends
		// 251 with errorId.
		if (ackOk) {
			if (resultOk) {
				eventMgr.sendEvent(
						250,
						EventParams.setEventParams(getBusiId(), 0));
			} else {
				eventMgr.sendEvent(
						251,
						EventParams.setEventParams(getBusiId(), 514));
			}
		} else {
			eventMgr.sendEvent(
					251,
					EventParams.setEventParams(getBusiId(), errorId));
		}
	}

}
