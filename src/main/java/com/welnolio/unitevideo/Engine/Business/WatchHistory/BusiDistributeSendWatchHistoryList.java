/*
 * Saves one or more play records to the local history store and, for send types 1 to 4, starts a
 * separate busi of type 725 to carry them to the server. startBusi builds the record list from a
 * "play_recent_info" array, or from the single record described by the input's own fields. It also
 * moves the start stage onto the DB thread. onRefresh writes every record with update flag 0.
 * Depending on "play_recent_send_type", it then builds the follow-up packet and starts it under a
 * fresh busi id.
 */
package com.welnolio.unitevideo.Engine.Business.WatchHistory;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyApi;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.core.EngineManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送多个观看历史记录
 */
public class BusiDistributeSendWatchHistoryList extends BusinessBase {
	/**
	 * Filled only by startBusi. The records are written locally and sent in this same order.
	 */
	private List<PlayRecentlyInfo> historyList = new ArrayList<>();
	
	private PlayRecentlyApi playRecentlyMgr;
	private int sendType;
	/**
	 * Holds the busi id given to the follow-up request, and stays -1 until sendHistoryList runs.
	 */
	private int requestId = -1;
	private LoginService loginInfo;
	
	@Override
	public boolean startBusi(JSONObject data) {
		super.startBusi(data);
		try {
			JSONArray arrResIds = data.optJSONArray("play_recent_info");
			
			if (arrResIds != null) {
				for (int i = 0; i < arrResIds.length(); i++) {
					historyList.add(BusiTool.parseLocalPlayRecent(arrResIds.optJSONObject(i)));
				}
			} else { // 没有播放历史列表时，data 本身带的是单个播放记录的值
				// In the single-record form, the top-level keys such as "pos", "fileId" and "idx"
				// are copied onto the parsed record. Absent ones become 0 or an empty string.
				PlayRecentlyInfo info = BusiTool.parseLocalPlayRecent(data);
				info.setNum(data.optInt("idx"));
				String fileId = data.optString("fileId");
				String cover_url = data.optString("cover_url");
				int film_length = data.optInt("film_length");
				int part_footer = data.optInt("part_footer");
				int episodes = data.optInt("episodes");
				int episodes_ok = data.optInt("episodes_ok");
				int view_pos = data.optInt("pos");
				int category = data.optInt("category");
				info.setHash(fileId);
				info.setCoverUrl(cover_url);
				info.setEpisodes(episodes);
				info.setEpisodesOk(episodes_ok);
				info.setViewPos(view_pos);
				// The view time is stored in whole seconds, so 12500 ms becomes 12.
				info.setViewTime(System.currentTimeMillis() / 1000);
				info.setFilmLength(film_length);
				info.setCategory(category);
				info.setPartFooter(part_footer);
				historyList.add(info);
			}

			sendType = data.optInt("play_recent_send_type");
			playRecentlyMgr = (PlayRecentlyApi) FilmtalentApplication.queryPlugin(ManagerTags.PLAY_RECENTLY_MGR_TAG);
			setStartThreadId(EngineManager.THREAD_DB);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		// 本地保存一份(未提交至服务器)
		saveLocalHistory(0);
		// Types 1 to 4 all send the whole list. Any other value, including 0 when the key is
		// absent, leaves the records stored only locally.
		switch (sendType) {
		case 1:
		case 2:
		case 3:
		case 4:
			sendHistoryList(historyList);
			break;
		default:
			break;
		}
	}
	
	private void saveLocalHistory(int isSuccessSend) {
		for (PlayRecentlyInfo info : historyList) {
			// The argument becomes each record's update flag before the insert, and onRefresh
			// passes only 0.
			info.setIsUpdate(isSuccessSend);
			playRecentlyMgr.insertPlayRecently(info);
		}
	}

	/**
	 * description: 发送多条历史
	 */
	private void sendHistoryList(List<PlayRecentlyInfo> lists) {
		try {
			requestId = engineMgr.nextBusiId();
			// The records go into jsStart[1], while jsStart[0] is the packet that gets serialized
			// and started.
			JSONObject[] jsStart = BusiProtocol.newBusiPacket(requestId, 725);
			JSONArray ids = new JSONArray();
			for (PlayRecentlyInfo info : lists) {
				ids.put(BusiTool.toJson(info));
			}
			// 多条历史
			jsStart[1].put("play_recent_info", ids);
			
			engineMgr.startBusi(jsStart[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
