/*
 * Fetches professional comments for an fid and keeps at most the first three for display.
 * startBusi reads fid, and onPrepare passes it to handlerMgr.getProComments. parseData turns each
 * array entry into a DownloadItem through BusiTool.parseProComment. applyPageData can send the
 * cached list early as event 2101. onComplete sends 2101 again on success, or 2102 with only a
 * code on failure.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiComment;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.download.DownloadItem;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取高品质评论列表列表
 */

public class BusiGetProfessionalCommentList extends BusinessCacheBase {
    private static final String TAG = "BusiGetProfessionalCommentList";

    private String fid;

    /**
     * Holds DownloadItem values, the type BusiTool.parseProComment returns, rather than
     * CommentInfo.
     */
    private ArrayList<DownloadItem> comments = new ArrayList<>();

    @Override
    public boolean startBusi(JSONObject paramJsonObj) {
        super.startBusi(paramJsonObj);

        fid = paramJsonObj.optString("fid");

        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        handlerMgr.getProComments(getBusiId(), fid);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (ackOk) {
            if (dataOk) {
                eventMgr.sendEvent(2101,
                        EventParams.setEventParams(getBusiId(), 0, 0, comments));
            } else {
                // Failure events carry just the business id and the code (514 for bad data,
                // errorId for a failed ack), with no list.
                eventMgr.sendEvent(2102,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(2102,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    protected void applyPageData(PageCacheData pageData) {
        // The already loaded list is sent as an early success only when getCacheState() is 0 and
        // this is the initial refresh.
        if (getCacheState() == 0 && isInitialRefresh()) {
            eventMgr.sendEvent(2101,
                    EventParams.setEventParams(getBusiId(), 0, 0, comments));
        }
    }

    @Override
    protected void parseData(JSONObject dataObj, boolean cacheData) throws JSONException {
        ArrayList<DownloadItem> tmpComments = new ArrayList<>();

        // getJSONArray throws JSONException when "comments" is absent, so that response counts as
        // a parse failure rather than an empty list.
        JSONArray arrayElt = dataObj.getJSONArray("comments");
        JSONObject commentObj;
        DownloadItem commentInfo;

        for (int i = 0; i < arrayElt.length(); i++) {
            commentObj = arrayElt.optJSONObject(i);
            // Every entry is parsed, but the size check below admits one only while the list holds
            // 0, 1 or 2 items. With five entries, items 0, 1 and 2 are kept.
            commentInfo = BusiTool.parseProComment(commentObj, false);

            //只取前3个显示
            if (tmpComments.size() <= 2) {
                tmpComments.add(commentInfo);
            }
        }

        // The list is replaced only after the whole loop succeeds, so an exception midway leaves
        // the previous list in place.
        comments = tmpComments;
    }

    @Override
    protected void preparePageQuery(PageCacheData pageData) {
        try {
            // A non-numeric fid is logged and leaves subType unchanged. The priority and resId
            // below are still set from fid.
            pageData.subType = Integer.parseInt(fid);
        } catch (NumberFormatException e) {
            BusinessLog.warn(TAG, "setCacheParam NumberFormatException");
            e.printStackTrace();
        }

        pageData.setCurPriority(fid);
        pageData.resId = fid;
    }
}
