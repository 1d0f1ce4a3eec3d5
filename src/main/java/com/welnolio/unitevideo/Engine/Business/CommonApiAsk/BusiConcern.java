/*
 * Sends an ask request for one resource and reports the returned ask info. startBusi requires both
 * res_type and res_id, and returns false if either is missing; onPrepare sends them through
 * handlerMgr.requestAsk. parseData converts the reply's askinfo object with BusiTool.parseAskInfo.
 * onComplete sends event 3101 with that info, or event 3102 with an error code and the resource.
 * onRefresh marks the resource id in the shared LocalStore under type 15.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiAsk;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.resstate.ActionResult;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Utils.UiLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiConcern extends BusinessNetBase {

    private int resType;
    private String resId;

    private ActionResult askInfo = new ActionResult();

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        try {
            // getInt and getString throw on a missing key, unlike the opt variants, so the catch
            // turns absent input into a false return.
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

        handlerMgr.requestAsk(getBusiId(), resType, resId);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if ( ackOk ) {
            if ( resultOk ) {
                eventMgr.sendEvent(3101, EventParams.setEventParams(getBusiId(), 0, resType, askInfo));
            } else {
                // A rejected request whose reason is exactly ERR_OBJECT_NOT_EXIST gets code 583,
                // and any other reason gets 514; every failure event carries resType and resId.
                if (reason.equals("ERR_OBJECT_NOT_EXIST")) {
                    eventMgr.sendEvent(3102, EventParams.setEventParams(getBusiId(), 583, resType, resId));
                } else {
                    eventMgr.sendEvent(3102, EventParams.setEventParams(getBusiId(), 514, resType, resId));
                }
            }
        } else {
            eventMgr.sendEvent(3102, EventParams.setEventParams(getBusiId(), errorId, resType, resId));
        }
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        UiLogger.debug("", data.toString());

        // getJSONObject throws JSONException when askinfo is missing, so askInfo keeps the empty
        // ActionResult created with the field until a reply parses.
        JSONObject ask = data.getJSONObject("askinfo");
        askInfo = BusiTool.parseAskInfo(ask);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        // markRead runs without checking ackOk or resultOk.
        LocalStore mResStateMgr = (LocalStore) FilmtalentApplication.queryPlugin(ManagerTags.RES_STATE_MGR_TAG);
        mResStateMgr.markRead(15, resId);
    }
}
