/*
 * Sends a film card to the server, built from a name, desc, surface and a list of films, each with
 * recommendation text. startBusi copies these fields from the busi data together with film_list_id
 * and status. onPrepare passes everything to handlerMgr.addFilmList, and parseData takes the card
 * id from the reply. onComplete posts 1312 with that id, or 1313 with an error code chosen from
 * the server's reason.
 */
package com.welnolio.unitevideo.Engine.Business.FilmCard;

import com.welnolio.unitevideo.Data.filmcard.RecommendInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户创建片单
 */
public class BusiAddFilmCard extends BusinessNetBase{
    /**
     * Read with a default of 0 and sent with the request. After a successful reply that carries
     * "data", it holds the id the server returned.
     */
    private int filmListId;
    private String name;
    private String desc;
    private String surface;
    /**
     * Each entry pairs film_id with its film_recommend text.
     */
    private List <RecommendInfo> films;
    private int status;

    public BusiAddFilmCard(){
        this.films = new ArrayList<RecommendInfo>();
    }

    @Override
    public boolean startBusi(JSONObject busiData) {
        // name, desc, surface and films are required: if any is missing, startBusi returns false.
        // film_list_id and status default to 0.
        boolean result = true;
        super.startBusi(busiData);
        setCheckData(false);
        try {
            name = busiData.getString("name");
            desc = busiData.getString("desc");
            surface = busiData.getString("surface");
            JSONArray filmArray = busiData.getJSONArray("films");

            // A bad entry aborts the loop, and startBusi then returns false, but entries added
            // before it stay in films.
            for(int i=0; i<filmArray.length();i++){
                JSONObject json = filmArray.getJSONObject(i);
                RecommendInfo recommendInfo = new RecommendInfo(json.getInt("film_id"),json.getString("film_recommend"));
                films.add(recommendInfo);
            }

            filmListId = busiData.optInt("film_list_id");
            status = busiData.optInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.addFilmList(getBusiId(), name, desc, surface, films, filmListId, status);
    }

    @Override
    protected void parseData(JSONObject jsobj) throws JSONException {
        // The id is taken only when "ok" is true and "data" is present. Otherwise filmListId keeps
        // the value that was sent.
        if(jsobj.optBoolean("ok")){
            JSONObject jsdata = jsobj.optJSONObject("data");
            if(jsdata!=null)
                filmListId = jsdata.optInt("film_list_id");
        }

    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk)
        {
            if (resultOk) {
                eventMgr.sendEvent(1312, EventParams.setEventParams(getBusiId(), 0, 0, filmListId));
            }else{

                // Maps the reason to an error code: "ERR_FORBIDDEN_FILM_LIST" gives 623,
                // "ERR_OBJECT_IS_EXIST" gives 594, and any other reason gives 514.
                if(reason.equals("ERR_FORBIDDEN_FILM_LIST")){
                    eventMgr.sendEvent(1313, EventParams.setEventParams(getBusiId(), 623));
                }else if(reason.equals("ERR_OBJECT_IS_EXIST")){
                    eventMgr.sendEvent(1313, EventParams.setEventParams(getBusiId(), 594));
                }else{
                    eventMgr.sendEvent(1313, EventParams.setEventParams(getBusiId(), 514));
                }

             }
              
        }
        else
        {
            eventMgr.sendEvent(1313, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }
}
