/*
 * Asks the server whether invite codes are turned on and reports the answer as an event. onPrepare
 * sends the config request. handleAck reads the reply's ok flag and its nested data.invitecode
 * boolean into inviteCodeEnabled. onComplete turns the inherited ackOk and resultOk flags into
 * event 340, which carries that boolean, or event 341, which carries an error id.
 */
package com.welnolio.unitevideo.Engine.Business.Invite;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  是否开启邀请码 功能
 */
public class BusiInviteLimAvl extends BusinessNetBase{
	
	/**
	 * Stays false unless the reply carries a true invitecode, because optBoolean yields false when
	 * the key is absent.
	 */
	private boolean inviteCodeEnabled = false;
	
	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.loadInviteConfig(getBusiId());
	}

	@Override
	public void handleAck(String ackStr) {
		super.handleAck(ackStr);
		Log.e("ZHZ", ackStr);
		if(ackOk) {
			try {
				resultOk = ackData.getBoolean("ok");
				if(resultOk){
					JSONObject data = ackData.getJSONObject("data");
					inviteCodeEnabled = data.optBoolean("invitecode");
				} else {
					reason = ackData.getString("reason");
				}
			}catch (JSONException e) {
				e.printStackTrace();
				e.printStackTrace();
				// A missing ok, data or reason key lands here, so the ack counts as failed and
				// onComplete sends 341 with this error id, even if resultOk was already set to
				// true.
				ackOk = false;
				errorId = 518;
			}
		}
	}
	@Override
	protected void parseData(JSONObject data) throws JSONException {
		inviteCodeEnabled = data.optBoolean("invitecode");
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if(ackOk){
			if(resultOk){
				eventMgr.sendEvent(340, EventParams.setEventParams(getBusiId(), 0, 0, inviteCodeEnabled));
			}else{
				eventMgr.sendEvent(341, EventParams.setEventParams(getBusiId(), 514));
			}
		}else{
			eventMgr.sendEvent(341, EventParams.setEventParams(getBusiId(), errorId));
		}
	}
}
