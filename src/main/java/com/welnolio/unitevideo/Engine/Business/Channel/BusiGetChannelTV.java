/*
 * Loads one page of the TV series channel through the page-cache base. startBusi reads the page
 * number, onPrepare asks getTvIndexList for that page with the cache time, and preparePageQuery
 * keys the cached entry by page. parseData turns each reply into layout items plus a has-more
 * flag. onComplete reports them in event 2713 or 2714.
 */
package com.welnolio.unitevideo.Engine.Business.Channel;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.block.LayoutItem;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视剧
 */

public class BusiGetChannelTV extends BusinessCacheBase {

    /**
     * Required: startBusi returns false when "page" is missing or is not an int.
     */
    private int page;
    /**
     * Holds 1 while more pages follow and 0 once the reply has list_ended true. It is 0 before any
     * parse.
     */
    private int hasMore;

    /**
     * Replaced by each parseData call, so it holds only the most recently parsed page.
     */
    private List<LayoutItem> programs = new ArrayList<>();

    @Override
    public boolean startBusi(JSONObject busiInData) {
        boolean bRet = true;

        super.startBusi(busiInData);
        try {
            page = busiInData.getInt("page");
        } catch (JSONException e) {
            bRet = false;
            e.printStackTrace();
        }

        return bRet;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getTvIndexList(getBusiId(), page, getCacheTime());
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (dataOk) {
                // 2713 means success with code 0. 2714 means failure: code 514 when the network
                // call succeeded but parsing did not, otherwise the network errorId.
                eventMgr.sendEvent(2713, EventParams.setEventParams(getBusiId(), 0, hasMore, programs));
            } else {
                eventMgr.sendEvent(2714, EventParams.setEventParams(getBusiId(), 514, hasMore, programs));
            }
        } else {
            eventMgr.sendEvent(2714, EventParams.setEventParams(getBusiId(), errorId, hasMore, programs));
        }
    }

    @Override
    protected void preparePageQuery(PageCacheData pageCacheData) {
        // 页码作为缓存的优先级，第一页标记为首页
        if (page == 1) {
            pageCacheData.setFirstPage(true);
        } else {
            pageCacheData.setFirstPage(false);
        }
        // The priority string is the page number as text, so page 2 gets "2".
        pageCacheData.setCurPriority(page + "");
    }

    @Override
    protected void applyPageData(PageCacheData pageCacheData) {

    }

    @Override
    protected void parseData(JSONObject js, boolean bCache) throws JSONException {
        programs = BusiTool.parseRecommends(js);

        // A missing list_ended reads as false, so hasMore becomes 1.
        hasMore = (js.optBoolean("list_ended")) ? 0 : 1;
    }
}
