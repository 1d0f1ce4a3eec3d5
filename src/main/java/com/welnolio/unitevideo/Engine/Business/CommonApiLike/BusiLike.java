/*
 * Likes one object: startBusi reads type and res_id, onPrepare sends them through
 * handlerMgr.addLike, parseData reads the likeinfo object from the reply, onComplete reports, and
 * onRefresh marks the object liked in resStateMgr.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiLike;

import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赞item的Busi
 */
public class BusiLike extends BusinessNetBase {
	private int type;// 类型
	private String resId;// 对象id

	private LikeItem likeInfo;

	@Override
	public boolean startBusi(JSONObject iparams) {
		super.startBusi(iparams);
		try {
			type = iparams.getInt("type");
			resId = iparams.getString("res_id");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected void parseData(JSONObject data) throws JSONException {
		likeInfo = new LikeItem();
		JSONObject jsonlikeinfo = data.getJSONObject("likeinfo");
		// The opt getters turn missing fields into an empty string, false and 0, while
		// getJSONObject throws if likeinfo itself is absent.
		likeInfo.resId = jsonlikeinfo.optString("res_id");
		likeInfo.status = jsonlikeinfo.optBoolean("status");
		likeInfo.type = jsonlikeinfo.optInt("type");
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.addLike(getBusiId(), type, resId);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (resultOk) {
				eventMgr.sendEvent(
						200,
						EventParams.setEventParams(getBusiId(), 0, type,
								likeInfo));
			} else {
				// The reason ERR_OBJECT_NOT_EXIST gets code 583 and any other failed result 514;
				// both send 201 with type and resId.
				if (reason.equals("ERR_OBJECT_NOT_EXIST")) {
					eventMgr.sendEvent(
							201,
							EventParams.setEventParams(getBusiId(), 583, type,
									resId));
				} else{
					
					eventMgr.sendEvent(
							201,
							EventParams.setEventParams(getBusiId(), 514, type,
									resId));
					
				}
				
			}
		} else {
			eventMgr.sendEvent(
					201,
					EventParams.setEventParams(getBusiId(), errorId, type,
							resId));
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Stores true under the reply's type and the requested resId, not under the reply's status
		// or res_id.
		if(ackOk && resultOk) {
			// 更新内存数据
			resStateMgr.addBoolean(likeInfo.type, resId , true); 
		}
			
	}
}
