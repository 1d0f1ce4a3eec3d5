/*
 * Loads one page of the user's comment replies. startBusi reads the paging cursor "pre_id" and the
 * page size, and onPrepare passes them to handlerMgr.getUserCommentList. parseData builds
 * CommentInfo objects, each with its user and attached resource, and sets endFlag from
 * "list_ended". onComplete sends endFlag and the list on success.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApi;

import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetCommentReplyList extends BusinessNetBase {
	private static final String TAG = "BusiGetCommentReplyList";
	
	private String preId;
	private boolean listEnded;
	private int pageSize = 0;
	private int endFlag;
	private List<CommentInfo> comments = null;

	@Override
	public boolean startBusi(JSONObject requestData) {
		super.startBusi(requestData);		
		preId = requestData.optString("pre_id");
		pageSize = requestData.optInt("page_size");
		
		return true;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.getUserCommentList(getBusiId(), preId, pageSize);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (resultOk) {
				eventMgr.sendEvent(
						716,
						EventParams.setEventParams(getBusiId(), endFlag, 0, comments));
			} else {
				eventMgr.sendEvent(
						717,
						EventParams.setEventParams(getBusiId(), 514));
			}
		} else {
			eventMgr.sendEvent(
					717,
					EventParams.setEventParams(getBusiId(), errorId));	
		}
	}

	@Override
	protected void parseData(JSONObject data) throws JSONException {
		JSONArray arrComments = data.getJSONArray("comments");
		// A missing "list_ended" reads as false, so endFlag becomes 0.
		listEnded = data.optBoolean("list_ended");
		endFlag = (listEnded) ? 1 : 0;
		int pre_tlid = data.optInt("pre_tlid");
		comments = new ArrayList<CommentInfo>();
		for (int i = 0; i < arrComments.length(); ++i) {
			JSONObject replyJson = arrComments.getJSONObject(i); 
			JSONObject comment = replyJson.optJSONObject("res_info");
			int create_time = replyJson.optInt("create_time");
			// The loop stops at the first entry without "res_info". Later entries are dropped, and
			// if that entry was the last one, the pre_tlid substitution below never runs.
			if (comment == null) {
				break;
			}
			String tlid = replyJson.optString("tlid");
			int type = replyJson.optInt("type");
			CommentInfo commentInfo = BusiTool.parseComment(comment, false);
			if (type != 11) { // 类型不是11时，资源类型取评论自身的类型
				commentInfo.resType = commentInfo.type;
			}
			commentInfo.tlid = tlid;
			if (i == arrComments.length() - 1) { // 列表中最后一个item用pre_tlid作为tlid，为下一页加载提供pre_tlid参数
				// For example, with 3 comments and "pre_tlid": 42, the third item's tlid becomes
				// "42". If "pre_tlid" is absent, optInt gives 0 and the tlid becomes "0".
				commentInfo.tlid = pre_tlid + "";
			}
			// A createTime of 0 from the comment body is replaced by the outer entry's
			// "create_time".
			if (commentInfo.createTime == 0) {
				commentInfo.createTime = create_time;
			}
			JSONObject jsUserInfo = replyJson.optJSONObject("user_info");
			commentInfo.user = BusiTool.parseUserInfo(jsUserInfo);
			// The attached resource is read from a "res_info" nested inside the comment's own
			// "res_info". It is parsed according to the resType decided above.
			JSONObject resInfo = comment.optJSONObject("res_info");
			commentInfo.resource = BusiTool.parseTypeData(resInfo, commentInfo.resType);
			comments.add(commentInfo);
		}
	}
}
