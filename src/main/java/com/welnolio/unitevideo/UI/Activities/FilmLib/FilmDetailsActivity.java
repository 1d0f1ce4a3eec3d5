/*
 * Shows one film's detail page, with the player on top and entries below that open overlay
 * fragments. The film id and play parameters come from intent extras or the deep-link query.
 * requestFilmDetail asks the engine plugin for details, and replies arrive in EventNotify, which
 * matches them to stored busi ids. onFilmInfo then fills the header and fragments, picks a resume
 * position and requests feature files, clips, related resources and comments, whose replies feed
 * the player wrapper. At most one overlay sits in fl_contain at a time, tracked by the overlay
 * field.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.IntentKeys;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.CastScreen.ICast;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Film.FilmVideoGroup;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyApi;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyInfo;
import com.welnolio.unitevideo.Data.reply.ReplyInfo;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Activities.ChaseFilm.ChaseFilmPlayActivity;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentFragmentFriend;
import com.welnolio.unitevideo.UI.Activities.Common.Share.ShareDialog;
import com.welnolio.unitevideo.UI.Activities.OfflineCache.OfflineDownloadFragmentFullScreen;
import com.welnolio.unitevideo.UI.Activities.FilmLib.model.PlayInfo;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Player.Cast.CastDeviceHelper;
import com.welnolio.unitevideo.UI.Views.Player.OrientationHelper;
import com.welnolio.unitevideo.UI.Views.Player.PlayStatusListener;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerControl;
import com.welnolio.unitevideo.UI.Views.Player.FinishPage.FinishPageCallback;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerPresenter;
import com.welnolio.unitevideo.UI.Views.Player.widget.DetailsVideoViewWrapper;
import com.welnolio.unitevideo.UI.Views.toast.ToastUtil;
import com.welnolio.unitevideo.util.VideoStatsJson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dravilix.base.utils.ClipboardUtils;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影片详情页：上方播放器，下方简介、剧集、花絮、资讯、影单、视频、问答与评论入口，各入口以浮层打开
 */
public class FilmDetailsActivity extends BaseActivity implements EventListener {

    /**
     * 浮层页面接收详情页的触摸事件（例如判断是否在顶部继续下拉）
     */
    public interface TouchEventListener {
        boolean onTouch(MotionEvent event);
    }

    /**
     * -1 means no film id was given, in which case initData closes the page.
     */
    private int filmId = -1;
    private int videoType = 1;
    private String vid = null;
    /**
     * Start position from the intent; -1 means none was given, so a saved watch position may
     * replace it in onFilmInfo.
     */
    private int playTime = -1;
    private int playImmediately = 0;
    private int playNext = 0;
    /**
     * Read only from the intent extras; 1 or 2 opens the comment overlay once the details first
     * arrive.
     */
    private int openOpt = 0;

    /**
     * Each id tags one outstanding request. EventNotify acts on a reply only when its busiId
     * equals the matching field, so replies to other requests or to superseded ones are ignored.
     */
    private int filmDetailBusiId = -1;
    private int featureBusiId = -1;
    private int movieClipsBusiId = -1;
    private int relateResBusiId = -1;
    private int commentsBusiId = -1;
    /**
     * Request code for the cast device picker; onActivityResult routes results carrying it to
     * CastDeviceHelper.
     */
    private static final int CAST_REQUEST_CODE = 201;

    private EngineApi engineManager;
    private EventApi eventManager;
    private PlayRecentlyApi playRecentlyManager;
    private ICast castManager;

    private FilmInfo filmInfo;
    /** 正片文件，也是全屏离线缓存面板的文件 */
    private FilmVideoGroup featureVideo;
    private OfflineDownloadFragmentFullScreen offlineFullScreenFragment;
    private ListLoadingView loadingPage;
    private TextView titleView;
    private AdapterTagList tagAdapter;
    private DetailsVideoViewWrapper videoWrapper;
    private VideoPlayerPresenter videoPresenter;
    private OrientationHelper orientationHelper;

    private FragmentSynopsis synopsisFragment;
    private FragmentSeries seriesFragment;
    private MovieClipsFragment movieClipsFragment;
    private RelatedArticleFragment relatedArticleFragment;
    private RelatedFilmCardFragment relatedFilmCardFragment;
    private RelatedMeMediaFragment relatedMeMediaFragment;
    private RelatedCuriousnessListFragment curiousnessFragment;
    private CommentFragmentFriend commentFragment;
    private ShareDialog shareHelper;

