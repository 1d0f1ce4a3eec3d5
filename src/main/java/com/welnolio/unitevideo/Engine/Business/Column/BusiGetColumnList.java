/*
 * Requests a page of column entries and reports them through an event. startBusi reads priority
 * and page size from the request, and onPrepare passes them with the busi id and the cache time,
 * as a string, to handlerMgr.getColumnList. parseData rebuilds the column list and the end-of-list
 * flag from the response, and onComplete sends them. The page-cache hooks are left empty here.
 */
package com.welnolio.unitevideo.Engine.Business.Column;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.media.MediaInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetColumnList extends BusinessCacheBase {
	private String version;
	private int priority;
	private int pageSize;

	private List<MediaInfo> columns = new ArrayList<MediaInfo>();
	/**
	 * Starts at 1 (ended) so that a completion without a parsed response reports the list as
	 * finished; parseData overwrites it.
	 */
	private int listEnded = 1;
	
	@Override
	public boolean startBusi(JSONObject requestData) {
		super.startBusi(requestData);
		
		version = requestData.optString("version");
		priority = requestData.optInt("priority");
		pageSize = requestData.optInt("page_size");
		
		return true;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.getColumnList(getBusiId(), getCacheTime() + "", priority, pageSize);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		// Success (2775) needs both ackOk and dataOk. When the ack is fine but the data is not,
		// the failure event carries the fixed code 514; when the ack failed, it carries errorId.
		if (ackOk) {
			if (dataOk) {
				eventMgr.sendEvent(
						2775,
						EventParams.setEventParams(getBusiId(), listEnded, 0, columns));
			} else {
				eventMgr.sendEvent(
						2776,
						EventParams.setEventParams(getBusiId(), 514, 0, columns));
			}
		} else {
			eventMgr.sendEvent(
					2776,
					EventParams.setEventParams(getBusiId(), errorId, 0, columns));
		}
	}
	
	@Override
	protected void preparePageQuery(PageCacheData pageData) {
	}
	
	@Override
	protected void applyPageData(PageCacheData pageData) {
	}

	@Override
	protected void parseData(JSONObject data, boolean cacheReq) throws JSONException {
		LogUtil.verbose("", "" + data);
		// getJSONArray throws JSONException when "recommends" is missing, so parsing stops before
		// listEnded or columns change.
		JSONArray resources = data.getJSONArray("recommends");
		// A missing "list_ended" counts as true, giving 1. For example, {"list_ended": false}
		// gives 0.
		listEnded = (data.optBoolean("list_ended", true)) ? 1 : 0;
		// A fresh list is made on each parse, so a second response replaces the entries instead of
		// adding to them.
		columns = new ArrayList<MediaInfo>();
		for (int i = 0; i < resources.length(); ++i) {
			JSONObject draft = resources.getJSONObject(i);
			JSONObject detail = draft.optJSONObject("res_info");
			MediaInfo columnDetail = BusiTool.parseColumnInfo(detail);
			columns.add(columnDetail);
		}
	}
}
