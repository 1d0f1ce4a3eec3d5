/*
 * Checks a phone number and password with the server. startBusi reads tel and password, both of
 * which default to empty strings, and derives two BusiTool.buildSignature values: one from both
 * fields and one from the password alone with a null first argument. onPrepare sends only those
 * two derived values. onComplete sends 18 on success, or 19 with 1 for a negative result and 0 for
 * a failed ack.
 */
package com.welnolio.unitevideo.Engine.Business.Login;

import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录接口
 */
public class BusinessCheckPassword extends BusinessNetBase {

	private String tel, password, encryptedTel, encryptedPassword;

	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		setCheckData(false);
		tel = busiData.optString("tel");
		password = busiData.optString("password");
		encryptedTel = BusiTool.buildSignature(tel, password);
		encryptedPassword = BusiTool.buildSignature(null, password);
		return true;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.checkPassword(getBusiId(), encryptedTel, encryptedPassword);
	}
	@Override
	protected void parseData(JSONObject data) throws JSONException {
		
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk && resultOk)  {
			eventMgr.sendEvent(18, EventParams.setEventParams(getBusiId(), 0));
        } else {
        	eventMgr.sendEvent(19, EventParams.setEventParams(getBusiId(), ackOk ? 1 : 0));
        }
	}

}
