/*
 * Shows the cover, duration and play icon of a user-published video, and starts playback through
 * the presenter with a UserVideoPlayController that is built on demand. setUserVideoInfo must come
 * first, because it stores the bundle and sets the ready state that playWithNetCheck requires. A
 * play attempt creates the controller and gives it the bundle, related list, comments and finish
 * callback. It then either plays at once or, on a 2G, 3G or 4G network with the check on, shows a
 * data-usage prompt instead; tapping the prompt's button plays without the check. Pause, resume
 * and network events reach the controller only while it exists and is not released.
 */
package com.welnolio.unitevideo.UI.Views.Player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.constants.ThemeColors;
import com.welnolio.unitevideo.Data.Video.PublishFile;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Player.FinishPage.FinishPageCallback;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.UI.Views.Player.controller.UserVideoPlayController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.network.NetworkType;

import java.util.ArrayList;
import java.util.List;

public class UserVideoViewWrapper extends SwitchScreenVideoViewWrapper implements View.OnClickListener {
    private Context appContext;
    private ImageView coverImage;
    private TextView netPromptText;
    private TextView play4gText;
    private View net4gLayout;
    private ImageView playIcon;
    private TextView durationText;
    private DisplayImageOptions displayOptions;
    private UserVideoPlayController playController;
    private PublishBundle publishBundle;
    private List<PublishBundle> relatedVideos;
    private List<CommentInfo> commentList;
    private FinishPageCallback finishPageCallback;

    /**
     * currentState changes only in setUserVideoInfo, which sets it to stateReady when the bundle
     * has at least one publish file.
     */
    private final int stateNone = 0; // 无视频
    private final int stateReady = 1; // 有视频
    private int currentState = stateNone;

	public UserVideoViewWrapper(Context context) {
        super(context);
        initContextAndOptions(context);
    }

