/*
 * Fetches one page of a resource's mixed short-comment list, which the response groups into a hot
 * section and a new section, and flattens it into one list of ShortCommentDetail. startBusi stores
 * the paging, resource and is_hot inputs, and onPrepare passes them to
 * handlerMgr.listMixedComments. parseData builds comments and listEnded, and onComplete sends both
 * in event 1912, or event 1913 with a code on failure.
 */
package com.welnolio.unitevideo.Engine.Business.ShortComment;

import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Utils.UiLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多维短评 获取短评列表
 * 
 */

public class BusiGetMultiShortCommentList extends BusinessNetBase
{
	private int resType;
	private int resId;
	private int startPageNum;
	private int pageSize;
	// outPut
	private List<ShortCommentDetail> comments = new ArrayList<ShortCommentDetail>();
	/**
	 * Set to 1 when the new section's list_ended flag is true, else 0. It keeps its prior value if
	 * the response has no new section.
	 */
	private int listEnded = 0;
	private int isHot = 0;
	private String logTag = "ShortComment";
	
	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		resType = busiData.optInt("resType");
		resId = busiData.optInt("resId");
		startPageNum = busiData.optInt("start_page_num");
		pageSize = busiData.optInt("page_size");
		isHot = busiData.optInt("is_hot");
		return true;
	}

	@Override
	protected void parseData(JSONObject datas) throws JSONException
	{
		JSONArray fatherList = datas.getJSONArray("list");
		JSONArray hotList = new JSONArray();
		JSONArray newerList = new JSONArray();
		// Each outer entry is tagged by type. Entries of any other type are ignored, a repeated
		// type lets the later list replace the earlier one, and a missing section stays an empty
		// array.
		for (int k = 0; k < fatherList.length(); k++) {
			JSONObject jsonObject = fatherList.getJSONObject(k); 
			String type = jsonObject.optString("type");
			if ("hot".equals(type)) {
				hotList = jsonObject.getJSONArray("list");
			}else if ("new".equals(type)) {
				listEnded = jsonObject.optBoolean("list_ended")?1:0;
				newerList = jsonObject.getJSONArray("list");
			}
		}
		// Replaced on every parse, so items from an earlier response are not kept.
		comments = new ArrayList<ShortCommentDetail>();
		// hot comments are only prepended on the first page
		if (startPageNum == 1) {
			for(int i=0; i<hotList.length(); i++) {
				String data = hotList.get(i).toString();
				ShortCommentDetail shortCommentDetail = BusiTool.parseShortComment(data);
				// This flag is the only thing that marks hot items once they are merged with the
				// new ones.
				shortCommentDetail.isHot = true;
				comments.add(shortCommentDetail);
			}
		}
		// New comments follow any hot ones. With 3 hot and 10 new entries, page 1 yields 13 items
		// with the 3 hot first, while page 2 yields only the 10.
		for(int i=0; i<newerList.length(); i++) {
			String data = newerList.get(i).toString();
			ShortCommentDetail shortCommentDetail = BusiTool.parseShortComment(data);
			comments.add(shortCommentDetail);
		}
		
		UiLogger.debug(logTag, "");
	    
	}
	
	// 桩 处置
	@Override
	public void onPrepare()
	{
		super.onPrepare();
		handlerMgr.listMixedComments(startPageNum, pageSize, getBusiId(), resType, resId, isHot);
	}
	
	// 桩 结束
	@Override
	public void onComplete()
	{
		super.onComplete();	
		if( ackOk ) {
			if( resultOk ) {
				//成功
				eventMgr.sendEvent(1912, EventParams.setEventParams(getBusiId(), listEnded, 0, comments));
			}
			else {
				//失败
				eventMgr.sendEvent(1913, EventParams.setEventParams(getBusiId(), 514));
			}
		}
		else {
			eventMgr.sendEvent(1913, EventParams.setEventParams(getBusiId(), errorId));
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
