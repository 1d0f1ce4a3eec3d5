/*
 * Loads the component layout (manifest) for one page type, with cache support. startBusi requires
 * the "type" string, and the TYPE_* constants list the names defined here. preparePageQuery uses
 * the type as the cache key, and onPrepare passes the type and the cache time to
 * handlerMgr.getManifest. parseData replaces the manifest with BusiTool.parseModels output, and
 * onComplete sends it in success event 2621 or failure event 2622.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApi;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.block.ComponentInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetModelManifest extends BusinessCacheBase {
	
	public static final String TYPE_INDEX = "index";
	public static final String TYPE_CATE1 = "cate1";
	public static final String TYPE_CATE2 = "cate2";
	public static final String TYPE_CATE6 = "cate6";
	public static final String TYPE_CATE4 = "cate4";
	public static final String TYPE_COMMUNITY = "community";
	
	private String type = "";
	private List<ComponentInfo> manifest = new ArrayList<ComponentInfo>();
	
	@Override
	public boolean startBusi(JSONObject requestData) {
		super.startBusi(requestData);
		boolean ret = true;
		try {
			// A missing "type" makes startBusi return false.
			type = requestData.getString("type");
		} catch (JSONException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.getManifest(getBusiId(), type, getCacheTime());
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (dataOk) {
				eventMgr.sendEvent(
						2621,
						EventParams.setEventParams(getBusiId(), 0, 0, manifest));
			} else {
				// The manifest is still attached on failure, so listeners receive the last parsed
				// list, which may be empty.
				eventMgr.sendEvent(
						2622,
						EventParams.setEventParams(getBusiId(), 514, 0, manifest));
			}
		} else {
			eventMgr.sendEvent(
					2622,
					EventParams.setEventParams(getBusiId(), errorId, 0, manifest));
		}
	}
	
	@Override
	protected void preparePageQuery(PageCacheData pageData) {
		// Each page type has its own cache entry.
		pageData.setCurPriority(type + "");
	}

	@Override
	protected void applyPageData(PageCacheData pageData) {
		
	}

	@Override
	protected void parseData(JSONObject data, boolean cacheReq) throws JSONException {
		manifest = BusiTool.parseModels(data);
	}
}
