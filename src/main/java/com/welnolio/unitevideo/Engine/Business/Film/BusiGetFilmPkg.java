/*
 * Fetches the films inside a package given by resource type and id and posts them. startBusi reads
 * res_type and res_id. onPrepare passes them to handlerMgr.getFilmPackage. parseData converts the
 * res_info array, and onComplete posts 3050 with the list or 3051 with a code.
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
 * 获取定制包内影片
 *
 *
 * */
public class BusiGetFilmPkg extends BusinessNetBase {
    private int resType, resId;
    /**
     * Starts as an empty list, and parseData either leaves it or replaces it with a new list, so
     * the events never carry null here.
     */
    private List<FilmInfo> films = new ArrayList<>();

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        try {
            resType = busiData.getInt("res_type");
            resId = busiData.getInt("res_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getFilmPackage(getBusiId(), resType, resId);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (resultOk) {
                eventMgr.postEvent(3050,
                        EventParams.setEventParams(getBusiId(), 0, 0, films));
            } else {
                eventMgr.postEvent(3051,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            // The ack-failure branch attaches the film list as well, unlike the failed-result
            // branch, which sends only the code.
            eventMgr.postEvent(3051,
                    EventParams.setEventParams(getBusiId(), errorId, 0, films));
        }
    }

    @Override
    protected void parseData(JSONObject object) throws JSONException {
        JSONArray res_info = object.optJSONArray("res_info");
        // A missing or empty res_info leaves the current list untouched instead of replacing it
        // with an empty one.
        if (res_info == null || res_info.length() == 0) {
            return;
        }
        films = new ArrayList<>();
        FilmInfo filmInfo;
        for (int i = 0; i < res_info.length(); i++) {
            JSONObject item = res_info.getJSONObject(i);
            filmInfo = BusiTool.parseFilm(item);
            films.add(filmInfo);
        }
    }
}
