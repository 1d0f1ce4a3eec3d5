/*
 * Asks whether a user has liked each object in a list of one type. startBusi collects user_id,
 * type and the res_ids array; onPrepare sends them through handlerMgr.getLikeStatus; parseData
 * turns the reply's status map into one LikeItem per requested id; onComplete emits the list, and
 * onRefresh copies it into resStateMgr. The requested id list, not the reply, decides which items
 * exist.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiLike;

import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查对象是否被指定用户赞的Busi
 */
public class BusiCheckLike extends BusinessNetBase
{
	private String userId;
	private int type;//类型
	private List<String> resIds;//对象id列表	
	private ArrayList<LikeItem> likeInfos;
	
	@Override
	public boolean startBusi(JSONObject iparams) 
	{		
		super.startBusi(iparams);
		try {
			// A fresh list on each start, so ids from an earlier start are not kept; a missing
			// res_ids leaves it empty, because optJSONArray gives null and the loop guard stops at
			// once.
			resIds = new ArrayList<String>();
			userId = iparams.getString("user_id");
			type = iparams.getInt("type");
			JSONArray arrResIds = iparams.optJSONArray("res_ids");
			for (int i = 0; arrResIds != null && i < arrResIds.length(); i ++) {
				String rid = arrResIds.getString(i);
				resIds.add(rid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;	
	}
	
	@Override
	protected void parseData(JSONObject data) throws JSONException {
		likeInfos = new ArrayList<LikeItem>();
		JSONObject status = data.optJSONObject("status");
		if (status != null) {
			// Ids absent from status read as false through optBoolean: for res_ids [a, b] and
			// status {a: true} the list holds a=true and b=false. A missing status object leaves
			// the list empty.
			for (String item : resIds) {
				LikeItem likeInfo = new LikeItem();
				likeInfo.resId = item;
				likeInfo.status = status.optBoolean(item);
				likeInfo.type = type;
				likeInfos.add(likeInfo);
			}
		}
	}	

	@Override
	public void onPrepare()
	{
		super.onPrepare();
		handlerMgr.getLikeStatus(getBusiId(), userId, type, resIds);
	}

	@Override
	public void onComplete()
	{
		super.onComplete();
		if (ackOk) {
			if (resultOk) {
				eventMgr.sendEvent(
						206,
						EventParams.setEventParams(getBusiId(), 0, type, likeInfos));
				
				LogUtil
				.debug("CommunityActivitiesFragment",
						"sendEvent 喜欢列表  ackListLikeInfo = " + likeInfos.size()
								+ "busiId = " + getBusiId() );

			} else {
				eventMgr.sendEvent(
						207,
						EventParams.setEventParams(getBusiId(), 514));
			}
		} else {
			eventMgr.sendEvent(
					207,
					EventParams.setEventParams(getBusiId(), errorId, type));
		}
	}

	/**
	 * Copies each checked status into resStateMgr. The null check covers a success that reached here
	 * without parseData building the list.
	 */
	@Override
	public void onRefresh() {
		super.onRefresh();
		if(ackOk && resultOk && likeInfos != null) {
			for (LikeItem item : likeInfos) {
				// 更新内存数据
				resStateMgr.putBoolean(item.type, item.resId , item.status ); 
			}
		}
	}

}
