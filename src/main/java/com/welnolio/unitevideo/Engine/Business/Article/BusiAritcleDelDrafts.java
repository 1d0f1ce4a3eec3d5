/*
 * Deletes locally stored article drafts on THREAD_DB. The request gives either an "ids" array or a
 * single "id". onRefresh calls the matching DraftsService.delDrafts overload and reports event
 * 1754 on success or event 1755 with code 513 on failure.
 */
package com.welnolio.unitevideo.Engine.Business.Article;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.Article.DraftsService;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiAritcleDelDrafts extends BusinessBase {

    private int draftId;
    private List<Integer> draftIds;

    @Override
    public boolean startBusi(JSONObject jsData) {
        super.startBusi(jsData);

        // When "ids" is present, "id" is ignored. Array entries that are not numbers become 0
        // through optInt.
        JSONArray arrIds = jsData.optJSONArray("ids");
        if(arrIds != null){
            this.draftIds = new ArrayList<Integer>();
            for(int ii = 0; ii < arrIds.length(); ii++){
                this.draftIds.add(arrIds.optInt(ii));
            }
        }else {
            this.draftId = jsData.optInt("id");
        }

        // Runs the whole business on the database thread, where onRefresh touches the drafts
        // store.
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

        DraftsService articleDrafts = (DraftsService) FilmtalentApplication.queryPlugin(ManagerTags.ARTICLE_DRAFTS_TAG);
        // draftIds is non-null only when an array was supplied, which selects the list overload.
        if(this.draftIds != null){
            ok = articleDrafts.delDrafts(this.draftIds);
        }else{
            ok = articleDrafts.delDrafts(this.draftId);
        }

        if(ok){
            eventMgr.sendEvent(1754, EventParams.setEventParams(this.getBusiId(), 0));
        }else{
            eventMgr.sendEvent(1755, EventParams.setEventParams(this.getBusiId(), 513));
        }
    }

}
