/*
 * Reads the like count of one object: startBusi takes type and res_id, onPrepare asks
 * handlerMgr.getLikeCount, parseData keeps the count, onComplete reports it, and onRefresh stores
 * it in resStateMgr.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiLike;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询赞数量的Busi
 */
public class BusiQueryLike extends BusinessNetBase
{

	private int type;//类型
	private String resId;//对象id	
	private int count;//赞的数量
	
	@Override
	public boolean startBusi(JSONObject iparams) 
	{		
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
		// optInt yields 0 when count is missing, so a reply without it reports and stores zero
		// likes rather than failing.
		count = data.optInt("count");
	}	

	@Override
	public void onPrepare()
	{
		super.onPrepare();
		handlerMgr.getLikeCount(getBusiId(), type, resId);
	}

	@Override
	public void onComplete()
	{
		super.onComplete();
		if (ackOk) {
			if (resultOk) {
				// The count fills the slot where the other like busis put code 0, followed by type
				// and resId.
				eventMgr.sendEvent(
						204,
						EventParams.setEventParams(getBusiId(), count, type, resId));
			} else {
				eventMgr.sendEvent(
						205,
						EventParams.setEventParams(getBusiId(), 514));
			}
		} else {
			eventMgr.sendEvent(
					205,
					EventParams.setEventParams(getBusiId(), errorId));
		}
	}

	/**
	 * Only a successful reply writes the count into resStateMgr.
	 */
	@Override
	public void onRefresh() {
		super.onRefresh();
		if(ackOk && resultOk) {
			// 更新内存数据
			resStateMgr.putInt(type, resId , count); 
		}
			
	}
}
