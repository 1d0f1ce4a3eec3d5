/*
 * Checks, in one request, whether each of several resources of one type is a favorite. startBusi
 * reads type and the res_ids array into resIds, which onPrepare passes to
 * handlerMgr.checkFavoriteStatus. parseData builds a map from each requested id to its flag in the
 * response's "status" object. onComplete sends 268 with that map or 269 with a code. onRefresh
 * then saves every flag in resStateMgr under the request type.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiFavorite;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiCheckFavoriteSate extends BusinessNetBase {
    private int type;
    private List<String> resIds;
    /**
     * Maps each requested resId to its favorite flag. It is null until parseData runs.
     */
    private Map<String, Boolean> states;

    @Override
    public boolean startBusi(JSONObject paramJsonObj) {
        boolean ret;

        super.startBusi(paramJsonObj);

        try {
            type = paramJsonObj.getInt("type");
            resIds = new ArrayList<>();

            // A missing type or res_ids makes getInt or getJSONArray throw, and startBusi then
            // returns false.
            JSONArray arrResIds = paramJsonObj.getJSONArray("res_ids");
            for (int i = 0; i < arrResIds.length(); i++) {
                resIds.add(arrResIds.getString(i));
            }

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

        handlerMgr.checkFavoriteStatus(getBusiId(), type, resIds);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (ackOk) {
            if (resultOk) {
                eventMgr.sendEvent(268,
                        EventParams.setEventParams(getBusiId(), 0, 0, states));
            } else {
                eventMgr.sendEvent(269,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(269,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    protected void parseData(JSONObject dataObj) throws JSONException {
        states = new HashMap<>();

        JSONObject statusObj = dataObj.getJSONObject("status");
        boolean status;
        // Looks up each requested id rather than iterating the response keys. getBoolean throws if
        // one is absent, so ids ["5","7"] with status {"5":true} fail on "7".
        for (String resId : resIds) {
            status = statusObj.getBoolean(resId);
            states.put(resId, status);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        if (ackOk && resultOk) {
            if (null != states) {
                Boolean status;

                // Each flag is saved under the request's type, with the resource id as the key.
                for (String key : states.keySet()) {
                    status = states.get(key);
                    resStateMgr.saveBoolean(type, key, status);
                }
            }
        }
    }
}
