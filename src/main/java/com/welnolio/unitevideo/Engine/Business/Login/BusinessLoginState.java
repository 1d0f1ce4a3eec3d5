/*
 * Reports whether a saved session exists: on the database thread it reads the token and user id
 * from LoginService and sends event 20 with state 0 and the user id, or with state 1 and no user
 * id, the same states that login and logout send.
 */
package com.welnolio.unitevideo.Engine.Business.Login;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONObject;

public class BusinessLoginState extends BusinessBase {

	@Override
	public boolean startBusi(JSONObject reqData) {
		super.startBusi(reqData);
		setStartThreadId(EngineManager.THREAD_DB);
		return true;
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		boolean bOk = false;
		LoginService mgrLoginInfo = (LoginService)FilmtalentApplication.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
		String token = mgrLoginInfo.getToken();
		String userId = mgrLoginInfo.getUserID();
		// A user id of "0" counts as logged out even when a token is present.
		if(!token.isEmpty() && !userId.equals("0")) {
			bOk = true;
		}else {
			bOk = false;
		}
		if(bOk) {
			eventMgr.sendEvent(20, EventParams.setEventParams(getBusiId(), 0, 0, userId));
		}else {
			eventMgr.sendEvent(20, EventParams.setEventParams(getBusiId(), 1, 0));
		}
	}

}
