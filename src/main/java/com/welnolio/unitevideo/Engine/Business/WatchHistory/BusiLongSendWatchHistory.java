/*
 * Runs a repeating upload of recently played entries. With start_type 1, onPrepare spawns a
 * background thread that re-dispatches this same business on the DB thread every two minutes. Each
 * such run reaches onRefresh, which collects pending entries from the play-recently manager and
 * starts a separate packet (725) carrying them as JSON. Any other start_type interrupts the thread
 * held by this instance, which ends the loop, and routes the result to cleanup.
 */
package com.welnolio.unitevideo.Engine.Business.WatchHistory;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyApi;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.core.EngineManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiLongSendWatchHistory extends BusinessBase {

	/**
	 * 2 * 60 * 1000 = 120000 milliseconds between dispatches.
	 */
	private static final int SEND_INTERVAL = 2 * 60 * 1000;
	
	
	/**
	 * Defaults to 2, which takes the stop path, when busiData has no start_type.
	 */
	private int startType = 2;
	private Thread sendThread = null;
	/**
	 * Overwritten with a fresh business id on each upload.
	 */
	private int requestId = -1;
	
	private PlayRecentlyApi playRecentlyManager;
	
	// Queues this business on loop thread 3 every SEND_INTERVAL until interrupted.
	private Runnable sendLoop = new Runnable() { 
		@Override
		public void run() {
			try {
				 while (true) {
					 // Dispatching before sleeping means the first upload is queued immediately
					 // rather than after the first interval.
					 engineMgr.dispatchBusi(BusiLongSendWatchHistory.this, EngineManager.THREAD_DB);	
					 Thread.sleep(SEND_INTERVAL);
				 }
			} catch (InterruptedException e) {
				BusinessLog.debugBusi("BusiLongSendWatchHistory",
						"interrupt thread.", BusiLongSendWatchHistory.this);
			}
		}
	};
	
	public BusiLongSendWatchHistory() {
		super();
		
		playRecentlyManager =  (PlayRecentlyApi) FilmtalentApplication
				.queryPlugin(ManagerTags.PLAY_RECENTLY_MGR_TAG);
	}

	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		
		startType = busiData
				.optInt("start_type", 2);
		
		return true;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		if (startType == 1) {
			
			sendThread = new Thread(sendLoop);
			sendThread.start();
			
			setResultThreadId(EngineManager.THREAD_MAIN);
		} else {
			// sendThread is per instance, so only a loop started by this same object can be
			// interrupted here.
			if (sendThread != null)
				sendThread.interrupt();
			
			setResultThreadId(EngineManager.THREAD_CLEANUP);
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		List<PlayRecentlyInfo> list = playRecentlyManager.getLocalPlayRecentlyInfoListForNeedSend();
		if (list != null && list.size() > 0) {			
			sendPlayRecentlyList(list);
		}
		
		setFinishThreadId(EngineManager.THREAD_MAIN);
	}
	
    private void sendPlayRecentlyList(List<PlayRecentlyInfo> lists){
        try {
        	requestId = engineMgr.nextBusiId();
        	JSONObject[] jsStart = BusiProtocol.newBusiPacket(requestId,
        			725);
        	
        	JSONArray ids=new JSONArray();
        	for(PlayRecentlyInfo info : lists)
        	{
        		ids.put(BusiTool.toJson(info));
        	}
        	// Entries are placed into jsStart[1] before jsStart[0] is serialized and started.
        	jsStart[1].put("play_recent_info", ids);
        	engineMgr.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
