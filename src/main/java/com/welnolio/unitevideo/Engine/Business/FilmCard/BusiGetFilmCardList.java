/*
 * Loads one page of recommended film cards, each with its own films, through the cached-page base
 * class. startBusi reads page and page_size. preparePageQuery marks page 1 as the first page and
 * uses the page number as the cache key, and onPrepare requests the page along with the cache
 * time. parseData rebuilds filmCards and listEnded from the reply. onComplete posts 180 with the
 * result state, the end flag and the cards, or 181 with an error code.
 */
package com.welnolio.unitevideo.Engine.Business.FilmCard;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetFilmCardList extends BusinessCacheBase {
    private int page = 1;
    /**
     * Stays -1 when no page_size is given, and is passed to the request as is.
     */
    private int pageSize = -1;
    private ArrayList<RecommendFilmList>  filmCards = null;
    /**
     * Set to 1 when the reply's "list_ended" is true, otherwise 0. It is sent as the second event
     * value.
     */
    private int listEnded = 0;

    public BusiGetFilmCardList() {
        super();
        filmCards = new ArrayList<RecommendFilmList>();
    }

    @Override
    public boolean startBusi(JSONObject busiData) {
        boolean result = true;
        super.startBusi(busiData);
        page = busiData.optInt("page", 1);
        // Both keys are optional, so startBusi always returns true.
        pageSize = busiData.optInt("page_size", -1);
        BusinessLog.info("23", "page = "+page+", page_size = " + pageSize);
        return result;
    }

    @Override
    protected void preparePageQuery(PageCacheData pageCacheData) {
        // Only page 1 is flagged as first. Page 3, for example, gives first-page false and
        // priority "3".
        if (page == 1) {
            pageCacheData.setFirstPage(true);
        } else {
            pageCacheData.setFirstPage(false);
        }
        pageCacheData.setCurPriority("" + page);
    }

    @Override
    protected void applyPageData(PageCacheData pageCacheData) {
    }

    @Override
    protected void parseData(JSONObject jsobj, boolean isCacheData) throws JSONException {
        // A new list is created per parse, so the event carries only this page's cards.
        filmCards = new ArrayList<RecommendFilmList>();
        listEnded = jsobj.optBoolean("list_ended")?1:0;

        // film_lists is required, and each element is cast to JSONObject, so a non-object element
        // ends the parse.
        JSONArray filmCardList = jsobj.getJSONArray("film_lists");
        BusinessLog.debug("23", "mIsListEnd = "+listEnded+", filmCardList.length() = " + filmCardList.length());
        for (int i=0; i<filmCardList.length(); ++i) {
            JSONObject filmCard = (JSONObject)filmCardList.get(i);
            // A card without film_infos is still added; it just gets no film list set here.
            JSONArray filmArray = filmCard.optJSONArray("film_infos");
            RecommendFilmList filmCardInfo = BusiTool.parseFilmCard(filmCard);
            if (null != filmCardInfo) {
                filmCards.add(filmCardInfo);
                if (null != filmArray) {
                    // each card gets its own film list
                    List<FilmInfo> filmInfos = new ArrayList<FilmInfo>();
                    for(int j=0;j<filmArray.length();j++){
                        // Each film_infos element must be an object, or getJSONObject throws and
                        // the whole parse fails.
                        JSONObject filmJsobj = filmArray.getJSONObject(j);
                        FilmInfo filmInfo = BusiTool.parseFilm(filmJsobj);
                        filmInfos.add(filmInfo);
                    }
                    filmCardInfo.filmInfos = filmInfos;
                }
            }
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // The base class's getCacheTime is sent together with the paging values.
        handlerMgr.listRecommendedFilmLists(getBusiId(), page, pageSize, getCacheTime());
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk)
        {
            if (dataOk) {
                eventMgr.sendEvent(180, EventParams.setEventParams(getBusiId(), getResultState(), listEnded,filmCards));
            } else {
                eventMgr.sendEvent(181, EventParams.setEventParams(getBusiId(), 514));
            }
        }
        else
        {
            eventMgr.sendEvent(181, EventParams.setEventParams(getBusiId(), errorId));
        }
    }
}
