/*
 * Removes the like on one object: startBusi reads type and res_id, onPrepare sends them through
 * handlerMgr.removeLike, onComplete reports, and onRefresh records the object as not liked in
 * resStateMgr. With data checking turned off and an empty parseData, the reply body is never read.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiLike;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消赞item的Busi
 */
public class BusiNoLike extends BusinessNetBase
{
	private int type;//类型
	private String resId;//对象id
	
	@Override
	public boolean startBusi(JSONObject iparams) 
	{		
		super.startBusi(iparams);
		setCheckData(false);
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
		
	}	

	@Override
	public void onPrepare()
	{
		super.onPrepare();
		handlerMgr.removeLike(getBusiId(), type, resId);
	}

	@Override
	public void onComplete()
	{
		super.onComplete();
		if (ackOk) {
			if (resultOk) {
				eventMgr.sendEvent(
						202,
						EventParams.setEventParams(getBusiId(), 0, type, resId));
			} else {
				// ERR_OBJECT_NOT_EXIST maps to 583 and any other failed result to 514; every event
				// on this path carries type and resId.
				if(reason.equals("ERR_OBJECT_NOT_EXIST")){
					eventMgr.sendEvent(
							203,
							EventParams.setEventParams(getBusiId(), 583,type,resId));
				} else{
				
				eventMgr.sendEvent(
						203,
						EventParams.setEventParams(getBusiId(), 514,type,resId));
				}
			}
		} else {
			eventMgr.sendEvent(
					203,
					EventParams.setEventParams(getBusiId(), errorId, type, resId));
		}
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		// Uses the request's type and resId, since no reply data is parsed.
		if(ackOk && resultOk) {
			// 更新内存数据
			resStateMgr.addBoolean(type, resId , false); 
		}
			
	}
}
