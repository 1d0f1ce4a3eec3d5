/*
 * Fetches one page of the special column list and reports it as an event. startBusi reads the page
 * number, onPrepare asks handlerMgr for that page under this business id, and parseData stores the
 * parsed columns and the end-of-list flag. onComplete sends 2811 with those values on success, or
 * 2812 with 514 or errorId on failure.
 */
package com.welnolio.unitevideo.Engine.Business.SpecialColumn;

import com.welnolio.unitevideo.Data.collection.CollectionInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetSpecialColumnList extends BusinessNetBase {
    private int page;
    private int listEnded;

    private List<CollectionInfo> columnList = null;

    @Override
    public boolean startBusi(JSONObject object) {
        super.startBusi(object);
        // With no default given, optInt returns 0 when page is missing, unlike the related-list
        // request, which defaults to 1.
        page = object.optInt("page");
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getSpcolumnList(getBusiId(), page);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (resultOk) {
                //处理成功
                eventMgr.sendEvent(2811,
                        EventParams.setEventParams(getBusiId(), listEnded, 0, columnList));
            } else {
                // Acknowledged but unsuccessful responses report 514; unacknowledged ones report
                // the base class's errorId.
                eventMgr.sendEvent(2812,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            //处理失败
            eventMgr.sendEvent(2812,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    protected void parseData(JSONObject result) throws JSONException {
        columnList = BusiTool.parseColumns(result);
        // A missing list_ended key gives 0, so callers treat the list as open.
        listEnded = result.optBoolean("list_ended") ? 1 : 0;
    }
}
