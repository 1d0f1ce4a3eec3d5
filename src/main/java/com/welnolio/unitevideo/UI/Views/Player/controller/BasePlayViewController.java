/*
 * Shared base for player overlay controllers. It holds the statistics and cache-task plugins, the
 * switch and refresh callbacks, stored speed and progress values, a lock flag and a released flag.
 * It schedules integer message codes through a ScheduleTaskHelper that is built with this object
 * as its TaskCallback. Subclasses must create the view, show and hide the controls, report whether
 * they are showing, and return the current video. Most lifecycle and player hooks here are empty
 * defaults meant to be overridden. Messages go out delayed or repeated and can be cancelled one
 * code at a time or all together. release cancels them all before marking the controller released.
 */
package com.welnolio.unitevideo.UI.Views.Player.controller;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.CastScreen.CastDevice;
import com.welnolio.unitevideo.Data.NetTask.TaskManager;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.Statistics.StatisticsEvents;
import com.welnolio.unitevideo.UI.Views.Player.ScreenStateListener;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerApi;

/**
 * The base player view
 */
public abstract class BasePlayViewController implements ScheduleTaskHelper.TaskCallback,
        VideoPlayerApi.BufferListener, VideoPlayerApi.PlayErrorListener, VideoPlayerApi.PlayerReadyListener,
        VideoPlayerApi.VideoStateListener {
    /**
     * Codes handed to the scheduler. Each value is distinct, so cancelMessage can drop one kind
     * without touching the others.
     */
    protected static final int MSG_SHOW_CONTROLS = 1;
    protected static final int MSG_HIDE_CONTROLS = 2;
    protected static final int MSG_UPDATE_PROGRESS = 3;
    protected static final int MSG_UPDATE_BUFFER = 4;
    protected static final int MSG_HIDE_LOADING = 5;
    protected static final int MSG_SEEK = 6;
    protected static final int MSG_SPEED_CHANGE = 7;
    protected static final int MSG_ERROR = 8;

    private static final String TAG = "BasePlayViewController";

    /**
     * These delays are static and not final, so assigning one from any class changes it for every
     * controller instance.
     */
    protected static int FADE_DELAY_MS = 500;

    protected static int HIDE_DELAY_MS = 5000;

    protected static int SEEK_DELAY_MS = 2000;

    protected static int PROGRESS_DELAY_MS = 2000;

    protected static int LONG_DELAY_MS = 10000;

    protected static int SHORT_DELAY_MS = 2000;

    /**
     * Filled in the constructor by looking up a named plugin in the application. The cast throws
     * ClassCastException if a different type is registered under that name.
     */
    protected StatisticsEvents statisticsManager = null;
    protected TaskManager cacheTaskManager = null;

    /**
     * the switch video callback
     */
    protected SwitchVideoCallback switchVideoCallback = null;

    /**
     * the refresh video callback
     */
    protected RefreshVideoCallback refreshVideoCallback = null;

    /**
     * speed and process are only stored and returned here. No base-class code reads them.
     */
    private int speed = 0;
    private int process = 0;
    /**
     * Read through isReleased. Only release() sets it back to true.
     */
    private boolean released = true;
    protected boolean screenLocked = false;

    /**
     * One helper per controller, created with this as the callback, so scheduled codes come back
     * to the subclass's task callback.
     */
    private ScheduleTaskHelper messageHandler = new ScheduleTaskHelper(this);

    /**
     * A controller starts unreleased until release() is called; this overrides the field's initial
     * true.
     */
    public BasePlayViewController(Context context) {
        released = false;
        // Both lookups run on every construction and are not cached between controller instances.
        statisticsManager = (StatisticsEvents) FilmtalentApplication.queryPlugin("STATISTICS_MGR");
        cacheTaskManager = (TaskManager) FilmtalentApplication.queryPlugin("CACHETASKMGR");
    }

    public abstract View createView(ViewGroup container);

    public void setVideoPlayer(VideoPlayerApi videoPlayer) {
    }

    public void setVideoSwitcher(ScreenStateListener switcher) {
    }

    public abstract void showControlView(boolean anim);

    public void onPause() {
    }

    public void onVisibilityChanged(boolean isVisible) {
    }

    public abstract void hideControlView(boolean anim);

    /**
     * Pending messages are cancelled first, so nothing scheduled before releasing fires afterwards.
     */
    public void release() {
        removeAllMessages();
        released = true;
    }

    public void removeAllMessages() {
        // Leaves released untouched, so a controller can drop pending work and keep running,
        // unlike release().
        messageHandler.cancelAll();
    }

    /**
     * Replaces nothing by itself. Use cancelMessage with the same code to stop a pending send.
     */
    protected void sendMessageDelayed(int msg, int delay) {
        messageHandler.sendDelayed(msg, delay);
    }

    /**
     * Keeps firing at the given period until cancelMessage, removeAllMessages or release stops it.
     */
    protected void sendMessageRepeated(int msg, int period) {
        messageHandler.sendPeriodic(msg, period);
    }

    protected void cancelMessage(int msg) {
        messageHandler.cancel(msg);
    }

    @CallSuper
    public void onCreate() {
    }

    @CallSuper
    public void onDestroy() {
    }

    public void onEvent(EventParams event) {
    }

    public void setFullScreenLayout() {
    }

    @Override
    public void onReady() {
    }

    public void setSmallScreenLayout() {
    }

    public void onCastDeviceChanged(CastDevice castDevice) {
    }

    public void onNetworkChanged() {
    }

    public abstract boolean isControlViewShowing();

    public abstract VideoPlayBean getCurrentVideo();

    /**
     * The default false means no casting; a controller with a cast view overrides it.
     */
    public boolean isCasting() {
        return false;
    }

    public void onVideoChanged(VideoPlayBean videoInfo) {
    }

    /**
     * False from construction until release() runs, and true after that.
     */
    public boolean isReleased() {
        return released;
    }

    public void setSwitchVideoCallback(SwitchVideoCallback switchVideoCallback) {
        this.switchVideoCallback = switchVideoCallback;
    }

    public void setRefreshVideoCallback(RefreshVideoCallback refreshVideoCallback) {
        this.refreshVideoCallback = refreshVideoCallback;
    }

    /**
     * 切换视频回调
     */
    public interface SwitchVideoCallback {
        void onSwitchStart(VideoPlayBean videoInfo);

        void onSwitchFinish(VideoPlayBean videoInfo);
    }

    public interface RefreshVideoCallback {
        void onRefreshVideo(VideoPlayBean videoInfo);
    }

    /**
     * Only stored. Nothing in this class applies the value to playback.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }

    /**
     * Only stored for getProcess. This class never updates it from the player.
     */
    public void setProcess(int process) {
        this.process = process;
    }


    public int getProcess() {
        return process;
    }

    /**
     * The base class never sets screenLocked; only subclasses change it.
     */
    public boolean isScreenLocked() {
        return screenLocked;
    }
}
