/*
 * Runs a muted playback overlay: it inflates a layout with buffering, replay, network-error and
 * cover views, and toggles them as VideoPlayerApi callbacks arrive. Each playback event is also
 * sent to the inherited statisticsManager. Callers supply data first: setFilmInfo for the film and
 * statistics key, setPublishFiles for the stream list, and optionally setInitPosition.
 * getCurrentVideo then builds the bean through buildPlayBean, and onVideoPrepared seeks to the
 * stored start position. Its own control bar and gestures are switched off, and a single tap hands
 * the film to another screen through Router.
 */
package com.welnolio.unitevideo.UI.Views.Player.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.ThemeColors;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.Data.Video.PublishFileDetail;
import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Player.BufferData;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerApi;
import com.welnolio.unitevideo.UI.Views.toast.ToastUtil;
import com.welnolio.unitevideo.util.VideoStatsJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.network.NetworkUtils;

import java.util.Iterator;

/**
 * 在线播放器
 */
public class OutlookMediaController extends BasePlayViewController implements View.OnClickListener, ScreenGestureHelper.GestureCallback {
    private static final String TAG = "OutlookMeMediaController";
    private View controlView; // 控制栏布局
    private View bufferView; // 缓冲布局
    private TextView speedText; // 下载速度
    private View replayView; // 重播布局
    private View netErrorView; // 网络错误布局
    private TextView netErrorText; // 网络错误提示
    private ImageView coverImage;
    /**
     * Built once in bindViews and reused for every cover load in onVideoCompleted.
     */
    private DisplayImageOptions coverOptions;

    private Context context;
    private VideoPlayerApi videoPlayer; // 播放器接口
    private FilmInfo filmInfo;
    /**
     * Passed to seekTo in onVideoPrepared. onPause resets it to 0, so a later prepare starts from
     * the beginning unless setInitPosition is called again.
     */
    private int initPosition = 0; // 起播位置
    /**
     * Stream list searched by buildPlayBean; while it is null no bean can be built.
     */
    private PublishFileEx publishFiles;

    private ScreenGestureHelper gestureHelper;

