/*
 * Moves a single shared video player view between list or page wrappers and a landscape container,
 * and drives playback either directly or through engine tasks and cast devices. A wrapper passed
 * to playInWrapper leads to applyPlayBean. That method either plays at once or asks the engine for
 * a task; the engine's reply event carries the task id and proxy path, and only then does
 * playVideo attach the view and start it. While a task runs, a timer event drives seek reports and
 * progress callbacks, and query and seek replies feed speed and progress into the controller.
 * Orientation changes move the view on the main handler, and release tears down the player, the
 * engine task, the event registrations and the attached wrappers. setController has to run before
 * playback is requested, because applyPlayBean and playVideo call the controller without a null
 * check.
 */
package com.welnolio.unitevideo.UI.Views.Player;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.CastScreen.ICast;
import com.welnolio.unitevideo.Data.CastScreen.CastDevice;
import com.welnolio.unitevideo.Data.CastScreen.PlayFileSelector;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.Statistics.StatisticsEvents;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Player.ListMonitor.ScrollMonitor;
import com.welnolio.unitevideo.UI.Views.Player.controller.BasePlayViewController;
import com.welnolio.unitevideo.UI.Views.Player.widget.BaseVideoViewWrapper;
import com.welnolio.unitevideo.UI.Views.toast.ToastUtil;
import com.welnolio.unitevideo.config.ConfigManager;
import com.welnolio.unitevideo.util.VideoStatsJson;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.net.TaskInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every callback interface itself, so the player, scroll monitor, controller and event
 * bus all call back into this one object. Each registration passes this.
 */
