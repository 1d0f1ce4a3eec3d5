/*
 * Fetches the recommended topic list through the cached-business base. onPrepare calls
 * handlerMgr.getRecommendTopics with the business id and getCacheTime(). parseData rebuilds
 * topicList field by field from the topic_lists array, and onComplete reports the list as event
 * 1109 or 1108. Both page-cache hooks are empty, so this class sets no page label and sends
 * nothing from cached data.
 */
package com.welnolio.unitevideo.Engine.Business.Topic;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.topic.TopicInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询推荐话题列表
 */
public class BusiGetRecomTopicList extends BusinessCacheBase {
    private static final String TAG = "BusiGetRecomTopicList";
    private List<TopicInfo> topicList = new ArrayList<TopicInfo>();

    @Override
    public boolean startBusi(JSONObject jsonParams) {
        // The base result is ignored; this class reports true whatever super.startBusi returns.
        super.startBusi(jsonParams);
        return true;
    }

    @Override
    protected void parseData(JSONObject dataBody, boolean refreshPageData) throws JSONException {
        // A new list replaces the old one on each parse, so earlier entries never carry over. The
        // list is emptied before getJSONArray, so a reply without topic_lists throws and leaves it
        // empty.
        topicList = new ArrayList<TopicInfo>();
        JSONArray topicListArray = dataBody.getJSONArray("topic_lists");
        for(int i = 0; i < topicListArray.length(); i++){
            TopicInfo topicInfo = new TopicInfo();
            JSONObject topicInfoJson = (JSONObject)topicListArray.get(i);
            topicInfo.content = topicInfoJson.optString("content");
            topicInfo.name = topicInfoJson.optString("name");
            topicInfo.cover = topicInfoJson.optString("cover");
            topicInfo.topicId = topicInfoJson.optInt("topic_id");
            topicInfo.createTime = topicInfoJson.optInt("create_time");
            topicList.add(topicInfo);
            Log.d(TAG, topicInfo.toString());
            // Logged inside the loop, so the running size appears once per element.
            Log.i(TAG, "topicInfoList.size()  " + topicList.size());
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getRecommendTopics(getBusiId(), getCacheTime());
    }

    @Override
    public void onComplete() {
        super.onComplete();
        try {
            // Success carries getResultState() in the second slot, the acknowledged-but-not-ok
            // failure sends 0 there, and the unacknowledged failure sends errorId; all three pass
            // topicList.
            if (ackOk) {
                // getBoolean throws when ok is absent or not a boolean. The catch below only
                // prints the trace, so no event is sent for that reply.
                boolean ok = ackData.getBoolean("ok");
                if (ok) {
                    eventMgr.sendEvent(1109, EventParams.setEventParams(getBusiId(),
                            getResultState(), 0, topicList));
                } else {
                    eventMgr.sendEvent(1108, EventParams.setEventParams(getBusiId(),
                            0, 0, topicList));
                }
            } else {
                eventMgr.sendEvent(1108, EventParams.setEventParams(getBusiId(),
                        errorId, 0, topicList));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void preparePageQuery(PageCacheData cacheData) {
    }

    @Override
    public void applyPageData(PageCacheData cacheData) {
    }
}