    public OutlookMediaController(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View createView(ViewGroup rootView) {
        // Inflates and binds only once; later calls return the same view, so the lookups in
        // bindViews run a single time.
        if (controlView == null) {
            // Inflated with no parent, so the rootView argument is not used and the layout params
            // of the XML root are not applied.
            controlView = LayoutInflater.from(context).inflate(R.layout.yf_sub_controlview_outlook_memedia, null);
            bindViews(controlView);
        }
        return controlView;
    }

    private void bindViews(View rootView) {
        bufferView = rootView.findViewById(R.id.yf_tv_ic_buffer);

        replayView = rootView.findViewById(R.id.ll_reply_play);

        netErrorView = rootView.findViewById(R.id.ll_net_error);

        netErrorText = (TextView) rootView.findViewById(R.id.tv_net_error);

        bufferView = rootView.findViewById(R.id.ll_buffer_indicator_area);

        speedText = (TextView) rootView.findViewById(R.id.tv_download_speed);

        coverImage = (ImageView) rootView.findViewById(R.id.img_video_cover);

        // A theme color placeholder shows while loading, on failure and for an empty URL. Images
        // are cached in memory and on disk, scaled exactly to the view, and decoded as RGB_565,
        // two bytes per pixel with no alpha.
        coverOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(new ColorDrawable(ThemeColors.themeColor4))
                .showImageOnFail(new ColorDrawable(ThemeColors.themeColor4))
                .showImageOnLoading(new ColorDrawable(ThemeColors.themeColor4))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        replayView.setOnClickListener(this);
        netErrorView.setOnClickListener(this);
        // The retry button inside the error layout is what onClick handles; a click on the error
        // layout itself matches no case and does nothing.
        rootView.findViewById(R.id.tv_play_net_err_retry).setOnClickListener(this);

        // The cast requires the constructor's context to be an Activity, otherwise a
        // ClassCastException is thrown here.
        gestureHelper = new ScreenGestureHelper((Activity) context, rootView.findViewById(R.id.vw_screen_gesture));
        gestureHelper.setCallback(this);
    }

    @Override
    public boolean isGestureEnabled() {
        return false;
    }

    /**
     * The overlay has no control bar: it reports that none is showing, and the show and hide
     * methods do nothing.
     */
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

    /**
     * Keeps its own reference for the callbacks below; until this is called, videoPlayer is null
     * and the null-checked paths skip their player work.
     */
    @Override
    public void setVideoPlayer(VideoPlayerApi videoPlayer) {
        super.setVideoPlayer(videoPlayer);
        this.videoPlayer = videoPlayer;
    }

    /**
     * Must be called before the player prepares, because onVideoPrepared reads the value at that
     * moment.
     */
    public void setInitPosition(int initPos) {
        initPosition = initPos;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onPause() {
        super.onPause();

        // On pause the buffer indicator stays visible only if the player still holds buffer data,
        // and the start offset is cleared.
        BufferData bufferData = videoPlayer != null ? videoPlayer.getBufferData() : null;
        bufferView.setVisibility(bufferData != null ? View.VISIBLE : View.GONE);

        initPosition = 0;
    }

    @Override
    public void onTask(int task) {
    }

    @Override
    public void onBufferStart(VideoPlayBean playBean, int type) {
        bufferView.setVisibility(View.VISIBLE);
        if (videoPlayer != null) {
            // getSpeed comes from the base class; a zero or negative value hides the speed with
            // INVISIBLE, which keeps its layout space.
            if (getSpeed() <= 0) {
                speedText.setVisibility(View.INVISIBLE);
            } else {
                speedText.setVisibility(View.VISIBLE);
                speedText.setText(StringUtils.formatSpeed(getSpeed()));
            }
        }

        if (playBean != null) {
            // Type 2 also sends the first-loading report. Every non-null bean gets the
            // loading report.
            if (type == 2) {
                statisticsManager.reportPlayInfo(null, playBean.staticsKey, VideoStatsJson.buildPlayInfoJson(videoPlayer));
            }
            statisticsManager.reportBuffer(null, playBean.staticsKey, VideoStatsJson.buildBufferJson(videoPlayer, type));
        }
    }

    @Override
    public VideoPlayBean getCurrentVideo() {
        // Always asks for definition mask 8 at index 0 and marks the bean muted. The result is
        // null when the film info or stream list is missing or no stream matches the mask.
        if (filmInfo == null) {
            return null;
        }
        VideoPlayBean bean = buildPlayBean(0, 8);
        if (bean != null) {
            bean.isMute = true;
        }
        return bean;
    }

    public void setFilmInfo(FilmInfo filmInfo) {
        this.filmInfo = filmInfo;
        if (this.filmInfo != null) {
            // Registers the category under the same key, the fid with 3, that buildPlayBean stores
            // as staticsKey, so this film's reports are grouped under that category.
            statisticsManager.setCategory(VideoStatsJson.makeKey(this.filmInfo.fid + "", 3), Integer.valueOf(this.filmInfo.category));
        }
    }

    @Override
    public void onBufferChanged(VideoPlayBean playBean, BufferData bufferData) {
        // A null bufferData ends buffering, so the indicator hides.
        if (bufferData != null) {
            bufferView.setVisibility(View.VISIBLE);
            if (videoPlayer != null) {
                // Unlike onBufferStart, the speed is shown here whatever its value.
                speedText.setVisibility(View.VISIBLE);
                speedText.setText(StringUtils.formatSpeed(getSpeed()));
            }
        } else {
            bufferView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(VideoPlayBean playBean, int errorType, int errorCode) {
        bufferView.setVisibility(View.GONE);
        // Pending messages 1 and 3 are cancelled before the error overlay is shown.
        cancelMessage(1);
        cancelMessage(3);
        // If the overlay is already visible, the first error's text stays and later errors change
        // nothing. For example, errorType 4 with errorCode 500 formats 500 into the
        // yf_common_player_error_net_lib text.
        if (netErrorView.getVisibility() != View.VISIBLE) {
            netErrorView.setVisibility(View.VISIBLE);
            // With errorType 3 and 1 the text depends on whether the network is reachable. With 4
            // the errorCode is put into the text. Any other value gets the generic message.
            if (errorType == 3) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    netErrorText.setText(context.getString(R.string.yf_common_player_net_error));
                } else {
                    netErrorText.setText(context.getString(R.string.yf_common_err_time_out));
                }
            } else if (errorType == 1) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    netErrorText.setText(context.getString(R.string.yf_common_player_net_error));
                } else {
                    netErrorText.setText(context.getString(R.string.yf_common_player_error));
                }
            } else if (errorType == 4) {
                netErrorText.setText(String.format(context.getString(R.string.yf_common_player_error_net_lib), Integer.valueOf(errorCode)));
            } else {
                netErrorText.setText(context.getString(R.string.yf_common_err_other));
            }
        }
    }

