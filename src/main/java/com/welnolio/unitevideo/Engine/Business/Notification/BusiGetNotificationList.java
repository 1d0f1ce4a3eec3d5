/*
 * startBusi records the page start and size before the base startBusi runs, and onPrepare asks the
 * handler manager for that page. parseData turns the "message" array into NotifyInfo objects. On
 * success, onComplete sums their unread counts and updates the message store before either event
 * is sent. The failure branches send 514 when the server result is not OK, and errorId when the
 * ack failed.
 */
package com.welnolio.unitevideo.Engine.Business.Notification;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.resstate.NotifyInfo;
import com.welnolio.unitevideo.Data.usermessage.UserMessageStore;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one page of notification sessions, stores their total unread count under category 7 (sent
 * in event 700 as the long link's counts are), and sends the list in event 1503. Failures go out as
 * event 1502.
 */
public class BusiGetNotificationList extends BusinessNetBase {
    private static final String TAG = "MyNotifyFragment";

    private int startPage;
    private int pageSize;
    /**
     * Cleared at each parse, so it holds only the latest page; this same object goes out in event
     * 1503.
     */
    private List<NotifyInfo> notifyList = new ArrayList<NotifyInfo>();

    public BusiGetNotificationList() {
        super();
    }


    @Override
    public boolean startBusi(JSONObject busiData) {
        startPage = busiData.optInt("start_page_num");
        pageSize = busiData.optInt("page_size");
        Log.d(TAG, "startPage = " + startPage  + "  ,pageSize = " + pageSize);
        super.startBusi(busiData);
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getMessageList(getBusiId(),startPage, pageSize);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if(ackOk){
            if(resultOk){
                // Sums unread_num over the parsed page only, so sessions on other pages are not
                // counted; for example, unread_num values 2, 0 and 3 give 5.
                int unReadCnt = handleServerError();
                UserMessageStore userMessageMgr = (UserMessageStore) FilmtalentApplication.queryPlugin(ManagerTags.USER_MESSAGE_MGR_TAG);
                // setCount gets the new page total for category 7, with the store's current count
                // for category 7 as its third argument.
                userMessageMgr.setCount(7, unReadCnt, userMessageMgr.getCount(7));
                // Event 700 carries busiId -1, category 7 and the count, and goes out before the
                // list event 1503.
                eventMgr.sendEvent(700, EventParams.setEventParams(-1, 7, unReadCnt));
                eventMgr.sendEvent(1503, EventParams.setEventParams(getBusiId(), 0, 0, notifyList));

            }
            else{
                eventMgr.sendEvent(1502, EventParams.setEventParams(getBusiId(), 514));
            }
        }
        else{
            eventMgr.sendEvent(1502, EventParams.setEventParams(getBusiId(), errorId));
        }
    }
    // sums the unread counts of all received notifications
    private int handleServerError() {
        // Starts at 0, so an empty page stores and announces an unread count of 0.
        int unReadCnt = 0;
        if (notifyList != null) {
            for (NotifyInfo notifyInfo : notifyList) {
                unReadCnt = unReadCnt + notifyInfo.unreadNum;
            }
        }
        return unReadCnt;
    }
    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        // Every get* read below throws JSONException when its key is missing or cannot be
        // converted, so one bad record fails the whole page.
        JSONArray jsonArray = jsonObject.getJSONArray("message");
        notifyList.clear();
        for(int i = 0; i < jsonArray.length(); i++){
            NotifyInfo notifyInfo = new NotifyInfo();
            // An element that is not a JSON object makes the cast throw ClassCastException.
            JSONObject notifInfoJson = (JSONObject)jsonArray.get(i);
            notifyInfo.content = notifInfoJson.getString("content");

            notifyInfo.typeName = notifInfoJson.getString("type_name");

            notifyInfo.title = notifInfoJson.getString("title");

            notifyInfo.id = notifInfoJson.getInt("id");

            notifyInfo.type = notifInfoJson.getInt("type");

            notifyInfo.sendTime = notifInfoJson.getLong("send_time");

            notifyInfo.sid = notifInfoJson.getInt("sid");

            notifyInfo.replyStatus = notifInfoJson.getInt("reply_status");

            notifyInfo.readStatus= notifInfoJson.getInt("read_status");

            notifyInfo.totalNum= notifInfoJson.getInt("total_num");

            notifyInfo.readNum = notifInfoJson.getInt("read_num");

            notifyInfo.unreadNum = notifInfoJson.getInt("unread_num");


            notifyList.add(notifyInfo);

            Log.d(TAG, notifyInfo.toString());
            Log.i(TAG, "notifyInfos.size()  " + notifyList.size());
        }
    }
}
