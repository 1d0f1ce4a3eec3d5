/*
 * Runs the landscape full-screen player controls: the constructor inflates the layout once and
 * wires the buttons, the seek bar and a ScreenGestureHelper, then player callbacks update the
 * panels, play icon, progress, buffer indicator and error view. Tasks arrive through onTask: 1 and
 * 3 repeat while playing to refresh played and cached progress, and 2 is the delayed auto-hide of
 * the panels. setFilm stores the FilmInfo and marks the current definition; clicking another
 * definition finds the matching URL in part 0 and hands a new VideoPlayBean to
 * switchVideoCallback. setVideoPlayer must come before player callbacks, seeks or clicks, since
 * most of those paths use videoPlayer without a null check.
 */
package com.welnolio.unitevideo.UI.Views.Player.controller;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Video.PublishFile;
import com.welnolio.unitevideo.Data.Video.PublishFileDetail;
import com.welnolio.unitevideo.Data.Video.ThirdFile;
import com.welnolio.unitevideo.NetTask.INetTask;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Player.BufferData;
import com.welnolio.unitevideo.UI.Views.Player.ScreenStateListener;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerApi;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.SimpleSeekBar;

/**
 * The controller is its own click, seek bar and gesture callback, so every listener in setupViews
 * points back to this instance.
 */
