/*
 * Deletes watch-history entries locally and, for entries that carry a server view id, on the
 * server as well. startBusi parses "ids" into records, deletes each one from the local store at
 * once and collects the positive view ids. onPrepare sends the server delete only when such ids
 * exist, and it reports 1418 right away for the local part. onComplete reports the server outcome.
 * onRefresh then removes the server-synced local rows by view id. The handlers also move later
 * stages onto the engine's DB, cleanup and ack threads.
 */
package com.welnolio.unitevideo.Engine.Business.WatchHistory;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyApi;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: BusiDelWatchHistory 
 * @Description: 删除观看历史业务类
  */
public class BusiDelWatchHistory extends BusinessNetBase {

	/**
	 * Every parsed record is kept here. The list drives the local delete and decides whether a
	 * local success can still be reported after a server failure.
	 */
	private List<PlayRecentlyInfo> historyRecords = new ArrayList<>();
	/**
	 * Only ids above 0 are collected, so records whose view id is 0 or below are deleted only
	 * locally.
	 */
	private List<Integer> viewIds = new ArrayList<Integer>();
	private PlayRecentlyApi playRecentlyMgr;

	@Override
	public boolean startBusi(JSONObject data) {
		super.startBusi(data);
		boolean bRet = true;
		setCheckData(false);
		try {
			// A missing "ids" array is only printed, so startBusi still returns true with nothing
			// to delete.
			JSONArray arrResIds = data.getJSONArray("ids");
			historyRecords.clear();
			for (int i = 0; i < arrResIds.length(); i++) {
				PlayRecentlyInfo info = BusiTool.parseLocalPlayRecent(arrResIds.optJSONObject(i));
				int id = info.getViewId();
				historyRecords.add(info);
				if (id > 0)
					viewIds.add(id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		playRecentlyMgr = (PlayRecentlyApi) FilmtalentApplication.queryPlugin(ManagerTags.PLAY_RECENTLY_MGR_TAG);
		if (historyRecords.size() > 0) {
            /*
             * 一、说明一共有两种情况
             * 1、本地一条数据都没有上传，直接删除本地数据就行了
             * 2、本地有数据已经上传过，那么需要在服务器上删除数据
             *
             * */
			//1、直接在本地删除
			Log.e("WatchHistory", "删除本地历史（未上传过的）");
			// Local rows are removed by resource id and type before any request is sent.
			for (PlayRecentlyInfo info : historyRecords) {
				playRecentlyMgr.delPlayRecentlyByResIdForUser(info.getResId(), info.getType());
			}
		}

		return bRet;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		// For example, records with view ids 5, 0 and 8 send a server delete for [5, 8]. 1418 also
		// goes out at once, because three records were removed locally.
		if (viewIds.size() > 0)
			handlerMgr.deleteWatchHistory(getBusiId(), viewIds);
		if (historyRecords.size() > 0)
			eventMgr.sendEvent(1418,
					EventParams.setEventParams(getBusiId(), 0, 0, Boolean.valueOf(true)));
	}

	@Override
	public void handleAck(String strData) {
		super.handleAck(strData);
		// After the base handling, the ack stage is moved onto the DB thread.
		setAckThreadId(EngineManager.THREAD_DB);
	}

	@Override
	protected void parseData(JSONObject data) throws JSONException {

	}

	@Override
	public void onComplete() {
		super.onComplete();
		// After the base completion, the stop stage is moved onto the cleanup thread.
		setStopThreadId(EngineManager.THREAD_CLEANUP);
		if (ackOk) {
			if (resultOk) {// 服务器返回成功并且请求的数据有响应
				eventMgr.sendEvent(1418,
						EventParams.setEventParams(getBusiId(), 0, 0, Boolean.valueOf(true)));
			} else {
				// Records already removed locally still count as a success payload: 1419 carries
				// true rather than an error code. errorId goes out only when there were no
				// records.
				if (historyRecords.size() > 0) {
					eventMgr.sendEvent(1419,
							EventParams.setEventParams(getBusiId(), 0, 0, Boolean.valueOf(true)));
				} else {
					eventMgr.sendEvent(1419,
							EventParams.setEventParams(getBusiId(), errorId));
				}
			}
		} else {
			if (historyRecords.size() > 0) {
				eventMgr.sendEvent(1419,
						EventParams.setEventParams(getBusiId(), 0, 0, Boolean.valueOf(true)));
			} else {
				eventMgr.sendEvent(1419,
						EventParams.setEventParams(getBusiId(), errorId));
			}


		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// The finish stage is moved onto the ack thread.
		setFinishThreadId(EngineManager.THREAD_ACK);
		if (ackOk) {
			if (resultOk) {
				//这里服务器返回删除成功，需要删除服务器记录在本地的数据
				playRecentlyMgr.delPlayRecentlyByViewId(viewIds);
			}
		}
	}
}
