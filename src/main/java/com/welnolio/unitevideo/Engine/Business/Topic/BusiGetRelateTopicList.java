/*
 * Fetches, with local page caching, the topics related to one resource. startBusi reads pre_time,
 * page_size, ref_type and res_id, and onPrepare sends them to handlerMgr.getTopicRelations.
 * parseData rebuilds topicList through BusiTool.parseTopicInfo, and onComplete reports event 1116
 * or 1117. preparePageQuery labels the cache page with the same four inputs, and applyPageData can
 * push the current list as event 1107.
 */
package com.welnolio.unitevideo.Engine.Business.Topic;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.topic.TopicInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取某一个资源相关的话题列表
 */
public class BusiGetRelateTopicList extends BusinessCacheBase {
    private static final String TAG = "BusiGetTopicList";
    /**
     * Paging cursor passed unchanged both to the request and into the page label.
     */
    private long preTime;
    private int pageSize;
    private List<TopicInfo> topicList = new ArrayList<TopicInfo>();
    private int refType;
    private String resId;

    @Override
    public boolean startBusi(JSONObject jsonParams) {
        // super.startBusi runs before the request fields are read. Its return value is dropped and
        // true is returned.
        super.startBusi(jsonParams);
        // optLong reads pre_time as a long. Absent values become 0.
        preTime = jsonParams.optLong("pre_time");
        pageSize = jsonParams.optInt("page_size");
        refType = jsonParams.optInt("ref_type");
        resId = jsonParams.optString("res_id");
        Log.d(TAG, "preTime = " + preTime + "  ,pageSize = " + pageSize);
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getTopicRelations(getBusiId(), preTime, pageSize, resId, refType);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // Only an acknowledged reply with dataOk counts as success and sends 1116 with
        // getResultState(). Both failure branches send 1117 with errorId and the current
        // topicList.
        if (ackOk) {
            if (dataOk) {
                eventMgr.sendEvent(1116, EventParams.setEventParams(getBusiId(),
                        getResultState(), 0, topicList));
            } else {
                eventMgr.sendEvent(1117, EventParams.setEventParams(getBusiId(),
                        errorId, 0, topicList));
            }
        } else {
            eventMgr.sendEvent(1117, EventParams.setEventParams(getBusiId(),
                    errorId, 0, topicList));
        }
    }

    @Override
    protected void parseData(JSONObject dataBody, boolean refreshPageData) throws JSONException {
        // Replaced on each parse so old entries never carry over. A reply without topic_lists
        // makes getJSONArray throw after the list has already been emptied.
        topicList = new ArrayList<TopicInfo>();
        JSONArray topicListArray = dataBody.getJSONArray("topic_lists");
        for (int i = 0; i < topicListArray.length(); i++) {
            JSONObject topicJson = (JSONObject) topicListArray.get(i);
            // Element parsing is delegated to BusiTool.parseTopicInfo, unlike the recommended
            // list, which copies fields by hand.
            TopicInfo topicInfo = BusiTool.parseTopicInfo(topicJson);
            topicList.add(topicInfo);
            BusinessLog.info(TAG, "topicInfoList.size()  " + topicList.size());
        }

    }

    @Override
    public void preparePageQuery(PageCacheData cacheData) {
        // Joins all four inputs with underscores, e.g. preTime 0, pageSize 20, refType 1 and resId
        // "r9" give "0_20_1_r9", so requests that differ in any input get different labels.
        cacheData.setCurPriority(preTime + "_" + pageSize + "_" + refType + "_" + resId);
    }

    @Override
    public void applyPageData(PageCacheData cacheData) {
        // 首次刷新且缓存状态为 0 时派发当前列表
        if (isInitialRefresh()
                && getCacheState() == 0) {
            eventMgr.sendEvent(1107, EventParams.setEventParams(getBusiId(),
                    getCacheState(), 0, topicList));
        }
    }
}
