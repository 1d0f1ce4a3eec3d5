/*
 * Registers a user, or resets a password when reset_pwd is set, from a phone number, a password
 * and an SMS code. startBusi reads the request and signs the password alone, onPrepare sends
 * everything through handlerMgr.registerUser, and parseData keeps the token and user id.
 * onComplete reports failures as event 15, and onRefresh saves the new session and sends events 20
 * and 14.
 */
package com.welnolio.unitevideo.Engine.Business.Login;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.App.constants.PrefKeys;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessRegUser extends BusinessNetBase{
	
	private String tel;
	private String password;
	private String encryptedPassword;
	private String code;
	private String token;
	private String userId;
	private boolean resetPwd;

	@Override
	public boolean startBusi(JSONObject reqData) {
		super.startBusi(reqData);	
		// optString and optBoolean do not throw, so missing keys become an empty string or false,
		// startBusi always returns true, and an empty field is passed on as it is.
		tel = reqData.optString("tel");
		password = reqData.optString("password");
		code = reqData.optString("code");
		resetPwd = reqData.optBoolean("reset_pwd");
		encryptedPassword = BusiTool.buildSignature(null, password);
		return true;
	}

	@Override
	protected void parseData(JSONObject dataJson) throws JSONException {
		token = dataJson.getString("token");
		userId = dataJson.getString("user_id");
	}
	
	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.registerUser(getBusiId(), tel, encryptedPassword, code, resetPwd);
	}
	
	@Override
	public void onComplete() {
		super.onComplete();
		if(ackOk) {
			// Reasons map to codes, for example ERR_CODE_INVALID gives 533 and an unknown reason
			// gives 514; only this result-failure branch switches the stop thread to
			// THREAD_CLEANUP, and a failed ack leaves it unchanged.
			if(!resultOk) {
				if(reason.equals("ERR_TEL_EXIST")) {
					eventMgr.sendEvent(15, EventParams.setEventParams(getBusiId(), 534));
				}else if(reason.equals("ERR_CODE_INVALID")) {
					eventMgr.sendEvent(15, EventParams.setEventParams(getBusiId(), 533));
				}else if(reason.equals("ERR_CODE_ERR_LIMIT")) {
					eventMgr.sendEvent(15, EventParams.setEventParams(getBusiId(), 535));
				}else if(reason.equals("ERR_TEL_NOT_EXIST")) {
					eventMgr.sendEvent(15, EventParams.setEventParams(getBusiId(), 536));
				}else {
					eventMgr.sendEvent(15, EventParams.setEventParams(getBusiId(), 514));
				}
				setStopThreadId(EngineManager.THREAD_CLEANUP);
			}
		}else {
			eventMgr.sendEvent(15, EventParams.setEventParams(getBusiId(), errorId));
		}
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		// Unlike BusinessLogin, success here does not also require a non-empty token.
		if(ackOk && resultOk) {
			// save user tel
			ConfigManager cfgMgr = (ConfigManager) FilmtalentApplication.queryPlugin(ManagerTags.CFG_MGR_TAG);
			cfgMgr.putString(PrefKeys.loginUserId, tel);
			// save token
			LoginService mgrLoginInfo = (LoginService)FilmtalentApplication.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
			mgrLoginInfo.saveToken(token, userId,0);
			eventMgr.sendEvent(20, EventParams.setEventParams(getBusiId(), 0, 0, userId));
			// Event 20 is sent before event 14, the reverse of the order BusinessLogin uses for
			// its own success events.
			eventMgr.sendEvent(14, EventParams.setEventParams(getBusiId(), 0));
		}
	}

}
