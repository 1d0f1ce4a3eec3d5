/*
 * Loads the logged-in user's drafts into DraftsService on THREAD_DB, then sends event 1752.
 * handleAck reads the ok flag and, on failure, the reason from an acknowledgement. onRefresh does
 * the local load and reports success with code 0.
 */
package com.welnolio.unitevideo.Engine.Business.Article;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.Article.DraftsService;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiArticleGetDrafts extends BusinessBase {

    private boolean ok;
    private String reason;

    @Override
    public boolean startBusi(JSONObject jsData) {
        super.startBusi(jsData);
        this.setStartThreadId(EngineManager.THREAD_DB);
        return true;
    }

    @Override
    public void handleAck(String ack) {
        super.handleAck(ack);

        // Parses only when the base class accepted the acknowledgement. A malformed body is
        // printed and leaves ok false.
        if (this.ackOk) {
            try {
                this.ok = this.ackData.getBoolean("ok");
                if (this.ok) {
                    this.ackData.optJSONObject("data");
                } else {
                    //failed operation, get error-reason
                    this.reason = this.ackData.getString("reason");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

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
        LoginService loginService = (LoginService) FilmtalentApplication.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
        DraftsService articleDrafts = (DraftsService) FilmtalentApplication.queryPlugin(ManagerTags.ARTICLE_DRAFTS_TAG);

        LoginInfo loginInfo = loginService.getLoginInfo();
        // With no login info the load is skipped, yet event 1752 is still sent below.
        if(loginInfo != null){
            articleDrafts.getDrafts(loginInfo.userId);
        }
        eventMgr.sendEvent(1752, EventParams.setEventParams(this.getBusiId(), 0));

    }

}
