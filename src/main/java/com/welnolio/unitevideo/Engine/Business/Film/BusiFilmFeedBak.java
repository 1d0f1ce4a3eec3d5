/*
 * Sends feedback about one film and reports the outcome as an event. startBusi reads film_id and
 * type into fields. onPrepare passes them to handlerMgr.reportThirdFilesFeedback. No response data
 * is parsed, and onComplete posts 168 on success or 169 with a code.
 */
package com.welnolio.unitevideo.Engine.Business.Film;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 影片反馈
 *
 * */
public class BusiFilmFeedBak extends BusinessNetBase {
    private int filmId;
    private int feedType;

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        setCheckData(false);
        boolean ok = false;
        Log.e("ZHZ", busiData.toString());
        // Both keys are required: getInt throws if either is missing or not numeric, and the
        // method then returns false so the request does not go ahead with stale ids.
        try {
            filmId = busiData.getInt("film_id");
            feedType = busiData.getInt("type");
            ok = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ok;
    }


    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.reportThirdFilesFeedback(getBusiId(), filmId, feedType);
    }

    /**
     * Nothing is extracted, because the outcome is carried only by the base class's ackOk,
     * resultOk and errorId.
     */
    @Override
    protected void parseData(JSONObject object) throws JSONException {

    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (resultOk) {

                eventMgr.postEvent(168, EventParams.setEventParams(getBusiId(), 0, 0));

            } else {
                eventMgr.postEvent(169, EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.postEvent(169, EventParams.setEventParams(getBusiId(), errorId));
        }

    }

}
