/*
 * Loads one page of users linked to a resource through the cached-page base class. startBusi
 * requires type and res_id and defaults page and page size to -1; onPrepare sends all four to
 * handlerMgr.getFollowsUserComments. preparePageQuery builds the cache position from all four
 * values, and parseData reads total and the follows array into users. onComplete sends event 2860
 * with the base result state, total and users, or event 2861 with an error code.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiComment;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetFriendsByRes extends BusinessCacheBase {

    private int type;
    private String resId;
    private int page;
    private int pageSize;

    private List<UserInfo> users = new ArrayList<UserInfo>();
    private int total = 0;

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        try {
            type = busiData.getInt("type");
            resId = busiData.getString("res_id");
            page = busiData.optInt("page", -1);
            pageSize = busiData.optInt("page_size", -1);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        handlerMgr.getFollowsUserComments(getBusiId(), type, resId, page, pageSize);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if ( ackOk ) {
            if (dataOk) {
                eventMgr.sendEvent(2860, EventParams.setEventParams(getBusiId(), getResultState(), total, users));
            } else {
                // The acknowledged-failure event carries only the code, while the unacknowledged
                // one also sends total and users.
                eventMgr.sendEvent(2861, EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(2861, EventParams.setEventParams(getBusiId(), errorId, total, users));
        }
    }

    @Override
    protected void preparePageQuery(PageCacheData param) {
        // Page 1, not 0, counts as the first page here. For example, type 2, id "9", page 1 and
        // size 20 give the priority "2_9_1_20".
        if (page == 1) {
            param.setFirstPage(true);
        } else {
            param.setFirstPage(false);
        }
        param.setCurPriority(type + "_" + resId + "_" + page + "_" + pageSize);
    }

    @Override
    protected void applyPageData(PageCacheData param) {
    }


    @Override
    protected void parseData(JSONObject data, boolean isCacheData)  throws JSONException {
        total = data.optInt("total", 0);
        JSONArray follows = data.optJSONArray("follows");
        // An empty or missing follows array returns early and keeps the previous users list,
        // although total has already been updated.
        if (null == follows || follows.length() == 0) {
            return;
        }

        users = new ArrayList<UserInfo>();
        for(int i = 0; i < follows.length(); i++) {
            JSONObject followJson = follows.getJSONObject(i);
            UserInfo  userInfo = BusiTool.parseUserInfo(followJson);
            users.add(userInfo);
        }
    }
}