    public UserVideoViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContextAndOptions(context);
    }

    public UserVideoViewWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContextAndOptions(context);
    }

    private void initContextAndOptions(Context context) {
        appContext = context;
        // Built once per instance, with the same theme color shown while loading, for an empty URL
        // and on failure; RGB_565 stores two bytes per pixel instead of four for ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(new ColorDrawable(ThemeColors.themeColor4)).showImageOnFail(new ColorDrawable(ThemeColors.themeColor4))
                .showImageOnLoading(new ColorDrawable(ThemeColors.themeColor4)).cacheInMemory(true).cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected View createContentView(Context context, ViewGroup parent) {
        // Inflated without a parent and returned, so attaching it is left to the base class; the
        // play icon and the data-usage button both use this wrapper as their click handler.
        final View wrapperContent = inflate(context, R.layout.video_wrapper_user_video_view, null);
        coverImage = (ImageView) wrapperContent.findViewById(R.id.img_user_video_cover);
        netPromptText = (TextView) wrapperContent.findViewById(R.id.tv_net_prompt);
        play4gText = (TextView) wrapperContent.findViewById(R.id.tv_play_4g);
        net4gLayout = wrapperContent.findViewById(R.id.ll_net_4g_paly);
        playIcon = (ImageView) wrapperContent.findViewById(R.id.img_play_ico);
        durationText = (TextView) wrapperContent.findViewById(R.id.tv_play_duration);
        playIcon.setOnClickListener(this);
        play4gText.setOnClickListener(this);
        return wrapperContent;
    }

    @Override
    public void unregisterEvents() {

    }

    @Override
    public void onClick(View v) {
        // The play icon keeps the mobile-network check, while the data-usage button skips it
        // because the prompt has already been shown.
        switch (v.getId()) {
            case R.id.img_play_ico:
                playWithNetCheck(true);
                break;
            case R.id.tv_play_4g:
                playWithNetCheck(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void startPlayback() {
        playWithNetCheck(true);
    }

    @Override
    public void onPause() {
        // Pause and resume reach the controller only when hasActiveController holds; otherwise
        // these do nothing.
        if (hasActiveController()) {
            playController.pausePlayback();
        }
    }

    @Override
    public void onResume() {
        if (hasActiveController()) {
            playController.resumePlayback();
        }
    }

    /**
     * 有可用的播放控制器时恢复播放，否则重新开始播放.
     */
    public void togglePlayback() {
        // A missing or released controller falls through to a full start, which builds a new
        // controller.
        if (hasActiveController()) {
            playController.resumePlayback();
        } else { // 无可用的播放控制器，则重新开始播放
            playWithNetCheck(true);
        }
    }

    /**
     * 简单的网络检测，若移动网络则提示，而不能播放，否则正常播放.
     *
     * @param check3gNet 是否检查移动网络
     */
    public void playWithNetCheck(boolean check3gNet) {
        // Returns without doing anything until setUserVideoInfo has supplied a bundle with at
        // least one file.
        if (publishBundle == null || currentState != stateReady) {
            return;
        }
        if (hasActiveController()) { // 已有可用的播放控制器，仅在显示流量提示时开始播放
            // With a live controller, only the prompt state leads to playback; when the prompt is
            // hidden the call does nothing, so repeated taps do not restart the video.
            if (net4gLayout.getVisibility() == View.VISIBLE) {
                if (videoPlayerControl != null) {
                    videoPlayerControl.show();
                }
                net4gLayout.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.VISIBLE);
                // Same start sequence as the new-controller branch below: show the controls, hide
                // the prompt, restore the icon and duration, then give this controller to the
                // presenter and play in this wrapper.
                presenter.setController(playController);
                presenter.playInWrapper(UserVideoViewWrapper.this, false);
            }
        } else { // 无可用的播放控制器，重新创建
            // The new controller receives whatever bundle, related videos, comments and finish
            // callback are stored now; later calls to setRelatedVideo or setCommentInfo also
            // forward their lists to it.
            playController = new UserVideoPlayController(appContext);
            bindSwitchScreenController(playController);
            playController.setUserVideoInfo(publishBundle);
            playController.setRelatedVideoList(relatedVideos);
            playController.setCommentList(commentList);
            playController.setFinishCallback(finishPageCallback);

            NetworkType networkType = appDataApi.getNetworkType();
            // Plays unless the check is on and the type is 2G, 3G or 4G; for example Wi-Fi or any
            // other type plays at once, and so does any type when check3gNet is false.
            if (!check3gNet || (networkType != NetworkType.NETWORK_2G && networkType != NetworkType.NETWORK_3G && networkType != NetworkType.NETWORK_4G)) {
                if (videoPlayerControl != null) {
                    videoPlayerControl.show();
                }
                net4gLayout.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.VISIBLE);
                presenter.setController(playController);
                presenter.playInWrapper(UserVideoViewWrapper.this, false);
            } else {
                // The controller already exists at this point, so the next call with check3gNet
                // false takes the live-controller branch above and plays.
                netPromptText.setText(R.string.yf_common_net_no_wifi);
                net4gLayout.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                // 设置播放流量大小.
                VideoPlayBean videoPlayBean = playController.getCurrentVideo();
                // The size text is set only when the controller reports a current video; otherwise
                // play4gText keeps its earlier text.
                if (videoPlayBean != null) {
                    String text = String.format(appContext.getString(R.string.yf_film_details_3g_play_flow_size), StringUtils.formatFileSize(videoPlayBean.fileSize));
                    play4gText.setText(text);
                }
            }
        }
    }

    /**
     * This method and the two below use playController without a null check, so they need a
     * controller created by an earlier play attempt; without one they throw NullPointerException.
     */
    public void showControlPanel() {
        playController.showControlPanel();
    }

    public void bindListeners() {
        playController.bindListeners();
    }

    public void hideControlPanel() {
        playController.hideControlPanel();
    }

    /**
     * 设置视频信息.
     */
    public void setUserVideoInfo(PublishBundle publishBundle) {
        // A null bundle is ignored, keeping any earlier bundle and state.
        if (publishBundle == null) {
            return;
        }
        this.publishBundle = publishBundle;
        // The cover is loaded even when the bundle has no files.
        ImageLoader.getInstance().displayImage(publishBundle.coverUrl, coverImage, displayOptions);
        if (publishBundle.publishFiles != null && !publishBundle.publishFiles.isEmpty()) {
            currentState = stateReady;
            playIcon.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);

            // createTime is shown as a duration in seconds and multiplied by 1000 for the
            // formatter; for example 3600 or more, such as 4000, uses the hour format, and 125
            // uses the minute format.
            if (publishBundle.createTime >= 3600) { // 1小时以上的视频，显示小时
                durationText.setText(StringUtils.formatHourDuration(publishBundle.createTime * 1000));
            } else {
                durationText.setText(StringUtils.formatMinuteDuration(publishBundle.createTime * 1000));
            }
        } else {
            // Without files, the icon and duration are hidden and playWithNetCheck returns early.
            currentState = stateNone;
            playIcon.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
        }
    }

    /**
     * Matches on each file's idx field, not its list position, and returns the vid of the first
     * match; it returns an empty string when the bundle or its file list is missing or empty, or
     * when no idx matches.
     */
    protected String getVideoIdByIndex(int index) {
        if (publishBundle != null && publishBundle.publishFiles != null && !publishBundle.publishFiles.isEmpty()) {
            for (PublishFile file : publishBundle.publishFiles) {
                if (file.idx == index) {
                    return file.vid;
                }
            }
        }
        return "";
    }
    @Override
    public VideoPlayBean getInitVideoPlayBean() {
        // Uses playController directly, so a controller must already exist when this is called.
        return playController.getCurrentVideo();
    }

    @Override
    public void onNetworkChanged(NetworkType currNetwork) {
        // An existing controller that passes hasActiveController handles the change itself.
        // Otherwise, moving to Wi-Fi while the prompt shows starts playback without the mobile
        // check.
        if (hasActiveController()) {
            playController.onNetworkChanged(currNetwork);
        }
        else{
            //显示流量提示时切换到wifi,则直接播放.
            if(currNetwork.equals(NetworkType.NETWORK_WIFI)&&hasVideoFiles()&&isNetPromptVisible()) {
                playWithNetCheck(false);
            }
        }
    }

    public boolean hasVideoFiles() {
        return currentState == stateReady ;
    }
    public int getCurDefinition() {
    	// Returns 8 when no controller exists yet; otherwise returns the controller's definition,
    	// even after release.
    	return null!=playController ? playController.getDefinition():8; 
    }
    /**
     * True only when a controller exists and its isReleased() is false; pause, resume, toggle and
     * network handling all branch on this.
     */
    private boolean hasActiveController() {
        return playController != null && !playController.isReleased();
    }
    
    private boolean isNetPromptVisible(){
    	return net4gLayout.getVisibility() == View.VISIBLE ;
    }

    /**
     * Stored for the next controller and forwarded to the current one whenever it is non-null,
     * including a released one.
     */
    public void setCommentInfo(ArrayList<CommentInfo> list) {
        this.commentList = list;
        if (playController != null) {
            playController.setCommentList(commentList);
        }
    }

    /**
     * Only stored here; a controller created earlier keeps the callback it received when it was
     * created.
     */
    public void setFinishPageCallback(FinishPageCallback finishPageCallback) {
        this.finishPageCallback = finishPageCallback;
    }
    public void setRelatedVideo(List<PublishBundle> list) {
        this.relatedVideos = list;
        if (playController != null) {
            playController.setRelatedVideoList(relatedVideos);
        }
    }
}
