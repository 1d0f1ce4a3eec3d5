/*
 * Searches a film's questions for a given text, limited by page size, and returns them as
 * CuriousnessInfo items. parseData rebuilds results from the reply's "results" array. onComplete
 * sends event 3610 with the list or event 3611 with reason 514 or errorId. onRefresh copies each
 * item's count and state into the LocalStore under type 15.
 */
package com.welnolio.unitevideo.Engine.Business.Curiousness;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetRelatedQuestionList extends BusinessNetBase {
    private String question;
    private String filmId;
    /**
     * This starts empty, so a failure reported before any parse carries an empty list rather than
     * null.
     */
    private List<CuriousnessInfo> results = new ArrayList<CuriousnessInfo>();
    private int pageSize=0;

    private static final String tag = "BusiGetCuriousnessList";

    @Override
    public boolean startBusi(JSONObject param) {
        question = param.optString("question");
        // optInt gives 0 when page_size is absent, and that 0 is passed to searchDiscuss as is.
        pageSize = param.optInt("page_size");
        filmId = param.optString("film_id");
        return super.startBusi(param);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.searchDiscuss(getBusiId(), question, filmId,pageSize);
    }

    @Override
    public void onComplete() {
        if(ackOk) {
            if(resultOk) {
                eventMgr.sendEvent(3610, EventParams.setEventParams(getBusiId(), 0, 0, results));
            } else {
                eventMgr.sendEvent(3611, EventParams.setEventParams(getBusiId(), 514, 0, results));
            }
        } else {
            eventMgr.sendEvent(3611, EventParams.setEventParams(getBusiId(), errorId, 0, results));
        }
        super.onComplete();
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
          // A reply without "results" throws JSONException here. Items are parsed without their
          // comment, unlike in the question list.
          JSONArray curs = data.getJSONArray("results");
        results = new ArrayList<CuriousnessInfo>();
        for(int i=0;i< curs.length();i++) {
            JSONObject jsonObject = curs.optJSONObject(i);
            CuriousnessInfo curiousnessInfo = BusiTool.parseCuriousness(jsonObject);
            results.add(curiousnessInfo);
        }
    }

    @Override
    public void onRefresh(){
        super.onRefresh();
        LocalStore mResStateMgr = (LocalStore) FilmtalentApplication.queryPlugin(ManagerTags.RES_STATE_MGR_TAG);
        for (CuriousnessInfo item : results) {
           mResStateMgr.setCount(15, item.resId, item.count);
           mResStateMgr.updateInt(15, item.resId, item.state);
        }
    }
}
