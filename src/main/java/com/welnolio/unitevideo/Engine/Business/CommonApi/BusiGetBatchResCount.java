/*
 * Fetches interaction counts for a batch of resources and stores them in the resource-state cache.
 * startBusi requires "query_list" and passes it unchanged to handlerMgr.getUserWorkCount.
 * parseData turns each element of "items" into an InteractionStats and appends it to resCounts.
 * onComplete sends the list in an event, and onRefresh writes each count into resStateMgr.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApi;

import com.welnolio.unitevideo.Data.resstate.InteractionStats;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetBatchResCount extends BusinessNetBase {
	private String queryList = null;
	private List<InteractionStats> resCounts = new ArrayList<InteractionStats>();
	
	@Override
	public boolean startBusi(JSONObject requestData) {
		super.startBusi(requestData);
		boolean ret = true;
		try {
			// A missing "query_list" makes startBusi return false.
			queryList = requestData.getString("query_list");
		} catch (JSONException e) {
			ret = false;
		}
		return ret;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.getUserWorkCount(getBusiId(), queryList);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (resultOk) {
				eventMgr.sendEvent(
						280,
						EventParams.setEventParams(getBusiId(), 0, 0, resCounts));
			} else {
				// The failure events carry 0 instead of a list.
				eventMgr.sendEvent(
						281,
						EventParams.setEventParams(getBusiId(), 514, 0, 0));
			}
		} else {
			eventMgr.sendEvent(
					281,
					EventParams.setEventParams(getBusiId(), errorId, 0, 0));
		}
	}

	@Override
	protected void parseData(JSONObject data) throws JSONException {
		// Entries are appended to resCounts and the list is not cleared first.
		JSONArray items = data.getJSONArray("items");
		for (int i = 0; i < items.length(); ++i) {
			JSONObject detail = items.getJSONObject(i);
			InteractionStats resCntInfo = BusiTool.parseInteractionStats(detail);
			resCounts.add(resCntInfo);
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Counts are stored only after a fully successful response, so a failed call leaves the
		// cached counts as they were.
		if (ackOk && resultOk) {
			// -1 marks a count that was not returned
			for (InteractionStats item : resCounts) {
				if (item.likeCnt != -1) {
					// Like counts go through putInt and comment counts through saveInt, both keyed
					// by resource type and id.
					resStateMgr.putInt(item.type, item.resId, item.likeCnt);
				}
				if (item.commentCnt != -1) {
					resStateMgr.saveInt(item.type, item.resId, item.commentCnt);
				}
			}
		}
	}
}