public class FullVideoPlayController extends BasePlayViewController implements 
	View.OnClickListener, SeekBar.OnSeekBarChangeListener, 
	ScreenGestureHelper.GestureCallback {

	private static final String TAG = "FullVideoPlayController"; 
	private static final long hideDelay = 30000L;

	private static final int MODE_NONE = 0;
	private static final int MODE_ONE = 1;

	private Animation hideTopAnim;
	private Animation showTopAnim;
	private Animation hideBottomAnim;
	private Animation showBottomAnim;

	private View rootView;

	private View topPanel;
	private View bottomPanel;

	private ImageView playButton;
	private TextView titleText;
	private TextView positionText;
	private TextView durationText;

	private SimpleSeekBar seekBar;
	
	/**
	 * showing is true while the top and bottom panels are visible; showControlView and
	 * hideControlView act only when it differs from the request.
	 */
	private boolean showing = false;
	/**
	 * playing is set by onVideoStarted and cleared by pause, completion and error; togglePlay and
	 * showControlView decide on it.
	 */
	private boolean playing = false;

	private View bufferIndicator;
	private ScreenGestureHelper gestureController;
	private Context context;
	private VideoPlayerApi videoPlayer;

	private LinearLayout netErrorLayout;
	private TextView retryText;
	private TextView resolutionText;
	private LinearLayout definitionArea;
	private TextView blueLightText;
	private TextView superText;
	private TextView standardText;
	private TextView fluencyText;
	private ScreenStateListener switcher;
	private FilmInfo filmInfo;

	public VideoPlayBean playBean;

	private INetTask netTask;

	public FullVideoPlayController(Context ctx) {
		super(ctx);
		this.context = ctx;
		// The net task plugin is looked up once here and is used only by updateSecondaryProgress
		// to ask how much is cached.
		netTask = (INetTask)FilmtalentApplication.queryPlugin("NET_TASK_MGR");
		// Inflated with a null parent, so no root layout params are applied; createView hands back
		// this same view whatever container it gets.
		rootView = LayoutInflater.from(this.context).inflate(R.layout.yf_sub_controlview_landscape, null);
		setupViews(rootView);
	}

	@Override
	public View createView(ViewGroup container) {
		return rootView;
	}

	private void setupViews(View parent) {
		Log.i(TAG, "setupViews>>>");

		hideTopAnim = AnimationUtils.loadAnimation(context, R.anim.yf_tv_hide_top);
        showTopAnim = AnimationUtils.loadAnimation(context, R.anim.yf_tv_show_top);
        hideBottomAnim = AnimationUtils.loadAnimation(context, R.anim.yf_tv_hide_bottom);
        showBottomAnim = AnimationUtils.loadAnimation(context, R.anim.yf_tv_show_bottom);

		topPanel = parent.findViewById(R.id.yf_tv_topPanel);
		bottomPanel = parent.findViewById(R.id.yf_tv_bottomPanel);

		playButton = (ImageView)parent.findViewById(R.id.img_btn_play);
		titleText = (TextView)parent.findViewById(R.id.yf_mp_txt_title);
		positionText = (TextView)parent.findViewById(R.id.yf_mp_txt_position);
		durationText = (TextView)parent.findViewById(R.id.yf_mp_txt_duration);
		bufferIndicator = parent.findViewById(R.id.yf_tv_buffer_indicator);
		seekBar = (SimpleSeekBar)parent.findViewById(R.id.yf_tv_progress);
		netErrorLayout = (LinearLayout)parent.findViewById(R.id.ll_net_error);
		retryText = (TextView)parent.findViewById(R.id.tv_play_net_err_retry);
		resolutionText = (TextView)parent.findViewById(R.id.tv_video_resolution);
		definitionArea = (LinearLayout)parent.findViewById(R.id.ll_definition_area);
		blueLightText = (TextView) parent.findViewById(R.id.tv_blue_light);
		superText = (TextView) parent.findViewById(R.id.tv_super);
		standardText = (TextView) parent.findViewById(R.id.tv_standard);
		fluencyText = (TextView) parent.findViewById(R.id.tv_fluency);
		
	 	seekBar.setOnSeekBarChangeListener(this);
		playButton.setOnClickListener(this);
		
		retryText.setOnClickListener(this);
		
		parent.findViewById(R.id.yf_tv_btn_back).setOnClickListener(this);
		resolutionText.setOnClickListener(this);
		blueLightText.setOnClickListener(this);
		superText.setOnClickListener(this);
		standardText.setOnClickListener(this);
		fluencyText.setOnClickListener(this);

		// The Context is cast to Activity, so building this controller from a non-Activity Context
		// throws ClassCastException.
		gestureController = new ScreenGestureHelper((Activity)context, parent);
		gestureController.setCallback(this);
		gestureController.setViews(parent.findViewById(R.id.yf_tv_brightness_indicator), 
			(ProgressBar)parent.findViewById(R.id.yf_tv_brightness_progressbar),
			parent.findViewById(R.id.yf_tv_volume_indicator),
			(ProgressBar)parent.findViewById(R.id.yf_tv_volume_progressbar),
			(TextView)parent.findViewById(R.id.yf_tv_position_indicator),
			parent.findViewById(R.id.ll_position_area),
			parent.findViewById(R.id.img_backward),
			parent.findViewById(R.id.img_speed)
			);
	}

	@Override
	public boolean isControlViewShowing() {
		return showing;
	}
	
	@Override
	public void showControlView(boolean animEnable) {
		Log.d(TAG, "showControlView anim: " + animEnable + " mShowing：" + showing);
		if (!showing) {
			showing = true;
			if (animEnable) {
				topPanel.startAnimation(showTopAnim);
				bottomPanel.startAnimation(showBottomAnim);
			}
			// Closing the definition list here keeps it from showing at the same time as the
			// panels.
			definitionArea.setVisibility(View.GONE);
			topPanel.setVisibility(View.VISIBLE);
			bottomPanel.setVisibility(View.VISIBLE);
			// Arms the auto-hide task 2; the progress task 1 is restarted only while playing,
			// since a paused position does not move.
			sendMessageDelayed(2, HIDE_DELAY_MS);
			if (playing) {
				sendMessageRepeated(1, PROGRESS_DELAY_MS);
			}
		}
	}

	@Override
	public void hideControlView(boolean animEnable) {
		Log.d(TAG, "hideControlView anim: " + animEnable + " mShowing：" + showing);
		if (showing) {
			DensityUtils.keepScreenAwake(rootView);
			if (animEnable) {
				topPanel.startAnimation(hideTopAnim);
				bottomPanel.startAnimation(hideBottomAnim);
			}
			topPanel.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.GONE);
			// Only task 1 stops while hidden; the cached progress task 3 keeps running.
			cancelMessage(1);
			showing = false;
		}
	}

	@Override
	public void release() {
		super.release();
		gestureController.release();
	}

	@Override
	public void setVideoSwitcher(ScreenStateListener switcher) {
		this.switcher = switcher;
	}

	@Override
	public void setVideoPlayer(VideoPlayerApi videoPlayer) {
		this.videoPlayer = videoPlayer;
	}

	@Override
	public VideoPlayBean getCurrentVideo() {
		return null;
	}

	public ThirdFile getThirdFile() {
		return null;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// A null BufferData hides the indicator. Progress is refreshed only when a player is
		// attached, because updateProgress reads it without a check.
		updateBufferView(videoPlayer != null ? videoPlayer.getBufferData() : null);
		if (videoPlayer != null) {
			updateProgress();
		}
	}

	private void updateBufferView(BufferData bufferData) {
		Log.d(TAG, "updateBufferView bufferData: " + bufferData);
		if (bufferData != null) {
			bufferIndicator.setVisibility(View.VISIBLE);
		} else {
			bufferIndicator.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBufferStart(VideoPlayBean video, int type) {
		bufferIndicator.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBufferChanged(VideoPlayBean video, BufferData bufferData) {
		updateBufferView(bufferData);
	}

	@Override
	public void onBufferEnd(VideoPlayBean video, int type) {
		bufferIndicator.setVisibility(View.GONE);
	}

	@Override
	public void onError(VideoPlayBean video, int errorCode, int extra) {
		bufferIndicator.setVisibility(View.GONE);
		// Both refresh tasks stop on error. The retry click hides the error layout and passes the
		// current video to switchVideoCallback.onSwitchStart.
		cancelMessage(1);
		cancelMessage(3);
		playing = false;
		playButton.setImageResource(R.drawable.yf_tv_sel_fullscreen_play);
		netErrorLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onVideoPrepared(VideoPlayBean video) {
		// The value from getDuration bounds the seek bar, gesture seeks and the duration label.
		// updateProgress reads the same call, so both must stay in step.
		int duration = videoPlayer.getDuration();
		Log.d(TAG, "onStarted duration: " + duration);

		seekBar.setMax(duration);
		gestureController.setDuration(duration);
		durationText.setText(StringUtils.formatTime(duration));
	}
	
	@Override
	public void onVideoStarted(VideoPlayBean video) {
		// Task 1 is cancelled by pause, stop, hide and error, but task 3 only by error and
		// completion.
		sendMessageRepeated(1, PROGRESS_DELAY_MS);
		sendMessageRepeated(3, PROGRESS_DELAY_MS);
		playing = true;
		playButton.setImageResource(R.drawable.yf_btn_full_screen_pause);
	}

	@Override
	public void onVideoPaused(VideoPlayBean video) {
		cancelMessage(1);
		playing = false;
		playButton.setImageResource(R.drawable.yf_btn_full_screen_play);
	}

	@Override
	public void onVideoStopped(VideoPlayBean video) {
		cancelMessage(1);
	}

	@Override
	public void onVideoCompleted(VideoPlayBean video) {
		cancelMessage(1);
		cancelMessage(3);
		// A last refresh after the tasks stop leaves the bar and label at the final position, and
		// the secondary bar at the final cached point.
		updateProgress();
		updateSecondaryProgress(true);
		playing = false;
		playButton.setImageResource(R.drawable.yf_btn_full_screen_play);
	}

	/**
	 * Position comes from getCurrentPosition and duration from getDuration. The max, gesture range
	 * and label are reset only when the duration differs, which covers a duration that changes
	 * after onVideoPrepared.
	 */
	private void updateProgress() {
		int curPostion = videoPlayer.getCurrentPosition();
		int curDuration = videoPlayer.getDuration();

		if (seekBar.getMax() != curDuration) {
			seekBar.setMax(curDuration);
			gestureController.setDuration(curDuration);
			durationText.setText(StringUtils.formatTime(curDuration));
		}

		seekBar.setProgress(curPostion);
		positionText.setText(StringUtils.formatTime(curPostion));
	}

	private void updateSecondaryProgress(boolean isFinal) {
		int curPostion = videoPlayer.getCurrentPosition();
		int curDuration = videoPlayer.getDuration();
		VideoPlayBean video = videoPlayer.getCurrentVideo();
		if (video != null) {
			// One-element array used as an out parameter that getCacheTime fills; its value is
			// read only when the call returns 6144.
			int[] downloadPosition = new int[1];
			int result = netTask.getCacheTime(video.taskId, curPostion, false, downloadPosition);
			if (result == 6144) {
				// Cached amount is added to the position and clamped: position 60000, cached 30000
				// and duration 80000 give 90000, so the bar is set to 80000.
				int secondaryProgress = curPostion + downloadPosition[0];
				if (secondaryProgress >= curDuration) {
					seekBar.setSecondaryProgress(curDuration);
				} else {
					seekBar.setSecondaryProgress(secondaryProgress);
				}
			}
		}
	}

	// 1: refresh progress, 2: hide the controls, 3: refresh the cached progress
	@Override
	public void onTask(int taskType) {
		switch (taskType) {
		case 1:
			updateProgress();
			break;
		case 2:
			hideControlView(true);
			break;
		case 3:
			updateSecondaryProgress(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_btn_play:
			togglePlay();
			break;
		case R.id.yf_tv_btn_back:
			onBack();
			break;
		case R.id.tv_video_resolution:
			// Opening the list hides the panels, and showControlView closes the list again, so the
			// two are never shown together.
			definitionArea.setVisibility(View.VISIBLE);
			hideControlView(true);
			break;
		case R.id.tv_blue_light:
			selectDefinition(blueLightText);
			// Definition codes are 1, 2, 4 and 8 for blue light, super, standard and fluency, the
			// same mapping as setDefaultDefinition; part is always 0 here.
			playDefinition(0, 1);
			break;
		case R.id.tv_super:
			selectDefinition(superText);
			playDefinition(0, 2);
			break;
		case R.id.tv_standard:
			selectDefinition(standardText);
			playDefinition(0, 4);
			break;
		case R.id.tv_fluency:
			selectDefinition(fluencyText);
			playDefinition(0, 8);
			break;
		case R.id.tv_play_net_err_retry:
			netErrorLayout.setVisibility(View.GONE);
			if (switchVideoCallback != null) {
				switchVideoCallback.onSwitchStart(videoPlayer.getCurrentVideo());
			}
			break;
		default:
			break;
		}
	}

	private void playDefinition(int part, int videoDefinition) {
		// Does nothing until setFilm has supplied a film with at least one publish file. A part
		// past the end of publish_files would throw IndexOutOfBoundsException.
		if (switchVideoCallback != null && filmInfo != null && !filmInfo.publish_files.isEmpty()) {
			PublishFile publishFile = filmInfo.publish_files.get(part);
			if (!publishFile.publish_file_details.isEmpty()) {
				for (PublishFileDetail detail : publishFile.publish_file_details) {
					// The first detail whose resolution_type matches wins; if none matches, no
					// switch happens, though the button is already marked.
					if (detail.resolution_type == videoDefinition) {
						VideoPlayBean bean = new VideoPlayBean();
						bean.path = detail.url;
						// bean.duration carries the current playback position, not the video
						// length.
						bean.duration = videoPlayer.getCurrentPosition();
						switchVideoCallback.onSwitchFinish(bean);
						break;
					}
				}
			}
		}
	}

	/**
	 * The chosen button is marked by disabling it while the other three are enabled again. A null
	 * view, from an unknown definition, changes nothing.
	 */
	private void selectDefinition(View view) {
		if (view != null) {
			blueLightText.setEnabled(true);
			superText.setEnabled(true);
			standardText.setEnabled(true);
			fluencyText.setEnabled(true);
			view.setEnabled(false);
			definitionArea.setVisibility(View.GONE);
		}
	}

	private void onBack() {
		if (switcher != null) {
			switcher.onExitFullScreen();
		}
	}

	private void togglePlay() {
		if (playing) {
			// The icon and the playing flag change later, in onVideoStarted or onVideoPaused, not
			// here.
			videoPlayer.pause();
		} else {
			videoPlayer.start();
		}
	}


	private boolean isShareable() {
		return playBean != null 
			&& !StringUtils.isEmpty(playBean.md) 
			&& !StringUtils.isEmpty(playBean.picUrl)
			&& !StringUtils.isEmpty(playBean.refUrl)
			&& !StringUtils.isEmpty(playBean.title);
	}

	private void onIdle() {
		
	}

	private void gotoSetting() {
		Log.d(TAG, "gotoSetting");
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Auto-hide is suspended while the user drags, so the panels cannot vanish mid-drag.
		cancelMessage(2);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Auto-hide is re-armed and the player seeks to where the thumb was dropped. With
		// onProgressChanged empty, the position label catches up on the next task 1.
		sendMessageDelayed(2, HIDE_DELAY_MS);
		videoPlayer.seekTo(seekBar.getProgress());
	}

	@Override
	public void onSingleTap() {
		Log.d(TAG, "onSingleTap mShowing： " + showing);
		// From hidden, a tap shows the panels only when the buffer indicator is not visible.
		if (showing) {
			hideControlView(true);
		} else if (bufferIndicator.getVisibility() != View.VISIBLE) {
			showControlView(true);
		}
	}

	@Override
	public void onDoubleTapped() {
		
	}

	@Override
	public void onSeekTo(int msec) {
		// A gesture seek moves the player and the bar at once; the position label follows on the
		// next progress task.
		videoPlayer.seekTo(msec);
		seekBar.setProgress(msec);
	}

	@Override
	public int getCurrentPosition() {
		// Returns 0 when no player is attached yet.
		if (videoPlayer != null) {
			return videoPlayer.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public boolean isGestureEnabled() {
		return true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Must precede definition clicks, since playDefinition needs filmInfo.
	 */
	public void setFilm(FilmInfo filmInfo, int part, int definition) {
		this.filmInfo = filmInfo;
		this.setDefaultDefinition(part, definition);
	}
	
	/**
	 * part is not used. Any definition other than 1, 2, 4 or 8 logs an error and leaves the
	 * buttons as they were.
	 */
	public void setDefaultDefinition(int part, int definition) {
		View view = null;
		if (definition == 1) {
			view = blueLightText;
		} else if (definition == 2) {
			view = superText;
		} else if (definition == 4) {
			view = standardText;
		} else if (definition == 8) {
			view = fluencyText;
		} else {
			Log.e(TAG, "setDefaultPlay null definition.");
		}
		
		this.selectDefinition(view);
	}

}
