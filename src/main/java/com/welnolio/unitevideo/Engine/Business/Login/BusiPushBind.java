/*
 * Registers this device for push messages with the server and then labels it in JPush. onPrepare
 * sends the JPush registration id and the PushKeyUtil key. onComplete reports 1700 on success or
 * 1701 with an error id. onRefresh builds a tag set from the channel and the version name and
 * applies it, and it also sets the user id as the alias when a user is logged in. The callbacks
 * only log the JPush response.
 */
package com.welnolio.unitevideo.Engine.Business.Login;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.BuildConfig;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.log.LogUtil;
import com.welnolio.unitevideo.util.ChannelUtil;
import com.welnolio.unitevideo.util.PushKeyUtil;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送token绑定
 */
public class BusiPushBind extends BusinessNetBase {
	private final String logTag="BusiPushBind";

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        setCheckData(false);
        return true;
    }
    
    @Override
    public void onPrepare() {
        super.onPrepare();
        final String regid= JPushInterface.getRegistrationID(FilmtalentApplication.getAppContext());  //推送id
        final String pushKey = PushKeyUtil.getPushKey(FilmtalentApplication.getAppContext());  //推送key
        handlerMgr.bindPush(getBusiId(),regid,pushKey);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if(ackOk){
        	if(resultOk){
        		eventMgr.sendEvent(1700, EventParams.setEventParams(getBusiId(),0));
        	}else{
        		eventMgr.sendEvent(1701, EventParams.setEventParams(getBusiId(),514));
        	}
        }else{
        	eventMgr.sendEvent(1701, EventParams.setEventParams(getBusiId(),errorId));
        }
	
	}
    
    @Override
    public void onRefresh() {
    	// This runs whatever the ack result was, because neither ackOk nor resultOk is checked
    	// here.
    	super.onRefresh();
    	 // 设置推送tag, 包含 渠道、版本、版本两位号
         LoginService loginService = (LoginService) FilmtalentApplication.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
         String userId = loginService.getUserID();
         // The set is a HashSet, so a channel that equals the version name, or any other
         // duplicate, collapses into a single tag.
         Set<String> tagSet = new HashSet<String>();
         tagSet.add(ChannelUtil.getChannel(FilmtalentApplication.getAppContext()));
         tagSet.add(BuildConfig.VERSION_NAME);
         String[] subTagArray = BuildConfig.VERSION_NAME.split("\\.");
         if (3 == subTagArray.length) {
        	 tagSet.add(subTagArray[0] + "." + subTagArray[1]);
         }
         // A null or empty user id is treated as no logged-in user, so only the tags are set and
         // the alias is left alone.
         if(null==userId||userId.isEmpty()){//非登录用户
        	 JPushInterface.setTags(FilmtalentApplication.getAppContext(), tagSet, new TagAliasCallback() {
         		
         		@Override
         		public void gotResult(int responseCode, String alias, Set<String> tags) {
         			LogUtil.verbose(logTag, "JPushInterface.setTags userId.isEmpty is empty. var1="+responseCode+",var2="+alias+",var3"+tags);
         		}
         	});
         }else{
        	 JPushInterface.setTags(FilmtalentApplication.getAppContext(), tagSet, new TagAliasCallback() {
         		
         		@Override
         		public void gotResult(int responseCode, String alias, Set<String> tags) {
         			LogUtil.verbose(logTag, "JPushInterface.setTags userId.isEmpty is no empty. var1="+responseCode+",var2="+alias+",var3"+tags);
         			
         		}
         	}); 
        	// For a logged-in user, the user id becomes the JPush alias, in addition to the tag
        	// call above.
        	JPushInterface.setAlias(FilmtalentApplication.getAppContext(), userId, new TagAliasCallback() {
         		
         		@Override
         		public void gotResult(int responseCode, String alias, Set<String> tags) {
         			LogUtil.verbose(logTag, "JPushInterface.setAlias userId.isEmpty is no empty. var1="+responseCode+",var2="+alias+",var3"+tags);
         			
         		}
         	});      
         }
      
    	
    }
}
