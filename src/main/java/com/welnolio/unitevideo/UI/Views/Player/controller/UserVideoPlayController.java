/*
 * Supplies the player with what to play for one user-published video bundle and drives its finish
 * page. For a requested local index, a bean is built first from a finished cache download, then
 * from the bundle's published files by definition, first in the configured order and then in a
 * fixed fallback order. The constructor wires the finish page's back, share, replay and select
 * actions, and the page's countdown and layout follow this controller's show, hide and screen-mode
 * calls. Play statistics are keyed by the bundle id with type 5, registered in setUserVideoInfo
 * and stopped in release.
 */
package com.welnolio.unitevideo.UI.Views.Player.controller;

import android.content.Context;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.PrefKeys;
import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.Data.NetTask.TaskManager;
import com.welnolio.unitevideo.Data.Video.PublishFile;
import com.welnolio.unitevideo.Data.Video.PublishFileDetail;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.UI.Views.Player.FinishPage.FinishPageCallback;
import com.welnolio.unitevideo.UI.Views.Player.FinishPage.UserVideoDetailsFinishPageView;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.util.VideoStatsJson;

import java.util.Iterator;
import java.util.List;

/**
 * 用户video播放页面
 * 
 */
public class UserVideoPlayController extends SwitchScreenController {
	private PublishBundle userVideoInfo; //视频详情
	private UserVideoDetailsFinishPageView finishPageView;
	/**
	 * Lookups of cached download tasks go through this plugin, fetched once per instance.
	 */
	private TaskManager cacheTaskManager4 = (TaskManager) FilmtalentApplication.queryPlugin("CACHETASKMGR");
	/**
	 * Set by the host; share clicks are forwarded to it after leaving full screen.
	 */
	private FinishPageCallback finishCallback; // 结束页回调

	public UserVideoPlayController(Context context) {
		super(context);
		finishPageView = new UserVideoDetailsFinishPageView(context);
		finishPageView.setClickBackCallback(new UserVideoDetailsFinishPageView.ClickBackCallback() {

			@Override
			public void onBackClick() {
				// Back on the finish page only leaves full screen.
				exitFullScreen();
			}

		});
		finishPageView.setFinishPageCallbak(new FinishPageCallback() {
			@Override
			public void onShareClick() {
				exitFullScreen();
				if(finishCallback != null) {
					finishCallback.onShareClick();
				}
			}

			// Reports a replay under the current video's stats key, then restarts the current
			// local index.
			@Override
			public void onReplyClick() {
				if (videoPlayer != null) {
					 VideoPlayBean videoPlayBean = videoPlayer.getCurrentVideo();
					 if(null != videoPlayBean){
						 statisticsManager.reportReplay(videoPlayBean.staticsKey, "");
					 }
				 }
				playByLocalIndex(getCurrentLocalIndex());
			}
		});
		finishPageView.setUserVideoPageCallBack(new UserVideoDetailsFinishPageView.UserVideoPageCallback() {

			@Override
			public void onUserVideoSelected() {
				// Hiding the finish page also resets its countdown. The controller is then
				// released, which reports the stats key again.
				hidePlayFinishView();
				release();
			}
		});
		// Resolution starts fully shown, and getCurrentVideo switches it once a bean is found.
		setResolutionState(RESOLUTION_SHOW_FULL);
		setPlayFinishView(finishPageView); // 设置结束页
	}

	/**
	 * Always resolves local index 0 from position 0 through getCacheBean, and returns null while
	 * no bundle is set. Besides returning the bean, it updates the shown video info, the
	 * definition and resolution states, and the finish page title.
	 */
	@Override
	public VideoPlayBean getCurrentVideo() {
		VideoPlayBean playBean = null;
		if(userVideoInfo == null) {
			playBean = null;
		} else {
			playBean = getCacheBean(0, 0);
			if (playBean != null) {
				VideoPlayBean palyInfo = playBean;
				showVideoInfo(palyInfo);
				// A cached bean shows local definitions and hides resolution; a streamed bean does
				// the reverse.
				if (palyInfo.localPlayType == VideoPlayBean.PLAY_TYPE_LOCAL) {
					setLocalDefState(LOCAL_DEF_SHOW_FULL);
					setResolutionState(RESOLUTION_HIDE);
				} else {
					setLocalDefState(LOCAL_DEF_HIDE);
					setResolutionState(RESOLUTION_SHOW_FULL);
				}
				finishPageView.setTitle(palyInfo.title);
			} else {
				finishPageView.setTitle("");
			}
		}
		return playBean;
	}