    @Override
    public void onBufferEnd(VideoPlayBean playBean, int type) {
        bufferView.setVisibility(View.GONE);

        // playBean must be non-null here, unlike in onBufferStart, which checks it.
        statisticsManager.reportBufferResult(null, playBean.staticsKey, VideoStatsJson.buildBufferResultJson(videoPlayer, type, playBean.vid, playBean.localPlayType, playBean.getBundle()));
    }

    @Override
    public void onVideoPrepared(VideoPlayBean playBean) {
        statisticsManager.reportPlayStart(null, playBean.staticsKey, VideoStatsJson.buildDurationJson(videoPlayer.getDuration(), playBean.taskId, playBean.vid, playBean.localPlayType, playBean.getBundle()));

        // initPosition is 0 unless setInitPosition set it after the last pause.
        videoPlayer.seekTo(initPosition);
    }

    @Override
    public void onVideoStarted(VideoPlayBean playBean) {
        statisticsManager.reportResume(null, playBean.staticsKey);
    }

    @Override
    public void onVideoPaused(VideoPlayBean playBean) {
        statisticsManager.reportPause(null, playBean.staticsKey);
    }

    @Override
    public void onVideoStopped(VideoPlayBean playBean) {
        statisticsManager.reportStop(null, playBean.staticsKey, VideoStatsJson.buildProgressJson(videoPlayer, playBean.taskId, playBean.vid, playBean.localPlayType, playBean.getBundle()));
    }

