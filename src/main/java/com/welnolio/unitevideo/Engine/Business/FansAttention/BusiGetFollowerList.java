/*
 * Loads one page of the users a given user follows, following the same flow as the fan list.
 * startBusi reads the paging parameters, and onPrepare passes them to handlerMgr.getFollowList.
 * parseData builds a FollowerInfo list from the follows array, and onComplete sends event 114 with
 * the list-ended flag and the list, or event 115 on failure.
 */
package com.welnolio.unitevideo.Engine.Business.FansAttention;

import com.welnolio.unitevideo.Data.follower.FollowerInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetFollowerList extends BusinessNetBase {
    private final String actionName = "BUSI_GET_FOLLOWER_LIST";


    private String userId;
    private int listEnded = 1;
    private String preId;
    private int pageSize;
    private String loginUserId;

    private ArrayList<FollowerInfo> followerList;

    public BusiGetFollowerList() {
        super();
    }

    @Override
    public boolean startBusi(JSONObject param) {
        super.startBusi(param);

        // Absent keys become an empty string or 0 rather than failing, so startBusi always returns
        // true.
        userId = param.optString("user_id");
        preId = param.optString("pre_id");
        pageSize = param.optInt("page_size");
        loginUserId = param.optString("login_user_id");
        return true;
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        followerList = new ArrayList<FollowerInfo>();
        JSONArray jsonArray = data.getJSONArray("follows");

        // Read with optBoolean, so a reply without list_ended gives listEnded 0 instead of
        // throwing.
        boolean listEnded = data.optBoolean("list_ended");
        this.listEnded = listEnded ? 1 : 0;

        for (int i = 0; i < jsonArray.length(); i++) {
            FollowerInfo fansRelationInfo = new FollowerInfo();

            JSONObject fansRelationJson = (JSONObject) jsonArray.get(i);
            // Only update_time may be missing; each other relation key is read with a throwing
            // getter, so one malformed entry fails the whole page.
            fansRelationInfo.updateTime = fansRelationJson.optInt("update_time");
            fansRelationInfo.createTime = fansRelationJson.getInt("create_time");
            fansRelationInfo.follower = fansRelationJson.getString("follower");
            fansRelationInfo.userId = fansRelationJson.getString("user_id");
            fansRelationInfo.followed = fansRelationJson.getBoolean("follow_me");
            fansRelationInfo.userName = fansRelationJson.getString("id");
            fansRelationInfo.mutual = fansRelationJson.getBoolean("follow_her");


            // An entry is kept only if it carries a user_info object, which BusiTool.parseUserInfo
            // turns into the stored user info.
            JSONObject fansInfoJson = fansRelationJson.optJSONObject("user_info");
            if (fansInfoJson != null) {
                fansRelationInfo.userInfo = BusiTool.parseUserInfo(fansInfoJson);
                followerList.add(fansRelationInfo);
            }
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getFollowList(getBusiId(), userId, preId, pageSize, loginUserId);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // A failed result sends code 0, and a failed ack forwards errorId.
        if (ackOk) {
            if (resultOk) {
                eventMgr.sendEvent(114, EventParams.setEventParams(getBusiId(), listEnded, 0, followerList));
            } else
                eventMgr.sendEvent(115, EventParams.setEventParams(getBusiId(), 0));
        } else
            eventMgr.sendEvent(115, EventParams.setEventParams(getBusiId(), errorId));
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
