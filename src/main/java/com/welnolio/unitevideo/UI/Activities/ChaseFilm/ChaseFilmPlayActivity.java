/*
 * Drives a film playback page: it resolves the film id, play type, video id, autoplay flag and
 * start position from intent extras or the launch URI, builds the player and the page modules,
 * then asks the engine for the film detail. Every engine call carries a busi id that is stored in
 * a field, and the single eventListener accepts a reply only when its event id and busi id match
 * the stored pair. A detail reply fans out in onFilmInfo into follow-up requests: like and collect
 * state, comment count, feature and clip groups, user works, interviews and downloadability.
 * Secondary panels are fragments created once and added or removed over the page, and playback
 * progress is reported back through the engine.
 */
package com.welnolio.unitevideo.UI.Activities.ChaseFilm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.constants.ThemeColors;
import com.welnolio.unitevideo.CastScreen.ICast;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Film.FilmVideoGroup;
import com.welnolio.unitevideo.Data.Film.FilmWorkerInfo;
import com.welnolio.unitevideo.Data.Film.FilmWorkerPicInfo;
import com.welnolio.unitevideo.Data.Film.SpecialGuest;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.Data.NetTask.TaskManager;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyApi;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.reply.ReplyInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentDialogFragment;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentFragmentFriend;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentModel;
import com.welnolio.unitevideo.UI.Activities.Common.PictureBrowseDialogFragment;
import com.welnolio.unitevideo.UI.Activities.Common.Share.ShareDialog;
import com.welnolio.unitevideo.UI.Activities.FilmLib.AdapterFilmworkInFilminfo;
import com.welnolio.unitevideo.UI.Activities.FilmLib.FragmentSeries;
import com.welnolio.unitevideo.UI.Activities.FilmLib.FragmentSynopsis;
import com.welnolio.unitevideo.UI.Activities.FilmLib.MovieClipsAdapter;
import com.welnolio.unitevideo.UI.Activities.FilmLib.MovieClipsFragment;
import com.welnolio.unitevideo.UI.Activities.FilmLib.RelatedCuriousnessListFragment;
import com.welnolio.unitevideo.UI.Activities.FilmLib.model.PlayInfo;
import com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkersAllFragment;
import com.welnolio.unitevideo.UI.Activities.OfflineCache.OfflineDownloadFragment;
import com.welnolio.unitevideo.UI.Activities.OfflineCache.OfflineDownloadFragmentFullScreen;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Player.Cast.CastBtn;
import com.welnolio.unitevideo.UI.Views.Player.Cast.CastDeviceHelper;
import com.welnolio.unitevideo.UI.Views.Player.ControlVisibilityListener;
import com.welnolio.unitevideo.UI.Views.Player.OnIndexChangeListener;
import com.welnolio.unitevideo.UI.Views.Player.OrientationHelper;
import com.welnolio.unitevideo.UI.Views.Player.PlayStatusListener;
import com.welnolio.unitevideo.UI.Views.Player.ScreenStateListener;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerApi;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerControl;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerPresenter;
import com.welnolio.unitevideo.UI.Views.Player.FinishPage.FinishPageCallback;
import com.welnolio.unitevideo.UI.Views.Player.widget.ChaseFilmViewWrapper;
import com.welnolio.unitevideo.UI.Views.Player.widget.LocalIndexChangeListener;
import com.welnolio.unitevideo.UI.Views.ScrollView.ScrollViewReactTopBottom;
import com.welnolio.unitevideo.UI.Views.UIModel.FakeCommentsConcise;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelFilmControlPanel;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelInterviewList;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelQA;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelRelateMovies;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelRelatedTopic;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelUserWorks;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_Actor_Introduction;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_ML.Model_ML021;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W005;
import com.welnolio.unitevideo.UI.Views.Widget.FlexLinearLayout;
import com.welnolio.unitevideo.UI.Views.toast.ToastUtil;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.welnolio.unitevideo.util.VideoStatsJson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dravilix.base.utils.ScreenSwitcher;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.ClipboardUtils;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.network.NetworkChangeMonitor;
import com.dravilix.base.utils.network.NetworkType;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initView reads filmId, which initData sets, and initListener wires views that initView finds, so
 * the three must run in that order. Connectivity changes reach this class as a
 * NetworkChangeMonitor listener and are forwarded to the player wrapper.
 */
public class ChaseFilmPlayActivity extends BaseActivity implements NetworkChangeMonitor.NetworkChangeListener {

    private CastBtn castButton;
    private ChaseFilmViewWrapper videoWrapper;
    private LinearLayout filmWorkerLayout;
    private LinearLayout movieClipsLayout;
    private RelativeLayout topBar;
    private TextView playNowButton;
    private SwipeRefreshLayout refreshLayout;
    private ScrollViewReactTopBottom scrollView;

    private FlexLinearLayout groupPlayLayout;

    private ModelFilmControlPanel controlPanel;
    private Model_Actor_Introduction actorIntroduction;

    private FilmInfo filmInfo;

    private ListLoadingView loadingPage;

    /**
     * Filled by the reply to requestSeriesFlag. It stays null until then, and both download panels
     * refuse to open and show a toast while it is null.
     */
    private FilmVideoGroup downloadFilmInfo;

    /**
     * The play type handed to the wrapper in onFilmInfo. It defaults to 1, and a recent-play
     * record replaces it with that record's category, mapping 0 to 1.
     */
    private int videoType = 1;

    /**
     * Comes from the "vid" extra or query parameter and may stay null. onFilmInfo uses it to look
     * up the recent-play record and then overwrites it with that record's vid.
     */
    private String vid = null;

    /**
     * Start position in seconds. -1 means none was given, in which case onFilmInfo fills it from
     * the recent-play record. It is multiplied by 1000 before it reaches the wrapper.
     */
    private int playTime = -1;

    /**
     * -1 until resolved in initData. switchFilm replaces it, and every later request and reply
     * check uses the new value.
     */
    private int filmId = -1;

    /**
     * Each busi id field holds the id of the latest request of its kind. A newer request
     * overwrites it, so the listener ignores a reply that belongs to an older request.
     */
    private int filmDetailBusiId = -1;

    private int cancelCollectBusiId = -1;

    private int collectBusiId = -1;

    private int collectStatusBusiId = -1;

    private int cancelLikeBusiId = -1;

    private int likeBusiId = -1;

    private int interviewBusiId = -1;

    private int commentsBusiId = -1;

    private int downloadableBusiId = -1;

    private int relateResBusiId = -1;

    /**
     * Request code for the all-interviews page. onActivityResult acts on it only with result code
     * 201 and reads the chosen film from the "fid" extra.
     */
    public static final int ALL_INTERVIEW_REQUEST_CODE = 200;

    /**
     * onActivityResult passes results for this request code to CastDeviceHelper.onDevicePicked,
     * whatever the result code.
     */
    private static final int CAST_REQUEST_CODE = 201;

    /**
     * Offset used when scrolling horizontal lists to the playing item. For example, a 1080 px wide
     * screen gives 360, so the item lands a third of the way in.
     */
    private int thirdScreenWidth;
    /**
     * Holds the current film's scene pictures for the all-pictures page. onFilmInfo clears it and
     * refills it on each detail reply, so the list passed on always belongs to the last loaded
     * film.
     */
    private ArrayList<FilmWorkerPicInfo> scenePictures = new ArrayList<>();

    private CommentModel commentModel;

    private CommentFragmentFriend commentFragmentFriend;

    private int movieClipsBusiId = -1;

    private int featureBusiId = -1;

    private FilmVideoGroup featureVideoInfo;

    private NetworkChangeMonitor networkMonitor;

    private OrientationHelper playerControlPresenter;

    private LinearLayoutManager movieClipsLayoutManager;

    /**
     * Also used for the user page. When that page returns RESULT_OK and the user is logged in,
     * onActivityResult refreshes the avatar in the fake comment bar.
     */
    private int LOGIN_REQUEST_CODE = 998;

    private FakeCommentsConcise fakeComments;
    private EventApi eventManager;
    private LoginService loginManager;
    private UserInfoService userInfoManager;
    private LocalStore resStateManager;
    private TaskManager cacheTaskManager;
    private EngineApi engineManager;
    private PlayRecentlyApi playRecentlyManager;
    private ICast castManager;

    private CommentDialogFragment commentDialog;

    /**
     * Unsent comment drafts, keyed by target. The key "" holds the top-level comment and a comment
     * id holds a reply to that comment. The dialog's dismiss callback fills it, and a successful
     * send clears it.
     */
    private Map<String, String> replyMap = new HashMap<>();

    private int sendCommentBusiId = -1;

    private int commentCountBusiId = -1;

    /**
     * Shown comment count. updateCommentCount sets it from the server reply and onCommentAdded
     * raises it by one.
     */
    private int commentCount = 0;

    /**
     * Gates the expand-on-scroll-down in onScrollDown. The player and control callbacks turn it
     * off while video is prepared, playing or showing controls, and turn it back on when paused,
     * stopped or the controls hide.
     */
    private boolean autoScrollEnabled = true;

    /**
     * Decides whether the feature-video reply starts playback. It is true on first load and after
     * pull-to-refresh, and false after switchFilm, so only a film switch auto-plays the new
     * feature.
     */
    private boolean needReloadFlag = true;

    /**
     * -1 when neither the extra nor the query parameter gave it. onFilmInfo then passes 1 to the
     * wrapper.
     */
    private int playImmediately = 0;

    private FragmentSynopsis synopsisFragment;

    private MovieClipsAdapter movieClipsAdapter;
    private AdapterFilmworkInFilminfo filmWorkerAdapter;

    private RelatedCuriousnessListFragment relatedCuriousnessFragment;

    private FilmWorkersAllFragment allFilmWorkersFragment;

    /**
     * Created on the first tap on a scene picture. A later detail reply, from a switch or refresh,
     * updates it if it exists.
     */
    private PictureBrowseDialogFragment pictureBrowseDialog;

    private ModelQA qaModel;

    private ModelRelateMovies relateMoviesModel;

    private ModelUserWorks userWorksModel;

    private Model_ML021 scenePictureModel;

    private ModelRelatedTopic relatedTopicModel;

    private OfflineDownloadFragmentFullScreen offlineFullScreenFragment;
    private OfflineDownloadFragment offlineDownloadFragment;

    private VideoPlayerPresenter videoPresenter;

    private ModelInterviewList interviewListModel;

    private MovieClipsFragment movieClipsFragment;

    /**
     * Related-films overlay. Each time it is opened it receives the current film's related list
     * under the "TEMP" argument key.
     */
    private FragmentRelate relateFragment;

    private TextView timeLocationView;

    private TextView titleView;

    /**
     * Last height reported by groupPlayLayout's measured listener, 0 before the first measurement.
     * It is passed back to updateHeight and getPlayState each time the group is resized.
     */
    private int groupPlayHeight;

    private ShareDialog shareHelper;

