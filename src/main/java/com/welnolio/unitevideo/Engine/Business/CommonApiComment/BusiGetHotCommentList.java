/*
 * Fetches the hot comments of one resource and reports them to listeners through eventMgr.
 * startBusi reads res_id, version, platform and type from the parameter object. onPrepare and
 * preparePageQuery read those fields, so startBusi has to run before them. parseData rebuilds the
 * comments list from the response and marks every entry as hot, and onCacheLoaded copies each
 * entry's state into resStateMgr. onComplete then sends event 2201 with the list, or event 2202
 * with an error code.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiComment;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Utils.UiLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetHotCommentList extends BusinessCacheBase {
    private static final String TAG = "BusiGetHotCommentList";

    private String resId;
    private int type;

    private String version;
    private String platform;

    /**
     * Starts as an empty list, so onComplete never sends null even when parseData has not run.
     */
    private ArrayList<CommentInfo> comments = new ArrayList<>();

    @Override
    public boolean startBusi(JSONObject paramJsonObj) {
        super.startBusi(paramJsonObj);

        resId = paramJsonObj.optString("res_id");
        version = paramJsonObj.optString("version");
        platform = paramJsonObj.optString("platform");
        type = paramJsonObj.optInt("type");

        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getHotComments(getBusiId(), type, resId, platform, version);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (ackOk) {
            if (dataOk) {
                // The success payload carries code 0, the current refreshState and the parsed
                // list.
                eventMgr.sendEvent(2201,
                        EventParams.setEventParams(getBusiId(), 0, refreshState, comments));
            } else {
                // On a bad data result the code is 514. The parsed comments are sent only when
                // getCacheState() is 0 and this is the initial refresh. In any other case a new
                // empty list is sent.
                if (getCacheState() == 0 && isInitialRefresh()) {
                    eventMgr.sendEvent(2202,
                            EventParams.setEventParams(getBusiId(), 514, refreshState, comments));
                } else {
                    eventMgr.sendEvent(2202,
                            EventParams.setEventParams(getBusiId(), 514, refreshState, new ArrayList<>()));
                }
            }
        } else {
            // A failed ack follows the same rule, but errorId is sent as the code instead of 514.
            if (getCacheState() == 0 && isInitialRefresh()) {
                eventMgr.sendEvent(2202,
                        EventParams.setEventParams(getBusiId(), errorId, refreshState, comments));
            } else {
                eventMgr.sendEvent(2202,
                        EventParams.setEventParams(getBusiId(), errorId, refreshState, new ArrayList<>()));
            }
        }
    }

    @Override
    protected void applyPageData(PageCacheData pageData) {

    }

    @Override
    protected void parseData(JSONObject dataObj, boolean cacheData) throws JSONException {
        // Each parse replaces the list, so a response without a "comments" array leaves it empty
        // rather than holding the previous results.
        comments = new ArrayList<>();

        UiLogger.debug(TAG, dataObj.toString());

        JSONArray arrayElt;
        JSONObject commentObj;
        CommentInfo commentInfo;

        arrayElt = dataObj.optJSONArray("comments");
        if (null == arrayElt) {
            return;
        }

        for (int i = 0; i < arrayElt.length(); i++) {
            commentObj = arrayElt.optJSONObject(i);
            // Entries are parsed with BusiTool.parseComment(obj, false), and isHot is then set to
            // true on every one.
            commentInfo = BusiTool.parseComment(commentObj, false);
            commentInfo.isHot = true;
            comments.add(commentInfo);
        }
    }

    @Override
    protected void onCacheLoaded() {
        if (ackOk && dataOk) {
            if (null != comments) {
                // Each comment's resState is stored under resource type 2 and the comment's id.
                for (CommentInfo cinfo : comments) {
                    // 2: comment resource type
                    resStateMgr.updateInt(2, cinfo.id, cinfo.resState);
                }
            }
        }
    }

    @Override
    protected void preparePageQuery(PageCacheData pageData) {
        try {
            // A non-numeric resId such as "abc" throws NumberFormatException, which is only
            // printed. subType then keeps its old value, while resId below is still set.
            pageData.subType = Integer.parseInt(resId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        pageData.resId = resId;
    }
}
