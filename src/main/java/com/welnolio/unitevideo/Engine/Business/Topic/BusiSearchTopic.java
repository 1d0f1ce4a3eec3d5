/*
 * Searches topics by name, one page at a time. startBusi reads topic_name, start_page_num and
 * page_size before calling the base startBusi, and onPrepare sends them to
 * handlerMgr.searchTopics. parseData appends each topic_lists entry to topicList, and onComplete
 * sends 1115 with the list or 1114 with an error code.
 */
package com.welnolio.unitevideo.Engine.Business.Topic;

import com.welnolio.unitevideo.Data.topic.TopicInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按话题名称分页搜索话题列表
 */
public class BusiSearchTopic extends BusinessNetBase {
    private static final String TAG = "Topic";
    private String topicName;
    private int startPageNum;
    private int pageSize;
    /**
     * parseData appends without clearing, so the list holds every entry parsed by this instance.
     */
    private List<TopicInfo> topicList = new ArrayList<TopicInfo>();

    @Override
    public boolean startBusi(JSONObject jsonParams) {
        topicName = jsonParams.optString("topic_name");
        startPageNum = jsonParams.optInt("start_page_num");
        pageSize = jsonParams.optInt("page_size");
        // The base result is returned unchanged, whereas the list classes above return true
        // regardless.
        return super.startBusi(jsonParams);
    }

    @Override
    protected void parseData(JSONObject dataBody) throws JSONException {
        Log.d(TAG, dataBody.toString());
        JSONArray jsonArray = dataBody.getJSONArray("topic_lists");
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element is turned back into JSON text and parsed by BusiTool.parseTopic instead
            // of being passed on as a JSONObject.
            TopicInfo topicInfo = BusiTool.parseTopic(jsonArray.get(i).toString());
            topicList.add(topicInfo);
        }

    }


    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.searchTopics(getBusiId(), topicName, startPageNum, pageSize);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // resultOk false sends the fixed code 514; no acknowledgement forwards errorId.
        if (ackOk) {
            if (resultOk) {
                eventMgr.sendEvent(
                        1115,
                        EventParams.setEventParams(getBusiId(), 0, 0, topicList));
            } else {//返回server错误.
                eventMgr.sendEvent(1114,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        } else {//普通错误.
            eventMgr.sendEvent(1114,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }
}
