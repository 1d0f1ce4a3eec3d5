/*
 * Sends a message with a title, content, rid and type through the handler manager and reports the
 * new message id from the server in event 1507. Failures send event 1506, with 514 when the server
 * result is not OK or with errorId when the ack failed.
 */
package com.welnolio.unitevideo.Engine.Business.Notification;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiSendMessage extends BusinessNetBase {

    private static final String TAG = "MyNotifyFragment";

    private String title;
    private String content;
    private int rid;
    private int type;
    /**
     * Holds 0 until parseData sets it from the reply.
     */
    private int messageId;

    public BusiSendMessage() {
        super();
    }
    @Override
    public boolean startBusi(JSONObject busiData) {
        title = busiData.optString("title");
        content = busiData.optString("content");
        rid = busiData.optInt("rid");
        type = busiData.optInt("type");
        Log.d(TAG, "title = " + title + "  ,content = " + content+ "  ,type = " + type + "  ,rid = " + rid);
        super.startBusi(busiData);
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.sendMessage(getBusiId(), title, content, rid, type);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if(ackOk){
            if(resultOk){
                // The message id goes in the first argument slot after busiId, and the object slot
                // is null.
                eventMgr.sendEvent(1507, EventParams.setEventParams(getBusiId(), messageId, 0, null));

                Log.i(TAG, "send msg success  busiId = " + getBusiId());
            }
            else{
                eventMgr.sendEvent(1506, EventParams.setEventParams(getBusiId(), 514));
            }
        }
        else{
            eventMgr.sendEvent(1506, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        // The cast needs "id" to be parsed as an Integer: a missing key throws JSONException, and
        // a value held as a Long or a string throws ClassCastException.
        messageId = (Integer)jsonObject.get("id");
    }
}
