/*
 * Fetches one topic's details. startBusi reads topic_id, onPrepare calls handlerMgr.getTopicInfo
 * with it, and parseData replaces topicDetail with the result of BusiTool.parseTopicInfo.
 * onComplete then sends event 1111 with that detail, or 1110 with an error code.
 */
package com.welnolio.unitevideo.Engine.Business.Topic;

import com.welnolio.unitevideo.Data.topic.TopicInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取话题详细信息
 */
public class BusiGetTopicDetail extends BusinessNetBase {
    private static final String TAG = "BusiGetTopicDetail";
    private int requestType;
    private int topicId;
    /**
     * Starts as an empty TopicInfo, so a success event sent before any parse carries an empty
     * object rather than null.
     */
    private TopicInfo topicDetail = new TopicInfo();

    @Override
    public boolean startBusi(JSONObject jsonParams) {
        requestType = getBusiType();
        // optInt gives 0 when topic_id is absent, and that 0 is then sent as the id.
        topicId = jsonParams.optInt("topic_id");
        Log.d(TAG, "topicId = " + topicId);
        super.startBusi(jsonParams);
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getTopicInfo(getBusiId(), topicId);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        try {
            if (ackOk) {
                // getBoolean throws if ok is missing or not a boolean; the catch only prints the
                // trace, and no event goes out.
                boolean ok = ackData.getBoolean("ok");
                if (ok) {
                    eventMgr.sendEvent(1111, EventParams.setEventParams(getBusiId(),
                            0, 0, topicDetail));
                } else {
                    // ERR_OBJECT_IS_OFFLINE and ERR_OBJECT_NOT_FOUND both map to the fixed code
                    // 261; any other reason forwards errorId.
                    if (reason.equals("ERR_OBJECT_IS_OFFLINE") || reason.equals("ERR_OBJECT_NOT_FOUND")) {
                        //话题下线.
                        eventMgr.sendEvent(1110, EventParams.setEventParams(getBusiId(),
                                261));
                    } else {
                        eventMgr.sendEvent(1110, EventParams.setEventParams(getBusiId(),
                                errorId));
                    }
                }
            } else {
                eventMgr.sendEvent(1110, EventParams.setEventParams(getBusiId(),
                        errorId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void parseData(JSONObject dataBody) throws JSONException {
        topicDetail = BusiTool.parseTopicInfo(dataBody);
    }
}
