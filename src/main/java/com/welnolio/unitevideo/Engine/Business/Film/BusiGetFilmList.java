/*
 * Requests the film list for a priority value and posts the parsed films. startBusi needs an
 * integer priority. onPrepare calls handlerMgr.getFilms with it, and handleAck reads the ok flag
 * and reason straight from the acknowledgement. parseData turns the data array into FilmInfo
 * objects, and onComplete posts 162 with the list or 163 with a code.
 */
package com.welnolio.unitevideo.Engine.Business.Film;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 获取影片列表
 *
 * */
public class BusiGetFilmList extends BusinessNetBase {
    private int priority;
    /**
     * Null until parseData runs; afterwards it holds one parseFilm result per element of the data
     * array.
     */
    private ArrayList films = null;

    @Override
    public boolean startBusi(JSONObject busiData) {
        boolean ok = false;
        super.startBusi(busiData);
        setCheckData(false);
        try {
            priority = busiData.getInt("priority");
            ok = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ok;
    }

    @Override
    public void handleAck(String ack) {
        super.handleAck(ack);
        // Runs after the base handling and only while ackOk is still set, so resultOk and reason
        // here come from ackData's own ok and reason keys.
        if (ackOk) {
            try {
                resultOk = ackData.getBoolean("ok");
                // reason is read only when ok is false; a missing ok, or a missing reason on
                // failure, lands in the catch.
                if (!resultOk) {
                    reason = ackData.getString("reason");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed acknowledgement is turned into an ack failure with errorId 518, so
                // onComplete takes its errorId branch.
                ackOk = false;
                errorId = 518;
            }
        }
    }

    @Override
    protected void parseData(JSONObject object) throws JSONException {
        films = new ArrayList<FilmInfo>();
        FilmInfo filmInfo;
        // getJSONArray throws when the data key is missing, so such a response fails parsing
        // instead of giving an empty list.
        JSONArray data = object.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject film = (JSONObject) data.get(i);
            filmInfo = BusiTool.parseFilm(film);
            films.add(filmInfo);
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getFilms(getBusiId(), priority);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (resultOk) {
                eventMgr.postEvent(162,
                        EventParams.setEventParams(getBusiId(), 0, 0, films));
            } else {
                // A failed result posts 163 with 0 where the next branch puts errorId.
                eventMgr.postEvent(163, EventParams.setEventParams(getBusiId(), 0));
            }
        } else {
            eventMgr.postEvent(163, EventParams.setEventParams(getBusiId(), errorId));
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
