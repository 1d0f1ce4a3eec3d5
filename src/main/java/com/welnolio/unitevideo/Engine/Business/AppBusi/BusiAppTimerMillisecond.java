/*
 * Fires a single delayed event. startBusi requires an integer "millisecond" and fails without one.
 * onPrepare starts a thread that sleeps for that long and then sends event 5 carrying this
 * business id and the delay value.
 */
package com.welnolio.unitevideo.Engine.Business.AppBusi;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiAppTimerMillisecond extends BusinessBase {

	private int millisecond;
	
	private Thread delayThread;
	
	public BusiAppTimerMillisecond() {
	
	}
	
	@Override
	public boolean startBusi(JSONObject jsData) {
		super.startBusi(jsData);
		
		try {
			// getInt throws when the key is missing or not numeric, and startBusi then returns
			// false.
			this.millisecond = jsData.getInt("millisecond");
		} catch (JSONException e) {
			e.printStackTrace();
			
			return false;
		}
		
		return true;
	}
	
	@Override
	public void onPrepare() {
		super.onPrepare();
		
		this.delayThread = new Thread(this.delayRunnable);
		this.delayThread.start();
		
		// The result goes straight to cleanup while the delay thread runs on its own.
		this.setResultThreadId(EngineManager.THREAD_CLEANUP);
	}
	
	private Runnable delayRunnable = new Runnable(){

		@Override
		public void run() {
			try {
				Thread.sleep(millisecond);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// Sent even after an interrupt, in which case the event comes early but still reports
			// the full requested delay.
			eventMgr.sendEvent(5, EventParams.setEventParams(getBusiId(), millisecond));
			
		}
		
	};
}
