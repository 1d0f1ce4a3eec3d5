/*
 * Fetches one page of comments on a resource through handlerMgr.getDanmuComments and reports it as
 * event 3070 or 3071. startBusi reads type, res_id, page and page_size. parseData replaces the
 * list and records whether the server says the list has ended. preparePageQuery builds the cache
 * key from all four request values, so each page has its own entry.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiComment;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取评论列表列表
 */

public class BusiGetVideoFinishCommentList extends BusinessCacheBase {
    private static final String TAG = "BusiGetVideoFinishCommentList";

    private String resId;
    private int type;
    private int page;
    private int pageSize;
    /**
     * Defaults to true, and parseData also falls back to true when "list_ended" is missing.
     */
    private boolean listEnded = true;

    private ArrayList<CommentInfo> comments = new ArrayList<>();

    @Override
    public boolean startBusi(JSONObject paramJsonObj) {
        super.startBusi(paramJsonObj);

        type = paramJsonObj.optInt("type");
        resId = paramJsonObj.optString("res_id");
        page = paramJsonObj.optInt("page");
        pageSize = paramJsonObj.optInt("page_size");

        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        handlerMgr.getDanmuComments(getBusiId(), type, resId, page, pageSize);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (ackOk) {
            if (dataOk) {
                // The second parameter is 1 when the list has ended and 0 otherwise. For example,
                // list_ended false gives 0.
                eventMgr.sendEvent(3070,
                        EventParams.setEventParams(getBusiId(), listEnded ? 1 : 0, 0, comments));
            } else {
                // On failure the parsed comments are sent only when getCacheState() is 0 and this
                // is the initial refresh. Otherwise a new empty list is sent. The third parameter
                // is always 0 here.
                if (getCacheState() == 0 && isInitialRefresh()) {
                    eventMgr.sendEvent(3071,
                            EventParams.setEventParams(getBusiId(), 514, 0, comments));
                } else {
                    eventMgr.sendEvent(3071,
                            EventParams.setEventParams(getBusiId(), 514, 0, new ArrayList<>()));
                }
            }
        } else {
            if (getCacheState() == 0 && isInitialRefresh()) {
                // A failed ack uses errorId as the code, with the same rule for choosing between
                // the list and an empty one.
                eventMgr.sendEvent(3071,
                        EventParams.setEventParams(getBusiId(), errorId, 0, comments));
            } else {
                eventMgr.sendEvent(3071,
                        EventParams.setEventParams(getBusiId(), errorId, 0, new ArrayList<>()));
            }
        }
    }

    @Override
    protected void applyPageData(PageCacheData pageData) {

    }

    @Override
    protected void parseData(JSONObject dataObj, boolean cacheData) throws JSONException {
        ArrayList<CommentInfo> tmpComments = new ArrayList<>();

        // getJSONArray throws when "comments" is missing. That happens before listEnded and the
        // list are touched, so both keep their earlier values.
        JSONArray arrayElt = dataObj.getJSONArray("comments");
        JSONObject commentObj;
        CommentInfo commentInfo;

        // Read before the loop, so a bad entry later in the array still leaves listEnded updated.
        listEnded = dataObj.optBoolean("list_ended", true);

        for (int i = 0; i < arrayElt.length(); i++) {
            commentObj = arrayElt.optJSONObject(i);
            commentInfo = BusiTool.parseComment(commentObj, false);
            tmpComments.add(commentInfo);
        }

        // Assigned only after every entry parsed, so a failing entry never leaves a half-filled
        // list.
        comments = tmpComments;
    }


    @Override
    protected void preparePageQuery(PageCacheData pageData) {
        try {
            pageData.subType = Integer.parseInt(resId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        pageData.resId = resId;
        // Joins type, resId, page and pageSize with underscores. Type 2, resource "15", page 1 and
        // size 20 give "2_15_1_20".
        pageData.setCurPriority(type + "_" + resId + "_" + page + "_" + pageSize);
    }
}
