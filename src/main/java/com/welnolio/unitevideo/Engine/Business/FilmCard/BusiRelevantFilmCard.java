/*
 * Loads one page of film cards for a given film card id. startBusi reads the id and paging values,
 * and onPrepare calls handlerMgr.listFilmListsByFilm. parseData appends the parsed cards and reads
 * the end flag. onComplete posts 1316 with the end flag and the cards, or 1317 with an error code.
 */
package com.welnolio.unitevideo.Engine.Business.FilmCard;

import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回相关片单
 */
public class BusiRelevantFilmCard extends BusinessNetBase {
    private int filmListId;
    private int listEnded;
    /**
     * Created once in the constructor. parseData appends to it and does not clear it.
     */
    private List<RecommendFilmList> filmCards;
    private int page;
    private int pageSize;
    public BusiRelevantFilmCard(){
        filmCards = new ArrayList<RecommendFilmList>();
    }
    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        setCheckData(true);

        // All three keys default to 0 when missing, and startBusi always returns true.
        filmListId = busiData.optInt("film_list_id");
        page = busiData.optInt("page");
        pageSize = busiData.optInt("page_size");
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.listFilmListsByFilm(getBusiId(),filmListId,page,pageSize);
    }

    @Override
    protected void parseData(JSONObject jsobj) throws JSONException {
        JSONArray jsFilmListsArr = jsobj.optJSONArray("film_lists");
        // A missing or empty "film_lists" adds no cards. Each result of parseFilmCard is added as
        // returned.
        if(jsFilmListsArr!=null&&jsFilmListsArr.length()>0){
            for(int i=0;i<jsFilmListsArr.length();i++){
                JSONObject jsFilmCard = jsFilmListsArr.optJSONObject(i);
                RecommendFilmList filmCard = BusiTool.parseFilmCard(jsFilmCard);
                filmCards.add(filmCard);
            }
        }
        // Set to 1 when "list_ended" is true, otherwise 0.
        listEnded = jsobj.optBoolean("list_ended")?1:0;
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk)
        {
            if (resultOk) {
                // Unlike the other list queries, listEnded goes in the first slot and 0 in the
                // second.
                eventMgr.sendEvent(1316, EventParams.setEventParams(getBusiId(), listEnded, 0, filmCards));
            } else {
                eventMgr.sendEvent(1317, EventParams.setEventParams(getBusiId(), 514));
            }
        }
        else
        {
            eventMgr.sendEvent(1317, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }
}
