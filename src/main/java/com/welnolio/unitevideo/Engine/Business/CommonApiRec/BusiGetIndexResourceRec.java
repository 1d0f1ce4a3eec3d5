/*
 * Requests the block list for one type and category, parses the reply into a HomeBlockList and
 * reports it as event 954, or as 955 with a failure code. startBusi stores the request keys,
 * onPrepare sends them through handlerMgr with the cache time, and parseData fills resultPage,
 * which onComplete or applyPageData then sends. preparePageQuery builds the cache key from the
 * same type and category.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiRec;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.resstate.BlockPage;
import com.welnolio.unitevideo.Data.resstate.HomeBlockList;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetIndexResourceRec extends BusinessCacheBase {

    private int type;

    private int category;

    private HomeBlockList resultPage = new HomeBlockList();

    private List<BlockPage> blocks = new ArrayList<BlockPage>();

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        try {

            // type is required: getInt throws when it is missing and startBusi then returns false,
            // while category falls back to 0.
            type = busiData.getInt("type");
            category = busiData.optInt("category", 0);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getIndexBlocks(getBusiId(), type, category, getCacheTime());
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // A failed ack reports the error id; an ack with bad data reports the fixed code 514
        // instead.
        if (ackOk) {
            if (dataOk) {
                eventMgr.sendEvent(954, EventParams
                        .setEventParams(getBusiId(), getResultState(), 0, resultPage));
            } else {
                eventMgr.sendEvent(955, EventParams
                        .setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(955, EventParams
                    .setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void preparePageQuery(PageCacheData param) {
        // The cache key is type, an underscore, then category, so type 2 with no category gives
        // "2_0".
        param.setCurPriority(type + "_" + category);
    }

    @Override
    public void applyPageData(PageCacheData param) {
        // Sends whatever resultPage holds now, tagged with the cache state rather than the result
        // state used in onComplete.
        eventMgr.sendEvent(954, EventParams
                .setEventParams(getBusiId(), getCacheState(), 0, resultPage));
    }

    @Override
    protected void parseData(JSONObject objData, boolean isCacheData) throws
            JSONException {
        int type = objData.optInt("type");
        boolean list_ended = objData.optBoolean("list_ended");
        // Both objects are rebuilt on every parse, and blocks is attached before it is filled, so
        // a missing or empty blocks array still yields a page with an empty list.
        resultPage = new HomeBlockList();
        blocks = new ArrayList<BlockPage>();
        resultPage.setType(type);
        resultPage.setListEnded(list_ended);
        resultPage.setBlocks(blocks);
        JSONArray blockArray = objData.optJSONArray("blocks");
        if (blockArray == null || blockArray.length() == 0) {
            return;
        }
        for (int i = 0; i < blockArray.length(); i++) {
            JSONObject jsonObject = blockArray.getJSONObject(i);
            // Blocks are parsed with the type read from the response, which shadows the type
            // field.
            BlockPage blockInfo = BusiTool.parseBlockSimple(jsonObject, type);
            blocks.add(blockInfo);
        }

    }
}
