/*
 * For a logged-in user, syncs recently played entries with the server in a loop driven by events.
 * onPrepare calls replacePlayRecentlyToUser on the play-recently manager, then requests history
 * page 1 (packet 721). EventNotify drives the rest. A matching 1414 sends the entries whose
 * isUpdate is 0 as packet 722. A 1416 requests the page again. A 1415 or 1417 ends this business
 * by dispatching it to cleanup. The events are the same codes raised by BusiSimpleGetWatchHistory
 * (1414, 1415) and BusiSendWatchHistoryList (1416, 1417).
 */
package com.welnolio.unitevideo.Engine.Business.WatchHistory;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyApi;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyInfo;
import com.welnolio.unitevideo.Data.resstate.RecentPlayList;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiMeageWatchHistoryForLogin extends BusinessBase implements EventListener{
	
	/**
	 * Stays -1 until a request is made; historyRequestId is how 1414 and 1415 events are matched
	 * to this instance.
	 */
	private int historyRequestId = -1;
	private int sendRequestId = -1;
	
	private PlayRecentlyApi playRecentlyManager;
	private LoginService loginInfo;
	@Override
	public void init() {
		// Registration here must stay paired with release, or this object keeps receiving the four
		// events after it ends.
		eventMgr.registerEvent(1414, this);
		eventMgr.registerEvent(1415, this);
		eventMgr.registerEvent(1416, this);
		eventMgr.registerEvent(1417, this);
		
	}
	
	@Override
	public void release() {
		eventMgr.unregisterEvent(1414, this);
		eventMgr.unregisterEvent(1415, this);
		eventMgr.unregisterEvent(1416, this);
		eventMgr.unregisterEvent(1417, this);

	}

	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		
		playRecentlyManager =  (PlayRecentlyApi) FilmtalentApplication
				.queryPlugin(ManagerTags.PLAY_RECENTLY_MGR_TAG);
		
		return true;
	}
	@Override
	public void onPrepare() {
		super.onPrepare();
		
		loginInfo =  (LoginService) FilmtalentApplication
				.queryPlugin(ManagerTags.LOGIN_INFO_TAG);	
		
		// Logged-out users skip both steps, so historyRequestId stays -1 and no 1414 or 1415 can
		// match it.
		if(!loginInfo.isLogin()){
			return ;
		}
		
		replaceLocalHistory();
		
		requestHistoryPage();
	}
	@Override
	public void handleAck(String ackData) {
		super.handleAck(ackData);
	}
	@Override
	public void onComplete() {
		super.onComplete();
	}
	@Override
	public void onRefresh() {
		super.onRefresh();
	}
	
	
	private void requestHistoryPage() {
		try {			
			historyRequestId = engineMgr.nextBusiId();
			JSONObject[] jsStart = BusiProtocol.newBusiPacket(historyRequestId,
					721);
			// Only page 1 is ever requested by this flow.
			jsStart[1].put("history_page", 1);
			engineMgr.startBusi(jsStart[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	private void sendWatchHistory(List<PlayRecentlyInfo> list) {
		try {			
			sendRequestId = engineMgr.nextBusiId();
			JSONObject[] jsStart = BusiProtocol.newBusiPacket(sendRequestId,
					722);
			
        	JSONArray ids=new JSONArray();
        	for(PlayRecentlyInfo info : list)
        	{
        		ids.put(BusiTool.toJson(info));
        	}
        	jsStart[1].put("play_recent_info", ids);
			// Send type 3 is set only on this path; the periodic upload in
			// BusiLongSendWatchHistory omits it.
			jsStart[1].put("play_recent_send_type", 3);
			engineMgr.startBusi(jsStart[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private void replaceLocalHistory() {
		playRecentlyManager.replacePlayRecentlyToUser();
	}
	
	// Sends the entries not yet uploaded, or finishes when there are none.
	private void handleHistoryEvent(EventParams eventParams) {
		// The event payload must be a RecentPlayList; a null film list would throw
		// NullPointerException in the loop.
		List<PlayRecentlyInfo> list = ((RecentPlayList)(eventParams.obj)).getFilms();
		List<PlayRecentlyInfo> sendlist = new ArrayList<PlayRecentlyInfo>();
		boolean isNeedSend = false;
		
		for(PlayRecentlyInfo mInfo: list){
			// Only entries flagged isUpdate 0 are sent, e.g. a page flagged [1, 0, 0] sends its
			// last two entries.
			if(mInfo.getIsUpdate() == 0){
				sendlist.add(mInfo);
				isNeedSend = true;
			}
		}
		
		if(isNeedSend){
			sendWatchHistory(sendlist);
			// After sending, the business is kept alive on the main thread and waits for 1416 or
			// 1417 to continue or finish.
			engineMgr.dispatchBusi(this, EngineManager.THREAD_MAIN);
		}else{
			engineMgr.dispatchBusi(this, EngineManager.THREAD_CLEANUP);
		}
		
	}
	@Override
	public void EventNotify(int event, EventParams eventParams) {
		if(event == 1414
		        && historyRequestId == eventParams.busiId) {
			handleHistoryEvent(eventParams);
		}
		
		if(event == 1415
				&& historyRequestId == eventParams.busiId) {
			engineMgr.dispatchBusi(this, EngineManager.THREAD_CLEANUP);
		}
		
		// 1416 and 1417 have no busiId check, so they act whichever business raised them.
		if(event == 1416){
	          requestHistoryPage();
	      }
		
	  	if(event == 1417){			
			engineMgr.dispatchBusi(this, EngineManager.THREAD_CLEANUP);
	    }
	}

}
