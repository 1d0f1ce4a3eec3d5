/*
 * Fetches one film's details through the cache-aware base and posts them. startBusi reads film_id
 * and an optional getexinfo. onPrepare passes both, with getCacheTime(), to
 * handlerMgr.getFilmDetail. preparePageQuery keys the cache entry by film id, parseData fills
 * filmInfo from fresh or cached JSON alike, and onComplete posts 164 or 165. When ack and data
 * both passed, onCacheLoaded also records the like count in resStateMgr.
 */
package com.welnolio.unitevideo.Engine.Business.Film;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 获取影片信息
 *
 * */
public class BusiGetFilmInfo extends BusinessCacheBase {
    private int filmId;
    private boolean getExInfo = false;
    private FilmInfo filmInfo = null;

    @Override
    public boolean startBusi(JSONObject busiData) {
        // Stays false unless film_id is present and numeric; getexinfo is optional and defaults to
        // false.
        boolean ok = false;
        super.startBusi(busiData);
        try {
            filmId = busiData.getInt("film_id");
            getExInfo = busiData.optBoolean("getexinfo", false);
            ok = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ok;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getFilmDetail(getBusiId(), filmId, getExInfo, getCacheTime());
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            // Success is judged by dataOk, and the state forwarded comes from getResultState. On
            // failure ERR_OBJECT_NOT_FOUND maps to 582 and any other reason to 514, and every
            // failure event still carries filmInfo as it stands.
            if (dataOk) {
                eventMgr.postEvent(164,
                        EventParams.setEventParams(getBusiId(), getResultState(), 0, filmInfo));
            } else if (reason.equals("ERR_OBJECT_NOT_FOUND")) {
                eventMgr.postEvent(165,
                        EventParams.setEventParams(getBusiId(), 582,
                                0, filmInfo));
            } else {
                eventMgr.postEvent(165,
                        EventParams.setEventParams(getBusiId(), 514,
                                0, filmInfo));
            }
        } else {
            eventMgr.postEvent(165,
                    EventParams.setEventParams(getBusiId(), errorId, 0, filmInfo));
        }
    }


    @Override
    public void preparePageQuery(PageCacheData param) {
        // Every cache key comes from the film id, so film 42 gets subType 42 and the string keys
        // "42", giving each film its own entry.
        param.subType = filmId;
        param.setCurPriority("" + filmId);
        param.resId = "" + filmId;
    }

    @Override
    public void applyPageData(PageCacheData param) {

    }

    @Override
    protected void parseData(JSONObject objData, boolean isCacheData) throws JSONException {
        // Fresh and cached JSON are parsed identically; isCacheData is not consulted.
        filmInfo = BusiTool.parseFilm(objData);
    }

    @Override
    protected void onCacheLoaded() {
        // Stores the like count under the film's fid turned into a string, only after both the
        // acknowledgement and the data passed.
        if (ackOk && dataOk) {
            // 3: resource type of a film
            resStateMgr.putInt(3, "" + filmInfo.fid, filmInfo.like_cnt);
        }
    }
}
