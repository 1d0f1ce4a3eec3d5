/*
 * Fetches the current user's like status for a batch of objects that may mix types. startBusi
 * keeps the query_list string as given, onPrepare passes it to handlerMgr.getSelfLikeStatus,
 * parseData builds LikeItems with BusiTool.parseLike, onComplete emits them, and onRefresh writes
 * each status into resStateMgr.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiLike;

import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量查询对象列表的点赞状态
 */
public class BusiGetLikeListWithAllType extends BusinessNetBase {
	private String queryList;

	/**
	 * Created once and cleared in parseData, so it is never null and a reused instance does not
	 * pile up items from an earlier reply.
	 */
	private List<LikeItem> likeInfos = new ArrayList<LikeItem>();

	@Override
	public boolean startBusi(JSONObject iparams) {
		super.startBusi(iparams);
		try {
			queryList = iparams.getString("query_list");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected void parseData(JSONObject data) throws JSONException {
		// getJSONArray throws when status is missing, so the reply must carry the array; the clear
		// runs only after that lookup succeeds.
		JSONArray jsonArray = data.getJSONArray("status");
		likeInfos.clear();
		for (int i = 0; i < jsonArray.length(); ++i) {
			LikeItem likeInfo = BusiTool.parseLike(jsonArray.getJSONObject(i));
			likeInfos.add(likeInfo);
		}
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.getSelfLikeStatus(getBusiId(), queryList);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (resultOk) {
				eventMgr.sendEvent(
						210,
						EventParams.setEventParams(getBusiId(), 0, 0, likeInfos));
			} else {
				eventMgr.sendEvent(
						211,
						EventParams.setEventParams(getBusiId(),
								514, 0, 0));
			}
		} else {
			eventMgr.sendEvent(
					211,
					EventParams.setEventParams(getBusiId(), errorId, 0, 0));
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		if(ackOk && resultOk) {
			for (LikeItem item : likeInfos) {
				// 更新内存数据
				resStateMgr.putBoolean(item.type, item.resId , item.status ); 
			}
		}
	}
}
