/*
 * Shows a cover, a time label and a play icon for one PublishBundle, and can auto-play it inline
 * through an OutlookMeMediaController that is created with the view. setUserVideoInfo loads the
 * bundle, updates the views and marks auto-play available only when the bundle has files.
 * startPlayback then hands the controller to the presenter only if the config flag, that
 * availability and a network connection all hold. Tapping the cover opens the WeMedia activity for
 * the bundle's id instead of playing it here.
 */
package com.welnolio.unitevideo.UI.Views.Player.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.ThemeColors;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ElapsedTimeFormat;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerApi;
import com.welnolio.unitevideo.UI.Views.Player.controller.OutlookMeMediaController;
import com.welnolio.unitevideo.config.ConfigManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.network.NetworkType;
import com.dravilix.base.utils.network.NetworkUtils;

public class OutlookMeMediaWrapper extends BaseVideoViewWrapper implements View.OnClickListener {
    private Context context;
    private DisplayImageOptions imageOptions;
    private ImageView coverImage;
    private TextView durationText;
    private ImageView playIcon;

    private OutlookMeMediaController playController;
    private PublishBundle userVideo;

    private final int STATE_NONE = 0;
    private final int STATE_AVAILABLE = 1;
    /**
     * Becomes STATE_AVAILABLE only for a bundle with at least one publish file, and is one of
     * startPlayback's conditions.
     */
    private int autoPlayState = STATE_NONE;

    /**
     * Reset to 0 for each new bundle and written into the bean returned by getInitVideoPlayBean.
     */
    private int duration = 0;
    private ConfigManager configManager;

    public OutlookMeMediaWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public OutlookMeMediaWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OutlookMeMediaWrapper(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        configManager = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
        this.context = context;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(new ColorDrawable(ThemeColors.themeColor4))
                .showImageOnFail(new ColorDrawable(ThemeColors.themeColor4))
                .showImageOnLoading(new ColorDrawable(ThemeColors.themeColor4))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Created eagerly, unlike the other wrappers, so setUserVideoInfo and getInitVideoPlayBean
        // can use it before any playback.
        playController = new OutlookMeMediaController(context);
    }

    @Override
    public void unregisterEvents() {
    }

    @Override
    protected View createContentView(Context context, ViewGroup viewParent) {
        View view = inflate(context, R.layout.video_wrapper_outlook_memedia, null);
        coverImage = (ImageView) view.findViewById(R.id.img_user_video_cover);
        coverImage.setOnClickListener(this);
        playIcon = (ImageView) view.findViewById(R.id.img_play_ico);
        durationText = (TextView) view.findViewById(R.id.tv_duration);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_user_video_cover:
                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activity.WeMedia");
                // Reads userVideo without a check, so setUserVideoInfo must have supplied a bundle
                // before the cover can be tapped.
                intent.putExtra("wid", userVideo.id);
                Router.getInstance().startIntercepted(context, intent);
                break;
        }
    }

    @Override
    public void startPlayback() {
        // Auto-play needs all four conditions; the config flag defaults to false, so without that
        // setting nothing plays here.
        if (userVideo != null && configManager.getBoolean("cfg_outlook_auto_play", false)
                && autoPlayState == STATE_AVAILABLE && NetworkUtils.isNetworkAvailable(context)) {
            if (playController != null) {
                // Position and progress go back to 0 before each auto-play, overriding any
                // position set through setPlayDuration.
                playController.setInitPos(0);
                playController.setProcess(0);
            }

            presenter.setController(playController);
            presenter.playInWrapper(OutlookMeMediaWrapper.this, true);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    public void setPlayDuration(int duration) {
        if (null != playController) {
            playController.setInitPos(duration);
        }
    }

    /**
     * Returns the presenter's current position, except that a position equal to the duration reads
     * as 0; e.g. 12000 of 30000 returns 12000, and 30000 of 30000 returns 0. With no presenter or
     * player it also returns 0.
     */
    public int getPlayDuration() {
        int cur = 0;
        if (null != presenter) {
            VideoPlayerApi videoPlayerApi = presenter.getVideoPlayer();
            if (null != videoPlayerApi) {
                int duration = videoPlayerApi.getDuration();
                int position = videoPlayerApi.getCurrentPosition();
                if (duration != position) {
                    cur = position;
                } else {
                    cur = 0;
                }
            }
        }
        return cur;
    }

    public void setUserVideoInfo(PublishBundle bundle) {
        // A null bundle is ignored and leaves the previous video and views in place.
        if (bundle != null) {
            duration = 0;
            userVideo = bundle;
            playController.setVideoInfo(userVideo);
            ImageLoader.getInstance().displayImage(userVideo.coverUrl, coverImage, imageOptions);

            if (bundle.publishFiles != null && !bundle.publishFiles.isEmpty()) {
                autoPlayState = STATE_AVAILABLE;
                durationText.setVisibility(View.VISIBLE);
                // The label shows the bundle's createTime formatted by ElapsedTimeFormat.
                durationText.setText(ElapsedTimeFormat.formatElapsedTime(bundle.createTime));
                playIcon.setVisibility(View.VISIBLE);
            } else {
                autoPlayState = STATE_NONE;
                durationText.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
            }

            if (null != presenter) {
                // Lets the presenter refresh its state for this wrapper after the bundle changes.
                presenter.updateWrapper(this);
            }
        }
    }

    @Override
    public VideoPlayBean getInitVideoPlayBean() {
        VideoPlayBean bean = playController.getCurrentVideo();
        if (bean != null) {
            // The bean's duration is overwritten with this wrapper's duration field.
            bean.duration = duration;
        }
        return bean;
    }

    @Override
    public void onNetworkChanged(NetworkType currNetwork) {
    }
}
