/*
 * Fetches one page of items inside a block by block id and reports it as event 952, or as 953 with
 * a failure code. It extends the net base rather than the cache base, so there is no page cache
 * key: startBusi stores the request, onPrepare sends it, parseData fills resultPage and onComplete
 * reports it based on resultOk.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiRec;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.resstate.BlockContent;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetSpecificRec extends BusinessNetBase {

    private int type;

    private String blockId;

    private int page = -1;

    private int pageSize = -1;

    private BlockContent resultPage = new BlockContent();


    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        boolean ret = true;
        try {
            // type and block_id are required and make startBusi return false when missing; page
            // and page_size default to -1.
            type = busiData.getInt("type");
            blockId = busiData.getString("block_id");
            page = busiData.optInt("page", -1);
            pageSize = busiData.optInt("page_size", -1);
        } catch (JSONException e) {
            ret = false;
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getBlockResInfoList(getBusiId(), blockId, page, pageSize);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        boolean list_ended = data.optBoolean("list_ended");
        // resultPage is reused, not rebuilt, so each parse overwrites its block id, list-ended
        // flag and items.
        resultPage.setBlockId(blockId);
        resultPage.setListEnded(list_ended);
        JSONArray res_infos = data.optJSONArray("res_infos");
        // A missing or empty res_infos array still sets a fresh empty item list, replacing the
        // items of any earlier parse.
        if (res_infos == null || res_infos.length() == 0) {
            List<BaseData> res_info_list = new ArrayList<BaseData>();
            resultPage.setItems(res_info_list);
            return;
        }
        List<BaseData> res_info_list = new ArrayList<BaseData>();
        for (int i = 0; i < res_infos.length(); i++) {
            JSONObject jsonObject = res_infos.getJSONObject(i);
            // Only type 3 yields items, parsed as films and skipped when parseFilm returns null;
            // any other type leaves the list empty even when res_infos has entries.
            switch (type) {
                case 3:
                    FilmInfo filmInfo = BusiTool.parseFilm(jsonObject);
                    if (filmInfo != null) {
                        res_info_list.add(filmInfo);
                    }
                    break;
                default:
                    break;
            }
        }
        resultPage.setItems(res_info_list);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (resultOk) {
                eventMgr.sendEvent(952, EventParams
                        .setEventParams(getBusiId(), 0, 0, resultPage));

            } else {
                eventMgr.sendEvent(953, EventParams
                        .setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(953, EventParams
                    .setEventParams(getBusiId(), errorId));
        }

    }


}
