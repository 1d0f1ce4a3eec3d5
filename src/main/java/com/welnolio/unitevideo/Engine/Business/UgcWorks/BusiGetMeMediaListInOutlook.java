/*
 * Loads one page of recommended videos. startBusi reads "page" (default 1) and "page_size", and
 * onPrepare passes them with the cache time to handlerMgr.listRecommendedVideos. parseData
 * rebuilds mediaList and listEnded, and onComplete emits the list or an error event. The
 * parameters are logged at start and the received count is logged while parsing.
 */
package com.welnolio.unitevideo.Engine.Business.UgcWorks;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetMeMediaListInOutlook extends BusinessCacheBase {
	private int page;
	private int pageSize;
	private int listEnded = 0;
	List<PublishBundle> mediaList = new ArrayList<PublishBundle>();

	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		
		page = busiData.optInt("page", 1);
		// optInt with no default gives 0 when "page_size" is missing, and that 0 goes unchanged
		// into the request and the cache key.
		pageSize = busiData.optInt("page_size");
		
		BusinessLog.info("23", "page = " + page + ", page_size = " + pageSize);

		return true;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.listRecommendedVideos(getBusiId(), page, pageSize, getCacheTime());
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (dataOk) {
				eventMgr.sendEvent(921, EventParams.setEventParams(getBusiId(), listEnded,
						0, mediaList));
			} else {
				eventMgr.sendEvent(922,
						EventParams.setEventParams(getBusiId(), 514));
			}
		} else {
			eventMgr.sendEvent(922,
					EventParams.setEventParams(getBusiId(), errorId));
		}
	}

	@Override
	protected void preparePageQuery(PageCacheData pageCache) {
		// Only page 1 counts as the first cache page.
		if (page == 1) {
			pageCache.setFirstPage(true);
		} else {
			pageCache.setFirstPage(false);
		}

		// For example, page 3 with page_size 20 gives the priority "3_20".
		pageCache.setCurPriority(page + "_" + pageSize);

	}

	@Override
	protected void applyPageData(PageCacheData pageCache) {
		
	}

	@Override
	protected void parseData(JSONObject data, boolean isCacheData) throws JSONException {
		mediaList = new ArrayList<PublishBundle>();

		// The response's "list_ended" becomes 1 or 0; a missing flag reads as false and so gives
		// 0.
		listEnded = data.optBoolean("list_ended") ? 1 : 0;
		JSONArray videos = data.optJSONArray("videos");

		// The logged count falls back to 0 when "videos" is absent, so logging never dereferences
		// a null array.
		BusinessLog.debug("23", "isListEnd = " + listEnded + ", videos.length() = " + (videos != null ? videos.length() : 0));
		
		// A missing "videos" array ends the loop immediately and leaves mediaList as a new, empty
		// list.
		for (int i = 0; videos != null && i < videos.length(); i++) {
			JSONObject item = videos.getJSONObject(i);
			PublishBundle userVideoInfo = BusiTool.parseUserVideoFull(item);
			mediaList.add(userVideoInfo);
		}
	}

}
