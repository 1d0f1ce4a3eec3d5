/*
 * Updates an existing server article. It follows the same flow as adding one, but also carries
 * "article_id". Success sends event 129 with the article id as the object argument. Failure sends
 * event 130 with 515, 623, 514 or the base errorId.
 */
package com.welnolio.unitevideo.Engine.Business.Article;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiEditArticle extends BusinessNetBase {

    private ArticleInfo article;

    @Override
    public boolean startBusi(JSONObject jsData) {
        super.startBusi(jsData);

        this.setCheckData(false);

        this.article = new ArticleInfo();
        this.article.title = jsData.optString("title");
        this.article.content = jsData.optString("content");
        this.article.cover = jsData.optString("cover");
        this.article.summary = jsData.optString("summary");
        // An empty string results when "article_id" is missing. It is sent to the server as is.
        this.article.id = jsData.optString("article_id");
        this.article.relation_film_ids = new ArrayList<String>();
        JSONArray ids = jsData.optJSONArray("relation_film_ids");
        for(int ii = 0; ids != null && ii < ids.length(); ii++){
            String fId = ids.optString(ii);
            this.article.relation_film_ids.add(fId);
        }

        return true;
    }

    @Override
    protected void parseData(JSONObject jsData) throws JSONException {

    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        handlerMgr.editArticle(this.getBusiId(), article.title, article.cover, article.content, article.summary, this.article.relation_film_ids, this.article.id);

    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (this.ackOk) {
            if (this.resultOk) {
                // The article id rides along as the fourth argument, so listeners know which
                // article changed.
                this.eventMgr.sendEvent(129, EventParams.setEventParams(this.getBusiId(), 0, 0, this.article.id));
            } else {
                if (this.reason.equals("ERR_INVALID_PARAMS")) {
                    this.eventMgr.sendEvent(130, EventParams.setEventParams(getBusiId(), 515));
                } else if (this.reason.equals("ERR_FORBIDDEN_FILM_ARTICLE")) {
                    this.eventMgr.sendEvent(130, EventParams.setEventParams(getBusiId(), 623));
                } else {
                    this.eventMgr.sendEvent(130, EventParams.setEventParams(getBusiId(), 514));
                }
            }
        } else {
            this.eventMgr.sendEvent(130, EventParams.setEventParams(getBusiId(), this.errorId));
        }
    }


}
