/*
 * Drives a film's detail-page player by turning the film's feature or clip episode lists into
 * VideoPlayBean objects for the base SwitchScreenController to play. It prefers a finished cache
 * download and otherwise uses an online URL at a chosen definition. The play type set by
 * setPlayType picks which FilmVideoGroup getPublishFileList reads, so the film info, the groups
 * and a type must be set before any index-based play. getCurrentVideo tries the current index,
 * then currentVid shifted by curNext, then index 0, and passes the result to showVideoInfo, whose
 * onShowVideoInfo hook lays out the episode selectors and definition controls. A finish page,
 * shown only from the last episode on, offers replay, share, comments and related items.
 */
package com.welnolio.unitevideo.UI.Views.Player.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.welnolio.unitevideo.App.constants.PrefKeys;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Film.FilmVideoGroup;
import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.Data.NetTask.TaskManager;
import com.welnolio.unitevideo.Data.Video.PublishFileDetail;
import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.Data.reply.ReplyInfo;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Player.FinishPage.DetailsFinishPageView;
import com.welnolio.unitevideo.UI.Views.Player.FinishPage.FinishPageCallback;
import com.welnolio.unitevideo.UI.Views.Player.ScreenStateListener;
import com.welnolio.unitevideo.UI.Views.Player.Serials.SerialsPeriods;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.ItemClickCallBack;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.SerialsItem;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.SerialsSelector;
import com.welnolio.unitevideo.log.LogUtil;
import com.welnolio.unitevideo.util.VideoStatsJson;
import com.dravilix.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailsVideoController2 extends SwitchScreenController {
    private static final String TAG = "DetailsVideoController";

    private FilmInfo filmInfo;
    private FilmVideoGroup featureVideo;
    private FilmVideoGroup movieClips;
    /**
     * Together with curNext, this gives getCurrentVideo its second lookup when the current local
     * index yields no bean.
     */
    private String currentVid;
    private int playTime = -1;
    private int filmPlayType = 0; // 1: 正片(featureVideo), 100: 片花(movieClips)
    private int curNext = 0;  // 相对currentVid所在集的偏移
    private PublishFileEx currentPublishFile;

    /**
     * Fetched by name from the application's plugin registry when the controller is built.
     * getCacheBean uses it to map an episode vid to a task id and then to its download task.
     */
    private TaskManager cacheManager = (TaskManager) FilmtalentApplication.queryPlugin("CACHETASKMGR");

    private DetailsFinishPageView finishPageView;
    private FinishPageCallback finishPageCallback;
    private SerialsSelector seriesSelector;
    private SerialsPeriods periodsSelector;

    public DetailsVideoController2(Context c) {
        super(c);
        // finish page
        finishPageView = new DetailsFinishPageView(c);
        // The finish page's back button goes through this controller's onBackPressed, so it
        // behaves the same as the player's own back handling.
        finishPageView.setClickBackCallback(new DetailsFinishPageView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        finishPageView.setSwitchScreenController(new ScreenStateListener() {
            @Override
            public void onExitFullScreen() {
                exitFullScreen();
            }

            @Override
            public void onEnterFullScreen() {
            }
        });

        // Share leaves full screen before forwarding to the outer callback, which may be unset.
        // Replay first reports a replay under the playing bean's statistics key. It then replays
        // the index from getCurrentLocalIndex under the unchanged play type, so setPlayType keeps
        // the saved speed.
        finishPageView.setFinishPageCallbak(new FinishPageCallback() {
            @Override
            public void onShareClick() {
                exitFullScreen();
                if (finishPageCallback != null)
                    finishPageCallback.onShareClick();
            }

            @Override
            public void onReplyClick() {
                if(videoPlayer != null) {
                    VideoPlayBean videoPlayBean = videoPlayer.getCurrentVideo();
                    if(videoPlayBean != null) {
                        statisticsManager.reportReplay(videoPlayBean.staticsKey, "");
                    }
                }

                playByLocalIdx(filmPlayType, getCurrentLocalIndex());
            }
        });
        setPlayFinishView(finishPageView);

        // series selector
        seriesSelector = new SerialsSelector(c);
        seriesSelector.initLayout(false, true);
        // Neither selector changes the play type, so an item's local index is looked up in the
        // list of whichever type is current.
        seriesSelector.setItemClickCallBackToUI(new ItemClickCallBack() {
            @Override
            public void onItemSelected(SerialsItem item) {
                LogUtil.v(TAG, "mSelectUI -> local_idx : " + item.getLocalIndex());
                playByLocalIndex(item.getLocalIndex());
            }
        });

        seriesSelector.setIndicatorOnTop(false);
        seriesSelector.setmIsFullScreenMode(true);
        seriesSelector.setTabLayoutBackgroundColor(0);
        seriesSelector.setContentBackGroundColor(Color.parseColor("#B2000000"));
        seriesSelector.setTabTextSize(16);
        seriesSelector.setTabPadding(24);
        seriesSelector.setTabTextColorSelected(ContextCompat.getColor(context, R.color.colorTextApp4));
        seriesSelector.setTabTextColorNormal(ContextCompat.getColor(context, R.color.colorWhite));
        seriesSelector.setmContentBackGroundDefaultDrawable(context.getResources().getDrawable(R.drawable.border_select_item_default));
        seriesSelector.setmContentBackGroundSelectiveDrawable(context.getResources().getDrawable(R.drawable.border_select_item_playing));
        seriesSelector.setContentItemTextSize(16);
        seriesSelector.setSeparatorColor(Color.parseColor("#80cccccc"));
        seriesSelector.setSeparatorHeight(1);
        seriesSelector.setmItemWidth(44);
        seriesSelector.setmItemHeight(44);
        seriesSelector.setmItemTxtNumDefaultColor(Color.parseColor("#FFFFFF"));

        // periods selector
        periodsSelector = new SerialsPeriods(context);
        periodsSelector.initView();
        periodsSelector.setItemClickCallBackToUI(new ItemClickCallBack() {
            @Override
            public void onItemSelected(SerialsItem item) {
                LogUtil.v(TAG, "mSelPeriods -> local_idx : " + item.getLocalIndex());
                playByLocalIndex(item.getLocalIndex());
            }
        });
    }

    /**
     * 获取指定清晰度的视频信息bean
     */
    @Override
    protected VideoPlayBean getLocalBean(int local_idx, int definition, int duration) {
        VideoPlayBean bean = null;
        PublishFileEx publish_file = findPublishFile(local_idx);
        if (null != publish_file) {
            // Set as soon as the episode is found, even when no detail matches the definition and
            // null is returned.
            currentPublishFile = publish_file;
            if (!publish_file.publish_file_details.isEmpty()) {
                for (PublishFileDetail pfd : publish_file.publish_file_details) {
                    // 选择指定清晰度的播放地址
                    if ((pfd.resolution_type & definition) != 0) {
                        // The definition is a bitmask, and the first detail sharing any bit with
                        // it wins. For example, a definition of 6 accepts resolution_type 2 or 4,
                        // while -1 has every bit set and accepts any non-zero type.
                        bean = new VideoPlayBean();
                        // Any play type other than 1 or 100 leaves the title unset.
                        if(filmPlayType == 1) {
                            bean.title = filmInfo.short_title;
                        } else if(filmPlayType == 100) {
                            bean.title = publish_file.short_title;
                        }
                        bean.path = pfd.url;
                        bean.local_index = local_idx;
                        bean.idx = publish_file.idx;
                        bean.definition = pfd.resolution_type;
                        bean.definition_all = publish_file.resolution;
                        bean.isSavePlayHistiory = true;
                        bean.vid = publish_file.vid;
                        bean.fileid = pfd.fileid;
                        bean.filmLength = publish_file.duration;
                        bean.customtype = 3;
                        bean.customId = "" + filmInfo.fid;
                        bean.staticsKey = VideoStatsJson.makeKey("" + filmInfo.fid, 3);
                        bean.duration = duration;
                        bean.isPlayable = pfd.flag.playable;
                        bean.noPlayreason = pfd.reason;
                        // Header and footer are scaled by 1000. For example, a part_header of 90
                        // gives video_start 90000.
                        bean.video_start = publish_file.part_header*1000;
                        bean.video_end = publish_file.part_footer*1000;
                        bean.fileSize = pfd.filesize;
                        // add bundle info
                        Bundle bundle = new Bundle();
                        bundle.putInt("video_type", publish_file.type);
                        bean.putBundle(bundle);
                        // A positive start position from the caller is kept. Only with no position
                        // (zero or less), the auto-skip setting on and a skippable part does
                        // playback start at the header.
                        if(bean.duration<=0) {
                            boolean autoJumpVH = configManager.getBoolean("cfg_auto_jump_vide_head_foot", false);
                            if(autoJumpVH && publish_file.part_skipable == 1) {
                                bean.duration = publish_file.part_header*1000;
                            }
                        }
                        break;
                    }
                }
            }
        }
        return bean;
    }

    /**
     * 获取指定集的缓存或者在线地址信息bean。集号优先，缓存优先，本地在线优先
     */
    @Override
    protected VideoPlayBean getCacheBean(int local_idx, int duration) {
        // With no list for the current type, every lookup is skipped and null is returned.
        List<PublishFileEx> publish_files = getPublishFileList();
        if(publish_files != null) {
            for (PublishFileEx pf : publish_files) {
                // Only the first episode with this local index is checked for a cache task,
                // because the break below ends the scan whether it was cached or not.
                if (pf.local_index == local_idx) {
                    String task_id = cacheManager.getFilmTaskID(pf.vid);
                    DownloadTask cache_task = cacheManager.getCacheInfo(task_id);
                    // Only state 4 gives a cached bean. Any other state falls through to the
                    // online lookups below.
                    if (cache_task != null && cache_task.state == 4) {
                        VideoPlayBean bean = new VideoPlayBean();
                        bean.local_index = local_idx;
                        bean.idx = cache_task.idx;
                        bean.path = cache_task.url;
                        bean.vid = cache_task.vid;
                        bean.definition = cache_task.resolution;
                        bean.title = cache_task.name;
                        // A duration of -1 resumes at the download task's stored watch time. Any
                        // other value, including 0, is used as given.
                        if (duration == -1) {
                            bean.duration = (int) cache_task.watchTime;
                        } else {
                            bean.duration = duration;
                        }
                        bean.filmLength = (int) cache_task.duration;
                        bean.customtype = 3;
                        bean.customId = "" + cache_task.fid;
                        bean.staticsKey = VideoStatsJson.makeKey(cache_task.fid, cache_task.vtype);
                        // Marks the bean as cached. onShowVideoInfo reads this to switch the
                        // definition controls.
                        bean.localPlayType = VideoPlayBean.PLAY_TYPE_LOCAL;
                        bean.video_start = pf.part_header*1000;
                        bean.video_end = pf.part_footer*1000;
                        bean.fileSize = cache_task.fileSize;
                        // add bundle info
                        Bundle bundle = new Bundle();
                        bundle.putInt("video_type", pf.type);
                        bean.putBundle(bundle);
                        if(bean.duration<=0) {
                            boolean autoJumpVH = configManager.getBoolean("cfg_auto_jump_vide_head_foot", false);
                            if(autoJumpVH && pf.part_skipable == 1) {
                                bean.duration = pf.part_header*1000;
                            }
                        }
                        // Also updated on the cached path, so getCurrentPublishFile reflects the
                        // episode just chosen.
                        currentPublishFile = pf;
                        return bean;
                    }
                    break;
                }
            }

            // 取设置的清晰度
            int definition = configManager.getInt("user_cache_definition_set", -1);
            VideoPlayBean bean = getLocalBean(local_idx, definition, duration);
            if (null != bean) {
                return bean;
            }

            // 以默认清晰度检索在线地址
            if (configManager.getBoolean("definition_open", false)) {
                for (int i = 0; i < PrefKeys.definitionNames.length; ++i) {
                    int df = configManager.getInt(PrefKeys.definitionNames[i], 0);
                    if (df != 0) {
                        bean = getLocalBean(local_idx, df, duration);
                        if (null != bean) {
                            return bean;
                        }
                    }
                }
            }

            // Fixed fallback order 2, 4, 8, then 1. If the local index isn't in the list, every
            // call here returns null.
            bean = getLocalBean(local_idx, 2, duration);
            if (null != bean) {
                return bean;
            }

            bean = getLocalBean(local_idx, 4, duration);
            if (null != bean) {
                return bean;
            }

            bean = getLocalBean(local_idx, 8, duration);
            if (null != bean) {
                return bean;
            }

            bean = getLocalBean(local_idx, 1, duration);
            if (null != bean) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Returns the first episode whose local index matches, or null when none does or no list
     * exists for the play type.
     */
    private PublishFileEx findPublishFile(int local_idx) {
        List<PublishFileEx> publish_files = getPublishFileList();
        if (publish_files != null) {
            for (PublishFileEx pf : publish_files) {
                if (pf.local_index == local_idx) {
                    return pf;
                }
            }
        }
        return null;
    }

    @Override
    public void release() {
        // Clears the statistics stored under this film's key each time the controller is released.
        // Skipped if no film is set yet.
        super.release();

        // The listener is sent -1, so outside views stop marking any episode as current.
        if(localIndexChangeListener != null) {
            localIndexChangeListener.onLocalIndexChanged(-1);
        }
        // 清除统计信息
        if(filmInfo != null) {
            // Uses the same fid-and-type-3 key that setFilmInfo registered a category under and
            // that online beans carry as staticsKey.
            statisticsManager.stop(VideoStatsJson.makeKey("" + filmInfo.fid, 3));
        }

        finishPageView.release();
    }

    @Override
    public VideoPlayBean getCurrentVideo() {
        VideoPlayBean bean = null;
        int local_index = getCurrentLocalIndex();
        // -1 means no episode is selected yet.
        if (local_index != -1) {
            // A duration of 0 lets the header auto-skip apply to this bean.
            bean = getCacheBean(local_index, 0);
        }

        if (bean == null) {
            PublishFileEx pf = null;
            if (currentVid != null && !currentVid.isEmpty()) {
                pf = findPublishFileByVidOffset(currentVid, curNext, getPublishFileList());
            }
            if(pf != null) {
                // playTime starts at -1, so unless a position was stored this resumes from
                // the cached watch time.
                bean = getCacheBean(pf.local_index, playTime);
            }
        }

        // Last fallback. If no episode has local index 0, the bean stays null and no info is
        // shown.
        if (bean == null) {
            bean = getCacheBean(0, 0);
        }

        if (bean != null) {
            showVideoInfo(bean);
        }
        return bean;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        finishPageView.hideBarrage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finishPageView.pauseBarrage();
    }

    @Override
    protected boolean showPlayFinishView(int curPlayLocalIdx) {
        // Before the last serial index the page is not shown and false is returned. From the last
        // index on, the barrage starts and the base class decides.
        if (curPlayLocalIdx < getLastSerialIndex()) {
            return false;
        }
        finishPageView.showBarrage();
        return super.showPlayFinishView(curPlayLocalIdx);
    }

    // 隐藏片尾页
    @Override
    protected void hidePlayFinishView() {
        super.hidePlayFinishView();
        finishPageView.pauseDanmaku();
    }

    @Override
    public void setFullScreenLayout() {
        super.setFullScreenLayout();
        finishPageView.setFullScreenLayout();
    }

    @Override
    public void setSmallScreenLayout() {
        super.setSmallScreenLayout();
        finishPageView.setSmallScreenLayout();
    }

    /**
     * Invoked from the finish page's share action after full screen has been left.
     */
    public void setFinishPageCallback(FinishPageCallback cb) {
        finishPageCallback = cb;
    }

    /**
     * 设置网友评论
     */
    public void setCommentList(List<CommentInfo> csList) {
        finishPageView.setCommentList(csList);
    }

    /**
     * 设置相关资源
     */
    public void setRelatedResList(List<ReplyInfo> rlist) {
        finishPageView.setRelatedRes(rlist);
    }

    /**
     * The category is registered under the statistics key built from fid and type 3, which is the
     * key release later stops.
     */
    public void setFilmInfo(FilmInfo filmInfo) {
        this.filmInfo = filmInfo;
        if(this.filmInfo != null) {
            statisticsManager.setCategory(VideoStatsJson.makeKey("" + this.filmInfo.fid, 3), Integer.valueOf(this.filmInfo.category));
        }
    }

    public void setFeatureVideo(FilmVideoGroup featureVideo) {
        this.featureVideo = featureVideo;
    }

    public void setMovieClips(FilmVideoGroup movieclips) {
        this.movieClips = movieclips;
    }

    /**
     * The type is set first so the saved-speed choice and the episode list are settled. vid,
     * position and offset are stored before setLocalIndex is called.
     */
    public void play(int type, int local_index, String vid, int video_index, int pos) {
        setPlayType(type);

        currentVid = vid;
        playTime = pos;
        curNext = video_index;
        setLocalIndex(local_index);
    }

    /**
     * Stores the play type. Saved speed is kept only when the type is unchanged.
     * Call this before any index-based play, because getPublishFileList picks its list by this
     * type.
     */
    public void setPlayType(int type) {
        if (filmPlayType != type) {
            setSaveSpeed(false);
        } else {
            setSaveSpeed(true);
        }
        filmPlayType = type;
    }

    public void setVid(String vid) {
        currentVid = vid;
    }

    /**
     * Prefers the vid of the bean the player currently holds, and falls back to the last stored
     * vid.
     */
    public String getCurrentVid() {
        if(videoPlayer != null) {
            VideoPlayBean playBean = videoPlayer.getCurrentVideo();
            if(playBean != null) {
                return playBean.vid;
            }
        }
        return currentVid;
    }

    /**
     * Stores the episode offset from currentVid. getCurrentVideo uses it.
     */
    public void setCurNext(int curNext) {
        this.curNext = curNext;
    }

    public void setPlayTime(int pos) {
        playTime = pos;
    }

    /**
     * If the vid isn't in the list, nothing plays, but the play type and currentVid stay updated.
     */
    public void playByVid(int type, String vid) {
        setPlayType(type);
        setVid(vid);

        PublishFileEx pf = findPublishFileByVid(vid, getPublishFileList());
        if (pf != null) {
            playByLocalIndex(pf.local_index);
        }
    }

    public void playByLocalIdx(int type, int local_idx) {
        setPlayType(type);
        playByLocalIndex(local_idx);
    }

    @Override
    protected void onShowVideoInfo(VideoPlayBean bean) {
        // Other play types leave the episode selector layout as it was.
        if (filmPlayType == 1) {
            layoutFeatureSerials();
        } else if (filmPlayType == 100) {
            layoutMovieClipSerials();
        }

        if (bean != null) {
            finishPageView.setTitle(bean.title);
            // Cached beans show the local definition control and hide the resolution choice, and
            // online beans do the reverse. Casting is shown in both cases.
            if (bean.localPlayType == VideoPlayBean.PLAY_TYPE_LOCAL) {
                setLocalDefState(LOCAL_DEF_SHOW_FULL);
                setResolutionState(RESOLUTION_HIDE);
            } else {
                setLocalDefState(LOCAL_DEF_HIDE);
                setResolutionState(RESOLUTION_SHOW_FULL);
            }
        }

        setCastState(CAST_SHOW_FULL);
    }

    private void layoutFeatureSerials() {
        List<SerialsItem> serialsItems = new ArrayList<>();
        // setSerialsList is called only for a non-empty list, so an absent or empty feature group
        // leaves the previous items in place.
        if(featureVideo != null && featureVideo.publishFiles != null && !featureVideo.publishFiles.isEmpty()) {
            for(PublishFileEx pf : featureVideo.publishFiles) {
                SerialsItem item = new SerialsItem();
                item.setEpisodeNumber(pf.idx);
                item.setLocalIndex(pf.local_index);
                item.setEpisodeType(pf.type);
                item.setBaseData(pf);
                serialsItems.add(item);
            }
            setSerialsList(serialsItems);
        }

        // Reads filmInfo.category, so setFilmInfo must come first. Category 1 uses the periods
        // selector at 318dp and hides it for one episode or fewer. Category 2 uses the grid with
        // title index. Categories 3 to 5 show next and select without replacing the selector view.
        // Every other category hides both.
        if (filmInfo.category == 1) {
            setNextButtonState(NEXT_BTN_HIDE);
            setSelectState(SELECT_SHOW_FULL);
            setSelectAreaWidth(DensityUtils.dip2px(context, 318.0F));
            setSelectView(periodsSelector);
            setSerialsSelector(periodsSelector);
            if(serialsItems.size() <= 1) {
                setSelectState(SELECT_HIDE);
            }
        } else if (filmInfo.category == 2) {
            setNextButtonState(NEXT_BTN_SHOW_FULL);
            setSelectState(SELECT_SHOW_FULL);
            setTitleIndexVisible(true);
            setSelectView(seriesSelector);
            setSerialsSelector(seriesSelector);
        } else if (filmInfo.category == 3) {
            setNextButtonState(NEXT_BTN_SHOW_FULL);
            setSelectState(SELECT_SHOW_FULL);
        } else if (filmInfo.category == 4) {
            setNextButtonState(NEXT_BTN_SHOW_FULL);
            setSelectState(SELECT_SHOW_FULL);
        } else if (filmInfo.category == 5) {
            setNextButtonState(NEXT_BTN_SHOW_FULL);
            setSelectState(SELECT_SHOW_FULL);
        } else {
            setNextButtonState(NEXT_BTN_HIDE);
            setSelectState(SELECT_HIDE);
        }

        // This label is set for every category, including those whose select button is hidden.
        selectText.setText(R.string.yf_video_control_select);
    }

    private void layoutMovieClipSerials() {
        setTitleIndexVisible(false);
        setNextButtonState(NEXT_BTN_SHOW_FULL);
        setSelectState(SELECT_SHOW_FULL);
        setSelectView(periodsSelector);
        setSerialsSelector(periodsSelector);
        selectText.setText(R.string.yf_common_video_focus);

        List<SerialsItem> serialsItems = new ArrayList<>();
        if(movieClips != null && movieClips.publishFiles != null && !movieClips.publishFiles.isEmpty()) {
            for(PublishFileEx pf : movieClips.publishFiles) {
                SerialsItem item = new SerialsItem();
                item.setEpisodeNumber(pf.idx);
                item.setLocalIndex(pf.local_index);
                item.setEpisodeType(pf.type);
                // Clip items get item type 1, while feature items leave it unset.
                item.setItemType(1);
                item.setBaseData(pf);
                serialsItems.add(item);
            }
            setSerialsList(serialsItems);
        }
    }

    /**
     * 根据vid从列表里面获取对应的PublishFile
     */
    public static PublishFileEx findPublishFileByVid(String vid, List<PublishFileEx> list) {
        // A null vid never matches, because equals with null is false.
        if (list != null && !list.isEmpty()) {
            for (PublishFileEx pf : list) {
                if (pf.vid != null && pf.vid.equals(vid)) {
                    return pf;
                }
            }
        }
        return null;
    }

    /**
     * 根据vid从列表中找对应的PublishFile，然后通过local_index偏移找下一集
     */
    public static PublishFileEx findPublishFileByVidOffset(String vid, int curNext, List<PublishFileEx> list) {
        // Example: if the vid sits at local index 3 and curNext is 2, the episode at index 5 is
        // returned, or null if none exists. If the vid is absent, the base stays 0, so curNext 2
        // returns index 2.
        if (list != null && !list.isEmpty()) {
            int local_idx = 0;
            for (PublishFileEx pf : list) {
                if (pf.vid != null && pf.vid.equals(vid)) {
                    // With a non-zero offset the loop keeps going, so the last episode carrying
                    // this vid supplies the base index.
                    local_idx = pf.local_index;
                    if (curNext == 0) {
                        return pf;
                    }
                }
            }
            // The sum is matched against local_index values, not list positions, so gaps in
            // numbering give null.
            local_idx += curNext;
            for (PublishFileEx pf : list) {
                if (pf.local_index == local_idx) {
                    return pf;
                }
            }
        }
        return null;
    }

    /**
     * 根据local_index从列表里面获取对应的PublishFile
     */
    public static PublishFileEx findPublishFileByLocalIdx(int local_index, List<PublishFileEx> list) {
        // Returns the first episode with this local index, or null for a null or empty list.
        if (list != null && !list.isEmpty()) {
            for (PublishFileEx pf : list) {
                if (pf.local_index == local_index) {
                    return pf;
                }
            }
        }
        return null;
    }

    private List<PublishFileEx> getPublishFileList() {
        // Only types 1 and 100 map to a list. Any other type, or a group not yet set, gives null
        // and makes every lookup in this class return null.
        if(filmPlayType==1) {
            if(featureVideo != null) {
                return featureVideo.publishFiles;
            }
        } else if(filmPlayType==100) {
            if(movieClips != null) {
                return movieClips.publishFiles;
            }
        }
        return null;
    }

    /**
     * Holds the episode last chosen by getLocalBean or the cached path in getCacheBean, and is
     * null before any lookup.
     */
    public PublishFileEx getCurrentPublishFile() {
        return currentPublishFile;
    }
}
