/*
 * Checks whether the current user may edit or delete a resource identified by type and rid,
 * through handlerMgr.checkOriginalPermission. parseData sets the two flags, and onComplete sends
 * them in event 3230, or failure event 3231 carrying 0 instead of the status.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApi;

import com.welnolio.unitevideo.Data.resstate.ResFlagInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetWorkerEditStatus extends BusinessNetBase {
	private int type;
	private String rid;
	
	private ResFlagInfo status = new ResFlagInfo();
	@Override
	public boolean startBusi(JSONObject requestData) {
		super.startBusi(requestData);
		type = requestData.optInt("type");
		rid = requestData.optString("rid");
		return true;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.checkOriginalPermission(getBusiId(), type, rid);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (resultOk) {
				eventMgr.sendEvent(
						3230,
						EventParams.setEventParams(getBusiId(), 0, 0, status));
			} else {
				eventMgr.sendEvent(
						3231,
						EventParams.setEventParams(getBusiId(), 514, 0, 0));
			}
		} else {
			eventMgr.sendEvent(
					3231,
					EventParams.setEventParams(getBusiId(), errorId, 0, 0));	
		}
	}

	@Override
	protected void parseData(JSONObject object) throws JSONException {
		// optBoolean makes a missing flag read as false, which denies that action.
		status.editable = object.optBoolean("editable");
		status.deletable = object.optBoolean("deletable");
	}

}
