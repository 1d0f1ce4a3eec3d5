/*
 * Runs a paged media search over the network. startBusi reads the query from the request JSON,
 * onPrepare passes it to handlerMgr.searchMedia, parseData turns the reply's "medias" array into
 * NoticeBody items, and onComplete reports the outcome as events. The base class is expected to
 * call these in that order and to set ackOk, resultOk and errorId, which onComplete reads. A
 * requested page of 0 is reported as page 1 in every event.
 */
package com.welnolio.unitevideo.Engine.Business.Search;

import com.welnolio.unitevideo.Data.notice.NoticeBody;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiSearchWorks extends BusinessNetBase {
    private final static String logTag = "BusiSearchGlobal";

    private String keyword;
    private String from;
    private int page;
    private int type;
    private List<NoticeBody> searchWorks;
    /**
     * Set from the reply's "search_ended" flag, read as false when the flag is missing, and sent
     * with the results as 1 or 0.
     */
    private boolean searchEnded = false;

    @Override
    public boolean startBusi(JSONObject data) {
        super.startBusi(data);
        // A missing "key" gives an empty keyword, a missing "from" gives null, and page and type
        // default to 0.
        keyword = data.optString("key", "");
        from = data.optString("from", null);
        page = data.optInt("page", 0);
        type = data.optInt("type", 0);
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.searchMedia(this.getBusiId(), keyword, from, page, type);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (resultOk) {
                eventMgr.sendEvent(900, EventParams.setEventParams(getBusiId(), 0));
                // For example, a request for page 0 whose reply has search_ended true sends page
                // 1, flag 1 and the parsed list.
                eventMgr.sendEvent(907, EventParams.setEventParams(getBusiId(), page == 0 ? 1 : page, searchEnded ? 1 : 0, searchWorks));
            } else {
                // The reply arrived but its result failed, so code 514 is sent; when the ack
                // itself failed, errorId is sent instead.
                eventMgr.sendEvent(901, EventParams.setEventParams(getBusiId(), 514, page == 0 ? 1 : page));
            }
        } else {
            eventMgr.sendEvent(901, EventParams.setEventParams(getBusiId(), errorId, page == 0 ? 1 : page));
        }
    }

    @Override
    protected void parseData(JSONObject dataJsons) throws JSONException {
        // The list is rebuilt on each parse so results never carry over; the local NoticeBody
        // below shadows this field, which is why adds use this.searchWorks.
        searchWorks = new ArrayList<NoticeBody>();
        searchEnded = dataJsons.optBoolean("search_ended");
        JSONArray userWork = dataJsons.optJSONArray("medias");
        // Checking for null in the loop condition makes a missing "medias" array yield an empty
        // list.
        for (int i = 0; userWork != null && i < userWork.length(); i++) {
            JSONObject js = userWork.optJSONObject(i);
            NoticeBody searchWorks = new NoticeBody();
            int type = js.optInt("type", 0);
            // Entries without "res_info" are skipped; for entries that have it, a missing "res_id"
            // throws JSONException out of parseData.
            JSONObject jsObj = js.optJSONObject("res_info");
            if (jsObj != null){
                searchWorks.resId = js.getString("res_id");
                searchWorks.noticeType = type;

                // Types 1, 4 and 5 choose the parser, and an item is added only when its parser
                // returns non-null, so entries that cannot be parsed drop out.
                if (type == 1) {
                    searchWorks.extra = BusiTool.parseArticle(jsObj);
                    if (searchWorks.extra != null) {
                        this.searchWorks.add(searchWorks);
                    }
                    
                } else if (type == 4) {
                    searchWorks.extra = BusiTool.parseFilmCard(jsObj);
                    if (searchWorks.extra != null) {
                        this.searchWorks.add(searchWorks);
                    }
                    
                } else if (type == 5) {
                    searchWorks.extra = BusiTool.parseUserVideoFull(jsObj);
                    if (searchWorks.extra != null) {
                        this.searchWorks.add(searchWorks);
                    }
                    
                } else {
                    Log.e(logTag, "Lack - > type");
                }
            }
        }
    }

}
