/*
 * Fetches a list of films for a given name through handlerMgr.getInterviewListByName and posts it.
 * startBusi reads name and getexinfo with defaults, so it always returns true. parseData converts
 * the films array and skips entries that do not parse. onComplete posts 3279 or 3280 and attaches
 * the list in every branch.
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
 * 获取影片花絮列表
 *
 * */
public class BusiGetInterviewList extends BusinessNetBase {
    private String name;
    private boolean getExInfo;
    private List<FilmInfo> films = new ArrayList<>();

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        // optString and optBoolean do not throw, so missing keys fall back to the given defaults
        // instead of aborting the request.
        name = busiData.optString("name", "");
        getExInfo = busiData.optBoolean("getexinfo", false);
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getInterviewListByName(getBusiId(), name, getExInfo);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (resultOk) {
                eventMgr.postEvent(3279,
                        EventParams.setEventParams(getBusiId(), 0, 0, films));

            } else {
                eventMgr.postEvent(3280,
                        EventParams.setEventParams(getBusiId(), 514, 0, films));
            }
        } else {
            eventMgr.postEvent(3280,
                    EventParams.setEventParams(getBusiId(), errorId, 0, films));
        }
    }

    @Override
    protected void parseData(JSONObject object) throws JSONException {
        FilmInfo filmInfo;
        JSONArray films = object.optJSONArray("films");
        // A missing or empty films array returns early and keeps the previous list, which starts
        // out empty.
        if (films == null || films.length() == 0) {
            return;
        }
        this.films = new ArrayList<>();
        for (int i = 0; i < films.length(); i++) {
            JSONObject item = films.getJSONObject(i);
            filmInfo = BusiTool.parseFilm(item);
            // Entries that BusiTool cannot parse come back null and are left out of the list.
            if (filmInfo != null)
                this.films.add(filmInfo);
        }
    }
}
