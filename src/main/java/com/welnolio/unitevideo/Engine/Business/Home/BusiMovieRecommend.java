/*
 * Fetches recommended films through the cache-aware base and maps each films entry to a MovieInfo.
 * The list goes out as event 318 when cached data is applied and on a good completion, and as 319
 * on failure. These are the movie recommend events that BusiHomeRecommend waits for.
 */
package com.welnolio.unitevideo.Engine.Business.Home;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.Film.MovieInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiMovieRecommend extends BusinessCacheBase {

    /**
     * Rebuilt on every parse and null until the first one, so an event sent before any parse
     * carries null.
     */
    private List<MovieInfo> movies;

    @Override
    public boolean startBusi(JSONObject objData) {
        return super.startBusi(objData);
    }

    @Override
    public void handleAck(String ackMsg) {
        super.handleAck(ackMsg);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        handlerMgr.loadRecommendFilms(getBusiId(), getCacheTime());
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (ackOk) {
            if (dataOk) {
                eventMgr.sendEvent(318, EventParams.setEventParams(
                        getBusiId(), getResultState(), 0, movies));
            } else {
                // The ack was fine but the data was not, so the failure event uses code 514. A
                // failed ack below uses errorId.
                eventMgr.sendEvent(319, EventParams.setEventParams(
                        getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(319, EventParams.setEventParams(
                    getBusiId(), errorId));
        }
    }

    @Override
    public void preparePageQuery(PageCacheData pageCacheData) {

    }

    @Override
    public void applyPageData(PageCacheData pageCacheData) {
        eventMgr.sendEvent(318, EventParams.setEventParams(
                getBusiId(), getCacheState(), 0, movies));
    }

    @Override
    protected void parseData(JSONObject dataObj, boolean isCacheData)
            throws JSONException {
        // films may be absent, which gives an empty list, but every entry present must be a JSON
        // object.
        JSONArray films = dataObj.optJSONArray("films");

        movies = new ArrayList<MovieInfo>();

        for (int i = 0; (films != null) && (i < films.length()); i++) {
            JSONObject film = films.getJSONObject(i);

            // alias is optional and becomes an empty list when absent.
            JSONArray aliasJsonArray = film.optJSONArray("alias");
            List<String> aliasList = new ArrayList<String>();
            if (aliasJsonArray != null) {
                for (int j = 0; j < aliasJsonArray.length(); j++) {
                    String alias = aliasJsonArray.getString(j);
                    aliasList.add(alias);
                }
            }

            int idx_priority = film.optInt("idx_priority");
            // fid and name are required. A missing one throws JSONException out of parseData,
            // leaving movies with only the films parsed before it.
            int fid = film.getInt("fid");
            String name = film.getString("name");
            String thumb_url_vertical = film.optString("thumb_url_vertical");
            String thumb_url_horizontal = film.optString("thumb_url_horizontal");
            // The pingfen score defaults to 0 when absent and is narrowed from double to float, so
            // a missing score gives 0.0f.
            float pinfen = (float) film.optDouble("pingfen", 0);

            MovieInfo movieInfo = new MovieInfo();

            movieInfo.setScore(pinfen);
            movieInfo.setFid(fid);
            movieInfo.setAlias(aliasList);
            movieInfo.setIdxPriority(idx_priority);
            movieInfo.setName(name);

            movieInfo.setThumbUrlVertical(thumb_url_vertical);
            movieInfo.setThumbUrlHorizontal(thumb_url_horizontal);

            movies.add(movieInfo);
        }
    }
}
