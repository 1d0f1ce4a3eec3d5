/*
 * Binds a phone number to the current account. startBusi reads tel, password and code and derives
 * encryptedPassword with BusiTool.buildSignature. onPrepare sends tel, that derived value and the
 * code. onComplete reports failures as event 28. On a positive result, onRefresh writes the new
 * number into the logged-in UserInfo and sends event 27.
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

public class BusiBindIphone extends BusinessNetBase {
	private  String tel,password,code;
	private String  encryptedPassword;

	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		setCheckData(false);
		try {
			tel = busiData.getString("tel");
			password = busiData.getString("password");
			code = busiData.getString("code");
			// This call is skipped when any of the three keys is missing, which leaves
			// encryptedPassword null while startBusi still returns true.
			encryptedPassword = BusiTool.buildSignature(null, password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.bindTel(getBusiId(),tel, encryptedPassword, code);
	}
	
	@Override
	protected void parseData(JSONObject data) throws JSONException {
	}
	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			// A positive result sends no event here, because event 27 comes from onRefresh.
			if (!resultOk)  {
				if (reason.equals("ERR_TEL_EXIST")) {
					eventMgr.sendEvent(28, EventParams.setEventParams(getBusiId(), 534));
	            } else if(reason.equals("ERR_CODE_ERR")){
	            	eventMgr.sendEvent(28, EventParams.setEventParams(getBusiId(), 533));
	            } else if(reason.equals("ERR_CODE_INVALID")){
	            	eventMgr.sendEvent(28, EventParams.setEventParams(getBusiId(), 533));
	            }
				else {
					eventMgr.sendEvent(28, EventParams.setEventParams(getBusiId(), 514));
				}
			}
		} else {
			eventMgr.sendEvent(28, EventParams.setEventParams(getBusiId(),errorId, 0));
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Only resultOk is checked here. The cached user record is updated locally with the tel
		// sent in the request, not with a value from the reply.
		if (resultOk) {
			// 设置新的手机号码
			UserInfoService eUserInfoService = (UserInfoService) FilmtalentApplication.queryPlugin(ManagerTags.USER_INFO_MGR_TAG);
			UserInfo userInfo = eUserInfoService.getLoginUserInfo();
			userInfo.tel = tel;
			eUserInfoService.setUserInfo(userInfo);
			eventMgr.sendEvent(27, EventParams.setEventParams(getBusiId(), 0, 0));
		}
	}
}
