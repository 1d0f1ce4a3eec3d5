/*
 * Queries whether the current user has viewed, or wants to see, each of a set of resources of one
 * type. startBusi collects the non-empty ids from "res_ids", and onPrepare sends them with the
 * resource type and the logged-in user id to handlerMgr.getViewedStatus. parseData builds one
 * ResViewState for each requested id, and onComplete sends the map, keyed by resource id, in event
 * 3112.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApi;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.resstate.ResViewState;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetViewedStatus extends BusinessNetBase {
	private List<String> resIds = new ArrayList<String>();
	private int resType;
	private Map<String, ResViewState> viewedStates = new HashMap<String, ResViewState>();

	@Override
	public boolean startBusi(JSONObject requestData) {
		super.startBusi(requestData);
		resType = requestData.optInt("res_type");
		JSONArray resId = requestData.optJSONArray("res_ids");
		// The null check in the loop condition makes a missing "res_ids" produce no ids without a
		// separate branch.
		for (int i = 0; resId != null && i < resId.length(); ++i) {
			String res = resId.optString(i);
			// Empty entries are skipped. For example, ["a", ""] yields just ["a"].
			if (res != null && !res.isEmpty()) {
				resIds.add(res);
			}
		}
		
		return true;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		String userId = null;
		// If the login plugin is not registered, userId stays null and is passed on as null.
		LoginService loginInfo = (LoginService) FilmtalentApplication.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
		if (loginInfo != null) {
			userId = loginInfo.getUserID();
		}
		handlerMgr.getViewedStatus(getBusiId(), userId, resType, resIds);
	}
	

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (resultOk) {
				eventMgr.sendEvent(
						3112,
						EventParams.setEventParams(getBusiId(), 0, 0, viewedStates));
			} else {
				eventMgr.sendEvent(
						3113,
						EventParams.setEventParams(getBusiId(), 514));
			}
		} else {
			eventMgr.sendEvent(
					3113,
					EventParams.setEventParams(getBusiId(), errorId));	
		}
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		if (!ackOk) {
			if (!resultOk) {
			}
		}
	}

	@Override
	protected void parseData(JSONObject object) throws JSONException {
		JSONObject objWantToSeeState = object.optJSONObject("wanttosee_status");
		JSONObject objViewedState = object.optJSONObject("viewed_status");
		// Only requested ids get entries. Any id the response leaves out is reported false for
		// both flags, and a repeated id ends up as a single map entry.
		for (String item : resIds) {
			ResViewState resViewState = new ResViewState();
			resViewState.resType = resType;
			resViewState.resId = item;
			if (objWantToSeeState != null) {
				// For example, "viewed_status": {"a": true} with no "wanttosee_status" gives a
				// viewed=true, wantToSee=false.
				resViewState.wantToSee = objWantToSeeState.optBoolean(item, false);
			} else {
				resViewState.wantToSee = false;
			}
			if (objViewedState != null) {
				resViewState.viewed = objViewedState.optBoolean(item, false);
			} else {
				resViewState.viewed = false;
			}
			viewedStates.put(item, resViewState);
		}
	}
}
