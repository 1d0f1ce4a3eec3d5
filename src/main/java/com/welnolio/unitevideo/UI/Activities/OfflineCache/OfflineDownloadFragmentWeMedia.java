/*
 * Offers a film for offline download, either as one row in a list or as a grid of episodes, and
 * sends the chosen files to the engine as one business request. The caller sets film fields
 * through the setters, then createContentView inflates the layout and calls loadPublishData(true),
 * which shows the single row, builds the episode grid, or asks for film detail first (event 164
 * leads to onFilmInfoLoaded). Tapping a selectable entry updates selectedFiles, runs
 * checkNetworkTip (which always ends in submitDownloadTasks) and flies a copy of the tapped view
 * over the window toward the count badge. Replies and task events arrive in EventNotify, which
 * updates cacheTasks and item states, and refreshCacheSummary turns cacheTasks into the badge
 * count and the size label. The overlay animations share animView, the animStart/animEnd
 * coordinates and the isAnimRunning and isClickLocked flags.
 */
package com.welnolio.unitevideo.UI.Activities.OfflineCache;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.appdata.AppDataApi;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.NetTask.CacheTaskMgr;
import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.Data.NetTask.TaskManager;
import com.welnolio.unitevideo.Data.Video.PublishFile;
import com.welnolio.unitevideo.Data.Video.PublishFileDetail;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.SerialsItem;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.SerialsSelector;
import com.welnolio.unitevideo.config.ConfigManager;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.TimeUtil;
import com.dravilix.base.utils.network.NetworkType;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.ScreenUtil;
import com.dravilix.base.widget.list.BaseListViewAdapter.ListViewHolder;
import com.dravilix.base.widget.list.BaseListViewAdapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as an EventListener, so every engine reply and task event reaches EventNotify
 * and is matched there by event id and, for requests it made, by busi id.
 */
public class OfflineDownloadFragmentWeMedia extends BaseFragment implements EventListener
{
	/**
	 * Also returned by getPageName, so it names the page as well as the log tag.
	 */
	private static final String LOG_TAG = "OfflineWeMedia";

	private ImageView closeButton;
	private TextView checkAllButton;

	private RelativeLayout titleContainer;

	private View downloadArea;
	private ImageView downloadIcon;
	private TextView downloadCountText;

	private LoadMoreListView listView;
	private OfflineCacheItemAdapter listAdapter;

	private SerialsSelector serialsSelector;

	/**
	 * Holds the fly animation in progress, so a new selection can cancel it before a new overlay
	 * is added.
	 */
	private AnimatorSet animatorSet;

	private EventApi eventMgr;
	private AppDataApi appDataMgr;
	private EngineApi engineMgr;
	private ConfigManager configMgr;
	/**
	 * Plugin-provided manager used for per-vid state queries (isFilmDownloading, getCacheInfo);
	 * the separate cacheTaskSingleton below is only read on event 1563 for getAllChildList(2).
	 */
	private TaskManager cacheTaskMgr;
	private TaskManager cacheTaskSingleton;

	private OfflineDownloadCallback callback;

	/**
	 * In single mode holds exactly one OfflineCacheItem, which showSingleItem rebuilds on each
	 * call.
	 */
	private List<OfflineCacheItem> singleItems;
	private List<PublishFile> publishFiles;
	/**
	 * Files chosen since the last download reply; each toggle adds or removes one, and event 1560
	 * clears it.
	 */
	private List<PublishFile> selectedFiles;
	/**
	 * Backing model for serialsSelector, rebuilt from publishFiles in buildSerialItems.
	 */
	private List<SerialsItem> serialItems;

	private String filmName;
	private String filmId;
	private String thumbUrl;
	private int totalEpisodes;
	/**
	 * Episode index handed to serialsSelector.setPlayingItemByIdx; starts at 1 unless
	 * setPlayingIdx is called.
	 */
	private int playingIdx = 1;

	private View rootView;
	/**
	 * Request ids start at -1 and are replaced by engineMgr.nextBusiId() on each request, so only
	 * the reply to the latest request of each kind matches in EventNotify.
	 */
	private int fetchBusiId = -1;
	private int detailBusiId = -1;
	private int deleteBusiId = -1;

	/**
	 * Chooses between the episode grid and the single row, and also decides the shape of the
	 * payload built in submitDownloadTasks.
	 */
	private boolean isSeriesMode = false;
	private int videoType;
	private int category;

	private LinearLayout definitionArea;
	private ImageView definitionArrow;
	private TextView definitionText;
	private DefinitionPopupWindow definitionPopup;
	/**
	 * One definition bit (8, 4, 2 or 1 in applyDefinition); it is ANDed with each detail's
	 * resolution_type when the download URL is picked.
	 */
	private int selectedDefinition = 8;
	/**
	 * Bit mask of offered definitions; only its lowest four bits are counted, and with fewer than
	 * two set the picker arrow is hidden and the popup does not open.
	 */
	private int availableDefinitions = 0;

	private TextView floatingText;
	private View animView;
	/**
	 * Reused buffer for the window location of downloadCountText; playFloatingTextAnim reads its y
	 * value as left by the last overlay placement.
	 */
	private int[] tmpLocation = new int[2];
	private AccelerateDecelerateInterpolator accelerateDecelerateInterpolator;
	/**
	 * While true, clickListener ignores every click; it is set when the download button animation
	 * starts and cleared only when the floating text is removed at the end of its fade.
	 */
	private boolean isClickLocked = false;
	/**
	 * True from runFlyAnimation's start until its end listener runs, telling a new selection to
	 * cancel the running fly first.
	 */
	private boolean isAnimRunning = false;
	/**
	 * Overlay positions in WindowManager coordinates, computed as window location minus half the
	 * screen size, so 0,0 sits at the screen centre.
	 */
	private int animStartX, animStartY, animEndX, animEndY;

	/**
	 * Dispatches clicks by view id; the whole handler is skipped while isClickLocked is true.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if ( ! isClickLocked )
			{
				switch (v.getId())
				{
					case R.id.img_close:
						// The overlays live on the activity window rather than in this fragment's
						// views, so they are removed here before the callback closes the panel;
						// otherwise they would stay on screen.
						if ( null != floatingText && floatingText.isAttachedToWindow() )
						{
							getActivity().getWindowManager().removeView(floatingText);
						}

						if( null != animView && animView.isAttachedToWindow() )
						{
							getActivity().getWindowManager().removeView(animView);
						}
						if ( null != callback )
						{
							callback.onClose();
						}
						break;
					case R.id.tv_select_definition_area:
						// With zero or one definition there is nothing to choose, so the popup
						// opens only when at least two bits are set.
						int cnt = countAvailableDefinitions();
						if ( cnt > 1 )
						{
							definitionPopup.setSelectedDefinition(selectedDefinition);
							definitionPopup.setAllDefinitions(availableDefinitions);
							definitionPopup.show(rootView);
						}
						break;
					case R.id.tv_check_all:
						if ( null != callback )
						{
							callback.onCheckAll();
						}
						// The callback is notified first, then the cache screen is started by
						// action string through Router.
						Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.OfflineCache.OCMainActivity");
						Router.getInstance().startIntercepted(getContext(), intent);
						break;
					default:
						break;
				}
			}
		}
	};

	public void setCategory(int category) {
		this.category = category;
	}

	public void setPlayingIdx(int idx) {
		playingIdx = idx;
	}

	public void setSeriesMode(boolean isEpisode) {
		this.isSeriesMode = isEpisode;
	}

	/**
	 * A null list in series mode makes the first loadPublishData request film detail instead of
	 * drawing the grid, so set this before the view is created.
	 */
	public void setPublishFiles(List<PublishFile> listPublis) {
		this.publishFiles = listPublis;
	}

