/*
 * Loads one page of the current user's likes: startBusi reads page and pre_id, onPrepare passes
 * them to handlerMgr.getSelfLikeList, parseData hands the whole reply to BusiTool.parseLikeLists,
 * onComplete emits the resulting LikeList, and onRefresh writes each item's status into
 * resStateMgr.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiLike;

import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Data.resstate.LikeList;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页获取喜欢列表的Busi
 */
public class BusiLikeList extends BusinessNetBase {
	private int page;// 页码
	/**
	 * Both values are read with getInt, so each must be present and convertible to int; otherwise
	 * startBusi returns false.
	 */
	private int preId;// 上一次获取到的最后一条id

	private LikeList likeList;

	@Override
	public boolean startBusi(JSONObject iparams) {
		super.startBusi(iparams);
		try {
			page = iparams.getInt("page");
			preId = iparams.getInt("pre_id");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected void parseData(JSONObject data) throws JSONException {
		likeList = BusiTool.parseLikeLists(data);
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.getSelfLikeList(getBusiId(), page, preId);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (resultOk) {
				// Success sends 208 with the LikeList in the last slot; failures send 209 with 0
				// there, using 514 when acked and errorId when not.
				eventMgr.sendEvent(
						208,
						EventParams.setEventParams(getBusiId(), 0, 0, likeList));
			} else {
				eventMgr.sendEvent(
						209,
						EventParams.setEventParams(getBusiId(),
								514, 0, 0));
			}
		} else {
			eventMgr.sendEvent(
					209,
					EventParams.setEventParams(getBusiId(), errorId, 0, 0));
		}
	}

	/**
	 * Each item on the page overwrites its status in resStateMgr. Both the list and its items are
	 * checked for null first.
	 */
	@Override
	public void onRefresh() {
		super.onRefresh();
		if(ackOk && resultOk  && likeList != null) {
			List<LikeItem> items = likeList.getItems();
			if (items != null) {
				for (LikeItem item : items) {
					// 更新内存数据
					resStateMgr.putBoolean(item.type, item.resId , item.status ); 
				}
			}
		}
	}

}