    @Override
    protected void initData() {
        // For example, a 1080 px wide screen gives 360.
        thirdScreenWidth = DensityUtils.getScreenWidth(this) / 3;

        // For each value, intent extras win and the data URI's query parameters are the fallback.
        // getIntent().getData() is null for a plain intent, and the query helpers then return
        // their defaults.
        Uri uri = getIntent().getData();
        filmId = getIntent().getIntExtra("filmid", -1);
        if (filmId == -1) {
            filmId = getQueryInt(uri, "filmid", -1);
            if (filmId == -1) {
                // finish() only schedules the close. The rest of initData, and the init steps
                // after it, still run with filmId at -1.
                finish();
            }
        }
        videoType = getIntent().getIntExtra("videotype", -1);
        if (videoType == -1) {
            videoType = getQueryInt(uri, "videotype", -1);
            if (videoType == -1) {
                // A missing or non-numeric play type falls back to 1.
                videoType = 1;
            }
        }

        vid = getIntent().getStringExtra("vid");
        if (vid == null) {
            // vid may still be null here. onFilmInfo then looks up the recent-play record by film
            // id instead of by vid.
            vid = getQueryString(uri, "vid");
        }

        playImmediately = getIntent().getIntExtra("immediately", -1);
        if (playImmediately == -1) {
            // Stays -1 when absent. onFilmInfo turns -1 into 1 when it calls setIsImmediatelyPlay.
            playImmediately = getQueryInt(uri, "immediately", -1);
        }

        playTime = getIntent().getIntExtra("play_time", -1);
        if (playTime == -1) {
            // Seconds. -1 lets onFilmInfo take the recent-play position instead.
            playTime = getQueryInt(uri, "play_time", -1);
        }

        // Created here but wired in initListener. The submit and dismiss callbacks there feed
        // sendComment and replyMap.
        commentDialog = new CommentDialogFragment();
        commentDialog.bindContext(this);

        // Services come from the application's plugin registry by string key and are cast to their
        // interfaces. The rest of the activity uses these fields directly.
        castManager = (ICast) FilmtalentApplication.queryPlugin("CAST_MGR");
        userInfoManager = (UserInfoService) FilmtalentApplication.queryPlugin("USER_INFO_MGR");
        resStateManager = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");
        loginManager = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        cacheTaskManager = (TaskManager) FilmtalentApplication.queryPlugin("CACHETASKMGR");
        playRecentlyManager = (PlayRecentlyApi) FilmtalentApplication.queryPlugin("PLAY_RECENTLY_MGR");

        // Every id registered here must also be unregistered in releaseResources and have a branch
        // in eventListener. A reply type added in only one place is either ignored or keeps this
        // listener registered.
        if (eventManager != null) {
            eventManager.registerEvent(164, eventListener);
            eventManager.registerEvent(165, eventListener);
            eventManager.registerEvent(2870, eventListener);
            eventManager.registerEvent(2871, eventListener);
            eventManager.registerEvent(2850, eventListener);
            eventManager.registerEvent(2851, eventListener);
            eventManager.registerEvent(3279, eventListener);
            eventManager.registerEvent(3280, eventListener);
            eventManager.registerEvent(2870, eventListener);
            eventManager.registerEvent(2871, eventListener);
            eventManager.registerEvent(230, eventListener);
            eventManager.registerEvent(231, eventListener);
            eventManager.registerEvent(220, eventListener);
            eventManager.registerEvent(221, eventListener);

            eventManager.registerEvent(202, eventListener);
            eventManager.registerEvent(203, eventListener);
            eventManager.registerEvent(200, eventListener);
            eventManager.registerEvent(201, eventListener);
            eventManager.registerEvent(268, eventListener);
            eventManager.registerEvent(269, eventListener);
            eventManager.registerEvent(206, eventListener);
            eventManager.registerEvent(207, eventListener);
            eventManager.registerEvent(261, eventListener);
            eventManager.registerEvent(260, eventListener);
            eventManager.registerEvent(262, eventListener);
            eventManager.registerEvent(263, eventListener);

            eventManager.registerEvent(2890, eventListener);
            eventManager.registerEvent(2891, eventListener);
            eventManager.registerEvent(3070, eventListener);
            eventManager.registerEvent(3071, eventListener);
        }

        // Overlay fragments are created once and reused. Every show method checks isAdded before
        // adding, and every close callback removes the same instance.
        relateFragment = new FragmentRelate();

        relatedCuriousnessFragment = new RelatedCuriousnessListFragment();

        commentFragmentFriend = new CommentFragmentFriend();

        offlineDownloadFragment = new OfflineDownloadFragment();
        // The inline download panel and the full-screen panel are both given the same non-episode
        // setting, because they show the same film's files.
        offlineDownloadFragment.setEpisode(false);

        offlineFullScreenFragment = new OfflineDownloadFragmentFullScreen();
        offlineFullScreenFragment.setIsEpisode(false);

        shareHelper = new ShareDialog(this);
        shareHelper.setShareTypes(127);
        allFilmWorkersFragment = new FilmWorkersAllFragment();
        allFilmWorkersFragment.setUsageType(2);
        // The all-guests page and the guests header in initView share one title string.
        allFilmWorkersFragment.setTitle(getString(R.string.yf_chase_film_play_butiful_jiabin));

        synopsisFragment = new FragmentSynopsis();
        // Forwards connectivity changes to onNetworkChanged. releaseResources unregisters it.
        networkMonitor = new NetworkChangeMonitor(this);
        networkMonitor.setListener(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_chase_film_play);

        // On KitKat and later, the placeholder view is resized to the status bar height. On older
        // versions it keeps its layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View tvSystemToolbar = findViewById(R.id.tv_system_toolbar);
            ViewGroup.LayoutParams params = tvSystemToolbar.getLayoutParams();
            params.height = DensityUtils.getStatusBarHeight(this);
            tvSystemToolbar.setLayoutParams(params);
        }
        FrameLayout flContain = (FrameLayout) findView(R.id.fl_contain);
        LinearLayout llBrother = (LinearLayout) findView(R.id.ll_brother);
        // Wraps the content container and its sibling. Replies switch the show type: 1 when
        // loading starts or is retried, 3 after a detail reply, and 2 or 5 on failures.
        loadingPage = new ListLoadingView(this, flContain, llBrother);
        View customView = LayoutInflater.from(this).inflate(R.layout.yf_list_loading_custom_film_del, null);
        loadingPage.setCustomView(customView);
        loadingPage.setBackgroundColorAll(ThemeColors.themeColor2);
        loadingPage.setBrotherVisible(true);
        loadingPage.setShowType(1);

        refreshLayout = (SwipeRefreshLayout) findView(R.id.swip_scrollview);

        castButton = (CastBtn) findView(R.id.btn_cast);

        topBar = (RelativeLayout) findView(R.id.top_bar);

        playNowButton = (TextView) findView(R.id.tv_play_now);
        groupPlayLayout = (FlexLinearLayout) findView(R.id.ll_group_play);
        scrollView = (ScrollViewReactTopBottom) findView(R.id.sv_article_scroll);

        // 16:9 播放区域
        ViewGroup.LayoutParams layoutParamsGroupPlay = groupPlayLayout.getLayoutParams();
        // For example, a 1080 px wide screen gives 1080 / 1.7777778 = 607 px after truncation.
        layoutParamsGroupPlay.height = (int) (DensityUtils.getScreenWidth(this) / 1.7777778F);

        // groupPlayLayout collapses and expands the player area. It is given the play button as
        // its title, a 10 dp shrunk height and the scroll view, top bar and refresh layout that it
        // coordinates with.
        groupPlayLayout.setTitle(playNowButton);
        groupPlayLayout.setShrinkedHeight(DensityUtils.dipToPx(this, 10));
        groupPlayLayout.setScrollView(scrollView);
        groupPlayLayout.setTopBar(topBar);
        groupPlayLayout.setmRefresh(refreshLayout);

        // The presenter owns playback. The wrapper, the orientation helper and the landscape
        // container all act through this one instance.
        videoPresenter = new VideoPlayerPresenter(this);

        videoWrapper = (ChaseFilmViewWrapper) findView(R.id.video_wrapper);
        videoWrapper.setVideoPlayerPresenter(videoPresenter);

        ViewGroup.LayoutParams layoutParams = videoWrapper.getLayoutParams();
        // Same 16:9 height as the play group, so the player fills that area in portrait.
        layoutParams.height = (int) (DensityUtils.getScreenWidth(this) / 1.7777778F);

