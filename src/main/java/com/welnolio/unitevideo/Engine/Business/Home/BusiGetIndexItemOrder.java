/*
 * Loads the ordered names of index items, with page caching, and reports them as a list of
 * strings. parseData rebuilds itemNames from items, keeping non-empty names in server order.
 * applyPageData sends 328 for a cached list only in cache state 0. onComplete sends 328 on success
 * and 329 otherwise.
 */
package com.welnolio.unitevideo.Engine.Business.Home;

import android.text.TextUtils;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetIndexItemOrder extends BusinessCacheBase {
    
    /**
     * Starts empty so a success event sent before any parse carries no names rather than null.
     */
    private List<String> itemNames = new ArrayList<String>();
    public BusiGetIndexItemOrder() {
        super();
    }
    
    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.loadIndexItems(getBusiId(), getCacheTime());
    }
    
    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (dataOk) {
                eventMgr.sendEvent(328, EventParams.setEventParams(getBusiId(), getResultState(), 0, itemNames));
            } else {
                eventMgr.sendEvent(329, EventParams.setEventParams(getBusiId(), 514));
            }
            
        } else {
            eventMgr.sendEvent(329, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    /**
     * Leaves pageData untouched; no key fields are added for this query.
     */
    @Override
    public void preparePageQuery(PageCacheData pageData) {
    }
    
    @Override
    public void applyPageData(PageCacheData pageData) {
        if (getCacheState() == 0) {
            eventMgr.sendEvent(328, 
                    EventParams.setEventParams(getBusiId(), getCacheState(), 0, itemNames));
        }
        
        
    }
    
    @Override
    protected void parseData(JSONObject data, boolean isCache) throws JSONException {
        // The list is reset before the empty check, so an absent or empty items array gives an
        // empty list instead of keeping old names.
        itemNames = new ArrayList<String>();
        JSONArray items = data.optJSONArray("items");
        if (items == null || items.length() == 0)
            return;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // The null fallback lets TextUtils.isEmpty drop both missing and empty names. Example:
            // [{name:"a"}, {}, {name:""}] gives [a].
            String name = item.optString("name", null);
            if (!TextUtils.isEmpty(name)) {
                itemNames.add(name);
            }
        }
        
    }

}
