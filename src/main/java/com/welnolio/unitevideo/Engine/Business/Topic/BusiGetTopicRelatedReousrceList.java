/*
 * Fetches the resources linked to a topic. startBusi reads topic_id as a string, and onPrepare
 * passes it to handlerMgr.getTopicRelationInfo. parseData turns the optional relation_info array
 * into ActivityInfo objects with BusiTool.parseResourcesBase, and onComplete reports them as 1118,
 * or an error as 1119.
 */
package com.welnolio.unitevideo.Engine.Business.Topic;

import com.welnolio.unitevideo.Data.topic.ActivityInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取话题相关的资源列表
 */
public class BusiGetTopicRelatedReousrceList extends BusinessNetBase {
    private static final String TAG = "BusiGetTopicRelatedReousrceList";
    /**
     * Kept as a string from optString, so an absent topic_id is sent as an empty string.
     */
    private String topicId;
    private List<ActivityInfo> relatedResources = new ArrayList<ActivityInfo>();
    /**
     * Never reassigned in this class, so every 1118 event reports page 1.
     */
    private int pageNum = 1;


    @Override
    public boolean startBusi(JSONObject jsonParams) {
        super.startBusi(jsonParams);
        topicId = jsonParams.optString("topic_id");
        BusinessLog.debug(TAG, "mTopicId = " + topicId);
        return true;
    }

    @Override
    protected void parseData(JSONObject dataBody) throws JSONException {
        BusinessLog.debug(TAG, "object = " + dataBody.toString());

        JSONArray tagJsonArray = dataBody.optJSONArray("relation_info");
        // optJSONArray returns null when relation_info is absent or not an array. relatedResources
        // then keeps its previous value, which starts as an empty list.
        if (tagJsonArray != null) {
            relatedResources = BusiTool.parseResourcesBase(tagJsonArray);
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getTopicRelationInfo(getBusiId(),
                topicId);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            // resultOk decides success; both failure branches send 1119 with errorId.
            if (resultOk) {
                eventMgr.sendEvent(
                        1118, EventParams.setEventParams(getBusiId(),
                        pageNum, 0, relatedResources));
            } else {
                eventMgr.sendEvent(1119, EventParams.setEventParams(getBusiId(),
                        errorId));
            }
        } else {
            eventMgr.sendEvent(1119, EventParams.setEventParams(getBusiId(),
                    errorId));
        }
    }

}
