/*
 * Loads one page of news-flash messages. startBusi reads the "pre_id" cursor and the page size for
 * handlerMgr.getNewsflashList, and parseData replaces newsList with BusiTool.parseNews output. It
 * also sets endFlag from "list_ended". onComplete sends endFlag and the list, and the page-cache
 * hooks are left empty.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApi;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.resstate.MessageItem;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetNewsFlash extends BusinessCacheBase {
	private String preId;
	private int pageSize = 0;
	private int endFlag;
	/**
	 * Starts empty, so failure events sent before any parse carry an empty list rather than null.
	 */
	private List<MessageItem> newsList = new ArrayList<MessageItem>();

	@Override
	public boolean startBusi(JSONObject requestData) {
		super.startBusi(requestData);
		preId = requestData.optString("pre_id");
		pageSize = requestData.optInt("page_size");
		return true;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.getNewsflashList(getBusiId(), preId, pageSize);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (dataOk) {
				eventMgr.sendEvent(
						2631,
						EventParams.setEventParams(getBusiId(), endFlag, 0, newsList));
			} else {
				eventMgr.sendEvent(
						2632,
						EventParams.setEventParams(getBusiId(), 514, 0, newsList));
			}
		} else {
			eventMgr.sendEvent(
					2632,
					EventParams.setEventParams(getBusiId(), errorId, 0, newsList));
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
		newsList = new ArrayList<MessageItem>();
		// The list from parseNews replaces the one made on the previous line.
		newsList = BusiTool.parseNews(data);
		// A missing "list_ended" reads as false, so endFlag becomes 0.
		endFlag = data.optBoolean("list_ended") ? 1: 0;
	}
}
