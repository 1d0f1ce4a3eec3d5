/*
 * Queries the follow status for a given user. startBusi requires user_id, onPrepare calls
 * handlerMgr.getFollowStatus, and parseData reads the follow flag. onComplete sends event 120 with
 * the follow state and a flag for whether the queried user differs from the logged-in one, or
 * event 121 with 514 or errorId on failure.
 */
package com.welnolio.unitevideo.Engine.Business.FansAttention;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiQueryFollow extends BusinessNetBase {
    private String userId;
    private boolean isFollowing;



    @Override
    public boolean startBusi(JSONObject param) {
        // ret stays false if getString throws on a missing user_id, though super.startBusi has
        // already run by then.
        boolean ret = false;
        super.startBusi(param);
        try {
            userId = param.getString("user_id");
            ret = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // getBoolean makes the follow key required; a reply without it throws.
        isFollowing = data.getBoolean("follow");

    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getFollowStatus(getBusiId(), userId);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (resultOk) { //如果获取成功
                //0 已关注，1 未关注
                int type = isFollowing ? 0 : 1;

                //0 表示查询的是登录用户本人
                int isOtherUser = 1;
                // isOtherUser stays 1 when there is no login plugin, no login, or no login info.
                LoginService loginService = (LoginService) FilmtalentApplication.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
                if (loginService != null)  {
                    if (loginService.isLogin()) {
                        LoginInfo loginfo =  loginService.getLoginInfo();
                        if (loginfo != null && userId.equals(loginfo.userId))
                            isOtherUser = 0;
                    }
                }

                eventMgr.sendEvent(120, EventParams.setEventParams(getBusiId(), type, isOtherUser));
            } else
                eventMgr.sendEvent(121, EventParams.setEventParams(getBusiId(), 514));
        } else
            eventMgr.sendEvent(121, EventParams.setEventParams(getBusiId(), errorId));
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        if (ackOk) {
            if (!resultOk) { //如果获取失败

            }
        }
    }
}
