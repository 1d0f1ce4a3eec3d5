/*
 * Fetches a filmmaker's award list. startBusi reads the request keys, and onPrepare asks
 * handlerMgr for the awards under this business id. parseData turns the reply into an AwardList,
 * and onComplete posts either event 1799 with that list or event 1800 with an error id. onPrepare
 * reads fields that only startBusi sets, so startBusi has to run first.
 */
package com.welnolio.unitevideo.Engine.Business.FilmWorker;

import com.welnolio.unitevideo.Data.award.AwardList;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影人奖项
 */

public class BusiFilmWorkerAwards extends BusinessNetBase {
    private int        filmmakerId;
    private String     resourceDesc;
    private int        limit;
    private AwardList  awardsData;

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        // Keys are read in order, and a missing one throws, leaving it and every later field at
        // its default. For example, with no "resd", resourceDesc stays null and limit stays 0, yet
        // true is still returned.
        try {
            filmmakerId    = busiData.getInt("fmid");
            resourceDesc   = busiData.getString("resd");
            limit          = busiData.getInt("limit");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getFilmmakerAwards(getBusiId(), filmmakerId, resourceDesc, limit);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        awardsData = BusiTool.parseAwards(data);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        // An acknowledged but unsuccessful reply reports the fixed code 514, while an
        // unacknowledged one passes errorId on.
        if (ackOk) {
            if (resultOk) {
                eventMgr.sendEvent(1799, EventParams.setEventParams(getBusiId(), 0, 0, awardsData));
            } else {
                eventMgr.sendEvent(1800, EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(1800, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }
}
