/*
 * Fetches one page of blocks for a type, category and priority, parses it into a HomeBlockList and
 * reports it as event 950, or as 951 with a failure code. startBusi stores the request, onPrepare
 * sends it through handlerMgr, and parseData rebuilds resultPage. Priority 0 or -1 marks the first
 * page; for that page the current result is re-sent through requestFirstPage when cache data is
 * applied, and requestFirstPage also runs after a failed ack.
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

public class BusiGetResourceRec extends BusinessCacheBase {

    private int type = -1;

    private int category = 0;

    private int priority = -1;

    private int pageSize = -1;

    private int resPageSize = -1;

    private HomeBlockList resultPage = new HomeBlockList();

    private List<BlockPage> blocks = new ArrayList<BlockPage>();

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        try {

            // type, priority, page_size and res_page_size are required, so a missing one makes
            // startBusi return false; category defaults to 0.
            type = busiData.getInt("type");
            category = busiData.optInt("category", 0);
            priority = busiData.getInt("priority");
            pageSize = busiData.getInt("page_size");
            resPageSize = busiData.getInt("res_page_size");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getBlockList(getBusiId(), type, priority, pageSize, resPageSize, category,
                getCacheTime());
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (dataOk) {
                // The third argument is the requested type field, not the type read from the
                // response.
                eventMgr.sendEvent(950, EventParams
                        .setEventParams(getBusiId(), 0, type, resultPage));
            } else {
                eventMgr.sendEvent(951, EventParams
                        .setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(951, EventParams
                    .setEventParams(getBusiId(), errorId));
            // After the failure event, the last parsed page is sent again as a 950 event when the
            // cache state is 0.
            requestFirstPage();
        }
    }

    @Override
    protected void preparePageQuery(PageCacheData param) {
        if (priority == 0 || priority == -1) {
            param.setFirstPage(true);
        } else {
            param.setFirstPage(false);
        }
        param.subType = category;
        // The key joins priority, type, category and page size: priority 0, type 3, category 0 and
        // page size 20 give "0_3_0_20".
        param.setCurPriority(priority + "_" + type + "_" + category + "_" + pageSize);
    }

    @Override
    protected void applyPageData(PageCacheData param) {
        if (priority == 0 || priority == -1) {
            requestFirstPage();
        }
    }

    @Override
    protected void parseData(JSONObject data, boolean isCacheData) throws
            JSONException {
        int type = data.optInt("type", -1);
        int category = data.optInt("category", 0);
        resultPage = new HomeBlockList();
        resultPage.setType(type);
        resultPage.setCategory(category);
        // A type of -1 means the response carried no type; the page then holds only type and
        // category, with no list-ended flag or blocks set.
        if (type == -1) {
            return;
        }
        boolean list_ended = data.optBoolean("list_ended", false);
        resultPage.setListEnded(list_ended);
        JSONArray blockArray = data.optJSONArray("blocks");
        // With no blocks, the page's blocks are never set here and the blocks field keeps its
        // previous list.
        if (blockArray == null || blockArray.length() == 0)
            return;
        blocks = new ArrayList<BlockPage>();
        for (int i = 0; i < blockArray.length(); i++) {
            JSONObject jsonObject = blockArray.getJSONObject(i);
            BlockPage blockInfo = BusiTool.parseBlockSimple(jsonObject, type);
            blocks.add(blockInfo);
        }
        resultPage.setBlocks(blocks);

    }

    private void requestFirstPage() {

        // Only cache state 0 sends the event; any other state sends nothing.
        if (getCacheState() == 0) {

            eventMgr.sendEvent(950, EventParams
                    .setEventParams(getBusiId(), getCacheState(), type, resultPage));

        }
    }

}
