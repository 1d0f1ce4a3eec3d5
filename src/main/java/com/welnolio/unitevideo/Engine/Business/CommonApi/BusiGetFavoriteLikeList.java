/*
 * Loads one page of favourite/like activity entries. startBusi reads the "pre_id" cursor and the
 * page size for handlerMgr.getFavoriteLikeList. parseData maps each entry into a PlaybackInfo, and
 * onComplete sends endFlag and the list.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApi;

import com.welnolio.unitevideo.Data.resstate.PlaybackInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetFavoriteLikeList extends BusinessNetBase {
	private String preId;
	private int pageSize = 0;
	/**
	 * Starts at 1 (ended) until a response is parsed.
	 */
	private int endFlag = 1;
	private List<PlaybackInfo> likes = null;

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
		handlerMgr.getFavoriteLikeList(getBusiId(), preId, pageSize);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (resultOk) {
				eventMgr.sendEvent(
						718,
						EventParams.setEventParams(getBusiId(), endFlag, 0, likes));
			} else {
				eventMgr.sendEvent(
						719,
						EventParams.setEventParams(getBusiId(), 514));
			}
		} else {
			eventMgr.sendEvent(
					719,
					EventParams.setEventParams(getBusiId(), errorId));	
		}
	}

	@Override
	protected void parseData(JSONObject data) throws JSONException {
		JSONArray arrInfos = data.getJSONArray("favorite_likes");
		int pre_tlid = data.optInt("pre_tlid");
		// A missing "list_ended" reads as false, giving 0.
		endFlag = data.optBoolean("list_ended") ? 1 : 0;
		likes = new ArrayList<PlaybackInfo>();
		for (int i = 0; i < arrInfos.length(); ++i) {
			PlaybackInfo dynamicInfo = new PlaybackInfo();
			// optJSONObject returns null for an element that is not an object, and such elements
			// are skipped.
			JSONObject info = arrInfos.optJSONObject(i);
			if (info != null) {
				// PlaybackInfo fields are reused to hold activity data: title holds the entry id,
				// index holds "favorite_like", count holds "activity_type", subtitle holds the
				// user id and playUrl holds "tlid".
				dynamicInfo.title = info.optString("id");
				dynamicInfo.index = info.optInt("favorite_like");
				dynamicInfo.count = info.optInt("activity_type");
				dynamicInfo.subtitle = info.optString("user_id");
				// getJSONObject throws when "user_info" is missing, which aborts the whole parse.
				dynamicInfo.user = BusiTool.parseUserInfo(info.getJSONObject("user_info"));
				dynamicInfo.duration = info.optInt("create_time");// 创建时间
				dynamicInfo.position = info.optInt("type");	// 内容类型	
				dynamicInfo.coverUrl = info.optString("res_id");// 资源ID
				dynamicInfo.playUrl = info.optString("tlid");
				JSONObject jsonResInfo = info.optJSONObject("res_info");
				dynamicInfo.extra = BusiTool.parseTypeData(jsonResInfo, dynamicInfo.position);
				// This check sits inside the null test, so a null last element leaves no item
				// carrying pre_tlid.
				if (i == arrInfos.length() - 1) { // 最后一个item用pre_tlid作为tlid，供下一页加载
					dynamicInfo.playUrl = "" + pre_tlid;
				}
				likes.add(dynamicInfo);
			}
		}
	}
}
