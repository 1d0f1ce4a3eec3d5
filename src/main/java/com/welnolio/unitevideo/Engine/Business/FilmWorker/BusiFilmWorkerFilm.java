/*
 * Requests one page of a filmmaker's films with the given sort and version. startBusi stores the
 * parameters, and onPrepare passes them with the business id to handlerMgr.getFilmmakerFilms.
 * parseData keeps the parsed FilmListPage, and onComplete posts event 1793 with it or event 1794
 * with an error code.
 */
package com.welnolio.unitevideo.Engine.Business.FilmWorker;

import com.welnolio.unitevideo.Data.Film.FilmListPage;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影人影片列表
 */

public class BusiFilmWorkerFilm extends BusinessNetBase {
    /**
     * Starts at 1 and keeps that value only when startBusi throws at or before the "page" key.
     */
    private int                page = 1;
    private int                filmmakerId;
    private String             resourceDesc;
    private int                sort;
    private FilmListPage       filmData;
    private int                version;

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        // Keys are read in the listed order and the first missing one throws. So for a missing
        // "sort", both sort and version stay 0 while page keeps the value that was read.
        try {
            filmmakerId    = busiData.getInt("fmid");
            resourceDesc   = busiData.getString("resd");
            page           = busiData.getInt("page");
            sort           = busiData.getInt("sort");
            version        = busiData.getInt("ver");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getFilmmakerFilms(getBusiId(), filmmakerId, resourceDesc, page, sort, version);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        filmData = BusiTool.parseFilmList(data);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (ackOk) {
            if (resultOk) {
                eventMgr.sendEvent(1793, EventParams.setEventParams(getBusiId(), 0, 0, filmData));
            } else {
                // Acknowledged but unsuccessful replies report the fixed code 514; unacknowledged
                // ones forward errorId.
                eventMgr.sendEvent(1794, EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(1794, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }
}
