/*
 * Fetches a user's profile by "user_id", stores it in the user-info plugin and announces it.
 * onComplete reports only failures, with event 24. Success is handled later in onRefresh, which
 * hands the parsed UserInfo to UserInfoService.setUserInfo before sending 23 with it.
 */
package com.welnolio.unitevideo.Engine.Business.UserInfo;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: BusinessGetUserInfo 
 * @Description: 得到用户信息 
 */
public class BusinessGetUserInfo extends BusinessNetBase {

	private String userId;
	private UserInfo userInfo;

	@Override
	public boolean startBusi(JSONObject data) {
		super.startBusi(data);
		boolean bRet = true;
		try {
			// getString throws when "user_id" is absent. The exception is printed and startBusi
			// returns false.
			userId = data.getString("user_id");
		} catch (JSONException e) {
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
	}

	@Override
	protected void parseData(JSONObject data) throws JSONException {
		userInfo = BusiTool.parseUserInfo(data);
	}

	@Override
	public void onPrepare() {
		super.onPrepare();

		handlerMgr.getUserInfo(getBusiId(), userId);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			// Nothing is sent here on success, so the success event waits for onRefresh and comes
			// after the plugin holds the new profile.
			if (!resultOk) {
				// A server refusal is reported with code 0. A failed acknowledgment carries
				// errorId instead.
				eventMgr.sendEvent(24,
						EventParams.setEventParams(getBusiId(), 0));
			}
		} else {
			eventMgr.sendEvent(24,
					EventParams.setEventParams(getBusiId(), errorId));
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Both flags must be true, so a failed request never overwrites the stored profile.
		if (ackOk && resultOk) {
			UserInfoService userInfoMgr = (UserInfoService) FilmtalentApplication.queryPlugin(ManagerTags.USER_INFO_MGR_TAG);
			userInfoMgr.setUserInfo(userInfo);
			eventMgr.sendEvent(23,
					EventParams.setEventParams(getBusiId(), 0, 0, userInfo));
		}
	}
}
