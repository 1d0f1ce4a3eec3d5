/*
 * Queries how many comments one resource has, stores the count in resStateMgr and reports it as
 * event 220 or 221. startBusi reads type and res_id, and onPrepare passes them to
 * handlerMgr.queryCommentCount. parseData reads "count", and onCacheLoaded saves it.
 * preparePageQuery keys the cache entry on type and resId.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiComment;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取评论数量
 */

public class BusiQueryCommentCount extends BusinessCacheBase {
    private String resId;
    private int type;

    /**
     * Defaults to 0, and parseData also yields 0 when "count" is absent.
     */
    private int count;

    @Override
    public boolean startBusi(JSONObject paramJsonObj) {
        super.startBusi(paramJsonObj);

        type = paramJsonObj.optInt("type");
        resId = paramJsonObj.optString("res_id");

        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        handlerMgr.queryCommentCount(getBusiId(), type, resId);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (ackOk) {
            if (dataOk) {
                // The count rides in the code slot, followed by type and resId so listeners can
                // tell which resource it belongs to.
                eventMgr.sendEvent(220,
                        EventParams.setEventParams(getBusiId(), count, type, resId));
            } else {
                // The last count is attached to a failure only when getCacheState() is 0. Unlike
                // the comment lists, the initial refresh is not checked here.
                if (getCacheState() == 0) {
                    eventMgr.sendEvent(221,
                            EventParams.setEventParams(getBusiId(), 514, count));
                } else {
                    eventMgr.sendEvent(221,
                            EventParams.setEventParams(getBusiId(), 514));
                }
            }
        } else {
            if (getCacheState() == 0) {
                eventMgr.sendEvent(221,
                        EventParams.setEventParams(getBusiId(), errorId, count));
            } else {
                eventMgr.sendEvent(221,
                        EventParams.setEventParams(getBusiId(), errorId));
            }
        }
    }

    @Override
    protected void applyPageData(PageCacheData pageData) {

    }

    @Override
    protected void parseData(JSONObject dataObj, boolean cacheData) throws JSONException {
        count = dataObj.optInt("count");
    }

    @Override
    protected void onCacheLoaded() {
        if (ackOk && dataOk) {
            // The count is saved under this type and resId only after a good ack and good data.
            resStateMgr.saveInt(type, resId, count);
        }
    }

    @Override
    protected void preparePageQuery(PageCacheData pageData) {
        try {
            // type and levelThree together identify the entry in the page cache, alongside resId.
            pageData.subType = type;
            pageData.levelThree = resId;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        pageData.resId = resId;
    }
}
