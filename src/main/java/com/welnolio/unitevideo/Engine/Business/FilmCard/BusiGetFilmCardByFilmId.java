/*
 * Loads one page of film cards for a given film id. startBusi reads the film id and paging values,
 * and onPrepare calls handlerMgr.getFilmListsByFilm. parseData builds a fresh list of cards from
 * "film_lists", and onComplete posts 184 with that list or 185 with an error code.
 */
package com.welnolio.unitevideo.Engine.Business.FilmCard;

import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据影片获取片单列表
 */
public class BusiGetFilmCardByFilmId extends BusinessNetBase{
    private int filmId;
    private int page;
    private int pageSize;
    /**
     * Null until parseData runs. Each parse replaces it with a new list.
     */
    private ArrayList<RecommendFilmList>  filmCards = null;

    @Override
    public boolean startBusi(JSONObject busiData) {
        boolean result = true;
        super.startBusi(busiData);
        try {
            // film_id is required, so startBusi returns false without it. page defaults to 1 and
            // page_size to 13.
            filmId = busiData.getInt("film_id");
            page = busiData.optInt("page", 1);
            pageSize = busiData.optInt("page_size", 13);
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    protected void parseData(JSONObject jsobj) throws JSONException {
        filmCards = new ArrayList<RecommendFilmList>();

        // A missing "film_lists" throws, and a non-object element fails the cast, ending the
        // parse. Cards that BusiTool.parseFilmCard returns as null are left out.
        JSONArray filmCardList = jsobj.getJSONArray("film_lists");
        for (int i=0; i<filmCardList.length(); ++i) {
            JSONObject filmCard = (JSONObject)filmCardList.get(i);
            RecommendFilmList filmCardInfo = BusiTool.parseFilmCard(filmCard);
            if (null != filmCardInfo) {
                filmCards.add(filmCardInfo);
            }
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getFilmListsByFilm(getBusiId(),filmId, page,pageSize);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk)
        {
            if (resultOk) {
                eventMgr.sendEvent(184, EventParams.setEventParams(getBusiId(), 0,0,filmCards));
            } else {
                eventMgr.sendEvent(185, EventParams.setEventParams(getBusiId(), 514));
            }
        }
        else
        {
            eventMgr.sendEvent(185, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (ackOk && !resultOk) {}
    }
}
