/*
 * Sends a device id and an invite code to the server for checking and reports the outcome as an
 * event. startBusi has to succeed first, because onPrepare passes on the two fields it reads.
 * onComplete sends 342 on success. Otherwise it sends 343 with an error id taken from the reply's
 * reason string, or from errorId when the ack itself failed.
 */
package com.welnolio.unitevideo.Engine.Business.Invite;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiInviteVer extends BusinessNetBase{
	
	private String devId;
	private String inviteCode;
	
	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		setCheckData(false);
		// Both keys are required; if either is missing, startBusi returns false.
		try {
			devId = busiData.getString("dev_id");
			inviteCode = busiData.getString("invitecode");
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.checkInviteCode(getBusiId(), devId, inviteCode);
	}
	@Override
	protected void parseData(JSONObject data) throws JSONException {

	}
	
	@Override
	public void onComplete() {
		super.onComplete();
		if(ackOk){
			if(resultOk){
				eventMgr.sendEvent(342, EventParams.setEventParams(getBusiId(), 0, 0));
			}else{
				// Four known reason strings map to their own error ids, 602 through 605, and any
				// other reason falls back to 514.
				if(reason.equals("ERR_SERVER_ERROR")){
					eventMgr.sendEvent(343, EventParams.setEventParams(getBusiId(), 602));
				}else if(reason.equals("ERR_CODE_ERR_LIMIT")){
					eventMgr.sendEvent(343, EventParams.setEventParams(getBusiId(), 603));
				}else if(reason.equals("ERR_CODE_INVALID")){
					eventMgr.sendEvent(343, EventParams.setEventParams(getBusiId(), 604));
				}else if(reason.equals("ERR_ALREADYBIND_ERR")){
					eventMgr.sendEvent(343, EventParams.setEventParams(getBusiId(), 605));
				}else{
					eventMgr.sendEvent(343, EventParams.setEventParams(getBusiId(), 514));
				}
			}
		}else{
			eventMgr.sendEvent(343, EventParams.setEventParams(getBusiId(), errorId));
		}
	}
}
