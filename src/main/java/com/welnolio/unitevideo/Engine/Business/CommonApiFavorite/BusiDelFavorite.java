/*
 * Removes one resource from the user's favorites and marks it unfavorited in resStateMgr,
 * mirroring the add flow. startBusi needs type and res_id and returns false if either is missing.
 * onPrepare passes them to handlerMgr.deleteFavorite. onComplete sends 262 or 263, with type and
 * resId in both. onRefresh sets the stored flag to false after success.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiFavorite;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除收藏
 */

public class BusiDelFavorite extends BusinessNetBase {
    private int type;
    private String resId;

    @Override
    public boolean startBusi(JSONObject paramJsonObj) {
        boolean ret = true;

        super.startBusi(paramJsonObj);

        // Called before the parameters are read, so it applies even when startBusi returns false.
        setCheckData(false);

        try {
            // A missing key throws JSONException, which is printed and makes startBusi return
            // false.
            type = paramJsonObj.getInt("type");
            resId = paramJsonObj.getString("res_id");
        } catch (JSONException e) {
            ret = false;
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        handlerMgr.deleteFavorite(getBusiId(), type, resId);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (ackOk) {
            if (resultOk) {
                eventMgr.sendEvent(262,
                        EventParams.setEventParams(getBusiId(), 0, type, resId));
            } else {
                // Failure events keep type and resId, so a listener can tell which deletion
                // failed.
                eventMgr.sendEvent(263,
                        EventParams.setEventParams(getBusiId(), 514, type, resId));
            }
        } else {
            eventMgr.sendEvent(263,
                    EventParams.setEventParams(getBusiId(), errorId, type, resId));
        }
    }

    @Override
    protected void parseData(JSONObject dataObj) throws JSONException {

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (ackOk && resultOk) {
            // Only a successful ack and result clear the stored flag.
            resStateMgr.updateBoolean(type, resId, false);
        }
    }
}
