/*
 * Removes several favorites, possibly of different types, in one request. startBusi reads
 * type_data_list as a JSON string. That string is sent unchanged to handlerMgr.deleteFavorites and
 * is also parsed by handleServerError into ResIdInfo items. onComplete sends 3500 with those items
 * or 3501 with a code. onRefresh clears the stored favorite flag of every item after success.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiFavorite;

import com.welnolio.unitevideo.Data.resstate.ResIdInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Utils.UiLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除收藏
 */

public class BusiDelFavoriteBatch extends BusinessNetBase {
    private String typeDataList;
    /**
     * Built from the request, not the response, so the success event reports exactly what was
     * asked to be deleted.
     */
    private List<ResIdInfo> typeDataItems;

    @Override
    public boolean startBusi(JSONObject paramJsonObj) {
        boolean ret = true;

        super.startBusi(paramJsonObj);

        setCheckData(false);

        try {
            // 获取多条数据
            //[{ "type":1, "res_id":"66"},{ "type":3, "res_id":"33333344"},{ "type":1, "res_id":"78"}]
            typeDataList = paramJsonObj.getString("type_data_list");
            // Parsed inside startBusi so the item list exists before onComplete and onRefresh read
            // it.
            handleServerError();

        } catch (JSONException e) {
            ret = false;
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 格式转换
     */
    private void handleServerError() {
        typeDataItems = new ArrayList<ResIdInfo>();
        try {
            // If typeDataList is not a JSON array, the exception is only printed and the list
            // stays empty, while startBusi still returns true.
            JSONArray array = new JSONArray(typeDataList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);

                ResIdInfo typeData = new ResIdInfo();
                typeData.type = jsonObject.optInt("type");
                typeData.resId = jsonObject.optString("res_id");

                typeDataItems.add(typeData);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        // 多条数据
        handlerMgr.deleteFavorites(getBusiId(), typeDataList);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (ackOk) {
            if (resultOk) {
                eventMgr.sendEvent(3500,
                        EventParams.setEventParams(getBusiId(), 0, 0, typeDataItems));
            } else {
                eventMgr.sendEvent(3501,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(3501,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    protected void parseData(JSONObject dataObj) throws JSONException {

        UiLogger.debug("", "object = " + dataObj);

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (ackOk && resultOk) {
            // Each item is cleared under its own type. With the sample list, ids 66 and 78 are
            // cleared as type 1 and 33333344 as type 3.
            for (int i = 0; i < typeDataItems.size(); i++) {
                resStateMgr.updateBoolean(typeDataItems.get(i).type, typeDataItems.get(i).resId, false);
            }

        }
    }
}
