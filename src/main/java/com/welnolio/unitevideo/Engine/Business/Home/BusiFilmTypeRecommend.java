/*
 * Loads films grouped by type and builds a FilmTypeInfo holding the ordered type names and a map
 * from each type to its films. parseData walks filmtypes in order and keeps a type only when its
 * entry in films is present, not null and not empty. It then sets hasFilms when at least one type
 * was kept. onComplete decides success by hasFilms, sending 336 with the group or 337.
 * applyPageData sends 336 for cached data, tagged with getCacheState().
 */
package com.welnolio.unitevideo.Engine.Business.Home;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.Film.FilmTypeInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiFilmTypeRecommend extends BusinessCacheBase {

    /**
     * Replaced on every parse, and null until the first parse runs.
     */
    FilmTypeInfo filmTypeGroup;
    /**
     * True only when the latest parse kept at least one type.
     */
    private boolean hasFilms;


    public BusiFilmTypeRecommend() {
        super();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Only the business id is passed here; no cache time goes with the load.
        handlerMgr.loadFilmTypeFilms(getBusiId());
    }

    @Override
    public void handleAck(String sAck) {
        super.handleAck(sAck);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            // hasFilms, not dataOk, picks the event. A response that parses but has no usable
            // types still goes to 337 with 514.
            if (hasFilms) {
                eventMgr.sendEvent(336, EventParams.setEventParams(getBusiId(), getResultState(), 0, filmTypeGroup));
            } else {
                eventMgr.sendEvent(337, EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(337, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void preparePageQuery(PageCacheData pageData) {
    }

    @Override
    public void applyPageData(PageCacheData pageData) {
        eventMgr.sendEvent(336, EventParams.setEventParams(getBusiId(), getCacheState(), 0, filmTypeGroup));
    }

    @Override
    protected void parseData(JSONObject data, boolean isCache) throws JSONException {
        filmTypeGroup = new FilmTypeInfo();
        Map<String, List<FilmInfo>> typeFilmsMap = new HashMap<String, List<FilmInfo>>();
        List<String> typeList = new ArrayList<String>();
        JSONArray filmtypes = data.getJSONArray("filmtypes");

        JSONObject films = data.getJSONObject("films");


        for (int i = 0; i < filmtypes.length(); i++) {
            String type = filmtypes.getString(i);
            // isNull is true both for a missing key and for a JSON null. A type listed in
            // filmtypes with no films entry is therefore skipped rather than making getJSONArray
            // throw.
            if (!films.isNull(type)) {

                JSONArray typefilmList = films.getJSONArray(type);
                // Empty arrays are dropped as well, so every name in typeList maps to at least one
                // film.
                if (typefilmList.length() == 0) {
                    continue;
                }

                List<FilmInfo> filmInfoList = new ArrayList<FilmInfo>();

                for (int j = 0; j < typefilmList.length(); j++) {
                    JSONObject item = typefilmList.getJSONObject(j);
                    FilmInfo filmInfo = BusiTool.parseFilm(item);
                    filmInfoList.add(filmInfo);
                }
                // Type and list are recorded together, keeping typeList and the map keys in step.
                // Example: filmtypes [a, b, c] with films {a: [f1], b: []} gives typeList [a] and
                // a map with only a.
                typeList.add(type);
                typeFilmsMap.put(type, filmInfoList);
            }
        }
        filmTypeGroup.setFilmMap(typeFilmsMap);
        filmTypeGroup.setTypeList(typeList);
        hasFilms = !typeList.isEmpty();
    }

}
