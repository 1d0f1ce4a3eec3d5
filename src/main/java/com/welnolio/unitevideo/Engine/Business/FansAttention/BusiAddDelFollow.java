/*
 * Follows or unfollows a user. startBusi reads user_id and follow_type, onPrepare calls
 * handlerMgr.follow for type 1 or handlerMgr.unfollow for type 2, and onComplete reports the
 * outcome as event 116/117 for a follow or 118/119 for an unfollow. The same followType field
 * drives both the request and the choice of event pair, so the value stored by startBusi decides
 * both.
 */
package com.welnolio.unitevideo.Engine.Business.FansAttention;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

//关注、取消关注
public class BusiAddDelFollow  extends BusinessNetBase {

    private final String actionName = "BUSI_ADD_DEL_FOLLOW";


    private String userId;
    private int followType;  //1关注  2取消关注

    @Override
    public boolean startBusi(JSONObject param) {
        super.startBusi(param);

        // parseData below is empty, so no field of the reply is read by this class; only the ack
        // and result flags matter.
        setCheckData(false);
        // getString and getInt throw when a key is absent, so a missing user_id or follow_type
        // makes startBusi return false after super.startBusi has already run.
        try {
            userId = param.getString("user_id");
            followType = param.getInt("follow_type");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // An empty user id sends no request and calls setResultThreadId(THREAD_CLEANUP); a
        // follow_type other than 1 or 2 sends nothing.
        if (userId!=null && !userId.isEmpty()) {
            if (followType == 1) //1关注
                handlerMgr.follow(getBusiId(), userId);
            else if (followType == 2) //2 取消关注
                handlerMgr.unfollow(getBusiId(), userId);
        }else
            setResultThreadId(EngineManager.THREAD_CLEANUP);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // A followType other than 1 or 2 sends no event at all, just as onPrepare sends no request
        // for it.
        if (followType == 1) //1关注
        {
            // With no ack, errorId is forwarded; with an ack but a failed result, the code sent is
            // 0.
            if (ackOk) {
                if (resultOk) //如果操作成功
                    eventMgr.sendEvent(116, EventParams.setEventParams(getBusiId(), 0));
                else
                    eventMgr.sendEvent(117, EventParams.setEventParams(getBusiId(), 0));
            } else
                eventMgr.sendEvent(117, EventParams.setEventParams(getBusiId(), errorId));
        } else if (followType == 2) //2取消关注
        {
            if (ackOk) {
                if (resultOk) //如果操作成功
                    eventMgr.sendEvent(118, EventParams.setEventParams(getBusiId(), 0));
                else
                    eventMgr.sendEvent(119, EventParams.setEventParams(getBusiId(), 0));
            } else
                eventMgr.sendEvent(119, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        if (ackOk) {
            if (!resultOk) { //如果操作失败

            }
        }
    }
}
