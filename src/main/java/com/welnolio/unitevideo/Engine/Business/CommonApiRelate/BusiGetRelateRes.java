/*
 * Fetches a page of resources related to one film and reports them as ReplyInfo entries through
 * event 2850, or 2851 with a failure code. startBusi stores film id, resource type and paging,
 * onPrepare sends the request, parseData rebuilds relateList and endFlag, and onComplete sends
 * them. Applying cached data sends no event.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiRelate;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.reply.ReplyInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetRelateRes extends BusinessCacheBase {


    private int filmId;

    private int resType;

    private int page;

    private int pageSize;

    private int endFlag;

    private List<ReplyInfo> relateList = new ArrayList<ReplyInfo>();

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        try {
            // All four keys are read with getInt; a missing one is printed and skips the reads
            // after it, yet startBusi still returns true.
            filmId = busiData.getInt("film_id");
            resType = busiData.getInt("res_type");
            page = busiData.getInt("page");
            pageSize = busiData.getInt("page_size");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getOriginal(getBusiId(), filmId, resType, page, pageSize);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (dataOk) {
                eventMgr.sendEvent(2850, EventParams
                        .setEventParams(getBusiId(), 0, endFlag, relateList));
            } else {
                eventMgr.sendEvent(2851, EventParams
                        .setEventParams(getBusiId(), 514));
            }
        } else {
            // The failure event also carries relateList as last parsed.
            eventMgr.sendEvent(2851, EventParams
                    .setEventParams(getBusiId(), errorId, 0, relateList));
        }

    }

    @Override
    protected void preparePageQuery(PageCacheData param) {
        // Page 0 or 1 is the first page; the key joins film id, resource type, page and page size,
        // so film 42, type 3, page 1 and size 10 give "42_3_1_10".
        if (page == 1 || page == 0) {
            param.setFirstPage(true);
        } else {
            param.setFirstPage(false);
        }
        param.subType = filmId;
        param.setCurPriority(filmId + "_" + resType + "_" + page + "_" + pageSize);
    }

    @Override
    protected void applyPageData(PageCacheData param) {

    }

    @Override
    protected void parseData(JSONObject data, boolean isCacheData) throws JSONException {

        boolean end = data.optBoolean("list_ended");
        // endFlag is 1 when the list has ended and 0 otherwise, including when list_ended is
        // absent.
        if (end) {
            endFlag = 1;
        } else {
            endFlag = 0;
        }

        // originals is required: getJSONArray throws when it is missing, before relateList is
        // replaced.
        JSONArray originals = data.getJSONArray("originals");
        relateList = new ArrayList<ReplyInfo>();
        for (int i = 0; i < originals.length(); i++) {
            JSONObject item = originals.getJSONObject(i);
            ReplyInfo relateResInfo = new ReplyInfo();
            // Each entry holds the resource id in replyCount, the resource type in pageIndex, the
            // resource parsed by that type in author, and the user_info of res_info in user, or
            // null when res_info is missing.
            relateResInfo.replyCount = item.optInt("res_id");
            relateResInfo.pageIndex = item.optInt("res_type");
            JSONObject resObj = item.optJSONObject("res_info");
            relateResInfo.author = BusiTool.parseResByType(resObj, relateResInfo.pageIndex);
            relateResInfo.user = BusiTool.parseUserInfo(
                    resObj!= null?resObj.optJSONObject("user_info"):null);

            relateList.add(relateResInfo);
        }
    }

}
