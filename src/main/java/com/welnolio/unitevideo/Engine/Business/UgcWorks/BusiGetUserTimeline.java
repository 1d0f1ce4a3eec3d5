/*
 * Loads one page of a user's activity timeline. startBusi requires "user_id", "pre_tlid" and
 * "page_size" and reads an optional "page_owner" flag. onPrepare calls
 * handlerMgr.listOwnerTimeline when that flag is set, without the user id, and listGuestTimeline
 * otherwise. parseData reads the items, the end flag and the next cursor, and onComplete sends
 * them or an error event. The class extends the network base class, so no page cache is involved.
 */
package com.welnolio.unitevideo.Engine.Business.UgcWorks;

import com.welnolio.unitevideo.Data.videoinfo.ResourceItem;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetUserTimeline extends BusinessNetBase
{
	private String userId;//用户ID
	/**
	 * The cursor sent to the server. The response's "pre_tlid" is stored in nextTlid and returned
	 * in the success event for use in the following request.
	 */
	private String preTlid; 
	private String pageSize; //得到的列表数
	private int listEnded;
	private int nextTlid;
	private boolean pageOwner;
	private List<ResourceItem> timeline = null;
	
	@Override
	public boolean startBusi(JSONObject busiData)
	{
		super.startBusi(busiData);
		
		boolean bRet = false;
		try
		{
			userId = busiData.getString("user_id");
			preTlid = busiData.getString("pre_tlid");
			pageSize = busiData.getString("page_size");
			// Missing "page_owner" means a guest view of userId.
			pageOwner = busiData.optBoolean("page_owner", false);
			bRet = true;
		}catch(JSONException e)
		{
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
	}
	
	@Override
	public void onPrepare()
	{
		super.onPrepare();
		if (pageOwner){
			handlerMgr.listOwnerTimeline(getBusiId(), preTlid, pageSize);
		} else {
			handlerMgr.listGuestTimeline(getBusiId(), userId, preTlid, pageSize);
		}
	}

	@Override
	protected void parseData(JSONObject data) throws JSONException
	{
		
		JSONArray timeline_lists = data.optJSONArray("activity_list");
		listEnded = data.optBoolean("list_ended") ? 1 : 0;
		// A missing "pre_tlid" in the response gives 0.
		nextTlid = data.optInt("pre_tlid");
		
		// An empty or missing activity list leaves timeline unchanged (null if nothing was parsed
		// before), and the success event carries that value.
		if(timeline_lists != null && timeline_lists.length() != 0)
		{
			timeline = BusiTool.parseCommunityList(timeline_lists);
		}
	}

	@Override
	public void onComplete()
	{
		super.onComplete();
		if(ackOk)
		{
			// Success depends on resultOk from the base class rather than on any parsed field.
			if(resultOk)
			{
				eventMgr.sendEvent(800, EventParams.setEventParams(getBusiId(),nextTlid,  listEnded,timeline));
			}
			else
			{
				eventMgr.sendEvent(801, EventParams.setEventParams(getBusiId(),514));
			}
		}
		else
		{
			eventMgr.sendEvent(801, EventParams.setEventParams(getBusiId(),errorId));
		}
	}
}
