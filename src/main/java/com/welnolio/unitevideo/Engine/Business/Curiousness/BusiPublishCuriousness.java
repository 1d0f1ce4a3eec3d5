/*
 * Publishes a discussion entry for a film. startBusi copies the film, user, title, content and
 * user type from the request JSON, and onPrepare hands them with the business id to
 * handlerMgr.addDiscuss. parseData keeps the returned id, and onComplete turns the ack and result
 * flags into either event 2403 carrying that id or event 2404 carrying an error code.
 */
package com.welnolio.unitevideo.Engine.Business.Curiousness;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiPublishCuriousness extends BusinessNetBase {

	private static final String TAG = "BusiPublishCuriousness";
	
	private String filmId;
	private String userId;
	private String title;
	private String content;
	private int userType = 0;
	
	private int publishId;
	
	@Override
	public boolean startBusi(JSONObject busiData) {
		filmId = busiData.optString("film_id");
		userId = busiData.optString("user_id");
		title = busiData.optString("title");
		content = busiData.optString("content");
		// optInt yields 0 when user_type is absent, which matches the field's initial value.
		userType = busiData.optInt("user_type");
		return super.startBusi(busiData);
	}
	
	@Override
	public void onPrepare()
	{
		super.onPrepare();
		handlerMgr.addDiscuss(getBusiId(), filmId, userId, title, content, userType);
	}
	
	@Override
	public void onComplete()
	{
		if( ackOk )
		{
			if( resultOk )
			{
				eventMgr.sendEvent(2403, EventParams.setEventParams(getBusiId(), publishId, 0, 0));
			}
			else
			{
				// A refused result with reason ERR_OBJECT_IS_EXIST reports code 626, any other
				// refusal reports 514, and a failed ack passes errorId through unchanged.
				if( reason.equals("ERR_OBJECT_IS_EXIST"))
				{
					eventMgr.sendEvent(2404, EventParams.setEventParams(getBusiId(), 626, 0, 0));
				}
				else
				{
					eventMgr.sendEvent(2404, EventParams.setEventParams(getBusiId(), 514, 0, 0));
				}
			}
		}
		else
		{
			eventMgr.sendEvent(2404, EventParams.setEventParams(getBusiId(), errorId, 0, 0));
		}
		super.onComplete();
	}

	@Override
	protected void parseData(JSONObject data) throws JSONException {
		BusinessLog.debug(TAG, "data:" + data.toString());
		publishId = data.optInt("id");
	}

}
