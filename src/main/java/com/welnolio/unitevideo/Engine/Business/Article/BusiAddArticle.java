/*
 * Creates an article on the server. startBusi copies the request fields into an ArticleInfo,
 * onPrepare passes them to handlerMgr.addArticle tagged with this business id, and onComplete
 * turns the outcome into event 127 on success or event 128 with an error code. The response body
 * is not read.
 */
package com.welnolio.unitevideo.Engine.Business.Article;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiAddArticle extends BusinessNetBase {

    private ArticleInfo article;

    @Override
    public boolean startBusi(JSONObject jsData) {
        super.startBusi(jsData);

        this.setCheckData(false);

        this.article = new ArticleInfo();
        // optString yields an empty string for any missing field.
        this.article.title = jsData.optString("title");
        this.article.content = jsData.optString("content");
        this.article.cover = jsData.optString("cover");
        this.article.summary = jsData.optString("summary");
        this.article.relation_film_ids = new ArrayList<String>();
        JSONArray ids = jsData.optJSONArray("relation_film_ids");
        // A missing or null "relation_film_ids" leaves an empty list rather than null.
        for(int ii = 0; ids != null && ii < ids.length(); ii++){
            String fId = ids.optString(ii);
            this.article.relation_film_ids.add(fId);
        }
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        handlerMgr.addArticle(this.getBusiId(), this.article.title, this.article.cover, this.article.content, this.article.summary, this.article.relation_film_ids);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (this.ackOk) {
            if (this.resultOk) {
                this.eventMgr.sendEvent(127, EventParams.setEventParams(this.getBusiId(), 0));
            } else {
                // Error mapping: ERR_INVALID_PARAMS gives 515, ERR_FORBIDDEN_FILM_ARTICLE gives
                // 623, and any other reason gives 514.
                if (this.reason.equals("ERR_INVALID_PARAMS")) {
                    this.eventMgr.sendEvent(128, EventParams.setEventParams(getBusiId(), 515));
                } else if (this.reason.equals("ERR_FORBIDDEN_FILM_ARTICLE")) {
                    this.eventMgr.sendEvent(128, EventParams.setEventParams(getBusiId(), 623));
                } else {
                    this.eventMgr.sendEvent(128, EventParams.setEventParams(getBusiId(), 514));
                }
            }
        } else {
            // With no acknowledgement, the base class errorId is passed through unchanged.
            this.eventMgr.sendEvent(128, EventParams.setEventParams(getBusiId(), this.errorId));
        }
    }

    @Override
    protected void parseData(JSONObject jsData) throws JSONException {

    }

}
