/*
 * Drives one inflated overlay that sits over a video player: the play and seek controls,
 * full-screen and small layouts, screen lock, definition and speed pickers, episode switching,
 * casting, and the mobile-data, error and play-finish overlays. Player callbacks such as
 * onVideoPrepared, onVideoStarted and onError update playState and the widgets. Numbered messages
 * handed to the base class come back through onTask to refresh progress, auto-hide controls and
 * dismiss tips. The flags showing, screenLocked, topBlocked and bottomBlocked decide whether
 * showControlView and hideControlView act, and each overlay hides the panels before blocking them.
 * Subclasses supply playable beans through getLocalBean and getCacheBean, and set button
 * visibility through the bit-flag state setters before a layout is applied.
 */
package com.welnolio.unitevideo.UI.Views.Player.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.CastScreen.CastDevice;
import com.welnolio.unitevideo.Data.Video.PublishFileDetail;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Views.Player.BufferData;
import com.welnolio.unitevideo.UI.Views.Player.ControlVisibilityListener;
import com.welnolio.unitevideo.UI.Views.Player.OnLocalIndexChangeListener;
import com.welnolio.unitevideo.UI.Views.Player.ScreenStateListener;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerApi;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerControl;
import com.welnolio.unitevideo.UI.Views.Player.Cast.CastBtn;
import com.welnolio.unitevideo.UI.Views.Player.Cast.CastPlayer;
import com.welnolio.unitevideo.UI.Views.Player.Cast.CastPlayerCallback;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.UI.Views.Player.controller.widget.BatteryTimeView;
import com.welnolio.unitevideo.UI.Views.Player.controller.widget.DefinitionAreaView;
import com.welnolio.unitevideo.UI.Views.Player.controller.widget.MoreSetView;
import com.welnolio.unitevideo.UI.Views.Player.guide.FullScreenGuide;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.SerialsItem;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.SerialsSelectorView;
import com.welnolio.unitevideo.UI.Views.Seekbar.MarkedSeekBar;
import com.welnolio.unitevideo.UI.Views.toast.ToastUtil;
import com.welnolio.unitevideo.config.ConfigManager;
import com.welnolio.unitevideo.log.LogUtil;
import com.welnolio.unitevideo.util.VideoStatsJson;
import com.dravilix.base.utils.FormatUtils;
import com.dravilix.base.utils.ScreenUtils;
import com.dravilix.base.utils.network.NetworkType;
import com.dravilix.base.utils.network.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own click, gesture and seek-bar listener, so taps, double taps, gesture seeks and
 * seek-bar drags all end up in methods of this class.
 */
