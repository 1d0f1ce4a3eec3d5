/*
 * Drives the portrait playback overlay: a bottom panel with play button, seek bar, time labels and
 * full-screen button, plus a title, a buffering indicator and a retry panel. The view is inflated
 * and bound in the constructor, and taps are routed through a GestureDetector that toggles the
 * panel. The panel auto-hides through delayed task 2, and while playing, repeated task 1 refreshes
 * the progress bar and task 3 the cached-ahead secondary bar, all dispatched back through onTask.
 * Player callbacks keep the playing flag, which togglePlay and showControlView read instead of
 * querying the player. setVideoPlayer must be called before playback callbacks or taps, since
 * player is used without null checks.
 */
package com.welnolio.unitevideo.UI.Views.Player.controller;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Video.ThirdFile;
import com.welnolio.unitevideo.NetTask.INetTask;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Player.BufferData;
import com.welnolio.unitevideo.UI.Views.Player.ScreenStateListener;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerApi;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.SimpleSeekBar;

/**
 * 竖屏播放控制器。
 */
public class PortraitViewController extends BasePlayViewController
        implements GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnTouchListener, Animation.AnimationListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Portrait controller. Here showControlView shows the bottom panel and title, hideControlView hides
     * them, and isControlViewShowing reports whether the bottom panel is visible.
     */
    private static final String TAG = "PortraitViewController";

    /**
     * Inflated once in the constructor. createView returns this same instance every time.
     */
    private View rootView;

    /**
     * The listener is attached only to hideBottomAnim. The other three animations run without a
     * callback.
     */
    private Animation hideBottomAnim, showBottomAnim;
    private Animation hideTopAnim, showTopAnim;

    private ImageButton playButton;
    private TextView titleText;
    private SimpleSeekBar progressBar;
    private TextView durationText, positionText;
    private View bottomPanel;
    private View fullSreenBtn;

    private View bufferView;
    private LinearLayout netErrorLayout;
    private TextView retryText;

    private GestureDetector gestureDetector;

    private VideoPlayerApi player;
    private ScreenStateListener switcher;

    /**
     * Field initialisers run before the constructor body, so bindViews already sees true here and
     * shows the button unless setFullScreenVisible is called later.
     */
    private boolean fullScreenVisible = true;
    private boolean titleVisible = false;
    /**
     * Set by onVideoStarted and cleared by pause, completion and error. Stop leaves it unchanged.
     */
    private boolean playing = false;

    /**
     * Resolved by plugin name when the object is created, and used only to ask how far ahead the
     * current task is cached.
     */
    private INetTask netTask = (INetTask) FilmtalentApplication.queryPlugin("NET_TASK_MGR");

    private Context context;

    public PortraitViewController(Context context) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.yf_sub_controlview_portrait, null);
        // Binding ends with hideControlView(false), so the panel and title start hidden.
        bindViews(rootView);
    }

    @Override
    public void setVideoPlayer(VideoPlayerApi player) {
        super.setVideoPlayer(player);
        this.player = player;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "setTitleVisible visible: " + visible + " mRootView: " + rootView);
        // Remembered so showControlView can show the title later. The title is shown now only if the
        // bottom panel is already visible.
        titleVisible = visible;
        if (rootView != null) {
            // The panel state is checked so the title never appears on its own while the panel is
            // hidden.
            boolean controlVisible = isControlViewShowing();
            Log.d(TAG, "setTitleVisible controlVisible: " + controlVisible);
            if (visible) {
                if (controlVisible && titleText.getVisibility() != View.VISIBLE) {
                    titleText.setVisibility(View.VISIBLE);
                }
            } else {
                if (titleText.getVisibility() == View.VISIBLE) {
                    titleText.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void onError(VideoPlayBean playBean, int errorCode, int extra) {
        Log.d(TAG, "onError playBean: " + playBean + " errorCode : " + errorCode + " extra: " + extra);
        bufferView.setVisibility(View.GONE);
        cancelMessage(1);
        cancelMessage(3);
        // Clearing playing stops showControlView from restarting the repeated progress refresh after
        // an error.
        playing = false;
        playButton.setImageResource(R.drawable.yf_btn_small_screen_play);
        // The retry panel stays up until its retry button is tapped.
        netErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoPrepared(VideoPlayBean playBean) {
        // The bar's max and the duration label both come from getDuration. updateProgress and
        // onStopTrackingTouch assume the same unit.
        int duration = player.getDuration();
        Log.d(TAG, "onStarted duration: " + duration);
        progressBar.setMax(duration);
        durationText.setText(StringUtils.formatDuration((long) duration));
    }

    @Override
    public void onVideoStarted(VideoPlayBean playBean) {
        Log.d(TAG, "onPlayed mBtnPlay: " + playButton);
        // Both refresh tasks start with each playback start. sendMessageRepeated replaces any
        // pending copy of the same id, so repeated starts do not stack tasks.
        sendMessageRepeated(1, FADE_DELAY_MS);
        sendMessageRepeated(3, FADE_DELAY_MS);
        playing = true;
        playButton.setImageResource(R.drawable.yf_btn_small_screen_pause);
    }

    @Override
    public void onVideoPaused(VideoPlayBean playBean) {
        Log.d(TAG, "onPaused");
        // Only the progress task stops on pause. Task 3 keeps refreshing the cached-ahead bar
        // while paused.
        cancelMessage(1);
        playing = false;
        playButton.setImageResource(R.drawable.yf_btn_small_screen_play);
    }

    @Override
    public void onVideoStopped(VideoPlayBean playBean) {
        Log.d(TAG, "onStoped");
        // Hides without animation and zeroes the bar. Task 1 is not cancelled here, and the
        // playing flag is left as it was.
        hideControlView(false);
        progressBar.setProgress(0);
    }

    @Override
    public void onVideoCompleted(VideoPlayBean playBean) {
        Log.d(TAG, "onCompleted");
        cancelMessage(1);
        cancelMessage(3);
        // On completion both bars are filled to the full duration, so the bar ends at its right
        // edge even if the last refresh ran earlier.
        int duration = player.getDuration();
        updateProgress(duration, duration);
        updateSecondaryProgress(duration, duration);
        playing = false;
        playButton.setImageResource(R.drawable.yf_btn_small_screen_play);
    }

    private void updateProgress(int duration, int progress) {
        Log.d(TAG, "PortraitViewController updateProgress progress: " + progress + " duration: " + duration);
        // The position text updates every call. The bar is moved only while the panel is visible,
        // and showControlView refreshes it when the panel reappears.
        positionText.setText(StringUtils.formatDuration((long) progress));
        // The max is reset when the duration differs, which covers a duration that changes after
        // onVideoPrepared.
        if (bottomPanel.getVisibility() == View.VISIBLE) {
            if (progressBar.getMax() != duration) {
                progressBar.setMax(duration);
            }
            progressBar.setProgress(progress);
        }
    }

    private void updateSecondaryProgress(int duration, int progress) {
        // One-element array that getCacheTime fills with the cached-ahead amount. The current
        // video must be non-null since its taskId is read.
        int[] pos = new int[1];
        VideoPlayBean playBean = player.getCurrentVideo();
        // The secondary bar is updated only when getCacheTime returns 6144. Any other result
        // leaves the previous value.
        if (netTask.getCacheTime(playBean.taskId, progress, false, pos) == 6144) {
            int nPos = progress + pos[0];
            // Cached-ahead time is added to the position and capped at the duration, e.g. duration
            // 100000, progress 90000 and pos[0] 15000 give 105000, so the bar is set to 100000.
            if (nPos >= duration) {
                progressBar.setSecondaryProgress(duration);
            } else {
                progressBar.setSecondaryProgress(nPos);
            }
        }
    }

    public void setFullScreenVisible(boolean visible) {
        // Stored so bindViews can apply it, and applied at once when the button already exists.
        fullScreenVisible = visible;
        if (fullSreenBtn != null) {
            fullSreenBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setVideoSwitcher(ScreenStateListener switcher) {
        // Needed by toggleFullScreen; without it the full-screen button does nothing.
        this.switcher = switcher;
    }

    @Override
    public void onBufferStart(VideoPlayBean currentPlayVideo, int type) {
        Log.d(TAG, "onBufferStart");
        bufferView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBufferChanged(VideoPlayBean currentPlayVideo, BufferData bufferData) {
        updateBufferView(bufferData);
    }

    @Override
    public void onBufferEnd(VideoPlayBean currentPlayVideo, int type) {
        Log.d(TAG, "onBufferEnd");
        bufferView.setVisibility(View.GONE);
    }

    private void updateBufferView(BufferData bufferData) {
        Log.d(TAG, "updateBufferView bufferData: " + bufferData);
        if (bufferData != null) {
            bufferView.setVisibility(View.VISIBLE);
        } else {
            bufferView.setVisibility(View.GONE);
        }
    }

    public void bindViews(View view) {
        hideBottomAnim = AnimationUtils.loadAnimation(context, R.anim.yf_tv_hide_bottom);
        showBottomAnim = AnimationUtils.loadAnimation(context, R.anim.yf_tv_show_bottom);
        hideTopAnim = AnimationUtils.loadAnimation(context, R.anim.yf_tv_hide_top);
        showTopAnim = AnimationUtils.loadAnimation(context, R.anim.yf_tv_show_top);
        // The listener on the view is the GestureDetector path. The seek bar reports only its
        // release through onStopTrackingTouch.
        hideBottomAnim.setAnimationListener(this);

        bottomPanel = view.findViewById(R.id.yf_tv_bottomPanel);
        progressBar = (SimpleSeekBar) bottomPanel.findViewById(R.id.yf_play_progress);
        durationText = (TextView) bottomPanel.findViewById(R.id.yf_mp_txt_duration);
        positionText = (TextView) bottomPanel.findViewById(R.id.yf_mp_txt_position);
        playButton = (ImageButton) view.findViewById(R.id.img_btn_play);

        titleText = (TextView) view.findViewById(R.id.title);

        bufferView = view.findViewById(R.id.yf_tv_ic_buffer);
        netErrorLayout = (LinearLayout) view.findViewById(R.id.ll_net_error);
        retryText = (TextView) view.findViewById(R.id.tv_play_net_err_retry);

        gestureDetector = new GestureDetector(context, this);
        progressBar.setOnSeekBarChangeListener(this);

        // Every touch on the root goes to the GestureDetector, and its result tells Android
        // whether the touch was consumed.
        view.setOnTouchListener(this);

        fullSreenBtn = bottomPanel.findViewById(R.id.yf_full_screen);
        // This field is read in place of a parameter so a value set before binding still applies.
        fullSreenBtn.setVisibility(fullScreenVisible ? View.VISIBLE : View.GONE);
        fullSreenBtn.setOnClickListener(this);
        playButton.setOnClickListener(this);
        retryText.setOnClickListener(this);
        hideControlView(false);
    }

    @Override
    public View createView(ViewGroup superView) {
        return rootView;
    }

    @Override
    public boolean isControlViewShowing() {
        return bottomPanel.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showControlView(boolean anim) {
        Log.d(TAG, "showControlView getVisibility: " + bottomPanel.getVisibility() + " anim: " + anim + " mTitleVisible: " + titleVisible);
        // Showing an already visible panel does nothing, so the hide timer is not restarted and no
        // refresh is added.
        if (bottomPanel.getVisibility() != View.VISIBLE) {
            if (anim) {
                Log.d(TAG, "showControlView startShow ");
                bottomPanel.startAnimation(showBottomAnim);
            }
            bottomPanel.setVisibility(View.VISIBLE);
            if (titleVisible && titleText.getVisibility() != View.VISIBLE) {
                if (anim) {
                    titleText.startAnimation(showTopAnim);
                }
                titleText.setVisibility(View.VISIBLE);
            }

            // The bars are brought up to date at once, because updateProgress skips the bar while
            // the panel is hidden.
            updateProgress(player.getDuration(), player.getCurrentPosition());
            updateSecondaryProgress(player.getDuration(), player.getCurrentPosition());

            // Schedules the auto-hide through task 2 each time the panel is shown.
            sendMessageDelayed(2, HIDE_DELAY_MS);
            // The repeated progress refresh resumes only while playing, so a paused or failed
            // video does not poll the player.
            if (playing) {
                sendMessageRepeated(1, FADE_DELAY_MS);
            }
        }
    }

    @Override
    public void hideControlView(boolean anim) {
        Log.d(TAG, "hideControlView getVisibility: " + bottomPanel.getVisibility());
        // The visibility is set to GONE before any animation runs, and the title is hidden
        // together with the panel.
        if (bottomPanel.getVisibility() == View.VISIBLE) {
            bottomPanel.setVisibility(View.GONE);
            if (anim) {
                Log.d(TAG, "hideControlView startHide ");
                bottomPanel.startAnimation(hideBottomAnim);
            }
            if (titleText.getVisibility() == View.VISIBLE) {
                if (anim) {
                    titleText.startAnimation(hideTopAnim);
                }
                titleText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Log.d(TAG, "onAnimationStart: " + animation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.d(TAG, "onAnimationEnd: " + animation);
        if (animation.equals(hideBottomAnim)) {
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true for the down event lets the GestureDetector keep receiving the gesture,
        // so onSingleTapUp can fire.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        boolean showing = isControlViewShowing();
        Log.d(TAG, "onSingleTap mShowing： " + showing);
        if (showing) {
            hideControlView(true);
        } else {
            // While buffering the panel is not shown on a tap, but an already open panel can still
            // be hidden.
            if(bufferView.getVisibility() != View.VISIBLE){
                showControlView(true);
            }
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onTask(int msg) {
        // Task ids match what the callbacks schedule: 1 for the progress bar, 2 for the auto-hide
        // and 3 for the secondary bar. Other ids are ignored.
        switch (msg) {
            case 1:
                updateProgress(player.getDuration(), player.getCurrentPosition());
                break;

            case 2:
                hideControlView(true);
                break;

            case 3:
                updateSecondaryProgress(player.getDuration(), player.getCurrentPosition());
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks once the finger is lifted, using the bar's progress as a position in getDuration's
        // units, since the bar's max came from getDuration.
        player.seekTo(seekBar.getProgress());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Log.d(TAG, "onTouch: " + event.getAction());
        // Feeds each event to the detector and returns its result, which is what makes tap
        // handling work on the root view.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_btn_play:
                togglePlay();
                break;

            case R.id.tv_play_net_err_retry:
                // Retry hides the error panel and, when a switch callback is set, hands it the
                // player's current video so playback can restart. Without a callback it only hides
                // the panel.
                netErrorLayout.setVisibility(View.GONE);
                if (switchVideoCallback != null) {
                    switchVideoCallback.onSwitchStart(player.getCurrentVideo());
                }
                break;

            case R.id.yf_full_screen:
                toggleFullScreen();
                break;
        }
    }

    private void togglePlay() {
        // Uses the playing flag kept by the callbacks, not a query to the player. A playing video
        // is paused.
        if (playing) {
            player.pause();
        } else {
            player.start();
        }
    }

    private void toggleFullScreen() {
        // Without a switcher the full-screen button does nothing.
        if (switcher != null) {
            switcher.onEnterFullScreen();
        }
    }

    @Override
    public VideoPlayBean getCurrentVideo() {
        // Returns null; this controller supplies no play bean.
        return null;
    }

    public ThirdFile getThirdFile() {
        // Returns null.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
