/*
 * Fetches one page of articles linked to a film through the cache-aware base class. startBusi
 * requires "fid" and reads optional page and limit. preparePageQuery keys the cache entry.
 * parseData turns the "articles" array into ArticleInfo objects. applyPageData pushes a cached
 * list on the initial refresh. onComplete sends event 140 with the list or event 141 with an
 * error, and the failure path may then push the list through notifyArticleList.
 */
package com.welnolio.unitevideo.Engine.Business.Article;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetAritcleByFilm extends BusinessCacheBase {

    private int filmId;
    private int page;
    private int limit;
    private List<ArticleInfo> articles = new ArrayList<>();

    public BusiGetAritcleByFilm() {

    }

    @Override
    public boolean startBusi(JSONObject jsData) {
        super.startBusi(jsData);

        boolean res = true;
        try {
            this.filmId = jsData.getInt("fid");
            // -1 marks page or limit as absent. preparePageQuery treats page -1 like page 1.
            this.page = jsData.optInt("page", -1);
            this.limit = jsData.optInt("limit", -1);
        } catch (JSONException e) {
            e.printStackTrace();
            res = false;
        }

        return res;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        // The cache time from the base class is passed along with the query parameters.
        this.handlerMgr.getArticleListByFilm(this.getBusiId(), this.filmId, this.page, this.limit, this.getCacheTime());
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (this.ackOk) {
            if (this.dataOk) {
                this.eventMgr.sendEvent(140, EventParams.setEventParams(this.getBusiId(),
                        0, 0, this.articles));
            } else {
                // invalid data
                this.eventMgr.sendEvent(141, EventParams.setEventParams(getBusiId(), 514));
                // A failure can be followed by event 140 carrying whatever list is held, so
                // listeners may receive both 141 and 140.
                this.notifyArticleList();
            }
        } else {
            this.eventMgr.sendEvent(141, EventParams.setEventParams(getBusiId(), this.errorId));
            this.notifyArticleList();
        }
    }


    @Override
    protected void preparePageQuery(PageCacheData q) {
        // Pages 1 and -1 count as the first page and every other page does not.
        if (this.page == 1 || this.page == -1) {
            q.setFirstPage(true);
        } else {
            q.setFirstPage(false);
        }
        q.subType = this.filmId;
        // Example: film 42, page 2, limit 20 gives the string "42_2_20", so each page and limit
        // combination gets its own entry.
        q.setCurPriority(this.filmId + "_" + this.page + "_" + this.limit);
        q.resId = this.filmId + "";
    }

    @Override
    protected void applyPageData(PageCacheData pageData) {
        // Cached data is pushed to listeners only on the initial refresh, not on later ones.
        if (this.isInitialRefresh()) {
            this.notifyArticleList();
        }
    }

    @Override
    protected void parseData(JSONObject jsData, boolean cached) throws JSONException {

        // The list is replaced before parsing. If "articles" is missing, getJSONArray throws and
        // leaves an empty list behind. Entries that parse to null are skipped.
        this.articles = new ArrayList<ArticleInfo>();
        JSONArray articleArray = jsData.getJSONArray("articles");
        for (int i = 0; i < articleArray.length(); i++) {
            JSONObject articleJson = (JSONObject) articleArray.get(i);
            ArticleInfo article = BusiTool.parseArticle(articleJson);
            if (article != null) {
                this.articles.add(article);
            }
        }
    }

    private void notifyArticleList() {
        // The list is sent only when getCacheState returns 0, and otherwise nothing happens.
        if (this.getCacheState() == 0) {
            this.eventMgr.sendEvent(140, EventParams.setEventParams(this.getBusiId(), 0, 0, this.articles));
        }
    }
}
