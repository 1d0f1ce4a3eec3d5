/*
 * Queries the server for two counts on one resource, identified by a type and an id, and reports
 * them as an event. startBusi reads the resource from the input JSON, and onPrepare sends the
 * request with those values. parseData stores the two counts from the reply, and onComplete sends
 * event 3114 with them, or event 3115 with an error code.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApi;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiQueryViewedCount extends BusinessNetBase {

    private int resType;
    private String resId;
    private int wantToSeeCount = 0;
    private int viewedCount = 0;

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        resType = busiData.optInt("res_type");
        resId = busiData.optString("res_id");

        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        handlerMgr.getViewedStatusCount(getBusiId(), resType, resId);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        // A failed acknowledgement forwards the inherited errorId, while an acknowledged but
        // unsuccessful result reports the fixed code 514 instead.
        if ( ackOk ) {
            if ( resultOk ) {
                eventMgr.sendEvent(3114, EventParams.setEventParams(getBusiId(), wantToSeeCount, viewedCount));
            } else {
                eventMgr.sendEvent(3115, EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(3115, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        if ( !ackOk && !resultOk ) {

        }
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        wantToSeeCount = data.optInt("wanttosee_count");
        viewedCount = data.optInt("viewed_count");
    }
}
