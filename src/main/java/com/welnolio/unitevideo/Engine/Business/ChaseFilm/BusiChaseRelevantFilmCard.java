/*
 * Loads one page of film cards related to a chase subject through the page-cache base. startBusi
 * turns the cache on and reads sid and pre_id. onPrepare passes both to getSubjectFilmLists, and
 * preparePageQuery keys the cached entry by the same pair. parseData rebuilds the card list and
 * reads the paging fields, and onComplete reports them in event 3274 or a failure code in event
 * 3275.
 */
package com.welnolio.unitevideo.Engine.Business.ChaseFilm;

import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 追剧相关卡片
 */

public class BusiChaseRelevantFilmCard  extends BusinessCacheBase {
    /**
     * sid and preId come from the request. lastId and hasMore come from the last parsed reply and
     * are sent with event 3274.
     */
    private int sid, preId, lastId, hasMore;

    private List<RecommendFilmList> films = new ArrayList<>();

    @Override
    public boolean startBusi(JSONObject busiInData) {
        boolean bRet = true;

        super.startBusi(busiInData);
        // Turns the page cache on for this request after the base has taken the input.
        setUseCache(true);
        // optInt gives 0 for a missing or non-numeric key, so such a request sends 0 for that
        // value.
        sid = busiInData.optInt("sid");
        preId = busiInData.optInt("pre_id");

        return bRet;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getSubjectFilmLists(getBusiId(), sid, preId);
    }

    @Override
    protected void parseData(JSONObject object, boolean isCache) throws JSONException {
        JSONArray jsFilms = object.optJSONArray("filmlists");
        // A cached page is parsed first and the server page after it, so each parse starts a
        // fresh list.
        films.clear();
        // A missing or empty filmlists array leaves films empty and does not fail the parse.
        if (null != jsFilms && jsFilms.length() > 0) {
            for (int i = 0; i < jsFilms.length(); i++) {
                // optJSONObject returns null for an entry that is not an object, and that null is
                // passed to parseFilmCard.
                RecommendFilmList film = BusiTool.parseFilmCard(jsFilms.optJSONObject(i));
                films.add(film);
            }
        }

        hasMore = (object.optBoolean("list_ended")) ? 0 : 1;
        // A reply with no last_id gives lastId 0.
        lastId = object.optInt("last_id");
    }

    @Override
    protected void preparePageQuery(PageCacheData pageData) {
        // Each sid and pre_id page is cached as its own entry.
        pageData.resId = "" + sid;
        pageData.setCurPriority("" + preId);
    }

    @Override
    protected void applyPageData(PageCacheData cacheData) {
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            // 3275 carries 514 for a parse failure, or the network errorId.
            if (dataOk) {
                // Success puts lastId in the first code slot and hasMore in the second, beside the
                // card list.
                eventMgr.sendEvent(3274, EventParams.setEventParams(getBusiId(), lastId, hasMore, films));
            } else {
                eventMgr.sendEvent(3275, EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(3275, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
