/*
 * Asks the handler manager for one page of message records in a session and reports the result as
 * events. startBusi stores the page start, page size, sid and id, and onPrepare passes them on.
 * parseData fills messageList from "record_list", and onComplete sends that list in event 1505. It
 * sends event 1504 with 514 when the server result is not OK, or with errorId when the ack failed.
 */
package com.welnolio.unitevideo.Engine.Business.Notification;

import com.welnolio.unitevideo.Data.resstate.ReleaseInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetMsgList extends BusinessNetBase {
    private static final String TAG = "MyNotifyFragment";


    //	start_page_num：开始页数
    //	page_size：每页的大小
    //	sid：会话的id
    private int startPage;
    private int pageSize;
    private int sid;
    /**
     * Read from the "id" key, 0 when absent, and passed after sid to getMessageRecordList.
     */
    private int lastId;

    /**
     * Cleared at the start of each parse, so it holds only the latest page; this same list object
     * is sent in event 1505.
     */
    private List<ReleaseInfo> messageList = new ArrayList<ReleaseInfo>();

    public BusiGetMsgList() {
        super();
    }


    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        startPage = busiData.optInt("start_page_num");
        pageSize = busiData.optInt("page_size");
        sid = busiData.optInt("sid");
        lastId = busiData.optInt("id");
        Log.d(TAG, "startPage = " + startPage  + "  ,pageSize = " + pageSize + "  ,sid = " + sid +",lastId = " + lastId);
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getMessageRecordList(getBusiId(),startPage, pageSize,sid,lastId);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if(ackOk){
            if(resultOk){
                eventMgr.sendEvent(1505, EventParams.setEventParams(getBusiId(), 0, 0, messageList));

            }
            else{
                eventMgr.sendEvent(1504, EventParams.setEventParams(getBusiId(), 514));
            }
        }
        else{
            eventMgr.sendEvent(1504, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        // getJSONArray throws when "record_list" is missing, but each field below is read with
        // opt*, so a missing field becomes an empty string or 0.
        JSONArray jsonArray = jsonObject.getJSONArray("record_list");
        messageList.clear();
        for(int i = 0; i < jsonArray.length(); i++){
            // Record fields are stored in ReleaseInfo fields by position: content in imageUrl,
            // type_name in title, title in url, s_name in md5, s_avatar in description,
            // read_status in size, sid in height, id in code, send_time in time and redirect_id in
            // width.
            ReleaseInfo messageInfo = new ReleaseInfo();
            // An element that is not a JSON object makes the cast throw ClassCastException, not
            // JSONException.
            JSONObject msgInfoJson = (JSONObject)jsonArray.opt(i);
            messageInfo.imageUrl = msgInfoJson.optString("content");

            messageInfo.title = msgInfoJson.optString("type_name");

            messageInfo.url = msgInfoJson.optString("title");

            messageInfo.md5 = msgInfoJson.optString("s_name");

            messageInfo.description = msgInfoJson.optString("s_avatar");

            messageInfo.size = msgInfoJson.optInt("read_status");

            messageInfo.height = msgInfoJson.optInt("sid");

            messageInfo.code = msgInfoJson.optInt("id");

            messageInfo.time = msgInfoJson.optLong("send_time");

            messageInfo.width = msgInfoJson.optInt("redirect_id");


            messageList.add(messageInfo);

            Log.d(TAG, messageInfo.toString());
            Log.i(TAG, "msgInfos.size()  " + messageList.size());
        }
    }
}
