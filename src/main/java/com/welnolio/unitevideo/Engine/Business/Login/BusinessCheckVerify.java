/*
 * Checks an SMS code for a phone number with the server. startBusi reads iphone and code, both of
 * which default to empty strings, and onPrepare sends them. onComplete sends event 16 on success
 * or event 17 with an error id.
 */
package com.welnolio.unitevideo.Engine.Business.Login;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.util.UuidUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证短信验证码
 */
public class BusinessCheckVerify extends BusinessNetBase {

	private String iphone, code;

	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		setCheckData(false);
		iphone = busiData.optString("iphone");
		code = busiData.optString("code");
		return true;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		UuidUtil.getUuid(FilmtalentApplication.getAppContext());
		handlerMgr.checkSmsCode(getBusiId(), iphone, code);
	}
	@Override
	protected void parseData(JSONObject data) throws JSONException {
		
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk)  {
        	if(resultOk){
				 eventMgr.sendEvent(16,EventParams.setEventParams(getBusiId(), 0));
        	} else {
				// Any negative result reports 533 unless the reason is ERR_CODE_ERR_LIMIT, which
				// reports 535. A failed ack also reports 533 rather than the inherited errorId.
				int erroCode = 533;
        		if (reason.equals("ERR_CODE_ERR_LIMIT")) {
					erroCode = 535;
				}
				eventMgr.sendEvent(17, EventParams.setEventParams(getBusiId(), erroCode));
        	}
        } else {
            eventMgr.sendEvent(17, EventParams.setEventParams(getBusiId(), 533));
        }
	}
}
