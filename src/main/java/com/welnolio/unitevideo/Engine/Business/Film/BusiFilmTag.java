/*
 * Loads one page of films of a given type and posts it to listeners. startBusi stores page and
 * type. onPrepare requests them through handlerMgr.getFilmsByType. parseData turns the response
 * into a FilmListState with BusiTool.parseFilmPage, and onComplete posts 1941 with that state or
 * 1942 with a code.
 */
package com.welnolio.unitevideo.Engine.Business.Film;

import com.welnolio.unitevideo.Data.Film.FilmListState;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiFilmTag extends BusinessNetBase {

    /**
     * Null until parseData runs; the success event carries whatever it holds at that point.
     */
    private FilmListState filmTag;
    private int page;
    private String tagType;

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        // page is read before type, so a missing page makes getInt throw before type is read at
        // all.
        try {
            page = busiData.getInt("page");
            tagType = busiData.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getFilmsByType(getBusiId(), tagType, page);
    }

    @Override
    protected void parseData(JSONObject object) throws JSONException {
        filmTag = BusiTool.parseFilmPage(object);
    }


    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (resultOk) {
                eventMgr.postEvent(1941,
                        EventParams.setEventParams(getBusiId(), 0, 0, filmTag));
            } else {
                eventMgr.postEvent(1942, EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.postEvent(1942, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

}
