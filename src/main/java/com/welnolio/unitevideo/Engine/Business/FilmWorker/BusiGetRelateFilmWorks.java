/*
 * Loads the filmmakers related to one filmmaker through the cache-backed base class. startBusi
 * reads the filmmaker id, an optional resource descriptor and a cache switch, and onPrepare asks
 * handlerMgr for the relations. preparePageQuery keys the cache entry by the filmmaker id, and
 * parseData fills filmWorkers and listEndedFlag from either cached or network JSON. onComplete
 * then posts event 1797 with the list and end flag, or event 1798. On a failed acknowledgement,
 * event 1798 still carries the last parsed list when useCache is true.
 */
package com.welnolio.unitevideo.Engine.Business.FilmWorker;

import com.welnolio.unitevideo.Data.Film.FilmWorkerInfo;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关影人
 */

public class BusiGetRelateFilmWorks extends BusinessCacheBase {
    private int           filmmakerId;
    private String        resourceDesc;
    private ArrayList<FilmWorkerInfo> filmWorkers;
    private int           listEndedFlag;
    private boolean              useCache = true;

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);

        try {
            filmmakerId = busiData.getInt("fmid");
            // Only "fmid" can throw here; when absent, "resd" falls back to an empty string and
            // "cache" to true.
            resourceDesc = busiData.optString("resd", "");
            useCache = busiData.optBoolean("cache", true);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getFilmmakerRelations(getBusiId(), filmmakerId, resourceDesc);
    }


    @Override
    public void onComplete() {
        super.onComplete();

        if (ackOk) {
            // This class tests dataOk, not resultOk, to decide between the success and the 514
            // event.
            if (dataOk) {
                eventMgr.sendEvent(1797, EventParams.setEventParams(getBusiId(), 0, listEndedFlag, filmWorkers));
            } else {
                eventMgr.sendEvent(1798, EventParams.setEventParams(getBusiId(), 514));
            }
        } else {

            if (useCache) {
                // filmWorkers may still hold a list parsed earlier, including one read from cache,
                // or null if the last parse saw an empty array.
                eventMgr.sendEvent(1798, EventParams.setEventParams(getBusiId(), errorId, 0, filmWorkers));
            } else {
                eventMgr.sendEvent(1798, EventParams.setEventParams(getBusiId(), errorId, 0, null));
            }
        }
    }


    /**
     * 更改缓存查询条件
     */
    @Override
    protected void preparePageQuery(PageCacheData param) {

        try {
            // The cache query is keyed by filmmakerId twice. For example, filmmakerId 42 gives
            // subType 42 and priority "42".
            param.subType = filmmakerId;
        } catch (NumberFormatException ex) {
            param.subType = -1;
        }

        param.setCurPriority("" + filmmakerId);
    }


    @Override
    protected void applyPageData(PageCacheData param) {

    }


    @Override
    protected void parseData(JSONObject data, boolean isCacheData) throws JSONException {

        // A missing "list_ended" reads as false, which gives listEndedFlag 0; true gives 1.
        boolean end = data.optBoolean("list_ended");

        if (end) {
            listEndedFlag = 1;
        } else {
            listEndedFlag = 0;
        }

        // getJSONArray throws if "filmmakers" is absent, and by then listEndedFlag has already
        // been set.
        JSONArray filmmakers   = data.getJSONArray("filmmakers");


        // An empty array clears filmWorkers to null, so an earlier (cached) list is not what
        // onComplete sends.
        if ((filmmakers != null) && (filmmakers.length() != 0)) {
            filmWorkers = new ArrayList<FilmWorkerInfo>();

            for (int i = 0; i < filmmakers.length(); i++) {
                JSONObject item = filmmakers.getJSONObject(i);

                FilmWorkerInfo filmWorkerInfo = BusiTool.parseFilmWorker(item);
                filmWorkers.add(filmWorkerInfo);
            }
        } else {
            filmWorkers = null;
        }
    }
}
