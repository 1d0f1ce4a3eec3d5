/*
 * Lets the user pick entries from a supplied list of video files, either as rows in a list or as
 * cells in an episode grid, and asks the engine to start downloading them at the chosen
 * definition. A tap adds or removes a file in selectedFiles, and each change sends a fresh request
 * through startDownloadTask. Engine events then report the started tasks into cacheTaskInfos,
 * which drives the count badge and the space estimate shown by updateCacheInfo. The setters must
 * run before createContentView, because the view build reads them. Extra overlay windows added
 * straight to the WindowManager carry the fly and count animations, and onDestroyView removes any
 * that remain.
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
import android.support.v4.content.ContextCompat;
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
import com.welnolio.unitevideo.Data.Video.PublishFileDetail;
import com.welnolio.unitevideo.Data.Video.PublishFileEx;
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
import com.dravilix.base.widget.list.BaseListViewAdapter.ListViewHolder;
import com.dravilix.base.widget.list.BaseListViewAdapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDownloadFragmentFullScreen extends BaseFragment implements EventListener {

    /**
     * Also returned by getPageName, so page tracking and log lines share this one tag.
     */
    private static final String LOG_TAG = "OfflineDownloadFragment";
    private EngineApi engine;
    private AppDataApi appData;
    private View rootView;
    private TextView checkAllView;
    private ConfigManager config;
    private ImageView downloadCountIv, menuArrowIv;
    private EventApi eventMgr;
    private OfflineDownloadFragmentFullScreen.Callback2 downloadCallback;
    private TextView startDownloadCountTv, cacheSizeTv, definitionTv ;
    /**
     * taskMgr comes from the plugin registry and answers the per-file download state queries.
     * cacheTaskMgr comes from CacheTaskMgr.getObj() and is only asked for the child task list when
     * event 1563 prunes cacheTaskInfos.
     */
    private TaskManager taskMgr, cacheTaskMgr;
    private LoadMoreListView singleListView;
    private View startDownloadArea;
    /**
     * Starts empty. findByVid returns null for an empty vid, so in that case no row or cell is
     * marked as playing.
     */
    private String playingVid = "";
    private LinearLayout definitionArea;

    /**
     * Stays -1 until the first download request. Each request overwrites it, so EventNotify
     * handles event 1560 only for the newest request.
     */
    private int downloadBusiId = -1;
    private int deleteBusiId = -1;
    /**
     * Compared with busiId in EventNotify for events 164 and 165. Those events are ignored unless
     * their busiId equals this value.
     */
    private int filmInfoBusiId = -1;
    private FullScreenDefinitionPopupWindow definitionPopup;
    private boolean episodeMode = false;
    /**
     * A single definition bit. findDetailByDefinition ANDs it with each detail's resolution_type,
     * and taskMgr takes it for state lookups. The default is 8.
     */
    private int curDefinition = 8;
    /**
     * Only the low four bits are counted by countDefinitions. That count decides whether the arrow
     * and the definition popup are offered.
     */
    private int allDefinitionMask = 0;
    private OfflineCacheItemAdapter singleAdapter;
    /**
     * Filled by getLocationInWindow on the count badge in each add*View method and in
     * addAnimTextView. startCountFlyAnimation reads its y to bound how far the arc may rise.
     */
    private int[] animEndLocation = new int[2];
    /**
     * Kept by reference from setPublishFiles and searched on every tap, refresh and event. Nothing
     * here copies or changes it.
     */
    private List<PublishFileEx> publishFileList;
    /**
     * Files chosen since the last accepted request. Each toggle sends the whole list again, and
     * the matching event 1560 clears it.
     */
    private List<PublishFileEx> selectedFiles;
    private List<SerialsItem> serialsItems;
    private List<OfflineCacheItem> singleItems;
    private SerialsSelector serialsSelector;
    private String filmName, filmId, filmCover;  //电影名，电影id，电影封面
    private int okEpisodes, totalEpisodes; //完成订阅的集数，总更新集数
    private int videoType; //视频类型
    private int videoCategory;
    /**
     * True from startDownloadButtonAnimation until fadeOutAnimTextView ends. While it is true,
     * clickListener ignores every click.
     */
    private boolean isAnimating = false;
    private boolean isFlying = false;
    private AnimatorSet flyAnimatorSet;
    private boolean visibleFlag = true;
    private AccelerateDecelerateInterpolator interpolator;

    private View animView;
    private TextView animTextView;
    /**
     * Offsets shared by both overlays. The add*View methods and addAnimTextView write them, and
     * the animation starters read them, so only one overlay can be prepared and run at a time.
     */
    private int animStartX, animStartY, animEndX, animEndY;

    public void setCategory(int category){
        videoCategory = category;
    }
    public void setVid(String vid){
        playingVid = vid;
    }
    public void setIsEpisode(boolean isEpisode){
        episodeMode = isEpisode;
    }
    /**
     * Like the other setters, this only stores the value. It must be called before
     * createContentView, which reads publishFileList through refreshState(true).
     */
    public void setPublishFiles(List<PublishFileEx> listPublis){
        publishFileList = listPublis;
    }
    public void setFilmName(String name){
        filmName = name;
    }
    public void setFilmVideoId(String videoId){
        filmId = videoId;
    }
    public void setFilmCover(String cover){
        filmCover = cover;
    }
    public void setEpisodes(int episodes){
        totalEpisodes = episodes;
    }
    public void setEpisodesOk(int episodesOk){
        okEpisodes = episodesOk;
    }
    public void setVideoType(int type){
        videoType = type;
    }
    /**
     * Stores the value without changing the label. createContentView applies it later through
     * onDefinitionChanged.
     */
    public void setDefinition(int definition){
        curDefinition = definition;
    }
    public void setAllDefinition(int allDefinition){
        allDefinitionMask = allDefinition;
    }
    @Override
    protected String getPageName() {
        return LOG_TAG;
    }

    @Override
    protected void initData() {
        singleItems = new ArrayList<>();
        selectedFiles = new ArrayList<>();
        serialsItems = new ArrayList<>();
        cacheTaskMgr = CacheTaskMgr.getObj();
        engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        taskMgr = (TaskManager) FilmtalentApplication.queryPlugin("CACHETASKMGR");
        eventMgr = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        appData = (AppDataApi) FilmtalentApplication.queryPlugin("APP_DATA_MGR");
        config = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");

        eventMgr.registerEvent(1560, this);
        eventMgr.registerEvent(1562, this);
        eventMgr.registerEvent(1563, this);
        eventMgr.registerEvent(164, this);
        eventMgr.registerEvent(165, this);
    }

    @Override
    protected void releaseData() {
        eventMgr.unregisterEvent(1560, this);
        eventMgr.unregisterEvent(1562, this);
        eventMgr.unregisterEvent(1563, this);
        eventMgr.unregisterEvent(164, this);
        eventMgr.unregisterEvent(165, this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.view_download, null);
        cacheSizeTv = rootView.findViewById(R.id.tv_cache_size);
        checkAllView = rootView.findViewById(R.id.tv_check_all);
        startDownloadArea = rootView.findViewById(R.id.rl_area_start_download);
        downloadCountIv = rootView.findViewById(R.id.tv_download_count);
        startDownloadCountTv = rootView.findViewById(R.id.tv_start_download_count);
        serialsSelector = rootView.findViewById(R.id.ss_mult_select);
        // The sizes and paddings are handed to SerialsSelector as raw numbers, and their units are
        // up to that widget. The transparent colour lets the full-screen player show through.
        serialsSelector.setmIsFullScreenMode(true);
        serialsSelector.setTabLayoutBackgroundColor(0);
        serialsSelector.setContentBackGroundColor(Color.parseColor("#00000000"));
        serialsSelector.setTabTextSize(16);
        serialsSelector.setTabPadding(24);
        serialsSelector.setTabTextColorSelected(ContextCompat.getColor(getContext(), R.color.colorWhite));
        serialsSelector.setTabTextColorNormal(ContextCompat.getColor(getContext(), R.color.colorWhite));
        serialsSelector.setmContentBackGroundDefaultDrawable(getContext().getResources().getDrawable(R.drawable.border_select_item_default));
        serialsSelector.setmContentBackGroundSelectiveDrawable(getContext().getResources().getDrawable(R.drawable.border_select_item_playing));
        serialsSelector.setContentItemTextSize(16);
        serialsSelector.setSeparatorColor(Color.parseColor("#80cccccc"));
        serialsSelector.setSeparatorHeight(1);
        serialsSelector.setmItemWidth(44);
        serialsSelector.setmItemHeight(44);
        serialsSelector.setmItemTxtNumDefaultColor(Color.parseColor("#FFFFFF"));
        singleListView = rootView.findViewById(R.id.lv_single_select);
        definitionArea = rootView.findViewById(R.id.tv_select_definition_area);
        menuArrowIv = rootView.findViewById(R.id.iv_menu_arrow);
        definitionTv = rootView.findViewById(R.id.tv_definition);
        singleAdapter = new OfflineCacheItemAdapter(getContext());
        singleAdapter.setFullScreen(true);
        singleListView.setAdapter(singleAdapter);
        // Runs before definitionPopup exists. That is fine because it only touches the arrow and
        // the label.
        onDefinitionChanged(curDefinition);
        definitionPopup = new FullScreenDefinitionPopupWindow(getContext(), R.layout.yf_popup_window_select_definition_full_screen);
        // Fills either the list or the grid from publishFileList and seeds cacheTaskInfos with
        // tasks already downloading.
        refreshState(true);
        return rootView;
    }

    /**
     * Only stores the flag. Nothing in this class reads it back.
     */
    public void setVisibleFlag(boolean visible){
        visibleFlag = visible;
    }

    @Override
    protected void initViews() {
        checkAllView.setOnClickListener(clickListener);
        startDownloadArea.setOnClickListener(clickListener);
        definitionArea.setOnClickListener(clickListener);
        singleAdapter.setOnItemClickListener(new OnItemClickListener<OfflineCacheItem>() {
            @Override
            public void onItemClick(View view, OfflineCacheItem data, ListViewHolder listViewHolder) {
                switch (view.getId()) {
                    case R.id.ll_area_item:
                        // cacheId holds the file's local_index, copied in by showSingleList, so
                        // the row is matched back to its source file by that index.
                        final PublishFileEx publishFile = findByLocalIndex(data.cacheId, publishFileList);
                        if(publishFile != null){
                            // The downloadable and URL checks apply only when some definition's
                            // detail exists. With no detail at all, the tap goes on to the
                            // selection logic.
                            final PublishFileDetail publishFileDetail = findDetail(publishFile.publish_file_details, curDefinition);
                            if (publishFileDetail != null){
                                if(!publishFileDetail.flag.downloadable){
                                    UiHelper.showToast(getContext(), publishFileDetail.reason);
                                    return;
                                }
                                else if(publishFileDetail.url == null || publishFileDetail.url.isEmpty()){
                                    UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_no_cache_url);
                                    return;
                                }
                            }

                            // Only items in STATE_DONE toggle selection. The highlight flag
                            // mirrors membership in selectedFiles, and the memory tip is checked
                            // only on adding.
                            // A full device takes no new download: the user is told instead.
                            if(data.state == OfflineCacheItem.STATE_DONE && !data.highlighted && !appData.isSpaceEnough()){
                                UiHelper.showToastRes(getContext(), R.string.yf_common_err_nospace);
                                return;
                            }
                            // Only the STATE_DONE branch changes selection. Taps on paused or
                            // downloading rows just show a toast.
                            if(data.state == OfflineCacheItem.STATE_DONE){
                                if(data.highlighted){
                                    data.highlighted = data.highlighted?false:true;
                                    selectedFiles.remove(publishFile);

                                }else {
                                    data.highlighted = data.highlighted?false:true;
                                    selectedFiles.add(publishFile);
                                    checkMemoryTip();
                                }
                                singleAdapter.notifyDataSetChanged();
                                // Runs after both adding and removing. Either way a new request is
                                // sent carrying the current selectedFiles.
                                checkNetworkAndDownload();
                            }
                            else if(data.state == OfflineCacheItem.STATE_PAUSED){
                                UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_video_has_download_finish);
                            }
                            else if(data.state == OfflineCacheItem.STATE_DOWNLOADING){
                                UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_video_has_download);
                            }
                        }
                        break;
                }
            }
        });
        serialsSelector.setMultiItemClickCallBack(new SerialsSelector.MultiItemClickListener() {
            @Override
            public void onItemClick(View view, SerialsItem item) {
                // A status of -1 is what buildSerialsItems and refreshSerialsState give a file
                // with no task, so only such cells change selection.
                if(item.getCacheStatus() == -1){
                    final PublishFileEx publishFile = findByLocalIndex(item.getLocalIndex(), publishFileList);
                    if(publishFile != null){
                        final PublishFileDetail publishFileDetail = findDetail(publishFile.publish_file_details, curDefinition);
                        if (publishFileDetail != null){
                            if(!publishFileDetail.flag.downloadable){
                                UiHelper.showToast(getContext(), publishFileDetail.reason);
                                return;
                            }
                            else if(publishFileDetail.url == null || publishFileDetail.url.isEmpty()){
                                UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_no_cache_url);
                                return;
                            }
                        }

                        // isSelected() true is treated as adding the file, so the free-space check
                        // runs only on adding. Removing a file is always allowed.
                        if (item.isSelected() && !appData.isSpaceEnough()){
                            UiHelper.showToastRes(getContext(), R.string.yf_common_err_nospace);
                            return;
                        }
                        // A selected cell adds its file and may show the memory tip once. An
                        // unselected one removes it. List.remove ignores a file that is not in the
                        // list.
                        if (item.isSelected()){
                            selectedFiles.add(publishFile);
                            checkMemoryTip();
                        }else {
                            selectedFiles.remove(publishFile);
                        }
                        checkNetworkAndDownload();
                    }
                }else if (item.getCacheStatus() == 17) {
                    UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_video_has_download_finish);
                }else if (item.getCacheStatus() == 16){
                    UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_video_has_download);
                }

            }
        });
        // The popup's choice goes through onDefinitionChanged. That updates curDefinition and the
        // label but does not rebuild row or cell states.
        definitionPopup.setOnSelectListener(new FullScreenDefinitionPopupWindow.FullScreenDefinitionSelectListener() {
            @Override
            public void onDefinitionSelected(int definition) {
                onDefinitionChanged(definition);
            }
        });
        // Shared by the button shrink in startDownloadButtonAnimation and the count fade in
        // fadeOutAnimTextView. It must exist before either starts.
        interpolator = new AccelerateDecelerateInterpolator();
    }

    /**
     * Moves animView, already added as an overlay window, from (animStartX, animStartY) to
     * (animEndX, animEndY) while scaling it. A create*AnimView method and then an add*AnimView
     * method must run first, or animView is null or the coordinates are stale.
     */
    private void startFlyAnimation(float scaleX, float scaleY, boolean viewTypeIsFilm) {
        // Position is driven by rewriting LayoutParams.x and y, not by view translation, because
        // animView is its own window.
        ValueAnimator animX = ValueAnimator.ofInt(animStartX, animEndX);
        animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                Log.d(LOG_TAG, "anim  x " + value);
                WindowManager.LayoutParams parms = (WindowManager.LayoutParams) animView.getLayoutParams();
                parms.x = value;
                updateAnimView(parms);
            }
        });
        //属性动画，使用layoutParam更改坐标
        ValueAnimator animY = ValueAnimator.ofInt(animStartY, animEndY);
        animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                Log.d(LOG_TAG, "anim  y " + value);
                WindowManager.LayoutParams parms = (WindowManager.LayoutParams) animView.getLayoutParams();
                parms.y = value;
                updateAnimView(parms);
            }
        });
        animX.setInterpolator(new LinearInterpolator());
        // A linear x with an accelerating y bends the path into a curve that drops faster near the
        // end.
        animY.setInterpolator(new AccelerateInterpolator());

        UiLogger.debug("20", "animView.getWidth() = " + animView.getWidth());
        // For a film row the horizontal scale pivot is set at 42% of the screen width minus 32dp.
        // For example, a 1080px screen at density 3 gives (1080 - 96) * 0.42 = 413.28px.
        if(viewTypeIsFilm){
            animView.setPivotX((DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 32)) * 0.42f);
        }
        final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(animView, "scaleY", 1f, scaleY);
        final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(animView, "scaleX", 1f, scaleX);
        flyAnimatorSet = new AnimatorSet();
        flyAnimatorSet.setDuration(1000);
        // All four animators run together, so the move and the shrink share the single 1000ms
        // duration.
        flyAnimatorSet.play(animX).with(animY).with(scaleXAnimator).with(scaleYAnimator);
        flyAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                updateCacheInfo();
                animView.setVisibility(View.GONE);
                // The attached check covers the case where onDestroyView has already removed the
                // window. removeView on a detached view would throw.
                if(getActivity() != null && animView != null && animView.isAttachedToWindow()){
                    getActivity().getWindowManager().removeView(animView);
                }
                animView = null;
                isFlying = false;
            }
        });
        isFlying = true;
        flyAnimatorSet.start();
    }

    /**
     * Adds animView as a full-width, 88dp-tall overlay that does not take focus or touch, placed
     * over the tapped row. It also computes the landing point on the count badge.
     */
    private void addFilmAnimView(View originView) {
        int[] loc = new int[2];
        originView.getLocationInWindow(loc);
        int x = loc[0];
        int y = loc[1];
        WindowManager windowManager = getActivity().getWindowManager();
        WindowManager.LayoutParams parms = new WindowManager.LayoutParams();
        parms.height = DensityUtils.dip2px(getContext(), 88);
        parms.width = DensityUtils.getScreenWidth(getContext());
        parms.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        parms.format = PixelFormat.TRANSLUCENT;
        parms.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Converts the window's top-left corner into an offset from the screen centre at the
        // view's midpoint. For example, x 100, width 200 on a 1080px screen gives 100 - 540 + 100
        // = -340.
        animStartX = parms.x = x - DensityUtils.getScreenWidth(getActivity()) / 2 + originView.getWidth() / 2;
        // The y start is pushed down by 26% of the source height. With y 900, height 120 on a
        // 1920px screen it is 900 - 960 + 31.2, cast to -28.
        animStartY = parms.y = (int) (y - DensityUtils.getScreenHeight(getActivity()) / 2 + originView.getHeight() * 0.26);
        Log.i(LOG_TAG, "animStartX = " + animStartX + " ,animStartY = " + animStartY);

        startDownloadCountTv.getLocationInWindow(animEndLocation);
        // With the badge at x 900 on a 1080px screen, the film landing x is 900 - 540 = 360.
        animEndX = animEndLocation[0] - DensityUtils.getScreenWidth(getActivity()) / 2;
        animEndY = (int) (animEndLocation[1] - DensityUtils.getScreenHeight(getActivity()) / 2 + startDownloadCountTv.getHeight() * 0.18);

        windowManager.addView(animView, parms);
    }

    /**
     * Same as addFilmAnimView, except the overlay copies the grid cell's own size. The landing x
     * is measured against 47% of the screen width rather than half.
     */
    private void addEpisodeAnimView(View originView) {
        int[] loc = new int[2];
        originView.getLocationInWindow(loc);
        int x = loc[0];
        int y = loc[1];
        WindowManager windowManager = getActivity().getWindowManager();
        WindowManager.LayoutParams parms = new WindowManager.LayoutParams();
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

        startDownloadCountTv.getLocationInWindow(animEndLocation);
        // With the badge at x 900 on a 1080px screen this gives 900 - 507.6 = 392.4, cast to 392.
        animEndX = (int) (animEndLocation[0] - DensityUtils.getScreenWidth(getActivity()) * 0.47);
        animEndY = (int) (animEndLocation[1] - DensityUtils.getScreenHeight(getActivity()) / 2 + startDownloadCountTv.getHeight() * 0.18);

        windowManager.addView(animView, parms);
    }

    /**
     * Builds a stand-alone copy of a list row for the flight animation, with the same title,
     * duration, border and state icon as the adapter row. It only assigns animView and does not
     * add it to a window.
     */
    private void createSingleAnimView(OfflineCacheItem data) {
        if(singleAdapter == null || data == null){
            return;
        }

        LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.yf_list_item_film_details_download_single, null);
        TextView mCacheName = linearLayout.findViewById(R.id.tv_cache_name);
        TextView mCacheDuration = linearLayout.findViewById(R.id.tv_cache_duration);
        LinearLayout mLLAreaItem = linearLayout.findViewById(R.id.ll_area_item);
        ImageView mCacheState = linearLayout.findViewById(R.id.img_download_state);

        mCacheName.setText(data.title);
        // Durations of an hour or more use the long format. For example, 3700 seconds becomes
        // formatLongDuration(3,700,000 ms), while 95 seconds goes to formatShortDuration(95,000
        // ms).
        if(data.durationSeconds >= 3600){
            mCacheDuration.setText(StringUtils.formatLongDuration((long) (data.durationSeconds * 1000)));
        }else {
            mCacheDuration.setText(StringUtils.formatShortDuration((long) (data.durationSeconds * 1000)));
        }

        // The highlighted border appears only on STATE_DONE rows, matching the rows that can be
        // selected. Paused and downloading rows keep the plain border and show a state icon
        // instead.
        if(data.state == OfflineCacheItem.STATE_DONE){
            if(data.highlighted){
                mLLAreaItem.setBackgroundResource(R.drawable.border_corners_one_px_color_red_t20);
            }else {
                mLLAreaItem.setBackgroundResource(R.drawable.border_corners_one_px_color_fs);
            }
            mCacheState.setVisibility(View.INVISIBLE);
        }
        else if(data.state == OfflineCacheItem.STATE_PAUSED){
            mLLAreaItem.setBackgroundResource(R.drawable.border_corners_one_px_color_fs);
            mCacheState.setVisibility(View.VISIBLE);
            mCacheState.setImageResource(R.drawable.bz_e);
        }
        else if(data.state == OfflineCacheItem.STATE_DOWNLOADING){
            mLLAreaItem.setBackgroundResource(R.drawable.border_corners_one_px_color_fs);
            mCacheState.setVisibility(View.VISIBLE);
            mCacheState.setImageResource(R.drawable.by_e);
        }
        animView = linearLayout;
    }

    /**
     * Builds a copy of a grid cell for the episode flight. It copies visibility, background and
     * text size from the on-screen cell, so the copy looks the same at take-off.
     */
    private void createSerialsAnimView(View originView, SerialsItem item) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.yf_item_serials_table, null);
        TextView num = view.findViewById(R.id.item);
        ImageView ivPlay = view.findViewById(R.id.iv_play);
        RelativeLayout rlContaner = view.findViewById(R.id.rl_contaner);
        ImageView ivCacheStatus = view.findViewById(R.id.iv_cache_status);

        TextView originNum = originView.findViewById(R.id.item);
        ImageView originIvPlay = originView.findViewById(R.id.iv_play);
        RelativeLayout originRlContainer = originView.findViewById(R.id.rl_contaner);
        ImageView originIvCacheStatus = originView.findViewById(R.id.iv_cache_status);
        num.setText(String.valueOf(item.getEpisodeNumber()));
        ivPlay.setVisibility(originIvPlay.getVisibility());
        num.setVisibility(originNum.getVisibility());
        rlContaner.setBackground(originRlContainer.getBackground());
        num.setTextSize(TypedValue.COMPLEX_UNIT_PX, originNum.getTextSize());
        // Statuses 16 and 17 show their icons and the colorTextApp1 text colour. Any other status
        // hides the icon and keeps the source cell's colours.
        switch (item.getCacheStatus()){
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

        // Selection wins over the status styling: the red border and colorTextApp4 replace
        // whatever the switch set.
        if(item.isSelected()){
            rlContaner.setBackgroundResource(R.drawable.border_corners_one_px_color_red_t20);
            num.setTextColor(getContext().getResources().getColor(R.color.colorTextApp4));
        }

        animView = view;
    }

    /**
     * With isInit true, episode mode builds the grid from scratch. Otherwise only existing cell
     * statuses are refreshed. The single list is rebuilt every time.
     */
    private void refreshState(boolean isInit){
        if(episodeMode){
            if(isInit){
                // Returning here also skips updateCacheInfo. onStart calls it again later.
                if(publishFileList == null){
                    return;
                }
                showSerials();
            }
            else {
                refreshSerialsState(publishFileList);
            }
        }
        else {
            showSingleList();
        }
        // Tasks the task manager reports as 1 are added to cacheTaskInfos so the badge counts
        // them. The selector is updated too, even in single mode, where it is hidden.
        if(publishFileList != null){
            for(PublishFileEx file : publishFileList){
                if(taskMgr.isFilmDownloading(file.vid, curDefinition) == 1){
                    serialsSelector.updateItemStatus(16, file.local_index);
                    DownloadTask info = taskMgr.getCacheInfo(file.vid, curDefinition);
                    // contains keeps duplicates out when refreshState runs again for an event. It
                    // relies on DownloadTask equality.
                    if(!cacheTaskInfos.contains(info)){
                        cacheTaskInfos.add(info);
                    }
                }
            }
        }
        updateCacheInfo();
    }


    public void setCallback(Callback2 callback){
        downloadCallback = callback;
    }

    @Override
    public void onDestroyView() {
        if(animTextView != null && animTextView.isAttachedToWindow()){
            getActivity().getWindowManager().removeView(animTextView);
        }
        if(animView != null && animView.isAttachedToWindow()){
            getActivity().getWindowManager().removeView(animView);
        }
        if(definitionPopup.isShowing()){
            definitionPopup.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * First stage of the count animation. The start button shrinks toward the badge, then
     * startCountFlyAnimation moves the count overlay. addAnimTextView must already have run so
     * that animTextView and the coordinates are set.
     */
    private void startDownloadButtonAnimation() {

        isAnimating = true;
        //设置缩放动画的轴点
        startDownloadArea.setPivotX(startDownloadCountTv.getLeft() + startDownloadCountTv.getWidth() / 2);
        startDownloadArea.setPivotY(startDownloadCountTv.getTop() + startDownloadCountTv.getHeight() / 2);
        float pivoX = startDownloadCountTv.getLeft() + startDownloadCountTv.getWidth() / 2;
        float pivoY = startDownloadCountTv.getTop() + startDownloadCountTv.getHeight() / 2;
        // Shrinks to 2.5% width and 20% height around the badge centre in 300ms. With the badge at
        // left 40 and width 30, the pivot x is 55.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.025f, 1f, 0.2f, pivoX, pivoY);
        scaleAnimation.setInterpolator(interpolator);
        scaleAnimation.setDuration(300);// 动画的执行时间
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                startDownloadArea.setBackgroundResource(R.drawable.shape_harf_circle_green);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startDownloadArea.setVisibility(View.INVISIBLE);
                startDownloadArea.setBackgroundResource(R.drawable.shape_rect_green);
                startCountFlyAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startDownloadArea.startAnimation(scaleAnimation);// 开始动画
    }

    /**
     * Places a green round copy of the badge text as a non-touchable overlay over the badge. It
     * sets animStart* to its centre offset and animEnd* to a point to its right.
     */
    private void addAnimTextView() {

        int[] loc = new int[2];
        startDownloadCountTv.getLocationInWindow(loc);
        int x = loc[0];
        int y = loc[1];
        Log.d(LOG_TAG, "addAnimTextView  x = " + x + ", y = " + y);
        animTextView = new TextView(getActivity());
        animTextView.setTextColor(Color.WHITE);
        animTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_circle_color_green));
        animTextView.setText(startDownloadCountTv.getText());
        animTextView.setGravity(Gravity.CENTER);
        WindowManager windowManager = getActivity().getWindowManager();
        WindowManager.LayoutParams parms = new WindowManager.LayoutParams();
        parms.height = startDownloadCountTv.getHeight();
        parms.width = startDownloadCountTv.getWidth();
        parms.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        parms.format = PixelFormat.TRANSLUCENT;
        parms.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        animStartX = parms.x = x - DensityUtils.getScreenWidth(getActivity()) / 2 + startDownloadCountTv.getWidth() / 2;
        // The start sits a quarter of the badge height above the badge, so the copy begins
        // slightly raised.
        animStartY = parms.y = (int) (y - DensityUtils.getScreenHeight(getActivity()) / 2 - startDownloadCountTv.getHeight() * 0.25);
        Log.i(LOG_TAG, "animStartX = " + animStartX + " ,animStartY = " + animStartY);

        // The window is added before the end point is read. Both use the same badge location,
        // since the badge has not moved.
        windowManager.addView(animTextView, parms);

        startDownloadCountTv.getLocationInWindow(animEndLocation);
        // The end lies 92% of a badge width to the right. For example, badge x 900, width 40 on a
        // 1080px screen gives 900 - 540 + 36.8, cast to 396.
        animEndX = (int) (animEndLocation[0] - DensityUtils.getScreenWidth(getActivity()) / 2 + startDownloadCountTv.getWidth() * 0.92);
        animEndY = (int) (animEndLocation[1] - DensityUtils.getScreenHeight(getActivity()) / 2 + startDownloadCountTv.getHeight() * 0.18);
        Log.i(LOG_TAG, "animEndX = " + animEndX + " ,animEndY = " + animEndY);
    }

    /**
     * Flies the count overlay in two chained legs. The first rises above the end point, and the
     * second drops onto it, tracing an arc.
     */
    private void startCountFlyAnimation() {
        float ratioX = 0.2f;
        float ratioY = 0.15f;
        // The rise above the end is 15% of the vertical travel, capped by the room left below the
        // status bar. Example: start 800, end 200, badge top 120, status bar 60: 600 * 0.15 = 90,
        // capped to 60.
        int overTopYDistance = (int) ((animStartY - animEndY) * ratioY);
        int residualHeight = animEndLocation[1] - ScreenUtil.getStatusBarHeight(getContext());
        if (overTopYDistance >= residualHeight){
            overTopYDistance = residualHeight;
        }
        // The turning point is 20% of the way back from the end. With start -300 and end 400 it is
        // 400 + (-700 * 0.2) = 260, so the legs go -300 to 260 and then 260 to 400.
        ValueAnimator animX1 = ValueAnimator.ofInt(animStartX, (int) (animEndX + (animStartX - animEndX) * ratioX));
        animX1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                Log.d(LOG_TAG, "anim  x " + value);
                WindowManager.LayoutParams parms = (WindowManager.LayoutParams) animTextView.getLayoutParams();
                parms.x = value;
                updateAnimTextView(parms);
            }
        });

        ValueAnimator animY1 = ValueAnimator.ofInt(animStartY, animEndY - overTopYDistance);
        animY1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                Log.d(LOG_TAG, "anim  y " + value);
                WindowManager.LayoutParams parms = (WindowManager.LayoutParams) animTextView.getLayoutParams();
                parms.y = value;
                updateAnimTextView(parms);
            }
        });

        ValueAnimator animX2 = ValueAnimator.ofInt((int) (animEndX + (animStartX - animEndX) * ratioX), animEndX);
        animX2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                Log.d(LOG_TAG, "anim  x " + value);
                WindowManager.LayoutParams parms = (WindowManager.LayoutParams) animTextView.getLayoutParams();
                parms.x = value;
                updateAnimTextView(parms);
            }
        });

        ValueAnimator animY2 = ValueAnimator.ofInt(animEndY - overTopYDistance, animEndY);
        animY2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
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
        //set timing
        final AnimatorSet animatorSet1 = new AnimatorSet();
        Log.i(LOG_TAG, "overTopYDistance = " + overTopYDistance + " , residualHeight = " + residualHeight);
        // A capped rise uses the longer 650ms and 250ms legs; otherwise 500ms and 200ms. The cap
        // makes overTopYDistance equal residualHeight, so the condition is false only when it was
        // capped.
        if(overTopYDistance < residualHeight) {
            animatorSet1.setDuration(500);
        }
        else {
            animatorSet1.setDuration(650);
        }
        animatorSet1.play(animX1).with(animY1);
        final AnimatorSet animatorSet2 = new AnimatorSet();
        if(overTopYDistance < residualHeight) {
            animatorSet2.setDuration(200);
        }
        else {
            animatorSet2.setDuration(250);
        }
        animatorSet2.play(animX2).with(animY2);
        // Starting the second set from the first's end listener keeps the two legs one after the
        // other. Starting both sets directly would run them at once.
        animatorSet1.addListener(new android.animation.AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animatorSet2.start();
            }
        });

        animatorSet2.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fadeOutAnimTextView();
            }
        });
        animatorSet1.start();
    }

    /**
     * Every animation frame comes through here. Frames that arrive after the window was removed or
     * the activity is gone are logged and dropped instead of reaching updateViewLayout.
     */
    private void updateAnimTextView(WindowManager.LayoutParams parms) {

        if(parms == null){
            Log.e(LOG_TAG, "updateAnimIv ，parms == null");
        }
        else if(getActivity() != null && animTextView != null && animTextView.isAttachedToWindow()){
            getActivity().getWindowManager().updateViewLayout(animTextView, parms);
        }
        else {
            Log.e(LOG_TAG, "updateAnimIv ， getActivity() == null");
        }
    }

    private void updateAnimView(WindowManager.LayoutParams parms) {

        if(parms == null){
            Log.e(LOG_TAG, "updateAnimIv ，parms == null");
        }
        else if(getActivity() != null && animView != null && animView.isAttachedToWindow()){
            getActivity().getWindowManager().updateViewLayout(animView, parms);
        }
        else {
            Log.e(LOG_TAG, "updateAnimIv ， getActivity() == null");
        }
    }

    /**
     * Final stage of the count animation. The overlay's window alpha falls from 1 to 0 over 500ms,
     * then the window is removed and isAnimating is cleared so clicks work again.
     */
    private void fadeOutAnimTextView() {
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(1f, 2.5f);
        ValueAnimator fadeOutAnim = ValueAnimator.ofFloat(1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(interpolator);
        animatorSet.setDuration(500);
        animatorSet.play(scaleAnim).with(fadeOutAnim);
        animatorSet.start();
        // Alpha is applied through LayoutParams.alpha and updateViewLayout because the overlay is
        // a separate window.
        fadeOutAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                WindowManager.LayoutParams parms = (WindowManager.LayoutParams) animTextView.getLayoutParams();
                parms.alpha = value;
                updateAnimTextView(parms);
            }
        });
        animatorSet.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(getActivity() != null && animTextView != null && animTextView.isAttachedToWindow()){
                    getActivity().getWindowManager().removeView(animTextView);
                }
                isAnimating = false;
            }
        });

    }

    /**
     * Top-level tasks known to be downloading for this screen, with duplicates kept out by
     * contains. Event 1560 and refreshState add to it, event 1563 prunes it, and updateCacheInfo
     * totals it.
     */
    List<DownloadTask> cacheTaskInfos = new ArrayList<>();

    /**
     * On cellular networks it shows at most one prompt. The request is then sent with the current
     * selection whatever the prompt or its answer, and other network types go straight to
     * startDownloadTask.
     */
    private void checkNetworkAndDownload(){
        NetworkType networkType = appData.getNetworkType();
        if(networkType == NetworkType.NETWORK_2G || networkType == NetworkType.NETWORK_3G || networkType == NetworkType.NETWORK_4G){
            boolean isAutoDownLoad = config.getBoolean("cfg_offline_auto_download", false);
            if(!isAutoDownLoad){

                // With auto download off, the first time shows a dialog whose confirm opens the
                // settings screen. Storing the current time makes every later time show only a
                // toast.
                Long setTip = config.getLong("set_4g_tip_time", 0L);
                Long curTime = TimeUtil.currentTime();
                if(setTip == 0){
                    PromptDialog promptDialog = new PromptDialog(getContext(), R.layout.yf_dialog_offline_setting_down_tip);
                    promptDialog.setCallback(new PromptDialog.Callback2() {
                        @Override
                        public void onConfirm() {
                            Router.getInstance().startIntercepted(getContext(), new Intent("com.welnolio.unitevideo.ui.activities.main.my.settingactivity"));
                        }
                        @Override
                        public void onCancel() {

                        }
                    });
                    promptDialog.show();


                    config.putLong("set_4g_tip_time", curTime);
                }
                else {
                    UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_has_set_no_wifi_no_downlaod);
                }
            }
            else {
                // With auto download on, a one-time notice is shown. Its cancel button deletes all
                // cache tasks through deleteCacheTask(null).
                Long upTip = config.getLong("4g_tip_time", 0L);
                Long curTime = TimeUtil.currentTime();
                if(upTip == 0){
                    PromptDialog promptDialog = new PromptDialog(getContext(), R.layout.yf_dialog_offline_download_tip);
                    promptDialog.setCallback(new PromptDialog.Callback2() {
                        @Override
                        public void onConfirm() {

                        }
                        @Override
                        public void onCancel() {

                            deleteCacheTask(null);
                        }
                    });
                    promptDialog.show();


                    config.putLong("4g_tip_time", curTime);
                }
            }
        }
        startDownloadTask();
    }
    /**
     * Rebuilds the grid from publishFileList and marks the playing episode. An empty or null list
     * leaves the grid as it was.
     */
    private void showSerials() {
        if(publishFileList == null || publishFileList.size() == 0){
            return;
        }
        buildSerialsItems(publishFileList);
        singleListView.setVisibility(View.GONE);
        serialsSelector.setVisibility(View.VISIBLE);
        serialsSelector.setData(serialsItems);
        PublishFileEx publishFileEx = findByVid(playingVid, publishFileList);
        if(publishFileEx != null){
            serialsSelector.setPlayingItemByIdx(publishFileEx.local_index);
        }
    }

    /**
     * Rebuilds the rows from publishFileList. The list is shown and the grid hidden, so only one
     * of them is visible.
     */
    private void showSingleList() {

        singleListView.setVisibility(View.VISIBLE);
        serialsSelector.setVisibility(View.GONE);
        singleItems.clear();
        for (int i = 0; publishFileList != null && i < publishFileList.size(); i++) {
            OfflineCacheItem downloadSingleUIData = new OfflineCacheItem();
            downloadSingleUIData.highlighted = false;
            downloadSingleUIData.selected = true;
            downloadSingleUIData.taskId = 1;
            PublishFileEx publishFileEx = publishFileList.get(i);
            if(publishFileEx != null){
                downloadSingleUIData.title = publishFileEx.short_title;
                downloadSingleUIData.cacheId = publishFileEx.local_index;
                downloadSingleUIData.coverUrl = publishFileEx.vid;
                downloadSingleUIData.durationSeconds = publishFileEx.duration;
                downloadSingleUIData.sortIndex = publishFileEx.fid;
            }
            // State 4 maps to STATE_PAUSED, -1 to STATE_DONE (selectable), and any other value to
            // STATE_DOWNLOADING. The STATE_DONE set just above is the default before this mapping.
            int state = taskMgr.isFilmDownloading(downloadSingleUIData.coverUrl, curDefinition);
            downloadSingleUIData.state = OfflineCacheItem.STATE_DONE;
            if (state == 4){
                downloadSingleUIData.state = OfflineCacheItem.STATE_PAUSED;
            }else if(state == -1){
                downloadSingleUIData.state = OfflineCacheItem.STATE_DONE;
            }else {
                downloadSingleUIData.state = OfflineCacheItem.STATE_DOWNLOADING;
            }
            singleItems.add(downloadSingleUIData);
        }
        // Marks the row whose vid matches playingVid by its local_index. Nothing is marked when no
        // file matches.
        PublishFileEx publishFileEx = findByVid(playingVid, publishFileList);
        if(publishFileEx != null){
            singleAdapter.setSelectedIndex(publishFileEx.local_index);
        }
        singleAdapter.setData(singleItems);
        singleAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a request from selectedFiles and hands it to the engine. Fields are written into
     * jsonBusi[1], while jsonBusi[0] is what gets serialised and sent. The reply comes back as
     * event 1560 carrying downloadBusiId.
     */
    private void startDownloadTask() {
        try {
            downloadBusiId = engine.nextBusiId();

            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(downloadBusiId, 958);
            if(!episodeMode){
                // only the first selected file that has a playable detail is sent
                for(PublishFileEx item : selectedFiles){
                    jsonBusi[1].put("fid", item.fid);
                    jsonBusi[1].put("name", item.short_title);
                    jsonBusi[1].put("thumb_url_horizontal", item.images_phone.img_16_9);
                    jsonBusi[1].put("total_number", totalEpisodes);
                    jsonBusi[1].put("episodes_ok", okEpisodes);
                    jsonBusi[1].put("idx", item.idx);
                    jsonBusi[1].put("duration", item.duration);
                    PublishFileDetail publishFileDetail = findDetail(item.publish_file_details, curDefinition);
                    if (publishFileDetail != null){
                        jsonBusi[1].put("resolution", publishFileDetail.resolution_type);
                        jsonBusi[1].put("url", publishFileDetail.url);
                        jsonBusi[1].put("film_size", publishFileDetail.filesize);
                        jsonBusi[1].put("vid", item.vid);
                        jsonBusi[1].put("vtype", videoType);
                        jsonBusi[1].put("category", videoCategory);
                        jsonBusi[1].put("fileid", publishFileDetail.fileid);
                        break;
                    }
                }
            }
            else {
                // In episode mode each selected file becomes one child object under the film's own
                // id and name. Files with no detail at any definition are left out of childlist.
                JSONArray arrChild = new JSONArray();
                for(PublishFileEx item : selectedFiles){

                    JSONObject object = new JSONObject();
                    object.put("fid", filmId);
                    object.put("name", filmName);
                    object.put("thumb_url_horizontal", item.images_phone.img_16_9);
                    object.put("total_number", totalEpisodes);
                    object.put("episodes_ok", okEpisodes);
                    object.put("idx", item.idx);
                    object.put("duration", item.duration);
                    PublishFileDetail publishFileDetail = findDetail(item.publish_file_details, curDefinition);
                    if (publishFileDetail != null){
                        object.put("resolution", publishFileDetail.resolution_type);
                        object.put("url", publishFileDetail.url);
                        object.put("film_size", publishFileDetail.filesize);
                        object.put("vid", item.vid);
                        object.put("vtype", videoType);
                        object.put("category", videoCategory);
                        object.put("fileid", publishFileDetail.fileid);

                        arrChild.put(object);
                    }
                }
                // The top level takes its id, name and cover from the film fields. Those come from
                // the setters or from onFilmInfo, not from any single file.
                jsonBusi[1].put("fid", filmId);
                jsonBusi[1].put("name", filmName);
                jsonBusi[1].put("thumb_url_horizontal", filmCover);
                jsonBusi[1].put("total_number", totalEpisodes);
                jsonBusi[1].put("episodes_ok", okEpisodes);
                jsonBusi[1].put("childlist", arrChild);
                jsonBusi[1].put("vtype", videoType);
                jsonBusi[1].put("category", videoCategory);
            }

            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes one grid item per file, with episode number idx, lookup key local_index and a cache
     * status taken from the task manager at curDefinition.
     */
    public void buildSerialsItems(List<PublishFileEx> publishFiles){
        serialsItems.clear();
        for (PublishFileEx file : publishFiles) {
            SerialsItem item = new SerialsItem();
            item.setEpisodeNumber(file.idx);
            item.setLocalIndex(file.local_index);
            item.setEpisodeType(file.type);
            int state = taskMgr.isFilmDownloading(file.vid, curDefinition);
            // Mapping: state 4 gives status 17, -1 gives -1 (tappable), anything else gives 16.
            // refreshSerialsState uses the same mapping.
            if (state == 4){
                item.setCacheStatus(17);
            }else  if(state == -1){
                item.setCacheStatus(-1);
            }else {
                item.setCacheStatus(16);
            }
            serialsItems.add(item);
        }
    }
    /**
     * Updates the statuses of existing grid items in place by local_index. Unlike
     * buildSerialsItems it keeps the selection and the playing marker.
     */
    public void refreshSerialsState(List<PublishFileEx> publishFiles){
        if(publishFiles == null){
            return;
        }
        for (PublishFileEx file : publishFiles) {
            int state = taskMgr.isFilmDownloading(file.vid, curDefinition);
            if (state == 4){
                serialsSelector.updateItemStatus(17, file.local_index);
            }else if(state == -1){
                serialsSelector.updateItemStatus(-1, file.local_index);
            }else {
                serialsSelector.updateItemStatus(16, file.local_index);
            }
        }
    }

    /**
     * Returns the first file with that local_index, or null for a null list or no match.
     */
    private PublishFileEx findByLocalIndex(int local_idx, List<PublishFileEx> publish_files){
        if(publish_files == null){
            return null;
        }

        for(PublishFileEx file : publish_files){
            if (file.local_index == local_idx){
                return file;
            }
        }
        return null;
    }

    /**
     * Returns the first file whose vid equals the given one. A null list, a null vid or an empty
     * vid gives null without searching.
     */
    private PublishFileEx findByVid(String vid, List<PublishFileEx> publish_files){
        if(publish_files == null || vid == null || vid.isEmpty()){
            return null;
        }
        for(PublishFileEx file : publish_files){
            if (file.vid.equals(vid)){
                return file;
            }
        }
        return null;
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        if (eventId == 1560) {
            if (downloadBusiId == eventParams.busiId) {
                // The selection is cleared as soon as the matching reply arrives, even if its task
                // list is null. The next tap starts a fresh selection.
                selectedFiles.clear();
                // The cast is unchecked: eventParams.obj is assumed to be a list of DownloadTask
                // for this event.
                List<DownloadTask> list = (List<DownloadTask>) eventParams.obj;
                if (list != null) {
                    for (DownloadTask task : list) {
                        if (!cacheTaskInfos.contains(task)) {
                            cacheTaskInfos.add(task);
                        }
                    }
                    // In episode mode every child task whose vid is found in publishFileList turns
                    // its cell to status 16. Children with no match are skipped.
                    if(episodeMode){
                        for (DownloadTask item : list) {
                            for(DownloadTask itemChild : item.childTaskList){
                                // Child tasks are matched to episodes by comparing vid with
                                // the file's vid.
                                PublishFileEx publishFileEx = findByVid(itemChild.vid, publishFileList);
                                if(publishFileEx != null) {
                                    serialsSelector.updateItemStatus(16, publishFileEx.local_index);
                                }
                            }
                        }
                    }else {
                        for (DownloadTask item : list) {
                            for (OfflineCacheItem singItem : singleItems) {
                                // coverUrl holds the vid (see showSingleList), so the task's vid is
                                // compared with the vid here as well.
                                if (item.vid.equals(singItem.coverUrl)) {
                                    singItem.state = OfflineCacheItem.STATE_DOWNLOADING;
                                }
                            }
                        }
                        singleAdapter.setData(singleItems);
                        singleAdapter.notifyDataSetChanged();
                    }
                    updateCacheInfo();
                }
            }
        } else if (eventId == 1562) {
            // Any 1562 event refreshes the states shown, without touching cacheTaskInfos apart
            // from what refreshState adds.
            refreshState(false);
        } else if (eventId == 164 && eventParams.busiId == filmInfoBusiId) {
            onFilmInfo(eventParams);
        } else if (eventId == 165 && eventParams.busiId == filmInfoBusiId) {
            UiHelper.showErrorCode(getContext(), eventParams.arg1);
        } else if (eventId == 1563){
            // After refreshing, any entry in cacheTaskInfos that is missing from the task
            // manager's child list is dropped. A null list empties it.
            refreshState(false);
            List cacheList = cacheTaskMgr.getAllChildList(2);
            List<DownloadTask> toRemovedList = new ArrayList<>();
            if(cacheList != null) {
                for (DownloadTask cacheTaskInfo : cacheTaskInfos) {
                    if (!cacheList.contains(cacheTaskInfo)) {
                        toRemovedList.add(cacheTaskInfo);
                    }
                }
                cacheTaskInfos.removeAll(toRemovedList);
            }
            else {
                cacheTaskInfos.clear();
            }
            updateCacheInfo();
        }
    }

    /**
     * Sets the badge to the number of tracked tasks and the size text to the estimated added size
     * and the space left. For example, a collection with children of 100MB and 50MB plus a 200MB
     * single gives count 2 and 350MB.
     */
    private void updateCacheInfo() {
        long cacheTotalSize = 0;
        // The badge counts top-level tasks, not child episodes. The size sum uses a task's
        // children instead of the task itself whenever isCollection() holds.
        int cachingcnt = cacheTaskInfos.size();
        for(DownloadTask cacheTaskInfo : cacheTaskInfos){
            if(cacheTaskInfo.isCollection()){
                List<DownloadTask> childList = cacheTaskInfo.childTaskList;
                for(DownloadTask childTask : childList){
                    cacheTotalSize += childTask.fileSize;
                }
            }
            else {
                cacheTotalSize += cacheTaskInfo.fileSize;
            }
        }
        // With no tracked tasks the badge is INVISIBLE rather than GONE, so it keeps its place.
        // The animations measure its location.
        if(cachingcnt > 0){
            startDownloadCountTv.setVisibility(View.VISIBLE);
            startDownloadCountTv.setText("" + cachingcnt);
        }
        else {
            startDownloadCountTv.setVisibility(View.INVISIBLE);
        }

        long residueSizeBefore;
        // A cfg_net_cache value of 2 selects the data residue. Any other value, including the
        // default 1, selects the cache residue.
        if(config.getInt("cfg_net_cache", 1) == 2){
            residueSizeBefore = appData.getDataResidue();
        }
        else {
            residueSizeBefore = appData.getCacheResidue();
        }
        // The remainder is clamped at zero. With 300MB free and 350MB pending it shows 0 rather
        // than a negative size.
        long residueSizeAfter = residueSizeBefore - cacheTotalSize;
        if(residueSizeAfter < 0){
            residueSizeAfter = 0;
        }
        String tipMem = "";
        // With pending tasks the text shows both the added size and the remainder. Otherwise it
        // shows only the remainder.
        if(cachingcnt > 0){
            tipMem = "预计添加" + StringUtils.formatSize(cacheTotalSize) + "，剩余" + StringUtils.formatSize(residueSizeAfter);
        }
        else{
            tipMem = "剩余" + StringUtils.formatSize(residueSizeAfter);
        }
        cacheSizeTv.setText(tipMem);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateCacheInfo();
    }




    // falls back through definitions 8, 4, 2, 1 when the requested one is missing
    private PublishFileDetail findDetail(List<PublishFileDetail> list, int definition) {
        // For example, a request for 2 on a file that has only 4 and 1 finds nothing for 2 and
        // then nothing for 8. It then returns the 4 detail.
        PublishFileDetail publishFileDetail = findDetailByDefinition(list, definition);
        if(publishFileDetail == null){
            publishFileDetail = findDetailByDefinition(list, 8);
            if(publishFileDetail == null){
                publishFileDetail = findDetailByDefinition(list, 4);
                if(publishFileDetail == null){
                    publishFileDetail = findDetailByDefinition(list, 2);
                    if(publishFileDetail == null){
                        publishFileDetail = findDetailByDefinition(list, 1);
                        if(publishFileDetail != null){
                            publishFileDetail = publishFileDetail;
                        }else {
                            publishFileDetail = null;
                        }
                    }
                }
            }
        }
        return publishFileDetail;
    }

    /**
     * Returns the first detail, in list order, whose resolution_type shares any bit with the
     * definition. A null or empty list gives null.
     */
    private PublishFileDetail findDetailByDefinition(List<PublishFileDetail> list, int definition) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (PublishFileDetail detail : list) {
            // A detail carrying several bits matches any of them. For example, resolution_type 6
            // matches both 4 and 2.
            if ((detail.resolution_type & definition) != 0) {
                return detail;
            }
        }
        return null;
    }

    /**
     * Counts the set bits among the four lowest bits of allDefinitionMask. For example, 11 (binary
     * 1011) gives 3. Higher bits are ignored.
     */
    private int countDefinitions(){
        int cntDefinition = 0;
        for(int i = 0;i < 4;i++){
            int bit = allDefinitionMask >> i;
            if((bit & 0x01) == 1){
                cntDefinition++;
            }
        }
        return cntDefinition;
    }

    /**
     * Stores the new definition first, so later detail lookups and state queries use it. Then it
     * updates the arrow and the label.
     */
    private void onDefinitionChanged(int definition){
        curDefinition = definition;
        int cntDefinition = countDefinitions();
        // The arrow appears only when at least two definitions exist. This matches clickListener,
        // which opens the popup only for more than one.
        if (cntDefinition >= 2) {
            menuArrowIv.setVisibility(View.VISIBLE);
        } else {
            menuArrowIv.setVisibility(View.GONE);
        }
        // 8, 4, 2 and 1 map to the fluency, standard, super and blue-light labels. Any other value
        // shows the fluency label.
        if (curDefinition == 8){
            definitionTv.setText(getString(R.string.yf_common_definition_fluency));
        }
        else if (curDefinition == 4){
            definitionTv.setText(getString(R.string.yf_common_definition_standard));
        }
        else if (curDefinition == 2){
            definitionTv.setText(getString(R.string.yf_common_definition_super));
        }
        else if (curDefinition == 1){
            definitionTv.setText(getString(R.string.yf_common_definition_blue_light));
        }
        else {
            definitionTv.setText(getString(R.string.yf_common_definition_fluency));
        }
    }

    /**
     * Takes the film name, cover and episode count from the reply, then rebuilds the grid. A null
     * FilmInfo changes nothing.
     */
    private void onFilmInfo(EventParams eventParams) {

        FilmInfo filmInfo = (FilmInfo) eventParams.obj;
        if (filmInfo != null) {
            setFilmName(filmInfo.name);
            setFilmCover(filmInfo.thumb_url_horizontal);
            setEpisodes(filmInfo.episodes);
            showSerials();
        }
    }

    /**
     * Sends a delete request and keeps its id in deleteBusiId. A given task is deleted by its
     * cacheId. A null task adds optall 1 instead of a cache id list.
     */
    private void deleteCacheTask(final DownloadTask cacheTaskInfo) {
        deleteBusiId = engine.nextBusiId();
        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(deleteBusiId, 960);
            jsonBusi[1].put("action", 2);
            jsonBusi[1].put("type", 2);
            if(cacheTaskInfo != null) {
                JSONArray arrCacheId = new JSONArray();
                arrCacheId.put(cacheTaskInfo.cacheId);
                jsonBusi[1].put("cacheidlist", arrCacheId);
            }
            else {
                jsonBusi[1].put("optall", 1);
            }

            engine.startBusi(jsonBusi[0].toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the low-space dialog only when it has never been shown before and space is still
     * short. It records the current time so the dialog does not appear again.
     */
    private void checkMemoryTip() {

        Long setTip = config.getLong("mem_200m_tip_time", 0L);
        Long curTime = TimeUtil.currentTime();
        if(setTip == 0 && appData.isSpaceEnough() == false){
            PromptDialog promptDialog = new PromptDialog(getContext(), R.layout.yf_dialog_offline_download_200m_tip);
            promptDialog.setCallback(new PromptDialog.Callback2() {
                @Override
                public void onConfirm() {
                    try {

                        // Opens the system settings screen through the router. Any exception from
                        // starting it is caught and printed, so the dialog closes quietly.
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        Router.getInstance().startIntercepted(getContext(), intent);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            promptDialog.show();

            config.putLong("mem_200m_tip_time", curTime);
        }
    }
    /**
     * Implemented by the host. Within this class only onCheckAll is called, when the check-all
     * view is tapped.
     */
    public interface Callback2 {
        void onDismiss();
        void onCheckAll();
    }


    /**
     * Shared by the check-all view, the start button area and the definition area. The start area
     * has no case of its own and falls to default.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops every click while the button and count animation is running, so its overlay
            // and coordinates are not rebuilt mid-run.
            if (isAnimating) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_select_definition_area:
                    // The popup gets the current definition and mask, then opens anchored to
                    // rootView at 30dp by 56dp. With one definition or none, the tap does nothing.
                    if(countDefinitions() > 1){
                        definitionPopup.setSelectedDefinition(curDefinition);
                        definitionPopup.setAllDefinitions(allDefinitionMask);
                        definitionPopup.showPopup(rootView, DensityUtils.dip2px(getContext(), 30f), DensityUtils.dip2px(getContext(), 56f));
                    }
                    break;
                // Notifies the host first, then opens the cache overview screen through the
                // router.
                case R.id.tv_check_all:
                    if(downloadCallback != null){
                        downloadCallback.onCheckAll();
                    }
                    Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.OfflineCache.OCMainActivity");
                    Router.getInstance().startIntercepted(getContext(), intent);
                    break;
                default:
                    break;
            }
        }
    };
}
