/*
 * Turns swipes and taps over the player's UI layer into brightness, volume and seek changes, each
 * with its own on-screen indicator. A gesture detector built in the constructor reports slides to
 * onBrightnessSlide, onVolumeSlide or onProgressSlide with a begin, sliding or end action. Each
 * begin shows only its own indicator and loads starting values, and each sliding step adjusts from
 * the indicator's current progress. Each end either schedules a delayed hide through
 * ScheduleTaskHelper or, for seeking, hands the target to the callback. Slides do nothing until
 * setCallback supplies a callback whose isGestureEnabled returns true. setViews must run first
 * because it fills in the views, the audio manager and the screen width that the handlers read.
 */
package com.welnolio.unitevideo.UI.Views.Player.controller;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Views.Player.widget.PlayerGestureDetector;
import com.welnolio.unitevideo.config.ConfigManager;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.StringUtils;

/**
 * Acts as the detector's gesture listener and as the ScheduleTaskHelper callback; onTask only ever
 * hides indicators.
 */
public class ScreenGestureHelper extends PlayerGestureDetector.GestureListener implements ScheduleTaskHelper.TaskCallback {

    /**
     * Implemented by the player; seek targets and getCurrentPosition use the same position units
     * as the value given to setDuration.
     */
    public interface GestureCallback {
        public void onSeekTo(int pos);

        public void onSingleTap();

        public void onDoubleTapped();

        public int getCurrentPosition();

        public boolean isGestureEnabled();
    }

    // =======================================================================================
    // constant
    // =======================================================================================
    private static final String TAG = "ScreenGestureHelper";
    /**
     * beginVolumeGesture compares this window against lastDoubleTap to detect two quick downward
     * begins.
     */
    private static final long VOLUME_DOUBLE_TAP_MS = 400L; // 双击事件间隔最大时间
    /**
     * Volume is tracked at ten times the stream's step count, giving the bar ten positions per
     * stream step; a stream maximum of 15 gives a bar maximum of 150.
     */
    private static final int VOLUME_SCALE = 10; // 音量分度值
    /**
     * Brightness is kept as a fraction and shown on a 0..100 bar, so 0.45 displays as 45.
     */
    private static final int BRIGHTNESS_MAX = 100;
    // =======================================================================================
    // field
    // =======================================================================================
    private Activity activity;
    private int screenWidth; // 屏幕宽度
    private float brightness; // 亮度
    private View brightnessView = null; // 亮度View
    private ProgressBar brightnessProgress = null; // 亮度指示条

    private int volume; // 音量值
    private int curVolumeScaled; // 标度后的当前音量值
    private int maxVolume; // 最大音量值
    private int maxVolumeScaled; // 标度后的最大音量值
    private View volumeView = null; // 音量View
    private ProgressBar volumeProgress = null; // 音量指示条
    private long lastDoubleTap = 0; // 上次双击时间

    private int seekPosition; // seek目标位置(播放进度)
    /**
     * Fixed at gesture begin; changeProgress compares against it to choose between the backward
     * and forward icons.
     */
    private int seekStartPosition; // seek起始位置(播放进度)
    private int duration; // 视频长度
    private View positionArea; // seek区域
    private TextView positionText; // seek文字
    private View backwardView;
    private View forwardView;

    private boolean mAutoBrightness = false;
    // =======================================================================================
    // member
    // =======================================================================================
    private final static int TYPE_BRIGHTNESS = 3;
    private final static int TYPE_VOLUME = 4;
    private final static int TYPE_PROGRESS = 5;

    /**
     * Static, so every instance shares one delay; brightness and volume indicators hide this many
     * milliseconds after their gesture ends.
     */
    private static int hideDelayMs = 3000;
    private GestureCallback callback;
    private ScheduleTaskHelper gestureHelper;
    private AudioManager audioManager;
    /**
     * Both plugins are looked up once per instance; setBrightness writes through configManager and
     * changeBrightness posts through eventManager.
     */
    private ConfigManager configManager = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
    private EventApi eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");

    // =======================================================================================
    // method
    // =======================================================================================
    public ScreenGestureHelper(Activity activity, View uiLayer) {
        this.activity = activity;
        // Tasks scheduled on this helper come back through onTask with the same id.
        gestureHelper = new ScheduleTaskHelper(this);
        // The detector receives this helper as its listener together with the UI layer; no
        // reference to it is kept here.
        new PlayerGestureDetector(activity, this, uiLayer);
    }

