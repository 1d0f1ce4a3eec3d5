/*
 * Starts or stops a repeating background timer. Type 1 reads "interval", then onPrepare starts a
 * thread that sleeps for that many milliseconds and sends event 4 with this business id, looping
 * until stopped. Any other type sets the stop flag and interrupts this instance's thread, if it
 * has one.
 */
package com.welnolio.unitevideo.Engine.Business.AppBusi;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONObject;

public class BusiAppTimer extends BusinessBase {

	/* app timer types*/
	private int timerType;

	/**
	 * Read only for type 1. optInt yields 0 when the key is missing.
	 */
	private int intervalMs;

	/**
	 * Checked before each sleep, so a stop that arrives mid-sleep ends the loop only after one
	 * more event, unless the interrupt cuts the sleep short.
	 */
	private boolean stopped = false;

	private Thread timerThread;

	public BusiAppTimer() {

	}

	@Override
	public boolean startBusi(JSONObject jsData) {
		super.startBusi(jsData);

		this.timerType = jsData.optInt("type");
		if (this.timerType == 1) {
			this.intervalMs = jsData.optInt("interval");
		}

		return true;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();

		if (this.timerType == 1) {
			//start timer
			this.stopped = false;

			this.timerThread = new Thread(this.timerRunnable);
			this.timerThread.start();

			// The timer thread keeps running on its own, so the result is routed to the main
			// thread.
			this.setResultThreadId(EngineManager.THREAD_MAIN);
		} else {
			//stop timer
			this.stopped = true;

			if (this.timerThread != null) {
				// Interrupting ends a pending sleep with InterruptedException, which leaves the
				// loop at once.
				this.timerThread.interrupt();
			}

			this.setResultThreadId(EngineManager.THREAD_CLEANUP);
		}

	}

	private Runnable timerRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				while (!stopped) {
					Thread.sleep(intervalMs);

					eventMgr.sendEvent(4, EventParams.setEventParams(getBusiId(), 0));
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				BusinessLog.error("BusiAppTimer", e.toString());
			}
		}
	};
}
