/*
 * Loads a page of recommended questions by priority and page size, passing the base class's cache
 * time as a string. parseData unwraps each recommendation's res_info into a CuriousnessInfo with
 * its answer. onComplete reports event 2777 with the end flag, total and list, or event 2778 with
 * reason 514 or errorId. There is no onRefresh, so nothing is written to the LocalStore.
 */
package com.welnolio.unitevideo.Engine.Business.Curiousness;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetCuriousnessListInCommunity extends BusinessCacheBase{
    private int pageSize;
    private int priority;
    private List<CuriousnessInfo> curiousnessList = new ArrayList<CuriousnessInfo>();
    private int listEnded = 1;
    private int total = 0;
    private static final String tag = "BusiGetCuriousnessListInCommunity";

    @Override
    public boolean startBusi(JSONObject param) {
        pageSize = param.optInt("page_size");
        priority = param.optInt("priority");
        return super.startBusi(param);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getRecommendDiscussList(getBusiId(), priority, pageSize, ""+getCacheTime());
    }

    @Override
    public void onComplete() {
        if(ackOk) {
            if(dataOk) {
                eventMgr.sendEvent(2777, EventParams.setEventParams(getBusiId(), listEnded, total, curiousnessList));
            } else {
                eventMgr.sendEvent(2778, EventParams.setEventParams(getBusiId(), 514, 0, curiousnessList));
            }
        } else {
            eventMgr.sendEvent(2778, EventParams.setEventParams(getBusiId(), errorId, 0, curiousnessList));
        }
        super.onComplete();
    }

    /**
     * Left empty, so no cache key fields are set. Because applyPageData is empty too, nothing is
     * published from the cache and results reach listeners only through onComplete.
     */
    @Override
    protected void preparePageQuery(PageCacheData param) {

    }

    @Override
    protected void applyPageData(PageCacheData param) {
    }

    @Override
    protected void parseData(JSONObject data, boolean isCacheData) throws JSONException {
        BusinessLog.debug(tag, "data:" + data.toString());
        // With no "recommends" array the new list stays empty instead of throwing.
        JSONArray objs = data.optJSONArray("recommends");

        listEnded = data.optBoolean("list_ended")?1:0;
        total = data.optInt("total");

        curiousnessList = new ArrayList<CuriousnessInfo>();
        // Entries that are not objects or lack res_info are skipped, so the list can be shorter
        // than the array. For example, three recommends with one missing res_info give two items,
        // while total still comes from the reply.
        if(objs != null) {
            for(int i = 0;i < objs.length(); i++) {
                JSONObject jsonObject = objs.optJSONObject(i);
                if(jsonObject != null) {
                    JSONObject curiousnessObj = jsonObject.optJSONObject("res_info");
                    if(curiousnessObj != null) {
                        CuriousnessInfo curiousnessInfo = BusiTool.parseCuriousness(curiousnessObj);
                        JSONObject commentObj = curiousnessObj.optJSONObject("comment");
                        if(commentObj != null) {
                            ShortCommentDetail shortCommentDetail = BusiTool.parseShortCommentDetail(commentObj);
                            curiousnessInfo.answer = shortCommentDetail;
                        }
                        curiousnessList.add(curiousnessInfo);
                    }
                }
            }
        }
    }
}
