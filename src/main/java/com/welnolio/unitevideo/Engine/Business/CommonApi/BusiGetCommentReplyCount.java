/*
 * Fetches the user's comment-reply count and its update count, then sends both in event 712, or a
 * failure event 713 with the code 514 or errorId.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApi;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetCommentReplyCount extends BusinessNetBase {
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
		handlerMgr.getUserCommentCount(getBusiId());
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (resultOk) {
				eventMgr.sendEvent(
						712,
						EventParams.setEventParams(getBusiId(), count, updateCount));
			} else {
				eventMgr.sendEvent(
						713,
						EventParams.setEventParams(getBusiId(), 514));
			}
		} else {
			eventMgr.sendEvent(
					713,
					EventParams.setEventParams(getBusiId(), errorId));	
		}
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		if (ackOk) {
			if (!resultOk) {
			}
		}
	}

	@Override
	protected void parseData(JSONObject object) throws JSONException {
		// getInt throws JSONException when either key is missing, so a partial response fails the
		// parse instead of defaulting to 0.
		count = object.getInt("count");
		updateCount = object.getInt("update_count");
	}
}
