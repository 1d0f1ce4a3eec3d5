/*
 * Drives playback on a film details page for two play types: type 1 plays a film's feature video
 * and moves between the films of a film list, and type 100 plays a group of clips. Callers supply
 * the film, the film list and the two video groups, then start playback with play, playByVid or
 * playByLocalIdx, which store playType, currentVid, curNext and playTime before a local index is
 * handed to the parent. getCurrentVideo and getCacheBean read that state to build a VideoPlayBean,
 * preferring a finished download and otherwise searching the online files by definition. A finish
 * page and an episode selector share the same state: replay reuses the current index, and
 * selection either reports a film fid to indexChangeListener or plays a clip by local index.
 */
package com.welnolio.unitevideo.UI.Views.Player.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welnolio.unitevideo.App.constants.PrefKeys;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Film.FilmVideoGroup;
import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.Data.NetTask.TaskManager;
import com.welnolio.unitevideo.Data.Video.PublishFileDetail;
import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.reply.ReplyInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Player.FinishPage.DetailsFinishPageView;
import com.welnolio.unitevideo.UI.Views.Player.FinishPage.FinishPageCallback;
import com.welnolio.unitevideo.UI.Views.Player.OnIndexChangeListener;
import com.welnolio.unitevideo.UI.Views.Player.ScreenStateListener;
import com.welnolio.unitevideo.UI.Views.Player.Serials.SerialsPeriods;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.ItemClickCallBack;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.SerialsItem;
import com.welnolio.unitevideo.log.LogUtil;
import com.welnolio.unitevideo.util.VideoStatsJson;
import com.dravilix.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailsVideoController extends SwitchScreenController {
    private static final String TAG = "DetailsVideoController";
    /**
     * Start position passed as the duration to getCacheBean; -1 there means "resume from the
     * downloaded task's watchTime" for cached files.
     */
    private int playTime = -1;
    /**
     * 1 selects featureVideo and filmList, 100 selects movieClips; any other value makes
     * getPublishFiles return null, so no bean can be built.
     */
    private int playType = 0;
    /**
     * Offset in local index from the file matching currentVid, applied by findByVidOffset; 0 means
     * the matching file itself.
     */
    private int curNext = 0;
    private SerialsPeriods serialsPeriods;
    private FilmInfo currentFilm;
    private List<FilmInfo> filmList;
    private FilmVideoGroup featureVideo;
    private FilmVideoGroup movieClips;
    /**
     * Last file matched by getLocalBean or getCacheBean; it is set even when no detail of that
     * file matches the requested definition.
     */
    private PublishFileEx currentPublishFile;
    private FinishPageCallback finishCallback;
    private String currentVid;
    private OnIndexChangeListener indexChangeListener;
    private DetailsFinishPageView finishPageView;
    /**
     * Download task manager looked up by plugin name once per controller; getCacheBean asks it
     * whether a vid has a local copy.
     */
    private TaskManager cacheTaskManager2 = (TaskManager) FilmtalentApplication.queryPlugin("CACHETASKMGR");

    /**
     * Builds the episode selector and the finish page and wires their callbacks back into this
     * controller, then installs the finish page as the parent's play-finish view.
     */
    public DetailsVideoController(Context context) {
        super(context);
        serialsPeriods = new SerialsPeriods(this.context);
        serialsPeriods.initView();
        serialsPeriods.setItemClickCallBackToUI(new ItemClickCallBack() {
            @Override
            public void onItemSelected(SerialsItem item) {
                // In feature mode the selector's local index is a position in filmList; an index
                // outside the list is ignored, and the film switch itself is left to
                // indexChangeListener by fid.
                if (playType == 1) {
                    LogUtil.verbose(TAG, "mSelPeriods FEATURE -> local_idx : " + item.getLocalIndex());
                    if (indexChangeListener != null) {
                        int index = item.getLocalIndex();
                        if (0 == filmList.size() || index < 0 || index >= filmList.size()) return;
                        FilmInfo filmInfo = filmList.get(index);
                        if (filmInfo != null) {
                            indexChangeListener.onIndexChanged(filmInfo.fid);
                            hideSelectArea();
                        }
                    }
                } else if (playType == 100) {
                    LogUtil.verbose(TAG, "mSelPeriods MOVIECLIPS -> local_idx : " + item.getLocalIndex());
                    // Clip items carry the file's local_index, so the selection maps straight onto
                    // the playlist.
                    playByLocalIndex(item.getLocalIndex());
                }
            }
        });
        finishPageView = new DetailsFinishPageView(context);
        finishPageView.setClickBackCallback(new DetailsFinishPageView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        // The finish page can only leave full screen through this listener; entering full screen
        // from it does nothing.
        finishPageView.setSwitchScreenController(new ScreenStateListener() {
            @Override
            public void onExitFullScreen() {
                exitFullScreen();
            }

            @Override
            public void onEnterFullScreen() {

            }
        });
        finishPageView.setFinishPageCallbak(new FinishPageCallback() {
            @Override
            public void onShareClick() {
                // Full screen is left before the external share callback runs.
                exitFullScreen();
                if (finishCallback != null) {
                    finishCallback.onShareClick();
                }
            }

            @Override
            public void onReplyClick() {
                if (videoPlayer != null) {
                    VideoPlayBean playBean = videoPlayer.getCurrentVideo();
                    if (playBean != null)
                        statisticsManager.reportReplay(playBean.staticsKey, "");
                }
                // Replay reports to statistics first, then restarts the current local index under
                // the current play type.
                playByLocalIdx(playType, getCurrentLocalIndex());
            }
        });
        setPlayFinishView(finishPageView);
    }

    @Override
    protected VideoPlayBean getLocalBean(int local_idx, int definition, int duration) {
        VideoPlayBean videoBean = null;
        PublishFileEx pfEx = findPublishFileByLocalIdx(local_idx);
        if (pfEx != null) {
            currentPublishFile = pfEx;
            if (!pfEx.publish_file_details.isEmpty()) {
                for (PublishFileDetail pfDetail : pfEx.publish_file_details) {
                    if ((pfDetail.resolution_type & definition) != 0) {
                        videoBean = new VideoPlayBean();
                        // The title comes from the film for type 1 and from the clip itself for
                        // type 100; other types leave it unset.
                        if (playType == 1) {
                            videoBean.title = currentFilm.short_title;
                        } else if (playType == 100) {
                            videoBean.title = pfEx.short_title;
                        }
                        videoBean.path = pfDetail.url;
                        videoBean.local_index = local_idx;
                        videoBean.idx = pfEx.idx;
                        videoBean.definition = pfDetail.resolution_type;
                        videoBean.definition_all = pfEx.resolution;
                        videoBean.isSavePlayHistiory = true;
                        videoBean.vid = pfEx.vid;
                        videoBean.fileid = pfDetail.fileid;
                        videoBean.filmLength = pfEx.duration;
                        videoBean.customtype = 3;
                        videoBean.customId = "" + currentFilm.fid;
                        // The statistics key is built from the film's fid and type 3, the same key
                        // setCurrentFilm and release use.
                        videoBean.staticsKey = VideoStatsJson.makeKey("" + currentFilm.fid, 3);
                        videoBean.duration = duration;
                        videoBean.isPlayable = pfDetail.flag.playable;
                        videoBean.noPlayreason = pfDetail.reason;
                        videoBean.fileSize = pfDetail.filesize;
                        Bundle otherData = new Bundle();
                        otherData.putInt("video_type", pfEx.type);
                        videoBean.putBundle(otherData);
                        break;
                    }
                }
            }
        }
        return videoBean;
    }

    /**
     * For feature films, moving on is handed to indexChangeListener by fid and this always returns
     * false. A user request moves to the next film in filmList. An automatic end, or the last
     * film, shows the finish page instead. Every other play type returns true whatever the parent
     * call does.
     */
    @Override
    protected boolean playNextEpisode(boolean isUserSwitchNext) {
        if (playType == 1) {
            if (indexChangeListener != null) {
                // If no listener is set or currentFilm is not in filmList, nothing is shown or
                // switched and false is returned.
                for (int i = 0; i < filmList.size(); i++) {
                    FilmInfo filmInfo = filmList.get(i);
                    if (filmInfo != null && currentFilm != null && currentFilm.fid == filmInfo.fid) {
                        if (i == filmList.size() - 1) {
                            showPlayFinishView(0);
                            return false;
                        } else if (isUserSwitchNext) {
                            FilmInfo switchFilmInfo = filmList.get(i + 1);
                            if (switchFilmInfo != null) {
                                indexChangeListener.onIndexChanged(switchFilmInfo.fid);
                            }
                            return false;
                        } else {
                            showPlayFinishView(0);
                            return false;
                        }
                    }
                }
            }
            return false;
        } else {
            super.playNextEpisode(isUserSwitchNext);
        }
        return true;
    }

    @Override
    protected void updateNextButton(int localIdx) {
        // In feature mode localIdx is not used: next is disabled only when the current film's fid
        // equals the last film's fid in filmList.
        if (playType == 1) {
            if (filmList != null && !filmList.isEmpty()
                    && (filmList.get(filmList.size() - 1) != null && currentFilm != null && filmList.get(filmList.size() - 1).fid == currentFilm.fid)) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        } else {
            super.updateNextButton(localIdx);
        }
    }

    @Override
    protected VideoPlayBean getCacheBean(int local_idx, int duration) {
        VideoPlayBean videoBean = null;
        List<PublishFileEx> pfList = getPublishFiles();
        if (pfList != null) {
            for (PublishFileEx pfEx : pfList) {
                if (pfEx.local_index != local_idx) continue;

                String taskID = cacheTaskManager2.getFilmTaskID(pfEx.vid);
                DownloadTask cacheTask = cacheTaskManager2.getCacheInfo(taskID);
                // Only a task with state 4 is played from disk; any other task falls through
                // to the online lookup.
                if (cacheTask != null && cacheTask.state == 4) {
                    videoBean = new VideoPlayBean();
                    videoBean.local_index = local_idx;
                    videoBean.idx = cacheTask.idx;
                    videoBean.path = cacheTask.url;
                    videoBean.vid = cacheTask.vid;
                    videoBean.definition = cacheTask.resolution;
                    videoBean.title = cacheTask.name;
                    // A duration of -1 resumes at the task's saved watchTime; any other value,
                    // including 0, is used as given.
                    if (duration == -1) {
                        videoBean.duration = (int) cacheTask.watchTime;
                    } else {
                        videoBean.duration = duration;
                    }
                    videoBean.filmLength = (int) cacheTask.duration;
                    videoBean.customtype = 3;
                    videoBean.customId = "" + cacheTask.fid;
                    // Unlike online beans, the statistics key uses the task's own fid and vtype
                    // rather than type 3.
                    videoBean.staticsKey = VideoStatsJson.makeKey(cacheTask.fid, cacheTask.vtype);
                    videoBean.localPlayType = VideoPlayBean.PLAY_TYPE_LOCAL;
                    videoBean.fileSize = cacheTask.fileSize;
                    Bundle otherData = new Bundle();
                    otherData.putInt("video_type", pfEx.type);
                    videoBean.putBundle(otherData);
                    currentPublishFile = pfEx;
                    return videoBean;
                }
                // Only the first file with the matching local_index is checked; if it has no
                // finished download the scan stops and online lookup begins.
                break;
            }
            int definition = -1;
            // With the default -1 every bit is set, so any detail with a non-zero resolution_type
            // matches; the later fallbacks matter only when a stored mask matches no detail.
            definition = configManager.getInt("user_cache_definition_set", -1);
            videoBean = getLocalBean(local_idx, definition, duration);
            if (videoBean != null) {
                return videoBean;
            }
            if (configManager.getBoolean("definition_open", false)) {
                for (int i = 0; i < PrefKeys.definitionNames.length; i++) {
                    definition = configManager.getInt(PrefKeys.definitionNames[i], 0);
                    if (0 == definition) {
                        continue;
                    }
                    videoBean = getLocalBean(local_idx, definition, duration);
                    if (videoBean != null) {
                        return videoBean;
                    }
                }
            }
            videoBean = getLocalBean(local_idx, 2, duration);
            if (videoBean != null) {
                return videoBean;
            }
            videoBean = getLocalBean(local_idx, 4, duration);
            if (videoBean != null) {
                return videoBean;
            }
            videoBean = getLocalBean(local_idx, 8, duration);
            if (videoBean != null) {
                return videoBean;
            }
            videoBean = getLocalBean(local_idx, 1, duration);
            if (videoBean != null) {
                return videoBean;
            }
        }
        return null;
    }

    /**
     * True only in feature mode when the film at position local_idx differs by fid from the
     * current film; local_idx is used directly as a filmList position.
     */
    private boolean canSwitchTo(int local_idx) {
        if (playType == 1) {
            if (filmList == null || filmList.isEmpty()) {
                return false;
            }
            FilmInfo filmInfo = filmList.get(local_idx);
            if (filmInfo != null && currentFilm != null) {
                if (filmInfo.fid != currentFilm.fid) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Searches the list of the current play type, so the same index can resolve to different files
     * under types 1 and 100.
     */
    private PublishFileEx findPublishFileByLocalIdx(int local_idx) {
        List<PublishFileEx> pfList = getPublishFiles();
        if (pfList != null) {
            for (PublishFileEx pfEx : pfList) {
                if (pfEx.local_index == local_idx) {
                    return pfEx;
                }
            }
        }
        return null;
    }

    @Override
    public void release() {
        super.release();
        finishPageView.release();
        if (localIndexChangeListener != null) {
            localIndexChangeListener.onLocalIndexChanged(-1);
        }
        if (currentFilm != null) {
            statisticsManager.stop(VideoStatsJson.makeKey("" + currentFilm.fid, 3));
        }
    }

    @Override
    public VideoPlayBean getCurrentVideo() {
        PublishFileEx pfEx = null;
        if (currentVid != null && !currentVid.isEmpty()) {
            pfEx = findByVidOffset(currentVid, curNext, getPublishFiles());
        }

        VideoPlayBean videoBean;
        if (pfEx == null) {
            int curLocalIdx = getCurrentLocalIndex();
            if (curLocalIdx == -1) {
                videoBean = getCacheBean(0, 0);
            } else {
                videoBean = getCacheBean(curLocalIdx, playTime);
            }
        } else {
            videoBean = getCacheBean(pfEx.local_index, playTime);
        }
        if (videoBean == null) {
            return null;
        }
        // Controls and finish page title are refreshed only when a bean was found; otherwise null
        // is returned with the UI unchanged.
        showVideoInfo(videoBean);
        return videoBean;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The barrage stays hidden until showPlayFinishView shows it.
        finishPageView.hideBarrage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finishPageView.pauseBarrage();
    }

    @Override
    protected boolean showPlayFinishView(int curPlayLocalIdx) {
        // Every play type other than 1, not only 100, takes the clip rule below and compares
        // against getLastSerialIndex.
        if (playType == 1) {
            finishPageView.showBarrage();
            return super.showPlayFinishView(curPlayLocalIdx);
        } else {
            //电影片段只有在最后一集才显示finishview
            if (curPlayLocalIdx < getLastSerialIndex()) {
                return false;
            } else {
                finishPageView.showBarrage();
                return super.showPlayFinishView(curPlayLocalIdx);
            }
        }
    }

    @Override
    protected void hidePlayFinishView() {
        super.hidePlayFinishView();
        // Pausing danmaku here pairs with showBarrage in showPlayFinishView.
        finishPageView.pauseDanmaku();
    }

    @Override
    public void setFullScreenLayout() {
        super.setFullScreenLayout();
        // The finish page follows the player's layout so it matches when shown in either mode.
        finishPageView.setFullScreenLayout();
    }

    @Override
    public void setSmallScreenLayout() {
        super.setSmallScreenLayout();
        finishPageView.setSmallScreenLayout();
    }

    public void setFinishCallback(FinishPageCallback callback) {
        finishCallback = callback;
    }

    public void setCommentList(List<CommentInfo> list) {
        // Comments and related items are forwarded only for display on the finish page.
        finishPageView.setCommentList(list);
    }

    public void setRelatedResList(List<ReplyInfo> list) {
        finishPageView.setRelatedRes(list);
    }

    /**
     * The statistics key fid with type 3 started here is the one release stops, so the film should
     * be set before playback and kept until then.
     */
    public void setCurrentFilm(FilmInfo filmInfo) {
        currentFilm = filmInfo;
        if (currentFilm != null) {
            statisticsManager.setCategory(VideoStatsJson.makeKey("" + currentFilm.fid, 3), currentFilm.category);
        }
        if (currentFilm != null) {
            // Marks the playing film in the selector by fid, so it should follow setFilmList when
            // both change.
            serialsPeriods.setPlayingFilmItem(currentFilm.fid);
        }
    }

    /**
     * Selector items use the list position as local index, matching the lookup in the selector
     * callback; a null or empty list is stored but leaves the selector items as they were.
     */
    public void setFilmList(List<FilmInfo> listFilmInfo) {
        filmList = listFilmInfo;

        List<SerialsItem> list = new ArrayList<SerialsItem>();
        if (filmList != null && !filmList.isEmpty()) {
            for (int i = 0; i < filmList.size(); ++i) {
                SerialsItem item = new SerialsItem();
                item.setLocalIndex(i);
                item.setEpisodeType(1);
                item.setItemType(2);
                item.setBaseData(filmList.get(i));
                list.add(item);
            }
            setSerialsList(list);
        }
    }

    public void setFeatureVideo(FilmVideoGroup group) {
        featureVideo = group;
    }

    public void setMovieClips(FilmVideoGroup movieclips) {
        movieClips = movieclips;
    }

    /**
     * All playback state is assigned before setLocalIndex is called, so the new type, vid, offset
     * and start time are already in place when the parent receives the index.
     */
    public void play(int type, int local_idx, String vid, int curNext, int playTime) {
        playType = type;
        currentVid = vid;
        this.playTime = playTime;
        this.curNext = curNext;
        setLocalIndex(local_idx);
    }

    public void setPlayType(int type) {
        playType = type;
    }

    public void setVid(String vid) {
        currentVid = vid;
    }

    /**
     * The vid of the bean the player is playing takes precedence over the stored one, which may
     * lag behind after next or selection.
     */
    public String getCurrentVid() {
        if (videoPlayer != null) {
            VideoPlayBean pb = videoPlayer.getCurrentVideo();
            if (pb != null) {
                return pb.vid;
            }
        }
        return currentVid;
    }

    public void setCurNext(int curNext) {
        this.curNext = curNext;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    /**
     * The type and vid are stored even when no file has that vid, in which case nothing is played.
     */
    public void playByVid(int playType, String vid) {
        setPlayType(playType);
        setVid(vid);

        PublishFileEx pfe = findByVid(vid, getPublishFiles());
        if (pfe != null) {
            playByLocalIndex(pfe.local_index);
        }
    }

    public void playByLocalIdx(int playType, int localIdx) {
        setPlayType(playType);
        playByLocalIndex(localIdx);
    }

    /**
     * A bean with localPlayType PLAY_TYPE_LOCAL comes from a download in getCacheBean, so the local definition
     * control and the resolution control are given swapped states for it.
     */
    @Override
    protected void onShowVideoInfo(VideoPlayBean videoPlayBean) {
        // Controls are set up per play type on each display; the cast button is shown in full for
        // every type.
        if (playType == 1) {
            setupFilmControls();
        } else if (playType == 100) {
            setupClipControls();
        }
        if (videoPlayBean != null) {
            finishPageView.setTitle(videoPlayBean.title);
            if (videoPlayBean.localPlayType == VideoPlayBean.PLAY_TYPE_LOCAL) {
                setLocalDefState(LOCAL_DEF_SHOW_FULL);
                setResolutionState(RESOLUTION_HIDE);
            } else {
                setLocalDefState(LOCAL_DEF_HIDE);
                setResolutionState(RESOLUTION_SHOW_FULL);
            }
        }
        setCastState(CAST_SHOW_FULL);
    }

    private void setupFilmControls() {
        // Categories 2 to 5 and 7 get next and select buttons; 2 also shows the title index and 7
        // switches to the clip-style selector at 318dp width. Category 1 and unknown categories
        // hide both.
        if (currentFilm.category == 1) {
            setNextButtonState(NEXT_BTN_HIDE);
            setSelectState(SELECT_HIDE);
        } else if (currentFilm.category == 2) {
            setNextButtonState(NEXT_BTN_SHOW_FULL);
            setSelectState(SELECT_SHOW_FULL);
            setTitleIndexVisible(true);
        } else if (currentFilm.category == 3) {
            setNextButtonState(NEXT_BTN_SHOW_FULL);
            setSelectState(SELECT_SHOW_FULL);
        } else if (currentFilm.category == 4) {
            setNextButtonState(NEXT_BTN_SHOW_FULL);
            setSelectState(SELECT_SHOW_FULL);
        } else if (currentFilm.category == 5) {
            setNextButtonState(NEXT_BTN_SHOW_FULL);
            setSelectState(SELECT_SHOW_FULL);
        } else if (currentFilm.category == 7) {
            // 使用movieclips的样式
            setNextButtonState(NEXT_BTN_SHOW_FULL);
            setSelectState(SELECT_SHOW_FULL);
            setSelectAreaWidth(DensityUtils.dipToPx(context, 318.0F));
            setSelectView(serialsPeriods);
            setSerialsSelector(serialsPeriods);
        } else {
            setNextButtonState(NEXT_BTN_HIDE);
            setSelectState(SELECT_HIDE);
        }

        // The selector list is rebuilt from filmList each time, the same way setFilmList builds
        // it, so the items follow the current list.
        List<SerialsItem> list = new ArrayList<SerialsItem>();
        if (filmList != null && !filmList.isEmpty()) {
            for (int i = 0; i < filmList.size(); ++i) {
                SerialsItem item = new SerialsItem();
                item.setLocalIndex(i);
                item.setEpisodeType(1);
                item.setItemType(2);
                item.setBaseData(filmList.get(i));
                list.add(item);
            }
            setSerialsList(list);
        }
        selectText.setText(R.string.yf_video_control_select);
        castPlayer.setSelIdxTitle(context.getString(R.string.yf_video_control_select));
    }

    private void setupClipControls() {
        setTitleIndexVisible(false);
        setNextButtonState(NEXT_BTN_SHOW_FULL);
        setSelectState(SELECT_SHOW_FULL);
        setSelectView(serialsPeriods);
        setSerialsSelector(serialsPeriods);
        selectText.setText(R.string.yf_common_video_focus);
        castPlayer.setSelIdxTitle(context.getString(R.string.yf_common_video_focus));

        List<SerialsItem> list = new ArrayList<SerialsItem>();
        // Items are rebuilt only when clips exist; otherwise the previous selector list stays.
        if (movieClips != null && movieClips.publishFiles != null && !movieClips.publishFiles.isEmpty()) {
            for (PublishFileEx file : movieClips.publishFiles) {
                SerialsItem item = new SerialsItem();
                item.setEpisodeNumber(file.idx); // 期数
                item.setLocalIndex(file.local_index);// 用于映射播放列表的 index
                item.setEpisodeType(file.type); // 剧集类型
                item.setItemType(1); // 影视类型
                item.setBaseData(file);// 数据对象
                list.add(item);
            }
            setSerialsList(list);
        }
    }

    /**
     * Returns the first file whose vid equals the argument; a null vid or a list without it yields
     * null.
     */
    static PublishFileEx findByVid(String vid, List<PublishFileEx> list) {
        if (list == null || list.isEmpty()) return null;

        for (PublishFileEx file : list) {
            if (file.vid != null && file.vid.equals(vid)) {
                return file;
            }
        }
        return null;
    }

    /**
     * With curNext 0 the first file with the vid is returned. Otherwise the last file with the vid
     * sets the base index, e.g. vid at local_index 3 and curNext 1 finds index 4; if the vid is
     * absent the base is 0, so curNext alone is looked up.
     */
    static PublishFileEx findByVidOffset(String vid, int curNext, List<PublishFileEx> list) {
        if (list == null || list.isEmpty()) return null;

        int temp_local_idx = 0;
        for (PublishFileEx file : list) {
            if (file.vid != null && file.vid.equals(vid)) {
                temp_local_idx = file.local_index;
                if (curNext == 0) {
                    return file;
                }
            }
        }
        temp_local_idx += curNext;
        for (PublishFileEx file : list) {
            if (file.local_index == temp_local_idx) {
                return file;
            }
        }
        return null;
    }

    /**
     * First file with the given local_index, or null for an empty or null list.
     */
    static PublishFileEx findByLocalIdx(int local_idx, List<PublishFileEx> list) {
        if (list == null || list.isEmpty()) return null;

        for (PublishFileEx file : list) {
            if (file.local_index == local_idx) {
                return file;
            }
        }
        return null;
    }

    /**
     * Null is returned when the group for the current play type has not been set yet.
     */
    private List<PublishFileEx> getPublishFiles() {
        if (playType == 1) {
            if (featureVideo != null) {
                return featureVideo.publishFiles;
            }
        } else if (playType == 100) {
            if (movieClips != null) {
                return movieClips.publishFiles;
            }
        }
        return null;
    }

    /**
     * Null until a bean lookup has found a file for some local index.
     */
    public PublishFileEx getCurrentPublishFile() {
        return currentPublishFile;
    }

    /**
     * Without a listener, feature-mode selection and next do not switch films.
     */
    public final void setIndexChangeListener(OnIndexChangeListener callback) {
        indexChangeListener = callback;
    }
}
