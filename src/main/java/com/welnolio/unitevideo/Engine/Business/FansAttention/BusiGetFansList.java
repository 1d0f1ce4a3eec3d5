/*
 * Loads one page of a user's fans. startBusi reads user_id, pre_id, page_size and login_user_id,
 * and onPrepare passes them to handlerMgr.getFansList. parseData builds a FansInfo list from the
 * fans array, and onComplete sends event 112 with the list-ended flag and the list, or event 113
 * on failure.
 */
package com.welnolio.unitevideo.Engine.Business.FansAttention;

import com.welnolio.unitevideo.Data.fans.FansInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetFansList extends BusinessNetBase {
    private final String actionName = "BUSI_GET_FANS_LIST";


    private String userId;
    /**
     * Set to 1 when the reply's list_ended is true and 0 otherwise; it starts at 1.
     */
    private int listEnded = 1;
    private String preId;
    private int pageSize;
    private String loginUserId;

    private ArrayList<FansInfo> fansList;

    public BusiGetFansList() {
        super();
    }

    @Override
    public boolean startBusi(JSONObject param) {
        super.startBusi(param);

        userId = param.optString("user_id");
        // optString and optInt do not throw, so startBusi always returns true; absent keys become
        // an empty string or 0.
        preId = param.optString("pre_id");
        pageSize = param.optInt("page_size");
        loginUserId = param.optString("login_user_id");
        return true;
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        fansList = new ArrayList<FansInfo>();
        JSONArray jsonArray = data.getJSONArray("fans");

        // getBoolean makes list_ended required: a reply without it throws before any entry is
        // parsed.
        boolean listEnded = data.getBoolean("list_ended");
        this.listEnded = listEnded ? 1 : 0;

        for (int i = 0; i < jsonArray.length(); i++) {
            FansInfo fansRelationInfo = new FansInfo();

            JSONObject fansRelationJson = (JSONObject) jsonArray.get(i);
            // update_time is optional and defaults to 0, while every other relation field is read
            // with a throwing getter.
            fansRelationInfo.updateTime = fansRelationJson.optInt("update_time");
            fansRelationInfo.createTime = fansRelationJson.getInt("create_time");
            fansRelationInfo.follower = fansRelationJson.getString("follower");
            fansRelationInfo.userId = fansRelationJson.getString("user_id");
            fansRelationInfo.followed = fansRelationJson.getBoolean("follow_me");
            fansRelationInfo.mutual = fansRelationJson.getBoolean("follow_her");
            fansRelationInfo.id = fansRelationJson.getString("id");

            // Entries without a user_info object are dropped, so the list can be shorter than the
            // array. For example, three entries with one missing user_info yield two FansInfo
            // objects.
            JSONObject fansInfoJson = fansRelationJson.optJSONObject("user_info");
            if (fansInfoJson != null) {
                fansRelationInfo.user = BusiTool.parseUserInfo(fansInfoJson);
                fansList.add(fansRelationInfo);
            }
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getFansList(getBusiId(), userId, preId, pageSize, loginUserId);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (resultOk) {
                eventMgr.sendEvent(112, EventParams.setEventParams(getBusiId(), listEnded, 0, fansList));
            } else
                eventMgr.sendEvent(113, EventParams.setEventParams(getBusiId(), 0));
        } else
            eventMgr.sendEvent(113, EventParams.setEventParams(getBusiId(), errorId));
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
