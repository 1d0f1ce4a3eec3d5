/*
 * Changes the account's phone number. startBusi reads tel, password and code and builds two
 * BusiTool.buildSignature values: one from tel and password, and one from the password with a null
 * first argument. onPrepare sends both values with the plain tel and code. onComplete sends event
 * 74 on success or 75 otherwise, and onRefresh copies the new tel into the logged-in UserInfo when
 * resultOk holds.
 */
package com.welnolio.unitevideo.Engine.Business.Login;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiFixIphone extends BusinessNetBase {

	private  String tel,password,code;
	private String encryptedTel, encryptedPassword;

	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		setCheckData(false);
		try {
			tel = busiData.getString("tel");
			password = busiData.getString("password");
			code = busiData.getString("code");
			encryptedTel = BusiTool.buildSignature(tel, password);
			encryptedPassword = BusiTool.buildSignature(null, password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.updateTel(getBusiId(),tel, encryptedTel, encryptedPassword,code);
	}
	@Override
	protected void parseData(JSONObject data) throws JSONException {
	}
	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk && resultOk) {
			eventMgr.sendEvent(74, EventParams.setEventParams(getBusiId(), 0));
		} else {
			// The failure payload is 1 when the ack arrived but the result was negative, and 0
			// when the ack itself failed; the reason string is not passed on.
			eventMgr.sendEvent(75, EventParams.setEventParams(getBusiId(), ackOk ? 1 : 0));
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		if (resultOk) { 
			UserInfoService eUserInfoService = (UserInfoService) FilmtalentApplication.queryPlugin(ManagerTags.USER_INFO_MGR_TAG);
			UserInfo 		userInfo = eUserInfoService.getLoginUserInfo();
		    userInfo.tel = tel;
		    eUserInfoService.setUserInfo(userInfo);
		}
	}

}
