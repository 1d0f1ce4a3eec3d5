/*
 * Deletes one media item, identified by the "wid" in the start data. startBusi stores the id and
 * onPrepare passes it to handlerMgr.deleteVideo under this business id. onComplete then turns the
 * base class flags into a success or failure event. parseData is empty, so only ackOk, resultOk,
 * reason and errorId decide the outcome.
 */
package com.welnolio.unitevideo.Engine.Business.UgcWorks;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiDelMemedia extends BusinessNetBase {
	private String mediaId;
	
	@Override
	public boolean startBusi(JSONObject busiData)
	{
		super.startBusi(busiData);
		setCheckData(false);
		try 
		{
			mediaId = busiData.getString("wid");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onPrepare()
	{
		super.onPrepare();
		handlerMgr.deleteVideo(getBusiId(), mediaId);
	}
	
	@Override
	public void onComplete()
	{
		super.onComplete();
		// If the server acknowledged the call but rejected it, the reason
		// ERR_OBJECT_DELETE_INVALID gets its own error code and any other reason gets the generic
		// one. A call that was not acknowledged passes the base class errorId on unchanged.
		if(ackOk)
		{
			if(resultOk)
			{
				eventMgr.sendEvent(864, EventParams.setEventParams(getBusiId(),0));
			}
			else if(reason.equals("ERR_OBJECT_DELETE_INVALID"))
			{
				eventMgr.sendEvent(865, EventParams.setEventParams(getBusiId(), 622));
			}
			else
			{
				eventMgr.sendEvent(865, EventParams.setEventParams(getBusiId(), 514));
			}
		}
		else
		{
			eventMgr.sendEvent(865, EventParams.setEventParams(getBusiId(), errorId));
		}
	}

	@Override
	protected void parseData(JSONObject data) throws JSONException {
		
	}
}
