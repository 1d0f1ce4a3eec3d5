/*
 * Fetches the favourite/like count and its update count, then sends both in event 714, or failure
 * event 715 with 514 or errorId.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApi;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetFavoriteLikeCount extends BusinessNetBase {
	private int count;
	private int updateCount;

	@Override
	public boolean startBusi(JSONObject requestData) {
		super.startBusi(requestData);
		return true;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.getFavoriteLikeCount(getBusiId());
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (resultOk) {
				eventMgr.sendEvent(
						714,
						EventParams.setEventParams(getBusiId(), count, updateCount));
			} else {
				eventMgr.sendEvent(
						715,
						EventParams.setEventParams(getBusiId(), 514));
			}
		} else {
			eventMgr.sendEvent(
					715,
					EventParams.setEventParams(getBusiId(), errorId));	
		}
	}

	@Override
	protected void parseData(JSONObject data) throws JSONException {
		// optInt makes missing keys read as 0, so a response without these fields still counts as
		// a success.
		count = data.optInt("count");
		updateCount = data.optInt("update_count");
	}
}
