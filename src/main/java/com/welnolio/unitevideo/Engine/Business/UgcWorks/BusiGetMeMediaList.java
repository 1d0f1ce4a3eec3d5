/*
 * Loads one page of the current user's own videos. startBusi reads "page" and "limit" (defaults 1
 * and 10), and onPrepare passes them with the cache time to handlerMgr.listSelfVideos. parseData
 * fills mediaList and listEnded from the response. onComplete then sends the list with the end
 * flag, or an error event. The page cache key combines page number and page size.
 */
package com.welnolio.unitevideo.Engine.Business.UgcWorks;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetMeMediaList extends BusinessCacheBase {
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Set to 1 when the response's "list_ended" is true and 0 otherwise, and sent as the second
	 * parameter of the success event.
	 */
	private int listEnded = 0;
	List<PublishBundle> mediaList = new ArrayList<PublishBundle>();
	
	
	@Override
	public boolean startBusi(JSONObject busiData)
	{
		super.startBusi(busiData);
		page = busiData.optInt("page", 1);
		pageSize = busiData.optInt("limit", 10);
		return true;
	}
	
	@Override
	public void onPrepare()
	{
		super.onPrepare();
		handlerMgr.listSelfVideos(getBusiId(), page, pageSize, getCacheTime());
	}
	
	@Override
	public void onComplete()
	{
		super.onComplete();
		if(ackOk)
		{
			if(dataOk)
			{
				eventMgr.sendEvent(806, EventParams.setEventParams(getBusiId(), listEnded, 0, mediaList));
			}
			else
			{
				eventMgr.sendEvent(807, EventParams.setEventParams(getBusiId(), 514));
			}
		}
		else
		{
			eventMgr.sendEvent(807, EventParams.setEventParams(getBusiId(), errorId));
		}
	}

	@Override
	protected void preparePageQuery(PageCacheData pageCache) {
		// Only page 1 marks the cache entry as a first page; every other value, including 0, is a
		// later page.
		if(page == 1)
		{
			pageCache.setFirstPage(true);
		}
		else
		{
			pageCache.setFirstPage(false);
		}
		
		// For example, page 2 with limit 10 gives the priority "2_10", so requests with different
		// page sizes never share a cache entry.
		pageCache.setCurPriority(page + "_" + pageSize);	
        
	}

	@Override
	protected void applyPageData(PageCacheData pageCache) {;
	}

	@Override
	protected void parseData(JSONObject data , boolean isCacheData) throws JSONException {
		// Each parse builds a new list instead of appending, so a network parse after a cached one
		// replaces the cached items.
		mediaList = new ArrayList<PublishBundle>();

		listEnded = data.optBoolean("list_ended") ? 1 : 0;
		JSONArray videos = data.optJSONArray("videos");
		// Because the null check sits in the loop condition, a missing "videos" array leaves
		// mediaList empty rather than failing.
		for(int i = 0; videos != null && i < videos.length(); i++)
		{
			JSONObject item = videos.getJSONObject(i);
			PublishBundle userVideoInfo = BusiTool.parseUserVideoFull(item);
			mediaList.add( userVideoInfo );
		}
	}

	private void notifyResult() {
		if (getCacheState() == 0){
			eventMgr.sendEvent(806, EventParams.setEventParams(getBusiId(), listEnded, getCacheState(), mediaList));
		}
	}
}
