/*
 * Links a third-party account of the given type to the current user. startBusi reads open_id, type
 * and access_token, and onPrepare sends them. onComplete sends event 29 carrying the type on
 * success, or event 30 with an error id.
 */
package com.welnolio.unitevideo.Engine.Business.Login;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiThiredBind extends BusinessNetBase {
	private String openId, accessToken;
	private int type;
	
	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		setCheckData(false);
		try{
			// open_id is optional and becomes an empty string when absent. type and access_token
			// are required, and a missing one makes startBusi return false.
			openId = busiData.optString("open_id");
			type = busiData.getInt("type");
			accessToken=busiData.getString("access_token");
			return true;
		}catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.bindSnsAccount(getBusiId(),type,openId,accessToken);
	}

	@Override
	protected void parseData(JSONObject data) throws JSONException {

	}

	@Override
	public void onComplete() {
		super.onComplete();
		if(ackOk){
			if(resultOk){
				eventMgr.sendEvent(29, EventParams.setEventParams(getBusiId(),type));
			}else{
				if(reason.equals("ERR_ALREADYBIND_ERR")){
					eventMgr.sendEvent(30, EventParams.setEventParams(getBusiId(),527));
				}else{
					eventMgr.sendEvent(30, EventParams.setEventParams(getBusiId(),514));
				}
			}
		}else{
			eventMgr.sendEvent(30, EventParams.setEventParams(getBusiId(),errorId));
		}
	}
}
