/*
 * Deletes one short comment by id through handlerMgr and reports the result as event 1907, or as
 * event 1908 with a code on failure. startBusi must run first, because it stores the id, resource
 * id and type that onPrepare and onRefresh read. After a successful delete of a type-15 resource,
 * onRefresh restores that resource's state in the ResStateMgr plugin.
 */
package com.welnolio.unitevideo.Engine.Business.ShortComment;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiDelShortComment extends BusinessNetBase
{
	private int shortCommentId;
	private String resId;
	private int resType;
	
	@Override
	public boolean startBusi(JSONObject busiData)
	{
		shortCommentId = busiData.optInt("id");
		resId = busiData.optString("res_id");
		// Defaults to -1 when absent, so onRefresh then skips the restore, which needs exactly 15.
		resType = busiData.optInt("res_type", -1);
		super.setCheckData(false);
		return super.startBusi(busiData);
	}

	@Override
	protected void parseData(JSONObject datas) throws JSONException {}
	
	// 桩 处置
	@Override
	public void onPrepare()
	{
		super.onPrepare();
		handlerMgr.deleteShortComment( getBusiId(), shortCommentId );
	}
	
	// 桩 结束
	@Override
	public void onComplete()
	{
		super.onComplete();	
		// When ackOk is false, the failure event carries errorId. When ackOk holds but resultOk
		// does not, ERR_OBJECT_DELETE_INVALID maps to 622 and any other reason maps to 514.
		if( ackOk ) {
			if( resultOk ) {
				//成功
				eventMgr.sendEvent(1907, EventParams.setEventParams(getBusiId(), 0, 0, 0));
			}
			else {
				//失败
				if( reason.equals("ERR_OBJECT_DELETE_INVALID")) {
					eventMgr.sendEvent(1908, EventParams.setEventParams(getBusiId(), 622));
				}
				else {
					eventMgr.sendEvent(1908, EventParams.setEventParams(getBusiId(), 514));
				}
			}
		}
		else {
			eventMgr.sendEvent(1908, EventParams.setEventParams(getBusiId(), errorId));
		}			
	}
	
	// refresh
	@Override
	public void onRefresh()
	{
		super.onRefresh();
		// Only resource type 15 has its local state restored after a successful delete. resId is passed as a
		// string.
		if(resType == 15 && ackOk && resultOk) {
			LocalStore mResStateMgr = (LocalStore)FilmtalentApplication.queryPlugin( "ResStateMgr" );
			if( mResStateMgr != null ) {
				mResStateMgr.restore(15, "" + resId);
			}
		}	
	}
}