        videoWrapper.setVideoPlayerPresenter(videoPresenter);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.fl_landscape_container);
        // The player moves into this container when it enters full screen.
        videoPresenter.setLandscapeContainer(viewGroup);
        // The control-visibility callbacks enable and disable it, and releaseResources disables
        // it.
        playerControlPresenter = new OrientationHelper(this, videoPresenter);

        //初始化控件
        fakeComments = (FakeCommentsConcise) findView(R.id.ll_fake_comment_area);

        movieClipsLayout = (LinearLayout) findView(R.id.ll_movieclips_area);
        filmWorkerLayout = (LinearLayout) findView(R.id.layout_film_worker);
        Model_W005 moreClip = (Model_W005) findView(R.id.w005_more_movieclips);
        moreClip.setTitle(getString(R.string.yf_chase_film_play_butiful_video));
        ((Model_W005) findView(R.id.filmwork_actionbar)).setTitle(getString(R.string.yf_chase_film_play_butiful_jiabin));

        actorIntroduction = (Model_Actor_Introduction) findView(R.id.Model_actor_introduce);

        controlPanel = (ModelFilmControlPanel) findView(R.id.modelControlPanel);

        timeLocationView = (TextView) findView(R.id.tv_time_location_tag);
        titleView = (TextView) findView(R.id.tv_title_film);

        commentModel = (CommentModel) findView(R.id.commentModel);

        // These modules run their own requests keyed by film id. switchFilm must update each of
        // them, or they keep loading the old film.
        relateMoviesModel = (ModelRelateMovies) findView(R.id.relate_movies);
        relateMoviesModel.setFid(filmId);
        interviewListModel = (ModelInterviewList) findView(R.id.juji);

        relatedTopicModel = (ModelRelatedTopic) findView(R.id.model_related_topic);
        relatedTopicModel.setFilmId(filmId + "");

        qaModel = (ModelQA) findView(R.id.model_qa);
        qaModel.setFilmId(filmId + "");

        scenePictureModel = (Model_ML021) findView(R.id.pic);

        userWorksModel = (ModelUserWorks) findView(R.id.model_user_works);
        userWorksModel.setmFilmId(filmId);

        RecyclerView mList_filmworker_film = (RecyclerView) findViewById(R.id.list_filmworker_film);
        // Nested scrolling and focus are off so the horizontal list does not take vertical scroll
        // from the outer scroll view and does not pull the scroll position toward itself when it
        // gets focus.
        mList_filmworker_film.setNestedScrollingEnabled(false);
        mList_filmworker_film.setFocusable(false);
        mList_filmworker_film.setFocusableInTouchMode(false);
        LinearLayoutManager filmWorkerLayoutManager = new LinearLayoutManager(this);
        filmWorkerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mList_filmworker_film.setLayoutManager(filmWorkerLayoutManager);
        filmWorkerAdapter = new AdapterFilmworkInFilminfo(this, 190);
        mList_filmworker_film.setAdapter(filmWorkerAdapter);

        // Adds the guest card spacing. It reads the adapter's item count to detect the last card.
        addWorkerSpacing(mList_filmworker_film, filmWorkerAdapter);

        filmWorkerAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmWorkerInfo>() {
                    @Override
                    public void onItemClick(View view, FilmWorkerInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                        // Only taps on the view with id R.id.item open the guest page. Taps on any
                        // other child view are ignored.
                        switch (view.getId()) {
                            case R.id.item:
                                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkerContent");
                                intent.putExtra("film_id", data.getFmid());
                                intent.putExtra("film_worker_name", data.getName());
                                // Opens the guest page through the router with the guest's id and
                                // name as extras.
                                Router.getInstance().startIntercepted(ChaseFilmPlayActivity.this, intent);
                                break;
                            default:
                                break;
                        }
                    }
                });

        movieClipsFragment = new MovieClipsFragment();
        // The "more clips" overlay shares its title string with the clips header.
        movieClipsFragment.setTitle(getString(R.string.yf_chase_film_play_butiful_video));
        RecyclerView rcvMoieClips = (RecyclerView) findViewById(R.id.rec_movieclips);
        rcvMoieClips.setNestedScrollingEnabled(false);
        rcvMoieClips.setFocusable(false);
        rcvMoieClips.setFocusableInTouchMode(false);
        movieClipsLayoutManager = new LinearLayoutManager(this);
        movieClipsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvMoieClips.setLayoutManager(movieClipsLayoutManager);
        movieClipsAdapter = new MovieClipsAdapter(this);
        rcvMoieClips.setAdapter(movieClipsAdapter);

        // Converted to px once, so the decoration below does no conversion per item.
        final int dip_16 = DensityUtils.dipToPx(this, 16);
        final int dip_8 = DensityUtils.dipToPx(this, 8);

        rcvMoieClips.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                final int position = parent.getChildAdapterPosition(view);
                int lastposition = state.getItemCount() - 1;
                // For three clips: item 0 gets 16 dp on the left, item 1 gets 8 dp on the left,
                // and item 2 gets 8 dp on the left and 16 dp on the right. A single clip is both
                // first and last, so the first branch wins and it gets no right margin.
                if (position == 0) {
                    outRect.left = dip_16;
                } else if (lastposition == position) {
                    outRect.left = dip_8;
                    outRect.right = dip_16;
                } else {
                    outRect.left = dip_8;
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // Shows the logged-in user's avatar in the fake comment bar. onActivityResult repeats this
        // after a return from the user page.
        if (loginManager.isLogin()) {
            UserInfo userInfo = userInfoManager.getLoginUserInfo();
            if (userInfo != null) {
                fakeComments.setUserInfo(userInfo);
            }
        }

        loadingPage.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                // The retry button sends the detail request again and puts the loading view back
                // to show type 1.
                requestFilmDetail(filmId, 0);
                loadingPage.setShowType(1);
            }
        });

        relateMoviesModel.setmCallback(new ModelRelateMovies.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                // commitAllowingStateLoss runs later, so a fragment whose add is still pending
                // reports isAdded false. Flushing first stops a quick second tap from adding it
                // twice.
                getSupportFragmentManager().executePendingTransactions();
                if (!relateFragment.isAdded()) {
                    // With no film loaded yet, the fragment keeps whatever arguments it had
                    // before.
                    if (filmInfo != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("TEMP", (ArrayList) filmInfo.films);
                        relateFragment.setArguments(bundle);
                    }

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations(R.anim.push_down_in, R.anim.push_down_in);
                    // Added over fl_contain. The onBack callback below removes it and restores the
                    // cast float view.
                    transaction.add(R.id.fl_contain, relateFragment);
                    transaction.commitAllowingStateLoss();

                    // Every overlay add here hides the cast float view, and every removal calls
                    // refreshCastFloatView.
                    hideCastFloatView();
                }
            }
        });

        relateFragment.setCallback(new FragmentSeries.BackListener() {
            @Override
            public void onBack() {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.push_down_out, R.anim.push_down_out);
                ft.remove(relateFragment);
                ft.commitAllowingStateLoss();

                refreshCastFloatView();
            }
        });

        commentModel.setReplyCallback(new CommentModel.ReplyCallback() {
            @Override
            public void onReply(String cmtId, UserInfo userInfo) {
                // Restores the draft left for this comment, if any, so a reply survives closing
                // the dialog.
                if (replyMap.containsKey(cmtId)) {
                    commentDialog.setRemainsWords(replyMap.get(cmtId));
                } else {
                    commentDialog.clearRemainsWords();
                }

                // A null user gives an empty nickname, which is the same value openComment passes
                // for a top-level comment.
                commentDialog.showDialog(getSupportFragmentManager(), cmtId, (userInfo != null)? userInfo.nickName : "");
            }

            @Override
            public void onWriteComment() {
                openComment();
            }
        });

        commentModel.setShowAllCommentCallback(new CommentModel.ShowAllCallback() {
            @Override
            public void onShowAll() {
                showAllComments(1);
            }
        });

        qaModel.setModelQACallBack(new ModelQA.ShowAllListener() {
            @Override
            public void onShowAll() {
                showCuriousness();
            }
        });

        relatedCuriousnessFragment.setCallback(new RelatedCuriousnessListFragment.CuriousnessCallback() {
            @Override
            public void onExit() {
                showRelatedCuriousness();
            }
        });

        // Links playback state to autoScrollEnabled and the cast button.
        videoPresenter.setPlayStatusListener(new VideoPlayerApi.VideoStateListener() {
            @Override
            public void onVideoPrepared(VideoPlayBean playBean) {
                // 关闭自动滚动
                autoScrollEnabled = false;
                castButton.setVisibleBtn(true);
                // When getPlayState returns 1, the height update is posted 180 ms later instead of
                // being applied at once.
                int result = groupPlayLayout.getPlayState(groupPlayHeight);
                if (result == 1) {
                    groupPlayLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            groupPlayLayout.updateHeight(groupPlayHeight);
                        }
                    }, 180L);
                }
            }

            @Override
            public void onVideoStarted(VideoPlayBean playBean) {
                // 关闭自动滚动
                autoScrollEnabled = false;
            }

            @Override
            public void onVideoPaused(VideoPlayBean playBean) {
                // 打开自动滚动
                autoScrollEnabled = true;
            }

            @Override
            public void onVideoStopped(VideoPlayBean playBean) {
                // 打开自动滚动
                autoScrollEnabled = true;
            }

            @Override
            public void onVideoCompleted(VideoPlayBean playBean) {
                // Unlike pause and stop, completion keeps auto scroll off and hides the cast
                // button.
                autoScrollEnabled = false;
                castButton.setVisibleBtn(false);
            }
        });

        movieClipsAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<PublishFileEx>(){
            @Override
            public void onItemClick(View view, PublishFileEx data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                if (data!=null) {
                    // Play type 100 pairs with the clip group that onFilmInfo requests with type
                    // 100. The clip's local_index selects the file inside that group.
                    videoWrapper.playByLocalIdx(100, data.local_index);
                    groupPlayLayout.updateHeight(groupPlayHeight);
                }
            }
        });

        castButton.setCallback(new CastBtn.CastClickCallback() {
            @Override
            public void onCastClicked() {
                boolean pickerLaunched = CastDeviceHelper.playOrPickDevice(ChaseFilmPlayActivity.this, CAST_REQUEST_CODE, castManager, videoPresenter , false);
                // When playOrPickDevice returns false, onActivityResume passes the film id to
                // castFloatView.
                if (!pickerLaunched) {
                    resumeCastFloatView();
                }
            }
        });

        // Called with the playback position. Only play type 1, the feature group, reports
        // cache-watch time and recent-play history, so clip playback leaves both untouched.
        videoPresenter.setStatusListener(new PlayStatusListener() {
            @Override
            public void onStatusChanged(int pos, int playState) {
                videoWrapper.setPlayTime(pos);
                if (videoWrapper.getCurFilmPlayType() == 1) {
                    reportCacheWatch(pos);
                    reportPlayRecent(engineManager, filmInfo, videoWrapper.getCurIdx(), videoWrapper.getCurFileId(),
                            videoWrapper.getCurFilmDuration(), videoWrapper.getCurVid(), videoWrapper.getCurFilmPlayType(), pos, playState);
                }
            }
        });

        videoWrapper.setControllCallback(new VideoPlayerControl() {
            @Override
            public void show() {
                // While the controls are shown, the cast button is visible and orientation
                // following is on. Hiding the controls reverses both.
                castButton.setVisibleBtn(true);
                playerControlPresenter.setEnabled(true);
            }

            @Override
            public void hide() {
                castButton.setVisibleBtn(false);
                playerControlPresenter.setEnabled(false);
            }

            @Override
            public void pause() {
            }

            @Override
            public void onCastClick(int clickType) {
                // Type 2 differs from type 1 only in the last argument passed to playOrPickDevice,
                // true instead of false. Any other type does nothing.
                switch (clickType) {
                    case 1:
                    {
                        CastDeviceHelper.playOrPickDevice(ChaseFilmPlayActivity.this, CAST_REQUEST_CODE, castManager, videoPresenter , false);
                        break;
                    }
                    case 2:
                    {
                        CastDeviceHelper.playOrPickDevice(ChaseFilmPlayActivity.this, CAST_REQUEST_CODE, castManager, videoPresenter ,true);
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onScreenLocked() {
                // 仅在系统允许自动旋转时切换为横屏
                if(ScreenSwitcher.isAutoRotationEnabled(ChaseFilmPlayActivity.this)){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }

            @Override
            public void onScreenUnlocked() {
                // 仅在系统允许自动旋转时恢复为传感器方向
                if(ScreenSwitcher.isAutoRotationEnabled(ChaseFilmPlayActivity.this)){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }

            @Override
            public void attachView(FrameLayout fl) {
                // full screen 离线缓存布局
                showOfflineFullScreen(fl);
            }

            @Override
            public void detachView(FrameLayout fl) {
                // The full-screen panel is removed only if it is attached, so a detach without a
                // matching attach does nothing.
                if (offlineFullScreenFragment.isAdded()) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(offlineFullScreenFragment);
                    ft.commitAllowingStateLoss();
                }
            }
        });

        videoWrapper.setPlayControlCastCallback(new ControlVisibilityListener() {
            @Override
            public void onShow() {
                // These are the opposite of the controller callbacks above: showing these controls
                // turns auto scroll off and hides the cast button, and hiding them brings both
                // back.
                autoScrollEnabled = false;
                castButton.setVisibleBtn(false);
            }

            @Override
            public void onHide() {
                autoScrollEnabled = true;
                castButton.setVisibleBtn(true);
            }
        });

        videoWrapper.setSwitchFilmInfoCallback(new OnIndexChangeListener() {
            @Override
            public void onIndexChanged(int fid) {
                // The same film while a clip is playing returns to the feature at local index 0.
                // The same film while the feature is playing is left alone. Any other id reloads
                // the page through switchFilm.
                if (filmInfo.fid == fid) {
                    if (videoWrapper.getCurFilmPlayType() == 100) {
                        videoWrapper.playByLocalIdx(1, 0);
                    }
                } else {
                    switchFilm(fid);
                }
            }
        });

        videoPresenter.setScreenStateListener(new ScreenStateListener() {
            @Override
            public void onEnterFullScreen() {
                // On entering full screen, the cast float view, the keyboard, the share dialog and
                // the comment popups are all put away so none of them stays above the player.
                hideCastFloatView();

                if (commentDialog != null) {
                    commentDialog.hideKeyboardDelayed();
                }

                if (shareHelper.isShowing()) {
                    shareHelper.dismiss();
                }

                commentModel.dismissPopups();
            }

            @Override
            public void onExitFullScreen() {
                refreshCastFloatView();

                // The lists may have moved while in full screen, so both are scrolled back to
                // their playing item with the third-of-screen offset.
                interviewListModel.scrollToPlaying(thirdScreenWidth);

                // The bounds check skips -1, meaning no clip is selected, and any index left over
                // from an older, longer list.
                if (movieClipsAdapter.getSelectedIndex() >= 0
                        && movieClipsAdapter.getSelectedIndex() < movieClipsAdapter.getItemCount()) {
                    movieClipsLayoutManager.scrollToPositionWithOffset(movieClipsAdapter.getSelectedIndex(), thirdScreenWidth);
                }
            }
        });

        videoWrapper.setSwitchIdxCallback(new LocalIndexChangeListener() {
            @Override
            public void onLocalIndexChanged(int filmPlayType, int localIdx) {
                // Play type 1 marks the feature in the interview list, clears the clip selection
                // and gives both download panels the playing vid.
                if (filmPlayType == 1) {
                    movieClipsFragment.selectClip(-1);

                    movieClipsAdapter.setSelectedIndex(-1);
                    movieClipsAdapter.notifyDataSetChanged();

                    interviewListModel.setmPlayingFid(filmInfo.fid);
                    interviewListModel.scrollToPlaying(thirdScreenWidth);

                    String curVid = videoWrapper.getVidByLocalIdx(localIdx);
                    offlineDownloadFragment.setVid(curVid);
                    offlineFullScreenFragment.setVid(curVid);
                } else if (filmPlayType == 100) {
                    movieClipsFragment.selectClip(localIdx);

                    movieClipsAdapter.setSelectedIndex(localIdx);
                    movieClipsAdapter.notifyDataSetChanged();


                    interviewListModel.setmPlayingFid(-1);
                    if (movieClipsAdapter.getSelectedIndex() >= 0
                            && movieClipsAdapter.getSelectedIndex() < movieClipsAdapter.getItemCount()) {
                        movieClipsLayoutManager.scrollToPositionWithOffset(movieClipsAdapter.getSelectedIndex(), thirdScreenWidth);
                    }

                    offlineDownloadFragment.setVid("");
                    offlineFullScreenFragment.setVid("");
                } else {
                    // Any other play type clears both highlights and the panels' vid.
                    movieClipsAdapter.setSelectedIndex(-1);
                    movieClipsAdapter.notifyDataSetChanged();

                    interviewListModel.setmPlayingFid(-1);

                    offlineDownloadFragment.setVid("");
                    offlineFullScreenFragment.setVid("");
                }
                // Every index change ends with the player group being resized to the last measured
                // height.
                groupPlayLayout.updateHeight(groupPlayHeight);
            }
        });

        videoWrapper.setFinishPageCallback(new FinishPageCallback() {
            @Override
            public void onShareClick() {
                // The finish page's share button opens the same share dialog as the control panel.
                shareHelper.show();
            }

            @Override
            public void onReplyClick() {
            }
        });

        scrollView.setScrollTopBottomListener(new ScrollViewReactTopBottom.ScrollTopBottomListener() {
            @Override
            public void onBottomChanged(boolean isBottom) {

            }

            @Override
            public void onScrolled(int YOffset) {
            }

            @Override
            public void onTopChanged(boolean isTop) {
                // Reaching the top of the scroll view resizes the player group to its measured
                // height.
                if (isTop) {
                    groupPlayLayout.updateHeight(groupPlayHeight);
                }
            }
        });

        scrollView.setOriScrollListener(new ScrollViewReactTopBottom.ScrollOriListener() {
            @Override
            public void onScrollStart() {}

            @Override
            public void onScrollDown() {
                // Scrolling down expands the player only while autoScrollEnabled is true.
                // updateTitleVisibility runs first, so the play button title is set or dropped
                // before the expand.
                if (videoWrapper != null && autoScrollEnabled) {
                    updateTitleVisibility();
                    groupPlayLayout.expand();
                }
            }

            @Override
            public void onScrollUp() {
                groupPlayLayout.updateHeight(groupPlayHeight);
            }
        });

        groupPlayLayout.setMeasuredListener(new FlexLinearLayout.MeasuredListener() {
            @Override
            public void onMeasured(int height) {
                // Keeps the latest measured height for the updateHeight and getPlayState calls
                // made elsewhere.
                groupPlayHeight = height;
            }
        });

        playNowButton.setOnClickListener(clickListener);

        commentFragmentFriend.setCloseCallback(new CommentFragmentFriend.CloseCallback() {
            @Override
            public void onClose() {
                // Removes the comment overlay. The comment count is then requested again 300 ms
                // later, through a Handler on the main thread.
                showComments();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestCommentCount();
                    }
                }, 300L);
            }
        });

        offlineDownloadFragment.setCallback(new OfflineDownloadFragment.OfflineDownloadCallback() {
            @Override
            public void onClose() {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.push_down_out, R.anim.push_down_out);
                ft.remove(offlineDownloadFragment);
                ft.commitAllowingStateLoss();

                refreshCastFloatView();
                // Resumes the player that showDownloadPanel paused when it opened this panel.
                videoWrapper.onResume();
            }

            @Override
            public void onCheckAll() {
                // Checking all downloads from either panel makes the presenter leave full screen.
                videoPresenter.onExitFullScreen();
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
                // shareListener posts the share statistics and shows the result toast.
                shareFilm(ChaseFilmPlayActivity.this, filmInfo, share_media, shareListener);
            }

            @Override
            public void onCopyUrl() {
                // Copying does nothing until a film is loaded. It copies the share URL, shows a
                // toast and posts a copy-link statistics event.
                if (filmInfo != null) {
                    ClipboardUtils.copyText(ChaseFilmPlayActivity.this, filmInfo.share_url);
                    UiHelper.showToastRes(ChaseFilmPlayActivity.this, R.string.yf_article_details_copy_success);
                    eventManager.postEvent(2303, EventParams.setEventParams(-1, VideoStatsJson.buildCopyLinkJsonWithCategory(3, filmId+"", filmInfo.category)));
                }
            }
        });

        shareHelper.setSquareShareCallback(new ShareDialog.SquareShareCallback() {
            @Override
            public void onSquareShare() {
                // Square sharing requires login. It opens the quick-comment writer with type 81
                // and the loaded film.
                if (LoginChecker.checkLogin(ChaseFilmPlayActivity.this)) {
                    Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Common.Comment.ActivityWriteQuickComments");
                    intent.putExtra("published_short_comment_type", 81);
                    intent.putExtra("film_detail", filmInfo);
                    Router.getInstance().startIntercepted(ChaseFilmPlayActivity.this, intent);
                }
            }
        });

        commentDialog.setSubmitCallback(new CommentDialogFragment.SubmitCallback() {
            @Override
            public void onSubmit(String content, String ref_cid) {
                // The login check comes first, so a logged-out submit leads to login instead of a
                // request.
                if (LoginChecker.checkLogin(ChaseFilmPlayActivity.this)) {
                    sendComment(content, ref_cid);
                }
            }
        });

        fakeComments.setmCallback(new FakeCommentsConcise.CommentCallback() {
            @Override
            public void onCommentClick() {
                openComment();
            }

            @Override
            public void onAvatarClick() {
                // Tapping the avatar opens the user's own page, which needs both a login and a
                // stored login record.
                boolean bIsLogin = LoginChecker.checkLogin(ChaseFilmPlayActivity.this);
                if (bIsLogin) {
                    LoginInfo loginInfo = loginManager.getLoginInfo();
                    if (loginInfo != null) {
                        openUserPage(loginInfo.userId);
                    }
                }
            }
        });

        commentDialog.setLifetimeCallback(new CommentDialogFragment.LifetimeCallback() {
            @Override
            public void onDismissed(String id, String words) {
                // Keeps the unsent text for this target, so reopening the dialog for the same
                // comment shows it again. The dialog always reports "" as id, so the target is read
                // from the dialog itself.
                replyMap.put(commentDialog.getRefId(), words);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh sets the flag back to true, so the feature reply that follows does not
                // restart playback.
                needReloadFlag = true;
                requestFilmDetail(filmId, 0);
            }
        });

        ((Model_W005) findView(R.id.filmwork_actionbar)).setShowMoreClick(new Model_W005.ShowMoreCallback() {
            @Override
            public void onShowMoreClick() {
                // The guests header's "more" opens the all-guests overlay that onFilmInfo filled.
                showFilmWorkers();
            }
        });

        ((Model_W005) findView(R.id.w005_more_movieclips)).setShowMoreClick(new Model_W005.ShowMoreCallback() {
            @Override
            public void onShowMoreClick() {
                // The clips header's "more" opens the clips overlay.
                showMovieClips();
            }
        });

        synopsisFragment.setCallBack(new FragmentSynopsis.SynopsisCallback() {
            @Override
            public void onExit() {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.push_down_out, R.anim.push_down_out);
                ft.remove(synopsisFragment);
                ft.commitAllowingStateLoss();

                // Closing the synopsis restores the cast float view, as every other overlay close
                // does.
                refreshCastFloatView();
            }

            @Override
            public void onStorySelected(PlayInfo storyInfo) {
                storyInfo.getPlayType();
                storyInfo.getLocalIndex();
            }
        });

        findView(R.id.container_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title area opens the synopsis with the currently loaded film.
                showSynopsis();
            }
        });

        interviewListModel.setmCallBack(new ModelInterviewList.InterviewListener() {
            @Override
            public void onMoreClick() {
                if (filmInfo != null) {
                    Intent intent = new Intent();
                    intent.setAction("com.welnolio.unitevideo.UI.Activities.FilmLib.ActivityAllInterview");
                    // The playing film id is sent only while the player is active. The chosen film
                    // comes back through onActivityResult with ALL_INTERVIEW_REQUEST_CODE.
                    if (videoWrapper.isPlayerActive()) {
                        intent.putExtra("playing", filmInfo.fid);
                    }
                    intent.putExtra("name", filmInfo.keyword);
                    Router.getInstance().startActivityForResult(ChaseFilmPlayActivity.this, intent, ALL_INTERVIEW_REQUEST_CODE);
                }
            }

            @Override
            public void onItemClick(FilmInfo filmInfo) {
                // Same film with the feature already active only shows a toast. Same film while on
                // a clip, or with the player inactive, plays the feature from index 0. A different
                // film goes through switchFilm.
                if (ChaseFilmPlayActivity.this.filmInfo.fid == filmInfo.fid) {
                    if (videoWrapper.getCurFilmPlayType() == 1 && videoWrapper.isPlayerActive()) {
                        UiHelper.showToastRes(ChaseFilmPlayActivity.this, R.string.yf_video_control_play_common_video);
                    }
                    if (videoWrapper.getCurFilmPlayType() == 100 || !videoWrapper.isPlayerActive()) {
                        videoWrapper.playByLocalIdx(1, 0);
                    }
                } else {
                    switchFilm(filmInfo.fid);
                }
            }
        });

        movieClipsFragment.setCallBack(new MovieClipsFragment.ClipsCallback() {
            @Override
            public void onBack() {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.push_down_out, R.anim.push_down_out);
                ft.remove(movieClipsFragment);
                ft.commitAllowingStateLoss();

                refreshCastFloatView();
            }

            @Override
            public void onClipSelected(int local_idx) {
                // A clip picked in the overlay plays in the page player as type 100.
                videoWrapper.playByLocalIdx(100, local_idx);
            }
        });

        allFilmWorkersFragment.setCallback(new FilmWorkersAllFragment.FilmWorkersAllCallback() {
            @Override
            public void onBack() {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.push_down_out, R.anim.push_down_out);
                ft.remove(allFilmWorkersFragment);
                ft.commitAllowingStateLoss();

                refreshCastFloatView();
            }
        });

        controlPanel.setmOnclickCallback(new ModelFilmControlPanel.ClickCallback() {
            @Override
            public void onAction(int type) {
                // Panel actions: 0 opens all comments, 1 toggles like, 2 toggles collect, 3 opens
                // sharing and 4 opens the download panel.
                switch (type) {
                    case 0:
                        showAllComments(1);
                        break;
                    case 1:
                        if (LoginChecker.checkLogin(ChaseFilmPlayActivity.this)) {
                            boolean curLikeState = controlPanel.getLikeStatus();
                            // The like state flips at once, before the request. The failure
                            // handlers flip it back and the success handlers refresh the count.
                            if (curLikeState) {
                                controlPanel.setLikeStatus(false);
                                cancelLikeBusiId = requestRemoveLike(filmId+"" , 3);
                            } else {
                                controlPanel.setLikeStatus(true);
                                likeBusiId = requestAddLike(filmId+"" , 3);
                            }
                        }
                        break;
                    case 2:
                        boolean isLogin = LoginChecker.checkLogin(ChaseFilmPlayActivity.this);
                        if (isLogin) {
                            // Collect does not flip the panel on tap. Only the success or failure
                            // reply sets the state.
                            boolean isCollect = controlPanel.getCollectStatus();
                            if (isCollect) {
                                requestCancelCollect(filmId+"");
                            } else {
                                requestCollect(filmId+"");
                            }
                        }
                        break;
                    case 3:
                        shareHelper.show();
                        break;
                    case 4:
                        showDownloadPanel();
                        break;
                    default:
                        break;
                }
            }
        });

        findView(R.id.img_btn_close).setOnClickListener(clickListener);
        findView(R.id.tv_play_now).setOnClickListener(clickListener);

        // Sent last, so every handler that a reply reaches already has its listeners and views in
        // place.
        requestFilmDetail(filmId, 0);
    }

    private void openComment() {
        boolean isLogin = LoginChecker.checkLogin(ChaseFilmPlayActivity.this);
        if (isLogin) {
            // A top-level comment uses the "" key in replyMap, the same key the dismiss callback
            // stores under when no comment is referenced.
            if (replyMap.containsKey("")) {
                commentDialog.setRemainsWords(replyMap.get(""));
            } else {
                commentDialog.clearRemainsWords();
            }

            commentDialog.showDialog(getSupportFragmentManager(), "", "");
        }
    }

    @Override
    protected void releaseResources() {
        // Every event id registered in initData is unregistered below, including the repeated
        // ones.
        commentModel.unregisterEvents();
        relatedTopicModel.destroy();
        qaModel.release();
        relateMoviesModel.release();
        eventManager.unregisterEvent(164, eventListener);
        eventManager.unregisterEvent(165, eventListener);
        eventManager.unregisterEvent(2870, eventListener);
        eventManager.unregisterEvent(2871, eventListener);
        eventManager.unregisterEvent(2850, eventListener);
        eventManager.unregisterEvent(2851, eventListener);
        eventManager.unregisterEvent(3279, eventListener);
        eventManager.unregisterEvent(3280, eventListener);
        eventManager.unregisterEvent(2870, eventListener);
        eventManager.unregisterEvent(2871, eventListener);
        eventManager.unregisterEvent(230, eventListener);
        eventManager.unregisterEvent(231, eventListener);
        eventManager.unregisterEvent(220, eventListener);
        eventManager.unregisterEvent(221, eventListener);

        eventManager.unregisterEvent(202, eventListener);
        eventManager.unregisterEvent(203, eventListener);
        eventManager.unregisterEvent(200, eventListener);
        eventManager.unregisterEvent(201, eventListener);
        eventManager.unregisterEvent(268, eventListener);
        eventManager.unregisterEvent(269, eventListener);
        eventManager.unregisterEvent(206, eventListener);
        eventManager.unregisterEvent(207, eventListener);
        eventManager.unregisterEvent(261, eventListener);
        eventManager.unregisterEvent(260, eventListener);
        eventManager.unregisterEvent(262, eventListener);
        eventManager.unregisterEvent(263, eventListener);

        eventManager.unregisterEvent(2890, eventListener);
        eventManager.unregisterEvent(2891, eventListener);

        eventManager.unregisterEvent(3070, eventListener);
        eventManager.unregisterEvent(3071, eventListener);

        networkMonitor.unregister();
        // The share API is released here and again in onDestroy.
        UMShareAPI.get(this).release();
        UiHelper.openStartActivity(this);

        // Stops orientation following before the views it acts on are torn down.
        playerControlPresenter.disable();

        castButton.unregisterEventListener();
        videoWrapper.unregisterEvents();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (videoPresenter != null) {
            // Playback pauses with the page, and the cast device search is switched off until
            // onResume.
            videoPresenter.pause();
        }

        castManager.switchSearchDevice(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The count may have changed on another page, so it is fetched again on every resume.
        requestCommentCount();

        if (videoPresenter != null) {
            videoPresenter.resume();
        }

        castManager.switchSearchDevice(true);
    }

    @Override
    protected void resumeCastFloatView() {
        if (castFloatView != null) {
            // Passes the current film id, which switchFilm may have changed, to the cast float
            // view.
            castFloatView.onActivityResume(filmId +"");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();

        if (videoPresenter != null) {
            // The presenter is released after super.onDestroy.
            videoPresenter.release();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (videoPresenter != null) {
            // The presenter handles rotation itself, as the activity passes every configuration
            // change straight to it.
            videoPresenter.onConfigurationChanged(newConfig);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_btn_close:
                    finish();
                    break;
                case R.id.tv_play_now:
                    // The play-now button starts or stops playback, resizes the player group and
                    // then hides itself.
                    videoWrapper.togglePlayback();
                    groupPlayLayout.updateHeight(groupPlayHeight);
                    playNowButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    private EventListener eventListener = new EventListener() {
        @Override
        public void EventNotify(int eventId, EventParams eventParams) {
            // The first id of each pair goes to its result handler and the second to failure
            // handling. Every branch except 206 also needs the reply's busi id to match the stored
            // request id.
            if (eventId == 164 && eventParams.busiId == filmDetailBusiId) {
                refreshLayout.setRefreshing(false);
                onFilmInfo(eventParams);
                loadingPage.setShowType(3);
                fakeComments.setVisibility(View.VISIBLE);
            } else if (eventId == 165 && eventParams.busiId == filmDetailBusiId) {
                refreshLayout.setRefreshing(false);
                // An error code of 582 selects show type 5 whether or not a film is already
                // loaded.
                if (582 == eventParams.arg1) {
                    loadingPage.setShowType(5);
                    fakeComments.setVisibility(View.GONE);
                } else {
                    // With no film loaded yet, the error page is shown. With a film already
                    // loaded, the content stays and onFilmInfo runs, which changes nothing unless
                    // the payload is a FilmInfo.
                    if (filmInfo == null) {
                        loadingPage.setShowType(2);
                        fakeComments.setVisibility(View.GONE);
                    } else {
                        loadingPage.setShowType(3);
                        onFilmInfo(eventParams);
                    }
                }
                // The error toast is shown for every detail failure, including code 582.
                UiHelper.showErrorOrDescRes(ChaseFilmPlayActivity.this, R.string.yf_common_no_net_find, eventParams.arg1);
            } else if (eventId == 2870 && eventParams.busiId == movieClipsBusiId) {
                // Both ids go to onMovieClips, which hides the clips area when the payload is null
                // or empty.
                onMovieClips(eventParams);
            } else if (eventId == 2871 && eventParams.busiId == movieClipsBusiId) {
                onMovieClips(eventParams);
            } else if (eventId == 2850 && eventParams.busiId == relateResBusiId) {
                onRelateResList(eventParams);
            } else if (eventId == 2851 && eventParams.busiId == relateResBusiId) {
                // Failures of the related-resource request reach an empty handler, so the
                // user-works module keeps its state.
                onUnusedEvent(eventParams);
            } else if (eventId == 3279 && eventParams.busiId == interviewBusiId) {
                onInterviewList(eventParams);
            } else if (eventId == 3280 && eventParams.busiId == interviewBusiId) {
                onInterviewFailed(eventParams);
            } else if (eventId == 2870 && eventParams.busiId == featureBusiId) {
                onFeatureVideo(eventParams);
            } else if (eventId == 2871 && eventParams.busiId == featureBusiId) {
                onFeatureVideo(eventParams);
            } else if (eventId == 230 && eventParams.busiId == sendCommentBusiId) {
                onCommentAdded(eventParams);
            } else if (eventId == 231 && eventParams.busiId == sendCommentBusiId) {
                if (commentDialog != null) {
                    // A failed send re-enables the publish button and keeps the draft.
                    commentDialog.enablePublish();
                }
                UiHelper.showCommentError(ChaseFilmPlayActivity.this, eventParams.arg1);
            } else if (eventId == 220 && eventParams.busiId == commentCountBusiId) {
                updateCommentCount(eventParams);
            } else if (eventId == 221 && eventParams.busiId == commentCountBusiId) {
            } else if (eventId == 202 && cancelLikeBusiId == eventParams.busiId) {
                UiHelper.showToastRes(ChaseFilmPlayActivity.this, R.string.yf_common_has_no_like);
                onCancelLikeSuccess(eventParams);
            } else if (eventId == 203 && cancelLikeBusiId == eventParams.busiId) {
                UiHelper.showErrorOrDescRes(ChaseFilmPlayActivity.this, R.string.yf_article_details_no_like, eventParams.arg1);
                onCancelLikeFailed(eventParams);
            } else if (eventId == 200 && likeBusiId == eventParams.busiId) {
                UiHelper.showToastRes(ChaseFilmPlayActivity.this, R.string.yf_common_has_like);
                onLikeSuccess(eventParams);
            } else if (eventId == 201 && likeBusiId == eventParams.busiId) {
                UiHelper.showErrorOrDescRes(ChaseFilmPlayActivity.this, R.string.yf_article_details_like_failt, eventParams.arg1);
                onLikeFailed(eventParams);
            } else if (eventId == 206) {
                onLikeStatus(eventParams);
            } else if (eventId == 268 && collectStatusBusiId == eventParams.busiId) {
                onCollectStatus(eventParams);
            } else if (eventId == 269 && collectStatusBusiId == eventParams.busiId) {
            } else if (eventId == 260 && collectBusiId == eventParams.busiId) {
                int type = eventParams.arg2;
                String resId = (String) eventParams.obj;
                // Success is shown only for type 3 and the loaded film. A reply for another
                // resource leaves the panel alone.
                if (3 == type && filmInfo != null && resId.equals(filmInfo.fid +"")) {
                    UiHelper.showToastRes(ChaseFilmPlayActivity.this, R.string.yf_film_details_collect_ok);
                    controlPanel.setCollectStatus(true);
                }
            } else if (eventId == 261 && collectBusiId == eventParams.busiId) {
                // A failed collect sets the panel to not collected, and a failed cancel below sets
                // it back to collected.
                UiHelper.showErrorRes(ChaseFilmPlayActivity.this, R.string.yf_film_details_collect_failt, eventParams.arg1);
                controlPanel.setCollectStatus(false);
            } else if (eventId == 262 && cancelCollectBusiId == eventParams.busiId) {
                UiHelper.showToastRes(ChaseFilmPlayActivity.this, R.string.yf_film_details_cancle_collect_ok);
                controlPanel.setCollectStatus(false);
            } else if (eventId == 263 && cancelCollectBusiId == eventParams.busiId) {
                UiHelper.showErrorRes(ChaseFilmPlayActivity.this, R.string.yf_film_details_cancle_collect_failt, eventParams.arg1);
                controlPanel.setCollectStatus(true);
            } else if (eventId == 2890 && downloadableBusiId == eventParams.busiId) {
                onDownloadFilmInfo(eventParams);
            } else if (eventId == 2891 && downloadableBusiId == eventParams.busiId) {
                onDownloadFilmInfo(eventParams);
            } else if (eventId == 3070 && eventParams.busiId == commentsBusiId) {
                onCommentList(eventParams);
            } else if (eventId == 3071 && eventParams.busiId == commentsBusiId) {
                onCommentList(eventParams);
            }
        }
    };

    private void onDownloadFilmInfo(EventParams eventParams) {
        // Replaced by each reply. The failure reply also lands here, and its payload decides what
        // the download panels see.
        downloadFilmInfo = (FilmVideoGroup) eventParams.obj;
    }

    private void onCollectStatus(EventParams eventParams) {
        Map<String, Boolean> mapState = (Map<String, Boolean>) eventParams.obj;
        if (mapState != null) {
            // The reply maps resource ids, as strings, to their collect state. Only this film's
            // entry is read.
            Boolean collected = mapState.get(filmId + "");
            controlPanel.setCollectStatus(collected);
        }
    }

    private void onLikeStatus(EventParams eventParams) {
        List<LikeItem> list = (List<LikeItem>) eventParams.obj;
        // The list only has to be non-empty. The state itself comes from the local store's like
        // keys, not from the list items.
        if (list != null && list.size() != 0 ) {
            int type  = eventParams.arg2;
            if (type == 3) {
                controlPanel.setLikeStatus(resStateManager.hasKey(3 ,filmId + ""));
            }
        }
    }

    private void onLikeSuccess(EventParams eventParams) {
        LikeItem likeInfo = (LikeItem) eventParams.obj;
        // Acts only on type 3 likes of this film. The count is then re-read from the local store.
        if (eventParams.arg2 == 3 && likeInfo.resId.equals(filmId + "")) {
            refreshLikeNumber();
            controlPanel.setLikeStatus(true);
        }
    }

    private void onLikeFailed(EventParams eventParams) {
        String res_id = (String) eventParams.obj;
        // An empty id ends the rollback early, leaving the optimistic state in place.
        if (TextUtils.isEmpty(res_id)) {
            return;
        }
        if (eventParams.arg2 == 3 && res_id.equals(filmId + "")) {
            controlPanel.setLikeStatus(false);
        }
    }

    private void onCancelLikeFailed(EventParams eventParams) {
        String res_id = (String) eventParams.obj;
        if (TextUtils.isEmpty(res_id)) {
            return;
        }
        if (eventParams.arg2 == 3 && res_id.equals(filmId + "")) {
            controlPanel.setLikeStatus(true);
        }
    }

    private void onCancelLikeSuccess(EventParams eventParams) {
        String resid = (String) eventParams.obj;
        if (eventParams.arg2 == 3 && resid.equals(filmId + "")) {
            refreshLikeNumber();
            controlPanel.setLikeStatus(false);
        }
    }

    private void refreshLikeNumber() {
        // The like count comes from the local store. A count of 0 is shown as "0" without going
        // through formatCount.
        int filmNum = resStateManager.getInt(3, filmId+"");
        if (filmNum == 0) {
            controlPanel.setLikeNumber("0");
        } else {
            String likeNum = DataTranslateUtil.formatCount(filmNum);
            controlPanel.setLikeNumber(likeNum);
        }
    }

    private void updateCommentCount(EventParams eventParams) {
        // The reply carries the count in arg1, which overwrites any local increment.
        commentCount = eventParams.arg1;
        controlPanel.setCommentNumber(DataTranslateUtil.formatCount(commentCount));
    }

    private void onCommentAdded(EventParams eventParams) {
        // The count is raised locally instead of being fetched. The next requestCommentCount
        // reply replaces it with the server's count.
        commentCount++;
        controlPanel.setCommentNumber(DataTranslateUtil.formatCount(commentCount));
        if (commentDialog != null) {
            commentDialog.clearRemainsWords();
            commentDialog.enablePublish();
        }

        // A non-null returned comment clears every stored draft, replies included, and hides the
        // keyboard.
        CommentInfo commentInfo = (CommentInfo) eventParams.obj;
        if (commentInfo != null) {
            replyMap.clear();
            commentDialog.hideKeyboardDelayed();
        }
    }

    private void onFeatureVideo(EventParams eventParams) {
        featureVideoInfo = (FilmVideoGroup) eventParams.obj;
        // The wrapper always gets the new feature group. Playback from index 0 starts only after
        // switchFilm.
        videoWrapper.setFeatureVideo(featureVideoInfo);
        if (!needReloadFlag) {
            videoWrapper.playByLocalIdx(1, 0);
        }
    }

    private void onInterviewFailed(EventParams eventParams) {
        interviewListModel.setVisibility(View.GONE);
    }

    private void onInterviewList(EventParams eventParams) {
        List<FilmInfo> list  = (List<FilmInfo>) eventParams.obj;
        // An empty or null list hides the interview row. A non-empty list fills it, scrolls it to
        // the playing item and gives it to the wrapper.
        if (CollectionUtils.isEmpty(list)) {
            interviewListModel.setVisibility(View.GONE);
        } else {
            interviewListModel.setVisibility(View.VISIBLE);
            interviewListModel.setData(list);
            interviewListModel.scrollToPlaying(thirdScreenWidth);
            videoWrapper.setListFilmInfo(list);
        }
    }

    private void onRelateResList(EventParams eventParams) {
        List<ReplyInfo> list = (List<ReplyInfo>) eventParams.obj;
        // The wrapper gets the whole list, while the module shows only indices 0 to 2. For
        // example, five items give the module three.
        videoWrapper.setRelateResList(list);
        if (CollectionUtils.isEmpty(list)) {
            userWorksModel.setVisibility(View.GONE);
        } else {
            List<ReplyInfo> temp = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (i <= 2) {
                    temp.add(list.get(i));
                }
            }

            userWorksModel.setVisibility(View.VISIBLE);
            userWorksModel.setData(temp);
        }
    }

    private void onUnusedEvent(EventParams event) {
    }

    private void onMovieClips(EventParams eventParams) {
        FilmVideoGroup mMovieClipsInfo = (FilmVideoGroup) eventParams.obj;
        // A null group, a null file list or an empty file list all hide the clips area and leave
        // the adapter, overlay and wrapper with their previous data.
        if (mMovieClipsInfo == null || mMovieClipsInfo.publishFiles == null || mMovieClipsInfo.publishFiles.isEmpty()) {
            movieClipsLayout.setVisibility(View.GONE);
        } else {
            movieClipsLayout.setVisibility(View.VISIBLE);
            movieClipsAdapter.setData2(mMovieClipsInfo.publishFiles);
            movieClipsAdapter.notifyDataSetChanged();
            movieClipsFragment.setClips(mMovieClipsInfo.publishFiles);
            videoWrapper.setMovieclips(mMovieClipsInfo);
        }
    }

    private void onFilmInfo(EventParams eventParams) {
        if (eventParams.obj instanceof FilmInfo) {
            // The instanceof check lets failure replies reach this method without effect unless
            // they carry a FilmInfo.
            filmInfo = (FilmInfo) eventParams.obj;
            qaModel.setFilmInfo(filmInfo);

            // Both download panels get the same film id, name, cover, episode count, video type 3
            // and category.
            offlineDownloadFragment.setFilmId(filmInfo.fid + "");
            offlineDownloadFragment.setFilmName(filmInfo.name);
            offlineDownloadFragment.setCover(filmInfo.thumb_url_horizontal);
            offlineDownloadFragment.setEpisodesTotal(filmInfo.episodes);
            offlineDownloadFragment.setVideoType(3);
            offlineDownloadFragment.setCategory(filmInfo.category);

            offlineFullScreenFragment.setFilmVideoId(filmInfo.fid + "");
            offlineFullScreenFragment.setFilmName(filmInfo.name);
            offlineFullScreenFragment.setFilmCover(filmInfo.thumb_url_horizontal);
            offlineFullScreenFragment.setEpisodes(filmInfo.episodes);
            offlineFullScreenFragment.setVideoType(3);
            offlineFullScreenFragment.setCategory(filmInfo.category);

            refreshLikeNumber();

            // The download button follows the downloadable flag. Only a downloadable film asks for
            // the series flag that fills downloadFilmInfo.
            controlPanel.setDownloadVisible(filmInfo.flags.downloadable);

            if (filmInfo.flags.downloadable) {
                downloadableBusiId = requestSeriesFlag(filmInfo.fid);
            }

            LoginService iLogin = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
            // Like and collect state are requested only for a logged-in user. The like request
            // carries a one-element id array and a fresh busi id that is not stored.
            if (iLogin !=null && iLogin.isLogin()) {
                String userId = iLogin.getUserID();
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(filmInfo.fid);
                requestLikeStates(userId, jsonArray, engineManager.nextBusiId(), 3);
                requestCollectStatus();
            }

            // Comment count, comments and the module requests are issued on every detail reply,
            // including after a refresh or a switch.
            requestCommentCount();

            commentModel.loadComments(filmId + "", 3);

            // Feature group, type 1, and clip group, type 100, come from the same call with
            // different play types. Their replies share event ids and are told apart by these
            // stored busi ids.
            featureBusiId = BusiRequests.setFilmDefinition(filmId, 1, 0);
            movieClipsBusiId = BusiRequests.setFilmDefinition(filmId, 100, 0);
            relateResBusiId = BusiRequests.queryFilmRes(filmId, 0, 1, 3);

            relatedTopicModel.requestTopics(filmId + "");

            qaModel.loadCuriousness(filmId + "");

            ArrayList<FilmInfo> tempList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(filmInfo.films)) {
                // Only the first ten related films, indices 0 to 9, go to the module. The related
                // overlay receives the full list.
                for (int i = 0; i < filmInfo.films.size(); i++) {
                    if (i < 10) {
                        tempList.add(filmInfo.films.get(i));
                    }
                }
            }

            relateMoviesModel.setData(tempList);

            commentsBusiId = BusiRequests.queryResourceList(filmId+"", 3);

            titleView.setText( filmInfo.short_title );

            interviewListModel.tvTotalCount.setText(filmInfo.comment);

            // Builds "date / area / tags". A date, an area and tags "a" and "b" give "date / area
            // / a · b · " before trimming.
            StringBuilder sb = new StringBuilder();
            if (filmInfo.pubdate != 0) {
                String date = StringUtils.formatPubDate(filmInfo.pubdate);
                sb.append(date);
                sb.append(" / ");
            }

            if (filmInfo.area.size() > 0) {
                String location = filmInfo.area.get(0);
                sb.append(location);
                sb.append(" / ");
            }

            for (int i = 0; i < filmInfo.tag.size(); i++) {
                // Looks only at the first three tags. Blank ones are skipped but still count
                // toward the three.
                if (i <= 2) {
                    String item = filmInfo.tag.get(i);
                    if (item.trim().length() > 0) {
                        sb.append(item);
                        sb.append(" ");
                        sb.append("·");
                        sb.append(" ");
                    }
                }
            }

            if (sb.length() > 0) {
                // Removes the two characters before the last. "a · b · " becomes "a · b ", with
                // one trailing space. With no usable tags, "date / area / " becomes "date / area
                // ".
                sb.delete(sb.length() - 3, sb.length() -1);
            }

            timeLocationView.setText(sb.toString());

            // Only category 7 requests related interviews and fills the guest introduction.
            if ( filmInfo.category == 7){
                requestRelatedInterviews(filmInfo.keyword, false);
                actorIntroduction.setGuest_id(filmInfo.guest_id);
                actorIntroduction.setActorName(filmInfo.guestInfo.name);
                actorIntroduction.setBackground(filmInfo.guest_image_10_9);
                // Aliases are joined with "/", so ["A", "B"] becomes "A/B".
                if (!CollectionUtils.isEmpty(filmInfo.guestInfo.alias)) {
                    StringBuilder job = new StringBuilder();
                    for (String item : filmInfo.guestInfo.alias) {
                        job.append(item);
                        job.append("/");
                    }

                    if (job.length() > 0) {
                        job.deleteCharAt(job.length() - 1);
                    }
                    actorIntroduction.setJob(job.toString());
                }

                actorIntroduction.setReward(filmInfo.filmmaker_award);
                actorIntroduction.setComment(filmInfo.filmmaker_comment);

            }

            if (CollectionUtils.isEmpty(filmInfo.special_guest_list)) {
                filmWorkerLayout.setVisibility(View.GONE);
            } else {
                filmWorkerLayout.setVisibility(View.VISIBLE);

                List<FilmWorkerInfo> filmWorkerInfos = new ArrayList<>();
                // Each special guest becomes a worker card marked isChaseFilm, with English
                // aliases and occupations joined with "/".
                for (SpecialGuest specialGuest : filmInfo.special_guest_list) {
                    FilmWorkerInfo temp = new FilmWorkerInfo();
                    temp.isChaseFilm = true;
                    temp.setName(specialGuest.name);
                    temp.setThumb_vertical(specialGuest.raw_vertical);
                    temp.setFmid(specialGuest.fmid);
                    if ( !CollectionUtils.isEmpty(specialGuest.alias_en)) {
                        StringBuilder sbeng = new StringBuilder("");
                        for (int i=0;i<specialGuest.alias_en.size();i++){
                            sbeng.append(specialGuest.alias_en.get(i));
                            sbeng.append("/");
                        }
                        if (sbeng.length() > 0) {
                            sbeng.deleteCharAt(sbeng.length() - 1);
                        }
                        temp.setEng_name(sbeng.toString());
                    }
                    if (!CollectionUtils.isEmpty(specialGuest.occupation)) {
                        StringBuilder jobsb = new StringBuilder();
                        for (String job : specialGuest.occupation) {
                            jobsb.append(job);
                            jobsb.append("/");
                        }
                        if (jobsb.length() > 0) {
                            jobsb.deleteCharAt(jobsb.length() - 1);
                        }
                        temp.mChaseFilmJobName = jobsb.toString();
                    }
                    filmWorkerInfos.add(temp);
                }

                filmWorkerAdapter.setData2(filmWorkerInfos);
                filmWorkerAdapter.notifyDataSetChanged();
                // The card list and the all-guests overlay get the same list.
                allFilmWorkersFragment.setWorkers(filmWorkerInfos);
            }

            if (!CollectionUtils.isEmpty(filmInfo.scene_picture)) {
                final List<BaseData> list = new ArrayList<>();
                for(int i = 0; i < filmInfo.scene_picture.size(); i++) {
                    FilmWorkerPicInfo filmWorkerPicInfo = filmInfo.scene_picture.get(i);
                    BaseData baseData = filmWorkerPicInfo;
                    list.add(baseData);
                }

                // An existing browse dialog is reset to the last picture of the new list.
                int picIndex = filmInfo.scene_picture.size() - 1;
                if (pictureBrowseDialog != null) {
                    String[] urls = new String[filmInfo.scene_picture.size()];
                    for(int i = 0; i < filmInfo.scene_picture.size(); i++) {
                        urls[i] = filmInfo.scene_picture.get(i).getRaw();
                    }
                    pictureBrowseDialog.setPictures(picIndex, urls, filmInfo.scene_picture.size());
                }

                scenePictures.clear();
                scenePictures.addAll(filmInfo.scene_picture);
                scenePictureModel.setVisibility(View.VISIBLE);
                // The module shows every scene picture. Its "more" button opens the all-pictures
                // page with scenePictures.
                scenePictureModel.bindItems("现场图片", list , list.size() ,new Model_ML021.BottomClickListener() {
                    @Override
                    public void onMoreClick() {
                        Intent intent = new Intent();
                        intent.setAction("com.welnolio.unitevideo.UI.Activities.ChaseFilm.ActivityAllPictures");
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("parinfo", scenePictures);
                        intent.putExtras(bundle);
                        Router.getInstance().startIntercepted(ChaseFilmPlayActivity.this, intent);
                    }

                    @Override
                    public void onItemClick(View view, BaseData data, int position, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                        switch (view.getId()) {
                            case R.id.item:
                                // A tap rebuilds the URL array and creates a new browse dialog
                                // that opens at the tapped position.
                                String[] urls = new String[list.size()];
                                for (int i = 0; i < list.size(); i++) {
                                    FilmWorkerPicInfo info = (FilmWorkerPicInfo) list.get(i);
                                    urls[i] = info.getRaw();
                                }
                                pictureBrowseDialog = new PictureBrowseDialogFragment();
                                pictureBrowseDialog.setPictures(position, urls, list.size());
                                pictureBrowseDialog.setPageListener(pictureBrowseListener);
                                pictureBrowseDialog.showIn(ChaseFilmPlayActivity.this);
                                break;
                            default:
                                break;
                        }
                    }
                });
            } else {
                scenePictureModel.setVisibility(View.GONE);
            }

            PlayRecentlyInfo playRecentlyInfo = null;
            // A non-empty vid looks up history by vid. Otherwise history is looked up by film id
            // with type 3.
            if (vid != null && !vid.isEmpty()) {
                playRecentlyInfo = playRecentlyManager.getPlayRecentlyInfoByVid(vid);
            } else {
                playRecentlyInfo = playRecentlyManager.getPlayRecentlyInfoByFilmId(filmInfo.fid, 3);
            }

            if (playRecentlyInfo != null) {
                // A history record replaces vid and videoType even when the intent gave them. The
                // position is taken only when none was given.
                vid = playRecentlyInfo.getVid();
                videoType = playRecentlyInfo.getCategory();
                if (videoType == 0) {
                    videoType = 1;
                }

                if (playTime == -1) {
                    playTime = playRecentlyInfo.getViewPos();
                    // A saved position at or past the film length restarts from 0. For example, a
                    // position of 3600 with a length of 3600 gives 0.
                    if (playTime >= playRecentlyInfo.getFilmLength()) {
                        playTime = 0;
                    }
                }
            }

            videoWrapper.setFilmInfo(filmInfo);
            int playType = (videoType == -1) ? 1 : videoType;
            // Seconds to milliseconds: 90 gives 90000. With no position from extras or history,
            // playTime is -1 and -1000 is passed.
            videoWrapper.setPlayInfo(playType, vid, 0, playTime * 1000);
            videoWrapper.setIsImmediatelyPlay(playImmediately == -1 ? 1 : playImmediately);
        }
    }

    private void onUnusedEventAlt(EventParams eventParams){

    }

    private String getQueryString(Uri uri, String key) {
        String value = null;

        if (uri != null) {
            // A null URI or a missing parameter gives null.
            value = uri.getQueryParameter(key);
        }

        return value;
    }

    private int getQueryInt(Uri uri, String key, int def) {
        int ret = def;
        if (uri!=null) {
            String value = uri.getQueryParameter(key);
            // A value that is not numeric keeps the default. An out-of-range number such as
            // "99999999999" makes parseInt throw, and the catch also keeps the default.
            if (StringUtils.isNumeric(value)) {
                try {
                    ret = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    private void requestFilmDetail(int fid, int stateRefresh) {
        JSONObject[] jsonBusi;
        try {
            //request film detail info.
            filmDetailBusiId = engineManager.nextBusiId();
            jsonBusi = BusiProtocol.newBusiPacket(filmDetailBusiId, 72);
            jsonBusi[1].put("film_id", fid);
            jsonBusi[1].put("refresh_state", stateRefresh);
            jsonBusi[1].put("getexinfo", true);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showAllComments(int initBelong) {
        getSupportFragmentManager().executePendingTransactions();

        if (!commentFragmentFriend.isAdded()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.push_down_in, R.anim.push_down_in);
            // Source parameters are set before the add, so the fragment loads this film's
            // comments, starting in the given section.
            commentFragmentFriend.setSourceParams(3, filmId+"", 1, initBelong);
            transaction.add(R.id.fl_contain, commentFragmentFriend);
            transaction.commitAllowingStateLoss();
            hideCastFloatView();
        }
    }

    private void showDownloadPanel(){
        // A film that is not downloadable, or whose series reply has not arrived, gets the toast.
        // So does one whose file list is empty.
        if (!filmInfo.flags.downloadable || downloadFilmInfo == null) {
            ToastUtil.show(this, "该片暂不支持离线缓存");
        } else if (downloadFilmInfo.publishFiles.isEmpty()) {
            ToastUtil.show(this, "该片暂不支持离线缓存");
        } else {
            getSupportFragmentManager().executePendingTransactions();

            if (!offlineDownloadFragment.isAdded()) {
                if (downloadFilmInfo != null && downloadFilmInfo.publishFiles.size() != 0) {
                    // The first file's resolution is passed as the available definition, and the
                    // player's current definition is passed as the selected one.
                    int definition = downloadFilmInfo.publishFiles.get(0).resolution;
                    offlineDownloadFragment.setAllDefinitions(definition);
                }
                offlineDownloadFragment.setPublishFiles((downloadFilmInfo == null) ? null : downloadFilmInfo.publishFiles);
                offlineDownloadFragment.setDefinition(videoWrapper.getCurDefinition());
                // The player pauses while the panel is open. Closing the panel, or pressing back,
                // calls onResume.
                videoWrapper.onPause();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.push_down_in, R.anim.push_down_in);
                transaction.add(R.id.fl_task_download_container, offlineDownloadFragment);
                transaction.commitAllowingStateLoss();

                hideCastFloatView();
            }
        }
    }

    private void showOfflineFullScreen(FrameLayout fl) {
        // Same checks as showDownloadPanel. The full-screen panel has no animation, is added into
        // the container the player supplies, and does not pause playback.
        if (!filmInfo.flags.downloadable || downloadFilmInfo == null) {
            ToastUtil.show(this, "该片暂不支持离线缓存");
        } else {
            if (downloadFilmInfo.publishFiles.isEmpty()) {
                ToastUtil.show(this, "该片暂不支持离线缓存");
            } else {
                getSupportFragmentManager().executePendingTransactions();

                if (!offlineFullScreenFragment.isAdded()) {
                    if (downloadFilmInfo != null && downloadFilmInfo.publishFiles.size() != 0) {
                        int definition = downloadFilmInfo.publishFiles.get(0).resolution;
                        offlineFullScreenFragment.setAllDefinition(definition);
                    }
                    offlineFullScreenFragment.setPublishFiles((downloadFilmInfo == null) ? null : downloadFilmInfo.publishFiles);
                    offlineFullScreenFragment.setDefinition(videoWrapper.getCurDefinition());
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(fl.getId(), offlineFullScreenFragment);
                    transaction.commitAllowingStateLoss();

                }
            }
        }
    }

    private int requestAddLike(String id, int type) {
        int busiId;
        try {
            // Returns the new busi id for the caller to store, or -1 when building the packet
            // fails.
            busiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(busiId, 80);
            jsonBusi[1].put("type", type);
            jsonBusi[1].put("res_id", id);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
            busiId = -1;
        }
        return busiId;
    }

    private int requestRemoveLike(String id, int type) {
        int busiId;
        try {
            busiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(busiId, 81);
            jsonBusi[1].put("type", type);
            jsonBusi[1].put("res_id", id);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
            busiId = -1;
        }
        return busiId;
    }

    private void requestCollect(String rid) {
        //request collect
        try {
            // The id is stored before the packet is built, so a packet error still leaves it
            // pointing at a request that was never sent.
            collectBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(collectBusiId, 110);
            jsonBusi[1].put("res_id", rid);
            jsonBusi[1].put("type", 3);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestCancelCollect(String rid) {
        //request cancel collect.
        try {
            cancelCollectBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(cancelCollectBusiId, 111);
            jsonBusi[1].put("res_id", rid);
            jsonBusi[1].put("type", 3);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestCollectStatus() {
        try {
            collectStatusBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(collectStatusBusiId, 114);
            jsonBusi[1].put("type", 3);
            // Asks about this one film only. onCollectStatus reads the same key back from the
            // reply map.
            JSONArray arrIds = new JSONArray();
            arrIds.put(filmId+"");
            jsonBusi[1].put("res_ids", arrIds);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addWorkerSpacing(RecyclerView recyclerView, final BaseRecyclerViewAdapter adapter) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The base call zeroes outRect. Every branch below then sets top, left and right.
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                int dip_16 = DensityUtils.dipToPx(ChaseFilmPlayActivity.this, 16);
                int dip_10 = DensityUtils.dipToPx(ChaseFilmPlayActivity.this, 10);
                int firstLeft = DensityUtils.dipToPx(ChaseFilmPlayActivity.this, 16);
                // dip_10 holds 10 dp, so middle cards sit 20 dp apart and the ends get 16 dp. A
                // single card takes the first branch and gets 10 dp on its right.
                if (position == 0) {
                    outRect.top = dip_16;
                    outRect.left = firstLeft;
                    outRect.right = dip_10;
                } else if (position + 1 == adapter.getItemCount()) {
                    outRect.top = dip_16;
                    outRect.right = dip_16;
                    outRect.left = dip_10;
                } else {
                    outRect.top = dip_16;
                    outRect.left = dip_10;
                    outRect.right = dip_10;
                }
            }
        });
    }

    private void showFilmWorkers() {
        getSupportFragmentManager().executePendingTransactions();

        if (!allFilmWorkersFragment.isAdded()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.push_down_in, R.anim.push_down_in);
            transaction.add(R.id.fl_contain, allFilmWorkersFragment);
            transaction.commitAllowingStateLoss();

            // Hides the cast float view, and the overlay's onBack restores it.
            hideCastFloatView();
        }
    }

    private void showMovieClips() {
        getSupportFragmentManager().executePendingTransactions();

        if (!movieClipsFragment.isAdded()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.push_down_in, R.anim.push_down_in);
            transaction.add(R.id.fl_contain, movieClipsFragment);
            transaction.commitAllowingStateLoss();

            hideCastFloatView();
        }
    }

    private void requestRelatedInterviews(String name, boolean gettextinfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("getexinfo", gettextinfo);
            // Sent through BusiRequests rather than the engine directly. The returned id matches
            // the interview list replies in the listener.
            interviewBusiId = BusiRequests.startBusiWithParams(2000, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSynopsis() {
        this.getSupportFragmentManager().executePendingTransactions();
        if (!synopsisFragment.isAdded()) {
            // The synopsis gets the film loaded at the moment it opens, so a later switch shows
            // the new film the next time it opens.
            synopsisFragment.setFilmInfo(filmInfo);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.push_down_in, R.anim.push_down_in);
            transaction.add(R.id.fl_contain, synopsisFragment);
            transaction.commitAllowingStateLoss();

            hideCastFloatView();
        }
    }

    private void requestLikeStates(String userId, JSONArray cmts, int busiId, int type) {
        try {
            // The caller supplies the busi id. Replies are handled by the unmatched event 206
            // branch.
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(busiId, 83);
            jsonBusi[1].put("type", type);
            jsonBusi[1].put("user_id", userId);
            jsonBusi[1].put("res_ids", cmts);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openUserPage(String userId) {
        Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
        intent.putExtra("me_page_user_id", userId);
        // Opened for a result so the avatar refreshes on return.
        Router.getInstance().startActivityForResult(ChaseFilmPlayActivity.this, intent, LOGIN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is checked separately, and the cast and share handlers below also
        // receive every result.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            if (loginManager.isLogin()) {
                UserInfo userInfo = userInfoManager.getLoginUserInfo();
                if (userInfo !=null) {
                    fakeComments.setUserInfo(userInfo);
                }
            }
        } else if (requestCode == ALL_INTERVIEW_REQUEST_CODE && resultCode == 201) {
            // A different film from the interview page reloads through switchFilm. The same film
            // returns to the feature only if a clip is playing or the player is inactive.
            int fid = data.getIntExtra("fid", -1);
            if (filmInfo.fid == fid) {
                if (videoWrapper.getCurFilmPlayType() == 100 || !videoWrapper.isPlayerActive()) {
                    videoWrapper.playByLocalIdx(1, 0);
                }
            } else {
                switchFilm(fid);
            }
        }
        if (CAST_REQUEST_CODE == requestCode) {
            CastDeviceHelper.onDevicePicked(castManager, videoPresenter, resultCode, data);
        }

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        UiLogger.debug("BaseActivity" , "onActivityResult");
    }

    /**
     * The film id and the modules are updated before the detail request, so the next replies and
     * the modules' own requests use the new film. The interview highlight is cleared until a
     * local-index-change callback marks the playing film again.
     */
    private void switchFilm(int fid) {
        filmId = fid;
        relatedTopicModel.setFilmId(filmId + "");
        qaModel.setFilmId(filmId + "");
        relateMoviesModel.setFid(filmId);
        userWorksModel.setmFilmId(filmId);
        interviewListModel.setmPlayingFid(-1);
        // Clearing the flag makes the coming feature reply start playback of the new film.
        needReloadFlag = false;
        requestFilmDetail(fid, 0);
    }

    private void sendComment(String content, String ref_cid) {
        try {
            sendCommentBusiId = engineManager.nextBusiId();

            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(sendCommentBusiId, 91);
            jsonBusi[1].put("type", 3);
            jsonBusi[1].put("res_id", filmId);
            jsonBusi[1].put("comment_content", content);
            // A null reference becomes "", which marks a top-level comment.
            jsonBusi[1].put("ref_id", ref_cid != null ? ref_cid : "");
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestCommentCount() {
        try {
            // Each call overwrites the stored id, so only the newest count reply is applied.
            commentCountBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(commentCountBusiId, 90);
            jsonBusi[1].put("type", 3);
            jsonBusi[1].put("res_id", filmId);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (filmInfo != null) {
                // Share start, success and failure post statistics events. Start and success are
                // sent only once a film is loaded.
                eventManager.postEvent(2300, EventParams.setEventParams(-1 ,
                        VideoStatsJson.buildShareJsonWithCategory(platform, 3, filmId+"", filmInfo.category)));
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            UiLogger.debug("BaseActivity" , "platform" + platform);
            if (filmInfo != null) {
                eventManager.postEvent(2302, EventParams.setEventParams(-1 , VideoStatsJson.buildShareJsonWithCategory(platform, 3, filmId+"", filmInfo.category)));
                // Saving to WeChat favorites gets its own toast text. Every other platform gets
                // the shared toast.
                if (platform.name().equals("WEIXIN_FAVORITE")) {
                    UiHelper.showToast(ChaseFilmPlayActivity.this, "收藏成功啦");
                } else {
                    UiHelper.showToast(ChaseFilmPlayActivity.this, "分享成功啦");
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                // A failure with no throwable posts nothing.
                eventManager.postEvent(2301, EventParams.setEventParams(-1, t.getMessage()));
                UiLogger.debug("BaseActivity" , "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    public void showComments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.push_down_out, R.anim.push_down_out);
        // Removes the comment overlay and restores the cast float view.
        ft.remove(commentFragmentFriend);
        ft.commitAllowingStateLoss();

        refreshCastFloatView();
    }

    private void updateTitleVisibility() {
        // While the wrapper is in film play type, the play-now button is the group's title.
        // Otherwise the button is hidden and the group has no title.
        if (videoWrapper.isFilmPlayType()) {
            groupPlayLayout.setTitle(playNowButton);
        } else {
            playNowButton.setVisibility(View.GONE);
            groupPlayLayout.setTitle(null);
        }
    }

    @Override
    public void onNetworkChanged(NetworkType currNetwork) {
        // Every network change goes straight to the player wrapper.
        videoWrapper.onNetworkChanged(currNetwork);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        UiLogger.debug("BaseActivity", "onKeyDown keyCode: " + keyCode + " event: " + event);
        // Key-down handling is left entirely to the presenter, including its return value.
        return videoPresenter.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        UiLogger.debug("BaseActivity", "onKeyUp keyCode: " + keyCode + " event: " + event);
        // Back closes the inline download panel first and resumes the player. Next it closes the
        // full-screen panel. Only then does the key go to the presenter.
        if ( keyCode==KeyEvent.KEYCODE_BACK && offlineDownloadFragment.isAdded() ) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.push_down_out, R.anim.push_down_out);
            ft.remove(offlineDownloadFragment);
            ft.commitAllowingStateLoss();

            refreshCastFloatView();
            videoWrapper.onResume();
        } else if ( keyCode== KeyEvent.KEYCODE_BACK && offlineFullScreenFragment.isAdded() ) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(offlineFullScreenFragment);
            ft.commitAllowingStateLoss();

            refreshCastFloatView();
        } else {
            // A back press the presenter does not consume finishes the page. Other unconsumed keys
            // return false.
            if (!videoPresenter.onKeyUp(keyCode, event)) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                } else {
                    ret = false;
                }
            }
        }
        return ret;
    }

    private void showRelatedCuriousness() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.push_down_out, R.anim.push_down_out);
        // Removes the related-questions overlay and restores the cast float view.
        ft.remove(relatedCuriousnessFragment);
        ft.commitAllowingStateLoss();
        refreshCastFloatView();
    }

    private void showCuriousness() {
        getSupportFragmentManager().executePendingTransactions();

        if (!relatedCuriousnessFragment.isAdded()) {
            // The overlay gets the current film id each time it opens.
            relatedCuriousnessFragment.setFilmId(filmId+"");

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.push_down_in, R.anim.push_down_in);
            transaction.add(R.id.fl_contain, relatedCuriousnessFragment);
            transaction.commitAllowingStateLoss();

            hideCastFloatView();
        }
    }

    private void reportCacheWatch(int pos){
        String task = videoWrapper.getPlayTaskKey();
        // Reports only when the playing task has a cache record. Unlike reportPlayRecent, the
        // position is sent without conversion.
        DownloadTask cacheTaskInfo = cacheTaskManager.getCacheInfo(task);
        if (cacheTaskInfo!=null) {
            try {
                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(engineManager.nextBusiId(), 963);
                jsonBusi[1].put("cacheid", cacheTaskInfo.cacheId);
                jsonBusi[1].put("watchtime", pos);
                engineManager.startBusi(jsonBusi[0].toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** Also the film page's (FilmDetailsActivity) share to a platform; listener may be null. */
    public static void shareFilm(Activity activity, FilmInfo filmInfo, SHARE_MEDIA share_media, UMShareListener listener) {
        ShareAction shareAction = new ShareAction(activity);
        // Sina gets plain text: the title, a string resource, then the share URL inside 【】, with
        // the horizontal thumbnail. Every other platform gets a web card with title, thumbnail and
        // description.
        String title = new String(filmInfo.name);

        if (share_media == SHARE_MEDIA.SINA) {
            title += "【";
            title += activity.getResources().getString(R.string.yf_media_details_share_sina);
            title += filmInfo.share_url;
            title += "】";
            shareAction.withText(title);
            shareAction.withMedia(new UMImage(activity, filmInfo.thumb_url_horizontal));
        } else {
            UMWeb umWeb = new UMWeb(filmInfo.share_url);
            umWeb.setTitle(title);
            umWeb.setThumb(new UMImage(activity, filmInfo.thumb_url_horizontal));
            // An empty description falls back to a string resource.
            umWeb.setDescription(filmInfo.desc.isEmpty() ? activity.getString(R.string.yf_common_share_null) : filmInfo.desc);
            shareAction.withMedia(umWeb);
        }
        shareAction.setPlatform(share_media).setCallback(listener).share();
    }

    /** Also the film page's (FilmDetailsActivity) watch-history report; the values are its player's. */
    public static void reportPlayRecent(EngineApi engineManager, FilmInfo filmInfo, int idx, String fileId, int filmLength, String vid, int category, int pos, int playState) {
        try {
            // History is sent only for a loaded film whose video_status is not 0 or whose
            // prevueable flag is off.
            if (filmInfo != null && (filmInfo.video_status != 0 || !filmInfo.flags.prevueable)) {
                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(engineManager.nextBusiId(), 722);
                jsonBusi[1].put("res_id", filmInfo.fid);
                jsonBusi[1].put("type", 3);
                jsonBusi[1].put("title", filmInfo.name);
                jsonBusi[1].put("cover_url", filmInfo.raw_url_horizontal);
                jsonBusi[1].put("idx", idx);
                jsonBusi[1].put("episodes", filmInfo.episodes);
                jsonBusi[1].put("episodes_ok", filmInfo.episodes_ok);
                jsonBusi[1].put("fileId", fileId);
                // The position is divided by 1000, so 65432 is sent as 65.
                jsonBusi[1].put("pos", pos / 1000);
                jsonBusi[1].put("film_length", filmLength);
                jsonBusi[1].put("vid", vid);
                jsonBusi[1].put("category", category);
                jsonBusi[1].put("part_footer", 0);

                int sendType;
                // Play state 2 sends 1, play state 3 sends 2, and any other state sends 0.
                if (playState == 2) {
                    sendType = 1;
                } else if (playState == 3) {
                    sendType = 2;
                } else {
                    sendType = 0;
                }
                jsonBusi[1].put("play_recent_send_type", sendType);

                engineManager.startBusi(jsonBusi[0].toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onCommentList(EventParams eventParams) {
        ArrayList<CommentInfo> arrCommentList = (ArrayList<CommentInfo>) eventParams.obj;
        // The comment list is passed to the player wrapper, and both reply ids land here.
        videoWrapper.setCommentInfo(arrCommentList);
    }

    public int requestSeriesFlag(int fid) {
        // The id is taken before the try, so a packet error still uses up an id and returns -1.
        int busiId = engineManager.nextBusiId();
        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(busiId, 2020);
            jsonBusi[1].put("fid", fid);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
            busiId = -1;
        }
        return busiId;
    }

    private PictureBrowseDialogFragment.OnPictureBrowseListener pictureBrowseListener = new PictureBrowseDialogFragment.OnPictureBrowseListener() {
        // Both browse callbacks are empty, so reaching the last page or closing the dialog changes
        // nothing here.
        @Override
        public void onLastPageReached() {
        }

        @Override
        public void onDismiss(int pageIndex) {
        }
    };
}
