/*
 * Fetches the details of one media item by its "wid" and publishes them as a PublishBundle.
 * startBusi stores the id and reports failure if it is missing. onPrepare asks
 * handlerMgr.fetchVideoInfo for the item along with the cache time. parseData handles both network
 * and cached JSON and builds mediaInfo, which onComplete sends in its success event.
 * preparePageQuery keys the page cache by the same id, so each item gets its own cache entry.
 */
package com.welnolio.unitevideo.Engine.Business.UgcWorks;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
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

public class BusiGetMeMediaDetails extends BusinessCacheBase {

	private String mediaId;
	private PublishBundle mediaInfo;

	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		// bRet stays false when "wid" is absent, so the business reports that it cannot start.
		boolean bRet = false;
		try {
			mediaId = busiData.getString("wid");
			bRet = true;
		} catch (JSONException e) {
			bRet = false;
			e.printStackTrace();
		}

		return bRet;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.fetchVideoInfo(getBusiId(), mediaId, getCacheTime());
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (dataOk) {
				eventMgr.sendEvent(860, EventParams.setEventParams(getBusiId(), getResultState(), 0, mediaInfo));
			} else {
				if (reason.equals("ERR_OBJECT_NOT_FOUND")) {
					eventMgr.sendEvent(861, EventParams.setEventParams(getBusiId(),
							583));
				} else {
					eventMgr.sendEvent(861, EventParams.setEventParams(getBusiId(),
							514));
				}
			}
		} else {
			eventMgr.sendEvent(861, EventParams.setEventParams(getBusiId(), errorId));
			// After a failed call, notifyResult may still send a success event carrying the last
			// parsed mediaInfo, but only when getCacheState() is 0.
			notifyResult();
		}
	}

	@Override
	public void preparePageQuery(PageCacheData pageCache) {
		try {
			// A non-numeric id leaves subType unchanged, while priority and resId are still set
			// from the raw id string; for example "1024" gives subType 1024 and resId "1024".
			pageCache.subType = Integer.valueOf(mediaId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		pageCache.setCurPriority(mediaId + "");
		pageCache.resId = mediaId + "";
	}

	@Override
	public void applyPageData(PageCacheData pageCache) {
		;
	}

	@Override
	protected void parseData(JSONObject objData, boolean isCacheData) throws JSONException {
		mediaInfo = new PublishBundle();
		// Every scalar field is read with an opt call and a default (0 or an empty string), so a
		// sparse response still produces a complete bundle.
		mediaInfo.flag = objData.optInt("recommend_status", 0);
		mediaInfo.id = objData.optString("wid");
		mediaInfo.intro = objData.optString("desc");
		mediaInfo.title = objData.optString("title");
		mediaInfo.coverUrl = objData.optString("cover");
		mediaInfo.shareUrl = objData.optString("share_url");
		mediaInfo.level = objData.optInt("play_cnt", 0);
		mediaInfo.updateTime = objData.optLong("publish_time", 0);
		mediaInfo.createTime = objData.optLong("duration", 0);
		JSONArray tagsArray = objData.optJSONArray("tags");
		// tags and films are assigned only when their arrays are present and non-empty; otherwise
		// those fields keep whatever a new PublishBundle holds.
		if (tagsArray != null && tagsArray.length() > 0) {
			List<String> tags = new ArrayList<String>();
			for (int i = 0; i < tagsArray.length(); ++i) {
				String temp = tagsArray.getString(i);
				tags.add(temp);
			}
			mediaInfo.tags = tags;
		}

		mediaInfo.rawUrl = objData.optString("raw_url");
		// A missing "status" yields -2 in bundleType.
		mediaInfo.bundleType = objData.optInt("status", -2);
		mediaInfo.reason = objData.optString("reason");

		JSONObject userobj = objData.optJSONObject("user_info");
		mediaInfo.author = BusiTool.parseUserInfo(userobj);

		JSONArray films = objData.optJSONArray("films");
		if (null != films && films.length() > 0) {

			List<FilmInfo> list = new ArrayList<FilmInfo>();

			for (int j = 0; j < films.length(); ++j) {
				JSONObject item = films.getJSONObject(j);
				FilmInfo filmInfo = BusiTool.parseFilm(item);
				// Films for which BusiTool.parseFilm returns null are skipped, so the list can be
				// shorter than the JSON array; three entries with one null result give two films.
				if (null != filmInfo) {
					list.add(filmInfo);
				}
			}
			mediaInfo.films = list;
		}

		JSONArray arrPublishFiles = objData.optJSONArray("publish_files");
		// The "publish_files" array is handed to BusiTool.parsePublishFiles as read, including
		// null when the key is missing.
		mediaInfo.publishFiles = BusiTool.parsePublishFiles(arrPublishFiles);

	}

	/**
	 * Sends the success event with the current mediaInfo only when getCacheState() is 0, and
	 * passes that state as the event's second parameter.
	 */
	private void notifyResult() {
		if (getCacheState() == 0){
			eventMgr.sendEvent(860,
					EventParams.setEventParams(getBusiId(), getCacheState(), 0, mediaInfo));
		}
	}
}
