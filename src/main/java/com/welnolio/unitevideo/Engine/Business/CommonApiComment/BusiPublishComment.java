/*
 * Posts a new comment on a resource and hands the created comment to listeners. startBusi reads
 * type, res_id, comment_content and ref_id, and onPrepare passes them to
 * handlerMgr.publishComment. parseData builds a CommentInfo from the server's id and create_time
 * plus the values held from the request. onComplete sends 230 with that comment or 231 with a
 * code, and onRefresh removes the stored state for the resource after a success.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiComment;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表评论
 */

public class BusiPublishComment extends BusinessNetBase {
    private int type;
    private String resId;
    private String content;
    private String refId;

    private CommentInfo comment;

    @Override
    public boolean startBusi(JSONObject paramJsonObj) {
        super.startBusi(paramJsonObj);

        type = paramJsonObj.optInt("type");
        resId = paramJsonObj.optString("res_id");
        content = paramJsonObj.optString("comment_content");
        refId = paramJsonObj.optString("ref_id");

        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        handlerMgr.publishComment(getBusiId(), type, resId, content, refId);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (ackOk) {
            // Success here is judged by resultOk; comment is only set if parseData ran.
            if (resultOk) {
                eventMgr.sendEvent(230,
                        EventParams.setEventParams(getBusiId(), 0, 0, comment));
            } else {
                // The server's reason string picks the failure code: ERR_FORBIDDEN_COMMENT gives
                // 623, ERR_OBJECT_NOT_EXIST gives 613, and any other reason gives 514.
                if (reason.equals("ERR_FORBIDDEN_COMMENT")) {
                    eventMgr.sendEvent(231,
                            EventParams.setEventParams(getBusiId(), 623));
                } else if (reason.equals("ERR_OBJECT_NOT_EXIST")) {
                    eventMgr.sendEvent(231,
                            EventParams.setEventParams(getBusiId(), 613));
                } else {
                    eventMgr.sendEvent(231,
                            EventParams.setEventParams(getBusiId(), 514));
                }
            }
        } else {
            eventMgr.sendEvent(231,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    protected void parseData(JSONObject dataObj) throws JSONException {
        comment = new CommentInfo();

        comment.createTime = dataObj.optInt("create_time");
        // The numeric id is turned into a string. A missing "id" yields "0", and 123 yields "123".
        comment.id = "" + dataObj.optInt("id");
        // Content, type, resId and refId come from the request, not the response. type fills both
        // type and resType, and refId is stored as refCid.
        comment.content = content;
        comment.type = type;
        comment.resType = type;
        comment.resId = resId;
        comment.refCid = refId;
        // the author is the login user, as the comment lists show it
        comment.user = ((UserInfoService) FilmtalentApplication.queryPlugin(ManagerTags.USER_INFO_MGR_TAG)).getLoginUserInfo();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (ackOk && resultOk) {
            // The stored state for this type and resId is removed from resStateMgr only when both
            // ack and result succeeded.
            resStateMgr.remove(type, resId);
        }
    }

}