	public void setFilmName(String name) {
		this.filmName = name;
	}

	public void setFilmId(String videoId) {
		this.filmId = videoId;
	}

	public void setThumbUrl(String cover) {
		this.thumbUrl = cover;
	}

	public void setTotalEpisodes(int episodes) {
		this.totalEpisodes = episodes;
	}

	public void setVideoType(int type) {
		this.videoType = type;
	}

	/**
	 * Read by applyDefinition during createContentView, so it takes effect on the label only if
	 * set before the view is created.
	 */
	public void setDefinition(int definition) {
		selectedDefinition = definition;
	}

	public void setAvailableDefinitions(int allDefinition) {
		this.availableDefinitions = allDefinition;
	}

	@Override
	protected String getPageName() {
		return LOG_TAG;
	}

	/**
	 * Creates the selection lists and looks up the engine, task, event, app data and config
	 * managers that createContentView and the click handlers use; the five events registered here
	 * are unregistered in releaseData.
	 */
	@Override
	protected void initData() {
		singleItems = new ArrayList<OfflineCacheItem>();
		selectedFiles = new ArrayList<PublishFile>();
		serialItems = new ArrayList<SerialsItem>();
		cacheTaskSingleton = CacheTaskMgr.getObj();

		engineMgr = (EngineApi)FilmtalentApplication.queryPlugin("ENGINE_MGR");
		cacheTaskMgr = (TaskManager)FilmtalentApplication.queryPlugin("CACHETASKMGR");
		eventMgr = (EventApi)FilmtalentApplication.queryPlugin("EVENT_MGR");
		appDataMgr = (AppDataApi) FilmtalentApplication.queryPlugin("APP_DATA_MGR");
		configMgr = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");

		eventMgr.registerEvent(1560, this);
		eventMgr.registerEvent(1562, this);
		eventMgr.registerEvent(1563, this);
		eventMgr.registerEvent(164, this);
		eventMgr.registerEvent(165, this);
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		// Inflated with no parent, so the root gets its layout params when the fragment's
		// container attaches it.
		rootView = inflater.inflate(R.layout.fragment_film_details_offline_download, null);
		titleContainer = (RelativeLayout)rootView.findViewById(R.id.rl_title_container);
		cacheSizeText = (TextView)rootView.findViewById(R.id.tv_cache_size);
		closeButton = (ImageView)rootView.findViewById(R.id.img_close);
		checkAllButton = (TextView)rootView.findViewById(R.id.tv_check_all);
		downloadArea = rootView.findViewById(R.id.rl_area_start_download);
		downloadIcon = (ImageView)rootView.findViewById(R.id.tv_download_count);
		downloadCountText = (TextView)rootView.findViewById(R.id.tv_start_download_count);
		serialsSelector = (SerialsSelector)rootView.findViewById(R.id.ss_mult_select);
		listView = (LoadMoreListView)rootView.findViewById(R.id.lv_single_select);
		definitionArea = (LinearLayout)rootView.findViewById(R.id.tv_select_definition_area);
		definitionArrow = (ImageView)rootView.findViewById(R.id.iv_menu_arrow);
		definitionText = (TextView)rootView.findViewById(R.id.tv_definition);

		listAdapter = new OfflineCacheItemAdapter(getContext());
		listView.setAdapter(listAdapter);
		// Draws the label and arrow for the definition set by the caller; the popup is created
		// after this and gets its listener in initViews.
		applyDefinition(selectedDefinition);

		definitionPopup = new DefinitionPopupWindow(getContext());
		// Passing true makes series mode build the whole grid (or fetch detail first), instead of
		// only syncing states of an existing grid.
		loadPublishData(true);
		return rootView;
	}

