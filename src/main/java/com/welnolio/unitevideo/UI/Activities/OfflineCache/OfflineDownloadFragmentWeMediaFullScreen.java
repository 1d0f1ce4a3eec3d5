/*
 * Shows a full-screen picker for caching a film or its episodes offline. It sends the chosen files
 * to the engine as download requests and keeps a running count and size of the tasks in progress.
 * The host fills the film data through the setters before the content view is built, because
 * refreshTasks(true) reads that data to choose between a one-row list for a single film and an
 * episode grid. Each tap changes selectedFiles and then leads through checkNetworkTip to
 * sendStartDownload. Engine replies and task events arrive in EventNotify, which updates
 * downloadTasks and the displayed states. Overlay views added through the activity's WindowManager
 * carry the fly and fade animations toward the download counter.
 */
package com.welnolio.unitevideo.UI.Activities.OfflineCache;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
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

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.NetTask.CacheTaskMgr;
import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.Data.NetTask.TaskManager;
import com.welnolio.unitevideo.Data.Video.PublishFile;
import com.welnolio.unitevideo.Data.Video.PublishFileDetail;
import com.welnolio.unitevideo.Data.appdata.AppDataApi;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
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
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EventListener so that the engine events registered in initData reach EventNotify;
 * releaseData undoes those registrations, so the two lists of ids must stay in step.
 */
public class OfflineDownloadFragmentWeMediaFullScreen extends BaseFragment implements EventListener {

    /**
     * Serves both as the log tag and as the page name returned by getPageName.
     */
    private static final String LOG_TAG = "OfflineWeMedia";

    private View rootView;
    private TextView cacheSizeView;
    private TextView checkAllView;
    private RelativeLayout titleContainer;

    private LoadMoreListView listView;//缓存列表(单个媒体文件)
    private SerialsSelector serialsSelector;//多集视频选择组件(多个媒体文件)
    private OfflineCacheItemAdapter adapter;

    /**
     * Used only to list child tasks when event 1563 prunes downloadTasks; every status query goes
     * through taskManager instead.
     */
    private TaskManager cacheTaskMgr;
    /**
     * Tasks counted in the summary. refreshTasks and 1560 replies fill it, and 1563 events prune
     * it. Duplicates are kept out through contains, so DownloadTask equality decides what counts
     * as the same task.
     */
    List<DownloadTask> downloadTasks = new ArrayList<>();
    /**
     * Holds at most one row in non-episode mode; showSingleItem clears and rebuilds it.
     */
    private List<OfflineCacheItem> singleItems;
    /**
     * Files picked by the user and not yet answered. Every send includes all of them, and a 1560
     * reply that matches listBusiId clears the list.
     */
    private List<PublishFile> selectedFiles;
    /**
     * One entry per publish file, rebuilt by fillSerialsItems and handed to the selector.
     */
    private List<SerialsItem> serialsItems;

    private EngineApi engineApi;
    private TaskManager taskManager;
    private EventApi eventApi;
    private AppDataApi appDataApi;
    private ConfigManager configManager;

    /**
     * May stay null; every use checks it first.
     */
    private FullScreenCallback callback;

    /**
     * 是否剧集
     */
    private boolean isEpisode = false;

    /**
     * Episode index marked as playing in the selector; it starts at the first episode.
     */
    private int playingIdx = 1;
    /**
     * Each id is the value of nextBusiId when its request was sent, and replies are matched
     * against it. The value stays -1 until the first request.
     */
    private int listBusiId = -1;
    private int filmBusiId = -1;
    private int deleteBusiId = -1;

    private String filmName;
    private String filmId;
    private String coverUrl;
    private int totalEpisodes;
    private List<PublishFile> publishFiles;
    private int videoType;
    private int category;

    /**
     * 当前使用的清晰度
     */
    private int definition = 8;

    /**
     * 支持的清晰度，二进制位标记
     */
    private int allDefinitions = 0;

    private LinearLayout definitionArea;
    private ImageView definitionArrow;
    private TextView definitionText;
    private FullScreenDefinitionPopupWindow definitionPopup;
    private View startDownloadArea;
    private TextView startDownloadCountView;
    private ImageView downloadCountIcon;

    /**
     * Shared scratch array for getLocationInWindow. Each add method overwrites it with the
     * counter's position, and playFlyAnimation later reads its second entry to cap the overshoot,
     * so it must hold the value written by addAnimTextView when the flight starts.
     */
    private int[] location = new int[2];

    public void setCategory(int category) {
        this.category = category;
    }

    public void setPlayingIdx(int idx) {
        playingIdx = idx;
    }

    public void setSeriesMode(boolean isEpisode) {
        this.isEpisode = isEpisode;
    }

    /**
     * Keeps the list as given; refreshTasks, findPublishFile, fillSerialsItems and
     * sendStartDownload read it later, so it should be set before the view is built.
     */
    public void setPublishFiles(List<PublishFile> listPublis) {
        publishFiles = listPublis;
    }

    public void setFilmName(String name) {
        this.filmName = name;
    }

    public void setFilmId(String videoId) {
        this.filmId = videoId;
    }

    public void setThumbUrl(String cover) {
        coverUrl = cover;
    }

    public void setTotalEpisodes(int episodes) {
        totalEpisodes = episodes;
    }

    public void setVideoType(int type) {
        videoType = type;
    }

    /**
     * Only stores the value; the label and the arrow change through updateDefinition, which
     * createContentView calls with this field.
     */
    public void setDefinition(int definition) {
        this.definition = definition;
    }

    /**
     * Bit mask over the values 8, 4, 2 and 1; countDefinitions reads only its low four bits.
     */
    public void setAvailableDefinitions(int allDefinition) {
        this.allDefinitions = allDefinition;
    }

    @Override
    protected String getPageName() {
        return LOG_TAG;
    }

