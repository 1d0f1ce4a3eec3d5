/*
 * Requests an SMS verification code for a phone number: startBusi reads the number and a type from
 * the request, onPrepare sends them with the device UUID through handlerMgr, and onComplete turns
 * the reply into event 11 or into event 10 carrying a numeric code.
 */
package com.welnolio.unitevideo.Engine.Business.Login;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessGetVerify extends BusinessNetBase {
	
	private String phone;
	private int type;

	@Override
	public boolean startBusi(JSONObject reqData) {
		super.startBusi(reqData);
		setCheckData(false);
		// getString requires both keys; if either is missing the exception is only printed, the
		// unread field stays unset, and startBusi still returns true.
		try {
			phone = reqData.getString("iphone");
			type = reqData.getInt("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected void parseData(JSONObject dataJson) throws JSONException {
		
	}
	
	@Override
	public void onPrepare() {
		super.onPrepare();
		String uuid = DeviceUtil.getUuid(FilmtalentApplication.getAppContext());
		handlerMgr.sendSmsCode(getBusiId(), phone, uuid, type);
	}
	
	@Override
	public void onComplete() {
		super.onComplete();
		if(ackOk) {
			if(resultOk) {
				eventMgr.sendEvent(11, null);
			}else {
				// Each known reason string maps to its own code, for example ERR_TEL_LIMIT gives
				// 543, and any other reason is sent as 0.
				if(reason.equals("ERR_TEL_INVALID")) {
					eventMgr.sendEvent(10, EventParams.setEventParams(getBusiId(), 542, 0));
				}else if(reason.equals("ERR_TEL_LIMIT")) {
					eventMgr.sendEvent(10, EventParams.setEventParams(getBusiId(), 543, 0));
				}else if(reason.equals("ERR_TEL_EXIST")) {
					eventMgr.sendEvent(10, EventParams.setEventParams(getBusiId(), 544, 0));
				}else if(reason.equals("ERR_TEL_NOT_EXIST")){
					eventMgr.sendEvent(10, EventParams.setEventParams(getBusiId(), 545, 0));
				}else {
					eventMgr.sendEvent(10, EventParams.setEventParams(getBusiId(), 0, 0));
				}
			}
		}else {
			// When the ack itself failed, errorId is forwarded in place of a reason-based code.
			eventMgr.sendEvent(10, EventParams.setEventParams(getBusiId(), errorId, 0));
		}
	}

}