	/**
	 * release reports the stats key registered here with type 5. Set the info before release, or no
	 * report is sent.
	 */
	public void setUserVideoInfo(PublishBundle userVideoInfo) {
		this.userVideoInfo = userVideoInfo;
		if (this.userVideoInfo != null) {
			// A null bundle leaves both the title text and the stats category unchanged.
			titleText.setText(this.userVideoInfo.title);
		}
		if(this.userVideoInfo != null) {
			super.statisticsManager.setCategory(VideoStatsJson.makeKey(this.userVideoInfo.id, 5), 5);
		}
	}

	@Override
	public void release() {
		super.release();
		if(null != userVideoInfo){
			super.statisticsManager.stop(VideoStatsJson.makeKey(userVideoInfo.id, 5));
		}
	}

	public void pauseFinishPageCountdown() {
		finishPageView.pauseCountdown();
	}

	public void resumeFinishPageCountdown() {
		finishPageView.resumeCountdown();
	}

	/**
	 * Picks the first detail of the matching published file whose resolution_type shares a bit
	 * with localDef; localDef 2 matches resolution_type 6 (6 & 2 = 2) but not 5. The start
	 * position goes into the bean's duration field, and null comes back when no file or detail
	 * matches.
	 */
	@Override
	protected VideoPlayBean getLocalBean(int localIndex, int localDef, int startMs) {
		VideoPlayBean playBean = null;
		PublishFile pValue = findPublishFile(localIndex, userVideoInfo);
		if(pValue != null && !pValue.publish_file_details.isEmpty()) {
			Iterator<PublishFileDetail> it = pValue.publish_file_details.iterator();
			while(it.hasNext()) {
				PublishFileDetail svrInfo = it.next();
				if((svrInfo.resolution_type & localDef) != 0) {
					playBean = new VideoPlayBean();
					playBean.title = userVideoInfo.title;
					playBean.path = svrInfo.url;
					playBean.idx = localIndex;
					playBean.definition = svrInfo.resolution_type;
					playBean.definition_all = pValue.resolution;
					playBean.isSavePlayHistiory = true;
					playBean.vid = pValue.vid;
					playBean.fileid = svrInfo.fileid;
					playBean.filmLength = pValue.duration;
					playBean.customtype = 5;
					playBean.customId = "" + userVideoInfo.id;
					playBean.staticsKey = VideoStatsJson.makeKey(userVideoInfo.id, 5);
					playBean.duration = startMs;
					playBean.fileSize = svrInfo.filesize;
					break;
				}
			}
		}
		return playBean;
	}

