/*
 * Posts a filtered, sorted, paged film query and parses the reply into a MetaFilmList. startBusi
 * needs type and filterlists. category defaults to 0, and sort_type, page and page_size default to
 * -1. onPrepare passes all of them to handlerMgr.postFilteredList. parseData copies type, total
 * and list_ended and builds a fresh film list from res_infos. onComplete sends 1004 with the
 * result or 1005.
 */
package com.welnolio.unitevideo.Engine.Business.Home;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.meta.MetaFilmList;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetFilterResult extends BusinessNetBase {

    private int type;
    private int category = 0;
    private int sortType;
    private JSONArray filterLists;
    private int page;
    private int pageSize;

    /**
     * The same MetaFilmList is filled in place on every parse and sent with 1004, so receivers
     * hold a reference that a later parse overwrites.
     */
    private MetaFilmList result = new MetaFilmList();

    public BusiGetFilterResult() {
        super();
    }

    @Override
    public boolean startBusi(JSONObject data) {
        boolean ret = false;
        super.startBusi(data);
        try {
            type = data.getInt("type");
            category = data.optInt("category", 0);
            sortType = data.optInt("sort_type", -1);
            // If filterlists is missing, getJSONArray throws after type, category and sortType are
            // already set, and startBusi returns false.
            filterLists = data.getJSONArray("filterlists");
            page = data.optInt("page", -1);
            pageSize = data.optInt("page_size", -1);
            ret = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // The argument order differs from the field order: sortType comes before filterLists, and
        // category goes last.
        handlerMgr.postFilteredList(getBusiId(), type, sortType, filterLists, page, pageSize, category);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // This local type hides the request field. The reply's type goes into result, while the
        // field keeps the value that was requested.
        int type = data.optInt("type");
        // A missing type or total reads as 0, and a missing list_ended as false.
        int total = data.optInt("total");
        boolean list_ended = data.optBoolean("list_ended", false);

        result.setType(type);
        result.setTotal(total);
        result.setListEnded(list_ended);
        JSONArray res_infos = data.optJSONArray("res_infos");
        List<FilmInfo> list = new ArrayList<FilmInfo>();
        // A missing res_infos still leaves result with an empty film list, never null.
        if (res_infos != null) {
            for (int i = 0; i < res_infos.length(); i++) {
                JSONObject obj = res_infos.getJSONObject(i);

                FilmInfo filmInfo = BusiTool.parseFilm(obj);
                list.add(filmInfo);
            }
        }
        // The film list is replaced, not appended to, so each page reply holds only its own films.
        result.setFilms(list);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (resultOk) {
                eventMgr.sendEvent(1004,
                        EventParams.setEventParams(getBusiId(), 0, 0, result));
            } else {
                eventMgr.sendEvent(1005,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(1005,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }

}