    public void setCallback(GestureCallback handler) {
        callback = handler;
    }

    /**
     * Must run before any gesture reaches the handlers, because initBrightness and initVolume read
     * the current system levels here. The screen width taken here is also the divisor for seek
     * distance, and calling this again re-reads brightness and volume.
     */
    public void setViews(View brightnessView, ProgressBar brightnessProgress, View volumeView, ProgressBar volumeProgress,
                     TextView posText, View positionArea, View backward, View forward) {
        this.brightnessView = brightnessView;
        this.brightnessProgress = brightnessProgress;
        this.initBrightness();
        this.volumeView = volumeView;
        this.volumeProgress = volumeProgress;
        this.initVolume();
        this.positionText = posText;
        this.positionArea = positionArea;
        this.backwardView = backward;
        this.forwardView = forward;
        screenWidth = DensityUtils.getScreenWidth(activity);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Cancels pending hide tasks and drops the callback, so later slides fail the callback check
     * and taps reach nothing.
     */
    public void release() {
        gestureHelper.cancelAll();
        callback = null;
    }

    /**
     * Makes target visible and sets every other non-null entry of views to GONE. The target is
     * shown only if it also appears in views, and a null target just hides all the others.
     */
    private void showOnly(View target, View... views) {
        for (int i = 0; i < views.length; i++) {
            if (target == views[i]) {
                if (target != null) {
                    target.setVisibility(View.VISIBLE);
                }
            } else if (views[i] != null) {
                views[i].setVisibility(View.GONE);
            }
        }
    }

    // =======================================================================================
    // volume
    // =======================================================================================
    private void initVolume() {
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // For example, stream volume 7 of a maximum of 15 gives 70 of 150 on the indicator.
        curVolumeScaled = volume * VOLUME_SCALE;
        maxVolumeScaled = maxVolume * VOLUME_SCALE;
    }

    private void beginVolumeGesture(float distanceY) {
        Log.d(TAG, "initChangeVolume");
        // Cancels any hide still pending from an earlier volume gesture, so the indicator does not
        // vanish while this one runs.
        gestureHelper.cancel(TYPE_VOLUME);

        showOnly(volumeView, brightnessView, volumeView, positionArea);

        if (volumeProgress != null) {
            volumeProgress.setMax(maxVolumeScaled);
            volumeProgress.setProgress(curVolumeScaled);
        }

        // two downward swipes within the interval mute the sound
        if (distanceY < 0) {
            long now = System.currentTimeMillis();
            // The first downward begin only records its time, and a second one within
            // VOLUME_DOUBLE_TAP_MS sets the stream and the bar to 0. For example, begins at 1000
            // and 1300 ms differ by 300, which is under 400, so they mute. An upward begin clears
            // the timestamp so it cannot pair with a later one.
            if (now - lastDoubleTap < VOLUME_DOUBLE_TAP_MS) {
                setVolume(0);
                curVolumeScaled = 0;
            } else {
                lastDoubleTap = now;
            }
        } else {
            lastDoubleTap = 0;
        }

        // set currentProgress
        volumeProgress.setProgress(curVolumeScaled);
    }

    /**
     * Flags 0 changes the music stream without showing the system volume panel; the field keeps
     * the stream step, not the scaled value.
     */
    private void setVolume(int value) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        volume = value;
    }

    /**
     * Adds rate times the full scaled range to the bar's current progress, clamps the sum to
     * 0..maxVolumeScaled, then divides by VOLUME_SCALE to get the stream step. With a maximum of
     * 150, progress 80 and rate 0.1, the result is 80+15=95, so the bar shows 95 and the stream
     * gets 9. Progress is read back from the bar, so each call builds on the last.
     */
    private void changeVolume(float rate) {
        float nextProgress = maxVolumeScaled * rate + volumeProgress.getProgress();
        nextProgress = (nextProgress < maxVolumeScaled) ? nextProgress : maxVolumeScaled;
        nextProgress = (nextProgress > 0) ? nextProgress : 0;
        curVolumeScaled = (int) nextProgress;

        // 滑条
        volumeProgress.setProgress(curVolumeScaled);

        // 视频
        int value = (int) (nextProgress / VOLUME_SCALE);
        setVolume(value);
    }

