/*
 * Removes this device's push binding on the server and then resets its JPush alias. startBusi
 * reads user_id, which becomes an empty string when the key is absent. onPrepare sends it with the
 * JPush registration id and the PushKeyUtil key. onComplete sends 1702 on success or 1703 with an
 * error id, and onRefresh sets the alias to the empty string.
 */
package com.welnolio.unitevideo.Engine.Business.Login;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.log.LogUtil;
import com.welnolio.unitevideo.util.PushKeyUtil;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送token解绑定
 */
public class BusiPushUnBind extends BusinessNetBase {
	/**
	 * Read with optString, so an absent user_id key yields an empty string rather than a failed
	 * start.
	 */
	private String userId;
	private final String logTag="BusiPushUnBind";
    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        setCheckData(false);
        userId=busiData.optString("user_id");
        return true;
    }
    
    @Override
    public void onPrepare() {
        super.onPrepare();
        final String regid= JPushInterface.getRegistrationID(FilmtalentApplication.getAppContext());  //推送id
        final String pushKey = PushKeyUtil.getPushKey(FilmtalentApplication.getAppContext());  //推送key
        handlerMgr.unbindPush(getBusiId(),regid,userId,pushKey);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
    }
    
    @Override
    public void onComplete() {
        super.onComplete();
        if(ackOk){
        	if(resultOk){
        		eventMgr.sendEvent(1702, EventParams.setEventParams(getBusiId(),0));
        	}else{
        		eventMgr.sendEvent(1703, EventParams.setEventParams(getBusiId(),514));
        	}
        }else{
        	eventMgr.sendEvent(1703, EventParams.setEventParams(getBusiId(),errorId));
        }
	
	}
    @Override
    public void onRefresh() {
    	// Neither flag is checked, so the alias is reset even when the server call failed; the
    	// callback only logs the response.
    	super.onRefresh();
    	 JPushInterface.setAlias(FilmtalentApplication.getAppContext(), "", new TagAliasCallback() {
      		@Override
      		public void gotResult(int responseCode, String alias, Set<String> tags) {
      			LogUtil.verbose(logTag, "var1="+responseCode+",var2="+alias+",var3"+tags);
      			
      		}
      	});      
         
      
    	
    }
}
