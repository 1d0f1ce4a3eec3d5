/*
 * Fetches one question's details by id, parses them with BusiTool.parseCuriousness, and reports
 * event 2405 with the result or event 2406 with a reason. onRefresh then copies the question's
 * count and state into the LocalStore under resource type 15, keyed by its resId.
 */
package com.welnolio.unitevideo.Engine.Business.Curiousness;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetCuriousnessDetail extends BusinessNetBase{
    private static final String publishTag = "BusiPublishCuriousness";
    private String curiousnessId;
    /**
     * This starts as an empty object, so onComplete and onRefresh hold a non-null instance even
     * before parseData runs.
     */
    private CuriousnessInfo curiousnessInfo = new CuriousnessInfo();
    @Override
    public boolean startBusi(JSONObject param) {
        curiousnessId = param.optString("curiousness_id");
        return super.startBusi(param);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getDiscussInfo(getBusiId(), curiousnessId);
    }

    @Override
    public void onComplete() {
        if(ackOk) {
            if(resultOk) {
                eventMgr.sendEvent(2405, EventParams.setEventParams(getBusiId(), 0,0,curiousnessInfo));
            } else {
                // The reason "ERR_OBJECT_NOT_EXIST" maps to code 627, which lets callers tell an
                // absent object apart from other server failures; those get 514.
                if(reason.equals("ERR_OBJECT_NOT_EXIST")) {
                    eventMgr.sendEvent(2406, EventParams.setEventParams(getBusiId(), 627));
                } else {
                    eventMgr.sendEvent(2406, EventParams.setEventParams(getBusiId(), 514, 0, Integer.valueOf(0)));
                }
            }
        } else {
            eventMgr.sendEvent(2406, EventParams.setEventParams(getBusiId(), errorId, 0, Integer.valueOf(0)));
        }
        super.onComplete();
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        BusinessLog.debug(publishTag, "data:" + data.toString());
        curiousnessInfo = BusiTool.parseCuriousness(data);
    }

    @Override
    public void onRefresh(){
        super.onRefresh();
        LocalStore mResStateMgr = (LocalStore) FilmtalentApplication.queryPlugin(ManagerTags.RES_STATE_MGR_TAG);
        // Both writes use type 15 and the same resId. BusiGetCuriousnessList and
        // BusiGetRelatedQuestionList write their items the same way.
        mResStateMgr.setCount(15, curiousnessInfo.resId, curiousnessInfo.count);
        mResStateMgr.updateInt(15, curiousnessInfo.resId, curiousnessInfo.state);
    }
}