    @Override
    public void onVideoCompleted(VideoPlayBean playBean) {
        // Completion shows the replay layout and, when film info exists, the horizontal thumbnail.
        // The replay click hides both again.
        if (replayView.getVisibility() != View.VISIBLE) {
            replayView.setVisibility(View.VISIBLE);
        }
        if (filmInfo != null) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(filmInfo.thumb_url_horizontal, coverImage, coverOptions);
        }
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Picks the first detail whose resolution_type shares any bit with the definition mask. With
     * definition 8, a detail of type 12 matches because 12 & 8 = 8, and the bean records 12 as its
     * definition. Returns null when publishFiles is null, the detail list is empty or nothing
     * matches.
     */
    protected VideoPlayBean buildPlayBean(int position, int definition) {
        if (publishFiles == null) {
            return null;
        }

        String key = cacheTaskManager.getFilmTaskID(publishFiles.vid);
        // cacheInfo is null when no cache task exists for this vid; the local-play check below
        // handles that.
        DownloadTask cacheInfo = cacheTaskManager.getCacheInfo(key);

        VideoPlayBean vp = null;
        if (!publishFiles.publish_file_details.isEmpty()) {
            for (PublishFileDetail detail : publishFiles.publish_file_details) {
                if ((detail.resolution_type & definition) != 0) {
                    vp = new VideoPlayBean();
                    vp.path = detail.url;
                    vp.idx = position;
                    vp.definition = detail.resolution_type;
                    vp.definition_all = publishFiles.resolution;
                    vp.isSavePlayHistiory = false;
                    vp.fileid = detail.fileid;
                    vp.vid = publishFiles.vid;
                    // Reads filmInfo.fid, so setFilmInfo must have been called first.
                    vp.staticsKey = VideoStatsJson.makeKey("" + filmInfo.fid, 3);
                    Bundle other = new Bundle();
                    other.putInt("video_type", publishFiles.type);
                    vp.putBundle(other);
                    // 已完整缓存到本地的同清晰度视频改为本地播放
                    if (cacheInfo != null && cacheInfo.resolution == definition && cacheInfo.state == 4) {
                        // Local play is chosen only when the cache task's resolution equals the
                        // requested mask itself and its state is 4.
                        vp.localPlayType = VideoPlayBean.PLAY_TYPE_LOCAL;
                    }
                    // Stops at the first match, so the order of the details decides which stream
                    // plays when several match.
                    break;
                }
            }
        }
        return vp;
    }

    @Override
    public void onEvent(EventParams eventParams) {
        // Events are ignored when no player is set or while the error overlay is up.
        if (videoPlayer == null || netErrorView.getVisibility() == View.VISIBLE) {
            return;
        }

        Bundle bundle = eventParams.getData();
        if (bundle != null) {
            // Only when this hash equals the current bean's taskId is the URL replaced, taken from
            // eventParams.obj, which must then be a PublishFileDetail.
            String path = bundle.getString("hash");
            if (path != null && !path.isEmpty()) {
                VideoPlayBean currentVideo = videoPlayer.getCurrentVideo();
                if (currentVideo != null && currentVideo.taskId != null && currentVideo.taskId.equals(path)) {
                    PublishFileDetail publishFileDetail = (PublishFileDetail) eventParams.obj;
                    currentVideo.path = publishFileDetail.url;
                    // The current playback position is stored in duration before the same bean
                    // goes to refreshVideoCallback.
                    currentVideo.duration = videoPlayer.getCurrentPosition();
                    refreshVideoCallback.onRefreshVideo(currentVideo);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_play_net_err_retry: {
                // Without a network, only a toast appears and the error overlay stays.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtil.show(context, R.string.yf_common_err_net_unknow_host);
                    return;
                }

                VideoPlayBean currentVideo = videoPlayer.getCurrentVideo();
                if (currentVideo != null) {
                    statisticsManager.reportRetry(currentVideo.staticsKey, "");
                    // Retry reports, restarts the same bean through switchVideoCallback and hides
                    // the overlay; with no current video nothing happens and the overlay stays.
                    switchVideoCallback.onSwitchStart(currentVideo);
                    netErrorView.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.ll_reply_play: {
                // Replay resumes the same player and hides both views that onVideoCompleted
                // showed.
                replayView.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
                if (videoPlayer != null) {
                    videoPlayer.start();
                }
            }
            break;
        }
    }

    public void setPublishFiles(PublishFileEx file) {
        publishFiles = file;
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 when no player has been set.
        return videoPlayer != null ? videoPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void onSingleTap() {
        // Opens the film screen by action string, passing the film id and immediately set to 1
        // through Router; before setFilmInfo the tap does nothing.
        if (filmInfo != null) {
            Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.ChaseFilm.ChaseFilmPlayActivity");
            intent.putExtra("filmid", filmInfo.fid);
            intent.putExtra("immediately", 1);
            Router.getInstance().startIntercepted(context, intent);
        }
    }

    @Override
    public void onDoubleTapped() {
    }

    @Override
    public void onSeekTo(int position) {
    }
}
