/*
 * Loads a flat list of mixed filter tags for a type and category, with page caching keyed by both.
 * startBusi reads type (required) and category (default 0), and onPrepare and preparePageQuery
 * then use them. parseData rebuilds metas from the metas array. The cached path and a successful
 * completion both send 1002, with 0 as the state and the category in the third slot. Failures send
 * 1003.
 */
package com.welnolio.unitevideo.Engine.Business.Home;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.meta.MetaTag;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetMixFilterDimens extends BusinessCacheBase {

    private int type = -1;
    private int category = 0;
    private List<MetaTag> metas = new ArrayList<MetaTag>();

    public BusiGetMixFilterDimens() {
        super();
    }

    @Override
    public boolean startBusi(JSONObject data) {
        boolean ret = false;
        super.startBusi(data);
        try {
            type = data.getInt("type");
            category = data.optInt("category", 0);
            ret = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Category comes before type in this call, the reverse of the order in the cache key.
        handlerMgr.loadFilterMetaMix(getBusiId(), category, type, getCacheTime());
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (dataOk) {
                eventMgr.sendEvent(1002,
                        EventParams.setEventParams(getBusiId(), 0, category, metas));
            } else {
                eventMgr.sendEvent(1003,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(1003,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    protected void preparePageQuery(PageCacheData pageData) {
        // Example: type 3 and category 0 give the key "3_0". If startBusi failed, type stays -1
        // and the key becomes "-1_0".
        pageData.resId = type + "_" + category;
    }

    @Override
    protected void applyPageData(PageCacheData pageData) {
        // Sends a fixed 0 state with no check on the cache state.
        eventMgr.sendEvent(1002,
                EventParams.setEventParams(getBusiId(), 0, category, metas));
    }

    @Override
    protected void parseData(JSONObject data, boolean isCache) throws JSONException {
        metas = new ArrayList<MetaTag>();
        // A missing metas key throws JSONException here, after metas has already been reset to
        // empty.
        JSONArray jsonArray = data.getJSONArray("metas");
        if (jsonArray == null || jsonArray.length() == 0)
            return;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            // Tags keep the server order, one per array element.
            metas.add(BusiTool.parseMeta(item));
        }
    }
}
