/*
 * Fetches one page of the logged-in user's watch history from the server and announces it.
 * startBusi reads the page number and option flags from the start data. onPrepare requests the
 * page only when a login service is present and logged in. parseData turns the response into a
 * RecentPlayList, and onComplete raises 1414 with that list or 1415 with an error id.
 */
package com.welnolio.unitevideo.Engine.Business.WatchHistory;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyApi;
import com.welnolio.unitevideo.Data.resstate.RecentPlayList;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiSimpleGetWatchHistory extends BusinessNetBase {

	private int historyPage;
	private int historyPageStartIndex;
	private boolean isGetHistoryLocal;
	private boolean needPullWatchHistory = false;
	/**
	 * Initialised to an empty list so it is never null before parseData replaces it.
	 */
	private RecentPlayList watchHistoryResult = new RecentPlayList();
	private boolean loaded = false;
	
	private PlayRecentlyApi playRecentlyManager;
	protected ConfigManager configManager;
	LoginService loginInfo;
	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);

		// history_page defaults to 0 when absent; BusiMeageWatchHistoryForLogin always passes 1.
		historyPage = busiData.optInt("history_page");
		historyPageStartIndex = busiData.optInt("history_page_startindex");
		isGetHistoryLocal = busiData.optBoolean("is_get_history_loacal");
		needPullWatchHistory = busiData.optBoolean("watch_history_send_need_pull");
		
		return true;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();

		loginInfo = (LoginService) FilmtalentApplication
				.queryPlugin(ManagerTags.LOGIN_INFO_TAG);

		// Unlike the other businesses here, a null login plugin is tolerated rather than
		// dereferenced.
		if(loginInfo != null && loginInfo.isLogin()){
			handlerMgr.getWatchHistory(getBusiId(), historyPage);
		}
		
	}


	@Override
	protected void parseData(JSONObject object) throws JSONException {

		watchHistoryResult = BusiTool.parsePlayRecordList(object);
	}

	@Override
	public void onComplete() {
		super.onComplete();

		if (ackOk) {
			if (resultOk) {
				eventMgr.sendEvent(
						1414,
						EventParams.setEventParams(getBusiId(), 0,
								0, watchHistoryResult));
			} else {
				// An acknowledged failure sends the fixed code 514, an unacknowledged one the base
				// class's errorId; listeners match on busiId to end their flow.
				eventMgr.sendEvent(
						1415,
						EventParams.setEventParams(getBusiId(), 514,
								0));
			}
		} else {
			eventMgr.sendEvent(
					1415,
					EventParams.setEventParams(getBusiId(), errorId, 0));
		}
	}

}
