/*
 * Deletes one comment from a resource and reports the outcome. startBusi reads the comment id,
 * resource id and type, then returns the base startBusi result; onPrepare sends them to
 * handlerMgr.deleteComment. On success onComplete sends event 246 with the comment id and a Bundle
 * holding res_id and res_type, and otherwise event 247 with an error code. onRefresh resets the
 * resource's state in resStateMgr after a success.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiComment;

import android.os.Bundle;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiDelComment extends BusinessNetBase {

    private String commentId;
    private int resType;
    private String resId;

    @Override
    public boolean startBusi(JSONObject busiData) {
        commentId = busiData.optString("id");
        resId = busiData.optString("res_id");
        resType = busiData.optInt("res_type");

        setCheckData(false);
        // The data check is turned off before the base startBusi runs, and its return value
        // becomes this method's result.
        return super.startBusi(busiData);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {

    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        handlerMgr.deleteComment(getBusiId(), resType, resId, commentId);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if ( ackOk ) {
            if ( resultOk ) {

                Bundle bd = new Bundle();
                bd.putString("res_id", resId);
                bd.putInt("res_type", resType);

                eventMgr.sendEvent(246, EventParams.setEventParams(getBusiId(), 0, 0, commentId, bd));
            } else {
                eventMgr.sendEvent(247, EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(247, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (ackOk && resultOk) {
            resStateMgr.reset(resType, resId);
        }

    }
}
