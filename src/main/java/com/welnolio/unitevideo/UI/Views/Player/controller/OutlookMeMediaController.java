/*
 * Plays a user's published video muted and shows buffering, error and replay overlays over it.
 * setVideoInfo stores the bundle and opens a statistics category; getCurrentVideo then picks a
 * play bean through selectPlayBean and buildPlayBean. The pick prefers the resolution of a fully
 * cached download and otherwise tries definitions 8, 4, 2 and 1 in that order. Tapping replay or
 * retry does not restart playback; it opens the WeMedia activity for the video's id instead.
 * setVideoInfo must come before getCurrentVideo or a click, and setVideoPlayer must come before
 * onVideoPrepared, because those paths use videoInfo and mPlayer without a null check.
 */
package com.welnolio.unitevideo.UI.Views.Player.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.Data.NetTask.TaskManager;
import com.welnolio.unitevideo.Data.Video.PublishFile;
import com.welnolio.unitevideo.Data.Video.PublishFileDetail;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Player.BufferData;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerApi;
import com.welnolio.unitevideo.config.ConfigManager;
import com.welnolio.unitevideo.util.VideoStatsJson;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.network.NetworkUtils;

/**
 * 静音播放用户发布视频的控制器，点击重播或重试时跳转到自媒体页面
 */
public class OutlookMeMediaController extends BasePlayViewController implements View.OnClickListener {
    private static final String TAG = "OutlookMeMediaController";
    private VideoPlayerApi mPlayer;
    private View mView;
    private Context context;

    /**
     * Start position in the player's units. onVideoPrepared seeks to it, setInitPos sets it, and
     * onPause resets it to 0, so a resumed video starts from the beginning unless setInitPos is
     * called again.
     */
    private int mCurrentPosition = 0;

    private TextView mErrTextView;
    private View mBufferView;
    private TextView mDownloadSpeedTextView;

    private View mPlayErrorAreaLayout; // 播放失败区域布局

    private View mReplayLayout; //重播布局

    /**
     * Source of every play bean and of the id used for the statistics key and the WeMedia intent.
     */
    private PublishBundle videoInfo;

    /**
     * Looked up once by plugin name. selectPlayBean uses it to map a vid to a download task and
     * read that task's state and resolution.
     */
    private TaskManager cacheTaskManager3;
    private ConfigManager configManager;

    public OutlookMeMediaController(Context context) {
        super(context);
        this.context = context;
        configManager = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
        cacheTaskManager3 = (TaskManager) FilmtalentApplication.queryPlugin("CACHETASKMGR");
    }

    @Override
    public View createView(ViewGroup superView) {
        // Inflates only once. Later calls return the same view and ignore superView, so the
        // overlay fields stay bound to a single view tree.
        if (mView == null) {
            LayoutInflater factory = LayoutInflater.from(context);
            mView = factory.inflate(R.layout.yf_sub_controlview_outlook_memedia, null);

            findViews(mView);
        }
        return mView;
    }

    private void findViews(View view) {
        mBufferView = view.findViewById(R.id.yf_tv_ic_buffer);

        mReplayLayout = view.findViewById(R.id.ll_reply_play);
        mPlayErrorAreaLayout = view.findViewById(R.id.ll_net_error);
        mErrTextView = (TextView) view.findViewById(R.id.tv_net_error);

        mBufferView = view.findViewById(R.id.ll_buffer_indicator_area);
        mDownloadSpeedTextView = (TextView) view.findViewById(R.id.tv_download_speed);
        // Both the whole error area and its retry text get this listener, but onClick only acts on
        // the retry id and the replay id. A tap elsewhere in the error area does nothing.
        mReplayLayout.setOnClickListener(this);
        mPlayErrorAreaLayout.setOnClickListener(this);

        view.findViewById(R.id.tv_play_net_err_retry).setOnClickListener(this);
    }

    @Override
    public boolean isControlViewShowing() {
        return false;
    }

    @Override
    public void showControlView(boolean anim) {
    }

    @Override
    public void hideControlView(boolean anim) {
    }

    @Override
    public void onTask(int msg) {
    }

