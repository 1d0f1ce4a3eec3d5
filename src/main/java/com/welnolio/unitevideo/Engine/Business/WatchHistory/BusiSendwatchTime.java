/*
 * Reports a watched amount to the server and saves the duration the server returns for the user.
 * startBusi reads time from the start data. onPrepare sends it only for a logged-in user.
 * parseData keeps the returned view_duration as a string. On an acknowledged success, onComplete
 * writes that value into the watchHistoryTime preference before raising 1422; otherwise it raises
 * 1423. Both events carry the requested watchTime, not the server value.
 */
package com.welnolio.unitevideo.Engine.Business.WatchHistory;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.App.constants.PrefKeys;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiSendwatchTime extends BusinessNetBase {
	protected ConfigManager configManager;
	protected LoginService loginInfo;
	
	private int watchTime;
	private String viewDuration;

	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);

		configManager = (ConfigManager) FilmtalentApplication
				.queryPlugin(ManagerTags.CFG_MGR_TAG);
		// optInt yields 0 when time is absent.
		watchTime = busiData.optInt("time");
		return true;
	}
	@Override
	public void onPrepare() {
		super.onPrepare();
		
		loginInfo =  (LoginService) FilmtalentApplication
				.queryPlugin(ManagerTags.LOGIN_INFO_TAG);	
		
		if(loginInfo.isLogin()) { 			
			handlerMgr.addWatchDuration(getBusiId(), watchTime);
		} 
		
	}
	@Override
	protected void parseData(JSONObject object) throws JSONException {
		// A missing view_duration becomes "0" rather than null because optInt defaults to 0.
		viewDuration = object.optInt("view_duration") + "";
		
	}

	@Override
	public void onComplete() {
		super.onComplete();

		if (ackOk) {
			if (resultOk) {
				
				// loginInfo is assigned only in onPrepare, so this relies on onPrepare having run
				// first.
				saveWatchTime(loginInfo.getUserID(), viewDuration);
				
				eventMgr.sendEvent(
						1422,
						EventParams.setEventParams(getBusiId(), 0,
								0, watchTime));
			} else {
				eventMgr.sendEvent(
						1423,
						EventParams.setEventParams(getBusiId(), 0,
								0, watchTime));
			}
		} else {
			eventMgr.sendEvent(
					1423,
					EventParams.setEventParams(getBusiId(), 0,
							0, watchTime));
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
	}
	
	// Entries are stored as "userId:time"; the user's entry is replaced by the new value.
	private void saveWatchTime(String userId, String time) {
		String strHistoryTime = configManager.getString(PrefKeys.watchHistoryTime, "");
		String[] strHistoryTimes = strHistoryTime.split("&");
		
		if (strHistoryTimes != null && strHistoryTimes.length > 0) {
			for (int i = 0; i < strHistoryTimes.length; i++) {
				String[] userAndTime = strHistoryTimes[i].split(":");
				// Matching uses the text before the first colon. E.g. stored "a:10&b:20" with user
				// "b" and time "35": "b:20" is removed, leaving "a:10&", then "b:35" is appended
				// to give "a:10&b:35".
				if (userId.equals(userAndTime[0])) {
					strHistoryTime = strHistoryTime.replace(strHistoryTimes[i], "");
					configManager.putString(PrefKeys.watchHistoryTime, strHistoryTime
							+ userId + ":" + Integer.parseInt(time));
					break;
				} else if (i == strHistoryTimes.length-1){
					configManager.putString(PrefKeys.watchHistoryTime, strHistoryTime
							+ (strHistoryTime.length() > 0 ? "&" : "") + userId + ":" + time);
				}
			}
		} else {
			configManager.putString(PrefKeys.watchHistoryTime, userId + ":" + time);
		}           
	}
}