    /** 当前打开的浮层 */
    private Fragment overlay;

    /**
     * Reads the film and play parameters, fetches the plugins and registers for the seven engine
     * events that EventNotify handles; releaseResources unregisters the same seven ids. The
     * overlay fragments are created here, so they exist before initListener wires their callbacks.
     */
    @Override
    protected void initData() {
        // Extras first, then the same keys in the naifei://film/detail query.
        Uri uri = getIntent().getData();
        // When both the extra and the query value are missing, the literal default applies. For
        // example, no extras and a query of filmid=42 yield 42, and no uri at all yields -1.
        filmId = getIntent().getIntExtra("filmid", getQueryInt(uri, "filmid", -1));
        videoType = getIntent().getIntExtra("videotype", getQueryInt(uri, "videotype", 1));
        vid = getIntent().getStringExtra("vid");
        if (vid == null && uri != null) {
            vid = uri.getQueryParameter("vid");
        }
        playTime = getIntent().getIntExtra("play_time", getQueryInt(uri, "play_time", -1));
        playImmediately = getIntent().getIntExtra("immediately", getQueryInt(uri, "immediately", 0));
        playNext = getIntent().getIntExtra("play_next", getQueryInt(uri, "play_next", 0));
        // open_opt is not read from the query, so a deep link alone cannot open the comments.
        openOpt = getIntent().getIntExtra("open_opt", 0);

        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        playRecentlyManager = (PlayRecentlyApi) FilmtalentApplication.queryPlugin("PLAY_RECENTLY_MGR");
        castManager = (ICast) FilmtalentApplication.queryPlugin("CAST_MGR");
        eventManager.registerEvent(164, this);
        eventManager.registerEvent(165, this);
        eventManager.registerEvent(2870, this);
        eventManager.registerEvent(2871, this);
        eventManager.registerEvent(2850, this);
        eventManager.registerEvent(3070, this);
        eventManager.registerEvent(3071, this);

        synopsisFragment = new FragmentSynopsis();
        seriesFragment = new FragmentSeries();
        movieClipsFragment = new MovieClipsFragment();
        relatedArticleFragment = new RelatedArticleFragment();
        relatedFilmCardFragment = new RelatedFilmCardFragment();
        relatedMeMediaFragment = new RelatedMeMediaFragment();
        curiousnessFragment = new RelatedCuriousnessListFragment();
        commentFragment = new CommentFragmentFriend();
        offlineFullScreenFragment = new OfflineDownloadFragmentFullScreen();
        offlineFullScreenFragment.setIsEpisode(false);
        shareHelper = new ShareDialog(this);
        // Without a film id there is nothing to request, so the page closes itself.
        if (filmId == -1) {
            finish();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.yf_activity_film_details);
        FrameLayout flContain = (FrameLayout) findView(R.id.fl_contain);
        LinearLayout llBrother = (LinearLayout) findView(R.id.ll_brother);
        // The loading view starts in its loading state and covers the content until onFilmInfo or
        // the failure event changes it.
        loadingPage = new ListLoadingView(this, flContain, llBrother);
        loadingPage.setShowType(ListLoadingView.STATE_LOADING);
        titleView = (TextView) findView(R.id.tv_title_film);
        RecyclerView tagList = (RecyclerView) findView(R.id.rec_film_tags);
        tagList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagAdapter = new AdapterTagList(this);
        tagList.setAdapter(tagAdapter);

        videoPresenter = new VideoPlayerPresenter(this);
        videoWrapper = (DetailsVideoViewWrapper) findView(R.id.video_wrapper);
        ViewGroup.LayoutParams layoutParams = videoWrapper.getLayoutParams();
        // Sizes the player to a 16:9 box across the full width; a 1080-pixel-wide screen gives a
        // height of 607.
        layoutParams.height = (int) (DensityUtils.getScreenWidth(this) / 1.7777778F);
        videoWrapper.setVideoPlayerPresenter(videoPresenter);
        videoPresenter.setLandscapeContainer((ViewGroup) findView(R.id.fl_landscape_container));
        orientationHelper = new OrientationHelper(this, videoPresenter);
    }

