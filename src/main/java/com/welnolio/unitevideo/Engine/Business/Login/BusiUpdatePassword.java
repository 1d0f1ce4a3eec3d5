/*
 * Changes the password using an SMS code. startBusi reads code and password, both of which default
 * to empty strings, and derives encryptedPassword from the password with BusiTool.buildSignature
 * and a null first argument. onPrepare sends that value and the code, and onComplete sends 31 on
 * success or 32 otherwise.
 */
package com.welnolio.unitevideo.Engine.Business.Login;

import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class BusiUpdatePassword extends BusinessNetBase {

	private String code, password, encryptedPassword;

	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		setCheckData(false);
		code = busiData.optString("code");
		password = busiData.optString("password");
		encryptedPassword = BusiTool.buildSignature(null, password);
		return true;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.updatePassword(getBusiId(), encryptedPassword, code);
	}
	@Override
	protected void parseData(JSONObject data) throws JSONException {

	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk && resultOk)  {
			eventMgr.sendEvent(31, EventParams.setEventParams(getBusiId(), 0));
        } else {
        	// A payload of 1 means the ack arrived with a negative result, and 0 means the ack
        	// itself failed.
        	eventMgr.sendEvent(32, EventParams.setEventParams(getBusiId(), ackOk ? 1 : 0));
        }
		
	}

}
