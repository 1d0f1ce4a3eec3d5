/*
 * Cast control overlay: inflates the cast layout, shows connection state, progress and playback
 * controls for a video sent to a cast device through the ICast plugin, and relays user actions to
 * a CastPlayerCallback. The owner drives it through CastPlayerListener: setCastDevice connects,
 * playVideo hands the video to the cast manager, and the full-screen calls switch layouts. State
 * flows back through event 1170, which makes the view re-read the cast manager's current play info
 * in updatePlayInfo. Event 1162 and the next button both ask the callback to play the next item.
 * unregisterEvents undoes the two registrations made in init.
 */
package com.welnolio.unitevideo.UI.Views.Player.Cast;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.CastScreen.ICast;
import com.welnolio.unitevideo.Data.CastScreen.CastDevice;
import com.welnolio.unitevideo.Data.CastScreen.CastSupport;
import com.welnolio.unitevideo.Data.CastScreen.PlayFileSelector;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Player.controller.ScheduleTaskHelper;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.SimpleSeekBar;

import java.util.Timer;

/**
 * 投屏播放控制布局
 */

public class CastPlayer extends RelativeLayout implements View.OnClickListener,EventListener,CastPlayerListener,ScheduleTaskHelper.TaskCallback{
    private TextView tipText;
    private TextView positionText;
    private TextView durationText;
    private TextView resolutionText;
    private ImageView playButton;

    private ImageView tvIcon;
    private SimpleSeekBar progressBar;
    private TextView playNowText;

    private TextView exitButton;
    private ImageButton fullScreenButton;
    private LinearLayout bottomPanel;
    private ViewGroup retryGroup;
    private LinearLayout stateArea;
    private ImageButton nextButton;
    private TextView selectText;

    private Context context;

    private ICast castManager;
    private CastPlayerCallback callback;

    private static final int DEFAULT_MODE = 1;

    private String definitionFluency, definitionStandard, definitionSuper, definitionBlueLight;

    private Timer pollTimer;

    private boolean isExpanded = false;

    /**
     * Converts the seconds in playDuration/playPosition into milliseconds for formatTime. For example, 75
     * becomes 75000.
     */
    private static int MS_PER_SECOND = 1000;

    /**
     * Last state reported by the cast manager, -1 until the first update. updatePlayInfo maps
     * codes 0 to 6 to the show* methods, and the seek bar, play button and tv icon all branch on
     * this value.
     */
    private int playState = -1;

    private EventApi eventManager;

    /**
     * A single instance is reused by every playVideo call. updatePlayInfo keeps its playPosition at the
     * latest reported position.
     */
    private PlayFileSelector playInfo = new PlayFileSelector();

    /**
     * Flags read only by enterFullScreen; setting them does not change any view by itself.
     */
    private boolean selectVisible = false;
    private boolean nextVisible = false;

    public CastPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CastPlayer(Context context) {
        this(context, null);

    }

