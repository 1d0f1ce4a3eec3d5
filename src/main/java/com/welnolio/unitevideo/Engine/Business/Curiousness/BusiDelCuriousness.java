/*
 * Deletes one question by id through handlerMgr.deleteDiscuss and reports the result. Success
 * sends event 2407 carrying the id; failure sends event 2408 with reason 514 or the inherited
 * errorId.
 */
package com.welnolio.unitevideo.Engine.Business.Curiousness;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiDelCuriousness extends BusinessNetBase {
    private static final String publishTag = "BusiPublishCuriousness";
    private String curiousnessId;
    @Override
    public boolean startBusi(JSONObject param) {
        // optString turns a missing curiousness_id into an empty string. The base startBusi runs
        // last, after setCheckData(false).
        curiousnessId = param.optString("curiousness_id");
        setCheckData(false);
        return super.startBusi(param);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.deleteDiscuss(getBusiId(), curiousnessId);
    }

    @Override
    public void onComplete() {
        if(ackOk) {
            if(resultOk) {
                eventMgr.sendEvent(2407, EventParams.setEventParams(getBusiId(), 0,0,curiousnessId));
            } else {
                eventMgr.sendEvent(2408, EventParams.setEventParams(getBusiId(), 514, 0, Integer.valueOf(0)));
            }
        } else {
            eventMgr.sendEvent(2408, EventParams.setEventParams(getBusiId(), errorId, 0, Integer.valueOf(0)));
        }
        super.onComplete();
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        BusinessLog.debug(publishTag, "data:" + data.toString());
        // The reply's "id" replaces the requested id, so event 2407 carries the server's value, or
        // an empty string if the reply has none.
        curiousnessId = data.optString("id");
    }
}