    // =======================================================================================
    // brightness
    // =======================================================================================
    private void initBrightness() {

        // Auto brightness is switched off only when it is on and the SDK version is below 8.
        mAutoBrightness = DensityUtils.isAutoBrightness(activity);
        Log.d(TAG, "initScreenBright mAutoBrightness: " + mAutoBrightness);
        if (mAutoBrightness && DensityUtils.getSdkVersion() < 8) {
            DensityUtils.stopAutoBrightness(activity);
        }
        // Read as a fraction, which beginBrightnessGesture scales by BRIGHTNESS_MAX for the bar.
        brightness = DensityUtils.getScreenBrightness(activity);
    }

    private void beginBrightnessGesture() {
        Log.d(TAG, "initChangeBrightness");
        // As with volume, a pending hide from an earlier gesture is cancelled before the indicator
        // is shown and loaded from the stored fraction.
        gestureHelper.cancel(TYPE_BRIGHTNESS);
        showOnly(brightnessView, brightnessView, volumeView, positionArea);
        if (brightnessProgress != null) {
            brightnessProgress.setMax(BRIGHTNESS_MAX);
            brightnessProgress.setProgress((int) (brightness * BRIGHTNESS_MAX));
        }
    }

    public float getBrightness() {
        return brightness;
    }

    /**
     * Applies the fraction to the screen, saves it under "screen_brightness" and moves the bar.
     * Being public, it can also be called outside a gesture, but the bar must already be supplied
     * by setViews.
     */
    public void setBrightness(float value) {
        brightness = value;
        DensityUtils.setScreenBrightness(activity, value);
        configManager.putFloat("screen_brightness", value);
        brightnessProgress.setProgress((int) (value * BRIGHTNESS_MAX));
    }

    /**
     * Uses the same arithmetic as changeVolume on a 0..100 bar: progress 50 with rate 0.2 gives
     * 70, which is applied as 0.7.
     */
    private void changeBrightness(float rate) {
        float nextProgress = BRIGHTNESS_MAX * rate + brightnessProgress.getProgress();
        nextProgress = (nextProgress < BRIGHTNESS_MAX) ? nextProgress : BRIGHTNESS_MAX;
        nextProgress = (nextProgress > 0) ? nextProgress : 0;
        float rate_next = nextProgress / BRIGHTNESS_MAX;
        rate_next = (rate_next < 0.0F) ? 0.0F : rate_next;
        rate_next = (rate_next > 1.0F) ? 1.0F : rate_next;
        setBrightness(rate_next);
        // Posts event 653 with -1, the clamped progress and the bar maximum as its parameters.
        eventManager.postEvent(653, EventParams.setEventParams(-1, (int) nextProgress,
                BRIGHTNESS_MAX));
    }

    // =======================================================================================
    // position
    // =======================================================================================
    private void beginProgressGesture() {
        Log.d(TAG, "initChangeProgress");
        gestureHelper.cancel(TYPE_PROGRESS);
        showOnly(positionArea, brightnessView, volumeView, positionArea);
        // Without a callback the seek starts from position 0.
        int currentPosition = 0;
        if (callback != null) {
            currentPosition = callback.getCurrentPosition();
        }

        // The text starts as the full duration until the first sliding step replaces it with the
        // target.
        String timeText = StringUtils.formatTimeWithHour((long) duration);
        positionText.setText(timeText);
        // Both start at the current position; the start stays fixed while seekPosition moves with
        // each step.
        seekPosition = currentPosition;
        seekStartPosition = currentPosition;
        Log.i(TAG, "initChangePosition mDuration=" + duration);
    }

