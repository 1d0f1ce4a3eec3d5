/*
 * Queries the ask state of a list of resource ids, for one user and one type, and stores the
 * answers locally. startBusi reads the type, the user id and the optional res_ids array, and
 * onPrepare sends them to handlerMgr.queryAskStatus. parseData builds one ActionResult per
 * requested id from the reply's status object. onComplete sends these results in event 3105, or an
 * error in event 3106, and onRefresh writes each one into the shared LocalStore with setFlag.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiAsk;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.resstate.ActionResult;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Utils.UiLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiQueryAskState extends BusinessNetBase {

    private int type;
    private String userId;
    private List<String> resIds = new ArrayList<String>();

    private int askState;
    private List<ActionResult> askInfos = new ArrayList<ActionResult>();

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);

        try {
            type = busiData.getInt("type");
            userId = busiData.getString("user_id");

            JSONArray arrResIds = busiData.optJSONArray("res_ids");
            // A missing res_ids array skips the loop and leaves resIds empty, and duplicate ids
            // are kept.
            for ( int i = 0; null != arrResIds && i < arrResIds.length(); ++i ) {
                String rid = arrResIds.getString(i);
                resIds.add(rid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        handlerMgr.queryAskStatus(getBusiId(), userId, type, resIds);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if ( ackOk ) {
            if ( resultOk ) {
                eventMgr.sendEvent(3105, EventParams.setEventParams(getBusiId(), askState, 0, askInfos));
            } else {
                eventMgr.sendEvent(3106, EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(3106, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        UiLogger.debug("", data.toString());

        JSONObject status = data.optJSONObject("status");
        // Without a status object, the previous askInfos stay untouched. Each entry reuses
        // ActionResult fields: message holds the resource id, success holds the boolean under that
        // id (false when absent), and code holds the request type. For example, resIds [a, b] with
        // status {a: true} gives (a, true) and (b, false).
        if (null != status) {
            askInfos.clear();
            for (String item : resIds) {
                ActionResult askInfo = new ActionResult();
                askInfo.message = item;
                askInfo.success = status.optBoolean(item);
                askInfo.code = type;
                askInfos.add(askInfo);
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        LocalStore mResStateMgr = (LocalStore) FilmtalentApplication.queryPlugin(ManagerTags.RES_STATE_MGR_TAG);
        for (ActionResult item : askInfos) {
            ActionResult askInfo = new ActionResult();
            // Each flag is keyed by type and resource id; an empty list writes nothing.
            mResStateMgr.setFlag(item.code, item.message, item.success);
        }
    }
}
