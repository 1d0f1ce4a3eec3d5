/*
 * Asks the server whether a nickname is free. startBusi reads "username" and returns false when it
 * is missing, and onPrepare sends that name. onComplete sends 302 with the name when the name is
 * accepted, and 303 with 562 when the server's reason is ERR_USERNAME_EXIST. Other refusals get
 * 161 with 514, and a failed acknowledgment gets 303 with errorId.
 */
package com.welnolio.unitevideo.Engine.Business.UserInfo;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description : 检测昵称唯一性业务类
 */
public class BusiCheckNickNameUnique extends BusinessNetBase {

    private String userName;

    @Override
    public void onPrepare() {
        super.onPrepare();
        // parseData reads nothing, so the outcome rests only on resultOk and reason.
        setCheckData(false);
        handlerMgr.checkUsername(getBusiId(), userName);
    }

    @Override
    protected void parseData(JSONObject object) throws JSONException {

    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (resultOk) {
                eventMgr.sendEvent(302,
                        EventParams.setEventParams(getBusiId(), 0, 0, userName));
            } else if(reason!=null && reason.equalsIgnoreCase("ERR_USERNAME_EXIST")) {
                eventMgr.sendEvent(303,
                        EventParams.setEventParams(getBusiId(), 562,1));
            }else {
                eventMgr.sendEvent(161,
                        EventParams.setEventParams(getBusiId(), 514,0));
            }
        } else {
            eventMgr.sendEvent(303,
                    EventParams.setEventParams(getBusiId(), errorId,0));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void handleAck(String strData) {
        super.handleAck(strData);
    }

    @Override
    public boolean startBusi(JSONObject data) {
        super.startBusi(data);
        boolean bRet = true;
        try {
            // getString throws when "username" is absent. The exception is printed and startBusi
            // returns false.
            userName = data.getString("username");
        } catch (JSONException e) {
            e.printStackTrace();
            bRet = false;
        }
        return bRet;
    }
}
