/*
 * Fetches movie lists through the cache-aware base and turns each film_lists entry into a
 * MovieListInfo. The result goes out as event 320 when cached data is applied and when the request
 * completes with good data, and as 321 on failure. BusiHomeRecommend stores the 320 payload and
 * counts either event.
 */
package com.welnolio.unitevideo.Engine.Business.Home;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.Film.MovieListInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiMovieListRecommend extends BusinessCacheBase {

    /**
     * Package-private and rebuilt by every parseData call. It is null until the first parse, and
     * that null is what gets sent if no parse has happened.
     */
    List<MovieListInfo> movieLists;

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

        handlerMgr.loadFilmLists(getBusiId(), getCacheTime());
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (ackOk) {
            if (dataOk) {
                eventMgr.sendEvent(320, EventParams.setEventParams(
                        getBusiId(), getResultState(), 0, movieLists));
            } else {
                // Code 514 marks an acknowledged request whose data was not usable. A failed ack
                // sends errorId instead.
                eventMgr.sendEvent(321, EventParams.setEventParams(
                        getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(321, EventParams.setEventParams(
                    getBusiId(), errorId));
        }
    }

    @Override
    public void preparePageQuery(PageCacheData pageCacheData) {
    }

    @Override
    public void applyPageData(PageCacheData pageCacheData) {
        eventMgr.sendEvent(320, EventParams.setEventParams(
                getBusiId(), getCacheState(), 0, movieLists));
    }

    @Override
    protected void parseData(JSONObject dataObj, boolean isCacheData)
            throws JSONException {
        // A missing film_lists key gives an empty list rather than an error, but every entry that
        // is present must be a JSON object or getJSONObject throws.
        JSONArray films = dataObj.optJSONArray("film_lists");

        movieLists = new ArrayList<MovieListInfo>();

        for (int j = 0; (films != null) && (j < films.length()); j++) {
            JSONObject film = films.getJSONObject(j);

            String name = film.optString("name");
            String surface = film.optString("surface");
            int film_list_id = film.optInt("film_list_id");
            int idx_priority = film.optInt("idx_priority");
            int film_cnt = film.optInt("film_cnt");

            // user_info is optional, and without it the owner name and avatar stay empty strings.
            // Missing text fields read as empty and missing numbers as 0.
            JSONObject user_info = film.optJSONObject("user_info");
            String username = "";
            String avatar = "";
            if (user_info != null) {
                username = user_info.optString("username");
                avatar = user_info.optString("avatar");
            }

            MovieListInfo movieListInfo = new MovieListInfo();

            movieListInfo.setUserAvatar(avatar);
            movieListInfo.setCover(surface);
            movieListInfo.setName(name);
            movieListInfo.setUserName(username);
            movieListInfo.setFilmListId(film_list_id);
            movieListInfo.setIdxPriority(idx_priority);
            movieListInfo.setFilmCnt(film_cnt);

            movieLists.add(movieListInfo);
        }
    }

}
