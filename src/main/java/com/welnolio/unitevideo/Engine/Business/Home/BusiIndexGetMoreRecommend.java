/*
 * Loads one page of layout-based recommendations through the cache-aware base and reports it as
 * event 334 on success or 335 on failure. startBusi reads the page number and size. onPrepare then
 * either marks the result not modified or asks the handler manager for that page. parseData turns
 * the returned recommends array into LayoutResInfo items, and onComplete sends those items along
 * with a list-ended flag.
 */
package com.welnolio.unitevideo.Engine.Business.Home;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.LayoutResInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiIndexGetMoreRecommend extends BusinessCacheBase {
	private List<LayoutResInfo> recItems = new ArrayList<LayoutResInfo>();
	private int page;
	private int pageSize;

	/**
	 * 1 when the server says the list has ended or returns no items, else 0. It goes into every
	 * result event as the second int.
	 */
	private int listEnded = 0;

	/**
	 * 启动业务逻辑
	 */
	@Override
	public boolean startBusi(JSONObject objData) {
		super.startBusi(objData);
		try {
			// getInt requires both keys. A missing one is printed and leaves the field at its
			// previous value (0 on a new instance), and true is still returned.
			page = objData.getInt("page");
			pageSize = objData.getInt("page_size");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 业务启动后的初始化操作
	 */
	@Override
	public void onPrepare() {
		super.onPrepare();

		// A page after the first with cache state 0 skips the load and is marked not modified.
		// Pages 0 and 1 are always loaded.
		if (getCacheState() == 0 && page > 1) {
			markNotModified();
		} else {
			handlerMgr.loadListRecom(getBusiId(), page, pageSize, getCacheTime());
		}
	}

	/**
	 * 业务处理结束后，向UI层反馈结果
	 */
	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (dataOk) {
				eventMgr.sendEvent(334, EventParams.setEventParams(
						getBusiId(), getResultState(), listEnded, recItems));
			} else {
				// The ack succeeded but the data did not, so the failure event uses code 514 in
				// place of an error id.
				eventMgr.sendEvent(335, EventParams.setEventParams(
						getBusiId(), 514,
						listEnded, recItems));
			}
		} else {
			eventMgr.sendEvent(335, EventParams.setEventParams(getBusiId(), errorId,
					listEnded, recItems));
		}
	}

	@Override
	protected void preparePageQuery(PageCacheData pageCacheData) {
		// Pages 0 and 1 both count as the first page. The cache key is page and size joined by an
		// underscore: page 2 with size 20 gives 2_20.
		if (page == 1 || page == 0) {
			pageCacheData.setFirstPage(true);
		} else {
			pageCacheData.setFirstPage(false);
		}

		pageCacheData.setCurPriority(page + "_" + pageSize);
	}

	@Override
	public void applyPageData(PageCacheData pageCacheData) {
		dispatchIfFirstPage();
	}

	private void dispatchIfFirstPage() {
		// Cached data goes to the UI only when the cache state is 0, using the same success event
		// as onComplete.
		if (getCacheState() == 0) {
			eventMgr.sendEvent(334, EventParams.setEventParams(
					getBusiId(), getCacheState(), listEnded, recItems));
		}
	}

	@Override
	protected void parseData(JSONObject dataObj, boolean isCacheData)
			throws JSONException {
		boolean list_end = dataObj.optBoolean("list_ended", false);

		if (list_end) {
			listEnded = 1;
		} else {
			listEnded = 0;
		}

		JSONArray recommends = dataObj.optJSONArray("recommends");
		// An absent or empty array forces listEnded to 1 and returns before recItems is replaced.
		// The event then carries the earlier list, which is empty on a new instance.
		if (recommends == null || recommends.length() == 0) {
			listEnded = 1;
			return;
		}

		recItems = new ArrayList<LayoutResInfo>();

		for (int j = 0; j < recommends.length(); j++) {
			JSONObject recItem = recommends.optJSONObject(j);
			if (recItem == null) {
				continue;
			}

			// type and ref_type default to -1 when absent. res_info is parsed by type, while each
			// ref entry is parsed by ref_type.
			int type = recItem.optInt("type", -1);
			int res_id = recItem.optInt("res_id");
			int priority = recItem.optInt("priority");

			String layout_type = recItem.optString("layout_type", "");

			JSONObject res_info = recItem.optJSONObject("res_info");

			BaseData data = BusiTool.parseByType(res_info, type);

			int ref_type = recItem.optInt("ref_type",
					-1);

			LayoutResInfo indexMoreRecInfo = new LayoutResInfo();

			indexMoreRecInfo.setType(type);
			indexMoreRecInfo.setResInfo(data);
			indexMoreRecInfo.setLayoutType(layout_type);
			indexMoreRecInfo.setResId(res_id);
			indexMoreRecInfo.setPriority(priority);
			indexMoreRecInfo.setRefType(ref_type);
			List<BaseData> refData = new ArrayList<BaseData>();
			JSONArray reflist = recItem.optJSONArray("ref");
			// Both branches attach the ref list and add the item, so every non-null entry is kept,
			// and one without refs gets an empty list.
			if (reflist != null && reflist.length() != 0) {
				for (int i=0; i<reflist.length(); i++) {
					JSONObject refJson = reflist.optJSONObject(i);
					BaseData refItem = BusiTool.parseByType(refJson, ref_type);
					refData.add(refItem);
				}
				indexMoreRecInfo.setRef(refData);
				recItems.add(indexMoreRecInfo);
			}else{
				indexMoreRecInfo.setRef(refData);
				recItems.add(indexMoreRecInfo);
			}
		}
	}
}
