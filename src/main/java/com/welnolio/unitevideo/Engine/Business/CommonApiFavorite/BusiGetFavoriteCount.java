/*
 * Fetches how many times one resource has been favorited and reports the number as event 266, or
 * 267 with a code on failure. startBusi needs type and res_id, and onPrepare passes them to
 * handlerMgr.getFavoriteCount. After a success, onRefresh passes the count to resStateMgr.addInt.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiFavorite;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取收藏数
 */

public class BusiGetFavoriteCount extends BusinessNetBase {
    private int type;
    private String resId;

    /**
     * Defaults to 0, and parseData leaves 0 when "count" is absent.
     */
    private int count;

    @Override
    public boolean startBusi(JSONObject paramJsonObj) {
        boolean ret;

        super.startBusi(paramJsonObj);

        try {
            type = paramJsonObj.getInt("type");
            resId = paramJsonObj.getString("res_id");

            ret = true;
        } catch (JSONException e) {
            ret = false;
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        handlerMgr.getFavoriteCount(getBusiId(), type, resId);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (ackOk) {
            if (resultOk) {
                // The count is sent in the code slot with no type or resId beside it.
                eventMgr.sendEvent(266,
                        EventParams.setEventParams(getBusiId(), count));
            } else {
                eventMgr.sendEvent(267,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(267,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    protected void parseData(JSONObject dataObj) throws JSONException {
        count = dataObj.optInt("count");
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        if (ackOk && resultOk) {
            // The fetched count goes through addInt under this type and resId, unlike
            // BusiQueryCommentCount, which uses saveInt.
            resStateMgr.addInt(type, resId, count);
        }
    }
}
