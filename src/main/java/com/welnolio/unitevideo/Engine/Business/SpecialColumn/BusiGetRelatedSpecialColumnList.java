/*
 * Fetches a page of special columns related to one resource and reports the result as an event.
 * startBusi reads the paging, type and resource id from the request JSON, and onPrepare passes
 * them to handlerMgr under this business id. parseData stores the parsed column list and the
 * end-of-list flag. onComplete sends event 2815 with those fields when both ackOk and resultOk are
 * set, and 2816 with an error code otherwise.
 */
package com.welnolio.unitevideo.Engine.Business.SpecialColumn;

import com.welnolio.unitevideo.Data.collection.CollectionInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetRelatedSpecialColumnList extends BusinessNetBase {
    private int page;
    private int pageSize;
    private int columnType;
    private String resId;
    private int listEnded;

    private List<CollectionInfo> columnList = null;

    @Override
    public boolean startBusi(JSONObject object) {
        super.startBusi(object);
        // Missing keys fall back to page 1, 10 items per page, type -1 and an empty resource id,
        // so a bare request still issues a call.
        page = object.optInt("page", 1);
        pageSize = object.optInt("page_size", 10);
        columnType = object.optInt("type", -1);
        resId = object.optString("res_id", "");
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getSpcolumnListByRes(getBusiId(), columnType, resId, page, pageSize);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (resultOk) {
                //处理成功
                eventMgr.sendEvent(2815,
                        EventParams.setEventParams(getBusiId(), listEnded, 0, columnList));
            } else {
                // An acknowledged but unsuccessful result reports the fixed code 514, while an
                // unacknowledged one reports the errorId kept by the base class.
                eventMgr.sendEvent(2816,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            //处理失败
            eventMgr.sendEvent(2816,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    protected void parseData(JSONObject result) throws JSONException {
        columnList = BusiTool.parseColumns(result);
        // Stored as 1 or 0 because the event carries it in an int slot; a response without
        // list_ended counts as 0, meaning more pages.
        listEnded = result.optBoolean("list_ended") ? 1 : 0;
    }
}