public class VideoPlayerPresenter implements EventListener, ScrollMonitor.ScrollMonitorListener, BasePlayViewController.RefreshVideoCallback,
        BasePlayViewController.SwitchVideoCallback, PlaylistCallback, ScreenStateListener, VideoPlayerApi.PlayErrorListener, VideoPlayerApi.VideoStateListener {

    private static String TAG = "VideoPlayerPresenter";

    /**
     * Shared by every presenter in the process. initPlayer appends each newly initialised
     * presenter, and release removes it. When an append makes the size reach 2, the presenter at
     * index 0, the older one, is released.
     */
    private static ArrayList<VideoPlayerPresenter> activePresenters = new ArrayList<VideoPlayerPresenter>();//活跃的
    private FragmentActivity activity;
    /**
     * Created in the constructor, so it posts to the looper of the constructing thread. The
     * orientation view moves run through it.
     */
    private Handler mainHandler;

    /**
     * Also receives taskId and proxyPath when the engine reply arrives. The timer, seek, query and
     * stop requests read its taskId.
     */
    private VideoPlayBean currentPlayBean;//最近一次playBean, 在列表状态时，仅仅是activity还没有播放时候的引用
    /**
     * Created lazily by initPlayer and set to null by release. The null checks on it tell a
     * released presenter apart from a live one.
     */
    private VideoPlayerCompound videoPlayer;
    /**
     * The one player view that is moved between wrappers and the landscape container. A view can
     * have only one parent, so every move first detaches it.
     */
    private View playerView;
    private BasePlayViewController controller;

    private ViewGroup landscapeContainer;
    private BaseVideoViewWrapper videoViewWrapper;//最近最后一次，非横屏的播放
    /**
     * Set to true before the landscape move is posted and to false before the portrait move is
     * posted. Repeated configuration callbacks therefore do not queue the same move twice.
     */
    private boolean inLandscape;
    private VideoPlayerApi.VideoStateListener playStatusListener;
    private VideoPlayerApi.PlayErrorListener playErrorListener;
    /**
     * Filled by addAttachedWrapper. release calls unregisterEvents on each entry and then empties
     * the list.
     */
    private List<BaseVideoViewWrapper> attachedWrappers;

    /**
     * Each id below holds the busiId of the latest engine request of its kind, and starts at -1.
     * EventNotify matches replies against playUrlBusiId, deleteBusiId, timerId, queryBusiId and
     * seekBusiId, so a reply carrying an older id falls through.
     */
    private int playUrlBusiId = -1;
    private int deleteBusiId = -1;
    private int pauseBusiId = -1;
    private int playBusiId = -1;
    /**
     * Returned by BusiRequests.startTimer in onTaskIdReceived and passed to stopTimer in
     * stopPlayTask. Event 4 carrying this busiId is one timer tick.
     */
    private int timerId = -1;
    private int switchBusiId = -1;
    /**
     * Doubles as a running flag. startQueryPlayTask refuses to start while it is not -1, and
     * stopQueryPlayTask sends its stop with the same id and then resets it to -1.
     */
    private int queryBusiId = -1;
    private int seekBusiId = -1;
    private ConfigManager configManager;
    private EventApi eventManager;
    private EngineApi engineManager;
    private ICast castManager;

    private StatisticsEvents statisticsReporter;
    private ScrollMonitor scrollMonitor;
    private PlayStatusListener progressCallback;
    private ScreenStateListener switcherListener;

    /**
     * Looks up the shared managers by key from the application plugin registry. The player itself
     * is not built until the first playInWrapper calls initPlayer.
     */
    public VideoPlayerPresenter(FragmentActivity activity) {
        this.activity = activity;
        mainHandler = new Handler();

        configManager = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        castManager = (ICast) FilmtalentApplication.queryPlugin("CAST_MGR");
        statisticsReporter = (StatisticsEvents) FilmtalentApplication.queryPlugin("STATISTICS_MGR");

        attachedWrappers = new ArrayList<>();
    }

    /**
     * Builds the player, subscribes this presenter to its state and error callbacks, and hands it
     * the current controller, which may still be null until setController. It then registers for
     * the eight events that EventNotify handles. release unregisters the same eight, so the two
     * lists must stay in step.
     */
    private void initPlayer() {
        videoPlayer = new VideoPlayerCompound(activity);
        videoPlayer.setViewController(controller);
        videoPlayer.addPlayStateListener(this);
        videoPlayer.addErrorListener(this);
        videoPlayer.setRecorder(this);
        playerView = videoPlayer.getView();

        // The presenter is appended before the size check, so it counts itself. With one older
        // presenter already listed the size becomes 2, and releasing the one at index 0 also
        // removes it from the list.
        activePresenters.add(this);
        if (activePresenters.size() >= 2) {
            VideoPlayerPresenter playerPresenter0 = activePresenters.get(0);
            playerPresenter0.release();
        }

        castManager.StartDevice(activity);

        eventManager.registerEvent(1557, this);
        eventManager.registerEvent(1552, this);
        eventManager.registerEvent(1566, this);
        eventManager.registerEvent(174, this);
        eventManager.registerEvent(4, this);
        eventManager.registerEvent(2500, this);
        eventManager.registerEvent(1569, this);
        eventManager.registerEvent(1553, this);
    }

    /**
     * Plays the bean of a wrapper. In list mode a bean whose vid equals currentPlayBean's is
     * treated as the same video: a paused player is resumed and the call returns. Outside list
     * mode a paused player is resumed whatever the wrapper, and a playing player in the same
     * wrapper is left alone. All other cases make the wrapper current and call applyPlayBean with
     * both switch flags false.
     */
    public void playInWrapper(BaseVideoViewWrapper wrapper, boolean isInList) {
        if (wrapper == null) {
            return;
        }

        if (videoPlayer == null) {
            initPlayer();
        }

        VideoPlayBean videoPlayBean;
        if (isInList) {
            videoPlayBean = wrapper.getInitVideoPlayBean();
            if (videoPlayBean == null) {
                return;
            }

            // Example: tapping the list item that is already current while it is paused calls
            // start(). For any status other than PAUSE the call just returns.
            if (currentPlayBean != null && videoPlayBean.vid.equals(currentPlayBean.vid)) {
                VideoProcessStatus status = videoPlayer.getProcessStatus();
                if (VideoProcessStatus.COMPLETE == status) {
                } else if (VideoProcessStatus.PAUSE == status) {
                    videoPlayer.start();
                }
                return;
            }

            // The previous wrapper gets its own content shown again before the shared player view
            // is taken out of it.
            if (videoViewWrapper != null) {
                videoViewWrapper.showContent();
                videoViewWrapper.removeView(playerView);
            }

            // The scroll monitor is told about the newly playing wrapper only in list mode.
            if (scrollMonitor != null) {
                scrollMonitor.setPlayingWrapper(wrapper);
            }

        } else {
            VideoProcessStatus status = videoPlayer.getProcessStatus();
            UiLogger.debug(TAG, "playInWrapper status: "+status);
            if (VideoProcessStatus.PAUSE == status) {
                videoPlayer.start();
                return;
            }

            if (VideoProcessStatus.PLAY == status && wrapper == videoViewWrapper) {
                return;
            }

            // This bean is not null-checked here. A null reaches applyPlayBean, which releases the
            // whole presenter.
            videoPlayBean = wrapper.getInitVideoPlayBean();

            // If a cast device is active and is already playing this vid, the controller is
            // notified with that device. Execution still continues into applyPlayBean.
            CastDevice curCastDev = castManager.getCurrentDevice();
            if (curCastDev != null) {

                PlayFileSelector castVideoInfo = castManager.getCurPlayInfo();
                if ((castVideoInfo != null)
                        && (videoPlayBean != null)
                        && (castVideoInfo.vid.equals(videoPlayBean.vid))) {
                    if (controller != null) {
                        controller.onCastDeviceChanged(curCastDev);
                    }
                }
            }
        }

        // Must be set before applyPlayBean, because playVideo and the casting branch attach the
        // player view to videoViewWrapper.
        videoViewWrapper = wrapper;

        applyPlayBean(videoPlayBean, false, false);
    }

    public void setLandscapeContainer(ViewGroup landscape) {
        landscapeContainer = landscape;
    }

    /**
     * Only records the flag; no view is moved here. Moves happen through onConfigurationChanged.
     */
    public void setInLandscape(boolean isLandscape) {
        inLandscape = isLandscape;
    }

    public boolean isInLandscape() {
        return inLandscape;
    }

    public void setPlayStatusListener(VideoPlayerApi.VideoStateListener playStatusListen) {
        playStatusListener = playStatusListen;
    }

    /**
     * Alias of setPlayStatusListener. Both store the single listener that the onVideo callbacks
     * forward to, replacing any earlier one.
     */
    public void setVideoStateListener(VideoPlayerApi.VideoStateListener playStatusListen) {
        setPlayStatusListener(playStatusListen);
    }

    /**
     * This overload takes a PlayStatusListener and sets progressCallback instead. progressCallback
     * receives positions with code 1 from reportPlayProgress, 2 from onPlayStart and 3 from
     * savePlayPosition.
     */
    public void setPlayStatusListener(PlayStatusListener callback) {
        setStatusListener(callback);
    }

    public void setPlayErrorListener(VideoPlayerApi.PlayErrorListener playErrorListener) {
        this.playErrorListener = playErrorListener;
    }

    private void attachView(ViewGroup groupView, View childView) {
        attachView(groupView, childView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Detaches the child from its current parent first, because ViewGroup.addView throws if the
     * child already has a parent. A null group or child makes the call do nothing.
     */
    private void attachView(ViewGroup groupView, View childView, ViewGroup.LayoutParams params) {
        if (groupView != null && childView != null) {
            ViewParent parent = childView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(childView);
            }
            groupView.addView(childView, params);
        }
    }

    /**
     * Suspends buffering. When a video is loaded, it also sends engine request 955 with the task
     * hash (if play_type is 0), calls controller.onDestroy and hides the cast player. resume
     * undoes each of these steps.
     */
    public void pause() {
        if (videoPlayer != null) {
            videoPlayer.suspendBuffering();
            VideoPlayBean playBean = videoPlayer.getCurrentVideo();
            if (playBean != null) {
                int palyType = configManager.getInt("play_type", 0);
                if (palyType == 0) {
                    startPlayCacheTask(playBean);
                }

                if (controller != null) {
                    controller.onDestroy();
                }

                if (castManager != null) {
                    castManager.setCastPlayerVisible(false);
                }
            }
        }
    }

    /**
     * Mirrors pause: it resumes buffering, sends request 954 for the loaded video's task, calls
     * controller.onCreate and shows the cast player again.
     */
    public void resume() {
        if (videoPlayer != null) {
            videoPlayer.resumeBuffering();
            VideoPlayBean playBean = videoPlayer.getCurrentVideo();
            if (playBean != null) {
                // Same rule as in pause(): the cache request is sent only when play_type is 0 and
                // a video is loaded.
                int palyType = configManager.getInt("play_type", 0);
                if (palyType == 0) {
                    stopPlayCacheTask(playBean);
                }

                if (controller != null) {
                    controller.onCreate();
                }

                if (castManager != null) {
                    castManager.setCastPlayerVisible(true);
                }
            }
        }
    }

    /**
     * Can run on an already released presenter. The player steps are skipped when videoPlayer is
     * null, while unregistering and the wrapper loop run every time. The engine stop uses
     * currentPlayBean, so it must come before currentPlayBean is cleared.
     */
    public void release() {
        if (videoPlayer != null) {
            videoPlayer.releaseAll();
            // Also stops the speed query and the progress timer for the current task.
            stopPlayTask(currentPlayBean);
            videoPlayer = null;

            if (castManager != null) {
                castManager.setCastPlayerVisible(false);
            }
        }

        if (videoViewWrapper != null) {
            videoViewWrapper.showContent();
            videoViewWrapper.removeView(playerView);
            videoViewWrapper = null;
        }

        // With the controller dropped, setController must be called again before a later
        // playInWrapper can reach applyPlayBean.
        controller = null;
        currentPlayBean = null;
        // This path is also reached when a newer presenter's initPlayer releases the one at index
        // 0.
        activePresenters.remove(this);

        eventManager.unregisterEvent(1557, this);
        eventManager.unregisterEvent(1552, this);
        eventManager.unregisterEvent(1566, this);
        eventManager.unregisterEvent(174, this);
        eventManager.unregisterEvent(4, this);
        eventManager.unregisterEvent(2500, this);
        eventManager.unregisterEvent(1569, this);
        eventManager.unregisterEvent(1553, this);

        for (BaseVideoViewWrapper wrapper : attachedWrappers) {
            wrapper.unregisterEvents();
        }
        attachedWrappers.clear();
    }

    /**
     * Works before or after the player exists. An existing player gets the controller here, and a
     * new one gets it in initPlayer. The presenter registers itself with the controller as
     * switcher, switch callback and refresh callback, so controller actions come back into this
     * class.
     */
    public void setController(BasePlayViewController controller) {
        this.controller = controller;
        if (videoPlayer != null) {
            videoPlayer.setViewController(this.controller);
        }
        if(this.controller!=null){
            this.controller.setVideoSwitcher(this);
            this.controller.setSwitchVideoCallback(this);
            this.controller.setRefreshVideoCallback(this);
        }
    }

    ///////////////////////////////////////////////////////////////运行状态监听处理

    ///////////////////////////////////////////////////////////////运行状态监听处理
    @Override
    public void onVideoPrepared(VideoPlayBean playBean) {
        // The five player state callbacks are logged and passed on to playStatusListener when one
        // is set. None of them changes presenter state.
        UiLogger.debug(TAG, "onStarted playBean:" + playBean);
        if (playStatusListener != null) {
            playStatusListener.onVideoPrepared(playBean);
        }
    }

    @Override
    public void onVideoStarted(VideoPlayBean playBean) {
        UiLogger.debug(TAG, "onPlayed playBean:" + playBean);
        if (playStatusListener != null) {
            playStatusListener.onVideoStarted(playBean);
        }
    }

    @Override
    public void onVideoPaused(VideoPlayBean playBean) {
        UiLogger.debug(TAG, "onPaused playBean:" + playBean);
        if (playStatusListener != null) {
            playStatusListener.onVideoPaused(playBean);
        }
    }

    @Override
    public void onVideoStopped(VideoPlayBean playBean) {
        UiLogger.debug(TAG, "onStoped playBean:" + playBean);
        if (playStatusListener != null) {
            playStatusListener.onVideoStopped(playBean);
        }
    }

    @Override
    public void onVideoCompleted(VideoPlayBean playBean) {
        UiLogger.debug(TAG, "onCompleted playBean:" + playBean);
        if (playStatusListener != null) {
            playStatusListener.onVideoCompleted(playBean);
        }
    }

    /**
     * Forwards the error, reports it, calls videoPlayer.release() and stops the engine task of the
     * failing bean. The videoPlayer field is kept, so a later playInWrapper does not rebuild the
     * player.
     */
    @Override
    public void onError(VideoPlayBean playBean, int errorCode, int errorExtra) {
        UiLogger.debug(TAG, "onError playBean:" + playBean + ", errorCode:" + errorCode + ", errorExtra:" + errorExtra);
        if (playErrorListener != null) {
            playErrorListener.onError(playBean, errorCode, errorExtra);
        }

        // errorExtra is passed as the second argument and also as the error JSON text; for
        // example, errorExtra 5 becomes the string "5".
        statisticsReporter.reportTypedEventWithSource(null, errorExtra, playBean.staticsKey, VideoStatsJson.buildErrorJson("" + errorExtra));

        if (videoPlayer != null) {
            videoPlayer.release();
        }
        stopPlayTask(playBean);
    }

    ///////////////////////////////////////////////////////////////全屏和竖屏状态切换处理
    ///////////////////////////////////////////////////////////////全屏和竖屏状态切换处理

    @Override
    public void onEnterFullScreen() {
        // Only requests the full-screen flag and landscape orientation. The view itself moves
        // later, when the system reports the new orientation to onConfigurationChanged. Without a
        // landscape container nothing happens.
        UiLogger.debug(TAG, "toFullScreenPlayMode mLandscapeContainer: " + landscapeContainer + " mCurrPlayBean: " + currentPlayBean);
        if (landscapeContainer != null) {
            showFullScreen();
        }
    }

    @Override
    public void onExitFullScreen() {
        // Only requests portrait orientation. performToPortrait does the view move once the
        // configuration change arrives.
        UiLogger.debug(TAG, "toPortraitMode mVideoViewWrapper: " + videoViewWrapper);
        if (videoViewWrapper != null) {
            showPortrait();
        }
    }

    private void showFullScreen() {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void showPortrait() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The host has to forward its configuration changes here for any rotation to move the view.
     * Nothing happens without a current wrapper, and orientations other than landscape and
     * portrait are ignored.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        UiLogger.debug(TAG, "onConfigurationChanged orientation: " + newConfig.orientation + " mVideoViewWrapper: " + videoViewWrapper);
        final BaseVideoViewWrapper currWrapper = videoViewWrapper;
        if (currWrapper == null) {
            return;
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            performToLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            performToPortrait();
        }
    }

    /**
     * The flag is set synchronously, so a second landscape change before the posted run does
     * nothing. If the wrapper is gone by the time the run executes, for example because release
     * happened in between, the flag is reset so a later change can retry.
     */
    private void performToLandscape() {
        UiLogger.debug(TAG, "performToLandscape mInLandscapeState: " + inLandscape);
        if (landscapeContainer != null && !inLandscape) {
            inLandscape = true;

            // The wrapper is read again inside the run, because it can change between posting and
            // running.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BaseVideoViewWrapper currWrapper = videoViewWrapper;
                    UiLogger.debug(TAG, "performToLandscape run mVideoViewWrapper: " + videoViewWrapper);
                    if (currWrapper == null) {
                        inLandscape = false;
                        return;
                    }

                    controller.setFullScreenLayout();
                    enterFullScreenWindow();

                    VideoProcessStatus status = videoPlayer.getProcessStatus();
                    UiLogger.debug(TAG, "performToLandscape status: " + status);

                    // The player is paused before the view changes parent and restarted after,
                    // but only if it was playing. A paused video stays paused.
                    if (VideoProcessStatus.PLAY == status) {
                        videoPlayer.pause();
                    }
                    // The view leaves the wrapper before being attached to the landscape
                    // container. Playback is restarted afterwards only if it was playing.
                    currWrapper.removeView(playerView);
                    attachView(landscapeContainer, playerView);

                    if (VideoProcessStatus.PLAY == status) {
                        videoPlayer.start();
                    }

                    // switcherListener is told only after the view has moved, unlike this
                    // presenter's own onEnterFullScreen, which fires before any rotation.
                    if (switcherListener != null) {
                        switcherListener.onEnterFullScreen();
                    }
                }
            });
        }
    }

    /**
     * Mirrors performToLandscape. If the controller or player was cleared before the run, it
     * returns with inLandscape already false and the view where it was. If the wrapper is gone,
     * the view leaves the landscape container without being re-attached, and a playing video stays
     * paused.
     */
    private void performToPortrait() {
        UiLogger.debug(TAG, "performToPortrait mInLandscapeState: " + inLandscape);
        if (videoViewWrapper != null && inLandscape) {
            inLandscape = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BaseVideoViewWrapper currWrapper = videoViewWrapper;
                    if (controller == null || videoPlayer == null) {
                        return;
                    }
                    controller.setSmallScreenLayout();
                    exitFullScreenWindow();

                    VideoProcessStatus status = videoPlayer.getProcessStatus();
                    UiLogger.debug(TAG, "performToPortrait status: " + status);
                    if (VideoProcessStatus.PLAY == status) {
                        videoPlayer.pause();
                    }

                    landscapeContainer.removeView(playerView);
                    if (currWrapper != null) {
                        attachView(currWrapper, playerView);

                        if (VideoProcessStatus.PLAY == status) {
                            videoPlayer.start();
                        }
                    }

                    if (switcherListener != null) {
                        switcherListener.onExitFullScreen();
                    }
                }
            });
        }
    }

    /**
     * Besides the full-screen window flag, this also hides the system bars through the wrapper's
     * view.
     */
    private void enterFullScreenWindow() {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DensityUtils.hideSystemBars(videoViewWrapper);
    }

    /**
     * Clears FLAG_FULLSCREEN by editing the window attributes and also clears
     * FLAG_LAYOUT_NO_LIMITS, then shows the system bars through the wrapper.
     */
    private void exitFullScreenWindow() {
        final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        DensityUtils.showSystemBars(videoViewWrapper);
    }

    ///////////////////////////////////////////////////////////////回退键处理
    ///////////////////////////////////////////////////////////////回退键处理

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handled is never set to true, so the method always returns false. While casting, a
        // volume key press also calls castManager.synVolumn().
        UiLogger.debug(TAG, "onKeyDown keyCode: " + keyCode + " event: " + event + " mInLandscapeState: " + inLandscape);
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (controller != null && controller.isCasting()) {
                    castManager.synVolumn();
                }
            }
            break;

        }

        return handled;
    }

    /**
     * A locked screen consumes every key release, back included. Otherwise back in landscape
     * requests portrait through onExitFullScreen and is consumed.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        UiLogger.debug(TAG, "onKeyUp keyCode: " + keyCode + " event: " + event);

        if (controller != null) {

            boolean isLockScreen = controller.isScreenLocked();

            if (isLockScreen) {

                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && inLandscape) {
            onExitFullScreen();
            return true;
        }

        return false;
    }

    /**
     * Returns false when no controller is set.
     */
    public boolean isScreenLocked() {
        boolean isLockScreen = false;
        if (controller != null) {
            isLockScreen = controller.isScreenLocked();
        }
        return isLockScreen;
    }

    ///////////////////////////////////////////////////////////////视频播放列表处理
    ///////////////////////////////////////////////////////////////视频播放列表处理

    @Override
    public int getPlayPosition(VideoPlayBean playBean) {
        // duration also serves as a stored position: savePlayPosition writes playPos into it, and
        // this method and onPlayStart read it back.
        return playBean.duration;
    }

    @Override
    public void savePlayPosition(VideoPlayBean playBean, int playPos) {
        // Stores the position in duration and reports it with code 3. Example:
        // savePlayPosition(bean, 42000) makes getPlayPosition(bean) return 42000 and makes
        // onPlayStart report 42000 with code 2.
        playBean.duration = playPos;
        if (progressCallback != null) {
            progressCallback.onStatusChanged(playPos, 3);
        }
    }

    @Override
    public void onPlayStart(VideoPlayBean playBean) {
        if (progressCallback != null) {
            progressCallback.onStatusChanged(playBean.duration, 2);
        }
    }

    /**
     * Reports the live position with code 1, but only while the player status is PLAY. EventNotify
     * calls it on each timer tick.
     */
    private void reportPlayProgress() {
        if (progressCallback != null && videoPlayer != null && VideoProcessStatus.PLAY == videoPlayer.getProcessStatus()) {
            progressCallback.onStatusChanged(videoPlayer.getCurrentPosition(), 1);
        }
    }

    /**
     * Both switch callbacks call applyPlayBean with isSwitchCastScreenPlay true. Only
     * onSwitchFinish sets isSwitchDef, which makes the engine path send a switch request (968) for
     * the existing task instead of stopping it and requesting a new one.
     */
    @Override
    public void onSwitchStart(VideoPlayBean bean) {
        applyPlayBean(bean, true, false);
    }

    @Override
    public void onSwitchFinish(VideoPlayBean bean) {
        applyPlayBean(bean, true, true);
    }

    /**
     * Turns a bean into playback; it is called from playInWrapper, the switch callbacks and cast
     * selection. A null or unplayable bean releases the whole presenter. On the other paths the
     * bean becomes currentPlayBean only at the end, which is the object onTaskIdReceived later
     * fills from the reply.
     */
    private void applyPlayBean(VideoPlayBean bean, boolean isSwitchCastScreenPlay, boolean isSwitchDef) {
        if (bean == null) {
            UiLogger.error(TAG, "videoPlayBean is null getInitVideoPlayBean");
            release();
            return;
        }

        if (!bean.isPlayable) {
            ToastUtil.show(activity, bean.noPlayreason);
            release();
            return;
        }

        // When isCasting() is false and play_type is 0, playback goes through an engine
        // task. Playback does not start here: it starts in playVideo once the 1557 reply with the
        // task id arrives. When play_type is anything else, playback starts directly. When
        // isCasting() is true, no engine request is sent at all; the view is only
        // attached and the bean handed to the player.
        if (!controller.isCasting()) {
            final int palyType = configManager.getInt("play_type", 0);
            if (palyType == 0) {
                if (isSwitchDef) {
                    startSwitchTask(bean);
                } else {
                    // currentPlayBean still holds the previous bean at this point, so the delete
                    // request goes to the old task before the new one is requested.
                    stopPlayTask(currentPlayBean);
                    startPlayTask(bean);
                }
            } else {
                playVideo(bean);
            }

        } else {
            // Relies on videoViewWrapper, which playInWrapper sets before calling this method.
            videoViewWrapper.hideContent();
            if (inLandscape) {
                controller.setFullScreenLayout();
                attachView(landscapeContainer, playerView);
            } else {
                controller.setSmallScreenLayout();
                attachView(videoViewWrapper, playerView);
            }

            if (videoPlayer != null) {
                videoPlayer.setCurrentVideo(bean);
            }
            // The cast player is updated only from the switch callbacks. A fresh playInWrapper
            // while casting just hands the bean to the player.
            if (isSwitchCastScreenPlay) {
                showCastPlayer(bean);
            }
        }

        currentPlayBean = bean;
    }

    ///////////////////////////////////////////////////////////////投屏服务处理
    ///////////////////////////////////////////////////////////////投屏服务处理
    @Override
    public void onRefreshVideo(VideoPlayBean bean) {
        // The controller calls this to replay a bean directly. The view is re-attached to the
        // parent that matches inLandscape, and no engine task is started or stopped.
        if (inLandscape) {
            attachView(landscapeContainer, playerView);
        } else {
            attachView(videoViewWrapper, playerView);
        }

        currentPlayBean = bean;

        // Plays the bean directly without an engine task. isMute gives mute 1, otherwise 0.
        videoPlayer.play(currentPlayBean);
        videoPlayer.setMute(currentPlayBean.isMute ? 1 : 0);
        videoPlayer.start();
    }

    public VideoPlayerApi getVideoPlayer() {
        return videoPlayer;
    }

    /**
     * Returns false when nothing is loaded or the task id has not arrived yet.
     */
    public boolean isPlayingTask(String taskId) {
        return currentPlayBean != null &&
                currentPlayBean.taskId != null &&
                currentPlayBean.taskId.equals(taskId);
    }

    ///////////////////////////////////////////////////////////////业务请求事件处理
    ///////////////////////////////////////////////////////////////业务请求事件处理
    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // Dispatches the events registered in initPlayer. Replies are matched by busiId against
        // the id kept for their request, and 1566 and 1553 are also matched by task id. Event 174
        // goes to the controller unfiltered, and 2500 reads code_type (default 2) into the player.
        if (1566 == eventId) {
            reportPlayError(eventParams.arg1, eventParams);
        } else if (174 == eventId) {
            forwardEventToController(eventParams);
        } else if (1557 == eventId) {
            if (playUrlBusiId == eventParams.busiId) {
                onTaskIdReceived(eventParams);
            }
        } else if (1552 == eventId && deleteBusiId == eventParams.busiId) {
            onUnusedEvent(eventParams);
        } else if (4 == eventId) {
            // Each tick of the timer started in onTaskIdReceived sends a seek report with the
            // current position and pushes progress.
            if (timerId == eventParams.busiId) {
                startSeekTask(currentPlayBean);
                reportPlayProgress();
            }
        } else if (2500 == eventId) {
            final int codeType = configManager.getInt("code_type", 2);
            if (videoPlayer != null) {
                videoPlayer.setCodecType(codeType);
            }
        } else if ((1573 == eventId && switchBusiId == eventParams.busiId) ||
                (1574 == eventId && switchBusiId == eventParams.busiId)) {

        } else if (1569 == eventId) {
            if (queryBusiId == eventParams.busiId) {
                if (controller != null) {
                    // The query reply carries a TaskInfo whose downloadspeed goes to the
                    // controller. A null object is ignored.
                    TaskInfo taskInfo = (TaskInfo) eventParams.obj;
                    if (taskInfo == null) {

                    } else {

                        controller.setSpeed(taskInfo.downloadspeed);
                    }
                }
            }
        } else if (1553 == eventId) {
            if (seekBusiId == eventParams.busiId) {
                if (currentPlayBean != null && currentPlayBean.taskId != null) {
                    // Compared as taskId.equals(obj), so a reply for another task, or a non-string
                    // obj, leaves the progress unchanged.
                    if (currentPlayBean.taskId.equals(eventParams.obj)) {
                        if (controller != null) {
                            controller.setProcess(eventParams.arg1);
                        }
                    }
                }
            }
        }
    }

    private void forwardEventToController(EventParams eventParams) {
        if (controller != null) {
            controller.onEvent(eventParams);
        }
    }

    /**
     * Reports an error only for the task of the video currently loaded in the player, using errId
     * (arg1) as the type.
     */
    private void reportPlayError(int errId, EventParams eventParams) {
        final String takenId = (String) eventParams.obj;
        if (videoPlayer == null) {
            return;
        }
        VideoPlayBean playBean = videoPlayer.getCurrentVideo();
        if (playBean != null && playBean.taskId != null && playBean.taskId.equals(takenId)) {
            Bundle bundle = eventParams.getData();
            String errInfo = null;
            if (bundle != null) {
                // Example: id "7" and result "fail" give "7_fail". A missing key puts "null" in
                // its place, and a missing bundle gives an empty string.
                errInfo = bundle.getString("id") + "_" + bundle.getString("result");
            }

            errInfo = errInfo == null ? "" : errInfo;
            statisticsReporter.reportTypedEventWithSource(null, errId, playBean.staticsKey, VideoStatsJson.buildErrorJson(errInfo));
        }
    }

    ///////////////////////////////////////////////////////////////滚动监听
    ///////////////////////////////////////////////////////////////滚动监听
    @Override
    public void onPlayWrapperPicked(ScrollMonitor scrollMonitor, BaseVideoViewWrapper currWrapper) {
        // Only logs; picking a wrapper starts nothing here.
        UiLogger.debug(TAG, "onRestoreItemScrollIn");
    }

    @Override
    public void onPlayScrollOut(ScrollMonitor scrollMonitor) {
        UiLogger.debug(TAG, "onPlayItemScrollOut");
        if (videoPlayer != null) {
            // Pauses playback but keeps the player, so a later playInWrapper can start it again.
            videoPlayer.pause();
        }
    }

    @Override
    public void onAutoStartPlay(ScrollMonitor scrollMonitor, BaseVideoViewWrapper currWrapper) {
        UiLogger.debug(TAG, "onAutoPlayItemSelected");
        // Delegates auto-play to the wrapper's own startPlayback.
        if (currWrapper != null) {
            currWrapper.startPlayback();
        }
    }

    /**
     * Detaches this presenter from the previous monitor before attaching to the new one, so only
     * the current monitor calls back. Passing null just detaches. The wrappers read afterwards are
     * only logged.
     */
    public void setScrollMonitor(ScrollMonitor listPlayScrollMonitor) {
        UiLogger.debug(TAG, "setListPlayScrollMonitor mListScrollMonitor: " + scrollMonitor
                + " listPlayScrollMonitor: " + listPlayScrollMonitor);
        if (scrollMonitor != null) {
            scrollMonitor.setListener(null);
        }

        scrollMonitor = listPlayScrollMonitor;
        if (scrollMonitor != null) {
            scrollMonitor.setListener(this);
            BaseVideoViewWrapper wrapper = scrollMonitor.getPlayingWrapper();
            BaseVideoViewWrapper currPlayWrapper = videoViewWrapper;
            UiLogger.debug(TAG, "setListPlayScrollMonitor currPlayWrapper: " + currPlayWrapper
                    + " wrapper: " + wrapper);
        }
    }

    public void setStatusListener(PlayStatusListener callback) {
        progressCallback = callback;
    }

    public void setScreenStateListener(ScreenStateListener switcherListener) {
        this.switcherListener = switcherListener;
    }


    ///////////////////////////////////////////////////////////////数据变化
    ///////////////////////////////////////////////////////////////数据变化
    public void updateWrapper(BaseVideoViewWrapper wrapper) {
        // Acts only when the changed wrapper is the one playing. The player is then paused and its
        // view removed so the wrapper shows its own content again, while videoViewWrapper stays
        // set.
        UiLogger.debug(TAG, "notifyWrapperDataChange wrapper: " + wrapper + " mVideoViewWrapper: " + videoViewWrapper);
        final BaseVideoViewWrapper currWrapper = videoViewWrapper;
        if (currWrapper == null) {
            return;
        }

        if (!currWrapper.equals(wrapper)) {
            return;
        }

        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        currWrapper.removeView(playerView);
        currWrapper.showContent();
    }

    ///////////////////////////////////////////////////////////////网络请求
    ///////////////////////////////////////////////////////////////网络请求
    private void startPlayTask(VideoPlayBean playBean) {
        // Requests a new engine task (957) for the bean's path. The reply arrives as event 1557
        // with busiId playUrlBusiId and is handled by onTaskIdReceived.
        if (playBean != null) {
            try {
                playUrlBusiId = engineManager.nextBusiId();
                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(playUrlBusiId, 957);
                jsonBusi[1].put("url", playBean.path);
                jsonBusi[1].put("type", 1);
                jsonBusi[1].put("vtype", playBean.customtype);
                jsonBusi[1].put("vid", playBean.vid);//视频ID
                jsonBusi[1].put("fileid", playBean.fileid);//视频的fileid
                jsonBusi[1].put("resolution", playBean.definition);//视频的清晰度
                // playcachetask is true only for beans whose localPlayType is PLAY_TYPE_LOCAL.
                if (playBean.localPlayType == VideoPlayBean.PLAY_TYPE_LOCAL) {
                    jsonBusi[1].put("playcachetask", true);
                } else {
                    jsonBusi[1].put("playcachetask", false);
                }
                engineManager.startBusi(jsonBusi[0].toString());
            } catch (JSONException e) {
                UiLogger.debug(TAG, e.toString());
            }
        }
    }

    /**
     * Stops the speed query and the progress timer before asking the engine (952) to delete the
     * task by its hash. The reply, event 1552, is matched by deleteBusiId.
     */
    private void stopPlayTask(VideoPlayBean playBean) {
        if (playBean != null) {
            stopQueryPlayTask(playBean);//停止查询网速
            BusiRequests.stopTimer(timerId);
            try {
                deleteBusiId = engineManager.nextBusiId();
                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(deleteBusiId, 952);
                jsonBusi[1].put("hash", playBean.taskId);
                jsonBusi[1].put("type", 1);
                engineManager.startBusi(jsonBusi[0].toString());
            } catch (JSONException e) {
                UiLogger.debug(TAG, e.toString());
            }
        }
    }

    /**
     * Sent from pause when play_type is 0; request 955 names the loaded task by its hash.
     */
    private void startPlayCacheTask(VideoPlayBean playBean) {
        if (playBean != null) {
            try {
                pauseBusiId = engineManager.nextBusiId();
                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(pauseBusiId, 955);
                jsonBusi[1].put("hash", playBean.taskId);
                jsonBusi[1].put("type", 1);
                engineManager.startBusi(jsonBusi[0].toString());
            } catch (JSONException e) {
                UiLogger.debug(TAG, e.toString());
            }
        }
    }

    /**
     * Sent from resume when play_type is 0; request 954 names the loaded task by its hash.
     */
    private void stopPlayCacheTask(VideoPlayBean playBean) {
        if (playBean != null) {
            try {
                playBusiId = engineManager.nextBusiId();
                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(playBusiId, 954);
                jsonBusi[1].put("hash", playBean.taskId);
                jsonBusi[1].put("type", 1);
                engineManager.startBusi(jsonBusi[0].toString());
            } catch (JSONException e) {
                UiLogger.debug(TAG, e.toString());
            }
        }
    }

    /**
     * Used only when isSwitchDef is true. It sends 968 with the bean's existing taskId plus its
     * new path and definition, so the task is not deleted and no new task id is requested.
     */
    private void startSwitchTask(VideoPlayBean playBean) {
        if (playBean != null) {
            try {
                switchBusiId = engineManager.nextBusiId();
                final JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(switchBusiId, 968);
                jsonBusi[1].put("hash", playBean.taskId);
                jsonBusi[1].put("url", playBean.path);
                jsonBusi[1].put("resolution", playBean.definition);
                jsonBusi[1].put("vid", playBean.vid);//视频ID
                jsonBusi[1].put("fileid", playBean.fileid);//视频的fileid
                engineManager.startBusi(jsonBusi[0].toString());
            } catch (JSONException e) {
                UiLogger.debug(TAG, e.toString());
            }
        }
    }

    /**
     * Finishes the engine path of applyPlayBean. The reply's obj is stored as the task id and the
     * bundle's proxyUrl as proxyPath, both before playVideo runs.
     */
    private void onTaskIdReceived(EventParams eventParams) {
        currentPlayBean.taskId = (String) eventParams.obj;
        Bundle bundle = eventParams.getData();
        if (bundle != null) {
            currentPlayBean.proxyPath = bundle.getString("proxyUrl");
        }

        playVideo(currentPlayBean);

        //查询下载网速
        startQueryPlayTask(currentPlayBean);
        //定时查询播放进度
        timerId = BusiRequests.startTimer(5000);
    }

    /**
     * Hides the wrapper's content and attaches the player view to the landscape container or the
     * wrapper, according to inLandscape. The controller layout is set to match that parent, and
     * only then are play, mute and start called.
     */
    private void playVideo(VideoPlayBean videoPlayBean) {
        videoViewWrapper.hideContent();
        if (inLandscape) {
            controller.setFullScreenLayout();
            attachView(landscapeContainer, playerView);
        } else {
            controller.setSmallScreenLayout();
            attachView(videoViewWrapper, playerView);
        }

        videoPlayer.play(videoPlayBean);
        videoPlayer.setMute(videoPlayBean.isMute ? 1 : 0);
        videoPlayer.start();

        // A null or empty picUrl leaves the preview unset. Otherwise the cover comes from the
        // cached image loader.
        if (videoPlayBean.picUrl != null && !videoPlayBean.picUrl.isEmpty()) {
            videoPlayer.setPreviewBitmap(VideoCoverLoader.loadCachedCover(activity, videoPlayBean.picUrl));
        }
    }

    private void onUnusedEvent(EventParams eventParams) {

    }

    ///////////////////////////////////////////////////////////////投屏处理
    public void searchCastDevices() {
        castManager.searchDevices(true);
    }

    public void stopSearchCastDevices() {
        castManager.stopSearchDevices();
    }

    /**
     * Stops the local engine task first, then hands the device to the controller and reruns
     * applyPlayBean as a switch start. Without a controller the task is stopped and nothing
     * replaces it.
     */
    public void onCastDeviceSelected(CastDevice device) {
        stopPlayTask(currentPlayBean);
        if (controller != null) {
            controller.onCastDeviceChanged(device);
            onSwitchStart(currentPlayBean);
        }
    }

    public void showCastPlayer(VideoPlayBean bean) {
        if (controller != null) {
            controller.onVideoChanged(bean);
        }
    }

    public VideoPlayBean getCurrentPlayBean() {
        return currentPlayBean;
    }

    ///////////////////////////////////////////////////////////////码率处理
    private void startQueryPlayTask(VideoPlayBean playBean) {
        // Starts a speed query (964, opration 1) whose replies arrive as event 1569. A second
        // start while queryBusiId is not -1 is only logged; the stop sends opration 2 with the
        // same id.
        UiLogger.debug(TAG, "startQueryPlayTask<><>" + playBean);
        if (playBean != null) {
            if (queryBusiId != -1) {
                UiLogger.error(TAG, "mBusiQueryTask != -1");
            } else {
                try {
                    queryBusiId = engineManager.nextBusiId();
                    JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(queryBusiId, 964);
                    jsonBusi[1].put("hash", playBean.taskId);
                    jsonBusi[1].put("opration", 1);
                    engineManager.startBusi(jsonBusi[0].toString());
                } catch (JSONException e) {
                    UiLogger.debug(TAG, e.toString());
                }
            }
        }
    }

    private void stopQueryPlayTask(VideoPlayBean playBean) {
        UiLogger.debug(TAG, "stopQueryPlayTask<><>" + playBean);
        if (playBean != null) {
            if (queryBusiId != -1) {
                try {
                    JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(queryBusiId, 964);
                    jsonBusi[1].put("hash", playBean.taskId);
                    jsonBusi[1].put("opration", 2);
                    engineManager.startBusi(jsonBusi[0].toString());
                } catch (JSONException e) {
                    UiLogger.debug(TAG, e.toString());
                }
                queryBusiId = -1;
            }
        }
    }

    /**
     * Each tick gets a new seekBusiId, so only the reply to the latest request updates the
     * controller's progress. playpos is the player's current position, and it is omitted when
     * there is no player.
     */
    private void startSeekTask(VideoPlayBean playBean) {
        if (playBean != null) {
            try {
                seekBusiId = engineManager.nextBusiId();
                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(seekBusiId, 956);
                jsonBusi[1].put("hash", playBean.taskId);
                jsonBusi[1].put("seek", false);
                if (videoPlayer != null) {
                    jsonBusi[1].put("playpos", videoPlayer.getCurrentPosition());
                }
                engineManager.startBusi(jsonBusi[0].toString());
            } catch (JSONException e) {
                UiLogger.debug(TAG, e.toString());
            }
        }
    }

    /**
     * Wrappers added here receive unregisterEvents at release. Null is ignored, and duplicates are
     * kept.
     */
    public void addAttachedWrapper(BaseVideoViewWrapper wrapper) {
        if (wrapper != null) {
            attachedWrappers.add(wrapper);
        }
    }
}