    /**
     * The plugin lookups must have run before createContentView, since refreshTasks reads
     * taskManager, configManager and appDataApi on its first pass.
     */
    @Override
    protected void initData() {
        singleItems = new ArrayList<>();
        selectedFiles = new ArrayList<>();
        serialsItems = new ArrayList<>();
        cacheTaskMgr = CacheTaskMgr.getObj();
        engineApi = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        taskManager = (TaskManager) FilmtalentApplication.queryPlugin("CACHETASKMGR");
        eventApi = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        appDataApi = (AppDataApi) FilmtalentApplication.queryPlugin("APP_DATA_MGR");
        configManager = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");

        // Listens for 1560 start-download replies, for 1562 and 1563 (each of which triggers a
        // refresh), and for 164 and 165, the film-info result and error; releaseData unregisters
        // the same five ids.
        eventApi.registerEvent(1560, this);
        eventApi.registerEvent(1562, this);
        eventApi.registerEvent(1563, this);
        eventApi.registerEvent(164, this);
        eventApi.registerEvent(165, this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.view_download, null);

        titleContainer = (RelativeLayout) rootView.findViewById(R.id.rl_title_container);

        cacheSizeView = (TextView) rootView.findViewById(R.id.tv_cache_size);
        checkAllView = (TextView) rootView.findViewById(R.id.tv_check_all);

        startDownloadArea = rootView.findViewById(R.id.rl_area_start_download);
        downloadCountIcon = (ImageView) rootView.findViewById(R.id.tv_download_count);
        startDownloadCountView = (TextView) rootView.findViewById(R.id.tv_start_download_count);

        serialsSelector = (SerialsSelector) rootView.findViewById(R.id.ss_mult_select);
        serialsSelector.setmIsFullScreenMode(true);
        listView = (LoadMoreListView) rootView.findViewById(R.id.lv_single_select);

        definitionArea = (LinearLayout) rootView.findViewById(R.id.tv_select_definition_area);
        definitionArrow = (ImageView) rootView.findViewById(R.id.iv_menu_arrow);
        definitionText = (TextView) rootView.findViewById(R.id.tv_definition);

        adapter = new OfflineCacheItemAdapter(getContext());
        adapter.setFullScreen(true);
        listView.setAdapter(adapter);

        // Runs after the definition views are looked up, because it writes the label and the arrow
        // visibility.
        updateDefinition(definition);
        definitionPopup = new FullScreenDefinitionPopupWindow(getContext(), R.layout.yf_popup_window_select_definition_full_screen);

        // Reads isEpisode, publishFiles, filmId and definition, so the host's setters have to be
        // called before the content view is created.
        refreshTasks(true);

        return rootView;
    }

    /**
     * 调整全屏界面标题的上边距
     */
    public void adjustTopMargin() {
        // Pushes the title below the status bar. The cast holds only while the title container
        // sits in a LinearLayout, and createContentView must already have run.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleContainer.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusBarHeight(getContext());
        titleContainer.setLayoutParams(params);
    }

