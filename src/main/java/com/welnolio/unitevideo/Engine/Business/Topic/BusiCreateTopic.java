/*
 * Creates a topic over the network. startBusi copies topic_id, topic_name, content and cover out
 * of the caller's JSON, and onPrepare passes them with the business id to handlerMgr.addTopic.
 * parseData keeps the topic_id the server returns, and onComplete turns the outcome into event
 * 1113 or 1112.
 */
package com.welnolio.unitevideo.Engine.Business.Topic;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiCreateTopic extends BusinessNetBase {

    private static final String TAG = "Topic";
    /**
     * Read with optString, so a missing key becomes an empty string rather than null; the same
     * holds for topicName, content and cover.
     */
    private String requestTopicId;
    private String topicName;
    private String content;
    private String cover;
    /**
     * Set only by parseData; stays 0 when the reply has no numeric topic_id, since optInt defaults
     * to 0.
     */
    private int topicId;//作为返回参数

    @Override
    public boolean startBusi(JSONObject jsonParams) {
        requestTopicId = jsonParams.optString("topic_id");
        topicName = jsonParams.optString("topic_name");
        content = jsonParams.optString("content");
        cover = jsonParams.optString("cover");
        return super.startBusi(jsonParams);
    }

    @Override
    protected void parseData(JSONObject dataBody) throws JSONException {
        Log.d(TAG, dataBody.toString());
        topicId = dataBody.optInt("topic_id");
    }


    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.addTopic(getBusiId(), requestTopicId, topicName, content, cover);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // Three outcomes: acknowledged with resultOk sends 1113 with topicId in the fourth slot,
        // acknowledged without resultOk sends 1112 with the fixed code 514, and no acknowledgement
        // sends 1112 with errorId.
        if (ackOk) {
            if (resultOk) {
                eventMgr.sendEvent(1113, EventParams.setEventParams(getBusiId(),
                        0, 0, topicId));
            } else {//返回server错误.
                eventMgr.sendEvent(1112, EventParams.setEventParams(getBusiId(),
                        514));
            }
        } else {//普通错误.
            eventMgr.sendEvent(1112, EventParams.setEventParams(getBusiId(),
                    errorId));
        }
    }
}