	/**
	 * Only the first published file with the requested local index is checked against the cache,
	 * and its download task must be in state 4 to give a cached bean. Such a bean takes its start
	 * from the task's watchTime and its stats key from the task's fid and vtype, not from startMs
	 * or the bundle id.
	 */
	@Override
	protected VideoPlayBean getCacheBean(int localIndex, int startMs) {
		VideoPlayBean playBean = null;
		if(userVideoInfo != null && userVideoInfo.publishFiles != null) {
			Iterator<PublishFile> itc = userVideoInfo.publishFiles.iterator();
			PublishFile cacheInfo = null;
			while(itc.hasNext()) {
				cacheInfo = itc.next();
				if(cacheInfo != null && cacheInfo.local_idx == localIndex) {
					String taskId = cacheTaskManager4.getFilmTaskID(cacheInfo.vid);
					DownloadTask mgrInfo = cacheTaskManager4.getCacheInfo(taskId);
					if (mgrInfo != null && mgrInfo.state == 4) {
						playBean = new VideoPlayBean();
						playBean.local_index = localIndex;
						playBean.idx = mgrInfo.idx;
						playBean.path = mgrInfo.url;
						playBean.vid = mgrInfo.vid;
						playBean.definition = mgrInfo.resolution;
						playBean.title = mgrInfo.name;
						playBean.duration = (int)mgrInfo.watchTime;
						playBean.filmLength = (int)mgrInfo.duration;
						playBean.customtype = 5;
						playBean.customId = "" + userVideoInfo.id;
						playBean.staticsKey = VideoStatsJson.makeKey(mgrInfo.fid, mgrInfo.vtype);
						// localPlayType PLAY_TYPE_LOCAL marks a cached bean. getCurrentVideo switches the
						// definition state on it.
						playBean.localPlayType = VideoPlayBean.PLAY_TYPE_LOCAL;
						playBean.fileSize = mgrInfo.fileSize;
						return playBean;
					}
					break;
				}
			}

			// With "definition_open" set, each definition name's stored mask is tried in array
			// order, zeros are skipped, and the first one that yields a bean wins.
			if(configManager.getBoolean("definition_open", false)) {
				for(int i = 0; i < PrefKeys.definitionNames.length; i++) {
					int localDef = configManager.getInt(PrefKeys.definitionNames[i], 0);
					if(localDef != 0) {
						playBean = getLocalBean(localIndex, localDef, startMs);
						if(playBean != null) {
							return playBean;
						}
					}
				}
			}
			// fall back through the definitions in order
			playBean = getLocalBean(localIndex, 2, startMs);
			// The fixed masks are tried as 2, 4, 8 and then 1, and null comes back if none
			// matches.
			if(playBean == null){
				playBean = getLocalBean(localIndex, 4, startMs);
				if(playBean == null) {
					playBean = getLocalBean(localIndex, 8, startMs);
					if (playBean == null) {
						playBean = getLocalBean(localIndex, 1, startMs);
						if (playBean == null) {
							return null;
						}
					}
				}
			}
		}
		return playBean;
	}

	/**
	 * Returns the first file whose local index matches, and null for a null bundle or an empty or
	 * null file list.
	 */
	private PublishFile findPublishFile(int localIndex, PublishBundle bValue) {
		if (bValue != null && (bValue.publishFiles != null && !bValue.publishFiles.isEmpty())) {
			Iterator<PublishFile> it = bValue.publishFiles.iterator();
			while(it.hasNext()) {
				PublishFile pFile = it.next();
				if (pFile.local_idx == localIndex) {
					return pFile;
				}
			}
		}
		return null;
	}

	/**
	 * Controller create and destroy map to the finish page's resume and pause.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		finishPageView.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		finishPageView.onPause();
	}

	@Override
	protected boolean showPlayFinishView(int playFinishLocalIndex) {
		boolean isShow = false;
		// The finish page is never shown for indexes before the last serial index.
		if (playFinishLocalIndex < getLastSerialIndex()) {
			return isShow;
		}
		// onShow runs before the base class decides, and the countdown starts only if the page was
		// actually shown.
		finishPageView.onShow();
		isShow = super.showPlayFinishView(playFinishLocalIndex);
		if(isShow) {
			finishPageView.startCountdown();
		}
		return isShow;
	}

	/**
	 * The base hide runs first, then the page's own visibility update, countdown reset and hide
	 * hook, in that order.
	 */
	@Override
	protected void hidePlayFinishView() {
		super.hidePlayFinishView();
		finishPageView.updateVisibility();
		finishPageView.resetCountdown();
		finishPageView.onHide();
	}

	/**
	 * Delegates to the finish page's own next-video action.
	 */
	public void playNextFromFinishPage() {
		finishPageView.playNextVideo();
	}

	/**
	 * Layout switches also move the finish page between its full-screen and normal UI.
	 */
	@Override
	public void setFullScreenLayout() {
		super.setFullScreenLayout();
		finishPageView.showFullScreenUi();
	}

	@Override
	public void setSmallScreenLayout() {
		super.setSmallScreenLayout();
		finishPageView.showNormalUi();
	}

	/**
	 * 结束页回调
	 * @param finishCallback  回调接口
	 */
	public void setFinishCallback(FinishPageCallback finishCallback) {
		this.finishCallback = finishCallback;
	}

	public void setCommentList(List<CommentInfo> mComments){
		finishPageView.setCommentList(mComments);
	}

	/**
	 * The comment and related-video lists go straight to the finish page.
	 */
	public void setRelatedVideoList(List<PublishBundle> mRelatedVideos){
		finishPageView.setRelatedVideo(mRelatedVideos);
	}
}
