/*
 * Shows the offline-download picker for one film or series: a single-item list or an episode grid,
 * a definition chooser, a count of queued tasks and an estimate of the cache space left. Tapping
 * an entry with no task adds its file to selectedFiles. The tap also flies a copy of the entry to
 * the counter in a window overlay and sends the selection as a busi packet through the engine.
 * Replies and cache changes arrive through EventNotify, which fills cacheInfos, marks entries as
 * downloading and redraws the summary. The setters must run before the view is created, because
 * createContentView reads publishFiles, isEpisode, definition and the title flag to build the
 * first state.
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

/**
 * 离线下载主界面。
 */
public class OfflineDownloadFragment extends BaseFragment implements EventListener {

    private static final String LOG_TAG = "OfflineDownloadFragment";

    private View rootView;
    private RelativeLayout titleContainer;
    private ImageView closeView;
    private TextView cacheSizeView;
    private TextView checkAllView;

    private TextView downloadCountView;
    private View animView;
    private TextView animTextView;
    /**
     * Start and end positions of the flying overlay, as offsets from the screen centre; each
     * showAnimFrom call or addAnimTextView overwrites them before an animation reads them.
     */
    private int animStartX;
    private int animStartY;
    private int animEndX;
    private int animEndY;
    /**
     * Reused buffer for the counter's window location; playFlyToCounter reads its y value to cap
     * the overshoot, so it must already hold the counter's position.
     */
    private int[] endLocation = new int[2];
    /**
     * True from the start of the button shrink until the counter copy has faded; while it is true
     * clickListener drops every click.
     */
    private boolean isClosing = false;
    /**
     * True while animatorSet runs; a new tap first cancels the running flight and takes its
     * overlay off the window.
     */
    private boolean isAnimating = false;
    private View downloadArea;
    private ImageView downloadIcon;
    /**
     * The latest flight started by playOpenAnimation, kept so that a later tap can cancel it.
     */
    private AnimatorSet animatorSet;
    /**
     * Read only in createContentView, so setTitleVisible has an effect only when it is called
     * before the view is built.
     */
    private boolean titleVisible = true;
    private LinearLayout definitionArea;
    private ImageView definitionArrow;
    private TextView definitionView;
    private DefinitionPopupWindow definitionPopup;

    private SerialsSelector serialsSelector;
    private LoadMoreListView listView;

    private AccelerateDecelerateInterpolator interpolator;

    private OfflineCacheItemAdapter listAdapter;

    private AppDataApi appDataMgr;
    private ConfigManager cfgMgr;

    /**
     * Vid of the file being played; the file with this vid is marked in the grid or the list, and
     * an empty value marks none.
     */
    private String vid = "";
    private String filmName;
    private String filmId;
    private String cover;
    private int episodesTotal;
    private int episodesOk;
    private int videoType;
    /**
     * Definition bit used to pick a file detail and to query task state; it starts at 8 and is
     * replaced by setDefinition or by a choice in the popup.
     */
    private int definition = 8;
    /**
     * Bit mask of the available definitions; countDefinitions counts its low four bits to decide
     * whether the chooser may open.
     */
    private int allDefinitions = 0;

    /**
     * Files offered for download, stored as given; when null the grid is not built on first show
     * and the single list stays empty.
     */
    private List<PublishFileEx> publishFiles;
    /**
     * Files tapped since the last reply to the query packet; reportDownloadTasks sends them and
     * event 1560 clears them.
     */
    private List<PublishFileEx> selectedFiles;
    private List<SerialsItem> serialsData;
    private List<OfflineCacheItem> singleItemData;

    /**
     * Task tree checked on event 1563 to drop tasks from cacheInfos that are no longer in it.
     */
    private TaskManager cacheRoot;
    private int category;

    private EngineApi engineMgr;
    private TaskManager cacheTaskMgr;
    private EventApi eventMgr;
    /**
     * Busi ids of the latest requests, -1 until one is made; replies whose busiId differs are
     * ignored.
     */
    private int queryBusiId = -1;
    private int deleteBusiId = -1;
    private int tipBusiId = -1;
    /**
     * Chooses the episode grid (true) or the single list (false), and also which packet layout
     * reportDownloadTasks builds.
     */
    private boolean isEpisode = false;
    private OfflineDownloadCallback callback;

