/*
 * Lists the videos attached to one film. startBusi requires "film_id", "page" and "limit" as
 * strings, and onPrepare passes them with the cache time to handlerMgr.listVideosByFilm. parseData
 * rebuilds videoList, and onComplete emits it or an error event. The cache entry is keyed by film
 * id, page and limit. Cached videos are also pushed on an initial refresh or after a failure, when
 * getCacheState() is 0.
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

public class BusiGetWeMediaByFilmId extends BusinessCacheBase {
	private String filmId;
	private String page;
	private String limit;

	List<PublishBundle> videoList = new ArrayList<PublishBundle>();
	
	@Override
	public boolean startBusi(JSONObject busiData)
	{
		super.startBusi(busiData);
		// Start fails if any of the three keys is missing.
		boolean bRet = false;
		try
		{
			filmId = busiData.getString("film_id");
			page = busiData.getString("page");
			limit = busiData.getString("limit");
			bRet = true;
		}
		catch(JSONException e)
		{
			bRet = false;
			e.printStackTrace();
		}
		
		return bRet;
	}
	
	@Override
	public void onPrepare()
	{
		super.onPrepare();
		handlerMgr.listVideosByFilm(getBusiId(), filmId, page, limit, getCacheTime());
	}
	
	@Override
	public void onComplete()
	{
		super.onComplete();
		if(ackOk)
		{
			if(dataOk)
			{
				// No end-of-list flag is parsed here, so both extra parameters of the success
				// event are 0.
				eventMgr.sendEvent(170, EventParams.setEventParams(getBusiId(), 0, 0, videoList));
			}
			else
			{
				eventMgr.sendEvent(171, EventParams.setEventParams(getBusiId(), 514));
				// After the error event, notifyResult may also send the current videoList.
				notifyResult();
			}
		}
		else
		{
			eventMgr.sendEvent(171, EventParams.setEventParams(getBusiId(), errorId));
			notifyResult();
		}	
	}

	@Override
	protected void preparePageQuery(PageCacheData pageCache) {
		// Both "1" and an empty string count as the first page, while "01" does not, because the
		// comparison is on strings.
		if (page.equals("1") || page.isEmpty()) {
			pageCache.setFirstPage(true);
		} else {
			pageCache.setFirstPage(false);
		}
		try {
			// A non-numeric film id such as "abc" gives subType -1, while "42" gives 42.
			pageCache.subType = Integer.valueOf(filmId);
		} catch (NumberFormatException e) {
			pageCache.subType = -1;
		}
		// For example, film "42", page "2" and limit "20" give the priority "42_2_20".
		pageCache.setCurPriority(filmId+"_"+page+"_"+limit);
		pageCache.resId = filmId;
	}

	@Override
	protected void applyPageData(PageCacheData pageCache) {
		// On an initial refresh, the current list is delivered through notifyResult, subject to
		// its getCacheState() check.
		if(isInitialRefresh()){
			notifyResult();
		}
		
	}

	@Override
	protected void parseData(JSONObject data, boolean isCacheData) throws JSONException {
		JSONArray videos = data.optJSONArray("videos");
		
		// An empty or missing videos array returns early, leaving videoList empty.
		videoList = new ArrayList<PublishBundle>();
		if(videos == null || videos.length() == 0)
		{
			return;
		}
		else
		{
			for(int i=0; i<videos.length(); i++ )
			{
				JSONObject item = videos.getJSONObject(i);
				PublishBundle publishBundle = BusiTool.parseUserVideoFull(item);
				videoList.add(publishBundle);
			}
		}	
	}

	private void notifyResult() {
		if (getCacheState() == 0){
			eventMgr.sendEvent(170, EventParams.setEventParams(
						getBusiId(), 0, 0, videoList));
		}
	}
}
