/*
 * Shows the overlay for a finished video: a next-video card with a five-second countdown, a
 * horizontal list of further videos, and a comment barrage that appears only when there are no
 * related videos. setRelatedVideo stores the list, using entry 0 for the card and the rest for the
 * list, and updateVisibility picks which of the three to show from that list and the playRequested
 * flag. The countdown is a chain of one-second Handler ticks that starts with startCountdown and
 * opens entry 0 when it reaches zero; pause, resume and reset all act on that chain. A
 * ScheduleTaskHelper refreshes the battery and clock view every minute, and release stops both
 * timers and the barrage. Back, reply, share and list-item clicks go to optional callbacks.
 */
package com.welnolio.unitevideo.UI.Views.Player.FinishPage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Barrage.BarrBaseView;
import com.welnolio.unitevideo.Barrage.BarrController;
import com.welnolio.unitevideo.Barrage.BarrData;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ElapsedTimeFormat;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.welnolio.unitevideo.UI.Views.Player.controller.ScheduleTaskHelper;
import com.welnolio.unitevideo.UI.Views.Player.controller.widget.BatteryTimeView;
import com.welnolio.unitevideo.UI.Views.Player.ScreenStateListener;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelFinishPageMoreUserVideo;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelFinishPageNextUserVideo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserVideoDetailsFinishPageView extends RelativeLayout implements View.OnClickListener,
		ScheduleTaskHelper.TaskCallback {
	
	private static final String LOG_TAG = "UserVideoDetailsFinishPageView";
	
	private ModelFinishPageNextUserVideo nextVideoModel;
	private ModelFinishPageMoreUserVideo moreVideoModel;
	private LinearLayout bottomBar;
	private View divideLine;
	private Context context;
	private View rootView;
	private LinearLayout topBar;
	private TextView titleView;
	private BatteryTimeView batteryView;
	private RelativeLayout replyButton;
	private RelativeLayout shareButton;
	private TextView replyPlayText;
	private BarrBaseView barrageView;
	private BarrController barrageManager;
	private FinishPageCallback finishPageCallback;
	private ClickBackCallback clickBackCallback;
	private FinishPageRelatedUserVideoListAdapter relatedAdapter;
	private ScheduleTaskHelper timer;
	private PublishBundle nextVideo;
	private List<PublishBundle> moreVideos;
	/**
	 * Message type for the periodic task; onTask routes it to the battery and clock refresh, not
	 * to the next-video countdown.
	 */
	private static final int MSG_COUNTDOWN = 1;
	/**
	 * Period of that refresh in milliseconds: 60 * 1000 = 60,000, so once a minute.
	 */
	private static final int PERIOD_COUNTDOWN = 60 * 1000;
	/**
	 * Seconds left before the next video plays; resetCountdown sets it back to 5 and each shown
	 * tick lowers it by one.
	 */
	private int countdownSeconds = 5;
	/**
	 * Set by startCountdown and cleared by resetCountdown; pauseCountdown and resumeCountdown do
	 * nothing while it is false.
	 */
	private boolean countdownActive = false;
	private ScreenStateListener switchScreenController;
	private boolean countdownPaused = false;
	/**
	 * True after the play button is clicked; updateVisibility then shows the more-videos list
	 * instead of the next-video card.
	 */
	private boolean playRequested = false;
	/**
	 * Holds a copy of the list given to setRelatedVideo; null until that is called with a non-null
	 * list.
	 */
	private List<PublishBundle> relatedVideos;
	private DisplayImageOptions imageOptions;

	public UserVideoDetailsFinishPageView(Context context) {
		this(context, null);
	}

	/**
	 * Opens related entry 0 if there is one, clears playRequested so the card shows again, and
	 * cancels any pending tick, so no new countdown runs until startCountdown is called.
	 */
	public void playNextVideo() {
		openRelatedVideoAt(0);
		playRequested = false;
		updateVisibility();
		resetCountdown();
	}

	public UserVideoDetailsFinishPageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserVideoDetailsFinishPageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// The timer has to exist before setUpViews, which starts the periodic battery refresh on
		// it.
		timer = new ScheduleTaskHelper(this);

		// The layout is inflated without a parent and then added as this view's only child at the
		// end of init.
		rootView = LayoutInflater.from(this.context).inflate(
				R.layout.yf_play_control_finish_view_user_video, null);

		bottomBar = (LinearLayout) rootView.findViewById(R.id.bottom_bar_container);
		divideLine = rootView.findViewById(R.id.divide_white_line);

		nextVideoModel = (ModelFinishPageNextUserVideo) rootView.findViewById(R.id.model_next_video);
		moreVideoModel = (ModelFinishPageMoreUserVideo) rootView.findViewById(R.id.model_more_video);

		nextVideoModel.playButton.setOnClickListener(this);
		nextVideoModel.coverImage.setOnClickListener(this);
		nextVideoModel.titleText.setOnClickListener(this);

		relatedAdapter = new FinishPageRelatedUserVideoListAdapter(this.context);
		moreVideoModel.videoRecyclerView.setLayoutManager(new LinearLayoutManager(this.context,
				LinearLayoutManager.HORIZONTAL, false));
		moreVideoModel.videoRecyclerView.setAdapter(relatedAdapter);
		// Cover images show a gray shape while loading, on failure and for an empty URL, are
		// cached in memory and on disk, and are decoded as RGB_565, which takes two bytes per
		// pixel.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
				.showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
				.showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedCornerDisplayer(0, 0, 16, 9)).build();
		
		relatedAdapter.setOnItemClickListener(itemClickListener);
		setUpViews(rootView);
		addView(rootView);

	}

	private void setUpViews(View rootView) {

		// 设置弹幕内容
		barrageView = (BarrBaseView) rootView.findViewById(R.id.barrage_danmaku);
		barrageView.showFps(false);
		// The barrage controller is wired to the event plugin that the application returns for the
		// key EVENT_MGR.
		EventApi event = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
		barrageManager = new BarrController(context);
		barrageManager.init(event, barrageView);

		topBar = (LinearLayout) rootView.findViewById(R.id.yf_video_top_bar_area);
		titleView = (TextView) rootView.findViewById(R.id.yf_mp_txt_title);
		replyButton = (RelativeLayout) rootView.findViewById(R.id.rl_click_reply);
		shareButton = (RelativeLayout) rootView.findViewById(R.id.rl_click_share);
		replyPlayText = (TextView) rootView.findViewById(R.id.tv_reply_play);

		replyButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		topBar.setOnClickListener(this);
		rootView.findViewById(R.id.yf_img_btn_back).setOnClickListener(this);
		batteryView = (BatteryTimeView) rootView.findViewById(R.id.battery_time_view);
		// Schedules the battery and clock refresh every 60 seconds for as long as the view lives,
		// until stopTimer or release cancels it.
		sendRepeatingMessage(MSG_COUNTDOWN, PERIOD_COUNTDOWN);

	}

	/**
	 * Releases the barrage, drops every pending countdown tick and cancels all timer tasks; call
	 * it when the view is discarded.
	 */
	public void release() {
		if (barrageManager != null) {
			barrageManager.release();
		}
		countdownHandler.removeCallbacksAndMessages(null);
		stopTimer();
	}

	public void stopTimer() {
		timer.cancelAll();
	}

	protected void sendDelayedMessage(int msg, int delay) {
		timer.sendDelayed(msg, delay);
	}

	protected void sendRepeatingMessage(int msg, int period) {
		timer.sendPeriodic(msg, period);
	}

	/**
	 * Only sets a flag; a tick that is already queued still runs but does nothing, which ends the
	 * chain.
	 */
	public void pauseCountdown() {
		if (countdownActive) {
			countdownPaused = true;
		}
	}

	/**
	 * A paused tick posts nothing, so resuming has to start a new tick one second later. A tick
	 * still pending is removed first, so only one chain runs.
	 */
	public void resumeCountdown() {
		if (countdownActive) {
			countdownPaused = false;
			countdownHandler.removeMessages(0);
			countdownHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	protected void removeMessage(int msg) {
		timer.cancel(msg);
	}

	/**
	 * Pauses the barrage and the countdown; onResume reverses both.
	 */
	public void onPause() {
		if (barrageManager != null) {
			barrageManager.pause();
		}
		pauseCountdown();

	}

	public void onResume() {
		if (barrageManager != null) {
			// Resumes the barrage with false, whereas onShow passes true.
			barrageManager.resume(false);
		}
		resumeCountdown();
		UiLogger.debug(LOG_TAG,"mRelatedVideo = " + relatedVideos);
	}

	/**
	 * Resumes the barrage and refreshes which section is visible for the current list and flag.
	 */
	public void onShow() {
		if (barrageManager != null) {
			barrageManager.resume(true);
		}
		updateVisibility();
	}

	public void onHide() {
		if (barrageManager != null) {
			barrageManager.pause();
		}
	}

	public void setSwitchScreenController(ScreenStateListener controller) {
		switchScreenController = controller;
	}

	/**
	 * Nothing happens unless a UserVideoPageCallback is set. The adapter holds moreVideos, which
	 * starts at related entry 1, so tapping list position 0 opens related entry 1.
	 */
	BaseRecyclerViewAdapter.OnItemClickListener<PublishBundle> itemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener<PublishBundle>() {
		@Override
		public void onItemClick(View view, PublishBundle data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
			if (userVideoPageCallback != null) {
				userVideoPageCallback.onUserVideoSelected();
				int position = viewHolder.getBindPosition();
				openMoreVideoAt(position);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The play button does not play: it switches the page to the more-videos list and stops
		// the countdown.
		case R.id.mfpnuv_play_btn:
			playRequested = true;
			updateVisibility();
			resetCountdown();
			break;
		// Tapping the cover or title plays the next video at once, without waiting for the
		// countdown.
		case R.id.mfpnuv_img_iv:
		case R.id.mfpnuv_title_iv:
			playNextVideo();

			break;
		case R.id.yf_img_btn_back:
			if (clickBackCallback != null) {
				clickBackCallback.onBackClick();
			}
			break;

		case R.id.rl_click_reply:
			if (finishPageCallback != null) {
				finishPageCallback.onReplyClick();
			}
			break;

		case R.id.rl_click_share:
			if (finishPageCallback != null) {
				finishPageCallback.onShareClick();
			}
			break;

		default:
			break;
		}
	}

	public void showFullScreenUi() {
		topBar.setVisibility(View.VISIBLE);
		// Full screen uses margins of 32 on both sections, the normal mode 16, and shows the time
		// text only in full screen.
		nextVideoModel.setTopContainerBottomMargin(32);
		nextVideoModel.timeText.setVisibility(View.VISIBLE);
		moreVideoModel.setTopTitleBottomMargin(32);
		relatedAdapter.setShowInFullScreen(true);
		relatedAdapter.notifyDataSetChanged();
		setFullScreen(true);
	}

	public void showNormalUi() {
		topBar.setVisibility(View.INVISIBLE);
		nextVideoModel.setTopContainerBottomMargin(16);
		nextVideoModel.timeText.setVisibility(View.GONE);
		moreVideoModel.setTopTitleBottomMargin(16);
		relatedAdapter.setShowInFullScreen(false);
		relatedAdapter.notifyDataSetChanged();
		setFullScreen(false);
	}

	/**
	 * The cast needs bottomBar to sit in a LinearLayout. Full screen gives it 40 dp of top padding
	 * and a height of 120 dp, with the divider line shown; the normal mode uses 8 dp and 64 dp
	 * with the line hidden.
	 */
	public void setFullScreen(boolean isFullScreen) {
		LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) bottomBar.getLayoutParams();

		if (isFullScreen) {
			divideLine.setVisibility(View.VISIBLE);
			bottomBar.setPadding(0, DensityUtils.dip2px(context, 40), 0, 0);
			params.height = DensityUtils.dip2px(context, 120);
		} else {
			divideLine.setVisibility(View.GONE);
			bottomBar.setPadding(0, DensityUtils.dip2px(context, 8), 0, 0);
			params.height = DensityUtils.dip2px(context, 64);			
		}
		bottomBar.setLayoutParams(params);
	}

	public void setFinishPageCallbak(FinishPageCallback cbk) {
		finishPageCallback = cbk;
	}

	public void setClickBackCallback(ClickBackCallback cbk) {
		clickBackCallback = cbk;
	}

	public void setTitle(String name) {
		titleView.setText(name);
	}
	
	/**
	 * Starts one second past the barrage clock and spaces comments 1.2 s apart, each placed one
	 * second after its slot. If the barrage time is 3000 ms, the start time is 4000 and three
	 * comments get 5000, 6200 and 7400. A null or empty list adds an empty list. Each item needs a
	 * non-null user and content, since avatarUrl is read and content is trimmed.
	 */
	public void setCommentList(List<CommentInfo> mListComment) {
		long currentPos = barrageView.getCurrentTime() + 1000;
		
		barrageManager.setStartTime(currentPos);
		List<BarrData> initBarrData = new ArrayList<>();
		if (mListComment != null && !mListComment.isEmpty()) {
			for (CommentInfo item : mListComment) {
				BarrData data = new BarrData();
				data.avatar = item.user.avatarUrl;
				data.comment = item.content.trim();
				data.time = currentPos + 1000;
				initBarrData.add(data);
				currentPos += 1200;
			}
		}
		barrageManager.addDanmakuList(initBarrData);
	}

	public interface ClickBackCallback {

		public void onBackClick();
	}

	/**
	 * Each tick shows the remaining seconds, decrements, and re-posts itself one second later.
	 * Starting from 5, the texts 5 to 1 appear, and the tick after "1" finds 0 and plays the next
	 * video. A paused tick does nothing, even at 0, so the chain stops. The handler uses
	 * the Looper of the thread that builds the view.
	 */
	private Handler countdownHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (countdownSeconds > 0 && !countdownPaused) {
				nextVideoModel.countDownText.setText(countdownSeconds + "秒后即将播放");
				countdownSeconds--;
				countdownHandler.sendEmptyMessageDelayed(0, 1000);
			} else if (countdownSeconds == 0 && !countdownPaused) {
				playNextVideo();

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * MSG_COUNTDOWN is the only type handled; it refreshes the battery and clock.
	 */
	@Override
	public void onTask(int msgType) {
		switch (msgType) {
		case MSG_COUNTDOWN:
			batteryView.updateBatteryAndTime();
			break;
		}
	}
	/**
	 * With an empty list, size - 1 is -1, so index 0 fails the check and nothing opens. The intent
	 * carries the video id as wid, uses FLAG_ACTIVITY_SINGLE_TOP and goes through the Router. The
	 * page callback is notified only after a video is opened.
	 */
	private void openRelatedVideoAt(int position) {
		if (relatedVideos != null && (relatedVideos.size() -1 >= position)) {

			PublishBundle userVideoInfo = (PublishBundle) relatedVideos.get(position);
			Intent intent = new Intent("com.welnolio.unitevideo.UI.Activity.WeMedia");
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("wid", userVideoInfo.id);
			Router.getInstance().startIntercepted(getContext(), intent);
			if (userVideoPageCallback != null) {
				userVideoPageCallback.onUserVideoSelected();
			}
		}
	}
	/**
	 * Same launch as openRelatedVideoAt, but without the single-top flag and without notifying the
	 * page callback, which the item listener already does before calling this.
	 */
	private void openMoreVideoAt(int position) {
		if (moreVideos != null && (moreVideos.size() -1 >= position)) {

			PublishBundle userVideoInfo = (PublishBundle) moreVideos.get(position);
			Intent intent = new Intent("com.welnolio.unitevideo.UI.Activity.WeMedia");
			intent.putExtra("wid", userVideoInfo.id);
			Router.getInstance().startIntercepted(getContext(), intent);
		}
	}
	/**
	 * Converts both sizes from dp to pixels and writes them into the view's existing layout
	 * params.
	 */
	private void setViewSize(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = DensityUtils.dip2px(context, height);
		params.width = DensityUtils.dip2px(context, width);		
	}
	/**
	 * A null list is ignored; otherwise the list is copied. Entry 0 fills the next-video card.
	 * The more-videos list is rebuilt from the entries from index 1 on, so one entry empties it.
	 */
	public void setRelatedVideo(List<PublishBundle> mRelatedVideo) {
		if (mRelatedVideo != null) {
			relatedVideos = new ArrayList<>();
			for (PublishBundle userVideoInfo : mRelatedVideo) {
				relatedVideos.add(userVideoInfo);
			}
			// Visibility is updated before the card and list are filled, so it depends only on
			// whether the copy is empty.
			updateVisibility();

			if (relatedVideos != null && relatedVideos.size() > 0) {
				nextVideo = relatedVideos.get(0);
				setNextVideoInfo(nextVideo);
			}
			if (relatedVideos != null) {
				moreVideos = new ArrayList<>();
				for (int i =1; i < relatedVideos.size(); i++) {
					moreVideos.add(relatedVideos.get(i));
				}
				relatedAdapter.setData2(moreVideos);
				relatedAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Loads the cover with the shared image options, shows the time elapsed since createTime, and
	 * sets the title.
	 */
	private void setNextVideoInfo(PublishBundle userVideoInfo) {
		ImageLoader.getInstance().displayImage(userVideoInfo.coverUrl,
				nextVideoModel.coverImage,imageOptions);

		nextVideoModel.timeText
				.setText(ElapsedTimeFormat.formatElapsedTime(userVideoInfo.createTime));
		nextVideoModel.titleText.setText(userVideoInfo.title);

	}

	/**
	 * An empty or missing list shows only the barrage. Otherwise the barrage is hidden, and
	 * playRequested chooses the list (true) or the next-video card (false).
	 */
	public void updateVisibility() {
		if (relatedVideos == null || relatedVideos.size() == 0) {
			moreVideoModel.setVisibility(View.GONE);
			nextVideoModel.setVisibility(View.GONE);
			barrageView.setVisibility(View.VISIBLE);
		} else {
			if (playRequested) {
				moreVideoModel.setVisibility(View.VISIBLE);
				nextVideoModel.setVisibility(View.GONE);
				barrageView.setVisibility(View.GONE);
			} else {
				moreVideoModel.setVisibility(View.GONE);
				nextVideoModel.setVisibility(View.VISIBLE);
				barrageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The first tick comes after 500 ms. From 5 it shows 5 at 0.5 s, then 4, 3, 2 and 1 at 1.5 s
	 * to 4.5 s, and plays the next video at 5.5 s.
	 */
	public void startCountdown() {
		countdownActive = true;
		countdownHandler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Drops every pending tick, so any running chain stops, and shows the full five seconds again
	 * at once.
	 */
	public void resetCountdown() {
		countdownHandler.removeCallbacksAndMessages(null);
		countdownActive = false;
		countdownSeconds = 5;
		nextVideoModel.countDownText.setText(countdownSeconds + "秒后即将播放");
	}

	/**
	 * Notified when a video is opened from entry 0 or chosen from the more-videos list.
	 */
	public interface UserVideoPageCallback {
		public void onUserVideoSelected();
	};

	private UserVideoPageCallback userVideoPageCallback;
	public void setUserVideoPageCallBack(UserVideoPageCallback cbk){
		userVideoPageCallback = cbk;
	}

}
