/*
 * Loads a single short comment by id. startBusi stores the id, onPrepare asks
 * handlerMgr.getShortCommentDetail for it, and parseData converts the commentary_info object with
 * BusiTool.parseShortComment. onComplete then sends the result in event 1905, or a failure code in
 * event 1906.
 */
package com.welnolio.unitevideo.Engine.Business.ShortComment;

import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短评 获取短评详情
 * 
 */

public class BusiGetShortCommentDetail extends BusinessNetBase
{
	// input
	private String commentId;
	// outPut
	private ShortCommentDetail detail = new ShortCommentDetail();
	private String logTag = "ShortComment";
	
	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		commentId = busiData.optString("id");
		return true;
	}

	@Override
	protected void parseData(JSONObject datas) throws JSONException
	{
		// The local named detail shadows the field, hence this.detail below. getJSONObject throws
		// JSONException when commentary_info is absent, which leaves the field at its initial
		// empty ShortCommentDetail.
		JSONObject detail = datas.getJSONObject("commentary_info");
		this.detail = BusiTool.parseShortComment(detail.toString());
	}
	
	// 桩 处置
	@Override
	public void onPrepare()
	{
		super.onPrepare();
		handlerMgr.getShortCommentDetail( getBusiId(), commentId );
	}
	
	// 桩 结束
	@Override
	public void onComplete()
	{
		super.onComplete();	
		if( ackOk ) {
			// On a refusal, ERR_INVALID_PARAMS maps to 515, ERR_OBJECT_NOT_FOUND maps to 625 and
			// any other reason maps to 514. When ackOk is false, errorId is sent instead.
			if( resultOk ) {
				//成功
				eventMgr.sendEvent(1905, EventParams.setEventParams(getBusiId(), 0,0, detail));
			}
			else {
				//失败
				if(reason.equals("ERR_INVALID_PARAMS")) {
					//错误
					eventMgr.sendEvent(1906, EventParams.setEventParams(getBusiId(), 515));
				}
				else if(reason.equals("ERR_OBJECT_NOT_FOUND")) {
					//错误
					eventMgr.sendEvent(1906, EventParams.setEventParams(getBusiId(), 625));
				}
				else {
					//错误
					eventMgr.sendEvent(1906, EventParams.setEventParams(getBusiId(), 514));
				}
			}
		}
		else {
			eventMgr.sendEvent(1906, EventParams.setEventParams(getBusiId(), errorId));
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