	/**
	 * Pushes the title bar down by the status bar height; titleContainer must sit in a
	 * LinearLayout, as the cast shows.
	 */
	public void offsetTitleBelowStatusBar()
	{
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)titleContainer.getLayoutParams();
		params.topMargin = ScreenUtil.getStatusBarHeight(getContext());
		titleContainer.setLayoutParams(params);
	}

	@Override
	protected void initViews() {
		closeButton.setOnClickListener(clickListener);
		checkAllButton.setOnClickListener(clickListener);
		downloadArea.setOnClickListener(clickListener);
		definitionArea.setOnClickListener(clickListener);

		// Only taps on the row area are handled; the file is looked up by taskId, which
		// showSingleItem sets to 1, so the publish file with idx 1 is the one downloaded.
		listAdapter.setOnItemClickListener(new OnItemClickListener<OfflineCacheItem>() {
			@Override
			public void onItemClick(View view, OfflineCacheItem data, ListViewHolder viewHolder) {
				switch (view.getId()) {
					case R.id.ll_area_item:
						PublishFile publishFile = findPublishFile(data.taskId, publishFiles);
						if ( null == publishFile )
						{
							UiHelper.showToast(getContext(), "该数据源无法下载！");
							break;
						}
						// A full device takes no new download: the user is told instead.
						if ( data.state == OfflineCacheItem.STATE_DONE && ! data.highlighted && ! appDataMgr.isSpaceEnough() )
						{
							UiHelper.showToastRes(getContext(), R.string.yf_common_err_nospace);
							break;
						}
						// STATE_DONE is what showSingleItem assigns when the manager reports -1,
						// so only such a row can be toggled; other states only show a toast.
						if ( data.state == OfflineCacheItem.STATE_DONE )
						{
							data.highlighted = ! data.highlighted;
							if ( data.highlighted )
							{
								selectedFiles.add(publishFile);
								showMemoryTipDialog();
							}
							else
							{
								selectedFiles.remove(publishFile);
							}

							listAdapter.notifyDataSetChanged();

							// Cancelling an AnimatorSet also runs its end listener, which removes
							// the overlay and clears animView; the removal here covers an overlay
							// that is still attached.
							if ( isAnimRunning )
							{
								animatorSet.cancel();
								if ( null != getActivity() && null != animView && animView.isAttachedToWindow() )
								{
									getActivity().getWindowManager().removeView(animView);
								}
							}
							// checkNetworkTip submits the current selection, so every toggle,
							// deselect included, sends a request.
							checkNetworkTip();
							// Order matters: the overlay must be built before addStartAnimView
							// attaches it and sets the start and end points that runFlyAnimation
							// reads.
							buildSingleAnimView(data);
							addStartAnimView(view);
							// The film row is squeezed to 3% of its width and 50% of its height as
							// it flies.
							runFlyAnimation(0.03f, 0.5f, true);
						}
						else if (data.state == OfflineCacheItem.STATE_PAUSED)
						{
							UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_video_has_download_finish);
						}
						else if (data.state == OfflineCacheItem.STATE_DOWNLOADING)
						{
							UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_video_has_download);
						}
						break;
					default:
						break;
				}
			}
		});

		serialsSelector.setMultiItemClickCallBack(new SerialsSelector.MultiItemClickListener() {
			@Override
			public void onItemClick(View mView, SerialsItem mItem) {
				// Status -1 is what buildSerialItems assigns when the manager reports -1, and only
				// such episodes can be toggled; 17 and 16 only show toasts.
				if (mItem.getCacheStatus() == -1)
				{
					PublishFile publishFile = findPublishFile(mItem.getEpisodeNumber(), publishFiles);
					if ( mItem.isSelected())
					{
						selectedFiles.add(publishFile);
						showMemoryTipDialog();
					}
					else
					{
						selectedFiles.remove(publishFile);
					}

					if ( isAnimRunning )
					{
						animatorSet.cancel();
						if ( null != getActivity() && null != animView && animView.isAttachedToWindow() )
						{
							getActivity().getWindowManager().removeView(animView);
						}
					}
					checkNetworkTip();
					buildSerialAnimView(mView, mItem);
					addCacheAnimView(mView);
					// An episode cell shrinks evenly to a quarter in both directions, around its
					// default pivot.
					runFlyAnimation(0.25f, 0.25f, false);
				}
				else if (mItem.getCacheStatus() == 17)
				{
					UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_video_has_download_finish);
				}
				else if (mItem.getCacheStatus() == 16)
				{
					UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_video_has_download);
				}
			}
		});

		definitionPopup.setOnSelectListener(new DefinitionPopupWindow.DefinitionSelectListener()
		{
			@Override
			public void onDefinitionSelected(int definition)
			{
				applyDefinition(definition);
			}
		});

		accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
	}

	/**
	 * Moves animView from animStart to animEnd over 1000 ms while scaling it, x at constant speed
	 * and y accelerating so the path curves downward; each frame rewrites the window layout params
	 * through updateAnimView.
	 */
	private void runFlyAnimation(float scaleX, float scaleY, boolean viewTypeIsFilm)
	{
		ValueAnimator animX = ValueAnimator.ofInt(animStartX, animEndX);
		animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				Log.d(LOG_TAG, "anim  x " + value);
				WindowManager.LayoutParams parms = (WindowManager.LayoutParams) animView.getLayoutParams();
				parms.x = value;
				updateAnimView(parms);
			}
		});
		ValueAnimator animY = ValueAnimator.ofInt(animStartY, animEndY);
		animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				int value = (Integer) animation.getAnimatedValue();
				Log.d(LOG_TAG, "anim  y " + value);
				WindowManager.LayoutParams parms = (WindowManager.LayoutParams) animView.getLayoutParams();
				parms.y = value;
				updateAnimView(parms);
			}
		});
		animX.setInterpolator(new LinearInterpolator());
		animY.setInterpolator(new AccelerateInterpolator());

		UiLogger.debug("20", "animView.getWidth() = " + animView.getWidth());
		if (viewTypeIsFilm) {
			// For the full-width film row the pivot is moved left; for example a 1080 px wide
			// screen at density 3 gives (1080 - 96) * 0.42 = 413.28 px.
			animView.setPivotX((DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 32.0f)) * 0.42f);
		}

		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(animView, "scaleY", new float[]{1.00f, scaleY});
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(animView, "scaleX", new float[]{1.00f, scaleX});
		animatorSet = new AnimatorSet();
		animatorSet.setDuration(1000);
		animatorSet.play(animX).with(animY).with(scaleXAnimator).with(scaleYAnimator);
		animatorSet.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				// The badge count and size label are refreshed when the copy lands, so the number
				// changes as the animation ends.
				refreshCacheSummary();
				animView.setVisibility(View.GONE);
				if (null != getActivity() && null != animView && animView.isAttachedToWindow())
				{
					getActivity().getWindowManager().removeView(animView);
				}
				// Clearing animView lets the cancel path and onDestroyView skip an overlay that
				// has already been removed.
				animView = null;
				isAnimRunning = false;
			}
		});
		isAnimRunning = true;
		animatorSet.start();
	}

	/**
	 * Attaches animView as a full-width, 88 dp high overlay at the tapped row and sets the fly
	 * start and end points; animView must already be built. The overlay is not touchable or
	 * focusable, so taps keep reaching the page below it.
	 */
	private void addStartAnimView(View originView)
	{
		int[] loc = new int[2];
		originView.getLocationInWindow(loc);
		int x = loc[0];
		int y = loc[1];

		WindowManager windowManager = getActivity().getWindowManager();
		WindowManager.LayoutParams parms = new WindowManager.LayoutParams();
		parms.height = DensityUtils.dip2px(getContext(), 88.0f);
		parms.width = DensityUtils.getScreenWidth(getContext());
		parms.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		parms.format = PixelFormat.TRANSLUCENT;
		parms.type = WindowManager.LayoutParams.TYPE_APPLICATION;

		// Start x is the row centre relative to the screen centre; for a row at x 0 that is 1080
		// px wide on a 1080 px screen, 0 - 540 + 540 = 0.
		animStartX = parms.x = x - DensityUtils.getScreenWidth(getActivity()) / 2 + originView.getWidth() / 2;
		animStartY = parms.y = (int)(y - DensityUtils.getScreenHeight(getActivity()) / 2 + originView.getHeight() * 0.26);
		Log.i(LOG_TAG, "animStartX = " + animStartX + " ,animStartY = " + animStartY);

		downloadCountText.getLocationInWindow(tmpLocation);
		// The end is the badge's left edge relative to the screen centre, and slightly below its
		// top by 18% of its height.
		animEndX = tmpLocation[0] - DensityUtils.getScreenWidth(getActivity()) / 2;
		animEndY = (int)(tmpLocation[1] - DensityUtils.getScreenHeight(getActivity()) / 2 + downloadCountText.getHeight() * 0.18);

		windowManager.addView(animView, parms);
	}

	/**
	 * Same as addStartAnimView, but the overlay takes the size of the tapped episode cell and the
	 * end x is measured against 47% of the screen width.
	 */
	private void addCacheAnimView(View originView)
	{
		int[] loc = new int[2];
		originView.getLocationInWindow(loc);
		int x = loc[0];
		int y = loc[1];

		WindowManager windowManager = getActivity().getWindowManager();
		WindowManager.LayoutParams parms = new WindowManager.LayoutParams();
		parms.height = originView.getHeight();
		parms.width = originView.getWidth();
		parms.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		parms.format = PixelFormat.TRANSLUCENT;
		parms.type = WindowManager.LayoutParams.TYPE_APPLICATION;

		animStartX = parms.x = x - DensityUtils.getScreenWidth(getActivity()) / 2 + originView.getWidth() / 2;
		animStartY = parms.y = (int)(y - DensityUtils.getScreenHeight(getActivity()) / 2 + originView.getHeight() * 0.26);
		Log.i(LOG_TAG, "animStartX = " + animStartX + " ,animStartY = " + animStartY);

		downloadCountText.getLocationInWindow(tmpLocation);
		// For example, a badge at x 1000 on a 1080 px screen gives (int)(1000 - 507.6) = 492.
		animEndX = (int)(tmpLocation[0] - DensityUtils.getScreenWidth(getActivity()) * 0.47);
		animEndY = (int)(tmpLocation[1] - DensityUtils.getScreenHeight(getActivity()) / 2 + downloadCountText.getHeight() * 0.18);

		windowManager.addView(animView, parms);
	}

	/**
	 * Inflates a fresh copy of the single-item row and copies title, duration and state look into
	 * it for the fly animation; returns without changing animView when the adapter or item is
	 * missing.
	 */
	private void buildSingleAnimView(OfflineCacheItem data) {
		if (listAdapter == null || data == null) {
			return;
		}

		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.yf_list_item_film_details_download_single, null);
		TextView mCacheName = (TextView) linearLayout.findViewById(R.id.tv_cache_name);
		TextView mCacheDuration = (TextView) linearLayout.findViewById(R.id.tv_cache_duration);
		LinearLayout mLLAreaItem = (LinearLayout) linearLayout.findViewById(R.id.ll_area_item);
		ImageView mCacheState = (ImageView) linearLayout.findViewById(R.id.img_download_state);
		mCacheName.setText(data.title);
		// Durations of an hour or more use the long format; durationSeconds is turned into
		// milliseconds first, so 3600 becomes 3600000 ms.
		if ( data.durationSeconds >= 3600 )
		{
			mCacheDuration.setText(StringUtils.formatLongDuration((long) (data.durationSeconds * 1000)));
		}
		else
		{
			mCacheDuration.setText(StringUtils.formatShortDuration((long) (data.durationSeconds * 1000)));
		}

		// A highlighted row gets the red border so the flying copy matches the tapped row's new
		// look.
		if ( data.state == OfflineCacheItem.STATE_DONE )
		{
			if (data.highlighted)
			{
				mLLAreaItem.setBackgroundResource(R.drawable.border_corners_one_px_color_red_t20);
			}
			else
			{
				mLLAreaItem.setBackgroundResource(R.drawable.border_corners_one_px_color_fs);
			}
			mCacheState.setVisibility(View.INVISIBLE);
		}
		else if (data.state == OfflineCacheItem.STATE_PAUSED)
		{
			mLLAreaItem.setBackgroundResource(R.drawable.border_corners_one_px_color_fs);
			mCacheState.setVisibility(View.VISIBLE);
			mCacheState.setImageResource(R.drawable.by_e);
		}
		else if (data.state == OfflineCacheItem.STATE_DOWNLOADING)
		{
			mLLAreaItem.setBackgroundResource(R.drawable.border_corners_one_px_color_fs);
			mCacheState.setVisibility(View.VISIBLE);
			mCacheState.setImageResource(R.drawable.bz_e);
		}

		animView = linearLayout;
	}

	/**
	 * Inflates a fresh episode cell and copies the tapped cell's visibility, background and text
	 * size so the flying copy looks like the cell it left.
	 */
	private void buildSerialAnimView(View originView, SerialsItem item)
	{
		View view = LayoutInflater.from(getContext()).inflate(R.layout.yf_item_serials_table, null);
		TextView num = (TextView)view.findViewById(R.id.item);
		ImageView ivPlay = (ImageView)view.findViewById(R.id.iv_play);
		RelativeLayout rlContaner = (RelativeLayout)view.findViewById(R.id.rl_contaner);
		ImageView ivCacheStatus = (ImageView)view.findViewById(R.id.iv_cache_status);

		TextView originNum = (TextView)originView.findViewById(R.id.item);
		ImageView originIvPlay = (ImageView)originView.findViewById(R.id.iv_play);
		RelativeLayout originRlContainer = (RelativeLayout)originView.findViewById(R.id.rl_contaner);
		ImageView originCacheStatus = (ImageView)originView.findViewById(R.id.iv_cache_status);

		num.setText(String.valueOf(item.getEpisodeNumber()));
		ivPlay.setVisibility(originIvPlay.getVisibility());
		num.setVisibility(originNum.getVisibility());
		rlContaner.setBackground(originRlContainer.getBackground());

		num.setTextSize(TypedValue.COMPLEX_UNIT_PX, originNum.getTextSize());
		// Statuses 16 and 17 show a state icon and a fixed text colour; any other status hides the
		// icon and keeps the original colour.
		switch (item.getCacheStatus())
		{
			case 16:
				ivCacheStatus.setVisibility(View.VISIBLE);
				ivCacheStatus.setImageResource(R.drawable.by_e);
				num.setTextColor(originNum.getTextColors());
				num.setTextColor(getContext().getResources().getColor(R.color.colorTextApp1));
				break;
			case 17:
				ivCacheStatus.setVisibility(View.VISIBLE);
				ivCacheStatus.setImageResource(R.drawable.bz_e);
				num.setTextColor(originNum.getTextColors());
				num.setTextColor(getContext().getResources().getColor(R.color.colorTextApp1));
				break;
			default:
				ivCacheStatus.setVisibility(View.GONE);
				num.setTextColor(originNum.getTextColors());
				break;
		}
		// A selected episode gets the red border and its own text colour, overriding what the
		// status switch set.
		if ( item.isSelected() )
		{
			rlContaner.setBackgroundResource(R.drawable.border_corners_one_px_color_red_t20);
			num.setTextColor(getContext().getResources().getColor(R.color.colorTextApp4));
		}

		animView = view;
	}

	/**
	 * Unregisters exactly the five events registered in initData.
	 */
	@Override
	protected void releaseData() {
		eventMgr.unregisterEvent(1560, this);
		eventMgr.unregisterEvent(1562, this);
		eventMgr.unregisterEvent(1563, this);
		eventMgr.unregisterEvent(164, this);
		eventMgr.unregisterEvent(165, this);
	}

	/**
	 * With isInit true builds the initial view; with false it only syncs existing episode states.
	 * Afterwards every file whose vid the manager reports as downloading is marked 16 and its task
	 * is added to cacheTasks, then the summary is redrawn.
	 */
	private void loadPublishData(boolean isInit) {
		if (isSeriesMode) {
			if (isInit) {
				if (publishFiles == null) {
					requestFilmDetail(filmId);
				} else {
					showSerialsView();
				}
			} else {
				syncSerialStates(publishFiles);
			}
		} else {
			// 单集
			showSingleItem();
		}

		if (publishFiles != null)
		{
			for( PublishFile file : publishFiles)
			{
				// Only a result of 1 counts here, while the other state mappings test 4 and -1.
				if (cacheTaskMgr.isFilmDownloading(file.vid , selectedDefinition) == 1)
				{
					serialsSelector.updateItemStatus(16, file.idx);
					DownloadTask info = cacheTaskMgr.getCacheInfo(file.vid , selectedDefinition);
					// The contains check keeps a task from being counted twice when this runs
					// again on event 1562 or 1563.
					if (! cacheTasks.contains(info))
					{
						cacheTasks.add(info);
					}
				}
			}
		}
		refreshCacheSummary();
	}

	public void setCallback(OfflineDownloadCallback callback) {
		this.callback = callback;
	}

	/**
	 * Overlays are removed before super tears down the view, so none of them stays on the activity
	 * window after the panel is gone.
	 */
	@Override
	public void onDestroyView()
	{
		if ( null != floatingText && floatingText.isAttachedToWindow() )
		{
			getActivity().getWindowManager().removeView(floatingText);
		}

		if( null != animView && animView.isAttachedToWindow() )
		{
			getActivity().getWindowManager().removeView(animView);
		}

		super.onDestroyView();
	}

	/**
	 * Locks clicks, then shrinks the download area to 2.5% of its width and 20% of its height
	 * around the badge centre over 300 ms; at the end it hides the area and starts the floating
	 * text, which expects floatingText to be attached already. The lock is released only in
	 * fadeOutFloatingText.
	 */
	private void playDownloadButtonAnim()
	{
		isClickLocked = true;
		downloadArea.setPivotX(downloadCountText.getLeft() + downloadCountText.getWidth() / 2);
		downloadArea.setPivotY(downloadCountText.getTop() + downloadCountText.getHeight() / 2);
		float pivoX = downloadCountText.getLeft() + downloadCountText.getWidth() / 2;
		float pivoY = downloadCountText.getTop() + downloadCountText.getHeight() / 2;
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.025f, 1f, 0.2f, pivoX, pivoY);
		scaleAnimation.setInterpolator(accelerateDecelerateInterpolator);
		scaleAnimation.setDuration(300);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				downloadArea.setBackgroundResource(R.drawable.shape_harf_circle_green);
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				downloadArea.setVisibility(View.INVISIBLE);
				downloadArea.setBackgroundResource(R.drawable.shape_rect_green);
				playFloatingTextAnim();
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});
		downloadArea.startAnimation(scaleAnimation);
	}

	/**
	 * Puts a copy of the badge text in its own overlay just above the badge and sets the start and
	 * end points for playFloatingTextAnim; the end lies right of the start by 92% of the badge
	 * width.
	 */
	private void addFloatingCountView()
	{
		int[] loc = new int[2];
		downloadCountText.getLocationInWindow(loc);
		int x = loc[0];
		int y = loc[1];
		Log.d(LOG_TAG, "addAnimTextView  x = " + x + ", y = " + y);

		floatingText = new TextView(getActivity());
		floatingText.setTextColor(0xFFFFFFFF);
		floatingText.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_circle_color_green));
		floatingText.setText(downloadCountText.getText());
		floatingText.setGravity(Gravity.CENTER);

		WindowManager windowManager = getActivity().getWindowManager();
		WindowManager.LayoutParams parms = new WindowManager.LayoutParams();
		parms.height = downloadCountText.getHeight();
		parms.width = downloadCountText.getWidth();
		parms.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		parms.format = PixelFormat.TRANSLUCENT;
		parms.type = WindowManager.LayoutParams.TYPE_APPLICATION;

		animStartX = parms.x = x - DensityUtils.getScreenWidth(getActivity()) / 2 + downloadCountText.getWidth() / 2;
		// Start y sits a quarter of the badge height above the badge.
		animStartY = parms.y = (int)(y - DensityUtils.getScreenHeight(getActivity()) / 2 - downloadCountText.getHeight() * 0.25);
		Log.i(LOG_TAG, "animStartX = " + animStartX + " ,animStartY = " + animStartY);

		windowManager.addView(floatingText, parms);

		downloadCountText.getLocationInWindow(tmpLocation);
		animEndX = (int)(tmpLocation[0] - DensityUtils.getScreenWidth(getActivity()) / 2 + downloadCountText.getWidth() * 0.92);
		animEndY = (int)(tmpLocation[1] - DensityUtils.getScreenHeight(getActivity()) / 2 + downloadCountText.getHeight() * 0.18);
		Log.i(LOG_TAG, "animEndX = " + animEndX + " ,animEndY = " + animEndY);
	}

	/**
	 * Moves the floating text in two chained phases: first to a point 20% of the way back from the
	 * end and above it, then down onto the end point, then it fades out.
	 */
	private void playFloatingTextAnim()
	{
		float ratioX = 0.2f;
		float ratioY = 0.15f;
		// The text rises above its end point before dropping onto it, but never past the status bar
		int overTopYDistance = (int)((animStartY - animEndY) * ratioY);
		int residualHeight = tmpLocation[1] - ScreenUtil.getStatusBarHeight(getContext());
		if (overTopYDistance >= residualHeight)
		{
			overTopYDistance = residualHeight;
		}

		// The midpoint x lies 20% of the way back from the end; start 0 and end 400 give 400 + (0
		// - 400) * 0.2 = 320.
		ValueAnimator animX1 = ValueAnimator.ofInt(animStartX, (int)(animEndX + (animStartX - animEndX) * ratioX));
		animX1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				int value = (Integer)animation.getAnimatedValue();
				Log.d(LOG_TAG, "anim  x " + value);
				WindowManager.LayoutParams parms = (WindowManager.LayoutParams)floatingText.getLayoutParams();
				parms.x = value;
				updateFloatingText(parms);
			}
		});

		// Phase one rises past the end point by overTopYDistance; with the numbers above y runs
		// from 100 to -590, then phase two drops from -590 to -500.
		ValueAnimator animY1 = ValueAnimator.ofInt(animStartY, animEndY - overTopYDistance);
		animY1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				int value = (Integer)animation.getAnimatedValue();
				Log.d(LOG_TAG, "anim  y " + value);
				WindowManager.LayoutParams parms = (WindowManager.LayoutParams)floatingText.getLayoutParams();
				parms.y = value;
				updateFloatingText(parms);
			}
		});

		ValueAnimator animX2 = ValueAnimator.ofInt((int)(animEndX + (animStartX - animEndX) * ratioX), animEndX);
		animX2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				int value = (Integer)animation.getAnimatedValue();
				Log.d(LOG_TAG, "anim  x " + value);
				WindowManager.LayoutParams parms = (WindowManager.LayoutParams)floatingText.getLayoutParams();
				parms.x = value;
				updateFloatingText(parms);
			}
		});

		ValueAnimator animY2 = ValueAnimator.ofInt(animEndY - overTopYDistance, animEndY);
		animY2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				int value = (Integer)animation.getAnimatedValue();
				Log.d(LOG_TAG, "anim  y " + value);
				WindowManager.LayoutParams parms = (WindowManager.LayoutParams)floatingText.getLayoutParams();
				parms.y = value;
				updateFloatingText(parms);
			}
		});

		animX1.setInterpolator(new LinearInterpolator());
		animX2.setInterpolator(new LinearInterpolator());
		animY1.setInterpolator(new DecelerateInterpolator());
		animY2.setInterpolator(new AccelerateInterpolator());

		AnimatorSet animatorSet1 = new AnimatorSet();
		Log.i(LOG_TAG, "overTopYDistance = " + overTopYDistance + " , residualHeight = " + residualHeight);
		// When the rise was clamped to the status bar (overTopYDistance equal to residualHeight),
		// both phases run longer: 650 and 250 ms instead of 500 and 200.
		if (overTopYDistance < residualHeight) {
			animatorSet1.setDuration(500);
		} else {
			animatorSet1.setDuration(650);
		}

		animatorSet1.play(animX1).with(animY1);

		final AnimatorSet animatorSet2 = new AnimatorSet();
		if (overTopYDistance < residualHeight) {
			animatorSet2.setDuration(200);
		} else {
			animatorSet2.setDuration(250);
		}

		animatorSet2.play(animX2).with(animY2);

		// Phase two starts only when phase one ends, and the fade starts only when phase two ends,
		// so the three steps run in order.
		animatorSet1.addListener(new android.animation.AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				animatorSet2.start();
			}
		});

		animatorSet2.addListener(new android.animation.AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				fadeOutFloatingText();
			}
		});

		animatorSet1.start();
	}

	/**
	 * Applies new layout params only while the activity exists and floatingText is still attached;
	 * WindowManager throws when updating a view it no longer holds, so other cases are logged
	 * instead.
	 */
	private void updateFloatingText(WindowManager.LayoutParams parms)
	{
		if (parms == null)
		{
			Log.e(LOG_TAG, "updateAnimIv ，parms == null");
		}
		else if (getActivity() != null && floatingText != null && floatingText.isAttachedToWindow())
		{
			getActivity().getWindowManager().updateViewLayout(floatingText, parms);
		}
		else
		{
			Log.e(LOG_TAG, "updateAnimIv ， getActivity() == null");
		}
	}

	/**
	 * Same guard as updateFloatingText for the flying copy, which the end listener or a cancel can
	 * remove while update callbacks are still arriving.
	 */
	private void updateAnimView(WindowManager.LayoutParams parms)
	{
		if (parms == null)
		{
			Log.e(LOG_TAG, "updateAnimIv ，parms == null");
		}
		else if (getActivity() != null && animView != null && animView.isAttachedToWindow())
		{
			getActivity().getWindowManager().updateViewLayout(animView, parms);
		}
		else
		{
			Log.e(LOG_TAG, "updateAnimIv ， getActivity() == null");
		}
	}

	/**
	 * Fades the floating text to transparent over 500 ms through its window alpha, then removes it
	 * and releases the click lock.
	 */
	private void fadeOutFloatingText()
	{
		ValueAnimator scaleAnim = ValueAnimator.ofFloat(1f, 2.5f);
		ValueAnimator fadeOutAnim = ValueAnimator.ofFloat(1f, 0f);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(accelerateDecelerateInterpolator);
		animatorSet.setDuration(500);

		animatorSet.play(scaleAnim).with(fadeOutAnim);
		animatorSet.start();

		fadeOutAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float value = (Float)animation.getAnimatedValue();
				WindowManager.LayoutParams parms = (WindowManager.LayoutParams)floatingText.getLayoutParams();
				parms.alpha = value;
				updateFloatingText(parms);
			}
		});

		animatorSet.addListener(new android.animation.AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				if (null != getActivity() && null != floatingText && floatingText.isAttachedToWindow())
				{
					getActivity().getWindowManager().removeView(floatingText);
				}
				isClickLocked = false;
			}
		});
	}

	/**
	 * On a 2G, 3G or 4G connection it shows a one-time prompt chosen by the auto-download setting;
	 * a stored time of 0 means the prompt has not been shown yet. With auto download off, later
	 * taps get a toast instead. Whatever the network, it ends by submitting the selection.
	 */
	private void checkNetworkTip()
	{
		NetworkType networkType = appDataMgr.getNetworkType();
		if (networkType == NetworkType.NETWORK_2G
				|| networkType == NetworkType.NETWORK_3G
				|| networkType == NetworkType.NETWORK_4G)
		{
			//下载弹出对话框
			final boolean isAutoDownLoad = configMgr.getBoolean("cfg_offline_auto_download", false);
			if (!isAutoDownLoad)
			{
				Long setTip = configMgr.getLong("set_4g_tip_time", 0L);
				Long curTime = TimeUtil.currentTime();
				if (setTip == 0L)
				{
					PromptDialog promptDialog = new PromptDialog(getContext(), R.layout.yf_dialog_offline_setting_down_tip);
					promptDialog.setCallback(new PromptDialog.Callback2()
					{
						@Override
						public void onConfirm()
						{
							Router.getInstance().startIntercepted(getContext(), new Intent("com.welnolio.unitevideo.ui.activities.main.my.settingactivity"));
						}

						@Override
						public void onCancel()
						{
						}
					});
					promptDialog.show();
					// The current time is stored once the dialog is shown, so this prompt appears
					// only once.
					configMgr.putLong("set_4g_tip_time", curTime);
				}
				else
				{
					UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_has_set_no_wifi_no_downlaod);
				}
			}
			else
			{
				Long upTip = configMgr.getLong("4g_tip_time", 0L);
				Long curTime = TimeUtil.currentTime();
				if (upTip == 0L)
				{
					PromptDialog promptDialog = new PromptDialog(getContext(), R.layout.yf_dialog_offline_download_tip);
					promptDialog.setCallback(new PromptDialog.Callback2()
					{
						@Override
						public void onConfirm()
						{
						}

						@Override
						public void onCancel()
						{
							// Cancelling sends requestCacheTaskAction with no task, which sets
							// optall and applies the action to all tasks.
							requestCacheTaskAction((DownloadTask) null);
						}
					});
					promptDialog.show();
					configMgr.putLong("4g_tip_time", curTime);
				}
			}
		}
		submitDownloadTasks();
	}

	/**
	 * Does nothing without publish files; otherwise rebuilds the episode items, swaps the list for
	 * the grid and marks the playing episode.
	 */
	private void showSerialsView() {
		if (publishFiles == null || publishFiles.size() == 0) {
			return;
		}
		buildSerialItems(publishFiles);
		listView.setVisibility(View.GONE);
		serialsSelector.setVisibility(View.VISIBLE);
		serialsSelector.setData(serialItems);
		serialsSelector.setPlayingItemByIdx(playingIdx);
	}

	/**
	 * Builds the one row for single mode; its state comes from the manager queried with definition
	 * 0, mapping 4 to paused, -1 to selectable (STATE_DONE) and anything else to downloading.
	 */
	private void showSingleItem() {
		listView.setVisibility(View.VISIBLE);
		serialsSelector.setVisibility(View.GONE);
		OfflineCacheItem downloadSingleUIData = new OfflineCacheItem();

		downloadSingleUIData.state = OfflineCacheItem.STATE_DONE;
		downloadSingleUIData.highlighted = false;
		downloadSingleUIData.selected = true;
		downloadSingleUIData.title = filmName;
		downloadSingleUIData.taskId = 1;
		if (null != publishFiles && publishFiles.size() != 0) {
			// coverUrl holds the vid of the first publish file. EventNotify compares task
			// vid against it to mark the item as downloading.
			downloadSingleUIData.coverUrl = publishFiles.get(0).vid;
			downloadSingleUIData.durationSeconds = publishFiles.get(0).duration;
		}

		int state = cacheTaskMgr.isFilmDownloading(downloadSingleUIData.coverUrl , 0);
		if (state == 4)
		{
			downloadSingleUIData.state = OfflineCacheItem.STATE_PAUSED;
		}
		else if (state == -1)
		{
			downloadSingleUIData.state = OfflineCacheItem.STATE_DONE;
		}
		else
		{
			downloadSingleUIData.state = OfflineCacheItem.STATE_DOWNLOADING;
		}

		// Clearing first keeps exactly one row, since this can run again on later events.
		singleItems.clear();
		singleItems.add(downloadSingleUIData);
		listAdapter.setData(singleItems);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Takes a new fetchBusiId, so only the reply to this latest submit is handled on event 1560.
	 * Fields go into jsonBusi[1] while jsonBusi[0] is serialized and sent; JSON errors are printed
	 * and nothing is sent.
	 */
	private void submitDownloadTasks() {
		try {
			fetchBusiId = engineMgr.nextBusiId();
			JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(fetchBusiId, 0x03BE);
			// Series mode sends the film fields once plus one child per selected file that has a
			// usable detail; files with no detail are left out, and an empty selection sends an
			// empty childlist.
			if (isSeriesMode) {
				JSONArray arrChild = new JSONArray();
				for (PublishFile item : selectedFiles) {
					JSONObject object = new JSONObject();
					object.put("fid", filmId);
					object.put("name", filmName);
					object.put("thumb_url_horizontal", thumbUrl);
					object.put("total_number", totalEpisodes);
					object.put("idx", item.idx);
					object.put("duration", item.duration);
					PublishFileDetail publishFileDetail = findDetailWithFallback(item.publish_file_details, selectedDefinition);
					if ( publishFileDetail != null )
					{
						object.put("resolution", publishFileDetail.resolution_type);
						object.put("url", publishFileDetail.url);
						object.put("film_size", publishFileDetail.filesize);
						object.put("vid", item.vid);
						object.put("vtype", videoType);
						object.put("category", category);
						object.put("fileid", publishFileDetail.fileid);
						arrChild.put(object);
					}
				}

				jsonBusi[1].put("fid", filmId);
				jsonBusi[1].put("name", filmName);
				jsonBusi[1].put("thumb_url_horizontal", thumbUrl);
				jsonBusi[1].put("total_number", totalEpisodes);
				jsonBusi[1].put("childlist", arrChild);
				jsonBusi[1].put("vtype", videoType);
				jsonBusi[1].put("category", category);

			} else {
				// 先取第一个
				for (PublishFile item : selectedFiles) {
					jsonBusi[1].put("fid", filmId);
					jsonBusi[1].put("name", filmName);
					jsonBusi[1].put("thumb_url_horizontal", thumbUrl);
					jsonBusi[1].put("total_number", totalEpisodes);
					jsonBusi[1].put("idx", item.idx);
					jsonBusi[1].put("duration", item.duration);
					PublishFileDetail publishFileDetail = findDetailWithFallback(item.publish_file_details, selectedDefinition);
					if ( publishFileDetail != null )
					{
						jsonBusi[1].put("resolution", publishFileDetail.resolution_type);
						jsonBusi[1].put("url", publishFileDetail.url);
						jsonBusi[1].put("film_size", publishFileDetail.filesize);
						jsonBusi[1].put("vid", item.vid);
						jsonBusi[1].put("vtype", videoType);
						jsonBusi[1].put("category", category);
						jsonBusi[1].put("fileid", publishFileDetail.fileid);
						break;
					}
				}
			}
			engineMgr.startBusi(jsonBusi[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds every episode item from scratch, mapping manager state 4 to status 17, -1 to -1 and
	 * anything else to 16, using the current definition.
	 */
	public void buildSerialItems(List<PublishFile> publishFiles) {
		serialItems.clear();
		for (PublishFile file : publishFiles) {
			SerialsItem item = new SerialsItem();
			item.setEpisodeNumber(file.idx);
			int state = cacheTaskMgr.isFilmDownloading(file.vid , selectedDefinition);
			if (state == 4)
			{
				item.setCacheStatus(17);
			}
			else if (state == -1)
			{
				item.setCacheStatus(-1);
			}
			else
			{
				item.setCacheStatus(16);
			}
			serialItems.add(item);
		}
	}

	/**
	 * Uses the same state mapping as buildSerialItems but updates existing selector items by idx
	 * instead of rebuilding them.
	 */
	public void syncSerialStates(List<PublishFile> publishFiles) {
		if ( publishFiles != null )
		{
			for( PublishFile file : publishFiles)
			{
				int state = cacheTaskMgr.isFilmDownloading(file.vid , selectedDefinition);
				if (state == 4)
				{
					serialsSelector.updateItemStatus(17, file.idx);
				}
				else if (state == -1)
				{
					serialsSelector.updateItemStatus(-1, file.idx);
				}
				else
				{

					serialsSelector.updateItemStatus(16, file.idx);
				}
			}
		}
	}

	/**
	 * 找到这一集的下载地址
	 */
	private PublishFile findPublishFile(int idx, List<PublishFile> publish_files) {
		if (publish_files != null) {
			for (PublishFile file : publish_files) {
				if (file.idx == idx) {
					return file;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * onClose is called from the close button after the overlays are removed; onCheckAll is called
	 * before the cache screen is opened.
	 */
	public interface OfflineDownloadCallback {
		void onClose();

		void onCheckAll();
	}

	/**
	 * Tasks counted in the badge and in the size summary. Entries are added without duplicates in
	 * loadPublishData and from download replies, and pruned on event 1563.
	 */
	List<DownloadTask> cacheTasks = new ArrayList<DownloadTask>();

	/**
	 * Dispatches engine events: 1560 is the reply to the latest submit, 164 and 165 are matched to
	 * the detail request, and 1562 and 1563 resync item states; 1563 also prunes cacheTasks.
	 */
	@Override
	public void EventNotify(int eventId, EventParams eventParams) {
		if (eventId == 1560
				&& fetchBusiId == eventParams.busiId) {
			// Clearing the selection on the reply means the next submit starts from an empty
			// selection.
			selectedFiles.clear();
			List<DownloadTask> list = (List<DownloadTask>) eventParams.obj;
			if (null != list) {

				for (DownloadTask task : list) {
					if (!cacheTasks.contains(task)) {
						cacheTasks.add(task);
					}
				}

				if (isSeriesMode) {
					for (DownloadTask item : list) {
						// In series mode every child of a returned task marks its episode idx as
						// status 16.
						for (DownloadTask itemChild : item.childTaskList) {
							serialsSelector.updateItemStatus(16, itemChild.idx);
						}

					}
				}else{
					for (DownloadTask item : list) {
						for (OfflineCacheItem singItem : singleItems) {
							// The row's coverUrl holds the vid set in showSingleItem, so a
							// returned task with that vid marks the row as downloading.
							if( item.vid.equals(singItem.coverUrl))
							{
								singItem.state = OfflineCacheItem.STATE_DOWNLOADING;
							}
						}
					}
					listAdapter.setData(singleItems);
					listAdapter.notifyDataSetChanged();
				}
			}
		} else if (eventId == 1562) {
			loadPublishData(false);
		} else if (eventId == 164
				&& eventParams.busiId == detailBusiId) {
			onFilmInfoLoaded(eventParams);

		} else if (eventId == 165
				&& eventParams.busiId == detailBusiId) {
			UiHelper.showErrorCode(getContext(), eventParams.arg1);
		} else if (eventId == 1563) {
			loadPublishData(false);
			List<DownloadTask> cacheList = cacheTaskSingleton
					.getAllChildList(2);
			List<DownloadTask> toRemovedList = new ArrayList<DownloadTask>();

			// Keeps only tasks still found in getAllChildList(2); for example cacheTasks {A, B}
			// against {B, C} drops A and leaves B, and C is not added. A null list empties
			// cacheTasks.
			if (cacheList != null) {

				for (DownloadTask cacheTaskInfo : cacheTasks) {
					boolean contains = cacheList.contains(cacheTaskInfo);
					if (!contains) {
						toRemovedList.add(cacheTaskInfo);
					}
				}

				cacheTasks.removeAll(toRemovedList);
			} else {
				cacheTasks.clear();
			}

			refreshCacheSummary();
		}
	}

	/**
	 * Label updated by refreshCacheSummary with the expected added size and the space left.
	 */
	private TextView cacheSizeText;

	/**
	 * Counts cacheTasks for the badge and sums their sizes. For example, a collection whose
	 * children are 100 MB and 50 MB plus a plain 30 MB task give a count of 2 and a total of 180
	 * MB.
	 */
	private void refreshCacheSummary()
	{
		long cacheTotalSize = 0;
		int cachingcnt = cacheTasks.size();
		for (DownloadTask cacheTaskInfo : cacheTasks)
		{
			// For a collection task the sizes of its children are summed; otherwise the task's own
			// fileSize is used.
			if (cacheTaskInfo.isCollection())
			{
				List<DownloadTask> childList = cacheTaskInfo.childTaskList;
				for (DownloadTask childTask : childList)
				{
					cacheTotalSize = cacheTotalSize + childTask.fileSize;
				}

			}
			else
			{
				cacheTotalSize = cacheTotalSize + cacheTaskInfo.fileSize;
			}
		}

		// The badge is made invisible rather than gone, so it keeps its place in the layout for
		// the overlay end points.
		if (cachingcnt > 0)
		{
			downloadCountText.setVisibility(View.VISIBLE);
			downloadCountText.setText("" + cachingcnt);
		}
		else
		{
			downloadCountText.setVisibility(View.INVISIBLE);
		}

		long residueSizeBefore = 0;
		// A cfg_net_cache value of 2 takes the data residue; any other value takes the cache
		// residue.
		if (configMgr.getInt("cfg_net_cache", 1) == 2)
		{
			residueSizeBefore = appDataMgr.getDataResidue();
		}
		else
		{
			residueSizeBefore = appDataMgr.getCacheResidue();
		}
		long residueSizeAfter = residueSizeBefore - cacheTotalSize;
		// The remainder is floored at 0; for example 150 MB left minus 180 MB shows 0.
		if (residueSizeAfter < 0)
		{
			residueSizeAfter = 0;
		}
		String tipMem = "";

		// With tasks the label shows the total to add and the space left; with none it shows only
		// the space left.
		if (cachingcnt > 0)
		{
			tipMem = "预计添加" + StringUtils.formatFileSize(cacheTotalSize) + "，剩余" + StringUtils.formatFileSize(residueSizeAfter);
		}
		else
		{
			tipMem = "剩余" + StringUtils.formatFileSize(residueSizeAfter);
		}
		cacheSizeText.setText(tipMem);
	}

	// Falls back from the requested definition to 8, 4, 2 and 1 in turn
	private PublishFileDetail findDetailWithFallback(List<PublishFileDetail> list, int definition)
	{
		PublishFileDetail d = findDetailByDefinition(list, definition);
		if ( d == null )
		{
			if ( (d = findDetailByDefinition(list, 8)) == null )
			{
				if ( (d = findDetailByDefinition(list, 4)) == null )
				{
					if ( (d = findDetailByDefinition(list, 2)) == null )
					{
						d = findDetailByDefinition(list, 1);
					}
				}
			}
		}
		return d;
	}
	private PublishFileDetail findDetailByDefinition(List<PublishFileDetail> list,
			int definition)
	{
		if (null == list || list.isEmpty()) {
			return null;
		}

		for (PublishFileDetail detail : list) {
			// The match is a bitwise AND, so a detail of type 12 matches both 8 and 4, and
			// definition 0 never matches.
			if ((detail.resolution_type & definition) != 0) {
				return detail;
			}
		}

		return null;
	}

	/**
	 * Stores the definition, shows the arrow only when two or more definitions are offered, and
	 * sets the label; any value other than 4, 2 or 1 gets the same label as 8.
	 */
	private void applyDefinition(int definition)
	{
		selectedDefinition = definition;
		int cntDefinition = countAvailableDefinitions();
		if ( cntDefinition >= 2 )
		{
			definitionArrow.setVisibility(View.VISIBLE);
		}
		else
		{
			definitionArrow.setVisibility(View.GONE);
		}
		if (selectedDefinition == 8)
		{
			definitionText.setText(getString(R.string.yf_common_definition_fluency));
		}
		else if (selectedDefinition == 4)
		{
			definitionText.setText(getString(R.string.yf_common_definition_standard));
		}
		else if (selectedDefinition == 2)
		{
			definitionText.setText(getString(R.string.yf_common_definition_super));
		}
		else if (selectedDefinition == 1)
		{
			definitionText.setText(getString(R.string.yf_common_definition_blue_light));
		}
		else
		{
			definitionText.setText(getString(R.string.yf_common_definition_fluency));
		}
	}

	// Counts the bits set among the lowest four of the available definition mask
	private int countAvailableDefinitions()
	{
		int cntDefinition = 0;
		for ( int i = 0; i < 4; ++i )
		{
			int bit = availableDefinitions >> i;
			if ( (bit&0x01) == 1 )
			{
				++cntDefinition;
			}
		}
		return cntDefinition;
	}

	/**
	 * Copies the film detail from the reply into the fields through the setters, then draws the
	 * episode grid; a reply with no FilmInfo leaves the view unchanged.
	 */
	private void onFilmInfoLoaded(EventParams eventParams)
	{
		FilmInfo filmInfo = (FilmInfo)eventParams.obj;
		if( filmInfo != null)
		{
			setPublishFiles(filmInfo.publish_files);
			setFilmName(filmInfo.name);
			setThumbUrl(filmInfo.thumb_url_horizontal);
			setTotalEpisodes(filmInfo.episodes);
			showSerialsView();
		}
	}
	/**
	 * Skipped when the id is null, empty or not numeric; otherwise it stores detailBusiId so
	 * events 164 and 165 can be matched to this request.
	 */
	private void requestFilmDetail(String fid)
	{
		if (fid == null || fid.isEmpty() || !StringUtils.isNumeric(fid))
		{
			return;
		}
		try
		{
			detailBusiId = engineMgr.nextBusiId();
			JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(detailBusiId, 72);
			jsonBusi[1].put("film_id", Integer.valueOf(fid).intValue());
			engineMgr.startBusi(jsonBusi[0].toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends action 2 with type 2 for one task by cacheId, or for all tasks when given null; JSON
	 * errors are only printed.
	 */
	private void requestCacheTaskAction(DownloadTask cacheTaskInfo)
	{
		deleteBusiId = engineMgr.nextBusiId();
		try
		{
			JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(deleteBusiId, 0x03C0);
			jsonBusi[1].put("action", 2);
			jsonBusi[1].put("type", 2);
			// A given task is sent by its id, otherwise the action applies to all tasks
			if (null != cacheTaskInfo)
			{
				JSONArray arrCacheId = new JSONArray();
				arrCacheId.put(cacheTaskInfo.cacheId);
				jsonBusi[1].put("cacheidlist", arrCacheId);
			}
			else
			{
				jsonBusi[1].put("optall", 1);
			}

			engineMgr.startBusi(jsonBusi[0].toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shows the prompt only while the stored time is 0 and the cache is not over its limit, then
	 * stores the current time, so it appears at most once; confirming opens system settings
	 * through Router, and any exception is printed.
	 */
	private void showMemoryTipDialog()
	{
		Long setTip = configMgr.getLong("mem_200m_tip_time", 0L);
		Long curTime = TimeUtil.currentTime();
		if (setTip == 0L && ! appDataMgr.isCacheOverLimit())
		{
			PromptDialog promptDialog = new PromptDialog(getContext(), R.layout.yf_dialog_offline_download_200m_tip);
			promptDialog.setCallback(new PromptDialog.Callback2()
			{
				@Override
				public void onConfirm()
				{
					try
					{
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						Router.getInstance().startIntercepted(getContext(), intent);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onCancel()
				{

				}
			});
			promptDialog.show();
			configMgr.putLong("mem_200m_tip_time", curTime);
		}
	}

	/**
	 * Redraws the count and the space left each time the fragment starts, since tasks can change
	 * while it is in the background.
	 */
	@Override
	public void onStart() {
		super.onStart();
		refreshCacheSummary();
	}
}
