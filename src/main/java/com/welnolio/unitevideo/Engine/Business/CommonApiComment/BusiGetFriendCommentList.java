/*
 * Loads one page of comments on a resource through the cached-page base class using
 * handlerMgr.getFollowsComments, paging by the pre_id of the last comment loaded. startBusi reads
 * the type, resource id, pre_id and page size. preparePageQuery fills the cache query with the
 * resource id, its integer value as the sub type, and pre_id. parseData replaces comments and sets
 * total and the end flag. onComplete sends event 3060 on success, or event 3061 with an error code
 * and either the current comments or an empty list.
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

public class BusiGetFriendCommentList extends BusinessCacheBase {

    private static final String TAG = "BusiGetFriendCommentList";

    private int type;    // 要发表评论的资源类型
    private String resId;    // 要发表评论资源的标识
    private String preId;  // 之前载入评论中的 'id'标识, 用于分页
    private int pageSize;  // 页大小
    private ArrayList<CommentInfo> comments = new ArrayList<CommentInfo>();
    private int total; // 总的评论条数
    private boolean listEnded = true;  // 是否为列表分页结束  0:否, 1:是
    /**
     * Mirrors listEnded as 1 or 0 for the success event.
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

        handlerMgr.getFollowsComments(getBusiId(), type, resId, preId, pageSize);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if ( ackOk ) {
            if (dataOk) {
                eventMgr.sendEvent(3060, EventParams.setEventParams(getBusiId(), endFlag, total, comments));
            } else {
                // Failure events carry the current comments only at cache state 0 on the initial
                // refresh; all other failures send an empty list.
                if (getCacheState() == 0 && isInitialRefresh()) {
                    eventMgr.sendEvent(3061, EventParams.setEventParams(getBusiId(), 514, 0, comments));
                } else {
                    eventMgr.sendEvent(3061, EventParams.setEventParams(getBusiId(), 514, 0, new ArrayList()));
                }
            }
        } else {
            if (getCacheState() == 0 && isInitialRefresh()) {
                eventMgr.sendEvent(3061, EventParams.setEventParams(getBusiId(), errorId, 0, comments));
            } else {
                eventMgr.sendEvent(3061, EventParams.setEventParams(getBusiId(), errorId, 0, new ArrayList()));
            }
        }
    }

    @Override
    protected void preparePageQuery(PageCacheData param) {
        try {
            // A resource id that is not a decimal integer is caught here, leaving subType
            // unchanged while resId and the priority are still set; "42", for example, sets
            // subType 42.
            param.subType = Integer.parseInt(resId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        param.resId = resId;
        param.setCurPriority(preId);
    }

    @Override
    protected void applyPageData(PageCacheData param) {
    }

    @Override
    protected void parseData(JSONObject data, boolean isCacheData) throws JSONException {
        ArrayList<CommentInfo> ackListComment = new ArrayList<CommentInfo>();

        // Here comments is required: getJSONArray throws JSONException when it is missing. A
        // missing list_ended defaults to false, which gives endFlag 0.
        JSONArray arrComment = data.getJSONArray("comments");
        listEnded = data.optBoolean("list_ended");
        total = data.optInt("total");

        endFlag = (listEnded) ? 1 : 0;

        for (int i = 0; i < arrComment.length(); ++i) {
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