    private void changeProgress(float dis, float rate) {
        // A full-width swipe spans 150000 when duration is under 300000, otherwise duration/5
        // (integer division), and a positive distance moves the target backward. With width 1080,
        // distance 108 and duration 200000, that is 0.1*150000=15000, so a target at 60000 becomes
        // 45000 and shows the backward icon. Steps accumulate because seekPosition is updated on
        // every call.
        float nextProgress = (duration < 300000) ? (dis / screenWidth) * 150000
                : (dis / screenWidth) * (duration / 5);

        int currentProgress = (int) (seekPosition - nextProgress);
        // Being compared before clamping, any target at or below the start shows the backward icon
        // and the rest show forward.
        if (currentProgress <= seekStartPosition) {
            backwardView.setVisibility(View.VISIBLE);
            forwardView.setVisibility(View.GONE);
        } else {
            backwardView.setVisibility(View.GONE);
            forwardView.setVisibility(View.VISIBLE);
        }

        // Clamped to 0..duration so the target stays inside the video.
        if (currentProgress < 0) {
            seekPosition = 0;
        } else if (currentProgress > duration) {
            seekPosition = duration;
        } else {
            seekPosition = currentProgress;
        }

        String posText;
        // The hour format is used only above 3,600,000; exactly one hour still uses the format
        // without hours.
        if (seekPosition > 1000 * 60 * 60) {
            posText = StringUtils.formatTimeWithHour((long) seekPosition);
        } else {
            posText = StringUtils.formatTimeWithoutHour((long) seekPosition);
        }

        positionText.setText(posText);
    }

    /**
     * Seeks once at the end of the gesture rather than on each step, then hides the seek area
     * immediately instead of through a delayed task.
     */
    private void endProgressGesture() {
        if (callback != null) {
            callback.onSeekTo(seekPosition);
        }
        positionArea.setVisibility(View.GONE);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) { // 只有确认不是双击事件中的一部分的时候
        Log.d(TAG, "onSingleTapConfirmed");
        return true;
    }

    /**
     * Single taps reach the callback from tap-up, while onSingleTapConfirmed only logs.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) { // 点击后，认为是ACTION_UP的时候
        Log.d(TAG, "onSingleTapUp");
        if (callback != null) {
            callback.onSingleTap();
        }
        return true;
    }

    /**
     * These raw callbacks only return true; slides arrive through the *Slide methods.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    /**
     * Forwards a double tap whenever a callback is set, without the isGestureEnabled check that
     * slides use.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Log.i(TAG, "onDoubleTap>>>");
        if (callback != null) {
            callback.onDoubleTapped();
        }
        return true;
    }

    // action: 0 begin, 1 sliding, 2 end
    @Override
    public void onBrightnessSlide(float distanceY, float rate, int action) {
        // Brightness and volume end by scheduling a hide after hideDelayMs, which the next begin
        // of the same type cancels.
        if (callback != null && callback.isGestureEnabled()) {
            if (action == 0) {
                beginBrightnessGesture();
            } else if (action == 1) {
                changeBrightness(rate);
            } else if (action == 2) {
                gestureHelper.sendDelayed(TYPE_BRIGHTNESS, hideDelayMs);
            }
        }
    }

    @Override
    public void onVolumeSlide(float distanceY, float rate, int action) {
        if (callback != null && callback.isGestureEnabled()) {
            if (action == 0) {
                beginVolumeGesture(distanceY);
            } else if (action == 1) {
                changeVolume(rate);
            } else if (action == 2) {
                gestureHelper.sendDelayed(TYPE_VOLUME, hideDelayMs);
            }
        }
    }

    @Override
    public void onProgressSlide(float distanceX, float rate, int action) {
        if (callback != null && callback.isGestureEnabled()) {
            if (action == 0) {
                beginProgressGesture();
            } else if (action == 1) {
                changeProgress(distanceX, rate);
            } else if (action == 2) {
                // Seeking ends at once through endProgressGesture instead of scheduling a hide.
                endProgressGesture();
            }
        }
    }

    /**
     * Runs when a sendDelayed task fires; the id picks the indicator to hide, and unknown ids are
     * ignored.
     */
    @Override
    public void onTask(int id) {
        switch (id) {
            case TYPE_BRIGHTNESS:
                brightnessView.setVisibility(View.GONE);
                break;
            case TYPE_VOLUME:
                volumeView.setVisibility(View.GONE);
                break;
            case TYPE_PROGRESS:
                positionArea.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Pending delayed hides stay scheduled, but when they fire they only hide again.
     */
    public void hideAllViews() {
        // hide immediately
        brightnessView.setVisibility(View.GONE);
        volumeView.setVisibility(View.GONE);
        positionArea.setVisibility(View.GONE);
    }
}
