/*
 * Requests the films of one category and passes their ids to the chase-film plugin. startBusi
 * reads the category from the busi data. onPrepare sends the query through handlerMgr, and
 * parseData collects the film ids from the reply. onComplete posts event 186 on success or 187
 * with an error code, and onRefresh hands the collected ids to ChaseFilmService only when both
 * ackOk and resultOk hold.
 */
package com.welnolio.unitevideo.Engine.Business.Film;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Film.category.ChaseFilmService;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiQueryFilmCategory extends BusinessNetBase{
    /**
     * Stays -1 until startBusi reads "categry_type". If that key is missing or not an int, the
     * exception is printed and the query goes out with -1.
     */
    private int categoryType = -1;
    /**
     * Filled by parseData and read by onRefresh; nothing here clears it.
     */
    private List<Integer> filmIds;
    public BusiQueryFilmCategory(){
        filmIds = new ArrayList<Integer>();
    }
    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        try {
            categoryType = busiData.getInt("categry_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns true even when the category could not be read.
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getInterviewListByCategory(getBusiId(), categoryType);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk)
        {
            if (resultOk) {
                eventMgr.sendEvent(186, EventParams.setEventParams(getBusiId(), 0));
            } else {
                eventMgr.sendEvent(187, EventParams.setEventParams(getBusiId(), 514));
            }
        }
        else
        {
            // With no ack, the inherited errorId is passed on in place of a fixed code.
            eventMgr.sendEvent(187, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (ackOk && resultOk) {
            ChaseFilmService chaseService = (ChaseFilmService)FilmtalentApplication.queryPlugin(ManagerTags.CATEGORY_INFO_TAG);
            // When the plugin lookup yields null, the collected ids are not passed anywhere.
            if (chaseService != null) {
                chaseService.addChaseFilms(filmIds);
            }
        }
    }

    @Override
    protected void parseData(JSONObject jsobj) throws JSONException {
        JSONArray filmJsArr = jsobj.optJSONArray("films");
        // A missing "films" array ends the loop at once. Elements that are not objects, and films
        // that BusiTool.parseFilm returns as null, are skipped.
        for (int i=0; null!=filmJsArr&&i<=filmJsArr.length(); ++i) {
            JSONObject filmJsobj = filmJsArr.optJSONObject(i);
            if (null != filmJsobj) {
                FilmInfo info = BusiTool.parseFilm(filmJsobj);
                if(info != null){
                    filmIds.add(info.fid);
                }
            }
        }
    }
}
