/*
 * Fetches a video list with loadWemediaVideos through the cache-aware base. It reports the list as
 * event 326 when cached data is applied or the request completes with good data, and as 327 on
 * failure, the pair BusiHomeRecommend listens for.
 */
package com.welnolio.unitevideo.Engine.Business.Home;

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

public class BusiMeMediaRecommend extends BusinessCacheBase {

	private List<PublishBundle> mediaVideos;

	@Override
	public void onPrepare() {
		super.onPrepare();

		handlerMgr.loadWemediaVideos(getBusiId(), getCacheTime());
	}

	@Override
	public void handleAck(String ackMsg) {
		super.handleAck(ackMsg);
	}

	@Override
	public void onComplete() {
		super.onComplete();

		if (ackOk) {
			if (dataOk) {
				eventMgr.sendEvent(326,
						EventParams.setEventParams(getBusiId(), getResultState(),
								0, mediaVideos));
			} else {
				// Failure events carry only the business id and a code: 514 when the ack was fine
				// but the data was not, otherwise errorId.
				eventMgr.sendEvent(327,
						EventParams.setEventParams(getBusiId(),
								514));
			}
		} else {
			eventMgr.sendEvent(327,
					EventParams.setEventParams(getBusiId(), errorId));
		}
	}

	/**
	 * Left empty, so no first-page flag or priority key is set on the query.
	 */
	@Override
	public void preparePageQuery(PageCacheData pageCacheData) {

	}

	@Override
	public void applyPageData(PageCacheData pageCacheData) {
		eventMgr.sendEvent(326, EventParams.setEventParams(
				getBusiId(), getCacheState(), 0, mediaVideos));
	}

	@Override
	protected void parseData(JSONObject dataObj, boolean isCacheData)
			throws JSONException {
		// The list is reset before reading. A missing videos key makes getJSONArray throw and
		// leaves an empty list, and every entry must be a JSON object.
		mediaVideos = new ArrayList<PublishBundle>();
		JSONArray video = dataObj.getJSONArray("videos");
		if(video.length()==0){
			return;
		}
		for (int i = 0; i < video.length(); i++) {
			JSONObject object = video.getJSONObject(i);
			mediaVideos.add(BusiTool.parseUserVideoFull(object));
		}

	}
}
