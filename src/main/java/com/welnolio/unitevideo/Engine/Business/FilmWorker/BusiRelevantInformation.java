/*
 * Fetches a page of news items linked to a filmmaker. startBusi reads the id, page and page size,
 * and onPrepare passes them to handlerMgr.getFilmmakerInformation. parseData appends each entry of
 * "originals" to items and sets hasMore. onComplete posts event 1801 with hasMore and items, or
 * event 1802 with an error code.
 */
package com.welnolio.unitevideo.Engine.Business.FilmWorker;

import com.welnolio.unitevideo.Data.Film.ResourceRecord;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关资讯
 */

public class BusiRelevantInformation extends BusinessNetBase {
    private int    filmmakerId;
    private int    page;
    private int    pageSize;
    /**
     * Created once per instance; parseData only appends to it, so entries from every parse stay in
     * the list.
     */
    private List<ResourceRecord> items = new ArrayList<>();
    private int    hasMore;

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);

        try {
            filmmakerId    = busiData.getInt("fmid");
            page           = busiData.getInt("page");
            pageSize       = busiData.getInt("page_size");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getFilmmakerInformation(getBusiId(), filmmakerId, page, pageSize);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // optJSONArray yields null for a missing key, which the loop condition turns into zero
        // iterations and an empty list.
        JSONArray originalsJSONArray = data.optJSONArray("originals");

        for (int i = 0; originalsJSONArray != null && i < originalsJSONArray.length(); i++) {
            ResourceRecord record = BusiTool.parseActivity(originalsJSONArray.optJSONObject(i));
            items.add(record);
        }

        // The flag is the inverse of list_ended: true gives 0, and false or missing gives 1.
        hasMore = data.optBoolean("list_ended") ? 0  : 1;
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (ackOk) {
            if (resultOk) {
                eventMgr.sendEvent(1801,
                        EventParams.setEventParams(getBusiId(), 0, hasMore, items));
            } else {
                eventMgr.sendEvent(1802,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(1802,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }
}
