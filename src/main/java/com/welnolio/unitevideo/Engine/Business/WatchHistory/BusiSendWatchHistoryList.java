/*
 * Uploads a list of recently played entries for a logged-in user and records the outcome on every
 * entry locally. startBusi parses the play_recent_info array and looks up plugins. onPrepare sends
 * the list when the user is logged in, and otherwise routes the result to the DB thread. onRefresh
 * sets every entry's isUpdate to 1 after an acknowledged success, or 0 otherwise, and re-inserts
 * it. onComplete raises 1416 with the entries or 1417 with an error id.
 */
package com.welnolio.unitevideo.Engine.Business.WatchHistory;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyApi;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.config.ConfigManager;
import com.dravilix.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiSendWatchHistoryList extends BusinessNetBase {
	
	/**
	 * Filled only in startBusi; if play_recent_info is absent it stays empty and an empty list is
	 * passed on.
	 */
	private List<PlayRecentlyInfo> playRecentlyInfos = new ArrayList<PlayRecentlyInfo>();
	private PlayRecentlyApi playRecentlyManager;
	private LoginService loginInfo;
	private ConfigManager configManager;
	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		setCheckData(false);
		
		JSONArray arrResIds = busiData.optJSONArray("play_recent_info");
		if (arrResIds != null) {
			for (int i = 0; i < arrResIds.length(); i++) {
				// optJSONObject returns null for a slot that is not an object, and that null is
				// handed to parseLocalPlayRecent.
				playRecentlyInfos.add(BusiTool.parseLocalPlayRecent(arrResIds.optJSONObject(i)));
			}
		}
		
		playRecentlyManager = (PlayRecentlyApi) FilmtalentApplication
				.queryPlugin(ManagerTags.PLAY_RECENTLY_MGR_TAG);
		configManager = (ConfigManager) FilmtalentApplication
				.queryPlugin(ManagerTags.CFG_MGR_TAG);
				
		return true;
	}
	@Override
	public void onPrepare() {
		super.onPrepare();
		
		loginInfo =  (LoginService) FilmtalentApplication
				.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
		
		if(loginInfo.isLogin()) {			
			handlerMgr.addWatchHistory(getBusiId(), playRecentlyInfos);
		} else {
			setResultThreadId(EngineManager.THREAD_DB);
		}
	}
	@Override
	public void handleAck(String ackData) {
		super.handleAck(ackData); 
		Log.e("SendWatchHistory", "\u53d1\u9001\u5386\u53f2 : " + ackData);
		setAckThreadId(EngineManager.THREAD_DB);
	}
	/**
	 * The response body is ignored; ackOk and resultOk alone decide the outcome.
	 */
	@Override
	protected void parseData(JSONObject object) throws JSONException{
		
	}
	// Marks every entry with the upload result and stores it locally.
	private void updateSendStatus(int isSuccessSend) {
		for(PlayRecentlyInfo info :playRecentlyInfos){
			info.setIsUpdate(isSuccessSend);
			playRecentlyManager.insertPlayRecently(info);
		}
	}
	@Override
	public void onComplete() {
		super.onComplete();
		
		setStopThreadId(EngineManager.THREAD_CLEANUP);
		
		if (ackOk) {
			if (resultOk) {
				eventMgr.sendEvent(
						1416,
						EventParams.setEventParams(getBusiId(), 0, 0, playRecentlyInfos));
			} else {
				// An acknowledged failure passes the fixed code 514, while a missing ack passes
				// the base class's errorId.
				eventMgr.sendEvent(
						1417,
						EventParams.setEventParams(getBusiId(),
								514));
			}
		} else {
			eventMgr.sendEvent(
					1417, 
					EventParams.setEventParams(getBusiId(), errorId));
		}
	
	}
	@Override
	public void onRefresh() { 
		super.onRefresh();
		setFinishThreadId(EngineManager.THREAD_ACK);
		
		// Writing 0 on failure makes these entries count as pending again for sync runs that
		// select isUpdate 0.
		if (ackOk && resultOk) {
			updateSendStatus(1);
		}else{
			updateSendStatus(0);
		}
		
	}
}
