/*
 * Loads one named ad slot, with cache support, and reports it as a Section of AdsInfo items.
 * startBusi reads the ad name and page type. preparePageQuery uses these two values as the
 * page-cache key, and onPrepare asks handlerMgr.getAds for the slot. parseData fills adsInfo from
 * the response, onComplete sends it as a success or failure event, and applyPageData may send an
 * early success event from the cache state.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApi;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.ads.AdsInfo;
import com.welnolio.unitevideo.Data.section.Section;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetAdsInfo extends BusinessCacheBase {
	
	/**
	 * Stays "" when "ad_name" is missing from the request. It then becomes both the request
	 * parameter and the cache key.
	 */
	private String adName = "";
	private Section adsInfo = new Section();
	private int pageType = 0;
	
	@Override
	public boolean startBusi(JSONObject requestData) {
		super.startBusi(requestData);
		try {
			// When getString throws, optInt on the next line is skipped, so pageType keeps 0.
			// startBusi still returns true.
			adName = requestData.getString("ad_name");
			pageType = requestData.optInt("page_type");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.getAds(getBusiId(), adName);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (dataOk) {
				eventMgr.sendEvent(
						2641,
						EventParams.setEventParams(getBusiId(), getResultState(), 0, adsInfo));
			} else {
				eventMgr.sendEvent(
						2642,
						EventParams.setEventParams(getBusiId(), 514, 0, adsInfo));
			}
		} else {
			eventMgr.sendEvent(
					2642,
					EventParams.setEventParams(getBusiId(), errorId, 0, adsInfo));
		}
	}
	
	@Override
	protected void preparePageQuery(PageCacheData pageData) {
		// Cache entries are told apart by ad name and by page type.
		pageData.setCurPriority(adName);
		pageData.subType = pageType;
	}

	@Override
	protected void applyPageData(PageCacheData pageData) {
		dispatchEmpty();
	}
	
	private void dispatchEmpty() {
		// The event is sent only when the cache state is 0, and that 0 is the value passed as its
		// status. Any other state sends nothing here.
		if (getCacheState() == 0) {
			eventMgr.sendEvent(
					2641,
					EventParams.setEventParams(getBusiId(), getCacheState(), 0, adsInfo));
		}
	}

	@Override
	protected void parseData(JSONObject data, boolean cacheReq) throws JSONException {
		adsInfo = new Section();
		// The generic Section fields carry ad metadata: "ads_id" goes into type, "name" into
		// title, "template_layout" into subtitle and "platform" into moreUrl.
		adsInfo.type = data.optInt("ads_id");
		adsInfo.title = data.optString("name");
		adsInfo.subtitle = data.optString("template_layout");
		adsInfo.moreUrl = data.optString("platform");
		JSONArray adsArray = data.optJSONArray("ads");
		// A missing or empty "ads" array still leaves items as an empty list rather than null.
		if (adsArray == null || adsArray.length() == 0) {
			adsInfo.items = new ArrayList<AdsInfo>();
		} else {
			List<AdsInfo> adsList = new ArrayList<AdsInfo>();
			for (int i = 0; i < adsArray.length(); ++i) {
				AdsInfo adsListInfo = new AdsInfo();
				JSONObject item = adsArray.getJSONObject(i);
				adsListInfo.setImg(item.optString("img", ""));
				adsListInfo.setImgBig(item.optString("img_big"));
				
				// Integer fields default to -1 and string fields to "" when absent, so readers can
				// tell a missing value from a real one.
				adsListInfo.setConfigType(item.optInt("config_type", -1));
				adsListInfo.setDesc(item.optString("desc", ""));
				adsListInfo.setId(item.optInt("id", -1));
				adsListInfo.setSkey(item.optString("skey", ""));
				
				adsListInfo.setUrl(item.optString("url", ""));
				adsListInfo.setUrlType(item.optInt("url_type", -1));
				adsListInfo.setTitle(item.optString("title", ""));
				adsList.add(adsListInfo);			
			}
			adsInfo.items = adsList;
		}
	}
}
