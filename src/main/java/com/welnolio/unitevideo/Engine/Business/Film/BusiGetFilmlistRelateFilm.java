/*
 * Fetches films related to one film, by page and with a size limit, through the cache-aware base,
 * and posts them with an end-of-list flag. startBusi reads film_id plus optional page and limit.
 * onPrepare forwards them to handlerMgr.getFilmRelations, and preparePageQuery keys the cache by
 * film id. parseData rebuilds the list capped at limit, and onComplete posts 175 or 176.
 */
package com.welnolio.unitevideo.Engine.Business.Film;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 获取相关影片列表
*
* */
public class BusiGetFilmlistRelateFilm extends BusinessCacheBase {
    private int filmId;
    private int page;
    private int limit;
    private List<FilmInfo> films = new ArrayList<>();
    private int ended;

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        try {
            filmId = busiData.getInt("film_id");
            // When the keys are absent, page defaults to 1 and limit to 20 items.
            page = busiData.optInt("page", 1);
            limit = busiData.optInt("limit", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getFilmRelations(getBusiId(), filmId, page, limit);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (dataOk) {
                eventMgr.postEvent(175,
                        EventParams.setEventParams(getBusiId(), 0, ended, films));
            } else {
                eventMgr.postEvent(176,
                        EventParams.setEventParams(getBusiId(), 514, 0, films));
            }
        } else {
            eventMgr.postEvent(176,
                    EventParams.setEventParams(getBusiId(), errorId, 0, films));
        }
    }

    @Override
    protected void preparePageQuery(PageCacheData param) {
        try {
            // subType and the priority key both come from the film id, so film 7 gives 7 and "7".
            param.subType = filmId;
        } catch (NumberFormatException e) {
            param.subType = -1;
        }
        param.setCurPriority("" + filmId);
    }

    @Override
    protected void applyPageData(PageCacheData param) {

    }

    @Override
    protected void parseData(JSONObject data, boolean isCacheData) throws JSONException {
        FilmInfo filmInfo;
        boolean end = data.optBoolean("list_ended");
        if (end)
            ended = 1;
        else
            ended = 0;
        // The films array is required; getJSONArray throws without it before the old list is
        // replaced.
        JSONArray films = data.getJSONArray("films");
        this.films = new ArrayList<>();
        for (int i = 0; i < films.length(); i++) {
            JSONObject item = films.getJSONObject(i);
            filmInfo = BusiTool.parseFilm(item);
            // The cap counts array positions, not films kept: with limit 20 and a 25-element
            // array, only items 0 to 19 are taken, and a null parse among them leaves fewer than
            // 20.
            if (filmInfo != null && i < limit)
                this.films.add(filmInfo);
        }
    }
}