    @Override
    protected void initViews() {
        // Every one of these clicks goes through clickListener, which drops clicks while the
        // start-button sequence is animating.
        checkAllView.setOnClickListener(clickListener);
        startDownloadArea.setOnClickListener(clickListener);
        definitionArea.setOnClickListener(clickListener);
        rootView.findViewById(R.id.img_close).setOnClickListener(clickListener);

        adapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<OfflineCacheItem>() {
            @Override
            public void onItemClick(View view, OfflineCacheItem data, BaseListViewAdapter.ListViewHolder viewHolder) {
                switch (view.getId()) {
                    case R.id.ll_area_item:
                        // The single row always carries taskId 1, so it resolves to the publish
                        // file whose idx is 1; with no such file the row cannot be downloaded.
                        final PublishFile publishFile = findPublishFile(data.taskId, publishFiles);
                        if (publishFile == null) {
                            UiHelper.showToast(getContext(), "该数据源无法下载！");
                            return;
                        }
                        // A full device takes no new download: the user is told instead.
                        if (data.state == OfflineCacheItem.STATE_DONE && !data.highlighted && !appDataApi.isSpaceEnough()) {
                            UiHelper.showToastRes(getContext(), R.string.yf_common_err_nospace);
                            return;
                        }
                        // STATE_DONE marks a row with no task yet, so only those rows toggle; the
                        // other two states only show a toast.
                        if (data.state == OfflineCacheItem.STATE_DONE) {
                            if (data.highlighted) {
                                data.highlighted = data.highlighted ? false : true;    //取反
                                selectedFiles.remove(publishFile);
                            } else {
                                data.highlighted = data.highlighted ? false : true;    //取反
                                selectedFiles.add(publishFile);
                                checkMemoryTip();
                            }
                            // Whether a file was added or removed, checkNetworkTip ends by sending
                            // a start request for everything still left in selectedFiles.
                            adapter.notifyDataSetChanged();
                            checkNetworkTip();    //校验网络状态
                        } else if (data.state == OfflineCacheItem.STATE_PAUSED) {
                            UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_video_has_download_finish);
                        } else if (data.state == OfflineCacheItem.STATE_DOWNLOADING) {
                            UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_video_has_download);
                        }
                        break;
                }
            }
        });

        serialsSelector.setMultiItemClickCallBack(new SerialsSelector.MultiItemClickListener() {
            @Override
            public void onItemClick(View view, SerialsItem item) {
                // -1 means no task at the current definition, 17 a finished task and 16 one in
                // progress, as set by fillSerialsItems and updateSerialStates. The item's
                // isSelected value decides whether its file is added or removed.
                if (item.getCacheStatus() == -1) {
                    // Episode numbers come from each file's idx, so the lookup matches on the same
                    // value.
                    PublishFile publishFile = findPublishFile(item.getEpisodeNumber(), publishFiles);
                    if (item.isSelected()) {
                        selectedFiles.add(publishFile);
                        checkMemoryTip();
                    } else {
                        selectedFiles.remove(publishFile);
                    }
                    checkNetworkTip();
                } else if (item.getCacheStatus() == 17) {
                    UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_video_has_download_finish);
                } else if (item.getCacheStatus() == 16) {
                    UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_video_has_download);
                }
            }
        });

        // A new definition changes the label and the value used by later findBestDetail and
        // isFilmDownloading calls; the shown states wait for the next refresh.
        definitionPopup.setOnSelectListener(new FullScreenDefinitionPopupWindow.FullScreenDefinitionSelectListener() {
            @Override
            public void onDefinitionSelected(int definition) {
                updateDefinition(definition);
            }
        });

        // Shared by the button shrink and the fade-out; it is null until initViews runs.
        interpolator = new AccelerateDecelerateInterpolator();

    }

    /**
     * Moves animView's overlay from (animStartX, animStartY) to (animEndX, animEndY) over 1000 ms
     * while scaling it from 1 to scaleX and scaleY. X runs linearly while Y accelerates, so the
     * path bends instead of running straight. addFilmAnimView or addSerialAnimView must already
     * have added the overlay and set the four coordinates.
     */
    private void playEnterAnimation(float scaleX, float scaleY, boolean viewTypeIsFilm) {
        ValueAnimator animX = ValueAnimator.ofInt(animStartX, animEndX);
        animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                Log.d(LOG_TAG, "anim  x " + value);
                // The x and y animators edit the same params object, each changing one coordinate
                // per frame before pushing it through updateAnimView.
                WindowManager.LayoutParams parms = (WindowManager.LayoutParams) animView.getLayoutParams();
                parms.x = value;
                updateAnimView(parms);
            }
        });

        ValueAnimator animY = ValueAnimator.ofInt(animStartY, animEndY);
        animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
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

        // For a film row the horizontal pivot sits at 42% of the screen width less 32 dp; on a
        // 1080 px screen at 3 px per dp that is (1080 - 96) * 0.42 = 413.28 px.
        if (viewTypeIsFilm) {
            animView.setPivotX((DensityUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 32)) * 0.42f);
        }

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(animView, "scaleY", 1.0f, scaleY);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(animView, "scaleX", 1.0f, scaleX);

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        // The move and both scales run together over the one-second duration set on the set.
        animatorSet.play(animX).with(animY).with(scaleXAnimator).with(scaleYAnimator);

        animatorSet.addListener(new AnimatorListenerAdapter() {

            // When the flight lands, the summary is redrawn, then the overlay is hidden, removed
            // if still attached and dropped. getActivity() is checked because the fragment can be
            // detached while the animation runs.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                updateCacheSummary();
                animView.setVisibility(View.GONE);
                if (getActivity() != null) {
                    if (animView != null && animView.isAttachedToWindow()) {
                        getActivity().getWindowManager().removeView(animView);
                    }
                }

                animView = null;
                isAnimRunning = false;
            }

        });

        isAnimRunning = true;

        animatorSet.start();
    }

    /**
     * Overlay start and end offsets in pixels, measured from the screen centre the way the add
     * methods compute them. The enter animation and the fly animation share them, and each add
     * method overwrites them.
     */
    private int animStartX, animStartY, animEndX, animEndY;
    private View animView;
    private AnimatorSet animatorSet;

    /**
     * @param originView 电影点击的那个item
     */
    private void addFilmAnimView(View originView) {
        int[] loc = new int[2];
        originView.getLocationInWindow(loc);
        int x = loc[0];
        int y = loc[1];

        WindowManager windowManager = getActivity().getWindowManager();
        WindowManager.LayoutParams parms = new WindowManager.LayoutParams();
        // The overlay is 88 dp tall and as wide as the screen, so the copied film row spans the
        // display as the list row does.
        parms.height = DensityUtils.dpToPx(getContext(), 88);
        parms.width = DensityUtils.getScreenWidth(getContext());
        // Not focusable and not touchable, so the overlay never takes input from the screen
        // beneath it; it also keeps the screen on while it is attached.
        parms.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        parms.format = PixelFormat.TRANSLUCENT;
        parms.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        // Start offset is the item's centre minus the screen centre horizontally, and its top plus
        // 26% of its height minus the screen centre vertically. Example: an item at x 40, width
        // 1000 on a 1080 px screen gives 40 - 540 + 500 = 0; at y 900, height 264 on a 1920 px
        // screen it gives (int)(900 - 960 + 68.64) = 8.
        animStartX = parms.x = x - DensityUtils.getScreenWidth(getActivity()) / 2 + originView.getWidth() / 2;
        animStartY = parms.y = (int) (y - DensityUtils.getScreenHeight(getActivity()) / 2 + originView.getHeight() * 0.26);
        Log.i(LOG_TAG, "animStartX = " + animStartX + " ,animStartY = " + animStartY);

        startDownloadCountView.getLocationInWindow(location);
        // Ends at the counter's left edge relative to the screen centre, without adding half its
        // width, and 18% down its height.
        animEndX = location[0] - DensityUtils.getScreenWidth(getActivity()) / 2;
        animEndY = (int) (location[1] - DensityUtils.getScreenHeight(getActivity()) / 2 + startDownloadCountView.getHeight() * 0.18);

        // animView must already hold the copy built by createSingleItemView when this adds it to
        // the activity window.
        windowManager.addView(animView, parms);
    }

    /**
     * @param originView 电视剧所有选项中的其中一集
     */
    private void addSerialAnimView(View originView) {
        int[] loc = new int[2];
        originView.getLocationInWindow(loc);

        int x = loc[0];
        int y = loc[1];


        WindowManager windowManager = getActivity().getWindowManager();
        WindowManager.LayoutParams parms = new WindowManager.LayoutParams();
        // Same size as the tapped cell, unlike the film overlay's fixed 88 dp by full screen
        // width.
        parms.height = originView.getHeight();
        parms.width = originView.getWidth();
        parms.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        parms.format = PixelFormat.TRANSLUCENT;
        parms.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        animStartX = parms.x = x - DensityUtils.getScreenWidth(getActivity()) / 2 + originView.getWidth() / 2;
        animStartY = parms.y = (int) (y - DensityUtils.getScreenHeight(getActivity()) / 2 + originView.getHeight() * 0.26);

        Log.i(LOG_TAG, "animStartX = " + animStartX + " ,animStartY = " + animStartY);

        startDownloadCountView.getLocationInWindow(location);
        // The horizontal end subtracts 47% of the screen width instead of half, putting the end 3%
        // of the width further right than the film path; on a 1080 px screen that is about 32 px.
        animEndX = (int) (location[0] - DensityUtils.getScreenWidth(getActivity()) * 0.47);
        animEndY = (int) (location[1] - DensityUtils.getScreenHeight(getActivity()) / 2 + startDownloadCountView.getHeight() * 0.18);

        windowManager.addView(animView, parms);

    }

    /**
     * Overlay copy of the counter used by the fly and fade animations. It is created in
     * addAnimTextView and removed when the fade ends, on close and in onDestroyView.
     */
    private TextView animTextView;

    /**
     * 初始化要添加到顶层的view
     *
     * @param data
     */
    private void createSingleItemView(OfflineCacheItem data) {
        // With no adapter or no data it returns without touching animView, which keeps whatever
        // view it held before.
        if (adapter == null || data == null) {
            return;
        }
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.yf_list_item_film_details_download_single, null);
        TextView mCacheName = (TextView) linearLayout.findViewById(R.id.tv_cache_name);
        TextView mCacheDuration = (TextView) linearLayout.findViewById(R.id.tv_cache_duration);
        LinearLayout mLLAreaItem = (LinearLayout) linearLayout.findViewById(R.id.ll_area_item);
        ImageView mCacheState = (ImageView) linearLayout.findViewById(R.id.img_download_state);

        mCacheName.setText(data.title);
        // Durations of an hour or more use the hour format: 5400 s becomes 5,400,000 ms for
        // formatHourDuration, while 1800 s goes to formatMinuteDuration.
        if (data.durationSeconds >= 3600) {
            mCacheDuration.setText(StringUtils.formatHourDuration((long) (data.durationSeconds * 1000)));
        } else {
            mCacheDuration.setText(StringUtils.formatMinuteDuration((long) (data.durationSeconds * 1000)));
        }

        if (data.state == OfflineCacheItem.STATE_DONE) {        // 未下载的
            // 根据选中状态切换背景颜色
            if (data.highlighted) {
                mLLAreaItem.setBackgroundResource(R.drawable.border_corners_one_px_color_red_t20);
            } else {
                mLLAreaItem.setBackgroundResource(R.drawable.border_corners_one_px_color_fs);
            }
            // 不显示下载状态图标
            mCacheState.setVisibility(View.INVISIBLE);
        } else if (data.state == OfflineCacheItem.STATE_PAUSED) {// 已下载完成的
            mLLAreaItem.setBackgroundResource(R.drawable.border_corners_one_px_color_fs);
            mCacheState.setVisibility(View.VISIBLE);
            mCacheState.setImageResource(R.drawable.by_e);
        } else if (data.state == OfflineCacheItem.STATE_DOWNLOADING) {// 正在下载的
            mLLAreaItem.setBackgroundResource(R.drawable.border_corners_one_px_color_fs);
            mCacheState.setVisibility(View.VISIBLE);
            mCacheState.setImageResource(R.drawable.bz_e);
        }
        // The copy is only stored here; an add method puts it on screen.
        animView = linearLayout;
    }

    private void cloneSerialView(View originView, SerialsItem item) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.yf_item_serials_table, null);
        TextView num = (TextView) view.findViewById(R.id.item);
        ImageView ivPlay = (ImageView) view.findViewById(R.id.iv_play);
        RelativeLayout rlContaner = (RelativeLayout) view.findViewById(R.id.rl_contaner);
        ImageView ivCacheStatus = (ImageView) view.findViewById(R.id.iv_cache_status);

        TextView originNum = (TextView) originView.findViewById(R.id.item);
        ImageView originIvPlay = (ImageView) originView.findViewById(R.id.iv_play);
        RelativeLayout originRlContainer = (RelativeLayout) originView.findViewById(R.id.rl_contaner);
        ImageView originIvCacheStatus = (ImageView) originView.findViewById(R.id.iv_cache_status);

        num.setText(String.valueOf(item.getEpisodeNumber()));

        // Visibility, background and text size are copied from the tapped cell so that the copy
        // matches it when the flight starts.
        ivPlay.setVisibility(originIvPlay.getVisibility());
        num.setVisibility(originNum.getVisibility());
        rlContaner.setBackground(originRlContainer.getBackground());

        // getTextSize returns pixels, so passing COMPLEX_UNIT_PX keeps the size unchanged instead
        // of scaling it a second time.
        num.setTextSize(TypedValue.COMPLEX_UNIT_PX, originNum.getTextSize());

        // The status picks the icon. In both cached cases the second setTextColor overrides the
        // copied colours, so colorTextApp1 is what shows.
        switch (item.getCacheStatus()) {
            case 16:   //下载中
                ivCacheStatus.setVisibility(View.VISIBLE);
                ivCacheStatus.setImageResource(R.drawable.by_e);
                num.setTextColor(originNum.getTextColors());
                num.setTextColor(getContext().getResources().getColor(R.color.colorTextApp1));
                break;
            case 17:  //已下载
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

        // This runs after the switch, so a selected cell ends with the red border and
        // colorTextApp4 whatever its status.
        if (item.isSelected()) {
            rlContaner.setBackgroundResource(R.drawable.border_corners_one_px_color_red_t20);
            num.setTextColor(getContext().getResources().getColor(R.color.colorTextApp4));
        }

        animView = view;
    }

    @Override
    protected void releaseData() {
        // Mirrors the five registrations in initData; after this, events no longer reach
        // EventNotify.
        eventApi.unregisterEvent(1560, this);
        eventApi.unregisterEvent(1562, this);
        eventApi.unregisterEvent(1563, this);
        eventApi.unregisterEvent(164, this);
        eventApi.unregisterEvent(165, this);
    }

    /**
     * On the first pass for an episode film it either requests film info, when no file list was
     * given, or builds the grid; later passes only update statuses. A single film gets its row
     * rebuilt on every pass. Then each publish file whose status is 1 at the current definition is
     * marked 16 and its task is collected, before the summary is redrawn.
     */
    private void refreshTasks(boolean isInit) {
        if (isEpisode) {
            if (isInit) {
                if (publishFiles == null) {
                    requestFilmInfo(filmId);
                } else {
                    showSerialsSelector();
                }
            } else {
                updateSerialStates(publishFiles);
            }
        } else {
            showSingleItem();
        }

        if (publishFiles != null) {
            for (PublishFile file : publishFiles) {
                if (taskManager.isFilmDownloading(file.vid, definition) == 1) {//正在下载
                    serialsSelector.updateItemStatus(16, file.idx);
                    DownloadTask info = taskManager.getCacheInfo(file.vid, definition);
                    // getCacheInfo's result is added only when it is not already present by
                    // equals, so repeated refreshes do not double the count.
                    if (!downloadTasks.contains(info)) {
                        downloadTasks.add(info);
                    }
                }
            }
        }

        updateCacheSummary();
    }

    public void setCallback(FullScreenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroyView() {
        // The overlays live in the activity's window, not under rootView, so they are removed here
        // to keep them from outliving the fragment's view; an open popup is dismissed before the
        // view goes.
        if (animTextView != null && animTextView.isAttachedToWindow()) {
            getActivity().getWindowManager().removeView(animTextView);
        }
        if (animView != null && animView.isAttachedToWindow()) {
            getActivity().getWindowManager().removeView(animView);
        }
        if (definitionPopup.isShowing()) {
            definitionPopup.dismiss();
        }
        super.onDestroyView();
    }

    private AccelerateDecelerateInterpolator interpolator;
    /**
     * Set from the start of the button shrink until the fade-out ends.
     */
    private boolean isAnimating = false;

    /**
     * Shrinks the start-download area toward the counter's centre, to 2.5% of its width and 20% of
     * its height in 300 ms. It then hides the area, restores the rectangular background and starts
     * the flight. animTextView, its coordinates and location must already be set by
     * addAnimTextView.
     */
    private void playStartButtonAnimation() {
        isAnimating = true;
        startDownloadArea.setPivotX(startDownloadCountView.getLeft() + startDownloadCountView.getWidth() / 2);
        startDownloadArea.setPivotY(startDownloadCountView.getTop() + startDownloadCountView.getHeight() / 2);

        float pivoX = startDownloadCountView.getLeft() + startDownloadCountView.getWidth() / 2;
        float pivoY = startDownloadCountView.getTop() + startDownloadCountView.getHeight() / 2;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.025f, 1, 0.2f, pivoX, pivoY);
        scaleAnimation.setInterpolator(interpolator);
        scaleAnimation.setDuration(300);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The half-circle background shows only while shrinking; the end callback puts the
                // rectangle back so the area looks as before when shown again.
                startDownloadArea.setBackgroundResource(R.drawable.shape_harf_circle_green);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startDownloadArea.setVisibility(View.INVISIBLE);
                startDownloadArea.setBackgroundResource(R.drawable.shape_rect_green);
                playFlyAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startDownloadArea.startAnimation(scaleAnimation);

    }

    private boolean isAnimRunning = false;

    /**
     * Puts a copy of the counter in its own overlay window, with the same size and text, centred
     * on the counter horizontally and a quarter of its height above. The end point lies 92% of its
     * width to the right of its left edge and 18% down, relative to the screen centre. location is
     * refreshed here for playFlyAnimation.
     */
    private void addAnimTextView() {

        int[] loc = new int[2];
        startDownloadCountView.getLocationInWindow(loc);
        int x = loc[0];
        int y = loc[1];

        Log.d(LOG_TAG, "addAnimTextView  x = " + x + ", y = " + y);

        animTextView = new TextView(getActivity());
        animTextView.setTextColor(Color.WHITE);
        animTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_circle_color_green));
        animTextView.setText(startDownloadCountView.getText());
        animTextView.setGravity(Gravity.CENTER);

        WindowManager windowManager = getActivity().getWindowManager();
        WindowManager.LayoutParams parms = new WindowManager.LayoutParams();
        parms.height = startDownloadCountView.getHeight();
        parms.width = startDownloadCountView.getWidth();
        parms.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        parms.format = PixelFormat.TRANSLUCENT;
        parms.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        // Example: a counter at x 960, width 60 on a 1080 px screen starts at 960 - 540 + 30 = 450
        // and ends at (int)(960 - 540 + 55.2) = 475.
        animStartX = parms.x = x - DensityUtils.getScreenWidth(getActivity()) / 2 + startDownloadCountView.getWidth() / 2;
        animStartY = parms.y = (int) (y - DensityUtils.getScreenHeight(getActivity()) / 2 - startDownloadCountView.getHeight() * 0.25);

        Log.i(LOG_TAG, "animStartX = " + animStartX + " ,animStartY = " + animStartY);

        windowManager.addView(animTextView, parms);

        startDownloadCountView.getLocationInWindow(location);

        animEndX = (int) (location[0] - DensityUtils.getScreenWidth(getActivity()) / 2 + startDownloadCountView.getWidth() * 0.92);
        animEndY = (int) (location[1] - DensityUtils.getScreenHeight(getActivity()) / 2 + startDownloadCountView.getHeight() * 0.18);

        Log.i(LOG_TAG, "animEndX = " + animEndX + " ,animEndY = " + animEndY);
    }

    /**
     * Flies animTextView in two timed legs. The first covers 80% of the horizontal distance and
     * rises past the end height while decelerating. The second covers the rest and drops onto the
     * end point while accelerating.
     */
    private void playFlyAnimation() {
        float ratioX = 0.2f, ratioY = 0.15f;
        // The rise overshoots the end by 15% of the vertical travel, capped at the room above the
        // counter. Example: start y 300 and end y -600 give 900 * 0.15 = 135; with the counter at
        // 100 and a 72 px status bar the room is 28, so the overshoot becomes 28.
        int overTopYDistance = (int) ((animStartY - animEndY) * ratioY);
        int residualHeight = location[1] - ScreenUtil.getStatusBarHeight(getContext());

        if (overTopYDistance >= residualHeight) {
            overTopYDistance = residualHeight;
        }

        // The first leg stops one fifth of the way back from the end: start 450 and end 475 give
        // 475 + (-25) * 0.2 = 470.
        final ValueAnimator animX1 = ValueAnimator.ofInt(animStartX, (int) (animEndX + (animStartX - animEndX) * ratioX));
        animX1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                Log.d(LOG_TAG, "anim  x " + value);
                WindowManager.LayoutParams parms = (WindowManager.LayoutParams) animTextView.getLayoutParams();
                parms.x = value;
                updateAnimTextView(parms);
            }
        });

        final ValueAnimator animY1 = ValueAnimator.ofInt(animStartY, animEndY - overTopYDistance);

        animY1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                Log.d(LOG_TAG, "anim  y " + value);

                WindowManager.LayoutParams parms = (WindowManager.LayoutParams) animTextView.getLayoutParams();
                parms.y = value;
                updateAnimTextView(parms);
            }
        });

        final ValueAnimator animX2 = ValueAnimator.ofInt((int) (animEndX + (animStartX - animEndX) * ratioX), animEndX);
        animX2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                Log.d(LOG_TAG, "anim  x " + value);
                WindowManager.LayoutParams parms = (WindowManager.LayoutParams) animTextView.getLayoutParams();
                parms.x = value;
                updateAnimTextView(parms);
            }
        });

        final ValueAnimator animY2 = ValueAnimator.ofInt(animEndY - overTopYDistance, animEndY);
        animY2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                Log.d(LOG_TAG, "anim  y " + value);

                WindowManager.LayoutParams parms = (WindowManager.LayoutParams) animTextView.getLayoutParams();
                parms.y = value;
                updateAnimTextView(parms);
            }
        });

        animX1.setInterpolator(new LinearInterpolator());
        animX2.setInterpolator(new LinearInterpolator());
        animY1.setInterpolator(new DecelerateInterpolator());
        animY2.setInterpolator(new AccelerateInterpolator());

        final AnimatorSet animatorSet1 = new AnimatorSet();
        Log.i(LOG_TAG, "overTopYDistance = " + overTopYDistance + " , residualHeight = " + residualHeight);

        // After the cap the overshoot equals residualHeight, so the slower 650 and 250 ms pair is
        // used only when the cap applied or the two values were already equal; otherwise the legs
        // take 500 and 200 ms.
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

        // The legs are chained: the second set starts when the first ends, and the fade starts
        // when the second ends, so only the fade removes the overlay and clears isAnimating.
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animatorSet2.start();
            }
        });

        animatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playFadeOutAnimation();
            }
        });

        animatorSet1.start();

    }

    /**
     * Every frame of the flight and the fade comes through here. The checks stop layout updates
     * once the fragment has left its activity or the overlay was removed, for example by the close
     * button during the flight; whichever check fails, the last branch logs the same message.
     */
    private void updateAnimTextView(WindowManager.LayoutParams parms) {
        if (parms == null) {
            Log.e(LOG_TAG, "updateAnimIv ，parms == null");
        } else if (getActivity() != null && animTextView != null && animTextView.isAttachedToWindow()) {
            getActivity().getWindowManager().updateViewLayout(animTextView, parms);
        } else {
            Log.e(LOG_TAG, "updateAnimIv ， getActivity() == null");
        }
    }

    /**
     * Same guard for the enter animation's overlay, so frames after its removal or after
     * detachment only log.
     */
    private void updateAnimView(WindowManager.LayoutParams parms) {
        if (parms == null) {
            Log.e(LOG_TAG, "updateAnimIv ，parms == null");
        } else if (getActivity() != null && animView != null && animView.isAttachedToWindow()) {
            getActivity().getWindowManager().updateViewLayout(animView, parms);
        } else {
            Log.e(LOG_TAG, "updateAnimIv ， getActivity() == null");
        }
    }

    /**
     * Fades the counter copy from alpha 1 to 0 over 500 ms through its window params, then removes
     * it if still attached and clears isAnimating, which lets clicks through again.
     */
    private void playFadeOutAnimation() {
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(1.0f, 2.5f);
        final ValueAnimator fadeOutAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(interpolator);
        animatorSet.setDuration(500);
        animatorSet.play(scaleAnim).with(fadeOutAnim);
        animatorSet.start();
        fadeOutAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                WindowManager.LayoutParams parms = (WindowManager.LayoutParams) animTextView.getLayoutParams();
                parms.alpha = value;
                updateAnimTextView(parms);
            }
        });

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (getActivity() != null) {
                    if (animTextView != null && animTextView.isAttachedToWindow()) {
                        getActivity().getWindowManager().removeView(animTextView);
                    }
                }
                isAnimating = false;
            }
        });
    }

    private void checkNetworkTip() {
        NetworkType networkType = appDataApi.getNetworkType();
        // The tips apply only on 2G, 3G or 4G; every other network type goes straight to
        // sendStartDownload.
        if (networkType == NetworkType.NETWORK_2G || networkType == NetworkType.NETWORK_3G || networkType == NetworkType.NETWORK_4G) {
            boolean isAutoDownLoad = configManager.getBoolean("cfg_offline_auto_download", false);
            if (!isAutoDownLoad) { //非wifi下不自动下载
                Long setTip = configManager.getLong("set_4g_tip_time", 0L);
                Long curTime = TimeUtil.getCurrentTime();
                // A stored time of 0 means the dialog was never shown; storing the current time
                // sends later calls to the toast branch.
                if (setTip == 0) {                                               //仅提示一次
                    PromptDialog promptDialog = new PromptDialog(getContext(), R.layout.yf_dialog_offline_setting_down_tip);
                    promptDialog.setCallback(new PromptDialog.Callback2() {
                        @Override
                        public void onConfirm() {
                            // Confirming opens the settings screen through the router.
                            Router.getInstance().startIntercepted(getContext(),
                                    new Intent("com.welnolio.unitevideo.ui.activities.main.my.settingactivity"));
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    promptDialog.show();
                    configManager.putLong("set_4g_tip_time", curTime);
                } else {
                    UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_has_set_no_wifi_no_downlaod);
                }
            } else {
                // With auto download on, only the first call on a mobile network shows a tip,
                // whose cancel sends a delete for all tasks; later calls show nothing.
                Long upTip = configManager.getLong("4g_tip_time", 0L);
                Long curTime = TimeUtil.getCurrentTime();
                if (upTip == 0) {
                    PromptDialog promptDialog = new PromptDialog(getContext(), R.layout.yf_dialog_offline_download_tip);
                    promptDialog.setCallback(new PromptDialog.Callback2() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {
                            sendDeleteTask(null);
                        }
                    });
                    promptDialog.show();
                    configManager.putLong("4g_tip_time", curTime);
                }
            }
        }
        // Sent within this same call, not from a dialog callback, so the request goes out while
        // any dialog is still on screen.
        sendStartDownload();
    }

    /**
     * 显示多集模式选择
     */
    private void showSerialsSelector() {
        // With no files both views stay as they were.
        if (publishFiles == null || publishFiles.size() == 0) {
            return;
        }
        fillSerialsItems(publishFiles);
        listView.setVisibility(View.GONE);
        serialsSelector.setVisibility(View.VISIBLE);
        serialsSelector.setData(serialsItems);
        // Marks playingIdx after the data is set, so the selector already holds the items it
        // refers to.
        serialsSelector.setPlayingItemByIdx(playingIdx);
    }

    private void showSingleItem() {
        listView.setVisibility(View.VISIBLE);
        serialsSelector.setVisibility(View.GONE);

        // 单电影文件,创建一个列表
        final OfflineCacheItem downloadSingleUIData = new OfflineCacheItem();
        // 填充下载项信息
        downloadSingleUIData.state = OfflineCacheItem.STATE_DONE;
        downloadSingleUIData.highlighted = false;
        downloadSingleUIData.selected = true;
        downloadSingleUIData.title = filmName;
        downloadSingleUIData.taskId = 1;

        if (publishFiles != null && publishFiles.size() != 0) {
            // coverUrl carries the first file's vid, not an image address; the 1560 handler
            // matches task vids against it.
            downloadSingleUIData.coverUrl = publishFiles.get(0).vid;
            downloadSingleUIData.durationSeconds = publishFiles.get(0).duration;
        }

        // Status is asked at definition 0, not at the current definition; 4 maps to STATE_PAUSED,
        // -1 to STATE_DONE and any other value to STATE_DOWNLOADING.
        int state = taskManager.isFilmDownloading(downloadSingleUIData.coverUrl, 0);
        if (state == 4) {      //已下载
            downloadSingleUIData.state = OfflineCacheItem.STATE_PAUSED;
        } else if (state == -1) { //无任务
            downloadSingleUIData.state = OfflineCacheItem.STATE_DONE;
        } else {  //下载中
            downloadSingleUIData.state = OfflineCacheItem.STATE_DOWNLOADING;
        }

        singleItems.clear();
        singleItems.add(downloadSingleUIData);
        adapter.setData(singleItems);
        adapter.notifyDataSetChanged();
    }

    private void sendStartDownload() {
        try {
            // Each call takes a fresh listBusiId, so only the reply to the latest request clears
            // selectedFiles and adds tasks. Fields are written into jsonBusi[1], while jsonBusi[0]
            // is what gets serialised and started.
            listBusiId = engineApi.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(listBusiId, 958);
            // For a single film only one file is sent: a file without a usable detail leaves its
            // descriptive keys, which the next file overwrites, and the loop stops at the first
            // file that has one.
            if (!isEpisode) {
                for (PublishFile item : selectedFiles) {
                    jsonBusi[1].put("fid", filmId);
                    jsonBusi[1].put("name", filmName);
                    jsonBusi[1].put("thumb_url_horizontal", coverUrl);
                    jsonBusi[1].put("total_number", totalEpisodes);
                    jsonBusi[1].put("idx", item.idx);
                    jsonBusi[1].put("duration", item.duration);

                    PublishFileDetail publishFileDetail = findBestDetail(item.publish_file_details, definition);
                    if (publishFileDetail == null) {
                        continue;
                    }
                    jsonBusi[1].put("resolution", publishFileDetail.resolution_type);
                    jsonBusi[1].put("url", publishFileDetail.url);
                    jsonBusi[1].put("film_size", publishFileDetail.filesize);
                    jsonBusi[1].put("vid", item.vid);
                    jsonBusi[1].put("vtype", videoType);
                    jsonBusi[1].put("category", category);
                    jsonBusi[1].put("fileid", publishFileDetail.fileid);
                    break;
                }
            } else {
                // Episode mode sends one childlist entry per selected file that has a detail, with
                // the film-level fields beside the list; an empty selection still sends a packet
                // carrying an empty childlist.
                JSONArray arrChild = new JSONArray();

                for (PublishFile item : selectedFiles) {
                    JSONObject object = new JSONObject();
                    object.put("fid", filmId);
                    object.put("name", filmName);
                    object.put("thumb_url_horizontal", coverUrl);
                    object.put("total_number", totalEpisodes);
                    object.put("idx", item.idx);
                    object.put("duration", item.duration);

                    PublishFileDetail publishFileDetail = findBestDetail(item.publish_file_details, definition);
                    if (publishFileDetail == null) {
                        continue;
                    }

                    object.put("resolution", publishFileDetail.resolution_type);
                    object.put("url", publishFileDetail.url);
                    object.put("film_size", publishFileDetail.filesize);
                    object.put("vid", item.vid);
                    object.put("vtype", videoType);
                    object.put("category", category);
                    object.put("fileid", publishFileDetail.fileid);

                    arrChild.put(object);
                }

                jsonBusi[1].put("fid", filmId); //影片ID
                jsonBusi[1].put("name", filmName);
                jsonBusi[1].put("thumb_url_horizontal", coverUrl);
                jsonBusi[1].put("total_number", totalEpisodes);
                jsonBusi[1].put("childlist", arrChild);
                jsonBusi[1].put("vtype", videoType);
                jsonBusi[1].put("category", category);
            }

            engineApi.startBusi(jsonBusi[0].toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充多集缓存界面数据
     *
     * @param publishFiles
     */
    public void fillSerialsItems(List<PublishFile> publishFiles) {
        serialsItems.clear();
        for (PublishFile file : publishFiles) {

            SerialsItem item = new SerialsItem();
            item.setEpisodeNumber(file.idx);

            int state = taskManager.isFilmDownloading(file.vid, definition);

            if (state == 4) {    //已下载
                item.setCacheStatus(17);
            } else if (state == -1) {   //无任务
                item.setCacheStatus(-1);
            } else {    //下载中
                item.setCacheStatus(16);
            }

            serialsItems.add(item);
        }

    }

    /**
     * Applies the same status mapping as fillSerialsItems directly to the selector's existing
     * items, addressed by idx; a null list changes nothing.
     */
    public void updateSerialStates(List<PublishFile> publishFiles) {
        if (publishFiles == null) return;

        for (PublishFile file : publishFiles) {
            int state = taskManager.isFilmDownloading(file.vid, definition);
            if (state == 4) {      //已下载
                serialsSelector.updateItemStatus(17, file.idx);
            } else if (state == -1) { //无任务
                serialsSelector.updateItemStatus(-1, file.idx);
            } else {  //下载中
                serialsSelector.updateItemStatus(16, file.idx);
            }
        }
    }

    /**
     * Returns the first file whose idx matches, or null when the list is null or nothing matches.
     */
    private PublishFile findPublishFile(int idx, List<PublishFile> publish_files) {
        if (publish_files != null) {
            for (PublishFile file : publish_files) {
                if (file.idx == idx) {
                    return file;
                }
            }
        }
        return null;
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // Only the reply to the latest start request counts, and it clears selectedFiles even when
        // the list it carries is null.
        if (eventId == 1560 && listBusiId == eventParams.busiId) {
            selectedFiles.clear();
            List<DownloadTask> list = (List<DownloadTask>) eventParams.obj;
            if (list != null) {
                // Reply tasks are appended as they arrive, with the same duplicate check that
                // refreshTasks uses.
                for (DownloadTask task : list) {
                    if (!downloadTasks.contains(task)) {
                        downloadTasks.add(task);
                    }
                }

                // Every child of every returned task is shown as in progress, found in the grid by
                // its idx.
                if (isEpisode) {
                    for (DownloadTask item : list) {
                        for (DownloadTask itemChild : item.childTaskList) {
                            serialsSelector.updateItemStatus(16, itemChild.idx);
                        }
                    }
                } else {
                    // A returned task marks a row as downloading when its vid equals the row's
                    // coverUrl.
                    for (DownloadTask item : list) {
                        for (OfflineCacheItem singItem : singleItems) {
                            if (item.vid.equals(singItem.coverUrl)) {
                                singItem.state = OfflineCacheItem.STATE_DOWNLOADING;
                            }
                        }
                    }
                    adapter.setData(singleItems);
                    adapter.notifyDataSetChanged();
                }

                updateCacheSummary();
            }
        } else if (eventId == 1562) {
            refreshTasks(false);
        } else if (eventId == 164 && eventParams.busiId == filmBusiId) {
            handleFilmInfo(eventParams);
        } else if (eventId == 165 && eventParams.busiId == filmBusiId) {
            UiHelper.showErrorCode(getContext(), eventParams.arg1);
        } else if (eventId == 1563) {
            refreshTasks(false);
            // Tasks no longer in cacheTaskMgr's child list for 2 are dropped from downloadTasks,
            // and a null list empties it. Collecting them first keeps the list unchanged while it
            // is iterated.
            List<DownloadTask> cacheList = cacheTaskMgr.getAllChildList(2);
            List<DownloadTask> toRemovedList = new ArrayList<>();
            if (cacheList != null) {
                for (DownloadTask cacheTaskInfo : downloadTasks) {
                    if (!cacheList.contains(cacheTaskInfo)) {
                        toRemovedList.add(cacheTaskInfo);
                    }
                }
                downloadTasks.removeAll(toRemovedList);
            } else {
                downloadTasks.clear();
            }

            updateCacheSummary();
        }
    }

    /**
     * For tasks where isCollection() holds, the size is the sum of their children's fileSize;
     * otherwise it is the task's own fileSize.
     */
    private void updateCacheSummary() {
        long cacheTotalSize = 0;
        int cachingcnt = downloadTasks.size();

        for (DownloadTask cacheTaskInfo : downloadTasks) {
            if (cacheTaskInfo.isCollection()) {
                List<DownloadTask> childList = cacheTaskInfo.childTaskList;
                for (DownloadTask childTask : childList) {
                    cacheTotalSize += childTask.fileSize;
                }
            } else {
                cacheTotalSize += cacheTaskInfo.fileSize;
            }
        }

        // The counter shows the number of tasks, not files; INVISIBLE keeps its layout space when
        // the count is zero.
        if (cachingcnt > 0) {
            startDownloadCountView.setVisibility(View.VISIBLE);
            startDownloadCountView.setText("" + cachingcnt);
        } else {
            startDownloadCountView.setVisibility(View.INVISIBLE);
        }

        long residueSizeBefore;
        // A cfg_net_cache value of 2 picks the data residue; any other value, including the
        // default 1, picks the cache residue.
        if (configManager.getInt("cfg_net_cache", 1) == 2) {
            residueSizeBefore = appDataApi.getDataResidue();
        } else {
            residueSizeBefore = appDataApi.getCacheResidue();
        }

        // Clamped at 0: with 500 MB left and 800 MB planned, the text shows 800 MB to add and 0
        // left.
        long residueSizeAfter = residueSizeBefore - cacheTotalSize;
        if (residueSizeAfter < 0) {
            residueSizeAfter = 0;
        }
        String tipMem;
        if (cachingcnt > 0) {
            tipMem = "预计添加" + StringUtils.formatFileSize(cacheTotalSize) + "，剩余"
                    + StringUtils.formatFileSize(residueSizeAfter);
        } else {
            tipMem = "剩余" + StringUtils.formatFileSize(residueSizeAfter);
        }

        cacheSizeView.setText(tipMem);

    }

    /**
     * Tries the requested definition, then 8, 4, 2 and 1 in that order, and returns null only when
     * none matches. Example: definition 2 with details typed 8 and 4 returns the detail typed 8.
     */
    private PublishFileDetail findBestDetail(List<PublishFileDetail> list, int definition) {
        PublishFileDetail publishFileDetail = findDetailByDefinition(list, definition);

        if (publishFileDetail == null) {
            //依次按流畅、标清、超清、蓝光查找可用的清晰度
            publishFileDetail = findDetailByDefinition(list, 8);
            if (publishFileDetail == null) {
                publishFileDetail = findDetailByDefinition(list, 4);
                if (publishFileDetail == null) {
                    publishFileDetail = findDetailByDefinition(list, 2);
                    if (publishFileDetail == null) {
                        publishFileDetail = findDetailByDefinition(list, 1);
                        if (publishFileDetail == null) {
                            publishFileDetail = null;
                        }
                    }
                }
            }
        }

        return publishFileDetail;
    }

    /**
     * Matching is by bitwise AND, so a detail whose resolution_type has several bits set matches
     * any of them, and the first in list order wins; a definition of 0 never matches.
     */
    private PublishFileDetail findDetailByDefinition(List<PublishFileDetail> list, int definition) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (PublishFileDetail detail : list) {
            if ((detail.resolution_type & definition) != 0) {
                return detail;
            }
        }
        return null;
    }

    /**
     * The arrow shows only when at least two definitions are available. Values other than 8, 4, 2
     * and 1 get the fluency label, but the stored value stays as given.
     */
    private void updateDefinition(int definition) {
        this.definition = definition;
        int cntDefinition = countDefinitions();
        if (cntDefinition < 2) {
            definitionArrow.setVisibility(View.GONE);
        } else {
            definitionArrow.setVisibility(View.VISIBLE);
        }
        if (this.definition == 8) {
            definitionText.setText(getString(R.string.yf_common_definition_fluency));
        } else if (this.definition == 4) {
            definitionText.setText(getString(R.string.yf_common_definition_standard));
        } else if (this.definition == 2) {
            definitionText.setText(getString(R.string.yf_common_definition_super));
        } else if (this.definition == 1) {
            definitionText.setText(getString(R.string.yf_common_definition_blue_light));
        } else {
            definitionText.setText(getString(R.string.yf_common_definition_fluency));
        }
    }

    /**
     * Counts set bits among the low four bits: allDefinitions 13 (binary 1101) gives 3, and any
     * higher bits are ignored.
     */
    private int countDefinitions() {
        int cntDefinition = 0;
        for (int i = 0; i < 4; ++i) {
            int b = allDefinitions >> i;
            if ((b & 0x01) == 0x01) {
                cntDefinition++;
            }
        }
        return cntDefinition;
    }

    /**
     * A null payload changes nothing; otherwise the film fields are replaced and the grid is
     * built, while downloadTasks and the summary stay as they were.
     */
    private void handleFilmInfo(EventParams eventParams) {
        FilmInfo filmInfo = (FilmInfo) eventParams.obj;
        if (filmInfo != null) {
            setPublishFiles(filmInfo.publish_files);
            setFilmName(filmInfo.name);
            setThumbUrl(filmInfo.thumb_url_horizontal);
            setTotalEpisodes(filmInfo.episodes);
            showSerialsSelector();
        }
    }

    private void requestFilmInfo(String fid) {
        // Sends nothing for a null, empty or non-numeric id, and filmBusiId keeps its old value in
        // that case.
        if (fid == null || fid.isEmpty() || !StringUtils.isNumeric(fid)) {
            return;
        }
        try {
            filmBusiId = engineApi.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(filmBusiId, 72);
            jsonBusi[1].put("film_id", Integer.valueOf(fid).intValue());
            engineApi.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses action 2 and type 2. A given task is named by its cacheId in cacheidlist, while null
     * asks for every task with optall 1.
     */
    private void sendDeleteTask(DownloadTask cacheTaskInfo) {
        deleteBusiId = engineApi.nextBusiId();
        try {

            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(deleteBusiId, 960);
            jsonBusi[1].put("action", 2); //删除动作
            jsonBusi[1].put("type", 2);
            if (cacheTaskInfo != null) {
                JSONArray arrCacheId = new JSONArray();
                arrCacheId.put(cacheTaskInfo.cacheId); //cacheid按照顺序映射成JSONARRAY
                jsonBusi[1].put("cacheidlist", arrCacheId);
            } else {
                jsonBusi[1].put("optall", 1); //操作全部
            }
            engineApi.startBusi(jsonBusi[0].toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void checkMemoryTip() {
        Long setTip = configManager.getLong("mem_200m_tip_time", 0L);
        Long curTime = TimeUtil.getCurrentTime();
        // Shown at most once: the first call that finds the stored time at 0 and the cache not
        // over its limit shows the dialog and records the time. While the cache is over the limit
        // nothing is stored, so a later call can still show it.
        if (setTip == 0) {                //仅提示一次
            if (!appDataApi.isCacheOverLimit()) {
                PromptDialog promptDialog = new PromptDialog(getContext(), R.layout.yf_dialog_offline_download_200m_tip);
                promptDialog.setCallback(new PromptDialog.Callback2() {
                    @Override
                    public void onConfirm() {
                        try {
                            // Opens the system settings through the router; any exception is
                            // printed and the dialog closes as usual.
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            Router.getInstance().startIntercepted(getContext(), intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                promptDialog.show();
                configManager.putLong("mem_200m_tip_time", curTime);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the summary on return, since the free space may have changed in the meantime.
        updateCacheSummary();
    }

    /**
     * onClose fires from the close button after the overlays are removed; onCheckAll fires just
     * before the offline cache screen is opened.
     */
    public interface FullScreenCallback {
        void onClose();

        void onCheckAll();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click is dropped while the start-button sequence runs, so it cannot be cut off
            // halfway by closing or navigating away.
            if(isAnimating) return;

            switch (v.getId()) {
                case R.id.img_close:
                    // The overlays are removed before the callback so that nothing is left in the
                    // activity window after closing.
                    if (animTextView != null && animTextView.isAttachedToWindow()) {
                        getActivity().getWindowManager().removeView(animTextView);
                    }

                    if (animView != null && animView.isAttachedToWindow()) {
                        getActivity().getWindowManager().removeView(animView);
                    }
                    if (callback != null) {
                        callback.onClose();
                    }
                    break;
                case R.id.tv_select_definition_area:
                    // The popup opens only with two or more definitions, at 30 dp and 56 dp from
                    // rootView, preset with the current definition and mask.
                    if (countDefinitions() > 1) {
                        definitionPopup.setSelectedDefinition(definition);
                        definitionPopup.setAllDefinitions(allDefinitions);
                        definitionPopup.showAt(rootView, DensityUtils.dpToPx(getContext(), 30), DensityUtils.dpToPx(getContext(), 56));
                    }
                    break;
                case R.id.tv_check_all:
                    if (callback != null) {
                        callback.onCheckAll();
                    }
                    // Opened through the router right after the callback, whether or not a
                    // callback is set.
                    Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.OfflineCache.OCMainActivity");
                    Router.getInstance().startIntercepted(getContext(), intent);
                    break;
            }
        }
    };
}
