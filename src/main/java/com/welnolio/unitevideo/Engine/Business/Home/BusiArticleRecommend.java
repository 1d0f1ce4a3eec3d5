/*
 * Fetches film articles through handlerMgr, turns the film_articles array into ArticleInfo objects
 * and reports them as event 322, or as event 323 on failure. articleList stays null until
 * parseData assigns it. The cached-page path (applyPageData) and onComplete both send that list.
 */
package com.welnolio.unitevideo.Engine.Business.Home;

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

public class BusiArticleRecommend extends BusinessCacheBase {
    private List<ArticleInfo> articleList;
    @Override
    public boolean startBusi(JSONObject param) {
        return super.startBusi(param);
    }
    @Override
    public void handleAck(String sAck) {
        super.handleAck(sAck);
    }

    // 处理结果
    @Override
    public void onComplete() {
        super.onComplete();
        // ackOk and dataOk are read only after super.onComplete() has run. A good ack with bad
        // data sends 323 with 514; a failed ack passes the stored errorId instead.
        if (ackOk) {
            if (dataOk) {
                eventMgr.sendEvent(322, EventParams.setEventParams(getBusiId(), getResultState(), 0, articleList));
            } else {
                eventMgr.sendEvent(323, EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(323, EventParams.setEventParams(getBusiId(), errorId));
        }
    }
    @Override
    public void onPrepare() {
        super.onPrepare();
        // The load is issued only after super.onPrepare() has run. It passes the business id and
        // getCacheTime().
        handlerMgr.loadFilmArticles(getBusiId(), getCacheTime());
    }
    @Override
    protected void preparePageQuery(PageCacheData param) {
    }
    @Override
    protected void applyPageData(PageCacheData param) {
        // Sends the same success event as onComplete but tags it with getCacheState() rather than
        // getResultState(). No check on that state comes first.
        eventMgr.sendEvent(322,
                EventParams.setEventParams(getBusiId(), getCacheState(), 0, articleList));
    }

    @Override
    protected void parseData(JSONObject data, boolean isCache)
            throws JSONException {
        // getJSONArray throws JSONException when film_articles is missing, and articleList is left
        // as it was. Otherwise each parse replaces the list, so results never pile up across
        // parses, and items keep the server order.
        JSONArray film_articles = data.getJSONArray("film_articles");
        articleList = new ArrayList<ArticleInfo>();
        for(int i=0;i<film_articles.length();i++){
            JSONObject item = film_articles.getJSONObject(i);
            ArticleInfo pojo = BusiTool.parseArticle(item);
            articleList.add(pojo);
        }
    }
}
