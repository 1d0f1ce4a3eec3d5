/*
 * Loads the recommended index blocks, with page caching. Each recommends entry that has a resinfo
 * object becomes an ExtraInfo wrapping a parsed BlockPage. ExtraInfo's general fields carry the
 * entry's data: count holds priority, text holds layout_type, index holds res_id, kind holds type,
 * and target holds the block. Cached pages are reported as 332 only in cache state 0. onComplete
 * sends 332 on success and 333 otherwise; a failed ack also carries the current list.
 */
package com.welnolio.unitevideo.Engine.Business.Home;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.Film.ExtraInfo;
import com.welnolio.unitevideo.Data.resstate.BlockPage;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetRecResInfoList extends BusinessCacheBase {

    /**
     * Starts empty so the failed-ack event can carry it before any parse.
     */
    private List<ExtraInfo> recInfos = new ArrayList<ExtraInfo>();

    public BusiGetRecResInfoList() {
        super();
    }

    @Override
    public boolean startBusi(JSONObject busiData) {
        return super.startBusi(busiData);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getRecIndexBlocks(getBusiId(), getCacheTime());
    }


    @Override
    public void onComplete() {
        super.onComplete();

        if (ackOk) {
            if (dataOk) {
                eventMgr.sendEvent(332,
                        EventParams.setEventParams(getBusiId(), getResultState(), 0,
                                recInfos));
            } else {
                eventMgr.sendEvent(333,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(333,
                    EventParams.setEventParams(getBusiId(), errorId, 0, recInfos));
        }

    }

    @Override
    protected void preparePageQuery(PageCacheData param) {

    }

    @Override
    protected void applyPageData(PageCacheData param) {
        notifyCachedResult();
    }

    private void notifyCachedResult() {
        // Any cache state other than 0 sends nothing here.
        if (getCacheState() == 0) {
            eventMgr.sendEvent(332,
                    EventParams.setEventParams(getBusiId(), getCacheState(), 0,
                            recInfos));
        }
    }

    @Override
    protected void parseData(JSONObject data, boolean isCache) throws JSONException {

        JSONArray recommends = data.optJSONArray("recommends");
        // An absent or empty recommends returns before the reset, so recInfos keeps whatever an
        // earlier parse built.
        if (recommends == null || recommends.length() == 0) {
            return;
        }
        recInfos = new ArrayList<ExtraInfo>();
        for (int i = 0; i < recommends.length(); i++) {

            JSONObject object = recommends.getJSONObject(i);
            // Defaults are an empty layout_type and -1 for res_id, type and priority.
            String layout_type = object.optString("layout_type", "");
            int res_id = object.optInt("res_id", -1);
            int type = object.optInt("type", -1);
            JSONObject resinfo = object.optJSONObject("resinfo");
            int priority = object.optInt("priority", -1);

            // Entries without a resinfo object are dropped, so recInfos can be shorter than
            // recommends. Example: three entries where the second has no resinfo give two
            // ExtraInfo objects, from the first and third.
            if (resinfo != null) {
                ExtraInfo recInfo = new ExtraInfo();
                BlockPage blockInfo = BusiTool.parseBlock(resinfo, -1);
                recInfo.count = priority;
                recInfo.text = layout_type;
                recInfo.index = res_id;
                recInfo.kind = type;
                recInfo.target = blockInfo;
                recInfos.add(recInfo);
            }
        }
    }
}
