/*
 * Fetches the profile of an anonymous user by id. startBusi requires "anonymous_id" and returns
 * false without it. onPrepare sends the request, and parseData converts the reply through
 * BusiTool.parseUserInfo. onComplete sends 25 with the parsed UserInfo, or 26 with code 514 when
 * the server refuses, or 26 with errorId when the acknowledgment fails.
 */
package com.welnolio.unitevideo.Engine.Business.UserInfo;

import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: BusiGetAnonymousInfo
 * @Description: 获取匿名用户信息业务类
 */
public class BusiGetAnonymousInfo extends BusinessNetBase {

	private String anonymousId;
	private UserInfo anonymousInfo;

	@Override
	public boolean startBusi(JSONObject data) {
		super.startBusi(data);
		boolean bRet = true;
		try {
			anonymousId = data.getString("anonymous_id");
		} catch (JSONException e) {
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
	}

	@Override
	protected void parseData(JSONObject data) throws JSONException {
		// The whole reply object goes to the shared parser, and the result is stored for the
		// success event.
		anonymousInfo = BusiTool.parseUserInfo(data);
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.getAnonymousUserInfo(getBusiId(), anonymousId);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (resultOk) {
				eventMgr.sendEvent(25,
						EventParams.setEventParams(getBusiId(), 0, 0, anonymousInfo));
			} else {
				eventMgr.sendEvent(26,
						EventParams.setEventParams(getBusiId(), 514));
			}
		} else {
			eventMgr.sendEvent(26,
					EventParams.setEventParams(getBusiId(),
					errorId));
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		if (ackOk && !resultOk) {

		}
	}
}
