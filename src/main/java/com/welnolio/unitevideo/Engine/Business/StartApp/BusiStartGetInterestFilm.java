/*
 * Supplies the onboarding list of films to pick from, read from a bundled JSON asset instead of
 * the network. onPrepare marks the call as acknowledged and successful, reads the asset, passes
 * its data object to parseData and dispatches to THREAD_ACK itself. parseData appends each
 * parseable film and records the end-of-list flag. onComplete sends 2601 with the films or 2602
 * with an error code, then dispatches itself to cleanup.
 */
package com.welnolio.unitevideo.Engine.Business.StartApp;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.util.AssetJsonReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiStartGetInterestFilm extends BusinessNetBase {

    private final String fileName = "start_interest_film.json";
    private int lastIndex = -1;
    private int pageSize = 9;
    /**
     * Starts at 1, but parseData overwrites it with 0 whenever the asset lacks list_ended.
     */
    private int listEnded = 1;
    private List<FilmInfo> films = new ArrayList<FilmInfo>();


    @Override
    public boolean startBusi(JSONObject object) {
        super.startBusi(object);
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Both flags are set by hand because no network reply is involved; onComplete still
        // branches on them.
        ackOk = true;
        resultOk = true;
        // the film list is read from a bundled asset instead of the network
        String data = AssetJsonReader.readAssetJson(FilmtalentApplication.getAppContext(), fileName);
        try {
            JSONObject dataObj = new JSONObject(data);
            JSONObject result = dataObj.getJSONObject("data");
            parseData(result);
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed asset or missing data object turns the result into failure, so
            // onComplete sends 2602 with code 642. Films parsed before the error stay in the list
            // but are not sent.
            resultOk = false;
        }
        engineMgr.dispatchBusi(this,EngineManager.THREAD_ACK);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if(ackOk){
            if(resultOk){
                eventMgr.sendEvent(2601,
                        EventParams.setEventParams(getBusiId(), listEnded, 0, films));
            }else{
                eventMgr.sendEvent(2602,
                        EventParams.setEventParams(getBusiId(), 642));
            }
        }else{
            eventMgr.sendEvent(2602,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
        engineMgr.dispatchBusi(this,EngineManager.THREAD_CLEANUP);
    }

    @Override
    protected void parseData(JSONObject result) throws JSONException {
        listEnded = result.optBoolean("list_ended") ? 1 : 0;
        JSONArray filmArray = result.optJSONArray("films");

        // The null check lets a missing films array produce an empty list, and entries that
        // parseFilm rejects as null are skipped.
        for (int i = 0; filmArray != null && i < filmArray.length(); i++) {
            JSONObject jsonObject = filmArray.optJSONObject(i);
            FilmInfo film = BusiTool.parseFilm(jsonObject);
            if (null != film) {
                films.add(film);
            }
        }
    }
}
