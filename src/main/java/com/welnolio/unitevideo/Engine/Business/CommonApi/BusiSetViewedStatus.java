/*
 * Sets a viewed flag and a want-to-see flag on one resource and reports the resulting state.
 * startBusi reads the resource, both flags and the fix, opt and target types, using -1 for absent
 * types. onPrepare sends the resource, the flags and the target type. parseData fills viewedStatus
 * from the reply's two flags plus the request's resource and types, and onComplete sends it in
 * event 3110, or event 3111 with an error code.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApi;

import com.welnolio.unitevideo.Data.resstate.ResViewState;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiSetViewedStatus extends BusinessNetBase {

    private int resType;
    private String resId;
    private boolean viewed;
    private boolean wantToSee;
    private int fixType;
    private int optType;
    private int setTargetType = -1;

    private ResViewState viewedStatus = new ResViewState();    // 设置失败，无法通过事件传递该状态参数

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        resType = busiData.optInt("res_type");
        resId = busiData.optString("res_id");
        viewed = busiData.optBoolean("viewed", false);
        wantToSee = busiData.optBoolean("wanttosee", false);
        fixType = busiData.optInt("fix_type", -1);
        optType = busiData.optInt("opt_type", -1);

        // This key is upper case, unlike the other inputs; without it the target type sent is -1.
        setTargetType = busiData.optInt("SET_TARGET_TYPE", -1);

        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        handlerMgr.setViewedStatus(getBusiId(), resType, resId, viewed, wantToSee, setTargetType);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if ( ackOk ) {
            if ( resultOk ) {
                // viewedStatus is sent as it stands; if parseData never filled it, it is still the
                // ResViewState created with the field.
                eventMgr.sendEvent(3110, EventParams.setEventParams(getBusiId(), 0, 0, viewedStatus));
            } else {
                eventMgr.sendEvent(3111, EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(3111, EventParams.setEventParams(getBusiId(), errorId));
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
        // fixType and optType are not sent to the server; they are only copied back here so
        // listeners receive them with the result.
        viewedStatus.resType = resType;
        viewedStatus.resId = resId;
        viewedStatus.viewed = data.optBoolean("viewed");
        viewedStatus.wantToSee = data.optBoolean("wanttosee");
        viewedStatus.fixType = fixType;
        viewedStatus.optType = optType;
    }
}
