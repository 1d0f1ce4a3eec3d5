/*
 * Loads videos related to one media item. startBusi reads "wid" plus "page" (default 1) and
 * "limit" (default 4), and onPrepare calls handlerMgr.listRelationVideos without a cache time.
 * preparePageQuery still keys the page cache by id, page and limit. parseData builds relatedList
 * with BusiTool.parseUserVideo, and onComplete sends it on success as well as in both error
 * events.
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

public class BusiGetWeMediaRelateRec extends BusinessCacheBase{

	private int page;
	private int limit;
	private String mediaId;
	
	private List<PublishBundle> relatedList = new ArrayList<PublishBundle>();
	private int listEnded = 0;
	
	@Override
	public boolean startBusi(JSONObject busiData)
	{
		super.startBusi(busiData);
		try {
			mediaId = busiData.getString("wid");
			page = busiData.optInt("page", 1);
			limit = busiData.optInt("limit", 4);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	@Override
	public void onPrepare(){
		super.onPrepare();
		handlerMgr.listRelationVideos(getBusiId(), mediaId, page, limit);
	}
	
	@Override
	public void onComplete()
	{
		super.onComplete();
		
		if(ackOk)
		{
			if(dataOk)
			{
				eventMgr.sendEvent(862, EventParams.setEventParams(
						getBusiId(), 0, listEnded, relatedList));
			}
			else
			{
				// Failure events also carry relatedList, which is either the list from the last
				// successful parse or the initial empty list.
				eventMgr.sendEvent(863, EventParams.setEventParams(getBusiId(), 514, 0, relatedList));
			}
		}
		else
		{
			eventMgr.sendEvent(863, EventParams.setEventParams(getBusiId(), errorId, 0, relatedList));
		}
	}

	@Override
	protected void preparePageQuery(PageCacheData pageCache) {
		// Pages 0 and 1 both count as the first cache page.
		if(page == 1 || page == 0){
			pageCache.setFirstPage(true);
		}else{
			pageCache.setFirstPage(false);
		}
		
		try {
			// A non-numeric id gives subType -1, while "77" gives 77.
			pageCache.subType = Integer.valueOf(mediaId);
    	} catch(NumberFormatException e) {
    		pageCache.subType = -1;
    	}
		
		// For example, id "77" with page 2 and limit 4 gives the priority "77_2_4".
		pageCache.setCurPriority(mediaId + "_" + page + "_" + limit);
	}

	@Override
	protected void applyPageData(PageCacheData pageCache) {
		
	}

	@Override
	protected void parseData(JSONObject data, boolean isCacheData) throws JSONException {
		boolean end = data.optBoolean("list_ended");
		
		if(end){
			listEnded = 1;
		}else {
			listEnded = 0;
		}
		
		// getJSONArray throws when "videos" is missing, and because relatedList is replaced only
		// after this line, the previous list is kept in that case.
		JSONArray videos = data.getJSONArray("videos");
		
		relatedList = new ArrayList<PublishBundle>();
		for(int i = 0; i < videos.length(); i++){
			JSONObject item = videos.getJSONObject(i);
			// Each entry goes through BusiTool.parseUserVideo and every result is added.
			PublishBundle userVideoInfo = BusiTool.parseUserVideo(item);
			relatedList.add(userVideoInfo);
		}
		
	}

}
