/*
 * Searches films by name one page at a time and posts the list with its page number and an
 * end-of-list flag. startBusi reads name and an optional page. onPrepare calls
 * handlerMgr.searchFilm with them. parseData collects films and list_ended, and onComplete posts
 * event 160 or 161, picking the code from the server's reason string.
 */
package com.welnolio.unitevideo.Engine.Business.Film;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 搜索影片
 *
 * */
public class BusiFindFilm extends BusinessNetBase {
    private String name;
    private List<FilmInfo> films;
    /**
     * Defaults to the first page; startBusi overwrites it with the page key, or with 1 again when
     * that key is absent.
     */
    private int page = 1;
    /**
     * Kept as 1 or 0 instead of a boolean because it travels in an int slot of the event params
     * next to the page.
     */
    private int ended = 0;

    @Override
    public boolean startBusi(JSONObject busiData) {
        boolean ret = true;
        super.startBusi(busiData);
        try {
            // Only name is mandatory: a missing name makes startBusi return false, while optInt
            // does not throw, so a missing page falls back to 1.
            name = busiData.getString("name");
            page = busiData.optInt("page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        films = new ArrayList<>();
        JSONArray arrFilms = data.optJSONArray("films");
        // Checking for null in the loop condition turns a response without a films array into an
        // empty list instead of an exception.
        for (int i = 0; arrFilms != null && i < arrFilms.length(); i++) {
            JSONObject film = (JSONObject) arrFilms.get(i);
            FilmInfo filmInfo = BusiTool.parseFilm(film);
            // Films that BusiTool cannot parse come back null and are dropped, so the list can be
            // shorter than the array.
            if (filmInfo != null) {
                films.add(filmInfo);
            }
        }
        boolean end = data.optBoolean("list_ended");
        if (end)
            ended = 1;
        else
            ended = 0;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.searchFilm(getBusiId(), name, page);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            // Server failures are told apart by reason: ERR_CRAWLER_URL_FAILED posts 552,
            // ERR_INVALID_URL_PARAMS posts 515, and any other reason posts 514.
            if (resultOk) {
                eventMgr.postEvent(160,
                        EventParams.setEventParams(getBusiId(), page, ended, films));
            } else if (reason.equals("ERR_CRAWLER_URL_FAILED")) {
                eventMgr.postEvent(161,
                        EventParams.setEventParams(getBusiId(), 552));
            } else if (reason.equals("ERR_INVALID_URL_PARAMS")) {
                eventMgr.postEvent(161,
                        EventParams.setEventParams(getBusiId(), 515));
            } else {
                eventMgr.postEvent(161,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.postEvent(161,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (ackOk) {
            if (resultOk) {
            } else {
            }
        }
    }
}
