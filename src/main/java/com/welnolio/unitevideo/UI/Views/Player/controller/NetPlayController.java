package com.welnolio.unitevideo.UI.Views.Player.controller;

import android.content.Context;
import android.view.View;

import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.util.VideoStatsJson;

/**
 * Player for a DownloadTask. Its VideoPlayBean is built from the task fields, and statistics are
 * keyed by fid and vtype.
 */
public class NetPlayController extends SwitchScreenController {

	private DownloadTask netData;

	public NetPlayController(Context context) {
		super(context);
		setMobileNetAllowed(true);
	}
	
	/**
	 * A null task still resets every button state. The index title is shown only when category
	 * is 2 and is otherwise left as it was.
	 */
	public void setPlayData(DownloadTask videoData) {
		this.netData = videoData;
		if(netData != null){
			titleText.setText(netData.name);
			if (netData.category == 2) {
				titleIndexText.setVisibility(View.VISIBLE);
				titleIndexText.setText(String.format(context.getString(R.string.yf_video_control_format_title_idx),netData.idx));
			} 
		}
		
		setNextButtonState(NEXT_BTN_HIDE);
		setSelectState(SELECT_HIDE);
		setCastState(CAST_HIDE);
		setLocalDefState(LOCAL_DEF_HIDE);
		setResolutionState(RESOLUTION_HIDE);
		setMoreSetState(MORE_SET_SHOW_FULL);
		if(netData != null){
			// The reported value is 101 for vtype 5, category for vtype 3, and 0 for any
			// other vtype.
			if (netData.vtype == 5) {
				statisticsManager.setCategory(VideoStatsJson.makeKey(netData.fid, netData.vtype), Integer.valueOf(101));
			} else if (netData.vtype == 3){
				statisticsManager.setCategory(VideoStatsJson.makeKey(netData.fid, netData.vtype), Integer.valueOf(netData.category));
			} else {
				statisticsManager.setCategory(VideoStatsJson.makeKey(netData.fid, netData.vtype), Integer.valueOf(0));
			}
		}
	}
	
	@Override
	public void release() {
		super.release();
		if(netData != null){
			// Must use the same key as report in setPlayData, or the entry is not
			// finished.
			statisticsManager.stop(VideoStatsJson.makeKey(netData.fid, netData.vtype));
		}
	}
	
	@Override
	protected VideoPlayBean getLocalBean(int idx, int definition, int duration) {
		return null;
	}

	@Override
	public VideoPlayBean getCacheBean(int idx, int duration) {
		return null;
	}
	
	@Override
	public VideoPlayBean getCurrentVideo() {
		VideoPlayBean playBean = null;
		if(netData == null){
			return playBean;
		} else {
			playBean = new VideoPlayBean();
			playBean.idx = netData.idx;
			playBean.path = netData.url;
			playBean.vid = netData.vid;
			playBean.definition = netData.resolution;
			playBean.title = netData.name;
			playBean.filmLength = (int) netData.duration;
			playBean.staticsKey = VideoStatsJson.makeKey(netData.fid, netData.vtype);
			playBean.localPlayType = VideoPlayBean.PLAY_TYPE_LOCAL;
			// The rate is watchTime / (duration * 10), or 0 when duration is 0. With
			// duration 5, a watchTime of 5000 gives 100 and playBean.duration 0, while 4000 gives 80
			// and playBean.duration 4000.
			float rate = netData.duration == 0 ? 0 : ((float)netData.watchTime/(netData.duration * 10)); 
			if (rate > 99){
				playBean.duration = 0;
			} else {
				playBean.duration = (int)netData.watchTime;
			}
		}
		
		return playBean;
	}

	
}
