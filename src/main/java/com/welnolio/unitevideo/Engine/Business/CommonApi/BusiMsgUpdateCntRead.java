/*
 * Reports that the update messages of one type have been read, then adjusts the local unread
 * count. startBusi requires an integer "type", and onPrepare sends it through
 * handlerMgr.reportUpdateRecord. The events are sent from onRefresh, not onComplete. On success it
 * lowers the count in the user message store and sends event 710 with the type; otherwise it sends
 * 711 with 514 or errorId.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApi;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.usermessage.UserMessageStore;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiMsgUpdateCntRead extends BusinessNetBase {
	private int type;

	@Override
	public boolean startBusi(JSONObject requestData) {
		super.startBusi(requestData);
		// setCheckData(false) is applied before the request is sent, and parseData reads nothing,
		// so the response body carries no data this class uses.
		setCheckData(false);
		boolean ret = true;
		try {
			// getInt throws when "type" is missing or cannot be read as a number, making startBusi
			// return false.
			type = requestData.getInt("type");
		} catch (JSONException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.reportUpdateRecord(getBusiId(), type);
	}

	@Override
	public void onComplete() {
		super.onComplete();
	}

	@Override
	protected void parseData(JSONObject data) throws JSONException {
		
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		if (ackOk) {
			if (resultOk) {
				UserMessageStore msgMgr = (UserMessageStore) FilmtalentApplication.queryPlugin(ManagerTags.USER_MESSAGE_MGR_TAG);
				// reduceCount receives the message type and -1. The local count is adjusted only
				// after the server has confirmed the report.
				msgMgr.reduceCount(type, -1);
				eventMgr.sendEvent(
						710,
						EventParams.setEventParams(getBusiId(), type));
			} else {
				eventMgr.sendEvent(
						711,
						EventParams.setEventParams(getBusiId(), 514));
			}
		} else {
			eventMgr.sendEvent(
					711,
					EventParams.setEventParams(getBusiId(), errorId));	
		}
	}
	
}
