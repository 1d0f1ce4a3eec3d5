/*
 * Loads one page of the topic list with local page caching. startBusi reads start_page_num and
 * page_size, onPrepare requests that page through handlerMgr.getTopicList, and parseData rebuilds
 * topicList via BusiTool.parseTopicInfo. onComplete sends 1107 on success or 1106 on failure.
 * applyPageData and dispatchTopicList both send the current list as 1107 when getCacheState() is
 * 0, so a failed request can be followed by list data.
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
 * 分页查询话题列表
 */
public class BusiGetTopicList extends BusinessCacheBase {
    private static final String TAG = "BusiGetTopicList";
    private int startPageNum;
    private int pageSize;
    private List<TopicInfo> topicList = new ArrayList<TopicInfo>();

    @Override
    public boolean startBusi(JSONObject jsonParams) {
        super.startBusi(jsonParams);
        startPageNum = jsonParams.optInt("start_page_num");
        pageSize = jsonParams.optInt("page_size");
        Log.d(TAG, "startPageNum = " + startPageNum + "  ,pageSize = " + pageSize);

        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getTopicList(getBusiId(), startPageNum, pageSize);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // On success, 1107 carries getResultState(). On either failure, 1106 goes out first and
        // dispatchTopicList may then add a 1107 with the current list, so listeners can see an
        // error followed by data.
        if (ackOk) {
            if (dataOk) {
                eventMgr.sendEvent(1107, EventParams.setEventParams(getBusiId(),
                        getResultState(), 0, topicList));
            } else {
                eventMgr.sendEvent(1106, EventParams.setEventParams(getBusiId(),
                        errorId));
                dispatchTopicList();
            }
        } else {
            eventMgr.sendEvent(1106, EventParams.setEventParams(getBusiId(),
                    errorId));
            dispatchTopicList();
        }
    }

    @Override
    protected void parseData(JSONObject dataBody, boolean refreshPageData) throws JSONException {
        // Emptied before getJSONArray, so a reply without topic_lists leaves an empty list rather
        // than the previous page.
        topicList = new ArrayList<TopicInfo>();
        JSONArray jsonArray = dataBody.getJSONArray("topic_lists");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject topicJson = (JSONObject) jsonArray.get(i);
            TopicInfo topicInfo = BusiTool.parseTopicInfo(topicJson);
            topicList.add(topicInfo);
            BusinessLog.debug(TAG, topicInfo.toString());
            BusinessLog.info(TAG, "topicInfoList.size()  " + topicList.size());
        }
    }

    @Override
    public void preparePageQuery(PageCacheData cacheData) {
        // E.g. startPageNum 2 with pageSize 20 gives "2_20", so different pages or page sizes get
        // different labels.
        cacheData.setCurPriority(startPageNum + "_" + pageSize);
    }

    @Override
    public void applyPageData(PageCacheData cacheData) {
        // Unlike dispatchTopicList, this also requires isInitialRefresh(), so later refreshes do
        // not re-send the list from here.
        if (isInitialRefresh()
                && getCacheState() == 0) {
            eventMgr.sendEvent(1107, EventParams.setEventParams(getBusiId(),
                    getCacheState(), 0, topicList));
        }
    }

    // 请求失败时，缓存状态为 0 则仍派发当前列表
    private void dispatchTopicList() {
        if (getCacheState() == 0) {
            eventMgr.sendEvent(1107, EventParams.setEventParams(getBusiId(),
                    getCacheState(), 0, topicList));
        }
    }
}
