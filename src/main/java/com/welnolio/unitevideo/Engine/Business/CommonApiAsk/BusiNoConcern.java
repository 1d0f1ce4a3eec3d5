/*
 * Cancels an ask on one resource by sending handlerMgr.requestCancelAsk. startBusi requires
 * res_type and res_id and turns off the inherited data check, and parseData only logs the reply.
 * onComplete sends event 3103 with the resource on success, or event 3104 with code 583, 514 or
 * errorId. onRefresh calls markDone for the resource id under type 15 in the shared LocalStore.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiAsk;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Utils.UiLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiNoConcern extends BusinessNetBase {

    private int resType;
    private String resId;

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        setCheckData(false);
        try {
            // If either key is missing, startBusi returns false.
            resType = busiData.getInt("res_type");
            resId = busiData.getString("res_id");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        handlerMgr.requestCancelAsk(getBusiId(), resType, resId);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if ( ackOk ) {
            if ( resultOk ) {
                eventMgr.sendEvent(3103, EventParams.setEventParams(getBusiId(), 0, resType, resId));
            } else {
                // Only the exact reason ERR_OBJECT_NOT_EXIST maps to 583, and all other rejection
                // reasons map to 514.
                if (reason.equals("ERR_OBJECT_NOT_EXIST")) {
                    eventMgr.sendEvent(3104, EventParams.setEventParams(getBusiId(), 583, resType, resId));
                } else {
                    eventMgr.sendEvent(3104, EventParams.setEventParams(getBusiId(), 514, resType, resId));
                }
            }
        } else {
            eventMgr.sendEvent(3104, EventParams.setEventParams(getBusiId(), errorId, resType, resId));
        }
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        UiLogger.debug("", data.toString());

    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        LocalStore mResStateMgr = (LocalStore) FilmtalentApplication.queryPlugin(ManagerTags.RES_STATE_MGR_TAG);
        // markDone is called whatever the outcome flags are.
        mResStateMgr.markDone(15, resId);
    }
}
