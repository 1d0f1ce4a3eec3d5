/*
 * Loads one page of self film lists through the cached-page base class, in the same way as the
 * recommended list. startBusi reads page and page_size, defaulting to 1 and 10. preparePageQuery
 * marks page 1 as first and keys the cache by page number. onPrepare calls
 * handlerMgr.listSelfFilmLists with the cache time, and parseData rebuilds filmCards and
 * listEnded. onComplete posts 804 with the result state, the end flag and the cards, or 805 with
 * an error code.
 */
package com.welnolio.unitevideo.Engine.Business.FilmCard;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取我的片单列表
 */
public class BusiGetMeFilmCardList extends BusinessCacheBase {
    private int page = 1;
    private int pageSize = 10;
    private ArrayList<RecommendFilmList>  filmCards = null;
    /**
     * Set to 1 when "list_ended" is true in the parsed data, otherwise 0.
     */
    private int listEnded = 0;


    public BusiGetMeFilmCardList() {
        super();
        filmCards = new ArrayList<RecommendFilmList>();
    }

    @Override
    public boolean startBusi(JSONObject busiData) {
        boolean result = true;
        super.startBusi(busiData);
        page = busiData.optInt("page", 1);
        pageSize = busiData.optInt("page_size", 10);
        // Both keys are optional, so startBusi always returns true.
        return result;
    }

    @Override
    protected void preparePageQuery(PageCacheData pageCacheData) {
        // Page 2, for example, gives first-page false and cache priority "2".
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
        // Replaced on each parse, so only the latest page's cards are sent.
        filmCards = new ArrayList<RecommendFilmList>();
        listEnded = jsobj.optBoolean("list_ended")?1:0;

        // film_lists is required, and each element is cast to JSONObject.
        JSONArray filmCardList = jsobj.getJSONArray("film_lists");
        for (int i=0; i<filmCardList.length(); ++i) {
            JSONObject filmCard = (JSONObject)filmCardList.get(i);
            // A card without film_infos is still added, with no film list set here.
            JSONArray filmArray = filmCard.optJSONArray("film_infos");
            RecommendFilmList filmCardInfo = BusiTool.parseFilmCard(filmCard);
            if (null != filmCardInfo) {
                filmCards.add(filmCardInfo);
                if (null != filmArray) {
                    // each card gets its own film list
                    List<FilmInfo> filmInfos = new ArrayList<FilmInfo>();
                    for(int j=0;j<filmArray.length();j++){
                        // Each element must be an object, or getJSONObject throws and the parse
                        // fails.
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
        handlerMgr.listSelfFilmLists(getBusiId(), page, pageSize, getCacheTime());
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk)
        {
            if (dataOk) {
                // getResultState from the base class goes out as the first value and listEnded as
                // the second.
                eventMgr.sendEvent(804, EventParams.setEventParams(getBusiId(), getResultState(), listEnded,filmCards));
            } else {
                eventMgr.sendEvent(805, EventParams.setEventParams(getBusiId(), 514));
            }
        }
        else
        {
            eventMgr.sendEvent(805, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    /**
     * Posts 804 only when getCacheState is 0. It puts listEnded first and the cache state second,
     * the reverse of the success event in onComplete.
     */
    private void sendFirstPageEvent() {
        if (getCacheState() == 0) {
            eventMgr.sendEvent(804, EventParams.setEventParams(getBusiId(), listEnded, getCacheState(), filmCards));
        }
    }
}
