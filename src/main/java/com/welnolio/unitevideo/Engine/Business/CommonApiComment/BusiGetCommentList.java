/*
 * Loads one page of comments for a resource through the cached-page base class, paging by the
 * pre_id of the last comment already loaded. startBusi reads the type, resource id, pre_id and
 * page size, and onPrepare requests the newest comments with them. preparePageQuery fills the
 * page-cache query with the type, resource id and pre_id. parseData replaces comments with the
 * parsed array and sets total and the end flag. onComplete sends event 240 on success, or event
 * 241 with an error code.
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

public class BusiGetCommentList extends BusinessCacheBase {

    private static final String TAG = "BusiGetCommentList";

    private int type;    // 要发表评论的资源类型
    private String resId;    // 要发表评论资源的标识
    private String preId;  // 之前载入评论中的 'id'标识, 用于分页
    private int pageSize;  // 页大小
    private ArrayList<CommentInfo> comments = new ArrayList<CommentInfo>();
    private int total; // 总的评论条数
    private boolean listEnded = true;  // 是否为列表分页结束  0:否, 1:是
    /**
     * Kept in step with listEnded, as 1 when the list has ended and 0 otherwise; the success event
     * carries this int form.
     */
    private int endFlag = 1;

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);

        type = busiData.optInt("type");
        resId = busiData.optString("res_id");
        preId = busiData.optString("pre_id");
        pageSize = busiData.optInt("page_size");

        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        handlerMgr.getNewestComments(getBusiId(), type, resId, preId, pageSize);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if ( ackOk ) {
            if (dataOk) {
                eventMgr.sendEvent(240, EventParams.setEventParams(getBusiId(), endFlag, total, comments));
            } else {
                // A failure sends the current comments only when the cache state is 0 on the
                // initial refresh, and otherwise sends an empty list.
                if (getCacheState() == 0 && isInitialRefresh()) {
                    eventMgr.sendEvent(241, EventParams.setEventParams(getBusiId(), 514, 0, comments));
                } else {
                    eventMgr.sendEvent(241, EventParams.setEventParams(getBusiId(), 514, 0, new ArrayList()));
                }
            }
        } else {
            if (getCacheState() == 0 && isInitialRefresh()) {
                eventMgr.sendEvent(241, EventParams.setEventParams(getBusiId(), errorId, 0, comments));
            } else {
                eventMgr.sendEvent(241, EventParams.setEventParams(getBusiId(), errorId, 0, new ArrayList()));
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
        // preId becomes the page's position in the cache, and an empty pre_id from optString
        // passes through unchanged.
        param.setCurPriority(preId);
    }

    @Override
    protected void applyPageData(PageCacheData param) {
    }

    @Override
    protected void parseData(JSONObject data, boolean isCacheData) throws JSONException {
        ArrayList<CommentInfo> ackListComment = new ArrayList<CommentInfo>();

        JSONArray arrComment = data.optJSONArray("comments");
        // A reply without list_ended counts as ended, so endFlag becomes 1; list_ended false gives
        // endFlag 0.
        listEnded = data.optBoolean("list_ended", true);
        total = data.optInt("total");

        endFlag = (listEnded) ? 1 : 0;

        // A missing comments array yields an empty list, which still replaces the previous
        // comments.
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