    public CastPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: views must be bound before updatePlayInfo runs, because it writes to them.
     * Reading getCurPlayInfo at the end lets a view created during a running cast show the current
     * state at once. The layout is inflated without a parent and then added, so its root gets
     * default layout params from addView.
     */
    private void init(Context ctx) {
        context = ctx;
        castManager = (ICast) FilmtalentApplication.queryPlugin("CAST_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        definitionFluency = ctx.getString(R.string.yf_common_definition_fluency);
        definitionStandard = ctx.getString(R.string.yf_common_definition_standard);
        definitionSuper = ctx.getString(R.string.yf_common_definition_super);
        definitionBlueLight = ctx.getString(R.string.yf_common_definition_blue_light);
        eventManager.registerEvent(1170, this);
        eventManager.registerEvent(1162, this);
        View mRootView = LayoutInflater.from(ctx).inflate(R.layout.yf_cast_control_view, null);
        bindViews(mRootView);
        addView(mRootView);
        PlayFileSelector vInfo = castManager.getCurPlayInfo();
        updatePlayInfo(vInfo);
    }

    /**
     * Removes both registrations made in init, after which events 1170 and 1162 no longer reach
     * this view.
     */
    public void unregisterEvents() {
        eventManager.unregisterEvent(1170, this);
        eventManager.unregisterEvent(1162, this);
    }

    private void bindViews(View mRootView) {
        //设置投屏提示语
        tipText = (TextView) mRootView.findViewById(R.id.tv_cast_tip);
        //设置当前播放时间
        positionText = (TextView) mRootView.findViewById(R.id.yf_mp_txt_position);
        //设置总的持续时间
        durationText = (TextView) mRootView.findViewById(R.id.yf_mp_txt_duration);
        //设置清晰度
        resolutionText = (TextView) mRootView.findViewById(R.id.tv_video_resolution);
        //设置选集
        selectText = (TextView) mRootView.findViewById(R.id.tv_video_select);
        //点击播放
        playButton = (ImageView) mRootView.findViewById(R.id.img_btn_play);
        retryGroup = (ViewGroup) mRootView.findViewById(R.id.group_retry);
        tvIcon = (ImageView) mRootView.findViewById(R.id.iv_tv);
        //seekBar
        progressBar = (SimpleSeekBar) mRootView.findViewById(R.id.yf_tv_progress);
        progressBar.setOnSeekBarChangeListener(seekBarListener);
        playNowText = (TextView) mRootView.findViewById(R.id.tv_play_now);

        nextButton = (ImageButton) mRootView.findViewById(R.id.img_btn_play_next);
        nextButton.setOnClickListener(this);
        fullScreenButton = (ImageButton) mRootView.findViewById(R.id.imgbtn_full_screen);
        fullScreenButton.setOnClickListener(this);
        exitButton = (TextView) mRootView.findViewById(R.id.btn_exit_cast);
        stateArea = (LinearLayout) mRootView.findViewById(R.id.ll_state_area);
        bottomPanel = (LinearLayout) mRootView.findViewById(R.id.yf_tv_bottomPanel);
        exitButton.setOnClickListener(this);
        resolutionText.setOnClickListener(this);
        selectText.setOnClickListener(this);
        playNowText.setOnClickListener(this);
        bottomPanel.setOnClickListener(this);
        mRootView.findViewById(R.id.img_btn_close).setOnClickListener(this);
        mRootView.findViewById(R.id.img_castscreen).setOnClickListener(this);
        mRootView.findViewById(R.id.img_btn_play).setOnClickListener(this);
        mRootView.findViewById(R.id.group_retry).setOnClickListener(this);
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // seeking is only forwarded while playing or paused
            if (fromUser && (playState == 2 || playState == 1)) {
                // Progress is in seconds, the unit setSeekDuration uses for the max, so dragging
                // to 75 on a bar of max 300 passes 75. onProgressChanged fires for each step of a
                // drag, so every step is sent.
                castManager.SetPlayPosition(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    public void setCallBack(CastPlayerCallback callBack) {
        this.callback = callBack;
    }

    @Override
    public void playVideo(int type, String fid, String vid, int definition, int position, String title) {
        // Clearing the old progress first keeps the previous video's time and bar from showing
        // while the new one connects.
        resetProgress();
        playInfo.fileType = type;
        playInfo.fid = fid;
        playInfo.vid = vid;
        playInfo.resolutionType = definition;
        // position arrives in milliseconds and is stored in seconds; integer division drops the
        // remainder, so 75500 becomes 75.
        playInfo.playPosition = position / 1000;
        playInfo.title = title;
        // mimeFlag is always MP4 here, whatever definition was passed in.
        playInfo.mimeFlag = CastSupport.META_MP4_FLAG;
        // The shared playInfo is handed to the cast manager, and the view shows the connecting
        // state until event 1170 reports a new state.
        castManager.setPlayVideoInfo(playInfo);
        showConnecting();

    }

    private void resetProgress() {
        if (progressBar != null && durationText != null && positionText != null) {
            // Zeroing is done here directly because setSeekPosition and setSeekDuration ignore
            // values of 0 or less. Nothing is reset if any of the three views is still null.
            progressBar.setMax(0);
            progressBar.setProgress(0);
            durationText.setText("00:00");
            positionText.setText("00:00");
        }
    }

    @Override
    public void setCastDevice(CastDevice device) {
        resetProgress();
        // A null device only clears the progress. Otherwise the device is set before ConnectDevice
        // so the connection targets it, and its name goes into the play-now text, which also acts
        // as the device-switch button.
        if (device != null) {
            castManager.SetCastDevice(device);
            castManager.ConnectDevice();
            castManager.setCastPlayerVisible(true);
            playNowText.setText(device.name);
        }
    }

    @Override
    public void setSelectVisible(boolean show) {
        selectVisible = show;
    }

    @Override
    public void setNextVisible(boolean show) {
        nextVisible = show;
    }

    @Override
    public void stopVideo() {
        castManager.StopVideo();
    }

    @Override
    public void setResolution(int resolution) {
        // Values 1, 2, 4 and 8 select the blue-light, super, standard and fluency labels; any
        // other value leaves the current label unchanged.
        switch (resolution) {
            case 1:
                resolutionText.setText(definitionBlueLight);
                break;
            case 2:
                resolutionText.setText(definitionSuper);
                break;
            case 4:
                resolutionText.setText(definitionStandard);
                break;
            case 8:
                resolutionText.setText(definitionFluency);
                break;
        }
    }

    @Override
    public void enterFullScreen() {
        // isExpanded is set before refreshTvIcon so the full-screen icon variant is chosen.
        isExpanded = true;
        refreshTvIcon();
        if (nextVisible) {
            nextButton.setVisibility(VISIBLE);
        } else {
            nextButton.setVisibility(GONE);
        }
        resolutionText.setVisibility(VISIBLE);
        fullScreenButton.setVisibility(GONE);
        if (selectVisible) {
            selectText.setVisibility(VISIBLE);
        } else {
            selectText.setVisibility(GONE);
        }

        // The exit button and state area sit 20dp from the bottom in full screen; exitFullScreen
        // moves them back to 2dp and 12dp.
        RelativeLayout.LayoutParams lpTvExitCast = (LayoutParams) exitButton.getLayoutParams();
        lpTvExitCast.bottomMargin = DensityUtils.dip2px(context, 20);
        exitButton.setLayoutParams(lpTvExitCast);
        RelativeLayout.LayoutParams lpStateArea = (LayoutParams) stateArea.getLayoutParams();
        lpStateArea.bottomMargin = DensityUtils.dip2px(context, 20);
        stateArea.setLayoutParams(lpStateArea);
    }

    @Override
    public void exitFullScreen() {
        isExpanded = false;
        refreshTvIcon();
        // These controls are hidden regardless of selectVisible and nextVisible, which keep their
        // values for the next enterFullScreen.
        nextButton.setVisibility(GONE);
        resolutionText.setVisibility(GONE);
        selectText.setVisibility(GONE);
        fullScreenButton.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams lpTvExitCast = (LayoutParams) exitButton.getLayoutParams();
        lpTvExitCast.bottomMargin = DensityUtils.dip2px(context, 2);
        exitButton.setLayoutParams(lpTvExitCast);

        RelativeLayout.LayoutParams lpStateArea = (LayoutParams) stateArea.getLayoutParams();
        lpStateArea.bottomMargin = DensityUtils.dip2px(context, 12);
        stateArea.setLayoutParams(lpStateArea);
    }

    @Override
    public void EventNotify(int eventType, EventParams eventParams) {
        // The event parameters are not used: 1170 makes the view re-read the cast manager's
        // current play info, and 1162 is handled like a press of the next button.
        if (eventType == 1170) {
            PlayFileSelector vInfo = castManager.getCurPlayInfo();
            updatePlayInfo(vInfo);
        } else if (eventType == 1162) {
            if(callback != null){
                callback.onPlayNext();
            }
        }
    }

    /**
     * playPosition and playDuration are both in seconds. A null item changes nothing.
     */
    private void updatePlayInfo(PlayFileSelector item) {
        // The text fields show formatted times, while the seek bar takes the raw seconds as its
        // progress and max.
        if (item != null) {
            setPosition(StringUtils.formatTime(item.playPosition * MS_PER_SECOND));
            setDuration(StringUtils.formatTime(item.playDuration * MS_PER_SECOND));
            setSeekPosition(item.playPosition);
            setSeekDuration(item.playDuration);
            // playState must be stored before the switch, because each show* method calls
            // refreshTvIcon, which reads it through getIsConnectOk.
            playState = item.playState;
            boolean showBttomBar = false;
            // A code outside 0 to 6 leaves the tip text as it was but still hides the bottom
            // panel.
            switch (playState) {
                case 0:
                    showConnecting();
                    break;
                case 1:
                    showBttomBar = true;
                    showCasting();
                    break;
                case 2:
                    showBttomBar = true;
                    showPaused();
                    break;
                case 3:
                    showCastFailed();
                    break;
                case 4:
                    showFinished();
                    break;
                case 5:
                    showDeviceTimeout();
                    break;
                case 6:
                    showDisconnected();
                    break;
            }
            // Only states 1 and 2 show the bottom panel; INVISIBLE keeps its space in the layout,
            // so nothing shifts when it hides.
            if (showBttomBar) {
                bottomPanel.setVisibility(VISIBLE);
            } else {
                bottomPanel.setVisibility(INVISIBLE);
            }
            // Keeps the shared playInfo at the latest reported seconds, and the callback receives
            // the same value.
            playInfo.playPosition = item.playPosition;
            if(callback != null){
                callback.onPositionChanged(item.playPosition);
            }
        }
    }

    @Override
    public void onTask(int type) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_close:
                if(callback != null){
                    callback.onCloseClick();
                }
                break;
            case R.id.img_castscreen:
            case R.id.tv_play_now:
                if(callback != null){
                    callback.onDeviceClick();
                }
                break;
            case R.id.img_btn_play:
                // In state 0 or 1 the press sends SetPlayStopStatus(false) and shows the play
                // icon; in every other state it sends true and shows the pause icon. showCasting
                // or showPaused overwrite the icon when the next state arrives.
                if (playState == 1 || playState == 0) {
                    castManager.SetPlayStopStatus(false);
                    playButton.setImageResource(R.drawable.yf_btn_full_screen_play);
                } else {
                    castManager.SetPlayStopStatus(true);
                    playButton.setImageResource(R.drawable.yf_btn_full_screen_pause);
                }
                break;
            case R.id.img_btn_play_next:
                if (callback != null) {
                    callback.onPlayNext();
                }
                break;
            case R.id.imgbtn_full_screen:
                if(callback != null){
                    callback.onFullScreenClick();
                }
                break;
            case R.id.tv_video_resolution:
                if(callback != null){
                    callback.onResolutionClick();
                }
                break;
            case R.id.tv_video_select:
                if(callback != null){
                    callback.onSelectClick();
                }
                break;
            case R.id.btn_exit_cast:
                // The cast is stopped before the callback learns of the exit.
                if(castManager != null){
                    castManager.StopVideo();
                }
                if(callback != null){
                    callback.onExitCast();
                }
                break;
            case R.id.group_retry:
                // Retry asks the cast manager to replay and shows connecting until the next 1170
                // event reports the outcome.
                castManager.rePlay();
                showConnecting();
                break;
        }
    }

    private void setSeekPosition(int position) {
        // Values of 0 or less are ignored, so a reported position of 0 leaves the bar where it
        // was; only resetProgress sets it back to 0.
        if (progressBar != null && position > 0) {
            progressBar.setProgress(position);
        }
    }

    private void setSeekDuration(int duration) {
        if (progressBar != null && duration > 0) {
            progressBar.setMax(duration);
        }
    }

    private void setDuration(String duration) {
        // Empty strings are skipped here and in setPosition, leaving the previous text in place.
        if (!TextUtils.isEmpty(duration)) {
            durationText.setText(duration);
        }
    }

    private void setPosition(String position) {
        if (!TextUtils.isEmpty(position)) {
            positionText.setText(position);
        }
    }


    private void showDeviceTimeout() {
        tipText.setText("设备连接超时");
        refreshTvIcon();
        // The timeout, disconnected and failed states show the retry group; the other show*
        // methods hide it.
        retryGroup.setVisibility(VISIBLE);
    }

    private void showDisconnected() {
        tipText.setText("连接已中断");
        refreshTvIcon();
        retryGroup.setVisibility(VISIBLE);
    }

    private void showConnected() {
        tipText.setText("连接成功");
        refreshTvIcon();
        retryGroup.setVisibility(GONE);
    }

    private void showCastFailed() {
        tipText.setText("投屏播放失败");
        refreshTvIcon();
        retryGroup.setVisibility(VISIBLE);
    }

    private void showConnecting() {
        tipText.setText("投屏连接中...");
        refreshTvIcon();
        retryGroup.setVisibility(GONE);
    }

    private void showCasting() {
        tipText.setText("正在投屏播放");
        refreshTvIcon();
        playButton.setImageResource(R.drawable.yf_btn_full_screen_pause);
        retryGroup.setVisibility(GONE);
    }

    private void showPaused() {
        tipText.setText("播放暂停");
        refreshTvIcon();
        playButton.setImageResource(R.drawable.yf_btn_full_screen_play);
        retryGroup.setVisibility(GONE);
    }

    private void showFinished() {
        tipText.setText("播放结束");
        refreshTvIcon();
        playButton.setImageResource(R.drawable.yf_btn_full_screen_play);
        retryGroup.setVisibility(GONE);
    }

    private void refreshTvIcon() {
        // Chooses among four icons: h_ variants in full screen and s_ variants otherwise, green
        // when getIsConnectOk is true and orange when it is not.
        if (isExpanded) {
            if (getIsConnectOk()) {
                tvIcon.setImageResource(R.drawable.h_tv_green);
            } else {
                tvIcon.setImageResource(R.drawable.h_tv_orange);
            }
        } else {
            if (getIsConnectOk()) {
                tvIcon.setImageResource(R.drawable.s_tv_green);
            } else {
                tvIcon.setImageResource(R.drawable.s_tv_orange);
            }
        }
    }

    private boolean getIsConnectOk() {
        // Only the initial -1 and state 3 count as not connected, so timeout (5) and disconnected
        // (6) still give the green icon.
        return playState != -1 && playState != 3;
    }

    public void setNextBtnEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    public void setSelIdxTitle(String txt) {
        selectText.setText(txt);
    }

}
