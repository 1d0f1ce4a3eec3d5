/*
 * Requests the short comments of a resource filtered by a dimension string through
 * handlerMgr.listCommentDimensions. It reports the outcome as event 1910 with totalCount and
 * comments, or as event 1911 with a code. startBusi must run before onPrepare, because it sets the
 * resource and dimension fields that the request reads.
 */
package com.welnolio.unitevideo.Engine.Business.ShortComment;

import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短评 按维度获取短评列表
 * 
 */

public class BusiGetShortCommentListWithDimension extends BusinessNetBase
{
	private int resType;
	private int resId;
	private String dimension = "";
	// outPut
	private List<ShortCommentDetail> comments = new ArrayList<ShortCommentDetail>();
	private int totalCount = 0;
	private String logTag = "BusiGetShortCommentListWithDimension";
	
	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		resType = busiData.optInt("resType");
		resId = busiData.optInt("resId");
		// Read from the short_comment_dimension key, unlike the camel-case resType and resId keys
		// above. It is passed to the request unchanged.
		dimension = busiData.optString("short_comment_dimension");
		return true;
	}

	@Override
	protected void parseData(JSONObject datas) throws JSONException
	{
		// The response is only logged in full here; no field is read from it.
		BusinessLog.debug(logTag, datas.toString());
	}
	
	// 桩 处置
	@Override
	public void onPrepare()
	{
		super.onPrepare();
		handlerMgr.listCommentDimensions( dimension, getBusiId(), resType, resId);
	}
	
	// 桩 结束
	@Override
	public void onComplete()
	{
		super.onComplete();	
		if( ackOk ) {
			if( resultOk ) {
				//成功
				eventMgr.sendEvent(1910, EventParams.setEventParams(getBusiId(), totalCount, 0, comments));
			}
			else {
				//失败
				eventMgr.sendEvent(1911, EventParams.setEventParams(getBusiId(), 514));
			}
		}
		else {
			// A refusal with ackOk always sends 514. Without ackOk, errorId is forwarded.
			eventMgr.sendEvent(1911, EventParams.setEventParams(getBusiId(), errorId));
		}			
	}
	
	// refresh
	@Override
	public void onRefresh()
	{
		super.onRefresh();
		if( ackOk && !resultOk ) {
		}	
	}
}
