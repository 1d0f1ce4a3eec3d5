/*
 * Marks one message session as read on the server. On success it lowers the category 7 unread
 * count in the message store by the count the caller supplied, then sends event 1508 with category
 * 7. Failures send event 1509, with 514 when the server result is not OK or with errorId when the
 * ack failed.
 */
package com.welnolio.unitevideo.Engine.Business.Notification;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.usermessage.UserMessageStore;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiMsgHaveRead extends BusinessNetBase {
    private static final String TAG = "MyNotifyFragment";

    private int sid;
    private int unreadCount;

    public BusiMsgHaveRead() {
        super();
    }


    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        setCheckData(false);
        sid = busiData.optInt("sid");
        // unread_cnt comes from the caller, not from the server reply; when it is absent the store
        // is asked to reduce by 0.
        unreadCount = busiData.optInt("unread_cnt");
        Log.d(TAG, "sid = " + sid + ",unReadCnt = " + unreadCount);
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.markMessageRead(getBusiId(), sid);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if(ackOk){
            if(resultOk){
                UserMessageStore userMessageMgr = (UserMessageStore) FilmtalentApplication.queryPlugin(ManagerTags.USER_MESSAGE_MGR_TAG);
                userMessageMgr.reduceCount(7, unreadCount);

                eventMgr.sendEvent(1508, EventParams.setEventParams(getBusiId(), 7));
            }
            else{
                eventMgr.sendEvent(1509, EventParams.setEventParams(getBusiId(), 514));
            }
        }
        else{
            eventMgr.sendEvent(1509, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    /**
     * Left empty, because the success path relies only on ackOk and resultOk and reads nothing
     * from the reply.
     */
    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {

    }
}