    /**
     * Wires every click and callback, then sends the first detail request. It uses loadingPage and
     * videoWrapper from initView and the fragments from initData, so both must have run first.
     */
    @Override
    protected void initListener() {
        int[] entries = {R.id.tv_film_synopsis, R.id.tv_film_series, R.id.tv_film_clips, R.id.tv_film_articles,
                R.id.tv_film_cards, R.id.tv_film_user_videos, R.id.tv_film_qa, R.id.tv_film_comments, R.id.img_btn_close};
        // All overlay entries and the close button share clickListener, which switches on the view
        // id.
        for (int id : entries) {
            findView(id).setOnClickListener(clickListener);
        }
        // A tag opens the films of that tag (AdapterTagList binds no clicks of its own).
        final RecyclerView tagList = (RecyclerView) findView(R.id.rec_film_tags);
        tagList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position is looked up at click time, so a recycled view
                        // opens the tag it currently shows.
                        String tag = tagAdapter.getItem(tagList.getChildAdapterPosition(v));
                        if (tag != null) {
                            Intent intent = new Intent(IntentKeys.filmTagActivity);
                            intent.putExtra(IntentKeys.filmTagKey, tag);
                            startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        loadingPage.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                // A retry after a failure shows the loading state again and sends a fresh request
                // with a new busi id.
                loadingPage.setShowType(ListLoadingView.STATE_LOADING);
                requestFilmDetail();
            }
        });
        videoWrapper.setCallback(new DetailsVideoViewWrapper.OpenAllClipsListener() {
            @Override
            public void onOpenAllClips() {
                showOverlay(movieClipsFragment);
            }
        });
        synopsisFragment.setCallBack(new FragmentSynopsis.SynopsisCallback() {
            @Override
            public void onStorySelected(PlayInfo storyInfo) {
                // Plays the chosen story using the play type and local index carried by the
                // PlayInfo.
                videoWrapper.playByIndex(storyInfo.getPlayType(), storyInfo.getLocalIndex());
            }

            @Override
            public void onExit() {
                closeOverlay();
            }
        });
        FragmentSeries.BackListener backListener = new FragmentSeries.BackListener() {
            @Override
            public void onBack() {
                closeOverlay();
            }
        };
        seriesFragment.setCallBack(backListener);
        movieClipsFragment.setCallBack(new MovieClipsFragment.ClipsCallback() {
            @Override
            public void onClipSelected(int localIdx) {
                // Clips play under play type 100, the same type used for the clips request in
                // onFilmInfo.
                videoWrapper.playByIndex(100, localIdx);
            }

            @Override
            public void onBack() {
                closeOverlay();
            }
        });
        curiousnessFragment.setCallback(new RelatedCuriousnessListFragment.CuriousnessCallback() {
            @Override
            public void onExit() {
                closeOverlay();
            }
        });
        videoWrapper.setFinishPageCallback(new FinishPageCallback() {
            @Override
            public void onShareClick() {
                shareHelper.show();
            }

            @Override
            public void onReplyClick() {
            }
        });
        videoPresenter.setStatusListener(new PlayStatusListener() {
            @Override
            public void onStatusChanged(int pos, int playState) {
                // Every status update also moves the wrapper's displayed play time.
                videoWrapper.setPlayTime(pos);
                // Only the feature (play type 1) is recorded in the watch history, not the clips.
                if (videoWrapper.getCurFilmPlayType() == 1) {
                    ChaseFilmPlayActivity.reportPlayRecent(engineManager, filmInfo, videoWrapper.getCurIdx(), videoWrapper.getCurFileId(),
                            videoWrapper.getCurFilmDuration(), videoWrapper.getCurVid(), videoWrapper.getCurFilmPlayType(), pos, playState);
                }
            }
        });
        commentFragment.setCloseCallback(new CommentFragmentFriend.CloseCallback() {
            @Override
            public void onClose() {
                closeOverlay();
            }
        });
        // The full-screen player's cast button (1) and device button (2), and its "more > offline cache" panel;
        // the orientation stays with orientationHelper.
        videoWrapper.setControllCallback(new VideoPlayerControl() {
            @Override
            public void show() {
            }

            @Override
            public void hide() {
            }

            @Override
            public void pause() {
            }

            @Override
            public void onScreenLocked() {
            }

            @Override
            public void onScreenUnlocked() {
            }

            @Override
            public void onCastClick(int clickType) {
                // Any click type other than 1 or 2 is ignored; only type 2 passes true as the last
                // argument.
                if (clickType == 1 || clickType == 2) {
                    CastDeviceHelper.playOrPickDevice(FilmDetailsActivity.this, CAST_REQUEST_CODE, castManager, videoPresenter, clickType == 2);
                }
            }

            @Override
            public void attachView(FrameLayout fl) {
                showOfflineFullScreen(fl);
            }

            @Override
            public void detachView(FrameLayout fl) {
                // Removal is skipped when the panel was never added, for example when
                // showOfflineFullScreen refused with a toast.
                if (offlineFullScreenFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().remove(offlineFullScreenFragment).commitAllowingStateLoss();
                }
            }
        });
        offlineFullScreenFragment.setCallback(new OfflineDownloadFragmentFullScreen.Callback2() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onCheckAll() {
                videoPresenter.onExitFullScreen();
            }
        });
        shareHelper.setShareTargetCallback(new ShareDialog.ShareTargetCallback() {
            @Override
            public void onShareTarget(SHARE_MEDIA share_media) {
                ChaseFilmPlayActivity.shareFilm(FilmDetailsActivity.this, filmInfo, share_media, null);
            }

            @Override
            public void onCopyUrl() {
                // Copying needs share_url from the loaded details, so before they arrive the
                // action does nothing. Once they are loaded it copies the link, shows a toast and
                // posts event 2303 with the film id and category.
                if (filmInfo != null) {
                    ClipboardUtils.copyText(FilmDetailsActivity.this, filmInfo.share_url);
                    UiHelper.showToastRes(FilmDetailsActivity.this, R.string.yf_article_details_copy_success);
                    eventManager.postEvent(2303, EventParams.setEventParams(-1, VideoStatsJson.buildCopyLinkJsonWithCategory(3, filmId+"", filmInfo.category)));
                }
            }
        });

        // The request goes out only after every listener and callback above is set.
        requestFilmDetail();
    }

    /**
     * Unregisters the same seven event ids registered in initData, so the event plugin stops
     * calling this activity. The null checks cover views and helpers that may not have been
     * created.
     */
    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(164, this);
        eventManager.unregisterEvent(165, this);
        eventManager.unregisterEvent(2870, this);
        eventManager.unregisterEvent(2871, this);
        eventManager.unregisterEvent(2850, this);
        eventManager.unregisterEvent(3070, this);
        eventManager.unregisterEvent(3071, this);
        if (orientationHelper != null) {
            orientationHelper.disable();
        }
        if (videoWrapper != null) {
            videoWrapper.unregisterEvents();
        }
        if (videoPresenter != null) {
            videoPresenter.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback follows the activity: paused here, resumed in onResume.
        videoPresenter.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPresenter.resume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CAST_REQUEST_CODE == requestCode) {
            CastDeviceHelper.onDevicePicked(castManager, videoPresenter, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        videoPresenter.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The open overlay sees every touch first; the normal dispatch follows either way.
        if (overlay instanceof TouchEventListener) {
            ((TouchEventListener) overlay).onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The player gets the key first. After that, Back closes an open overlay, and only when
        // neither applies does the default handling run.
        if (videoPresenter.onKeyUp(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && overlay != null) {
            closeOverlay();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Dispatches engine replies by event id and busi id. 164 hands the FilmInfo to onFilmInfo and
     * 165 shows the failure. 2870 and 2871 carry a FilmVideoGroup for either the feature or the
     * clips request, told apart only by busiId. 2850 brings the related resources, and 3070 and
     * 3071 bring the comments.
     */
    @Override
    public void EventNotify(int eventId, EventParams params) {
        if (eventId == 164 && params.busiId == filmDetailBusiId) {
            onFilmInfo((FilmInfo) params.obj);
        } else if (eventId == 165 && params.busiId == filmDetailBusiId) {
            // Before any details are loaded the loading view switches to state 2, otherwise to
            // state 3, and the error code in arg1 is passed to the toast helper.
            loadingPage.setShowType(filmInfo == null ? 2 : 3);
            UiHelper.showErrorOrDescRes(this, R.string.yf_common_no_net_find, params.arg1);
        } else if ((eventId == 2870 || eventId == 2871) && params.busiId == featureBusiId) {
            // A null group leaves any earlier feature files in place.
            if (params.obj != null) {
                featureVideo = (FilmVideoGroup) params.obj;
                videoWrapper.setFeatureVideo(featureVideo);
            }
        } else if ((eventId == 2870 || eventId == 2871) && params.busiId == movieClipsBusiId) {
            FilmVideoGroup clips = (FilmVideoGroup) params.obj;
            // Clips are passed on only when at least one file exists, so an empty reply changes
            // neither the fragment nor the player.
            if (clips != null && clips.publishFiles != null && !clips.publishFiles.isEmpty()) {
                movieClipsFragment.setClips(clips.publishFiles);
                videoWrapper.setMovieclips(clips);
            }
        } else if (eventId == 2850 && params.busiId == relateResBusiId) {
            videoWrapper.setRelateResList((List<ReplyInfo>) params.obj);
        } else if ((eventId == 3070 || eventId == 3071) && params.busiId == commentsBusiId) {
            videoWrapper.setCommentInfo((List<CommentInfo>) params.obj);
        }
    }

    /**
     * Fills the page from the loaded details, picks the start position and sends the four
     * follow-up requests whose replies EventNotify matches by the ids stored here. It runs again
     * after every successful refresh, resetting the wrapper and issuing new ids.
     */
    private void onFilmInfo(FilmInfo info) {
        if (info == null) {
            loadingPage.setShowType(ListLoadingView.STATE_NET_FAIL);
            return;
        }
        filmInfo = info;
        loadingPage.setShowType(ListLoadingView.STATE_SHOW_DATA);
        titleView.setText(info.name);
        tagAdapter.setData2(info.tag);
        tagAdapter.notifyDataSetChanged();

        synopsisFragment.setFilmInfo(info);
        seriesFragment.setFilmId(info.fid);
        seriesFragment.setKeyword(info.keyword);
        relatedArticleFragment.setFid(info.fid);
        relatedFilmCardFragment.setFid(info.fid);
        relatedMeMediaFragment.setFid(info.fid);
        curiousnessFragment.setFilmId(info.fid + "");
        offlineFullScreenFragment.setFilmVideoId(info.fid + "");
        offlineFullScreenFragment.setFilmName(info.name);
        offlineFullScreenFragment.setFilmCover(info.thumb_url_horizontal);
        offlineFullScreenFragment.setEpisodes(info.episodes);
        offlineFullScreenFragment.setVideoType(3);
        offlineFullScreenFragment.setCategory(info.category);

        // Resume: a vid from the intent picks its own record, otherwise the film's latest one;
        // a start time from the intent wins over the saved position.
        PlayRecentlyInfo recently = (vid != null && !vid.isEmpty())
                ? playRecentlyManager.getPlayRecentlyInfoByVid(vid)
                : playRecentlyManager.getPlayRecentlyInfoByFilmId(info.fid, 3);
        // Example: with no play_time in the intent, a record with viewPos 1200 and filmLength 3600
        // starts at 1200. With viewPos 3600 the position has reached the length, so playback
        // restarts at 0.
        if (recently != null) {
            vid = recently.getVid();
            // A category of 0 falls back to video type 1.
            videoType = recently.getCategory() == 0 ? 1 : recently.getCategory();
            if (playTime == -1) {
                playTime = recently.getViewPos() >= recently.getFilmLength() ? 0 : recently.getViewPos();
            }
        }
        videoWrapper.setFilmInfo(info);
        // The position is multiplied by 1000 before reaching the wrapper, so 1200 becomes 1200000
        // and an unset -1 becomes -1000.
        videoWrapper.setPlayParams(videoType, vid, playNext, playTime * 1000);
        videoWrapper.setIsImmediatelyPlay(playImmediately);

        // Feature files (play type 1) and clips (play type 100) use the same request and reply
        // events, so only these two ids keep them apart.
        featureBusiId = BusiRequests.setFilmDefinition(info.fid, 1, 0);
        movieClipsBusiId = BusiRequests.setFilmDefinition(info.fid, 100, 0);
        relateResBusiId = BusiRequests.queryFilmRes(info.fid, 0, 1, 3);
        commentsBusiId = BusiRequests.queryResourceList(info.fid + "", 3);

        // openOpt is cleared so a later refresh does not reopen the comments.
        if (openOpt == 1 || openOpt == 2) {
            openOpt = 0;
            showComments();
        }
    }

    /**
     * Each call takes a new busi id, so a reply to an earlier request no longer matches
     * filmDetailBusiId and is dropped. Fields go into element 1 of the packet and element 0 is
     * serialized and sent. A JSONException is only logged, leaving the page in whatever state it
     * was.
     */
    private void requestFilmDetail() {
        try {
            filmDetailBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(filmDetailBusiId, 72);
            jsonBusi[1].put("film_id", filmId);
            jsonBusi[1].put("refresh_state", 0);
            jsonBusi[1].put("getexinfo", true);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showComments() {
        // Opens the comments as an overlay like the other entries, with source parameters for this
        // film.
        commentFragment.setSourceParams(3, filmId + "", 1, 1);
        showOverlay(commentFragment);
    }

    /**
     * Attaches the offline-cache panel to the full-screen player's container fl. It requires a
     * film marked downloadable and at least one feature file from the 2870 or 2871 reply.
     */
    private void showOfflineFullScreen(FrameLayout fl) {
        if (!filmInfo.flags.downloadable || featureVideo == null || featureVideo.publishFiles.isEmpty()) {
            ToastUtil.show(this, "该片暂不支持离线缓存");
            return;
        }
        // Running pending transactions first makes isAdded reflect an add or remove still queued
        // by commitAllowingStateLoss, so a quick second call cannot add the panel twice.
        getSupportFragmentManager().executePendingTransactions();
        if (!offlineFullScreenFragment.isAdded()) {
            // The first file's resolution stands for all the film's definitions, as on the play page.
            offlineFullScreenFragment.setAllDefinition(featureVideo.publishFiles.get(0).resolution);
            offlineFullScreenFragment.setPublishFiles(featureVideo.publishFiles);
            offlineFullScreenFragment.setDefinition(videoWrapper.getCurDefinition());
            getSupportFragmentManager().beginTransaction().add(fl.getId(), offlineFullScreenFragment).commitAllowingStateLoss();
        }
    }

    /**
     * A new overlay replaces the current one in the same transaction, and asking for the one
     * already open does nothing. Before the details load nothing opens, since the fragments have
     * not yet received their film data.
     */
    private void showOverlay(Fragment fragment) {
        if (filmInfo == null || fragment == overlay) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.push_down_in, R.anim.push_down_in);
        if (overlay != null) {
            transaction.remove(overlay);
        }
        transaction.add(R.id.fl_contain, fragment);
        transaction.commitAllowingStateLoss();
        overlay = fragment;
    }

    /**
     * Clearing overlay here lets Back fall through to default handling and stops forwarding
     * touches to the removed fragment.
     */
    private void closeOverlay() {
        if (overlay == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.push_down_out, R.anim.push_down_out);
        transaction.remove(overlay);
        transaction.commitAllowingStateLoss();
        overlay = null;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_film_synopsis:
                    showOverlay(synopsisFragment);
                    break;
                case R.id.tv_film_series:
                    showOverlay(seriesFragment);
                    break;
                case R.id.tv_film_clips:
                    showOverlay(movieClipsFragment);
                    break;
                case R.id.tv_film_articles:
                    showOverlay(relatedArticleFragment);
                    break;
                case R.id.tv_film_cards:
                    showOverlay(relatedFilmCardFragment);
                    break;
                case R.id.tv_film_user_videos:
                    showOverlay(relatedMeMediaFragment);
                    break;
                case R.id.tv_film_qa:
                    showOverlay(curiousnessFragment);
                    break;
                case R.id.tv_film_comments:
                    showComments();
                    break;
                case R.id.img_btn_close:
                    // The close button finishes the page directly, whether or not an overlay is
                    // open.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns def when the uri is null or the value fails isNumeric. When parseInt still throws,
     * as it does for a value beyond the int range, the exception is logged and def is returned.
     */
    private int getQueryInt(Uri uri, String key, int def) {
        if (uri != null) {
            String value = uri.getQueryParameter(key);
            if (StringUtils.isNumeric(value)) {
                try {
                    return Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return def;
    }
}
