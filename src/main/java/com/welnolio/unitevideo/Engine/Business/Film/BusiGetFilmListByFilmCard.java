/*
 * Loads one page of the films linked to a film card and posts them. startBusi requires
 * film_card_id, page and page_size. onPrepare forwards all three to handlerMgr.getFilmListFilms.
 * parseData builds FilmInfo objects from the films array, and onComplete posts 166 with the list
 * or 167 with a code.
 */
package com.welnolio.unitevideo.Engine.Business.Film;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *
 * 根据影片卡片列表获取影片列表信息
 *
 *
 * */
public class BusiGetFilmListByFilmCard extends BusinessNetBase {
    private int filmCardId;
    private int page;
    private int pageSize;
    private ArrayList<FilmInfo> films = null;

    @Override
    public boolean startBusi(JSONObject busiData) {
        // All three keys are mandatory: the first one missing throws, leaves the later fields
        // unread, and the method returns false.
        boolean ok = false;
        super.startBusi(busiData);
        try {
            filmCardId = busiData.getInt("film_card_id");
            page = busiData.getInt("page");
            pageSize = busiData.getInt("page_size");
            ok = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ok;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getFilmListFilms(getBusiId(), filmCardId, page, pageSize);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (resultOk) {
                eventMgr.postEvent(166,
                        EventParams.setEventParams(getBusiId(), 0, 0, films));
            } else {
                // A failed result posts 167 with 0, while an unacknowledged request puts the base
                // class's errorId in that position.
                eventMgr.postEvent(167,
                        EventParams.setEventParams(getBusiId(), 0));
            }
        } else {
            eventMgr.postEvent(167, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        films = new ArrayList<FilmInfo>();
        FilmInfo filmInfo;
        // This local array shadows the field, so the list being filled has to be reached as
        // this.films in the loop.
        JSONArray films = data.getJSONArray("films");
        for (int i = 0; i < films.length(); i++) {
            JSONObject film = (JSONObject) films.opt(i);
            filmInfo = BusiTool.parseFilm(film);
            this.films.add(filmInfo);
        }
    }
}
