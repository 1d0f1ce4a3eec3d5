/*
 * Counts down for an engine business: once startBusi has read count, onPrepare starts a thread
 * that sends event 3 with the remaining count once a second. For count 3 it sends 3, 2, 1 and
 * stops; a count of 0 or less is sent once.
 */
package com.welnolio.unitevideo.Engine.Business.AppBusi;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiAppCount extends BusinessBase {
	private int remainingCount; // 剩余次数

	
	private Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			// 被中断时继续倒计时
			while(true) {
				try {
					eventMgr.sendEvent(3,
							EventParams.setEventParams(getBusiId(), remainingCount));
					remainingCount--;
					
					if (remainingCount <= 0) {
						break;
					}
					
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
	};
	
	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		try {
			// Without count, getInt throws and startBusi returns false.
			remainingCount = busiData.getInt("count");
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	@Override
	public void onPrepare() {
		super.onPrepare();
		Thread countdownTread = new Thread(countdownTask);
		countdownTread.start();
		
		setResultThreadId(EngineManager.THREAD_CLEANUP);
	}
	

}