    public void setCategory(int category) {
        this.category = category;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * 设置是否是剧集
     */
    public void setEpisode(boolean isEpisode) {
        this.isEpisode = isEpisode;
    }

    /**
     * Keeps the caller's list itself; it is later searched by local_index and by vid.
     */
    public void setPublishFiles(List<PublishFileEx> listPublis) {
        this.publishFiles = listPublis;
    }

    public void setFilmName(String name) {
        filmName = name;
    }

    public void setFilmId(String videoId) {
        filmId = videoId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setEpisodesTotal(int episodes) {
        episodesTotal = episodes;
    }

    public void setEpisodesOk(int episodesOk) {
        this.episodesOk = episodesOk;
    }

    public void setVideoType(int type) {
        this.videoType = type;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public void setAllDefinitions(int allDefinition) {
        this.allDefinitions = allDefinition;
    }

    @Override
    protected String getPageName() {
        return LOG_TAG;
    }

    @Override
    protected void initData() {
        // The lists are created here, before createContentView, because refreshItems and the click
        // handlers add to them.
        singleItemData = new ArrayList<>();
        selectedFiles = new ArrayList<>();
        serialsData = new ArrayList<>();
        cacheRoot = CacheTaskMgr.getObj();
        engineMgr = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        cacheTaskMgr = (TaskManager) FilmtalentApplication.queryPlugin("CACHETASKMGR");
        eventMgr = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        appDataMgr = (AppDataApi) FilmtalentApplication.queryPlugin("APP_DATA_MGR");
        cfgMgr = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
        // Every id registered here must also be unregistered in releaseData; both methods name the
        // same five ids.
        eventMgr.registerEvent(1560, this);
        eventMgr.registerEvent(1562, this);
        eventMgr.registerEvent(1563, this);
        eventMgr.registerEvent(164, this);
        eventMgr.registerEvent(165, this);
    }

    @Override
    protected void releaseData() {
        // Mirrors the registrations in initData so that EventNotify is no longer called for this
        // fragment.
        eventMgr.unregisterEvent(1560, this);
        eventMgr.unregisterEvent(1562, this);
        eventMgr.unregisterEvent(1563, this);
        eventMgr.unregisterEvent(164, this);
        eventMgr.unregisterEvent(165, this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // All the lookups below must finish before refreshItems, which writes to the list, the
        // grid, the counter and the size label.
        rootView = inflater.inflate(R.layout.fragment_film_details_offline_download, null);
        titleContainer = (RelativeLayout) rootView.findViewById(R.id.rl_title_container);
        cacheSizeView = (TextView) rootView.findViewById(R.id.tv_cache_size);
        closeView = (ImageView) rootView.findViewById(R.id.img_close);
        checkAllView = (TextView) rootView.findViewById(R.id.tv_check_all);
        downloadArea = rootView.findViewById(R.id.rl_area_start_download);
        downloadIcon = (ImageView) rootView.findViewById(R.id.tv_download_count);
        downloadCountView = (TextView) rootView.findViewById(R.id.tv_start_download_count);
        serialsSelector = (SerialsSelector) rootView.findViewById(R.id.ss_mult_select);
        listView = (LoadMoreListView) rootView.findViewById(R.id.lv_single_select);
        definitionArea = (LinearLayout) rootView.findViewById(R.id.tv_select_definition_area);
        definitionArrow = (ImageView) rootView.findViewById(R.id.iv_menu_arrow);
        definitionView = (TextView) rootView.findViewById(R.id.tv_definition);



        listAdapter = new OfflineCacheItemAdapter(getContext());
        listView.setAdapter(listAdapter);

        // Runs before the popup exists and before refreshItems, so the label and arrow match
        // whatever setDefinition stored.
        setDefinitionLabel(definition);

        definitionPopup = new DefinitionPopupWindow(getContext());

        // Passing true makes an episode page build its grid from publishFiles instead of only
        // updating existing cells.
        refreshItems(true);

        if (titleVisible) {
            titleContainer.setVisibility(View.VISIBLE);
        } else {
            titleContainer.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * 使标题栏下移状态栏高度
     */
    public void offsetTitleBelowStatusBar() {
        // The cast needs the title container to sit in a LinearLayout, and titleContainer exists
        // only after createContentView has run.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleContainer.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusBarHeight(getContext());
        titleContainer.setLayoutParams(params);
    }

    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
    }

    @Override
    protected void initViews() {
        // All four clicks go through clickListener, which dispatches on the view id.
        closeView.setOnClickListener(clickListener);
        checkAllView.setOnClickListener(clickListener);
        downloadArea.setOnClickListener(clickListener);
        definitionArea.setOnClickListener(clickListener);
        listAdapter.setOnItemClickListener(new OnItemClickListener<OfflineCacheItem>() {
            @Override
            public void onItemClick(View view, OfflineCacheItem data, ListViewHolder viewHolder) {
                switch (view.getId()) {
                    case R.id.ll_area_item:
                        // cacheId was filled from local_index in showSingleList, so the tapped row
                        // is matched back to its file by that index.
                        PublishFileEx publishFile = findPublishFileByIdx(data.cacheId, publishFiles);
                        if (publishFile != null) {
                            // A file with no matching detail is not blocked; only a detail that is
                            // not downloadable or has no url stops the tap, with a toast.
                            PublishFileDetail publishFileDetail = pickDetailByDefinition(publishFile.publish_file_details, definition);
                            if (publishFileDetail != null) {
                                if (!publishFileDetail.flag.downloadable) {
                                    UiHelper.showToast(getContext(), publishFileDetail.reason);
                                    return;
                                } else if (publishFileDetail.url == null || publishFileDetail.url.isEmpty()) {
                                    UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_no_cache_url);
                                    return;
                                }
                            }

                            // A full device takes no new download (the cache queue would only fail it
                            // for want of space): the user is told instead.
                            if (data.state == OfflineCacheItem.STATE_DONE && !data.highlighted && !appDataMgr.isSpaceEnough()) {
                                UiHelper.showToastRes(getContext(), R.string.yf_common_err_nospace);
                                return;
                            }
                            // STATE_DONE is the state showSingleList gives to files with no task
                            // (isFilmDownloading returned -1), so only these rows toggle; the
                            // other states only toast.
                            if (data.state == OfflineCacheItem.STATE_DONE) {
                                // The first tap adds the file and the second removes it, keeping
                                // selectedFiles in step with the row's highlight.
                                data.highlighted = !data.highlighted;
                                if (data.highlighted) {
                                    selectedFiles.add(publishFile);
                                    showMemoryTip();
                                } else {
                                    selectedFiles.remove(publishFile);
                                }
                                listAdapter.notifyDataSetChanged();
                                // A flight still running is cancelled and its overlay removed from
                                // the window before a new overlay replaces animView.
                                if (isAnimating) {
                                    animatorSet.cancel();
                                    if (getActivity() != null && null != animView && animView.isAttachedToWindow()) {
                                        getActivity().getWindowManager().removeView(animView);
                                    }
                                }
                                // showNetworkTip ends by sending selectedFiles, so a deselect also
                                // sends the reduced selection.
                                showNetworkTip();
                                // Order matters: the overlay view is built, then added to the
                                // window at the row's position, then animated; the last two calls
                                // read animView.
                                buildFilmItemView(data);
                                showAnimFromFilmItem(view);
                                // Shrinks the row copy to 3% of its width and half of its height
                                // while it flies.
                                playOpenAnimation(0.03f, 0.5f, true);
                            } else if (data.state == OfflineCacheItem.STATE_PAUSED) {
                                UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_video_has_download_finish);
                            } else if (data.state == OfflineCacheItem.STATE_DOWNLOADING) {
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
                // -1 is the status buildSerialsData gives to episodes with no task; only those
                // cells can be selected.
                if (item.getCacheStatus() == -1) {
                    PublishFileEx publishFile = findPublishFileByIdx(item.getLocalIndex(), publishFiles);
                    if (publishFile == null) {
                        return;
                    } else {
                        PublishFileDetail publishFileDetail = pickDetailByDefinition(publishFile.publish_file_details, definition);
                        if (publishFileDetail != null) {
                            if (!publishFileDetail.flag.downloadable) {
                                UiHelper.showToast(getContext(), publishFileDetail.reason);
                                return;
                            } else if (publishFileDetail.url == null || publishFileDetail.url.isEmpty()) {
                                UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_no_cache_url);
                                return;
                            }
                        }

                        // The cell's selected flag at the time of the callback decides between
                        // adding and removing the file; free space is checked only when adding.
                        if (item.isSelected() && !appDataMgr.isSpaceEnough()) {
                            UiHelper.showToastRes(getContext(), R.string.yf_common_err_nospace);
                            return;
                        }
                        if (item.isSelected()) {
                            selectedFiles.add(publishFile);
                            showMemoryTip();
                        } else {
                            selectedFiles.remove(publishFile);
                        }
                        if (isAnimating) {
                            animatorSet.cancel();
                            if (getActivity() != null && null != animView && animView.isAttachedToWindow()) {
                                getActivity().getWindowManager().removeView(animView);
                            }
                        }
                        showNetworkTip();
                        buildSerialItemView(view, item);
                        showAnimFromSerialItem(view);
                        // Episode cells shrink to a quarter in both directions and keep their
                        // default pivot.
                        playOpenAnimation(0.25f, 0.25f, false);
                    }
                } else if (item.getCacheStatus() == 17) {
                    UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_video_has_download_finish);
                } else if (item.getCacheStatus() == 16) {
                    UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_video_has_download);
                }
            }
        });

        definitionPopup.setOnSelectListener(new DefinitionPopupWindow.DefinitionSelectListener() {
            @Override
            public void onDefinitionSelected(int definition) {
                setDefinitionLabel(definition);
            }
        });

        // Shared by the button shrink and the counter fade.
        interpolator = new AccelerateDecelerateInterpolator();
    }

    /**
     * Moves animView from the start to the end offsets over 1000 ms, x at constant speed and y
     * accelerating, while it scales from 1 to the given factors. When it ends it refreshes the
     * summary, removes the overlay and clears the flight state. The caller must have added
     * animView to the window, since each frame goes through updateAnimView.
     */
    private void playOpenAnimation(float scaleX, float scaleY, boolean viewTypeIsFilm) {
        ValueAnimator animX = ValueAnimator.ofInt(animStartX, animEndX);
        animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                Log.d(LOG_TAG, "anim  x " + value);
                // Each frame edits the overlay's own layout params and pushes them back;
                // updateAnimView drops frames once the overlay is detached.
                WindowManager.LayoutParams parms = (WindowManager.LayoutParams) animView.getLayoutParams();
                parms.x = value;
                updateAnimView(parms);
            }
        });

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
        animY.setInterpolator(new AccelerateInterpolator());

        UiLogger.debug("20", "animView.getWidth() = " + animView.getWidth());
        // Only film rows get a pivot, at 42% of the screen width less 32 dp; on a 1080 px screen
        // at density 3 that is (1080 - 96) * 0.42, about 413 px.
        if (viewTypeIsFilm) {
            animView.setPivotX((DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 32)) * 0.42f);//这个方法一定要在animator.start()之前执行
        }
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(animView, "scaleY", 1.0f, scaleY);//利用属性动画缩小图标
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(animView, "scaleX", 1.0f, scaleX);//利用属性动画缩小图标

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        // The four animators run together and share the set's 1000 ms.
        animatorSet.play(animX).with(animY).with(scaleXAnimator).with(scaleYAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The counter and the size text are redrawn when the flight ends.
                refreshCacheSummary();
                animView.setVisibility(View.GONE);
                if (getActivity() != null && null != animView && animView.isAttachedToWindow()) {
                    getActivity().getWindowManager().removeView(animView);
                }
                // Clearing animView lets onDestroyView and the close click skip removal once a
                // flight has finished.
                animView = null;
                isAnimating = false;
            }
        });
        // Set before start so that a tap arriving during the flight sees it.
        isAnimating = true;
        animatorSet.start();
    }

    /**
     * Adds animView to the activity window as an untouchable, unfocusable, translucent overlay
     * that is 88 dp tall and as wide as the screen, and computes start and end as offsets from the
     * screen centre. Example on a 1080 x 1920 screen: a 1000 x 200 row at (40, 600) gives
     * animStartX = 40 - 540 + 500 = 0 and animStartY = 600 - 960 + 52 = -308.
     */
    private void showAnimFromFilmItem(View originView) {
        int[] loc = new int[2];
        originView.getLocationInWindow(loc);
        int x = loc[0];
        int y = loc[1];
        WindowManager windowManager = getActivity().getWindowManager();
        WindowManager.LayoutParams parms = new WindowManager.LayoutParams();
        parms.height = DensityUtils.dip2px(getContext(), 88);
        parms.width = DensityUtils.getScreenWidth(getContext());
        // The overlay takes neither touches nor focus, so taps keep reaching the fragment
        // underneath during the flight.
        parms.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        parms.format = PixelFormat.TRANSLUCENT;
        parms.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        animStartX = x - DensityUtils.getScreenWidth(getActivity()) / 2 + originView.getWidth() / 2;
        animStartY = (int) (y - DensityUtils.getScreenHeight(getActivity()) / 2 + originView.getHeight() * 0.26);
        parms.x = animStartX;
        parms.y = animStartY;
        Log.i(LOG_TAG, "animStartX = " + animStartX + " ,animStartY = " + animStartY);
        downloadCountView.getLocationInWindow(endLocation);
        // The end x uses the counter's left edge without half its width, while the start x uses
        // the row's centre.
        animEndX = endLocation[0] - DensityUtils.getScreenWidth(getActivity()) / 2;
        animEndY = (int) (endLocation[1] - DensityUtils.getScreenHeight(getActivity()) / 2 + downloadCountView.getHeight() * 0.18);
        windowManager.addView(animView, parms);
    }

    /**
     * Works like showAnimFromFilmItem, but the overlay has the tapped cell's size. The end x is
     * the counter's left edge less 47% of the screen width; for example, a left edge at 900 on a
     * 1080 px screen gives 900 - 507.6, cast to 392.
     */
    private void showAnimFromSerialItem(View originView) {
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
        animStartX = x - DensityUtils.getScreenWidth(getActivity()) / 2 + originView.getWidth() / 2;
        animStartY = (int) (y - DensityUtils.getScreenHeight(getActivity()) / 2 + originView.getHeight() * 0.26);
        parms.x = animStartX;
        parms.y = animStartY;
        Log.i(LOG_TAG, "animStartX = " + animStartX + " ,animStartY = " + animStartY);
        downloadCountView.getLocationInWindow(endLocation);
        animEndX = (int) (endLocation[0] - DensityUtils.getScreenWidth(getActivity()) * 0.47);
        animEndY = (int) (endLocation[1] - DensityUtils.getScreenHeight(getActivity()) / 2 + downloadCountView.getHeight() * 0.18);
        windowManager.addView(animView, parms);
    }

    /**
     * Inflates a new copy of a single-list row, styles it from the item's state and stores it in
     * animView for the flight; the adapter's own row is not touched. When the adapter or the item
     * is null, animView is left unchanged.
     */
    private void buildFilmItemView(OfflineCacheItem data) {
        if (listAdapter == null || data == null) {
            return;
        }
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.yf_list_item_film_details_download_single, null);
        TextView mCacheName = (TextView) linearLayout.findViewById(R.id.tv_cache_name);
        TextView mCacheDuration = (TextView) linearLayout.findViewById(R.id.tv_cache_duration);
        LinearLayout mLLAreaItem = (LinearLayout) linearLayout.findViewById(R.id.ll_area_item);
        ImageView mCacheState = (ImageView) linearLayout.findViewById(R.id.img_download_state);
        mCacheName.setText(data.title);
        // Durations of an hour or more use the hour format, and both formatters take milliseconds:
        // 3725 s is passed as 3725000, and 1500 s goes to formatMinuteTime as 1500000.
        if (data.durationSeconds >= 60 * 60) {
            mCacheDuration.setText(StringUtils.formatHourTime(data.durationSeconds * 1000));
        } else {
            mCacheDuration.setText(StringUtils.formatMinuteTime(data.durationSeconds * 1000));
        }
        // The click toggled highlighted before this call, so a newly selected row is drawn with
        // the red border.
        if (data.state == OfflineCacheItem.STATE_DONE) {
            if (data.highlighted) {
                mLLAreaItem.setBackgroundResource(R.drawable.border_corners_one_px_color_red_t20);
            } else {
                mLLAreaItem.setBackgroundResource(R.drawable.border_corners_one_px_color_fs);
            }
            mCacheState.setVisibility(View.INVISIBLE);

        } else if (data.state == OfflineCacheItem.STATE_PAUSED) {
            mLLAreaItem.setBackgroundResource(R.drawable.border_corners_one_px_color_fs);
            mCacheState.setVisibility(View.VISIBLE);
            mCacheState.setImageResource(R.drawable.bz_e);
        } else if (data.state == OfflineCacheItem.STATE_DOWNLOADING) {
            mLLAreaItem.setBackgroundResource(R.drawable.border_corners_one_px_color_fs);
            mCacheState.setVisibility(View.VISIBLE);
            mCacheState.setImageResource(R.drawable.by_e);
        }
        animView = linearLayout;

    }

    /**
     * Builds a detached copy of an episode cell for the flight. It takes the number's text size,
     * colours and visibility, the play icon's visibility and the container background from the
     * tapped cell, then restyles the copy for cache status and selection. The copy replaces
     * animView.
     */
    private void buildSerialItemView(View originView, SerialsItem item) {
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
        ivPlay.setVisibility(originIvPlay.getVisibility());
        num.setVisibility(originNum.getVisibility());
        rlContaner.setBackground(originRlContainer.getBackground());

        num.setTextSize(TypedValue.COMPLEX_UNIT_PX, originNum.getTextSize());
        switch (item.getCacheStatus()) {
            case 16:
                ivCacheStatus.setVisibility(View.VISIBLE);
                ivCacheStatus.setImageResource(R.drawable.by_e);
                // For statuses 16 and 17 the copied colour is overwritten on the next line; only
                // the default case keeps the tapped cell's colours.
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
        // Selection is applied last, so its border and text colour win over the status styling.
        if (item.isSelected()) {
            rlContaner.setBackgroundResource(R.drawable.border_corners_one_px_color_red_t20);
            num.setTextColor(getContext().getResources().getColor(R.color.colorTextApp4));
        }
        animView = view;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Blocks every button while the closing animation runs.
            if (isClosing) {
                return;
            }
            switch (v.getId()) {
                case R.id.img_close:
                    // Both overlays live in the activity's window rather than in this fragment's
                    // views, so they are removed before the host is told to close.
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
                case R.id.tv_check_all: {
                    if (callback != null) {
                        callback.onCheckAll();
                    }
                    // The page is opened by action string through Router, after the callback has
                    // run.
                    Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.OfflineCache.OCMainActivity");
                    Router.getInstance().startIntercepted(getContext(), intent);
                    break;
                }
                case R.id.tv_select_definition_area:
                    // The popup opens only when at least two definition bits are set; it receives
                    // the current definition and mask on each open, so later setter calls show up.
                    if (countDefinitions() > 1) {
                        definitionPopup.setSelectedDefinition(definition);
                        definitionPopup.setAllDefinitions(allDefinitions);
                        definitionPopup.showPopup(rootView);
                    }
                    break;
            }
        }
    };

    /**
     * Redraws the entries from the task manager, then adds to cacheInfos each task that
     * isFilmDownloading reports as 1. On first show an episode page builds its grid, but only when
     * publishFiles is set; later calls update each cell's status. The single list is rebuilt on
     * every call.
     */
    private void refreshItems(boolean isInit) {
        if (isEpisode) {
            if (isInit) {
                if (publishFiles == null) {
                    // Returning here also skips the cacheInfos scan and the summary redraw.
                    return;
                }

                showSerialsSelector();
            } else {
                updateSerialsState(publishFiles);
            }
        } else {
            showSingleList();
        }

        if (publishFiles != null) {
            for (PublishFileEx file : publishFiles) {
                // A task already in cacheInfos is not added again; contains compares by
                // DownloadTask equality.
                if (cacheTaskMgr.isFilmDownloading(file.vid, definition) == 1) {
                    serialsSelector.updateItemStatus(16, file.local_index);
                    DownloadTask info = cacheTaskMgr.getCacheInfo(file.vid, definition);
                    if (!cacheInfos.contains(info)) {
                        cacheInfos.add(info);
                    }
                }
            }
        }

        refreshCacheSummary();
    }

    public void setCallback(OfflineDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroyView() {
        if (animTextView != null && animTextView.isAttachedToWindow()) {
            getActivity().getWindowManager().removeView(animTextView);
        }
        if (animView != null && animView.isAttachedToWindow()) {
            getActivity().getWindowManager().removeView(animView);
        }
        super.onDestroyView();
    }

    /**
     * Starts the closing sequence. The download area shrinks for 300 ms around the counter's
     * centre to 2.5% of its width and 20% of its height. It is then hidden, and playFlyToCounter
     * moves animTextView. isClosing stays true until fadeOutAnimTextView ends.
     */
    private void playDownloadButtonShrink() {
        isClosing = true;
        // The pivot is set both as view properties and as the ScaleAnimation's pivot, each time
        // from the counter's left and top plus half its size.
        downloadArea.setPivotX(downloadCountView.getLeft() + downloadCountView.getWidth() / 2);
        downloadArea.setPivotY(downloadCountView.getTop() + downloadCountView.getHeight() / 2);
        float pivoX = downloadCountView.getLeft() + downloadCountView.getWidth() / 2;
        float pivoY = downloadCountView.getTop() + downloadCountView.getHeight() / 2;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.025f, 1, .2f, pivoX, pivoY);
        scaleAnimation.setInterpolator(interpolator);
        scaleAnimation.setDuration(300);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                downloadArea.setBackgroundResource(R.drawable.shape_harf_circle_green);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                downloadArea.setVisibility(View.INVISIBLE);
                // The rectangle background is restored while the area is hidden, so it has its
                // usual look when shown again.
                downloadArea.setBackgroundResource(R.drawable.shape_rect_green);
                playFlyToCounter();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        downloadArea.startAnimation(scaleAnimation);
    }

    /**
     * Puts a white-on-green copy of the counter's text into the activity window over the counter
     * and computes start and end offsets from the screen centre, with the end x shifted by 92% of
     * the counter's width. playFlyToCounter reads these fields and endLocation, so this must run
     * first.
     */
    private void addAnimTextView() {
        int[] loc = new int[2];
        downloadCountView.getLocationInWindow(loc);
        int x = loc[0];
        int y = loc[1];
        Log.d(LOG_TAG, "addAnimTextView  x = " + x + ", y = " + y);
        animTextView = new TextView(getActivity());
        animTextView.setTextColor(Color.WHITE);
        animTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_circle_color_green));
        animTextView.setText(downloadCountView.getText());
        animTextView.setGravity(Gravity.CENTER);

        WindowManager windowManager = getActivity().getWindowManager();
        WindowManager.LayoutParams parms = new WindowManager.LayoutParams();
        parms.height = downloadCountView.getHeight();
        parms.width = downloadCountView.getWidth();
        parms.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        parms.format = PixelFormat.TRANSLUCENT;
        parms.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        animStartX = x - DensityUtils.getScreenWidth(getActivity()) / 2 + downloadCountView.getWidth() / 2;
        animStartY = (int) (y - DensityUtils.getScreenHeight(getActivity()) / 2 - downloadCountView.getHeight() * 0.25);
        parms.x = animStartX;
        parms.y = animStartY;
        Log.i(LOG_TAG, "animStartX = " + animStartX + " ,animStartY = " + animStartY);
        // endLocation is filled after the view is added; playFlyToCounter reads it again to cap
        // the overshoot below the status bar.
        windowManager.addView(animTextView, parms);
        downloadCountView.getLocationInWindow(endLocation);
        animEndX = (int) (endLocation[0] - DensityUtils.getScreenWidth(getActivity()) / 2 + downloadCountView.getWidth() * 0.92);
        animEndY = (int) (endLocation[1] - DensityUtils.getScreenHeight(getActivity()) / 2 + downloadCountView.getHeight() * 0.18);
        Log.i(LOG_TAG, "animEndX = " + animEndX + " ,animEndY = " + animEndY);
    }

    /**
     * Flies animTextView in two legs. The first decelerates to a point 20% of the x distance short
     * of the end and inset1YDistance beyond the end y. The second, started from the first leg's
     * end listener, accelerates onto the end. The fade starts when the second leg ends.
     */
    private void playFlyToCounter() {
        final float ratioX = 0.2f;
        final float ratioY = .15f;
        // The overshoot is 15% of the vertical travel, capped by the room between the counter and
        // the status bar: animStartY 400 and animEndY -800 give 180, and with the counter at y 300
        // under a 60 px status bar the cap is 240, so 180 is used.
        final int overTopYDistance = (int) ((animStartY - animEndY) * ratioY);
        final int residualHeight = endLocation[1] - ScreenUtil.getStatusBarHeight(getContext());
        final int inset1YDistance;
        if (overTopYDistance < residualHeight) {
            inset1YDistance = overTopYDistance;
        } else {
            inset1YDistance = residualHeight;
        }
        // Example of the x split: a start of 100 and an end of -400 give a turning point of -400 +
        // 500 * 0.2 = -300.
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

        ValueAnimator animY1 = ValueAnimator.ofInt(animStartY, animEndY - inset1YDistance);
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
        ValueAnimator animY2 = ValueAnimator.ofInt(animEndY - inset1YDistance, animEndY);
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


        AnimatorSet animatorSet1 = new AnimatorSet();
        Log.i(LOG_TAG, "overTopYDistance = " + inset1YDistance + " , residualHeight = " + residualHeight);
        // When the cap applied the legs run longer, 650 and 250 ms instead of 500 and 200.
        if (overTopYDistance < residualHeight) {
            animatorSet1.setDuration(500);
        } else {
            animatorSet1.setDuration(650);
        }
        animatorSet1.play(animX1).with(animY1);
        AnimatorSet animatorSet2 = new AnimatorSet();
        if (overTopYDistance < residualHeight) {
            animatorSet2.setDuration(200);
        } else {
            animatorSet2.setDuration(250);
        }

        animatorSet2.play(animX2).with(animY2);

        animatorSet1.addListener(new android.animation.AnimatorListenerAdapter() {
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
     * Guards every frame: once the activity is gone or the view has been removed, the frame is
     * logged and dropped rather than sent to the window manager.
     */
    private void updateAnimTextView(WindowManager.LayoutParams parms) {
        if (parms == null) {
            Log.e(LOG_TAG, "updateAnimIv ，parms == null");
            return;
        }

        if (getActivity() != null && animTextView != null && animTextView.isAttachedToWindow()) {
            getActivity().getWindowManager().updateViewLayout(animTextView, parms);
        } else {
            Log.e(LOG_TAG, "updateAnimIv ， getActivity() == null");
        }
    }

    /**
     * Same guard as updateAnimTextView, for the flying item copy.
     */
    private void updateAnimView(WindowManager.LayoutParams parms) {
        if (parms == null) {
            Log.e(LOG_TAG, "updateAnimIv ，parms == null");
            return;
        }
        if (getActivity() != null && animView != null && animView.isAttachedToWindow()) {
            getActivity().getWindowManager().updateViewLayout(animView, parms);
        } else {
            Log.e(LOG_TAG, "updateAnimIv ， getActivity() == null");
        }
    }

    /**
     * Fades animTextView's window from alpha 1 to 0 over 500 ms, then removes it and clears
     * isClosing so that clicks are handled again. Only fadeOutAnim has an update listener, so the
     * 1 to 2.5 values of scaleAnim are not written to any view.
     */
    private void fadeOutAnimTextView() {

        ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 2.5f);
        final ValueAnimator fadeOutAnim = ValueAnimator.ofFloat(1, 0);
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

        animatorSet.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (getActivity() != null && animTextView != null && animTextView.isAttachedToWindow()) {
                    getActivity().getWindowManager().removeView(animTextView);
                }
                isClosing = false;
            }
        });

    }

    /**
     * On 2G, 3G or 4G it shows at most one of two first-time prompts, chosen by
     * cfg_offline_auto_download. It records the current time under that prompt's key so the prompt
     * does not return. On any network it then sends the current selection.
     */
    private void showNetworkTip() {
        NetworkType networkType = appDataMgr.getNetworkType();

        if (networkType == NetworkType.NETWORK_2G || networkType == NetworkType.NETWORK_3G || networkType == NetworkType.NETWORK_4G) {
            boolean isAutoDownLoad = cfgMgr.getBoolean("cfg_offline_auto_download", false);
            if (!isAutoDownLoad) {
                Long setTip = cfgMgr.getLong("set_4g_tip_time", 0L);
                Long curTime = TimeUtil.getCurrentTime();
                // A stored time of 0 means the prompt has never been shown; after that, later taps
                // get the toast instead.
                if (setTip == 0) {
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
                    cfgMgr.putLong("set_4g_tip_time", curTime);

                } else {
                    UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_has_set_no_wifi_no_downlaod);
                }
            } else {
                Long upTip = cfgMgr.getLong("4g_tip_time", 0L);
                Long curTime = TimeUtil.getCurrentTime();
                // Unlike the other branch, nothing is shown once this prompt has been seen.
                if (upTip == 0) {
                    PromptDialog promptDialog = new PromptDialog(getContext(), R.layout.yf_dialog_offline_download_tip);
                    promptDialog.setCallback(new PromptDialog.Callback2() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {
                            // Cancelling sends a delete request with optall set, not one limited
                            // to the files just picked.
                            requestCacheDelete((DownloadTask) null);
                        }
                    });
                    promptDialog.show();
                    cfgMgr.putLong("4g_tip_time", curTime);
                }
            }
        }
        // Runs for every network type, including when no prompt appears.
        reportDownloadTasks();
    }

    /**
     * Builds serialsData from publishFiles, swaps the list for the grid and marks the file
     * matching vid as playing; a null or empty publishFiles leaves the views as they are.
     */
    private void showSerialsSelector() {
        if (publishFiles == null || publishFiles.size() == 0) {
            return;
        }
        buildSerialsData(publishFiles);
        listView.setVisibility(View.GONE);
        serialsSelector.setVisibility(View.VISIBLE);
        serialsSelector.setData(serialsData);
        PublishFileEx publishFileEx = findPublishFileByVid(vid, publishFiles);
        if (publishFileEx != null) {
            serialsSelector.setPlayingItemByIdx(publishFileEx.local_index);
        }
    }


    /**
     * Rebuilds singleItemData from publishFiles, storing local_index in cacheId and vid in
     * coverUrl; the click handler and event 1560 later match rows on these. Every row's highlight
     * is reset to false, while selectedFiles is left as it is.
     */
    private void showSingleList() {
        listView.setVisibility(View.VISIBLE);
        serialsSelector.setVisibility(View.GONE);
        singleItemData.clear();
        for (int i = 0; publishFiles != null && i < publishFiles.size(); i++) {
            OfflineCacheItem downloadSingleUIData = new OfflineCacheItem();
            downloadSingleUIData.highlighted = false;
            downloadSingleUIData.selected = true;
            downloadSingleUIData.taskId = 1;
            PublishFileEx publishFileEx = publishFiles.get(i);
            if (publishFileEx != null) {
                downloadSingleUIData.title = publishFileEx.short_title;
                downloadSingleUIData.cacheId = publishFileEx.local_index;
                downloadSingleUIData.coverUrl = publishFileEx.vid;
                downloadSingleUIData.durationSeconds = publishFileEx.duration;
                downloadSingleUIData.sortIndex = publishFileEx.fid;
            }
            // State 4 becomes STATE_PAUSED, -1 becomes STATE_DONE and any other value becomes
            // STATE_DOWNLOADING.
            int state = cacheTaskMgr.isFilmDownloading(downloadSingleUIData.coverUrl, 0);
            downloadSingleUIData.state = OfflineCacheItem.STATE_DONE;
            if (state == 4) {
                downloadSingleUIData.state = OfflineCacheItem.STATE_PAUSED;
            } else if (state == -1) {
                downloadSingleUIData.state = OfflineCacheItem.STATE_DONE;
            } else {
                downloadSingleUIData.state = OfflineCacheItem.STATE_DOWNLOADING;
            }
            singleItemData.add(downloadSingleUIData);
        }
        // The row of the file being played is passed to the adapter by its local_index.
        PublishFileEx publishFileEx = findPublishFileByVid(vid, publishFiles);
        if (publishFileEx != null) {
            listAdapter.setSelectedIndex(publishFileEx.local_index);
        }
        listAdapter.setData(singleItemData);
        listAdapter.notifyDataSetChanged();
    }


    /**
     * Sends one packet of type 958 under a new queryBusiId, so event 1560 is handled only for the
     * latest request. A JSONException leaves the packet unsent and is only printed.
     */
    private void reportDownloadTasks() {
        try {
            queryBusiId = engineMgr.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(queryBusiId, 958);
            // For a single film the selected files share the packet's top level. Each pass
            // overwrites the fields, and the loop stops at the first file whose detail is found,
            // so at most one file is fully described.
            if (!isEpisode) {
                for (PublishFileEx item : selectedFiles) {
                    jsonBusi[1].put("fid", item.fid);
                    jsonBusi[1].put("name", item.short_title);
                    jsonBusi[1].put("thumb_url_horizontal", item.images_phone.img_16_9);
                    jsonBusi[1].put("total_number", episodesTotal);
                    jsonBusi[1].put("episodes_ok", episodesOk);
                    jsonBusi[1].put("idx", item.idx);
                    jsonBusi[1].put("duration", item.duration);
                    PublishFileDetail publishFileDetail = pickDetailByDefinition(item.publish_file_details, definition);
                    if (publishFileDetail != null) {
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
            } else {
                // For a series each selected episode becomes a child object, skipped when no
                // detail matches, and the top level carries the film's id, name, cover and counts;
                // two selected episodes of which only one has a detail give a childlist of length
                // 1.
                JSONArray arrChild = new JSONArray();
                for (PublishFileEx item : selectedFiles) {
                    JSONObject object = new JSONObject();
                    object.put("fid", filmId);
                    object.put("name", filmName);
                    object.put("thumb_url_horizontal", item.images_phone.img_16_9);
                    object.put("total_number", episodesTotal);
                    object.put("episodes_ok", episodesOk);
                    object.put("idx", item.idx);
                    object.put("duration", item.duration);
                    PublishFileDetail publishFileDetail = pickDetailByDefinition(item.publish_file_details, definition);
                    if (publishFileDetail != null) {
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
                jsonBusi[1].put("thumb_url_horizontal", cover);
                jsonBusi[1].put("total_number", episodesTotal);
                jsonBusi[1].put("episodes_ok", episodesOk);
                jsonBusi[1].put("childlist", arrChild);
                jsonBusi[1].put("vtype", videoType);
                jsonBusi[1].put("category", category);
            }
            engineMgr.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills serialsData with one item per file, taking the episode number from idx and the
     * status from the task state at the current definition: 4 becomes 17, -1 stays -1, and any
     * other value becomes 16. The click handler accepts taps only on -1 cells.
     */
    public void buildSerialsData(List<PublishFileEx> publishFiles) {
        serialsData.clear();
        for (PublishFileEx file : publishFiles) {
            SerialsItem item = new SerialsItem();
            item.setEpisodeNumber(file.idx);
            item.setLocalIndex(file.local_index);
            item.setEpisodeType(file.type);
            int state = cacheTaskMgr.isFilmDownloading(file.vid, definition);
            if (state == 4) {
                item.setCacheStatus(17);
            } else if (state == -1) {
                item.setCacheStatus(-1);
            } else {
                item.setCacheStatus(16);
            }
            serialsData.add(item);
        }
    }

    /**
     * Applies the same state mapping as buildSerialsData to existing grid cells by local_index
     * without rebuilding the data; a null list is ignored.
     */
    public void updateSerialsState(List<PublishFileEx> publishFiles) {
        if (publishFiles != null) {
            for (PublishFileEx file : publishFiles) {
                int state = cacheTaskMgr.isFilmDownloading(file.vid, definition);
                if (state == 4) {
                    serialsSelector.updateItemStatus(17, file.local_index);
                } else if (state == -1) {
                    serialsSelector.updateItemStatus(-1, file.local_index);
                } else {
                    serialsSelector.updateItemStatus(16, file.local_index);
                }
            }
        }
    }


    /**
     * Linear search by local_index; returns the first match, or null for a null list or when
     * nothing matches.
     */
    private PublishFileEx findPublishFileByIdx(int localIdx, List<PublishFileEx> publishFiles) {
        if (publishFiles != null) {
            for (PublishFileEx ex : publishFiles) {
                if (ex.local_index == localIdx) {
                    return ex;
                }
            }
        }
        return null;
    }

    /**
     * Returns null for a null list or a null or empty vid; otherwise returns the first file whose
     * vid equals it.
     */
    private PublishFileEx findPublishFileByVid(String vid, List<PublishFileEx> publishFiles) {
        if (publishFiles != null && vid != null && !vid.isEmpty()) {
            for (PublishFileEx ex : publishFiles) {
                if (ex.vid.equals(vid)) {
                    return ex;
                }
            }
        }
        return null;
    }

    /**
     * Tasks counted in the summary; refreshItems and event 1560 add to it without duplicates, and
     * event 1563 prunes it.
     */
    List<DownloadTask> cacheInfos = new ArrayList<>();

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // Only the reply to the latest query packet is used; it clears selectedFiles because those
        // files now come back as tasks.
        if (eventId == 1560 && queryBusiId == eventParams.busiId) {
            selectedFiles.clear();
            List<DownloadTask> list = (List<DownloadTask>) eventParams.obj;
            if (list != null) {
                for (DownloadTask task : list) {
                    if (!cacheInfos.contains(task)) {
                        cacheInfos.add(task);
                    }
                }
                // The grid is marked per episode through each task's children, while the single
                // list is marked by each task's own vid.
                if (isEpisode) {
                    for (DownloadTask item : list) {
                        for (DownloadTask itemChild : item.childTaskList) {
                            // Child tasks are matched by vid against each file's vid.
                            PublishFileEx publishFileEx = findPublishFileByVid(itemChild.vid, publishFiles);
                            if (publishFileEx != null) {
                                serialsSelector.updateItemStatus(16, publishFileEx.local_index);
                            }
                        }
                    }
                } else {
                    for (DownloadTask item : list) {
                        for (OfflineCacheItem singItem : singleItemData) {
                            // coverUrl holds the file's vid here, as filled in by showSingleList,
                            // so this compares the task's vid with a file's vid.
                            if (item.vid.equals(singItem.coverUrl)) {
                                singItem.state = OfflineCacheItem.STATE_DOWNLOADING;
                            }
                        }
                    }
                    listAdapter.setData(singleItemData);
                    listAdapter.notifyDataSetChanged();
                }
            }
        } else if (eventId == 1562) {
            // 1562 only redraws item states; 1563 also prunes cacheInfos.
            refreshItems(false);
        } else if (eventId == 164 && eventParams.busiId == tipBusiId) {
            onFilmInfoLoaded(eventParams);
        } else if (eventId == 165 && eventParams.busiId == tipBusiId) {
            UiHelper.showErrorCode(getContext(), eventParams.arg1);
        } else if (eventId == 1563) {
            refreshItems(false);
            // Tasks that are absent from the tree's list for 2 are dropped from cacheInfos, and a
            // null list clears it.
            List<DownloadTask> cacheList = cacheRoot.getAllChildList(2);
            List<DownloadTask> toRemovedList = new ArrayList<>();
            if (cacheList != null) {
                for (DownloadTask cacheTaskInfo : cacheInfos) {
                    if (!cacheList.contains(cacheTaskInfo)) {
                        toRemovedList.add(cacheTaskInfo);
                    }
                }
                cacheInfos.removeAll(toRemovedList);
            } else {
                cacheInfos.clear();
            }
            refreshCacheSummary();
        }
    }

    /**
     * The counter shows how many tasks are in cacheInfos, and is hidden when there are none. The
     * size adds each collection task's children, or the task's own fileSize otherwise.
     */
    private void refreshCacheSummary() {
        // Example: a collection with children of 100 MB and 50 MB plus a film of 300 MB add up to
        // 450 MB, with a count of 2.
        long cacheTotalSize = 0L;
        int cachingcnt = cacheInfos.size();
        for (DownloadTask cacheTaskInfo : cacheInfos) {
            if (cacheTaskInfo.isCollection()) {
                List<DownloadTask> childList = cacheTaskInfo.childTaskList;
                for (DownloadTask childTask : childList) {
                    cacheTotalSize += childTask.fileSize;
                }
            } else {
                cacheTotalSize += cacheTaskInfo.fileSize;
            }
        }

        if (cachingcnt > 0) {
            downloadCountView.setVisibility(View.VISIBLE);
            downloadCountView.setText("" + cachingcnt);
        } else {
            downloadCountView.setVisibility(View.INVISIBLE);
        }
        long residueSizeBefore;
        // The setting cfg_net_cache, default 1, picks the residue: 2 uses getDataResidue and any
        // other value uses getCacheResidue.
        if (cfgMgr.getInt("cfg_net_cache", 1) == 2) {
            residueSizeBefore = appDataMgr.getDataResidue();
        } else {
            residueSizeBefore = appDataMgr.getCacheResidue();
        }

        // The remainder is clamped at 0: with 400 MB left and 450 MB queued the label shows 0.
        long residueSizeAfter = residueSizeBefore - cacheTotalSize;
        if (residueSizeAfter < 0) {
            residueSizeAfter = 0;
        }
        String tipMem;
        if (cachingcnt > 0) {
            tipMem = "预计添加" + StringUtils.formatFileSize(cacheTotalSize) +
                    "，剩余" + StringUtils.formatFileSize(residueSizeAfter);
        } else {
            tipMem = "剩余" + StringUtils.formatFileSize(residueSizeAfter);
        }
        cacheSizeView.setText(tipMem);
    }


    /**
     * Tries the requested definition, then 8, 4, 2 and 1, and returns the first detail found, or
     * null when the list is null or empty or nothing matches. Asking for 2 when only a detail with
     * resolution_type 4 exists finds it on the third try.
     */
    private PublishFileDetail pickDetailByDefinition(List<PublishFileDetail> list, int definition) {
        PublishFileDetail publishFileDetail = findDetailExact(list, definition);
        if (publishFileDetail == null) {
            publishFileDetail = findDetailExact(list, 8);
            if (publishFileDetail == null) {
                publishFileDetail = findDetailExact(list, 4);
                if (publishFileDetail == null) {
                    publishFileDetail = findDetailExact(list, 2);
                    if (publishFileDetail == null) {
                        publishFileDetail = findDetailExact(list, 1);
                        publishFileDetail = (publishFileDetail != null) ? publishFileDetail : null;
                    }
                }
            }
        }
        return publishFileDetail;
    }

    /**
     * Matches by bitwise AND, so a detail matches when its resolution_type shares any bit with the
     * request: resolution_type 6 matches 4 and 2 but not 8. The first match in list order wins.
     */
    private PublishFileDetail findDetailExact(List<PublishFileDetail> list, int definition) {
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
     * Stores the definition, shows the arrow only when two or more definitions exist, and picks
     * the label's string.
     */
    private void setDefinitionLabel(int definition) {
        this.definition = definition;
        int cntDefinition = countDefinitions();
        if (cntDefinition >= 2) {
            definitionArrow.setVisibility(View.VISIBLE);
        } else {
            definitionArrow.setVisibility(View.GONE);
        }

        // Any value other than 8, 4, 2 or 1 shows the fluency label while definition keeps the
        // value given.
        if (this.definition == 8) {
            definitionView.setText(getString(R.string.yf_common_definition_fluency));
        } else if (this.definition == 4) {
            definitionView.setText(getString(R.string.yf_common_definition_standard));
        } else if (this.definition == 2) {
            definitionView.setText(getString(R.string.yf_common_definition_super));
        } else if (this.definition == 1) {
            definitionView.setText(getString(R.string.yf_common_definition_blue_light));
        } else {
            definitionView.setText(getString(R.string.yf_common_definition_fluency));
        }
    }

    /**
     * Counts the set bits among the low four bits of allDefinitions and ignores higher bits: 13
     * (binary 1101) gives 3, and 16 gives 0.
     */
    private int countDefinitions() {
        int cntDefinition = 0;
        for (int i = 0; i < 4; ++i) {
            int b = allDefinitions >> i;
            if ((b & 0x1) == 0x1) {
                cntDefinition++;
            }
        }
        return cntDefinition;
    }

    /**
     * Takes the name, horizontal cover and episode total from the FilmInfo in the event and
     * rebuilds the grid; a null object changes nothing.
     */
    private void onFilmInfoLoaded(EventParams eventParams) {
        FilmInfo filmInfo = (FilmInfo) eventParams.obj;
        if (filmInfo != null) {
            setFilmName(filmInfo.name);
            setCover(filmInfo.thumb_url_horizontal);
            setEpisodesTotal(filmInfo.episodes);
            showSerialsSelector();
        }
    }

    /**
     * Sends a packet of type 960 with action 2 and type 2: given a task it lists that task's
     * cacheId, and given null it sets optall instead. The busi id is kept in deleteBusiId; a
     * JSONException is printed and nothing is sent.
     */
    private void requestCacheDelete(DownloadTask cacheTaskInfo) {
        deleteBusiId = engineMgr.nextBusiId();
        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(deleteBusiId, 960);
            jsonBusi[1].put("action", 2);
            jsonBusi[1].put("type", 2);
            if (cacheTaskInfo != null) {
                JSONArray arrCacheId = new JSONArray();
                arrCacheId.put(cacheTaskInfo.cacheId);
                jsonBusi[1].put("cacheidlist", arrCacheId);
            } else {
                jsonBusi[1].put("optall", 1);
            }

            engineMgr.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the prompt only when nothing is stored under mem_200m_tip_time and isCacheOverLimit is
     * false, then stores the time so it does not show again. Confirming opens the system settings;
     * an exception while starting them is printed and ignored.
     */
    private void showMemoryTip() {
        Long setTip = cfgMgr.getLong("mem_200m_tip_time", 0L);
        Long curTime = TimeUtil.getCurrentTime();
        if (setTip == 0 && !appDataMgr.isCacheOverLimit()) {

            PromptDialog promptDialog = new PromptDialog(getContext(), R.layout.yf_dialog_offline_download_200m_tip);
            promptDialog.setCallback(new PromptDialog.Callback2() {
                @Override
                public void onConfirm() {
                    try {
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
            cfgMgr.putLong("mem_200m_tip_time", curTime);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshCacheSummary();
    }

    /**
     * Lets the host react to the close button and the check-all link; each is called only when a
     * callback has been set.
     */
    public interface OfflineDownloadCallback {
        void onClose();

        void onCheckAll();
    }
}
