/*
 * Saves an article draft to local storage on THREAD_DB. startBusi records the fields and the
 * current time. onRefresh builds a DraftsInfo, takes the user id from the login plugin, and reuses
 * the given id or allocates the next one. It then saves and reports event 1750 with the draft id
 * or event 1751 with code 513.
 */
package com.welnolio.unitevideo.Engine.Business.Article;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.Article.DraftsInfo;
import com.welnolio.unitevideo.Data.Article.DraftsService;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONObject;

public class BusiArticleSaveDrafts extends BusinessBase {

    private String  title   ;
    private String  cover   ;
    private String  content ;
    private long    timestamp;
    private int articleId;

    @Override
    public boolean startBusi(JSONObject jsData) {
        super.startBusi(jsData);

        // optInt yields 0 when "id" is missing. 0 is not -1, so a missing id is saved as draft 0
        // rather than as a new draft.
        this.articleId = jsData.optInt("id");
        this.title = jsData.optString("title");
        this.cover = jsData.optString("cover");
        this.content = jsData.optString("content");

        // The time the request was accepted, not the moment of saving, becomes updateTime.
        this.timestamp = System.currentTimeMillis();

        this.setStartThreadId(EngineManager.THREAD_DB);
        return true;
    }

    @Override
    public void handleAck(String ack) {
        super.handleAck(ack);

    }

    @Override
    public void onPrepare() {
        super.onPrepare();
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        boolean ok;

        DraftsInfo articleDraftsInfo = new DraftsInfo();
        articleDraftsInfo.title = this.title;
        articleDraftsInfo.cover = this.cover;
        articleDraftsInfo.content = this.content;
        // Film relations are stored as an empty string for every draft saved here.
        articleDraftsInfo.relateFilmIds = "";
        articleDraftsInfo.updateTime = this.timestamp;

        DraftsService articleDrafts = (DraftsService) FilmtalentApplication.queryPlugin(ManagerTags.ARTICLE_DRAFTS_TAG);
        LoginService loginService = (LoginService) FilmtalentApplication.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
        // If the login plugin is missing, userId keeps whatever default DraftsInfo gives it.
        // Without login info it becomes "0".
        if(loginService != null){
            LoginInfo loginInfo = loginService.getLoginInfo();
            if(loginInfo != null){
                articleDraftsInfo.userId = loginInfo.userId;
            }else{
                articleDraftsInfo.userId = "0";
            }
        }

        // Example: with lastId 7, an articleId of -1 saves as draft 8, while an articleId of 3
        // overwrites draft 3 and leaves lastId unused.
        int lastId = articleDrafts.getLastId();
        if(articleId != -1){
            articleDraftsInfo.id = articleId;
        }else {
            lastId++;
            articleDraftsInfo.id = lastId;
        }
        ok = articleDrafts.saveDrafts(articleDraftsInfo);
        if(ok){
            // arg1 carries the draft id, so callers learn the id allocated for a new draft.
            eventMgr.sendEvent(1750, EventParams.setEventParams(this.getBusiId(), articleDraftsInfo.id));
        }else{
            eventMgr.sendEvent(1751, EventParams.setEventParams(this.getBusiId(), 513));
        }
    }

}
