/*
 * Fetches a filmmaker's detail record. The ids read in startBusi go to
 * handlerMgr.getFilmmakerDetail in onPrepare, and parseData builds a FilmWorkerDetail. onComplete
 * posts event 1791 with that record on success, or event 1792 with an error code otherwise.
 */
package com.welnolio.unitevideo.Engine.Business.FilmWorker;

import com.welnolio.unitevideo.Data.Film.FilmWorkerDetail;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影人画像
 */

public class BusiFilmWorkerContent extends BusinessNetBase {
    private int                    filmmakerId;
    private String                 resourceDesc;
    private int                    version;
    private FilmWorkerDetail       contentData;

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        // If a key is missing, its getter throws and the later fields keep their defaults; for
        // example, a missing "resd" leaves version at 0. True is returned either way.
        try {
            filmmakerId    = busiData.getInt("fmid");
            resourceDesc   = busiData.getString("resd");
            version        = busiData.getInt("ver");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getFilmmakerDetail(getBusiId(), filmmakerId, resourceDesc, version);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        contentData = BusiTool.parseFilmWorkerContent(data);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (ackOk) {
            if (resultOk) {
                eventMgr.sendEvent(1791, EventParams.setEventParams(getBusiId(), 0, 0, contentData));
            } else {
                // The literal comes first, so a null reason simply falls through to 514; only
                // ERR_OBJECT_NOT_FOUND maps to 624.
                if ("ERR_OBJECT_NOT_FOUND".equals(reason)) {
                    eventMgr.sendEvent(1792, EventParams.setEventParams(getBusiId(), 624));
                } else {
                    eventMgr.sendEvent(1792, EventParams.setEventParams(getBusiId(), 514));
                }
            }
        } else {
            // Without an acknowledgement, the errorId set by the base class is forwarded as is.
            eventMgr.sendEvent(1792, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }
}
