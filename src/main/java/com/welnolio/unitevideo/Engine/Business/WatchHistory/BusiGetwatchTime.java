/*
 * Fetches the user's total viewing duration from the server, reconciles it with the locally kept
 * total, and announces the result. startBusi looks up the config plugin. onPrepare looks up the
 * login plugin and issues the request only for a logged-in user. parseData reads the server value
 * and merges it through handleServerError. onComplete raises 1420 on an acknowledged success and
 * 1421 otherwise, and both events carry whatever totalViewDuration holds at that point.
 */
package com.welnolio.unitevideo.Engine.Business.WatchHistory;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.App.constants.PrefKeys;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.Statistics.Util.WatchHistory;
import com.welnolio.unitevideo.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetwatchTime extends BusinessNetBase {
    protected ConfigManager configManager;
	protected LoginService loginInfo; 
	/**
	 * Starts as null, is set from the response, and may then be replaced by the local total during
	 * merging.
	 */
	private String totalViewDuration;

	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);

		configManager = (ConfigManager) FilmtalentApplication
				.queryPlugin(ManagerTags.CFG_MGR_TAG);
		return true;
	}


	@Override
	public void onPrepare() {
		super.onPrepare();
		loginInfo = (LoginService) FilmtalentApplication
				.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
		
		// No request is issued for a logged-out user.
		if(loginInfo.isLogin()){
			handlerMgr.getWatchDuration(getBusiId()); 
		}
		
	}

	@Override
	protected void parseData(JSONObject object) throws JSONException {
		totalViewDuration = object.optString("total_view_duration");
		
		handleServerError();
	}

	@Override
	public void onComplete() {
		super.onComplete();

		if (ackOk) {
			if (resultOk) {
				eventMgr.sendEvent(
						1420,
						EventParams.setEventParams(getBusiId(), 0,
								0, totalViewDuration));
			} else {
				eventMgr.sendEvent(
						1421,
						EventParams.setEventParams(getBusiId(), 0,
								0, totalViewDuration));
			}
		} else {
			eventMgr.sendEvent(
					1421,
					EventParams.setEventParams(getBusiId(), 0,
							0,totalViewDuration));
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
	}
	
	// Stores the server total locally when it is larger than the local one,
	// otherwise falls back to the locally kept value.
	private void handleServerError() {
		// Splitting an empty stored value still yields one element, so the branch below is entered
		// even when nothing was stored.
		String[] strHistoryTimes = configManager.getString(PrefKeys.watchHistoryTimeTotal, "").split("&");
		
		if (strHistoryTimes != null && strHistoryTimes.length > 0) {
			if (loginInfo.isLogin()) {
				String strHistoryTimeLocal = WatchHistory.getWatchTime(loginInfo.getUserID());
				String strHistoryTimeNet = totalViewDuration;
				// Both sides are parsed as integers, and a non-numeric value makes parseInt throw
				// NumberFormatException. E.g. local "120" with server "300" records "300" for the
				// user, while a server value of "" or "90" leaves totalViewDuration as "120".
				if (strHistoryTimeNet != null && strHistoryTimeNet.length() != 0
						&& Integer.parseInt(strHistoryTimeLocal) < Integer.parseInt(strHistoryTimeNet)) {
					WatchHistory.recordWatchTime(loginInfo.getUserID(), strHistoryTimeNet);
				} else {
						// Otherwise the reported total becomes the user's local total.
						totalViewDuration = strHistoryTimeLocal;
				}
			}
			else {
					// A logged-out caller gets the total kept under the id "0".
					totalViewDuration = WatchHistory.getWatchTime("0");
			}
		}
	}
}
