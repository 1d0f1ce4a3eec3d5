/*
 * startBusi reads type (required) and category (default 0), and returns whether type was present.
 * onPrepare then requests the full filter meta for that pair. parseData turns each metalists entry
 * into a MetaType with its flags and a tag list. That list may begin with an extra "all" tag, and
 * its first tag is marked selected. onComplete sends 1000 with the list when both ackOk and
 * resultOk hold, and 1001 otherwise.
 */
package com.welnolio.unitevideo.Engine.Business.Home;

import com.welnolio.unitevideo.Data.meta.MetaTag;
import com.welnolio.unitevideo.Data.meta.MetaType;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the filter dimensions for a type and category, one MetaType per meta type. It uses the
 * network only, with no page cache.
 */
public class BusiGetFilterDimens extends BusinessNetBase {

    /**
     * Stays -1 when type is missing, in which case startBusi returns false.
     */
    private int type = -1;
    private int category = 0;
    /**
     * Initialised empty, so 1000 carries an empty list when the response has no metalists.
     */
    private List<MetaType> filterDimens = new ArrayList<MetaType>();

    public BusiGetFilterDimens() {
        super();
    }

    @Override
    public boolean startBusi(JSONObject data) {
        boolean ret = false;
        super.startBusi(data);
        try {
            type = data.getInt("type");
            category = data.optInt("category", 0);
            ret = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.loadFilterMetaAll(getBusiId(), type, category);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        JSONArray metalistjson = data.optJSONArray("metalists");
        // An absent or empty metalists returns early, keeping the previous filterDimens instead of
        // clearing it.
        if (metalistjson == null || metalistjson.length() == 0)
            return;
        filterDimens = new ArrayList<MetaType>();
        for (int i = 0; i < metalistjson.length(); i++) {
            JSONObject item = metalistjson.getJSONObject(i);
            // meta_type_id defaults to -1. It is copied onto the MetaType and onto every tag under
            // it.
            int meta_type = item.optInt("meta_type_id", -1);

            MetaType metaListInfo = new MetaType();
            metaListInfo.setNeedAll(item.optBoolean("all", false));
            metaListInfo.setSortable(item.optBoolean("sort", false));
            metaListInfo.setName(item.optString("name", ""));
            metaListInfo.setMultiChoice(item.optBoolean("multichoice", false));
            metaListInfo.setMetaType(meta_type);

            JSONArray metas = item.optJSONArray("metas");
            // A group with no metas is skipped whole. Its MetaType was already built but never
            // reaches filterDimens.
            if (metas == null || metas.length() == 0)
                continue;

            List<MetaTag> list = new ArrayList<MetaTag>();
            for (int j = 0; j < metas.length(); j++) {
                JSONObject metaJson = metas.getJSONObject(j);
                MetaTag metaInfo = BusiTool.parseMeta(metaJson);
                metaInfo.setMetaType(meta_type);
                list.add(metaInfo);
            }
            //needAll ?
            if (metaListInfo.isNeedAll()) {
                // The extra all tag takes the group's name and goes in at index 0. Example: metas
                // [x, y] with all=true give [all, x, y], and the all tag is the one marked
                // selected.
                MetaTag allTag = new MetaTag();
                allTag.setName(metaListInfo.getName());
                allTag.setAll(true);
                list.add(0, allTag);
            }
            //设置第一个为默认选中项
            if (!list.isEmpty()) {
                // metas had at least one entry, so list is never empty here.
                list.get(0).setSelected(true);
            }
            metaListInfo.setMetas(list);
            filterDimens.add(metaListInfo);
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            // Success passes a fixed 0 in the state slot, since this class has no cache state.
            if (resultOk) {
                eventMgr.sendEvent(1000,
                        EventParams.setEventParams(getBusiId(), 0, 0, filterDimens));
            } else {
                eventMgr.sendEvent(1001,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(1001,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }
}
