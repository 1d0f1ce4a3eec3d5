/*
 * Loads one numbered page of comments for a resource through the cached-page base class. startBusi
 * reads the type, resource id, page and page size, with page defaulting to 0. onPrepare requests
 * that page with handlerMgr.getNewestCommentsEx, which receives no page size. preparePageQuery
 * fills the cache query with the type, the resource id and the page number as text, marking page 0
 * as the first page. parseData replaces comments and reads total and next_page, and onComplete
 * sends event 242 with them, or event 243 with an error code.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiComment;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetCommentListV2 extends BusinessCacheBase {

    private static final String TAG = "BusiGetCommentList";

    private int type;    // 要发表评论的资源类型
    private String resId;    // 要发表评论资源的标识
    private int page;  // 页面
    private int pageSize;  // 页大小
    private ArrayList<CommentInfo> comments = new ArrayList<CommentInfo>();
    private int total; // 总的评论条数
    /**
     * Starts at -1 and is set back to -1 whenever a reply lacks next_page; the success event sends
     * it in the slot where the other comment list sends its end flag.
     */
    private int nextPage = -1;

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);

        type = busiData.optInt("type");
        resId = busiData.optString("res_id");
        page = busiData.optInt("page", 0);
        pageSize = busiData.optInt("page_size", 0);

        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        handlerMgr.getNewestCommentsEx(getBusiId(), type, resId, page);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (ackOk) {
            if (dataOk) {
                eventMgr.sendEvent(242, EventParams.setEventParams(getBusiId(), nextPage, total, comments));
            } else {
                // A failure sends the current comments only when the cache state is 0 on the
                // initial refresh, and otherwise sends an empty list.
                if (getCacheState() == 0 && isInitialRefresh()) {
                    eventMgr.sendEvent(243, EventParams.setEventParams(getBusiId(), 514, 0, comments));
                } else {
                    eventMgr.sendEvent(243, EventParams.setEventParams(getBusiId(), 514, 0, new ArrayList()));
                }
            }
        } else {
            if (getCacheState() == 0 && isInitialRefresh()) {
                eventMgr.sendEvent(243, EventParams.setEventParams(getBusiId(), errorId, 0, comments));
            } else {
                eventMgr.sendEvent(243, EventParams.setEventParams(getBusiId(), errorId, 0, new ArrayList()));
            }
        }
    }

    @Override
    protected void preparePageQuery(PageCacheData param) {
        try {
            param.subType = type;
            param.levelThree = resId;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        param.resId = resId;
        // Page numbering starts at 0 here: page 0 is the first page, and page 3, for example,
        // becomes the priority string "3".
        if (page == 0) {
            param.setFirstPage(true);
        } else {
            param.setFirstPage(false);
        }
        param.setCurPriority("" + page);
    }

    @Override
    protected void applyPageData(PageCacheData param) {
    }

    @Override
    protected void parseData(JSONObject data, boolean isCacheData) throws JSONException {
        ArrayList<CommentInfo> ackListComment = new ArrayList<CommentInfo>();

        // A missing comments array gives an empty list, which still replaces the previous
        // comments.
        JSONArray arrComment = data.optJSONArray("comments");
        nextPage = data.optInt("next_page", -1);
        total = data.optInt("total");

        for (int i = 0; arrComment != null && i < arrComment.length(); ++i) {
            JSONObject jsCommentInfo = arrComment.optJSONObject(i);
            CommentInfo commentInfo = BusiTool.parseComment(jsCommentInfo, false);
            ackListComment.add(commentInfo);
        }

        comments = ackListComment;
    }

    @Override
    protected void onCacheLoaded() {
        // Records each comment's like count under type 2, keyed by commentId.
        if (ackOk && dataOk && null != comments) {
            for (CommentInfo item : comments) {
                resStateMgr.putInt(2, item.id, item.likeCount);
            }
        }
    }
}
