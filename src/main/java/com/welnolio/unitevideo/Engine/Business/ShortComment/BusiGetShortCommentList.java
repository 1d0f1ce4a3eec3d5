/*
 * Fetches one page of short comments for a resource. startBusi stores the resource type and id
 * plus the page number and size, and onPrepare passes them to handlerMgr.listShortComments.
 * parseData turns the commentarys array into ShortCommentDetail items, and onComplete sends them
 * with the end flag in event 1903, or event 1904 with a code on failure.
 */
package com.welnolio.unitevideo.Engine.Business.ShortComment;

import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短评 获取短评列表
 * 
 */

public class BusiGetShortCommentList extends BusinessNetBase
{
	private int resType;
	private int resId;
	private int startPageNum;
	private int pageSize;
	// outPut
	private List<ShortCommentDetail> comments = new ArrayList<ShortCommentDetail>();
	/**
	 * Set to 1 when the response's ended flag is true. optBoolean yields false, and so 0, when the
	 * flag is missing.
	 */
	private int ended = 0;
	private String logTag = "ShortComment";
	
	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		resType = busiData.optInt("resType");
		resId = busiData.optInt("resId");
		startPageNum = busiData.optInt("start_page_num");
		pageSize = busiData.optInt("page_size");
		return true;
	}

	@Override
	protected void parseData(JSONObject datas) throws JSONException
	{
		// getJSONArray throws if commentarys is missing. Items are appended to comments in
		// response order.
		JSONArray shortComments = datas.getJSONArray("commentarys");
		ended = datas.optBoolean("ended")?1:0;
		for(int i=0; i<shortComments.length(); i++) {
			String data = shortComments.get(i).toString();
			ShortCommentDetail shortCommentDetail = BusiTool.parseShortComment(data);
			comments.add(shortCommentDetail);
		}
	}
	
	// 桩 处置
	@Override
	public void onPrepare()
	{
		super.onPrepare();
		handlerMgr.listShortComments(startPageNum, pageSize, getBusiId(), resType, resId);
	}
	
	// 桩 结束
	@Override
	public void onComplete()
	{
		super.onComplete();	
		if( ackOk ) {
			if( resultOk ) {
				//成功
				eventMgr.sendEvent(1903, EventParams.setEventParams(getBusiId(), ended, 0, comments));
			}
			else {
				//失败
				eventMgr.sendEvent(1904, EventParams.setEventParams(getBusiId(), 514));
			}
		}
		else {
			// Without ackOk, the failure code comes from errorId. A refusal with ackOk always
			// sends 514.
			eventMgr.sendEvent(1904, EventParams.setEventParams(getBusiId(), errorId));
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
