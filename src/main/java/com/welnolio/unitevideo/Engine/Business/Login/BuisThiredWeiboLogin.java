/*
 * Logs in with a Weibo account by sending the openid, the access token and the optional profile
 * fields to the server. startBusi fills the fields that onPrepare passes to loginWeibo, and
 * parseData reads token and user_id from the reply. onComplete reports only failures, as event
 * 101. On success, onRefresh stores the token with login type 3 through LoginService, then sends
 * event 100 and then event 20 with the user id.
 */
package com.welnolio.unitevideo.Engine.Business.Login;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BuisThiredWeiboLogin extends BusinessNetBase {
    /**
     * Set only by parseData from the reply's token key, and passed to saveToken in onRefresh.
     */
    private String token;
    private String  userId,openId;
    private String accessToken;

    private String profileImageUrl,screenName,gender;

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        try{
            // The profile keys are optional and default to an empty string; a missing openid or
            // access_token stops reading, the fields after it stay unset, and the request still
            // goes out.
            openId=busiData.getString("openid");
            profileImageUrl=busiData.optString("profile_image_url");
            screenName=busiData.optString("screen_name");
            gender=busiData.optString("gender");
            accessToken=busiData.getString("access_token");
        }catch (JSONException e ){
            e.toString();
        }
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.loginWeibo(getBusiId(),openId,profileImageUrl,screenName,gender,accessToken);
    }
    @Override
    public void onComplete() {
        super.onComplete();
        if(ackOk){
            // A good ack with a positive result sends nothing here, because the success events
            // come from onRefresh.
            if(!resultOk){
                eventMgr.sendEvent(101, EventParams.setEventParams(getBusiId(),514));
            }
        }else{
            eventMgr.sendEvent(101, EventParams.setEventParams(getBusiId(),errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Both flags are checked, so the token is saved only after a good ack and a positive
        // result.
        if(ackOk && resultOk){
            LoginService eLoginService = (LoginService)FilmtalentApplication.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
            // The third argument tells the logins apart: this class passes 3, the QQ login passes
            // 1 and the Weixin login passes 2.
            eLoginService.saveToken(token,userId,3);
            eventMgr.sendEvent(100, EventParams.setEventParams(getBusiId(),0));//登录成功
            eventMgr.sendEvent(20, EventParams.setEventParams(getBusiId(),0,1,userId));//更新token
        }
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        token=data.getString("token");
        userId=data.getString("user_id");
    }

}