    @Override
    public void onError(VideoPlayBean currentPlayVideo, int what, int extra) {
        // Buffering is hidden and scheduled tasks 1 and 3 are cancelled before the error text is
        // shown.
        mBufferView.setVisibility(View.GONE);
        cancelMessage(1);
        cancelMessage(3);

        // The text is set only when the error area is not already showing, so a second error keeps
        // the first message until the area is hidden by retry or onPause.
        if (mPlayErrorAreaLayout.getVisibility() != View.VISIBLE) {
            mPlayErrorAreaLayout.setVisibility(View.VISIBLE);
            // Codes 3 and 1 check connectivity first and show the network message when offline.
            // Online, code 3 shows the time-out text and code 1 shows the player-error text.
            if (what == 3) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    mErrTextView.setText(context.getString(R.string.yf_common_player_net_error));
                } else {
                    mErrTextView.setText(context.getString(R.string.yf_common_err_time_out));
                }
            } else if (what == 1) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    mErrTextView.setText(context.getString(R.string.yf_common_player_net_error));
                } else {
                    mErrTextView.setText(context.getString(R.string.yf_common_player_error));
                }
            } else if (what == 4) {
                // For code 4 the extra value is put into the message, e.g. what 4 and extra -10
                // give the format string filled with -10.
                mErrTextView.setText(String.format(context.getString(R.string.yf_common_player_error_net_lib),
                        Integer.valueOf(extra)));
            } else {
                mErrTextView.setText(context.getString(R.string.yf_common_err_other));
            }
        }
    }

    @Override
    public void onVideoPrepared(VideoPlayBean currentPlayVideo) {
        // Runs on each prepare, so the initial position from setInitPos, or 0, takes effect here.
        mPlayer.seekTo(mCurrentPosition);
    }

    @Override
    public void onVideoStarted(VideoPlayBean currentPlayVideo) {

    }

    @Override
    public void onVideoPaused(VideoPlayBean currentPlayVideo) {

    }

    @Override
    public void onVideoStopped(VideoPlayBean currentPlayVideo) {

    }

    @Override
    public void onVideoCompleted(VideoPlayBean currentPlayVideo) {
        if (mReplayLayout.getVisibility() != View.VISIBLE) {
            mReplayLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBufferStart(VideoPlayBean currentPlayVideo, int type) {
        mBufferView.setVisibility(View.VISIBLE);

        if (mPlayer != null) {
            // A speed of zero or less hides the label with INVISIBLE, which keeps its layout
            // space, so the indicator does not shift when the speed appears.
            if (getSpeed() <= 0) {
                mDownloadSpeedTextView.setVisibility(View.INVISIBLE);
            } else {
                mDownloadSpeedTextView.setVisibility(View.VISIBLE);
                mDownloadSpeedTextView.setText(StringUtils.formatSpeed(getSpeed()));
            }

        }
    }

    @Override
    public void onBufferChanged(VideoPlayBean currentPlayVideo, BufferData tempBufferData) {
        // Non-null buffer data keeps the indicator visible and refreshes the speed even when it is
        // zero. Null data hides the indicator.
        if (tempBufferData != null) {
            mBufferView.setVisibility(View.VISIBLE);
            if (mPlayer != null) {
                mDownloadSpeedTextView.setVisibility(View.VISIBLE);
                mDownloadSpeedTextView.setText(StringUtils.formatSpeed(getSpeed()));
            }
        } else {
            mBufferView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBufferEnd(VideoPlayBean currentPlayVideo, int type) {
        mBufferView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_reply_play:
                mReplayLayout.setVisibility(View.GONE);

                // Both buttons hide their overlay and open the same WeMedia action with the video
                // id as "wid", routed through Router so it can intercept the launch.
                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activity.WeMedia");
                intent.putExtra("wid", videoInfo.id);
                Router.getInstance().startIntercepted(context, intent);
                break;
            case R.id.tv_play_net_err_retry:
                mPlayErrorAreaLayout.setVisibility(View.GONE);

                Intent intent2 = new Intent("com.welnolio.unitevideo.UI.Activity.WeMedia");
                intent2.putExtra("wid", videoInfo.id);
                Router.getInstance().startIntercepted(context, intent2);
                break;
        }
    }

    /**
     * Takes effect only at the next onVideoPrepared.
     */
    public void setInitPos(int pos) {
        mCurrentPosition = pos;
    }

    @Override
    public void setVideoPlayer(VideoPlayerApi player) {
        super.setVideoPlayer(player);
        mPlayer = player;
    }

    @Override
    public void onPause() {
        super.onPause();
        BufferData tempBufferData = null;
        // The buffer indicator follows whether the player still reports buffer data, while both
        // overlays are cleared, so a resumed view starts without stale error or replay panels.
        if (mPlayer != null) {
            tempBufferData = mPlayer.getBufferData();
        }
        mBufferView.setVisibility(tempBufferData != null ? View.VISIBLE : View.GONE);
        mPlayErrorAreaLayout.setVisibility(View.GONE);
        mReplayLayout.setVisibility(View.GONE);
        mCurrentPosition = 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public VideoPlayBean getCurrentVideo() {
        VideoPlayBean currentVideoPlayBean = null;
        // Returns null when no bundle is set or no definition has a matching file detail.
        if (videoInfo == null) {
            return null;
        }
        currentVideoPlayBean = selectPlayBean(0, false);
        if (currentVideoPlayBean == null) {
            return null;
        } else {
            // Every bean handed out by this controller is muted and carries the bundle's cover as
            // its picture.
            currentVideoPlayBean.isMute = true;
            currentVideoPlayBean.picUrl = videoInfo.coverUrl;
        }

        return currentVideoPlayBean;
    }


    public void setVideoInfo(PublishBundle userVideoInfo) {
        videoInfo = userVideoInfo;

        if (videoInfo != null) {
            // This key must match the one release() stops and the staticsKey set in
            // buildPlayBean: wid with type 5.
            statisticsManager.setCategory(VideoStatsJson.makeKey(videoInfo.id, 5), 101);
        }
    }

    @Override
    public void release() {
        super.release();
        // Stops the same key that setVideoInfo categorised, so a bundle replaced in between is not
        // stopped.
        if (videoInfo != null) {
            statisticsManager.stop(VideoStatsJson.makeKey(videoInfo.id, 5));
        }
    }

    protected VideoPlayBean buildPlayBean(int idx, int definition, boolean isGetCurPos) {
        VideoPlayBean videoPlayBean = null;
        PublishFile publishFile = findPublishFile(idx, videoInfo);
        // Looks the file up by local_idx, while selectPlayBean matches on idx.
        if (publishFile == null || publishFile.publish_file_details.isEmpty()) {
            return videoPlayBean;
        }

        for (PublishFileDetail file : publishFile.publish_file_details) {
            // Matches when the detail's resolution_type shares a bit with the requested
            // definition, e.g. type 6 and definition 4 give 6 & 4 = 4, a match. The first match
            // wins.
            if ((file.resolution_type & definition) != 0) {
                videoPlayBean = new VideoPlayBean();
                videoPlayBean.path = file.url;
                videoPlayBean.idx = idx;
                videoPlayBean.definition = definition;
                videoPlayBean.definition_all = publishFile.resolution;
                videoPlayBean.isSavePlayHistiory = false;

                videoPlayBean.fileid = file.fileid;
                videoPlayBean.vid = publishFile.vid;

                videoPlayBean.customtype = 5;
                videoPlayBean.staticsKey = VideoStatsJson.makeKey(videoInfo.id, 5);

                // With isGetCurPos, duration carries the player's current position rather than the
                // length of the video.
                if (isGetCurPos && mPlayer != null) {
                    videoPlayBean.duration = mPlayer.getCurrentPosition();
                }
                break;
            }
        }
        return videoPlayBean;
    }

    protected VideoPlayBean selectPlayBean(int idx, boolean isGetCurPos) {
        int sourceType = -1;
        // Only the first PublishFile whose idx matches is checked. The loop breaks after it even
        // when the task is missing or not complete.
        for (PublishFile publishFile : videoInfo.publishFiles) {
            if (publishFile.idx != idx) {
                continue;
            }
            String taskId = cacheTaskManager3.getFilmTaskID(publishFile.vid);

            DownloadTask dt = cacheTaskManager3.getCacheInfo(taskId);
            // 已缓存完成时优先使用缓存的清晰度
            if (null != dt && dt.state == 4) {
                sourceType = dt.resolution;
            }
            break;
        }

        VideoPlayBean videoPlayBean = null;
        // A cached resolution is tried first but is not final. If, say, the cache reports 2 and no
        // detail has that bit, the ladder below runs from 8.
        if (sourceType != -1) {
            videoPlayBean = buildPlayBean(idx, sourceType, isGetCurPos);
            if (videoPlayBean != null) {
                return videoPlayBean;
            }
        }
        // Without a cached match the definitions are tried from 8 down to 1. Details of types 4
        // and 1 give a bean for 4, and null comes back only when all four fail.
        videoPlayBean = buildPlayBean(idx, 8, isGetCurPos);
        if (videoPlayBean == null) {
            videoPlayBean = buildPlayBean(idx, 4, isGetCurPos);
            if (videoPlayBean == null) {
                videoPlayBean = buildPlayBean(idx, 2, isGetCurPos);
                if (videoPlayBean == null) {
                    videoPlayBean = buildPlayBean(idx, 1, isGetCurPos);
                    if (videoPlayBean == null) {
                        return null;
                    }
                }
            }
        }
        return videoPlayBean;
    }

    private PublishFile findPublishFile(int letfIdx, PublishBundle publishBundle) {
        // Null, empty or missing file lists return null, which buildPlayBean treats as no playable
        // file.
        if (publishBundle == null || publishBundle.publishFiles == null || publishBundle.publishFiles.isEmpty()) {
            return null;
        }

        for (PublishFile video : publishBundle.publishFiles) {
            if (video.local_idx == letfIdx) {
                return video;
            }
        }

        return null;
    }

    @Override
    public void onEvent(EventParams params) {
        // Events are ignored without a player or while the error area is showing.
        if (mPlayer == null) {
            return;
        }

        if (mPlayErrorAreaLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        Bundle b = params.getData();
        if (b == null) {
            return;
        }
        String taskId = b.getString("hash");
        if (taskId == null || taskId.isEmpty()) {
            return;
        }

        VideoPlayBean playBean = mPlayer.getCurrentVideo();
        // Only a task whose "hash" equals the current bean's taskId can change what plays.
        if (playBean == null || playBean.taskId == null || !playBean.taskId.equals(taskId)) {
            return;
        }

        // The event object is cast to PublishFileDetail. Its url replaces the path on the current
        // bean, and the present position goes into duration so the refresh resumes from there.
        PublishFileDetail file = (PublishFileDetail) params.obj;
        playBean.path = file.url;
        playBean.duration = mPlayer.getCurrentPosition();
        refreshVideoCallback.onRefreshVideo(playBean);
    }
}