public abstract class SwitchScreenController extends BasePlayViewController implements View.OnClickListener,
        ScreenGestureHelper.GestureCallback, MarkedSeekBar.SeekListener {
    private static final String TAG = "SwitchScreenController";
    /**
     * Values stored in playState.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_COMPLETED = 3;
    private static final int STATE_ERROR = 4;
    private static final int STATE_STOPPED = 5;

    /**
     * Button-state values are bit flags. Bit 0 (value 1) shows the item in the small layout and
     * bit 4 (value 16, tested as 0x10) shows it in full screen, so 17 shows it in both and 0 hides
     * it everywhere. The select, resolution, cast, local-definition and more-set groups use the
     * same scheme.
     */
    public static final int NEXT_BTN_HIDE = 0;
    public static final int NEXT_BTN_SHOW_SMALL = 1;
    public static final int NEXT_BTN_SHOW_FULL = 16;

    public static final int SELECT_HIDE = 0;
    public static final int SELECT_SHOW_SMALL = 1;
    public static final int SELECT_SHOW_FULL = 16;

    public static final int RESOLUTION_HIDE = 0;
    public static final int RESOLUTION_SHOW_SMALL = 1;
    public static final int RESOLUTION_SHOW_FULL = 16;

    public static final int CAST_HIDE = 0;
    public static final int CAST_SHOW_SMALL = 1;
    public static final int CAST_SHOW_FULL = 16;

    // 0 idle 1 playing 2 paused 3 completed 4 error 5 stopped
    private int playState = STATE_IDLE;
    private int screenWidth;
    /**
     * True while the user drags the seek bar. updateProgress writes nothing then, so the timed
     * refresh does not pull the thumb away from the finger.
     */
    private boolean trackingTouch = false;
    /**
     * Set by the error, cast, play-finish and mobile-data overlays. Cleared by the retry,
     * play-on-mobile, cast-exit, Wi-Fi resume and finish-hide paths.
     */
    private boolean bottomBlocked = false;
    /**
     * Top-panel counterpart of bottomBlocked. The mobile-data prompt sets only bottomBlocked, so
     * this one stays false there.
     */
    private boolean topBlocked = false;
    public static final int LOCAL_DEF_HIDE = 0;
    public static final int LOCAL_DEF_SHOW_SMALL = 1;
    public static final int LOCAL_DEF_SHOW_FULL = 16;

    public static final int MORE_SET_HIDE = 0;
    public static final int MORE_SET_SHOW_SMALL = 1;
    public static final int MORE_SET_SHOW_FULL = 16;

    /**
     * Settings store looked up once per instance. It holds the head/tail skip switch, the saved
     * definition choice and the first-time full-screen guide flag.
     */
    protected ConfigManager configManager = (ConfigManager) FilmtalentApplication
            .queryPlugin("CFG_MGR");

    /**
     * The four animations are loaded once in initViews and reused. They only play when
     * showControlView or hideControlView is called with anim true.
     */
    private Animation hideTopAnim;

    private Animation showTopAnim;

    private Animation hideBottomAnim;

    private Animation showBottomAnim;

    private View topPanel;

    private View bottomPanel;

    private ImageView playButton;

    protected ImageView nextButton;

    private TextView positionText;

    private TextView durationText;

    private ImageButton fullScreenButton;

    protected TextView titleText;

    protected TextView titleIndexText;

    private MarkedSeekBar seekBar;

    /**
     * Must be an Activity, because initViews casts it to build the gesture helper.
     */
    protected Context context;

    private View bufferIndicatorArea;

    private TextView downloadSpeedText;

    protected LinearLayout netErrorArea;

    private TextView netErrorText;

    private TextView retryText;

    private TextView resolutionText;

    private LinearLayout mobileNetArea;

    private TextView playOnMobileText;

    private DefinitionAreaView definitionAreaView;

    protected TextView selectText;

    private TextView localDefText;

    private FrameLayout selectArea;
    private ImageView lockButton;
    private LinearLayout lockTipArea;
    private TextView lockTipText;

    private View contentView;

    private RelativeLayout fullscreenTopBar;
    private ImageView moreSetButton;
    private CastBtn castButton;
    protected CastPlayer castPlayer;
    private BatteryTimeView batteryTimeView;

    private LinearLayout switchTipArea;
    private TextView switchTipText;
    private ImageView closeSwitchTipButton;

    private SerialsSelectorView serialsSelector;

    private FullScreenGuide fullScreenGuide;
    private MoreSetView moreSetView;
    private FrameLayout downloadContainer;
    private ScreenGestureHelper gestureHelper;
    protected FrameLayout playFinishContainer;

    /**
     * Receives full-screen enter and exit requests. While it is null, those requests do nothing.
     */
    private ScreenStateListener screenStateListener;

    /**
     * Optional outer control, checked for null at every use.
     */
    private VideoPlayerControl playerControl;
    private ControlVisibilityListener visibilityListener;
    protected VideoPlayerApi videoPlayer;
    // Whether the controllers are visible
    private boolean showing = false;
    protected OnLocalIndexChangeListener localIndexChangeListener;
    protected boolean fullScreen = false;
    /**
     * Local index of the last item in serialsList, taken by setSerialsList. updateNextButton
     * disables "next" at or above it.
     */
    private int lastLocalIndex = 0;
    /**
     * Episode list in the order setSerialsList received it. playNextEpisode binary-searches it, so
     * it must be sorted in the order SerialsItem compares on.
     */
    protected List<SerialsItem> serialsList;
    /**
     * When true, onNetworkChanged skips both of its branches, so neither the mobile-data prompt
     * nor the Wi-Fi auto-resume runs.
     */
    private boolean mobileNetAllowed = false;
    /**
     * Raised when the mobile-data prompt is shown. It blocks double-tap toggling and lets a later
     * Wi-Fi change or onCreate resume playback. togglePlayPause clears it.
     */
    private boolean waitingForWifi = false;
    /**
     * -1 until setLocalIndex runs, normally through showVideoInfo. The resume paths replay this
     * index.
     */
    private int currentLocalIndex = -1;
    /**
     * Bit mask of the available definitions, using the values 1, 2, 4 and 8 as passed to
     * setDefinitionAll.
     */
    protected int allDefinitions = 0;
    /**
     * The single definition value shown on resolutionText and passed to the cast player.
     */
    private int currentDefinition = 0;
    /**
     * Raised by showDefinitionSwitching and consumed by the next onReady, which swaps the loading
     * tip for the finished tip.
     */
    private boolean switchingDefinition = false;
    protected boolean touchDisabled = false;
    /**
     * True between showPlayFinishView and hidePlayFinishView. While true, taps and double taps are
     * ignored and showVideoInfo hides the view.
     */
    private boolean finishViewShowing = false;

    /**
     * Speed chosen in the more-settings panel. onVideoPrepared reapplies it to each new video
     * while saveSpeed is true.
     */
    private int curSpeedType = MoreSetView.SPEED_TYPE_1;
    private boolean saveSpeed = true;
    private int totalVideoSize = 0;
    private int nextButtonState = NEXT_BTN_HIDE;
    private int selectState = SELECT_HIDE;
    /**
     * The resolution and more-set buttons start out full-screen-only. The other groups start
     * hidden until a subclass sets them.
     */
    private int resolutionState = RESOLUTION_SHOW_FULL;
    private int castState = CAST_HIDE;
    private int localDefState = LOCAL_DEF_HIDE;
    private int moreSetState = MORE_SET_SHOW_FULL;

    /**
     * Views must be looked up before bindListeners, which dereferences them. The tree is built
     * once here, and createView returns it unchanged.
     */
    public SwitchScreenController(Context context) {
        super(context);
        serialsList = new ArrayList<SerialsItem>();
        this.context = context;
        screenWidth = ScreenUtils.getScreenWidth(context);
        // Inflated without a parent, so the root's layout attributes are not applied until a
        // caller attaches it.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.yf_sub_controlview_switch_screen, null);
        initViews(contentView);
        bindListeners();
    }

    @Override
    public View createView(ViewGroup rootView) {
        // Ignores rootView and returns the tree built in the constructor on every call.
        return contentView;
    }

    private void initViews(View view) {
        LogUtil.debug(TAG, "initViews>>>");
        hideTopAnim = AnimationUtils.loadAnimation(context, R.anim.yf_tv_hide_top);
        showTopAnim = AnimationUtils.loadAnimation(context, R.anim.yf_tv_show_top);
        hideBottomAnim = AnimationUtils.loadAnimation(context, R.anim.yf_tv_hide_bottom);
        showBottomAnim = AnimationUtils.loadAnimation(context, R.anim.yf_tv_show_bottom);

        topPanel = view.findViewById(R.id.yf_tv_topPanel);
        bottomPanel = view.findViewById(R.id.yf_tv_bottomPanel);
        playButton = (ImageView) view.findViewById(R.id.img_btn_play);
        nextButton = (ImageView) view.findViewById(R.id.img_btn_play_next);
        titleText = (TextView) view.findViewById(R.id.yf_mp_txt_title);
        titleIndexText = (TextView) view.findViewById(R.id.yf_mp_txt_title_idx);
        positionText = (TextView) view.findViewById(R.id.yf_mp_txt_position);
        durationText = (TextView) view.findViewById(R.id.yf_mp_txt_duration);
        fullScreenButton = (ImageButton) view.findViewById(R.id.imgbtn_full_screen);
        bufferIndicatorArea = view.findViewById(R.id.ll_buffer_indicator_area);
        downloadSpeedText = (TextView) view.findViewById(R.id.tv_download_speed);
        seekBar = (MarkedSeekBar) view.findViewById(R.id.yf_tv_progress);
        netErrorArea = (LinearLayout) view.findViewById(R.id.ll_net_error);
        netErrorText = (TextView) view.findViewById(R.id.tv_net_error);
        retryText = (TextView) view.findViewById(R.id.tv_play_net_err_retry);
        resolutionText = (TextView) view.findViewById(R.id.tv_video_resolution);
        selectText = (TextView) view.findViewById(R.id.tv_video_select);
        definitionAreaView = (DefinitionAreaView) view.findViewById(R.id.def_area_view);
        lockButton = (ImageView) view.findViewById(R.id.img_lock_screen);
        lockTipArea = (LinearLayout) view.findViewById(R.id.ll_lock_screen_tip_area);
        lockTipText = (TextView) view.findViewById(R.id.tv_lock_screen_tip);
        localDefText = (TextView) view.findViewById(R.id.tv_video_local_def);
        mobileNetArea = (LinearLayout) view.findViewById(R.id.ll_net_4g_paly);
        playOnMobileText = (TextView) view.findViewById(R.id.tv_play_4g);
        selectArea = (FrameLayout) view.findViewById(R.id.fl_select_area);
        fullscreenTopBar = (RelativeLayout) view.findViewById(R.id.fullscreen_top_bar);
        moreSetButton = (ImageView) view.findViewById(R.id.img_more_set);
        castButton = (CastBtn) view.findViewById(R.id.btn_cast);
        castPlayer = (CastPlayer) view.findViewById(R.id.cast_view);
        // Throws ClassCastException for any Context that is not an Activity. The helper reports
        // taps, double taps and seeks back through this class's GestureCallback methods.
        gestureHelper = new ScreenGestureHelper((Activity) context, view.findViewById(R.id.vw_screen_gesture));
        gestureHelper.setCallback(this);
        gestureHelper.setViews(view.findViewById(R.id.yf_tv_brightness_indicator),
                (ProgressBar) view.findViewById(R.id.yf_tv_brightness_progressbar),
                view.findViewById(R.id.yf_tv_volume_indicator),
                (ProgressBar) view.findViewById(R.id.yf_tv_volume_progressbar),
                (TextView) view.findViewById(R.id.yf_tv_position_indicator),
                view.findViewById(R.id.ll_position_area), view.findViewById(R.id.img_backward),
                view.findViewById(R.id.img_speed));
        playFinishContainer = (FrameLayout) view.findViewById(R.id.fl_play_finish_view);
        switchTipArea = (LinearLayout) view.findViewById(R.id.ll_bottom_switch_def_area);
        switchTipText = (TextView) view.findViewById(R.id.tv_bottom_switch_doing_tip);
        closeSwitchTipButton = (ImageView) view.findViewById(R.id.imv_close_switch_def);
        fullScreenGuide = (FullScreenGuide) view.findViewById(R.id.guide_fullscreen);
        batteryTimeView = (BatteryTimeView) view.findViewById(R.id.battery_time_view);

        moreSetView = (MoreSetView) view.findViewById(R.id.more_set_view);
        // The more-settings view shares the gesture helper with this controller.
        moreSetView.setScreenGestureHelper(gestureHelper);
        downloadContainer = (FrameLayout) view.findViewById(R.id.fl_download_view);
    }

    /**
     * Routes every click to onClick. The cast-player, definition, cast-button and more-settings
     * callbacks are wired to controller methods, so those panels share the same state as the main
     * controls.
     */
    public void bindListeners() {
        seekBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        retryText.setOnClickListener(this);
        contentView.findViewById(R.id.yf_tv_btn_back).setOnClickListener(this);
        resolutionText.setOnClickListener(this);
        selectText.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        playOnMobileText.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        closeSwitchTipButton.setOnClickListener(this);
        moreSetButton.setOnClickListener(this);
        contentView.findViewById(R.id.yf_4g_back).setOnClickListener(this);
        contentView.findViewById(R.id.yf_net_back).setOnClickListener(this);

        // The cast view's buttons reuse the same handlers as the local controls: full screen,
        // episode picker, resolution panel, back and next.
        castPlayer.setCallBack(new CastPlayerCallback() {
            @Override
            public void onFullScreenClick() {
                enterFullScreen();
            }

            @Override
            public void onSelectClick() {
                showSelectPanel();
            }

            @Override
            public void onResolutionClick() {
                showResolutionPanel();
            }

            @Override
            public void onExitCast() {
                onCastExit();
            }

            @Override
            public void onCloseClick() {
                onBackPressed();
            }

            @Override
            public void onDeviceClick() {
                // The cast view's device click passes 2, while the cast button passes 1 through
                // onCastClick, so the receiver can tell the two sources apart.
                if (playerControl != null) {
                    playerControl.onCastClick(2);
                }
            }

            @Override
            public void onPositionChanged(int position) {
                // Scales the cast-reported position by 1000 and stores it in the bean's duration
                // field, which in this class holds the resume position. For example, 95 becomes
                // 95000. onCastExit later replays from that value.
                if (videoPlayer != null) {
                    VideoPlayBean bean = videoPlayer.getCurrentVideo();
                    if (bean != null) {
                        bean.duration = position * 1000;
                    }
                }
            }

            @Override
            public void onPlayNext() {
                playNext();
            }
        });
        definitionAreaView.setCallback(new DefinitionAreaView.DefinitionAreaListener() {
            @Override
            public void onDefinitionSelected(int def) {
                // Each supported value runs the same steps. getLocalBean fetches the current local
                // index at the chosen definition, passing the duration field, which holds the
                // current position. A null result changes nothing. Otherwise the loading tip
                // appears, the new bean takes the task id, and the current bean's definition and
                // path are rewritten. switchVideoCallback then plays the new bean, the choice is
                // saved under user_cache_definition_set, and an active cast session gets the new
                // resolution.
                switch (def) {
                    case 1:
                        VideoPlayBean videoPlayBean = videoPlayer.getCurrentVideo();
                        if (videoPlayBean != null) {
                            VideoPlayBean bean = getLocalBean(videoPlayBean.local_index,
                                    1, videoPlayBean.duration);
                            if (bean != null) {
                                showDefinitionSwitching(1);
                                bean.taskId = videoPlayBean.taskId;
                                bean.definition = 1;
                                videoPlayBean.definition = 1;
                                videoPlayBean.path = bean.path;
                                switchVideoCallback.onSwitchFinish(bean);
                                configManager.putInt("user_cache_definition_set", 1);
                                // isCasting is true while the cast view is visible, so
                                // the cast device follows the new definition.
                                if (isCasting()) {
                                    castPlayer.setResolution(1);
                                }
                            }
                        }
                        break;
                    case 2:
                        VideoPlayBean videoPlayBean1 = videoPlayer.getCurrentVideo();
                        if (videoPlayBean1 != null) {
                            VideoPlayBean bean = getLocalBean(videoPlayBean1.local_index,
                                    2, videoPlayBean1.duration);
                            if (bean != null) {
                                showDefinitionSwitching(2);
                                bean.taskId = videoPlayBean1.taskId;
                                bean.definition = 2;
                                videoPlayBean1.definition = 2;
                                videoPlayBean1.path = bean.path;
                                switchVideoCallback.onSwitchFinish(bean);
                                configManager.putInt("user_cache_definition_set", 2);
                                if (isCasting()) {
                                    castPlayer.setResolution(2);
                                }
                            }
                        }

                        break;
                    case 4:
                        VideoPlayBean videoPlayBean2 = videoPlayer.getCurrentVideo();
                        if (videoPlayBean2 != null) {
                            VideoPlayBean bean = getLocalBean(videoPlayBean2.local_index,
                                    4, videoPlayBean2.duration);
                            if (bean != null) {
                                showDefinitionSwitching(4);
                                bean.taskId = videoPlayBean2.taskId;
                                bean.definition = 4;
                                videoPlayBean2.definition = 4;
                                videoPlayBean2.path = bean.path;
                                switchVideoCallback.onSwitchFinish(bean);
                                configManager.putInt("user_cache_definition_set", 4);
                                if (isCasting()) {
                                    castPlayer.setResolution(4);
                                }
                            }
                        }
                        break;
                    case 8:
                        VideoPlayBean videoPlayBean3 = videoPlayer.getCurrentVideo();
                        if (videoPlayBean3 != null) {
                            VideoPlayBean bean = getLocalBean(videoPlayBean3.local_index,
                                    8, videoPlayBean3.duration);
                            if (bean != null) {
                                showDefinitionSwitching(8);
                                bean.taskId = videoPlayBean3.taskId;
                                bean.definition = 8;
                                videoPlayBean3.definition = 8;
                                videoPlayBean3.path = bean.path;
                                switchVideoCallback.onSwitchFinish(bean);
                                configManager.putInt("user_cache_definition_set", 8);
                                if (isCasting()) {
                                    castPlayer.setResolution(8);
                                }
                            }
                        }
                        break;

                    // Any value other than 1, 2, 4 or 8 is ignored.
                    default:
                        break;
                }
            }
        });
        castButton.setCallback(new CastBtn.CastClickCallback() {
            @Override
            public void onCastClicked() {
                onCastClick();
            }
        });
        moreSetView.setCallback(new MoreSetView.MoreSetListener() {
            @Override
            public void onOfflineCacheClick() {
                // The more-settings panel gives way to the download view. showControlView detaches
                // the download view again.
                moreSetView.setVisibility(View.GONE);
                downloadContainer.setVisibility(View.VISIBLE);
                if (playerControl != null) {
                    playerControl.attachView(downloadContainer);
                }
            }

            @Override
            public void onSpeedSelected(int speedType) {
                // Ignored while no player is set, so curSpeedType only changes when the rate can
                // be applied at once.
                if (videoPlayer != null) {
                    curSpeedType = speedType;
                    // 10003: playback speed option of the player
                    videoPlayer.setFloatProperty(10003,
                            moreSetView.speedTypeToRate(curSpeedType));

                    // Colours only the speed label inside the tip. For example, a four-character
                    // label found at index 13 gives a span from 13 to 17. If the label is absent,
                    // indexOf returns -1 and the contains check skips the span.
                    String redTxt = MoreSetView.speedTypeToLabel(speedType);
                    String switchFinishTips = String.format(
                            context.getString(R.string.yf_video_control_switch_video_speed), redTxt);
                    SpannableStringBuilder style = new SpannableStringBuilder(switchFinishTips);
                    int start = switchFinishTips.indexOf(redTxt);
                    int end = switchFinishTips.indexOf(redTxt) + redTxt.length();
                    if (switchFinishTips.contains(redTxt) && start >= 0 && end >= 0) {
                        style.setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(context,
                                        R.color.color_e61616)), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    switchTipText.setText(style);
                    switchTipArea.setVisibility(View.VISIBLE);
                    moreSetView.setVisibility(View.GONE);
                    // The controls are hidden to make room for the tip. Message 6 later hides the
                    // tip and the system bars through onTask.
                    hideControlView(true);
                    sendMessageDelayed(6, PROGRESS_DELAY_MS);
                }
            }
        });
    }

    @Override
    public boolean isControlViewShowing() {
        return showing;
    }

    @Override
    public void showControlView(boolean anim) {
        // Shows the control panels. It does nothing while screenLocked is true or the controls are
        // already showing. The top panel and lock button appear only in full screen, and a blocked
        // panel is never touched.
        LogUtil.verbose(TAG, "showControlView anim: " + anim + " mShowing：" + showing);
        if (!screenLocked && !showing) {
            showing = true;
            // Every secondary panel is closed before the main panels return, and the download view
            // is also detached from playerControl.
            definitionAreaView.hide();
            selectArea.setVisibility(View.GONE);
            switchTipArea.setVisibility(View.GONE);
            moreSetView.setVisibility(View.GONE);
            downloadContainer.setVisibility(View.GONE);
            if (playerControl != null) {
                playerControl.detachView(downloadContainer);
            }
            if (fullScreen && (!topBlocked)) {
                if (anim) {
                    topPanel.startAnimation(showTopAnim);
                }
                topPanel.setVisibility(View.VISIBLE);
                // Battery and clock are refreshed each time the top panel appears.
                batteryTimeView.updateBatteryAndTime();
            }
            if (!bottomBlocked) {
                if (anim) {
                    bottomPanel.startAnimation(showBottomAnim);
                }
                bottomPanel.setVisibility(View.VISIBLE);
            }
            if (fullScreen) {
                lockButton.setVisibility(View.VISIBLE);
            }
            // Message 2 comes back through onTask as hideControls, so the controls auto-hide.
            // onStartTrackingTouch cancels it for the length of a drag.
            sendMessageDelayed(2, HIDE_DELAY_MS);
            // Message 1 drives updateProgress, so the position refresh is only started while the
            // video is playing.
            if (playState == STATE_PLAYING) {
                sendMessageRepeated(1, FADE_DELAY_MS);
            }
        }
    }

    @Override
    public void hideControlView(boolean anim) {
        // Reverse of showControlView under the same guards. Blocked panels are left untouched, and
        // showing is always cleared when it runs.
        LogUtil.verbose(TAG, "hideControlView anim: " + anim + " mShowing：" + showing);
        if (!screenLocked && showing) {
            if (fullScreen && (!topBlocked)) {
                if (anim) {
                    topPanel.startAnimation(hideTopAnim);
                }
                topPanel.setVisibility(View.GONE);
            }
            if (!bottomBlocked) {
                if (anim) {
                    bottomPanel.startAnimation(hideBottomAnim);
                }
                bottomPanel.setVisibility(View.GONE);
            }
            if (fullScreen) {
                lockButton.setVisibility(View.GONE);
            }
            // Stops the position refresh while hidden. A pending message 2 is not cancelled; when
            // it fires with showing false, hideControls does nothing.
            cancelMessage(1);
            showing = false;
        }
    }

    /**
     * the function for a pure operation of visibility ,not involved of any lock information
     */
    public void hideControlPanel() {
        // Only hides the system bars while the controls are still showing. It must therefore run
        // before hideControlView, which clears showing.
        if (fullScreen && showing) {
            ScreenUtils.hideSystemBars(contentView);
        }
    }

    /**
     * the function for a pure operation of visibility ,not involved of any lock information
     */
    public void showControlPanel() {
        // Only shows the system bars while the controls are hidden. It must therefore run before
        // showControlView, which sets showing.
        if (fullScreen && (!showing)) {
            ScreenUtils.showSystemBars(contentView);
        }
    }

    /**
     * Used by the auto-hide message and by single taps. In full screen it takes the system bars
     * away together with the panels.
     */
    private void hideControls(boolean anim) {
        hideControlPanel();
        hideControlView(anim);
    }

    /**
     * Used after a video is prepared and after unlocking. It brings the system bars back, then the
     * panels.
     */
    private void showControls(boolean anim) {
        showControlPanel();
        showControlView(anim);
    }

    private void showLockIcon() {
        // Shows the lock button and schedules message 4, which hides it again through
        // hideLockIcon. Because of the visibility check, repeated calls while the button is
        // visible schedule nothing more.
        if (lockButton.getVisibility() != View.VISIBLE) {
            lockButton.setVisibility(View.VISIBLE);
            sendMessageDelayed(4, SEEK_DELAY_MS);
        }
    }

    private void hideLockIcon() {
        // While locked in full screen, hiding the icon also hides the system bars, so nothing but
        // the video remains.
        if (lockButton.getVisibility() != View.GONE) {
            lockButton.setVisibility(View.GONE);
            if (screenLocked) {
                if (fullScreen) {
                    ScreenUtils.hideSystemBars(contentView);
                }
            }
        }
    }

    private void showLockTip() {
        // The text follows screenLocked at call time. Message 5 hides the tip later.
        if (screenLocked) {
            lockTipText.setText(context.getString(R.string.yf_video_control_tip_lock_screen));
        } else {
            lockTipText.setText(context.getString(R.string.yf_video_control_tip_unlock_screen));
        }
        lockTipArea.setVisibility(View.VISIBLE);

        sendMessageDelayed(5, SEEK_DELAY_MS);
    }

    private void hideLockTip() {
        lockTipArea.setVisibility(View.GONE);
    }

    /**
     * Runs on message 8. With the head/tail skip setting on and a nonzero video_end, a position at
     * or past video_end cancels message 8 and completes playback. For example, video_end 1500000
     * and position 1500200 complete the video, while position 1499000 leaves it playing.
     */
    private void checkVideoEnd() {
        if (videoPlayer != null) {
            boolean jumpVideoHeadFoot = configManager.getBoolean(
                    "cfg_auto_jump_vide_head_foot", false);
            if (jumpVideoHeadFoot) {
                int pos = videoPlayer.getCurrentPosition();
                VideoPlayBean playBean = videoPlayer.getCurrentVideo();
                if (playBean.video_end != 0) {
                    if (pos >= playBean.video_end) {
                        cancelMessage(8);
                        videoPlayer.completePlay();
                    }
                }
            }
        }
    }

    @Override
    public void release() {
        // super.release() runs first. Then the gesture helper is released, event listeners are
        // unregistered, and player control is hidden.
        super.release();
        gestureHelper.release();
        castPlayer.unregisterEvents();
        moreSetView.unregisterEvents();
        if (playerControl != null) {
            playerControl.hide();
        }
        if (castButton != null) {
            castButton.unregisterEventListener();
        }
    }

    @Override
    public void setVideoSwitcher(ScreenStateListener switcher) {
        screenStateListener = switcher;
    }

    @Override
    public void setVideoPlayer(VideoPlayerApi videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    /**
     * Refreshes the buffering indicator and the position so the paused screen shows current
     * values. Without a player, null is passed and the indicator is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        updateBufferView(videoPlayer != null ? videoPlayer.getBufferData() : null);
        updateProgress();
    }

    /**
     * A null bufferData hides the indicator. Otherwise the indicator is shown, and the speed text
     * is added only when a player is set.
     */
    private void updateBufferView(BufferData bufferData) {
        LogUtil.verbose(TAG, "updateBufferView bufferData: " + bufferData);
        if (bufferData != null) {
            bufferIndicatorArea.setVisibility(View.VISIBLE);
            if (videoPlayer != null) {
                downloadSpeedText.setVisibility(View.VISIBLE);
                downloadSpeedText.setText(FormatUtils.formatSpeed(getSpeed()));
            }
        } else {
            bufferIndicatorArea.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the buffering indicator with the current download speed. A buffer of type 2 also sends
     * a play-info report before the buffer report. Both reports are keyed by the bean's staticsKey
     * and are skipped when playBean is null.
     */
    @Override
    public void onBufferStart(VideoPlayBean playBean, int type) {
        bufferIndicatorArea.setVisibility(View.VISIBLE);
        if (videoPlayer != null) {
            if (getSpeed() <= 0) {
                // 如果速度是负数时 暂时使用此方法隐藏
                downloadSpeedText.setVisibility(View.INVISIBLE);
            } else {
                downloadSpeedText.setVisibility(View.VISIBLE);
                downloadSpeedText.setText(FormatUtils.formatSpeed(getSpeed()));
            }
        }
        if (playBean != null) {
            if (type == 2) {
                statisticsManager.reportPlayInfo(null, playBean.staticsKey,
                        VideoStatsJson.buildPlayInfoJson(videoPlayer));
            }
            statisticsManager.reportBuffer(null, playBean.staticsKey,
                    VideoStatsJson.buildBufferJson(videoPlayer, type));
        }
    }

    @Override
    public void onBufferChanged(VideoPlayBean playBean, BufferData bufferData) {
        updateBufferView(bufferData);
    }

    /**
     * Hides the indicator and reports the buffer result with the vid, local play type and bundle.
     * playBean must not be null here.
     */
    @Override
    public void onBufferEnd(VideoPlayBean playBean, int type) {
        bufferIndicatorArea.setVisibility(View.GONE);
        statisticsManager.reportBufferResult(null, playBean.staticsKey,
                VideoStatsJson.buildBufferResultJson(videoPlayer, type, playBean.vid, playBean.localPlayType,
                        playBean.getBundle()));
    }

    /**
     * Stops the position and cached-range messages, marks STATE_ERROR and sets the play icon
     * before the overlay appears.
     */
    @Override
    public void onError(VideoPlayBean playBean, int errorCode, int extra) {
        bufferIndicatorArea.setVisibility(View.GONE);
        cancelMessage(1);
        cancelMessage(3);
        playState = STATE_ERROR;
        updatePlayButton(true);
        showControlPanel();
        // Panels are hidden before the blocked flags are set. Reversed, hideControlView would skip both
        // panels and leave them over the error overlay.
        hideControlView(false);
        // The gesture helper's indicator views are hidden so none of them stays over the overlay.
        gestureHelper.hideAllViews();
        // While these flags are true, showControlView and hideControlView leave the panels alone, and
        // isGestureEnabled returns false.
        bottomBlocked = true;
        topBlocked = true;
        // The message is chosen only when the overlay first appears, so a second error while it is
        // visible keeps the first text. Codes 3 and 1 show the network-error string when no
        // network is available; code 4 formats extra into its string, so extra -5 fills the
        // placeholder with -5.
        if (netErrorArea.getVisibility() != View.VISIBLE) {
            netErrorArea.setVisibility(View.VISIBLE);
            if (errorCode == 3) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    netErrorText.setText(context.getString(R.string.yf_common_player_net_error));
                } else {
                    netErrorText.setText(context.getString(R.string.yf_common_err_time_out));
                }
            } else if (errorCode == 1) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    netErrorText.setText(context.getString(R.string.yf_common_player_net_error));
                } else {
                    netErrorText.setText(context.getString(R.string.yf_common_player_error));
                }
            } else if (errorCode == 4) {
                netErrorText.setText(String.format(context.getString(R.string.yf_common_player_error_net_lib),
                        extra));
            } else {
                netErrorText.setText(context.getString(R.string.yf_common_err_other));
            }
        }

    }

    @Override
    public void onVideoPrepared(VideoPlayBean playBean) {
        LogUtil.verbose(TAG, "onStarted playbean: " + playBean);
        // Reports the start with the player's duration, task id, vid, local play type and bundle.
        statisticsManager.reportPlayStart(null, playBean.staticsKey,
                VideoStatsJson.buildDurationJson(videoPlayer.getDuration(), playBean.taskId, playBean.vid,
                        playBean.localPlayType, playBean.getBundle()));

        // Tells the visibility listener to hide, the same call onCastExit makes.
        if (visibilityListener != null) {
            visibilityListener.onHide();
        }

        // getDuration is the value used as the total length in milliseconds here and in
        // updateProgress. 3600000 ms is one hour, the point where the hour format takes over.
        int duration = videoPlayer.getDuration();
        LogUtil.verbose(TAG, "onStarted duration: " + duration);
        seekBar.setMax(duration);
        gestureHelper.setDuration(duration);
        if (duration >= 3600000) {
            durationText.setText(FormatUtils.formatHourTime(duration));
        } else {
            durationText.setText(FormatUtils.formatMinuteTime(duration));
        }

        // Message 8 is started only when the skip setting is on and the resume position held in
        // duration has not passed video_end. For example, resume 60000 with video_end 1500000
        // starts it, while resume 1600000 does not.
        boolean jumpVideoHeadFoot = configManager.getBoolean(
                "cfg_auto_jump_vide_head_foot", false);
        if (jumpVideoHeadFoot) {
            if (playBean.video_end != 0 && playBean.duration <= playBean.video_end) {
                sendMessageRepeated(8, SHORT_DELAY_MS);
            }
        }

        // video_start goes to setFilmTailMarkerPos and video_end to setFilmTitleMarkerPos. Marking
        // is switched on only when both are nonzero, so a single nonzero value sets a marker
        // position without enabling marks.
        if (playBean.video_start != 0) {
            seekBar.setFilmTailMarkerPos(playBean.video_start);
        }

        if (playBean.video_end != 0) {
            seekBar.setFilmTitleMarkerPos(playBean.video_end);
        }

        if (playBean.video_start != 0 && playBean.video_end != 0) {
            seekBar.setMarked(true);
        } else {
            seekBar.setMarked(false);
        }
        // Without saveSpeed, every newly prepared video goes back to SPEED_TYPE_1.
        if (saveSpeed) {
            videoPlayer.setFloatProperty(10003,
                    moreSetView.speedTypeToRate(curSpeedType));
        } else {
            curSpeedType = MoreSetView.SPEED_TYPE_1;
            videoPlayer.setFloatProperty(10003,
                    moreSetView.speedTypeToRate(curSpeedType));
        }

        // Once the video is ready, the system bars and the controls appear without animation.
        showControls(false);
    }

    @Override
    public void onVideoStarted(VideoPlayBean playBean) {
        LogUtil.verbose(TAG, "onPlayed playbean: " + playBean);
        // Messages 1 and 3 keep the position and the cached range current during playback.
        sendMessageRepeated(1, FADE_DELAY_MS);
        sendMessageRepeated(3, FADE_DELAY_MS);
        playState = STATE_PLAYING;
        updatePlayButton(false);
        // Playback must not continue behind the mobile-network prompt, so it is paused as soon as
        // it starts.
        if (mobileNetArea.getVisibility() == View.VISIBLE) {
            if (videoPlayer != null) {
                videoPlayer.pause();
            }
        }
        statisticsManager.reportResume(null, playBean.staticsKey);
    }

    @Override
    public void onVideoPaused(VideoPlayBean playBean) {
        LogUtil.verbose(TAG, "onPaused playbean: " + playBean);
        // Only the position refresh is stopped. Message 3 for the cached range is not cancelled
        // here.
        cancelMessage(1);
        playState = STATE_PAUSED;
        updatePlayButton(true);
        statisticsManager.reportPause(null, playBean.staticsKey);
    }

    @Override
    public void onVideoStopped(VideoPlayBean playBean) {
        LogUtil.verbose(TAG, "onStoped playbean: " + playBean);
        // Cancels the position refresh and the end check, then reports the stop with the player's
        // progress.
        cancelMessage(1);
        cancelMessage(8);
        playState = STATE_STOPPED;
        statisticsManager.reportStop(null, playBean.staticsKey,
                VideoStatsJson.buildProgressJson(videoPlayer, playBean.taskId, playBean.vid,
                        playBean.localPlayType, playBean.getBundle()));
    }

    @Override
    public void onVideoCompleted(VideoPlayBean playBean) {
        // The final position and the cached bar are drawn before the state changes.
        // playNextEpisode(false) then either shows the finish view or moves to the next episode.
        LogUtil.verbose(TAG, "onCompleted playbean: " + playBean);
        cancelMessage(1);
        cancelMessage(3);
        updateProgress();
        updateSecondaryProgress(true);
        playState = STATE_COMPLETED;
        updatePlayButton(true);
        playNextEpisode(false);
    }

    /**
     * Shows the finish view only when not casting and a view was installed through
     * setPlayFinishView. Otherwise it returns false, and playNextEpisode advances to the next
     * episode instead.
     */
    @CallSuper
    protected boolean showPlayFinishView(int curPlayLocalIdx) {
        boolean playFinish = false;
        if ((!isCasting()) && playFinishContainer.getChildCount() > 0) {
            if (videoPlayer != null) {
                // The player is released before the finish view appears.
                videoPlayer.release();
            }
            // An active lock is cleared first, because hideControlView below does nothing while
            // screenLocked is true.
            if (screenLocked) {
                screenLocked = false;
                lockButton.setImageResource(R.drawable.unlock);
                if (playerControl != null) {
                    playerControl.onScreenUnlocked();
                }
            }
            playFinishContainer.setVisibility(View.VISIBLE);
            showControlPanel();
            hideControlView(false);
            // Blocked after hiding, in the same order as onError, so the panels are really gone
            // under the finish view.
            bottomBlocked = true;
            topBlocked = true;
            finishViewShowing = true;
            playFinish = true;
        }
        return playFinish;
    }

    @CallSuper
    protected void hidePlayFinishView() {
        if (playFinishContainer.getChildCount() > 0) {
            playFinishContainer.setVisibility(View.GONE);
            // Runs while the panels are still blocked, so it only resets showing. The panels come
            // back on the next showControlView.
            hideControlView(false);
            bottomBlocked = false;
            topBlocked = false;
            finishViewShowing = false;
        }
    }

    @Override
    public void onReady() {
        // Only the first onReady after showDefinitionSwitching shows the finished tip, and the
        // flag is cleared at the end. Any other onReady hides the tip area, which also removes a
        // speed tip still on screen.
        if (switchingDefinition == true) {
            String txtDef = getDefinitionText(currentDefinition);
            String switchFinishTips = String.format(
                    context.getString(R.string.yf_video_control_switch_def_finish), txtDef);
            SpannableStringBuilder style = new SpannableStringBuilder(switchFinishTips);
            // Colours the definition name inside the tip. For example, a two-character name found
            // at index 6 gives a span from 6 to 8. If the name is missing, the contains check
            // skips the span.
            int start = switchFinishTips.indexOf(txtDef);
            int end = switchFinishTips.indexOf(txtDef) + txtDef.length();
            if (switchFinishTips.contains(txtDef) && start >= 0 && end >= 0) {
                style.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(context,
                                R.color.color_e61616)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            switchTipText.setText(style);
            switchTipArea.setVisibility(View.VISIBLE);
            hideControlView(true);
            sendMessageDelayed(6, PROGRESS_DELAY_MS);
            switchingDefinition = false;
        } else {
            switchTipArea.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing during a drag. When the player's duration differs from the seek bar's max, the
     * max, the gesture range and the duration text are reset. A position of 3725000 ms uses the
     * hour format, and 3599999 uses the minute format.
     */
    private void updateProgress() {
        if (!trackingTouch) {
            int progress = videoPlayer.getCurrentPosition();
            int duration = videoPlayer.getDuration();
            if (seekBar.getMax() != duration) {
                seekBar.setMax(duration);
                gestureHelper.setDuration(duration);
                if (duration >= 3600000) {
                    durationText.setText(FormatUtils.formatHourTime(duration));
                } else {
                    durationText.setText(FormatUtils.formatMinuteTime(duration));
                }
            }
            setProgressValue(progress);

            // The position is written into the bean's duration field, here and again in
            // setProgressValue, so later resumes start from it.
            VideoPlayBean videoPlayBean = videoPlayer.getCurrentVideo();
            if (videoPlayBean != null) {
                videoPlayBean.duration = progress;
            }
            if (progress >= 3600000) {
                positionText.setText(FormatUtils.formatHourTime(progress));
            } else {
                positionText.setText(FormatUtils.formatMinuteTime(progress));
            }
        }
    }

    /**
     * Clamps the cached amount from getProcess to the duration. For example, duration 600000 with
     * 650000 cached gives 600000, while 300000 cached is drawn as 300000.
     */
    private void updateSecondaryProgress(boolean force) {
        int duration = videoPlayer.getDuration();
        int cacheProgress = getProcess();
        if (cacheProgress >= duration) {
            seekBar.setSecondaryProgress(duration);
        } else {
            seekBar.setSecondaryProgress(cacheProgress);
        }
    }

    /**
     * 处理来自父类的事件
     * 
     * @param type
     */
    @Override
    public void onTask(int type) {
        // Message codes sent through sendMessageDelayed and sendMessageRepeated arrive here. 1
        // refreshes the position, 2 auto-hides the controls, 3 refreshes the cached range, 4 hides
        // the lock button, 5 hides the lock tip, 6 hides the switch tip and system bars, 7 hides
        // the full-screen guide, and 8 checks the tail end point. Other codes are ignored.
        switch (type) {
            case 1:
                updateProgress();
                break;
            case 2:
                hideControls(true);
                break;
            case 3:
                updateSecondaryProgress(false);
                break;
            case 4:
                hideLockIcon();
                break;
            case 5:
                hideLockTip();
                break;
            case 6:
                switchTipArea.setVisibility(View.GONE);
                ScreenUtils.hideSystemBars(contentView);
                break;

            case 7:
                fullScreenGuide.setVisibility(View.GONE);
                break;
            case 8:
                checkVideoEnd();
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        // The three back buttons, from the top bar, the mobile-data prompt and the error overlay,
        // all go to onBackPressed.
        switch (v.getId()) {
            case R.id.img_btn_play_next:
                playNext();
                break;
            case R.id.img_btn_play:
                togglePlayPause();
                break;
            case R.id.imgbtn_full_screen:
                enterFullScreen();
                break;
            case R.id.tv_video_resolution:
                showResolutionPanel();
                break;
            case R.id.tv_video_select:
                showSelectPanel();
                break;
            case R.id.yf_tv_btn_back:
                onBackPressed();
                break;
            case R.id.yf_4g_back:
                onBackPressed();
                break;
            case R.id.yf_net_back:
                onBackPressed();
                break;
            // mobileNetArea is hidden before playEpisode, because playEpisode does nothing while
            // that prompt is visible. The current local index is replayed from the player's
            // position. The panels are then unblocked, and hiding before showing resets showing so
            // showControlView acts.
            case R.id.tv_play_4g: {
                if (videoPlayer != null) {
                    mobileNetArea.setVisibility(View.GONE);
                    playEpisode(currentLocalIndex, videoPlayer.getCurrentPosition());
                    bottomBlocked = false;
                    topBlocked = false;
                    hideControlView(false);
                    showControlView(false);
                }
            }
                break;
            // Without a network, only a toast appears and the overlay stays. Otherwise a retry is
            // reported, the current bean is restarted through onSwitchStart, and the overlay and
            // both blocked flags are cleared. With no current video, nothing happens.
            case R.id.tv_play_net_err_retry: {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtil.show(context, R.string.yf_common_err_net_unknow_host);
                } else {
                    VideoPlayBean bean = videoPlayer.getCurrentVideo();
                    if (bean != null) {
                        statisticsManager.reportRetry(bean.staticsKey, "");
                        switchVideoCallback.onSwitchStart(bean);
                        netErrorArea.setVisibility(View.GONE);
                        bottomBlocked = false;
                        topBlocked = false;
                        hideControlView(false);
                        showControlView(false);
                    }
                }
                break;
            }
            case R.id.imv_close_switch_def:
                switchTipArea.setVisibility(View.GONE);
                break;

            // Flips between locked and unlocked. The icon, the controls and the lock tip follow in
            // toggleLock.
            case R.id.img_lock_screen:
                toggleLock();
                break;
            // Hands the current speed to the panel so it can highlight it, and hides the controls
            // underneath.
            case R.id.img_more_set:
                hideControlView(true);
                moreSetView.setCurVideoSpeedType(curSpeedType);
                moreSetView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Only forwards the request to screenStateListener. Nothing happens while it is null.
     */
    protected void enterFullScreen() {
        if (screenStateListener != null) {
            screenStateListener.onEnterFullScreen();
        }
    }

    protected void exitFullScreen() {
        if (screenStateListener != null) {
            screenStateListener.onExitFullScreen();
        }
    }

    /**
     * Hands the current and available definitions to the definition view, then closes the episode
     * picker, the switch tip and the controls so they do not overlap it.
     */
    private void showResolutionPanel() {
        definitionAreaView.setCurDefinition(currentDefinition);
        definitionAreaView.setAllDefinition(allDefinitions);
        definitionAreaView.refreshDefinitions();
        selectArea.setVisibility(View.GONE);
        switchTipArea.setVisibility(View.GONE);
        hideControlView(true);
    }

    /**
     * The definition view is hidden before the episode picker appears. The selector is refreshed
     * with the list and the playing index only when setSerialsSelector has supplied one.
     */
    private void showSelectPanel() {
        definitionAreaView.hide();
        selectArea.setVisibility(View.VISIBLE);
        if (serialsSelector != null) {
            serialsSelector.setData(serialsList);
            serialsSelector.setPlayingItemByIdx(getCurrentLocalIndex());
            serialsSelector.setPlayingItemByIdxOncreate(getCurrentLocalIndex());
        }
        switchTipArea.setVisibility(View.GONE);
        hideControlView(true);
    }

    /**
     * Asks to leave full screen even when already in the small layout, then pauses through
     * playerControl.
     */
    protected void onBackPressed() {
        if (screenStateListener != null) {
            screenStateListener.onExitFullScreen();
        }
        if (playerControl != null) {
            playerControl.pause();
        }
    }

    public void resumePlayback() {
        // Each of these three helpers acts only when no overlay is showing and playState matches:
        // PAUSED for resume, PLAYING for pause, COMPLETED for restart.
        if (mobileNetArea.getVisibility() != View.VISIBLE && netErrorArea.getVisibility() != View.VISIBLE
                && playState == STATE_PAUSED) {
            if (videoPlayer != null) {
                videoPlayer.start();
            }
        }
    }

    public void pausePlayback() {
        if (mobileNetArea.getVisibility() != View.VISIBLE && netErrorArea.getVisibility() != View.VISIBLE
                && playState == STATE_PLAYING) {
            if (videoPlayer != null) {
                videoPlayer.pause();
            }
        }
    }

    public void restartPlayback() {
        if (mobileNetArea.getVisibility() != View.VISIBLE && netErrorArea.getVisibility() != View.VISIBLE
                && playState == STATE_COMPLETED) {
            if (videoPlayer != null) {
                videoPlayer.start();
            }
        }
    }

    /**
     * Any state other than playing calls start, including completed, error and stopped. Starting
     * by hand also clears waitingForWifi.
     */
    private void togglePlayPause() {
        if (playState == STATE_PLAYING) {
            videoPlayer.pause();
        } else {
            videoPlayer.start();
            waitingForWifi = false;
        }
    }

    /**
     * Used by the next button and by the cast view's next action.
     */
    private void playNext() {
        playNextEpisode(true);
    }

    /**
     * Drag positions are not shown live; the new position is applied in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(MarkedSeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Stops the auto-hide and the end check, so the controls stay up and the video is not
     * completed in the middle of a drag past video_end.
     */
    @Override
    public void onStartTrackingTouch(MarkedSeekBar seekBar) {
        trackingTouch = true;
        cancelMessage(2);
        cancelMessage(8);
    }

    @Override
    public void onStopTrackingTouch(MarkedSeekBar seekBar) {
        // Auto-hide starts again as soon as the drag ends.
        trackingTouch = false;
        sendMessageDelayed(2, HIDE_DELAY_MS);
        float progress = seekBar.getProgress();
        if (videoPlayer != null) {
            VideoPlayBean videoPlayBean = videoPlayer.getCurrentVideo();
            if (videoPlayBean != null) {
                // The seek-start report is built from the player before seekTo, and the seek-end
                // report after it.
                statisticsManager.reportSeekStart(videoPlayBean.staticsKey,
                        VideoStatsJson.buildPositionJson(videoPlayer));
            }
            videoPlayer.seekTo((int) progress);
            if (videoPlayBean != null) {
                statisticsManager.reportSeekEnd(videoPlayBean.staticsKey,
                        VideoStatsJson.buildSeekJson(videoPlayer, (int) progress));

                boolean jumpVideoHeadFoot = configManager
                        .getBoolean(
                                "cfg_auto_jump_vide_head_foot",
                                false);
                // Message 8 starts again only when the new position is at or before video_end. A
                // seek beyond that point leaves the end check off.
                if (jumpVideoHeadFoot) {
                    if (videoPlayBean.video_end != 0) {

                        if (progress <= videoPlayBean.video_end) {
                            sendMessageRepeated(8, SHORT_DELAY_MS);
                        }

                    }
                }
            }
        }

        // positionText takes the drag value at once instead of waiting for the next message 1.
        if (progress >= 3600000) {
            positionText.setText(FormatUtils.formatHourTime((int) progress));
        } else {
            positionText.setText(FormatUtils.formatMinuteTime((int) progress));
        }
    }

    /**
     * Ignored while the finish view, the mobile-data prompt or the error overlay is up. When
     * locked, taps only toggle the lock button. Otherwise a tap hides the controls together with
     * the system bars, or shows the panels alone.
     */
    @Override
    public void onSingleTap() {
        LogUtil.verbose(TAG, "onSingleTap mShowing： " + showing);
        if (finishViewShowing || mobileNetArea.getVisibility() == View.VISIBLE
                || netErrorArea.getVisibility() == View.VISIBLE) {
            return;
        }

        if (screenLocked) {
            if (lockButton.getVisibility() == View.VISIBLE) {
                hideLockIcon();
            } else {
                showLockIcon();
            }
        } else {
            if (showing) {
                hideControls(true);
            } else {
                showControlView(true);
            }
        }

    }

    /**
     * Toggles play and pause, except while waiting for Wi-Fi, while locked, or while any overlay
     * is visible.
     */
    @Override
    public void onDoubleTapped() {
        if (!waitingForWifi && !screenLocked) {
            if (finishViewShowing || mobileNetArea.getVisibility() == View.VISIBLE
                    || netErrorArea.getVisibility() == View.VISIBLE) {
                return;
            }
            togglePlayPause();
        }
    }

    /**
     * Seek requested by the gesture helper. It follows onStopTrackingTouch, but also moves the
     * seek bar and the bean position through setProgressValue, because no drag has moved the bar.
     */
    @Override
    public void onSeekTo(int progress) {
        if (videoPlayer != null) {
            VideoPlayBean videoPlayBean = videoPlayer.getCurrentVideo();
            if (videoPlayBean != null) {
                statisticsManager.reportSeekStart(videoPlayBean.staticsKey,
                        VideoStatsJson.buildPositionJson(videoPlayer));
            }
            videoPlayer.seekTo(progress);
            if (videoPlayBean != null) {
                statisticsManager.reportSeekEnd(videoPlayBean.staticsKey,
                        VideoStatsJson.buildSeekJson(videoPlayer, (long) progress));

                boolean jumpVideoHeadFoot = configManager
                        .getBoolean("cfg_auto_jump_vide_head_foot", false);
                if (jumpVideoHeadFoot) {
                    if (videoPlayBean.video_end != 0) {
                        if (progress <= videoPlayBean.video_end) {
                            sendMessageRepeated(8, SHORT_DELAY_MS);
                        }

                    }
                }
            }
        }
        if (progress >= 3600000) {
            positionText.setText(FormatUtils.formatHourTime(progress));
        } else {
            positionText.setText(FormatUtils.formatMinuteTime(progress));
        }
        setProgressValue(progress);
    }

    /**
     * Returns 0 while no player is set.
     */
    @Override
    public int getCurrentPosition() {
        if (videoPlayer != null) {
            return videoPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Moves the seek bar and stores the position in the current bean's duration field. onCastExit,
     * onEvent and the definition switch later resume from that field.
     */
    private void setProgressValue(int progress) {
        seekBar.setProgress(progress);
        VideoPlayBean videoPlayBean = videoPlayer.getCurrentVideo();
        if (videoPlayBean != null) {
            videoPlayBean.duration = progress;
        }
    }

    /**
     * Only bottomBlocked is checked. Every overlay that blocks the panels sets it, including the
     * mobile-data prompt, so gestures stop under each of them.
     */
    @Override
    public boolean isGestureEnabled() {
        return !screenLocked && !bottomBlocked;
    }

    /**
     * Pauses or holds playback on 2G, 3G or 4G until the user accepts mobile data. A later change
     * to Wi-Fi resumes, but only while waitingForWifi is set.
     */
    public void onNetworkChanged(NetworkType currNetwork) {
        LogUtil.verbose(TAG, "onNetworkChange:" + currNetwork);
        if (!mobileNetAllowed) {
            // Only the idle, playing and paused states get the prompt. Completed, stopped and
            // error states are left alone.
            if ((currNetwork.equals(NetworkType.NETWORK_4G)
                    || currNetwork.equals(NetworkType.NETWORK_3G)
                    || currNetwork.equals(NetworkType.NETWORK_2G))
                    && videoPlayer != null && (playState == STATE_PLAYING || playState == STATE_PAUSED || playState == STATE_IDLE)) {
                if (playState == STATE_PLAYING) {
                    videoPlayer.pause();
                }
                mobileNetArea.setVisibility(View.VISIBLE);

                VideoPlayBean videoPlayBean = videoPlayer.getCurrentVideo();

                // Estimates the data still to download as fileSize times the unplayed fraction.
                // For example, duration 600000, position 150000 and fileSize 400000 give 0.75, so
                // 300000. A duration of 0 or a position past the end leaves 0.
                if (videoPlayBean != null) {
                    int curPos = videoPlayer.getCurrentPosition();
                    int duration = videoPlayer.getDuration();
                    long residue = 0;
                    if (duration > 0 && duration >= curPos) {
                        float percent = ((float) (duration - curPos)) / (float) duration;
                        residue = (long) (videoPlayBean.fileSize * percent);
                    }
                    String flowSize = String.format(
                            context.getString(R.string.yf_film_details_3g_play_flow_size),
                            FormatUtils.formatFileSize(residue));
                    playOnMobileText.setText(flowSize);
                }

                // The panels are hidden before bottomBlocked is set, the same order onError uses.
                showControlPanel();

                hideControlView(false);

                bottomBlocked = true;

                waitingForWifi = true;
            } else if (waitingForWifi && (currNetwork.equals(NetworkType.NETWORK_WIFI))
                    && videoPlayer != null && !videoPlayer.canSeek()) {
                // wifi auto-resume to play.
                VideoPlayBean playBean = videoPlayer.getCurrentVideo();
                mobileNetArea.setVisibility(View.GONE);
                // The resume only runs when the player reports it cannot seek. If the player still
                // holds the episode at currentLocalIndex, it simply starts. Otherwise that episode
                // is replayed from 0 and waitingForWifi stays set.
                if ((playBean != null) && (currentLocalIndex == playBean.local_index)) {
                    videoPlayer.start();
                    waitingForWifi = false;
                } else {
                    playEpisode(currentLocalIndex, 0);
                }
                // Clearing the flag, then hiding and showing, resets showing so the panels really
                // come back.
                bottomBlocked = false;
                hideControlView(false);
                showControlView(false);
            }
        }
    }

    /**
     * After the base class runs, repeats the Wi-Fi resume from onNetworkChanged while a prompt is
     * pending. Here canSeek is not checked, and mobileNetAllowed is not consulted.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        NetworkType type = NetworkUtils.getNetworkType(context);
        if ((type == NetworkType.NETWORK_WIFI) && waitingForWifi && videoPlayer != null) {
            // wifi auto-resume to play.
            VideoPlayBean playBean = videoPlayer.getCurrentVideo();
            mobileNetArea.setVisibility(View.GONE);
            if ((playBean != null) && (currentLocalIndex == playBean.local_index)) {
                videoPlayer.start();
                waitingForWifi = false;
            } else {
                playEpisode(currentLocalIndex, 0);
            }
            bottomBlocked = false;
            hideControlView(false);
            showControlView(false);
        }
    }

    /**
     * Turns the whole network reaction in onNetworkChanged off (true) or on (false).
     */
    public void setMobileNetAllowed(boolean can) {
        mobileNetAllowed = can;
    }

    /**
     * Copies the list so later changes to the caller's list do not reach this controller. An empty
     * list leaves lastLocalIndex at its earlier value.
     */
    protected void setSerialsList(List<SerialsItem> list) {
        serialsList.clear();
        serialsList.addAll(list);
        if (serialsList.size() > 0) {
            lastLocalIndex = serialsList.get(serialsList.size() - 1).getLocalIndex();
        }
    }

    /**
     * The state setters below only store the bit flags. They take effect on the next
     * setFullScreenLayout or setSmallScreenLayout; the select and next flags are also read by
     * onCastDeviceChanged, and the resolution flag by setDefinitionAll.
     */
    protected void setNextButtonState(int state) {
        nextButtonState = state;
    }

    protected void setSelectState(int state) {
        selectState = state;
    }

    protected void setCastState(int state) {
        castState = state;
    }

    protected void setLocalDefState(int state) {
        localDefState = state;
    }

    protected void setResolutionState(int state) {
        resolutionState = state;
    }

    protected void setMoreSetState(int state) {
        moreSetState = state;
    }

    /**
     * This visibility also decides whether onVideoChanged adds the index text to the cast title.
     */
    protected void setTitleIndexVisible(boolean show) {
        if (show) {
            titleIndexText.setVisibility(View.VISIBLE);
        } else {
            titleIndexText.setVisibility(View.GONE);
        }
    }

    /**
     * Counts which of the bits 1, 2, 4 and 8 are set in the mask. Any count of one or more makes
     * the resolution button eligible, subject to the layout's state bit. For example, 6 counts 2
     * and shows with resolutionState 17, while 16 counts 0 and hides.
     */
    protected void setDefinitionAll(int definition) {
        allDefinitions = definition;
        int count = 0;
        if ((allDefinitions & 1) == 1) {
            count += 1;
        }
        if ((allDefinitions & 2) == 2) {
            count += 1;
        }
        if ((allDefinitions & 4) == 4) {
            count += 1;
        }
        if ((allDefinitions & 8) == 8) {
            count += 1;
        }

        boolean isShowResolutionByCount = false;
        if (count >= 1) {
            isShowResolutionByCount = true;
        }

        if (fullScreen) {
            if (isShowResolutionByCount && ((resolutionState & 0x10) == 16)) {
                resolutionText.setVisibility(View.VISIBLE);
            } else {
                resolutionText.setVisibility(View.GONE);
            }
        } else {
            if (isShowResolutionByCount && ((resolutionState & 1) == 1)) {
                resolutionText.setVisibility(View.VISIBLE);
            } else {
                resolutionText.setVisibility(View.GONE);
            }
        }
    }

    protected void setLocalIndex(int local_idx) {
        currentLocalIndex = local_idx;
    }

    /**
     * Notified from showVideoInfo with each new local index.
     */
    public void setLocalIndexChangeListener(OnLocalIndexChangeListener callback) {
        localIndexChangeListener = callback;
    }

    protected int getLastSerialIndex() {
        return lastLocalIndex;
    }

    /**
     * Disables next on both the local controls and the cast view once the index reaches the last
     * one. With lastLocalIndex 12, index 12 disables and index 11 enables.
     */
    protected void updateNextButton(int curIdx) {
        if (curIdx >= lastLocalIndex) {
            nextButton.setEnabled(false);
            castPlayer.setNextBtnEnabled(false);
        } else {
            nextButton.setEnabled(true);
            castPlayer.setNextBtnEnabled(true);
        }
    }

    /**
     * Returns false while no player is set; otherwise plays the episode from position 0.
     */
    public boolean playByLocalIndex(int localIdx) {
        if (videoPlayer != null) {
            return playEpisode(localIdx, 0);
        } else {
            return false;
        }
    }

    /**
     * Does nothing while the mobile-data prompt or the error overlay is visible, and still returns
     * true then. It returns false when getCacheBean gives null, or when the requested vid is
     * already playing.
     */
    protected boolean playEpisode(int localIdx, int duration) {
        if (mobileNetArea.getVisibility() != View.VISIBLE
                && netErrorArea.getVisibility() != View.VISIBLE) {
            VideoPlayBean bean = getCacheBean(localIdx, duration);
            if (bean == null) {
                return false;
            } else {
                if (videoPlayer != null) {
                    VideoPlayBean curBean = videoPlayer.getCurrentVideo();
                    // Asking for the vid that is already playing shows a toast instead. Any other
                    // request releases the current player before the new bean starts.
                    if (bean.vid != null && curBean != null && bean.vid.equals(curBean.vid)
                            && playState == STATE_PLAYING) {
                        ToastUtil.show(context, R.string.yf_video_control_play_common_video);
                        return false;
                    } else {
                        videoPlayer.release();
                    }
                }

                showVideoInfo(bean);
                switchVideoCallback.onSwitchStart(bean);
            }
        }
        return true;
    }

    /**
     * Calls the subclass hook first, closes the episode picker, then updates the title, the
     * definition, the local index and the next button.
     */
    protected void showVideoInfo(VideoPlayBean bean) {
        onShowVideoInfo(bean);
        if (selectArea.getVisibility() == View.VISIBLE) {
            selectArea.setVisibility(View.GONE);
        }

        titleIndexText.setText(String.format(context.getString(R.string.yf_video_control_format_title_idx),
                bean.idx));
        titleText.setText(bean.title);

        setDefinition(bean.definition);
        setDefinitionAll(bean.definition_all);
        setLocalIndex(bean.local_index);
        updateNextButton(bean.local_index);
        // A new episode closes a visible finish view and unblocks the panels.
        if (finishViewShowing) {
            hidePlayFinishView();
        }
        if (localIndexChangeListener != null) {
            localIndexChangeListener.onLocalIndexChanged(bean.local_index);
        }
    }

    /**
     * Empty hook for subclasses. It is called first in showVideoInfo, before the title and
     * definition change.
     */
    protected void onShowVideoInfo(VideoPlayBean videoPlayBean) {

    }

    public int getCurrentLocalIndex() {
        return currentLocalIndex;
    }

    /**
     * Returns true only when a next episode was started. It returns false when the finish view is
     * shown, when there is no current video, or when the current episode is last or not found.
     */
    protected boolean playNextEpisode(boolean isUserSwitchNext) {
        boolean result = false;

        VideoPlayBean videoPlayBean = videoPlayer.getCurrentVideo();
        if (videoPlayBean != null) {
            boolean playFinish = showPlayFinishView(videoPlayBean.local_index);
            if (!playFinish) {
                SerialsItem serialsItem = new SerialsItem();
                serialsItem.setLocalIndex(videoPlayBean.local_index);
                // Finds the current episode by local index. For example, with items at local
                // indices 3, 5 and 8 and current 5, index 1 is found and item 8 plays. A negative
                // result or the last position plays nothing.
                int index = Collections.binarySearch(serialsList, serialsItem);
                if (index >= 0 && index < serialsList.size() - 1) {
                    SerialsItem nextIdx = serialsList.get(index + 1);
                    result = playEpisode(nextIdx.getLocalIndex(), 0);
                }
            }
        }
        return result;
    }

    public void setControlListener(VideoPlayerControl callback) {
        playerControl = callback;
    }

    /**
     * The listener gets onShow when casting starts, and onHide when casting ends or a video is
     * prepared.
     */
    public void setCastListener(ControlVisibilityListener callback) {
        visibilityListener = callback;
    }

    /**
     * Stops local playback and shows the cast view for the device. Select and next follow their
     * full-screen bits, and the current definition is handed over. The panels are then hidden and
     * blocked, in the same order onError uses.
     */
    @Override
    public void onCastDeviceChanged(CastDevice device) {
        if (videoPlayer != null) {
            videoPlayer.release();
        }

        castPlayer.setVisibility(View.VISIBLE);
        castPlayer.setCastDevice(device);
        // Only the 0x10 bit is checked, so state 1 hides these buttons in the cast view even in
        // the small layout.
        castPlayer.setSelectVisible((selectState & 0x10) == 16);
        castPlayer.setNextVisible((nextButtonState & 0x10) == 16);
        castPlayer.setResolution(currentDefinition);
        hideControlView(false);

        bottomBlocked = true;
        topBlocked = true;

        if (visibilityListener != null) {
            visibilityListener.onShow();
        }
    }

    /**
     * Casting is judged purely by the cast view's visibility. onCastExit hides it, which ends the
     * casting state.
     */
    @Override
    public boolean isCasting() {
        return castPlayer.getVisibility() == View.VISIBLE;
    }

    /**
     * Passes 1 to playerControl; the cast view's device click passes 2.
     */
    protected void onCastClick() {
        if (playerControl != null) {
            playerControl.onCastClick(1);
        }
    }

    private void toggleLock() {
        if (screenLocked) {
            // screenLocked is cleared before showControls for the same reason: showControlView only acts
            // when screenLocked is false.
            screenLocked = false;
            lockButton.setImageResource(R.drawable.unlock);
            showControls(true);
            if (playerControl != null) {
                playerControl.onScreenUnlocked();
            }
        } else {
            // Controls are hidden before screenLocked becomes true, because hideControlView does nothing
            // while screenLocked is true and the panels would stay on screen under the lock.
            hideControls(false);
            screenLocked = true;
            lockButton.setImageResource(R.drawable.lock);
            showLockIcon();
            if (playerControl != null) {
                playerControl.onScreenLocked();
            }
        }
        // Runs after the flip, so showLockTip picks its text from the new value of screenLocked.
        showLockTip();
    }

    /**
     * The cast view is hidden first, so isCasting is false from here on.
     */
    private void onCastExit() {
        castPlayer.setVisibility(View.GONE);

        int duation = 0;
        if (videoPlayer != null) {
            VideoPlayBean playBean = videoPlayer.getCurrentVideo();
            if (playBean != null) {
                duation = playBean.duration;
            }
        }
        // Replays the current episode from the position stored in duration, which
        // onPositionChanged kept up to date during casting.
        playEpisode(currentLocalIndex, duation);

        topBlocked = false;
        bottomBlocked = false;
        hideControlView(false);
        showControlView(false);
        if (visibilityListener != null) {
            visibilityListener.onHide();
        }
    }

    /**
     * Sends the new video to the cast device. The title gets the index text appended only while
     * that text is visible; for example, a title with the visible index text "E03" is sent as the
     * title followed by "E03".
     */
    @Override
    public void onVideoChanged(VideoPlayBean bean) {
        if (bean != null) {
            String castTitle;
            if (titleIndexText != null && titleIndexText.getVisibility() == View.VISIBLE) {
                castTitle = bean.title + titleIndexText.getText();
            } else {
                castTitle = bean.title;
            }
            castPlayer.playVideo(bean.customtype, bean.customId, bean.vid, bean.definition,
                    bean.duration, castTitle);
        }
    }

    /**
     * Reacts only when a player is set and no error overlay is shown. The "hash" value in the
     * event's bundle must match the current bean's taskId.
     */
    @Override
    public void onEvent(EventParams eventParams) {
        if (videoPlayer != null && netErrorArea.getVisibility() != View.VISIBLE) {
            Bundle data = eventParams.getData();
            if (data != null) {
                String taskId = data.getString("hash");
                if (taskId != null && !taskId.isEmpty()) {
                    VideoPlayBean playBean = videoPlayer.getCurrentVideo();
                    if (playBean != null && playBean.taskId != null
                            && (playBean.taskId.equals(taskId))) {
                        // The event's obj must be a PublishFileDetail, otherwise the cast throws.
                        // Its url replaces the path, and the live position is saved into duration,
                        // so the refreshed bean carries the current position.
                        PublishFileDetail publishFileDetail = (PublishFileDetail) eventParams.obj;
                        playBean.path = publishFileDetail.url;
                        playBean.duration = videoPlayer.getCurrentPosition();
                        refreshVideoCallback.onRefreshVideo(playBean);
                    }
                }
            }
        }
    }

    /**
     * Returns the bean for an episode at a given definition. A null result makes a definition
     * choice a no-op.
     */
    protected abstract VideoPlayBean getLocalBean(int localIndex, int definition, int duration);

    /**
     * Returns the bean to play for a local index and resume position. A null result makes
     * playEpisode return false.
     */
    protected abstract VideoPlayBean getCacheBean(int localIdx, int duration);

    /**
     * Returns 8 while there is no player or no current video.
     */
    public int getDefinition() {
        int definition = 8;
        if (videoPlayer != null) {
            VideoPlayBean videoPlayBean = videoPlayer.getCurrentVideo();
            if (videoPlayBean != null) {
                definition = videoPlayBean.definition;
            }
        }
        return definition;
    }

    /**
     * This and the getters below return 0 or an empty string while there is no player or no
     * current video.
     */
    public int getIndex() {
        int index = 0;
        if (videoPlayer != null) {
            VideoPlayBean videoPlayBean = videoPlayer.getCurrentVideo();
            if (videoPlayBean != null) {
                index = videoPlayBean.idx;
            }
        }
        return index;
    }

    public int getDefinitionAll() {
        int definitionAll = 0;
        if (videoPlayer != null) {
            VideoPlayBean videoPlayBean = videoPlayer.getCurrentVideo();
            if (videoPlayBean != null) {
                definitionAll = videoPlayBean.definition_all;
            }
        }
        return definitionAll;
    }

    public String getPath() {
        String path = "";
        if (videoPlayer != null) {
            VideoPlayBean videoPlayBean = videoPlayer.getCurrentVideo();
            if (videoPlayBean != null) {
                path = videoPlayBean.path;
            }
        }
        return path;
    }

    public String getFileId() {
        String fileId = "";
        if (videoPlayer != null) {
            VideoPlayBean videoPlayBean = videoPlayer.getCurrentVideo();
            if (videoPlayBean != null) {
                fileId = videoPlayBean.fileid;
            }
        }
        return fileId;
    }

    public int getFilmLength() {
        int filmLength = 0;
        if (videoPlayer != null) {
            VideoPlayBean videoPlayBean = videoPlayer.getCurrentVideo();
            if (videoPlayBean != null) {
                filmLength = videoPlayBean.filmLength;
            }
        }
        return filmLength;
    }

    /**
     * Replaces any earlier finish view with the given one, and ignores null. showPlayFinishView
     * only acts once a child is present.
     */
    protected void setPlayFinishView(View view) {
        if (view != null) {
            int childCount = playFinishContainer.getChildCount();
            if (childCount >= 0) {
                playFinishContainer.removeAllViews();
            }
            playFinishContainer.addView(view);
        }
    }

    /**
     * Replaces the episode picker's content with the given view, and ignores null.
     */
    protected void setSelectView(View view) {
        if (view != null) {
            int childCount = selectArea.getChildCount();
            if (childCount >= 0) {
                selectArea.removeAllViews();
            }
            selectArea.addView(view);
        }
    }

    protected void hideSelectArea() {
        selectArea.setVisibility(View.GONE);
    }

    /**
     * Changes the width on the existing layout params object, without calling setLayoutParams.
     */
    protected void setSelectAreaWidth(int w) {
        ViewGroup.LayoutParams layoutParamsSelectArea = selectArea.getLayoutParams();
        layoutParamsSelectArea.width = w;
    }

    /**
     * Updates the stored definition and the label on the resolution button together.
     */
    protected void setDefinition(int definition) {
        currentDefinition = definition;
        resolutionText.setText(getDefinitionText(currentDefinition));
    }

    /**
     * The lowest set bit wins, so a mask of 6 gives the yf_common_definition_super text and 12
     * gives the standard text. A value with none of the bits 1, 2, 4 or 8 returns a fixed fallback
     * text and logs a warning.
     */
    private String getDefinitionText(int def) {
        String defTxt = null;
        if ((def & 1) == 1) {
            defTxt = context.getString(R.string.yf_common_definition_blue_light);
        } else if ((def & 2) == 2) {
            defTxt = context.getString(R.string.yf_common_definition_super);
        } else if ((def & 4) == 4) {
            defTxt = context.getString(R.string.yf_common_definition_standard);
        } else if ((def & 8) == 8) {
            defTxt = context.getString(R.string.yf_common_definition_fluency);
        } else {
            defTxt = "无.";
            LogUtil.warn(TAG, "setDefaultPlay null definition.");
        }
        return defTxt;
    }

    protected void setSerialsSelector(SerialsSelectorView serialsSelector) {
        this.serialsSelector = serialsSelector;
    }

    /**
     * Shows the loading tip at once and raises switchingDefinition, so the next onReady replaces
     * it with the finished tip.
     */
    protected void showDefinitionSwitching(int definition) {
        setDefinition(definition);

        String switchLoadingTips = String.format(
                context.getString(R.string.yf_video_control_switch_def_loading),
                getDefinitionText(definition));
        switchTipText.setText(switchLoadingTips);
        switchTipArea.setVisibility(View.VISIBLE);
        switchingDefinition = true;
    }

    /**
     * Applies the full-screen bit (0x10) of each state field and closes every secondary panel. The
     * controls are left hidden with showing false, so the next tap shows them.
     */
    @Override
    @CallSuper
    public void setFullScreenLayout() {
        fullScreen = true;
        topPanel.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
        fullScreenButton.setVisibility(View.GONE);
        lockButton.setVisibility(View.GONE);
        // resolutionText follows only resolutionState here, even if no definition is available.
        // setDefinitionAll also checks the mask when it runs later.
        if ((resolutionState & 0x10) == 16) {
            resolutionText.setVisibility(View.VISIBLE);
        } else {
            resolutionText.setVisibility(View.GONE);
        }

        if ((selectState & 0x10) == 16) {
            selectText.setVisibility(View.VISIBLE);
        } else {
            selectText.setVisibility(View.GONE);
        }
        if ((localDefState & 0x10) == 16) {
            localDefText.setVisibility(View.VISIBLE);
        } else {
            localDefText.setVisibility(View.GONE);
        }
        if ((castState & 0x10) == 16) {
            castButton.setVisibleBtn(true);
        } else {
            castButton.setVisibleBtn(false);
        }

        if ((moreSetState & 0x10) == 16) {
            moreSetButton.setVisibility(View.VISIBLE);
        } else {
            moreSetButton.setVisibility(View.GONE);
        }
        definitionAreaView.hide();
        selectArea.setVisibility(View.GONE);
        switchTipArea.setVisibility(View.GONE);
        moreSetView.setVisibility(View.GONE);
        downloadContainer.setVisibility(View.GONE);
        if (playerControl != null) {
            playerControl.detachView(downloadContainer);
        }
        if ((nextButtonState & 0x10) == 16) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.GONE);
        }

        castPlayer.enterFullScreen();
        // The pending auto-hide is cancelled because the panels were just hidden directly.
        cancelMessage(2);
        showing = false;
        gestureHelper.hideAllViews();
        // The guide shows only the first time. The flag is saved at once, and message 7 hides the
        // guide after the delay.
        boolean isOpenFullScreenGuid = configManager.getBoolean("cfg_full_screen_guid", false);
        if (!isOpenFullScreenGuid) {
            // 首次進入時 自動閃現
            fullScreenGuide.setVisibility(View.VISIBLE);
            configManager.putBoolean("cfg_full_screen_guid", true);
            sendMessageDelayed(7, LONG_DELAY_MS);
        } else {
            fullScreenGuide.setVisibility(View.GONE);
        }
        contentView.findViewById(R.id.yf_4g_back).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.yf_net_back).setVisibility(View.VISIBLE);
    }

    @Override
    @CallSuper
    public void setSmallScreenLayout() {
        // Switches the flag first, so later showControlView calls skip the top panel and the lock
        // button, which appear only in full screen.
        fullScreen = false;
        topPanel.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
        fullScreenButton.setVisibility(View.VISIBLE);
        definitionAreaView.hide();
        switchTipArea.setVisibility(View.GONE);
        selectArea.setVisibility(View.GONE);
        lockButton.setVisibility(View.GONE);
        moreSetView.setVisibility(View.GONE);
        downloadContainer.setVisibility(View.GONE);
        if (playerControl != null) {
            playerControl.detachView(downloadContainer);
        }
        fullScreenGuide.setVisibility(View.GONE);
        // The small-screen counterpart of setFullScreenLayout, driven by bit 1 of each state field.
        if ((resolutionState & 1) == 1) {
            resolutionText.setVisibility(View.VISIBLE);
        } else {
            resolutionText.setVisibility(View.GONE);
        }

        if ((selectState & 1) == 1) {
            selectText.setVisibility(View.VISIBLE);
        } else {
            selectText.setVisibility(View.GONE);
        }
        if ((localDefState & 1) == 1) {
            localDefText.setVisibility(View.VISIBLE);
        } else {
            localDefText.setVisibility(View.GONE);
        }

        if ((nextButtonState & 1) == 1) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.GONE);
        }

        if ((castState & 1) == 1) {
            castButton.setVisibleBtn(true);
        } else {
            castButton.setVisibleBtn(false);
        }
        if ((moreSetState & 1) == 1) {
            moreSetButton.setVisibility(View.VISIBLE);
        } else {
            moreSetButton.setVisibility(View.GONE);
        }

        // As in full screen, the auto-hide is cancelled and showing is reset, because both panels
        // were just hidden directly.
        castPlayer.exitFullScreen();
        cancelMessage(2);
        showing = false;
        gestureHelper.hideAllViews();
        contentView.findViewById(R.id.yf_4g_back).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.yf_net_back).setVisibility(View.VISIBLE);
    }

    /**
     * true means the play icon is shown, which is the paused, completed or error look; false shows
     * the pause icon while playing.
     */
    private void updatePlayButton(boolean isPlay) {
        if (isPlay) {
            playButton.setImageResource(R.drawable.yf_btn_full_screen_play);
        } else {
            playButton.setImageResource(R.drawable.yf_btn_full_screen_pause);
        }
    }

    /**
     * Turning saving off also resets the stored speed to SPEED_TYPE_1 at once, so the next
     * prepared video starts at that speed.
     */
    public void setSaveSpeed(boolean isSave) {
        saveSpeed = isSave;
        if (!saveSpeed) {
            curSpeedType = MoreSetView.SPEED_TYPE_1;
        }
    }

    public void setTotalVideoSize(int totalVideoSize) {
        this.totalVideoSize = totalVideoSize;
    }
}
