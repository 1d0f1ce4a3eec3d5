/*
 * Fetches the follow and fan counts of a user, backed by a local page cache. startBusi reads
 * user_id, onPrepare asks handlerMgr.getRelationCount, and parseData fills followerNum, fansNum
 * and fansUpdateCount from either a reply or cached data. onComplete sends event 110 with a Bundle
 * of the three counts, or event 111 on failure. When the queried user is the logged-in one,
 * onRefresh and applyPageData also store the fan update count in UserMessageStore under type 5 and
 * send event 700.
 */
package com.welnolio.unitevideo.Engine.Business.FansAttention;

import android.os.Bundle;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.usermessage.UserMessageStore;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

//获取粉丝数及关注数
public class BusiGetFansFollowerNum extends BusinessCacheBase {
    private final String actionName = "BUSI_GET_FANS_FOLLOWER";

    private String userId;

    private int followerNum;
    private int fansNum;
    private int fansUpdateCount;

    @Override
    public boolean startBusi(JSONObject param) {
        super.startBusi(param);
        try {
            userId = param.getString("user_id");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getRelationCount(getBusiId(), userId, true, true);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (dataOk) {
                Bundle data = new Bundle();
                data.putInt("fans_num", fansNum);
                data.putInt("follower_num", followerNum);
                data.putInt("fans_update_count", fansUpdateCount);
                eventMgr.sendEvent(110, EventParams.setEventParams(getBusiId(), data));
            } else
                eventMgr.sendEvent(111, EventParams.setEventParams(getBusiId(), 0));
        } else
            eventMgr.sendEvent(111, EventParams.setEventParams(getBusiId(), errorId));
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        if (ackOk) {
            if (dataOk) {
                //如果是登录用户本人，更新用户消息中的粉丝更新数
                LoginService loginService = (LoginService) FilmtalentApplication.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
                if (loginService != null) {
                    String loginUserId = loginService.getUserID();
                    // equals is false when the login service returns a null id, so only an exact
                    // match with the logged-in user updates the message store.
                    if (userId.equals(loginUserId)) {
                        UserMessageStore userMessageMgr = (UserMessageStore) FilmtalentApplication.queryPlugin(ManagerTags.USER_MESSAGE_MGR_TAG);
                        // Type 5 is given both the update count and the fan total; event 700 then
                        // carries busi id -1, type 5 and the update count.
                        userMessageMgr.setCount(5, fansUpdateCount, fansNum);
                        eventMgr.sendEvent(700, EventParams.setEventParams(-1, 5, fansUpdateCount));
                    }
                }
            }
        }
    }


    @Override
    protected void parseData(JSONObject data, boolean isCacheData) throws JSONException {
        // getInt throws if any count is missing, so a reply or cache entry lacking one of the
        // three keys fails parsing instead of yielding zeros.
        followerNum = data.getInt("follow_count");
        fansNum = data.getInt("fans_count");
        fansUpdateCount = data.getInt("fans_update_count");
    }

    @Override
    protected void preparePageQuery(PageCacheData pcd) {
        // The queried user id is the only value this class gives the cache query.
        pcd.setCurPriority(userId);
    }

    @Override
    protected void applyPageData(PageCacheData pd) //应用本地缓存数据
    {
        // Only a cache state of 0 is acted on. The Bundle here holds fans_num and follower_num but
        // not fans_update_count, unlike the one built in onComplete.
        if (getCacheState() == 0) {
            Bundle data = new Bundle();
            data.putInt("fans_num", fansNum);
            data.putInt("follower_num", followerNum);
            eventMgr.sendEvent(110, EventParams.setEventParams(getBusiId(), data));

            //如果是登录用户本人，更新用户消息中的粉丝更新数
            LoginService loginService = (LoginService) FilmtalentApplication.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
            if (loginService != null) {
                String loginUserId = loginService.getUserID();
                if (userId.equals(loginUserId)) {
                    UserMessageStore userMessageMgr = (UserMessageStore) FilmtalentApplication.queryPlugin(ManagerTags.USER_MESSAGE_MGR_TAG);
                    userMessageMgr.setCount(5, fansUpdateCount, fansNum);
                    eventMgr.sendEvent(700, EventParams.setEventParams(-1, 5, fansUpdateCount));
                }
            }
        }
    }

}
