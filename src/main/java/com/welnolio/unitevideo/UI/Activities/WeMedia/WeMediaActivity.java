/*
 * Runs the detail page for one short video, named by the "wid" value read from the launching
 * intent. initData creates the player presenter and services and registers for reply events.
 * initView finds and sizes the views, and initListener wires every callback and calls loadData(0),
 * so the three must run in that order. Each request stores a fresh id from
 * engineManager.nextBusiId() in its own field, and EventNotify acts on a reply only when both the
 * event id and that field match, so replies to older requests are dropped. The replies then fill
 * the player, title, author panel, film package entry, related lists, like and comment counts.
 */
package com.welnolio.unitevideo.UI.Activities.WeMedia;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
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
import android.widget.CheckBox;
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
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.Data.NetTask.TaskManager;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Data.resstate.ResFlagInfo;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Activities.ArticleDetails.ComplaintDialog;
import com.welnolio.unitevideo.UI.Activities.ArticleDetails.DeleteArticlePopupWindow;
import com.welnolio.unitevideo.UI.Activities.ArticleDetails.ReportPopup;
import com.welnolio.unitevideo.UI.Activities.ArticleEdit.FilmListDialogFragment;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentDialogFragment;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentFragmentFriend;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentModel;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentRefDialogFragment;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.ReportPopupWindow;
import com.welnolio.unitevideo.UI.Activities.Common.RelatedColumns.RelatedColunmnsModel;
import com.welnolio.unitevideo.UI.Activities.Common.Share.ShareDialog;
import com.welnolio.unitevideo.UI.Activities.OfflineCache.OfflineDownloadFragmentWeMedia;
import com.welnolio.unitevideo.UI.Activities.OfflineCache.OfflineDownloadFragmentWeMediaFullScreen;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.DateFormatUtil;
import com.welnolio.unitevideo.UI.Utils.DialogHelper;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.welnolio.unitevideo.UI.Views.Player.Cast.CastBtn;
import com.welnolio.unitevideo.UI.Views.Player.Cast.CastDeviceHelper;
import com.welnolio.unitevideo.UI.Views.Player.ControlVisibilityListener;
import com.welnolio.unitevideo.UI.Views.Player.FinishPage.FinishPageCallback;
import com.welnolio.unitevideo.UI.Views.Player.OrientationHelper;
import com.welnolio.unitevideo.UI.Views.Player.PlayStatusListener;
import com.welnolio.unitevideo.UI.Views.Player.ScreenStateListener;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerApi;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerControl;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerPresenter;
import com.welnolio.unitevideo.UI.Views.Player.widget.UserVideoViewWrapper;
import com.welnolio.unitevideo.UI.Views.ScrollView.ScrollViewReactTopBottom;
import com.welnolio.unitevideo.UI.Views.UIModel.FakeCommentsConcise;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelFilmControlPanel;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_H.Model_H007;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W005;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W009;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W018;
import com.welnolio.unitevideo.UI.Views.Widget.FlexLinearLayout;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.welnolio.unitevideo.util.VideoStatsJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dravilix.base.utils.ClipboardUtils;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.ScreenSwitcher;
import com.dravilix.base.utils.network.NetworkChangeMonitor;
import com.dravilix.base.utils.network.NetworkType;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EventListener so that engine replies reach EventNotify, and NetworkChangeListener so
 * that network changes are passed on to the player wrapper.
 */
public class WeMediaActivity extends BaseActivity implements EventListener, NetworkChangeMonitor.NetworkChangeListener {

    private static final String TAG = "WeMediaActivity";
    private UserVideoViewWrapper videoWrapper;
    private CommentModel commentModel;
    private CommentDialogFragment commentDialog;
    private CommentRefDialogFragment commentRefDialog;
    private CommentFragmentFriend commentFriendFragment;
    private OfflineDownloadFragmentWeMedia offlineDownloadFragment;
    private OfflineDownloadFragmentWeMediaFullScreen offlineDownloadFullScreenFragment;
    private FilmListDialogFragment filmListDialog;
    /**
     * The shared complaint dialog for reporting the whole video. showCommentDialog resets its
     * callback to reportVideo each time it opens, and resetPage dismisses it.
     */
    ComplaintDialog complaintDialog;
    /**
     * Popup for actions on one comment. Its listener reports the comment (273) or deletes it
     * (274).
     */
    private ReportPopupWindow commentActionHandler;
    private ReportPopup reportMenu;
    private DeleteArticlePopupWindow optionsDialog;
    private DisplayImageOptions displayOptions;
    private ShareDialog shareManager;
    private RecyclerView relateMoviesList;
    private RelativeLayout topBar;
    private CastBtn castBtn;

    /**
     * Film package entries. showFilmListData replaces the whole list with clear then addAll, and
     * showFilmList hands it to filmListDialog. An empty or failed reply leaves the previous
     * contents in place.
     */
    private List<FilmInfo> filmList = new ArrayList<>();
    private ICast castManager;
    private ModelFilmControlPanel filmControlPanel;
    private PromptDialog confirmDialog;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The video id as a string. Most requests send it as is, but requestCommentCount receives it
     * through Integer.parseInt. onNewIntent replaces it.
     */
    private String wid;
    /**
     * Filled by the 3230 reply in handleShareInfo. Its editable flag decides whether share option
     * 4 opens the delete confirmation. While it is still null, option 4 shows the edit-status
     * failure dialog.
     */
    private ResFlagInfo shareInfo;
    private Model_W009 titleView;
    private Model_W018 introduceView;
    /**
     * The video bound by the last successful detail reply, or null before the first one. Follow,
     * share, download and delete actions read the author, files and share URL from it.
     */
    private PublishBundle currentVideo;
    private Model_H007 authorPanel;
    private ListLoadingView stateLayout;
    private EventApi eventManager;
    private EngineApi engineManager;
    private LoginService loginManager;
    private UserInfoService userInfoManager;
    private TaskManager cacheTaskManager;

    /**
     * Each field holds the id of the latest request of its kind, and -1 means none was started
     * yet. Starting a new request overwrites the field, so only its reply is handled in
     * EventNotify.
     */
    private int detailBusiId = -1;
    private int deleteBusiId = -1;
    private int relatedBusiId = -1;
    private int userFollowBusiId = -1;
    private int followBusiId = -1;
    private int unfollowBusiId = -1;
    private int likeStateBusiId = -1;
    private int likeBusiId = -1;
    private int unlikeBusiId = -1;
    private int likeCountBusiId = -1;
    private int favoriteStatesBusiId = -1;
    private int favoriteBusiId = -1;
    private int unfavoriteBusiId = -1;
    private int commentCountBusiId = -1;
    private int commentBusiId = -1;
    private int reportBusiId = -1;
    private int shareBusiId = -1;
    private int commentDeleteBusiId = -1;
    private int filmPackageBusiId = -1;
    private int watchTimeBusiId = -1;
    private int friendsBusiId = -1;
    private int commentListBusiId = -1;

    private RelatedColunmnsModel relatedColumnsModel;

    /**
     * Unsent comment text, keyed by the comment id being replied to, with "" as the key for a
     * top-level comment. The dialog's dismiss callback writes it, each open path restores the text
     * for the same key, and a successful comment that carries a CommentInfo clears every entry.
     */
    private Map<String, String> replyDrafts = new HashMap<>();

    /**
     * Lets groupPlayLayout shrink on scroll-down only while true. The player callbacks set it
     * false when playback is prepared, started, completed or failed, or while the controls show.
     * They set it true on pause, stop and hidden controls.
     */
    private boolean canScroll = true;
    /**
     * Local copy of the video's like count. Like and unlike adjust it by one at once, and each
     * matched 204 reply replaces it with the server value.
     */
    private int likeCount;
    /**
     * Last comment total from a 220 or 221 reply, shown on the control panel by
     * refreshCommentCount and onCommentSuccess.
     */
    private int commentNumber;

    private ScrollViewReactTopBottom scrollView;

    private FlexLinearLayout groupPlayLayout;
    private RelativeLayout relateMoviesGroup;
    private TextView playNowText;
    private ViewGroup recommendContainer;

    /**
     * Height of groupPlayLayout as reported by its measured listener. It is the target for every
     * restoreHeight call and stays 0 until the first measurement arrives.
     */
    private int groupPlayHeight;


    private AdapterRelatedFilms filmSelectAdapter;
    /**
     * When non-null on return from a film detail page, onActivityResult sends these ids to
     * requestFavoriteStates to refresh the collect checkboxes.
     */
    private List<Integer> pendingFilmIds;

    private AdapterRelatedVideoList relatedVideoAdapter;
    /**
     * Replaced by a new list on each related-videos reply, so the adapter and the player get the
     * latest list rather than a changed older one.
     */
    List<PublishBundle> relatedVideos;

    /**
     * Request code for the cast device picker. onActivityResult passes the matching result to
     * CastDeviceHelper.onDevicePicked.
     */
    private static final int CAST_REQUEST_CODE = 201;

    private VideoPlayerPresenter videoPresenter;
    private NetworkChangeMonitor networkMonitor;

    private FakeCommentsConcise fakeComments;
    private View rootView;
    private View filmBaoView;
    private OrientationHelper playerPanel;

    /**
     * Request code for opening a film detail page from the related films row. onActivityResult
     * uses it to re-query favourite states.
     */
    private final int FILM_DETAIL_REQUEST_CODE = 798;

    /**
     * The author's user id from the last bound video, read by the history-platform click to open
     * that user's page. It stays unset when the video has no author.
     */
    private String authorId;

    @Override
    protected void initData() {
        // The presenter is created before initView, which hands it to videoWrapper, the landscape
        // container and OrientationHelper.
        videoPresenter = new VideoPlayerPresenter(this);
        filmSelectAdapter = new AdapterRelatedFilms(this);
        // The extra takes priority. When it is missing or empty, the id comes from the "wid" query
        // parameter of the intent's data URI, as when the page is opened by deep link.
        wid = getIntent().getStringExtra("wid");
        if (TextUtils.isEmpty(wid)) {
            wid = getIntent().getData().getQueryParameter("wid");
        }
        statisticsManager.reportNamePair("short_video", wid);
        // Services are looked up by name from the application's plugin registry and cast to their
        // interfaces. Every request method uses engineManager.
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        loginManager = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        userInfoManager = (UserInfoService) FilmtalentApplication.queryPlugin("USER_INFO_MGR");
        cacheTaskManager = (TaskManager) FilmtalentApplication.queryPlugin("CACHETASKMGR");

        castManager = (ICast) FilmtalentApplication.queryPlugin("CAST_MGR");

        // Each reply event id this activity handles is registered here. releaseResources removes
        // the same list, so a new request type needs its ids added in both places plus a branch in
        // EventNotify.
        eventManager.registerEvent(860, WeMediaActivity.this);
        eventManager.registerEvent(861, WeMediaActivity.this);
        eventManager.registerEvent(862, WeMediaActivity.this);
        eventManager.registerEvent(863, WeMediaActivity.this);
        eventManager.registerEvent(116, WeMediaActivity.this);
        eventManager.registerEvent(117, WeMediaActivity.this);
        eventManager.registerEvent(118, WeMediaActivity.this);
        eventManager.registerEvent(119, WeMediaActivity.this);
        eventManager.registerEvent(120, WeMediaActivity.this);
        eventManager.registerEvent(121, WeMediaActivity.this);
        eventManager.registerEvent(220, WeMediaActivity.this);
        eventManager.registerEvent(221, WeMediaActivity.this);
        eventManager.registerEvent(240, WeMediaActivity.this);
        eventManager.registerEvent(241, WeMediaActivity.this);
        eventManager.registerEvent(206, WeMediaActivity.this);
        eventManager.registerEvent(207, WeMediaActivity.this);
        eventManager.registerEvent(200, WeMediaActivity.this);
        eventManager.registerEvent(201, WeMediaActivity.this);
        eventManager.registerEvent(202, WeMediaActivity.this);
        eventManager.registerEvent(203, WeMediaActivity.this);
        eventManager.registerEvent(268, WeMediaActivity.this);
        eventManager.registerEvent(269, WeMediaActivity.this);
        eventManager.registerEvent(260, WeMediaActivity.this);
        eventManager.registerEvent(261, WeMediaActivity.this);
        eventManager.registerEvent(262, WeMediaActivity.this);
        eventManager.registerEvent(263, WeMediaActivity.this);
        eventManager.registerEvent(230, WeMediaActivity.this);
        eventManager.registerEvent(231, WeMediaActivity.this);
        eventManager.registerEvent(250, WeMediaActivity.this);
        eventManager.registerEvent(251, WeMediaActivity.this);
        eventManager.registerEvent(204, WeMediaActivity.this);
        eventManager.registerEvent(205, WeMediaActivity.this);
        eventManager.registerEvent(246, WeMediaActivity.this);
        eventManager.registerEvent(247, WeMediaActivity.this);
        eventManager.registerEvent(2201, WeMediaActivity.this);
        eventManager.registerEvent(2202, WeMediaActivity.this);
        eventManager.registerEvent(2860, WeMediaActivity.this);
        eventManager.registerEvent(2861, WeMediaActivity.this);
        eventManager.registerEvent(3050, WeMediaActivity.this);
        eventManager.registerEvent(3051, WeMediaActivity.this);
        eventManager.registerEvent(864, WeMediaActivity.this);
        eventManager.registerEvent(865, WeMediaActivity.this);
        eventManager.registerEvent(3230, WeMediaActivity.this);
        eventManager.registerEvent(3231, WeMediaActivity.this);
        eventManager.registerEvent(3070, WeMediaActivity.this);
        eventManager.registerEvent(3071, WeMediaActivity.this);

        // Image options with one placeholder for an empty URI, a failure and loading, memory and
        // disk caching, exact scaling, RGB_565 bitmaps and rounded corners of radius 360.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.dm_a)
                .showImageOnFail(R.drawable.dm_a)
                .showImageOnLoading(R.drawable.dm_a).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(360)).build();

        // Network changes arrive at onNetworkChanged, which forwards them to videoWrapper.
        // releaseResources unregisters the monitor.
        networkMonitor = new NetworkChangeMonitor(this);
        networkMonitor.setListener(this);
    }

    @Override
    protected void releaseResources() {
        // Releases the share SDK, the related columns model and the comment model's events before
        // removing this activity's own event registrations.
        UMShareAPI.get(this).release();
        relatedColumnsModel.unInit();
        commentModel.unregisterEvents();
        // Removes exactly the ids registered in initData, so the event manager no longer calls
        // EventNotify on this activity.
        eventManager.unregisterEvent(860, WeMediaActivity.this);
        eventManager.unregisterEvent(861, WeMediaActivity.this);
        eventManager.unregisterEvent(862, WeMediaActivity.this);
        eventManager.unregisterEvent(863, WeMediaActivity.this);
        eventManager.unregisterEvent(116, WeMediaActivity.this);
        eventManager.unregisterEvent(117, WeMediaActivity.this);
        eventManager.unregisterEvent(118, WeMediaActivity.this);
        eventManager.unregisterEvent(119, WeMediaActivity.this);
        eventManager.unregisterEvent(120, WeMediaActivity.this);
        eventManager.unregisterEvent(121, WeMediaActivity.this);
        eventManager.unregisterEvent(220, WeMediaActivity.this);
        eventManager.unregisterEvent(221, WeMediaActivity.this);
        eventManager.unregisterEvent(240, WeMediaActivity.this);
        eventManager.unregisterEvent(241, WeMediaActivity.this);
        eventManager.unregisterEvent(206, WeMediaActivity.this);
        eventManager.unregisterEvent(207, WeMediaActivity.this);
        eventManager.unregisterEvent(200, WeMediaActivity.this);
        eventManager.unregisterEvent(201, WeMediaActivity.this);
        eventManager.unregisterEvent(202, WeMediaActivity.this);
        eventManager.unregisterEvent(203, WeMediaActivity.this);
        eventManager.unregisterEvent(268, WeMediaActivity.this);
        eventManager.unregisterEvent(269, WeMediaActivity.this);
        eventManager.unregisterEvent(260, WeMediaActivity.this);
        eventManager.unregisterEvent(261, WeMediaActivity.this);
        eventManager.unregisterEvent(262, WeMediaActivity.this);
        eventManager.unregisterEvent(263, WeMediaActivity.this);
        eventManager.unregisterEvent(230, WeMediaActivity.this);
        eventManager.unregisterEvent(231, WeMediaActivity.this);
        eventManager.unregisterEvent(250, WeMediaActivity.this);
        eventManager.unregisterEvent(251, WeMediaActivity.this);
        eventManager.unregisterEvent(204, WeMediaActivity.this);
        eventManager.unregisterEvent(205, WeMediaActivity.this);
        eventManager.unregisterEvent(246, WeMediaActivity.this);
        eventManager.unregisterEvent(247, WeMediaActivity.this);
        eventManager.unregisterEvent(2201, WeMediaActivity.this);
        eventManager.unregisterEvent(2202, WeMediaActivity.this);
        eventManager.unregisterEvent(2860, WeMediaActivity.this);
        eventManager.unregisterEvent(2861, WeMediaActivity.this);
        eventManager.unregisterEvent(3050, WeMediaActivity.this);
        eventManager.unregisterEvent(3051, WeMediaActivity.this);
        eventManager.unregisterEvent(864, WeMediaActivity.this);
        eventManager.unregisterEvent(865, WeMediaActivity.this);
        eventManager.unregisterEvent(3230, WeMediaActivity.this);
        eventManager.unregisterEvent(3231, WeMediaActivity.this);
        eventManager.unregisterEvent(3070, WeMediaActivity.this);
        eventManager.unregisterEvent(3071, WeMediaActivity.this);
        networkMonitor.unregister();
        // Turns off OrientationHelper, which the control show and hide callbacks had been enabling
        // and disabling.
        playerPanel.disable();
        UiHelper.openStartActivity(WeMediaActivity.this);

        castBtn.unregisterEventListener();
    }

    @Override
    protected void initView() {
        // The layout must be set before any findViewById or findView call below.
        setContentView(R.layout.activity_we_media_detail);
        rootView = findViewById(R.id.ll_root_view);

        filmControlPanel = (ModelFilmControlPanel) findViewById(R.id.modelControlPanel);
        // The control panel shows the like icon and hides the collect button. Its remaining
        // actions are routed in initListener.
        filmControlPanel.setLikeIcon(true);
        filmControlPanel.setCollectVisible(false);

        filmListDialog = new FilmListDialogFragment();
        // A film click only records a statistics event, and only once a video is bound. Delete
        // clicks are ignored on this page.
        filmListDialog.setCallback(new FilmListDialogFragment.FilmListCallback() {
            @Override
            public void onFilmClick(String fid) {
                if (currentVideo != null) {
                    statisticsManager.reportKeyValueTriple("short_video", fid, currentVideo.id);
                }
            }

            @Override
            public void onDeleteClick(View view, FilmInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {

            }
        });
        // The film list dialog cannot be cancelled by touching outside or pressing back.
        filmListDialog.setCancelable(false);
        findView(R.id.yingpianbao).setOnClickListener(clickListener);
        filmBaoView = findView(R.id.yingpianbao);
        ((Model_W005) findView(R.id.relateRecTitle)).setTitle("相关推荐");
        // Concise comment box whose click opens the comment dialog, with the logged-in user's
        // avatar set in onResume.
        fakeComments = ((FakeCommentsConcise) findView(R.id.ll_fake_comment_area));
        refreshLayout = (SwipeRefreshLayout) findView(R.id.SwipeRefresh);
        introduceView = (Model_W018) findView(R.id.introduce);
        authorPanel = (Model_H007) findView(R.id.author_panel);
        videoWrapper = (UserVideoViewWrapper) findView(R.id.video_wrapper);
        videoWrapper.setVideoPlayerPresenter(videoPresenter);
        // The player area is made 16:9 at full screen width. For a 1080 px wide screen, 1080 / (16
        // / 9) = 607.5, which the int cast truncates to 607 px.
        ViewGroup.LayoutParams layoutParams = videoWrapper.getLayoutParams();
        layoutParams.height = (int) (DensityUtils.getScreenWidth(this) / (16f / 9));

        // The presenter moves the player into this container when it goes full screen.
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.fl_landscape_container);
        videoPresenter.setLandscapeContainer(viewGroup);
        playerPanel = new OrientationHelper(this, videoPresenter);
        // The group play layout wraps the player, gets the same 16:9 height, and collapses to 10
        // dp. It is given the scroll view, top bar, refresh layout and "play now" title so it can
        // coordinate with them when shrinking and restoring.
        groupPlayLayout = (FlexLinearLayout) findView(R.id.ll_group_play);
        groupPlayLayout.setmRefresh(refreshLayout);
        ViewGroup.LayoutParams layoutParamsGroupPlay = groupPlayLayout.getLayoutParams();
        layoutParamsGroupPlay.height = (int) (DensityUtils.getScreenWidth(this) / (16f / 9));

        topBar = (RelativeLayout) findView(R.id.top_bar);
        castBtn = (CastBtn) findView(R.id.cast_btn);
        playNowText = (TextView) findView(R.id.tv_play_now);
        scrollView = (ScrollViewReactTopBottom) findView(R.id.sv_article_scroll);
        groupPlayLayout.setScrollView(scrollView);
        groupPlayLayout.setTopBar(topBar);
        groupPlayLayout.setTitle(playNowText);
        groupPlayLayout.setShrinkedHeight(DensityUtils.dpToPx(this, 10));

        // The spacer under the system status bar is sized to the status bar height so the top bar
        // is not drawn beneath it.
        View tvSystemToolbar = findViewById(R.id.tv_system_toolbar);
        ViewGroup.LayoutParams params = tvSystemToolbar.getLayoutParams();
        params.height = DensityUtils.getStatusBarHeight(this);
        tvSystemToolbar.setLayoutParams(params);
        titleView = (Model_W009) findView(R.id.title);
        relateMoviesGroup = (RelativeLayout) findView(R.id.rl_group_relate_movies);
        relateMoviesList = (RecyclerView) findView(R.id.rv_relate_movies);

        // Horizontal row of films related to the video. Nested scrolling is off so vertical
        // gestures are handled by the outer scroll view.
        final LinearLayoutManager relateMoviesLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        relateMoviesList.setNestedScrollingEnabled(false);
        relateMoviesList.setLayoutManager(relateMoviesLayoutManager);
        relateMoviesList.setAdapter(filmSelectAdapter);

        // Pixel gaps for the film row: the first item gets 8 dp on the left and 4 dp on the right,
        // middle items get 4 dp on both sides, and the last item gets 4 dp on the left and 8 dp on
        // the right.
        final int dip_4 = DensityUtils.dpToPx(this, 4);
        final int dip_8 = DensityUtils.dpToPx(this, 8);

        relateMoviesList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // With three items, position 0 gets 8/4, position 1 gets 4/4 and position 2 gets
                // 4/8. With a single item, position 0 takes this first branch, so it gets 8 dp
                // left and 4 dp right.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = dip_8;
                    outRect.right = dip_4;
                } else if (parent.getChildAdapterPosition(view) < relateMoviesLayoutManager.getItemCount() - 1) {
                    outRect.left = dip_4;
                    outRect.right = dip_4;
                } else if (parent.getChildAdapterPosition(view) == relateMoviesLayoutManager.getItemCount() - 1) {
                    outRect.left = dip_4;
                    outRect.right = dip_8;
                }
            }
        });

        recommendContainer = (ViewGroup) findView(R.id.container_recommend);
        // Recommendation list, horizontal, with focus and nested scrolling turned off so it does
        // not take over scrolling from the outer scroll view.
        RecyclerView mRecVideoList = (RecyclerView) findView(R.id.rv_relate_recommend);

        mRecVideoList.setFocusable(false);
        mRecVideoList.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManagerrec = new LinearLayoutManager(this);
        linearLayoutManagerrec.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecVideoList.setLayoutManager(linearLayoutManagerrec);

        DensityUtils.dpToPx(this, 20);
        mRecVideoList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });

        // Clicking an item opens that video's own detail page (see initListener). The list content
        // comes from the 862/863 replies.
        relatedVideoAdapter = new AdapterRelatedVideoList(this);
        mRecVideoList.setAdapter(relatedVideoAdapter);

        // The comment dialog is bound to this activity before use. The comment area view supplies
        // the reply, write and show-all callbacks wired in initListener.
        complaintDialog = new ComplaintDialog(this);
        commentActionHandler = new ReportPopupWindow(this);
        commentDialog = new CommentDialogFragment();
        commentRefDialog = new CommentRefDialogFragment();
        commentDialog.bindContext(this);
        commentFriendFragment = new CommentFragmentFriend();
        commentModel = (CommentModel) findView(R.id.ll_area_comment);

        FrameLayout flContain = (FrameLayout) findView(R.id.fl_contain);
        LinearLayout llBrother = (LinearLayout) findView(R.id.ll_brother);
        // The loading view covers flContain while llBrother stays visible, and starts in the
        // loading state. bindVideoInfo switches it to data, and onRefreshFailed switches it to the
        // custom view or an error state.
        stateLayout = new ListLoadingView(this, flContain, llBrother);
        // The custom view inflated here is what STATE_CUSTOM shows when the detail reply fails
        // with code 583.
        View customView = LayoutInflater.from(this).inflate(R.layout.yf_list_loading_custom_film_del, null);
        stateLayout.setCustomView(customView);
        stateLayout.setBackgroundColorAll(ThemeColors.themeColor2);
        stateLayout.setBrotherVisible(true);
        stateLayout.setShowType(ListLoadingView.STATE_LOADING);

        shareManager = new ShareDialog(this);
        // Options popup used for the author's own video, with a download entry. The report popup
        // below serves other users and also offers download.
        optionsDialog = new DeleteArticlePopupWindow(this, "短视频");
        optionsDialog.setDownloadVisible(true);
        reportMenu = new ReportPopup(this);
        reportMenu.setReportText("举报");
        reportMenu.setDownloadVisible(true);
        // Two download panels: one slides over the normal page, the other is placed into a
        // container the player supplies when full screen.
        offlineDownloadFragment = new OfflineDownloadFragmentWeMedia();
        offlineDownloadFullScreenFragment = new OfflineDownloadFragmentWeMediaFullScreen();
        relatedColumnsModel = (RelatedColunmnsModel) findViewById(R.id.relatedColumnModel);
    }

    private void loadData(int stateRefresh) {
        // The detail request carries the refresh state: 0 for the first load and a new intent, 1
        // for pull-to-refresh and retry. Related videos are fetched as page 1 with a limit of 11.
        requestDetail(wid, stateRefresh);
        requestRelatedVideos(wid, 1, 11);
        // The like state needs a user id, so it is only asked for when logged in. Comment and like
        // counts are not requested here, because onResume and the refresh listener ask for them.
        if (loginManager.isLogin()) {
            String user_id = userInfoManager.getLoginUserInfo().userId;
            requestLikeState(wid, user_id);
        }
    }

    @Override
    protected void initListener() {
        // Starts the first load before the callbacks below are set. Replies arrive later through
        // EventNotify, so the wiring is in place before they are handled.
        loadData(0);

        commentModel.setReplyCallback(new CommentModel.ReplyCallback() {
            @Override
            public void onReply(String id, UserInfo userInfo) {
                // Restores text the user left unsent for this same comment, or empties the box
                // when there is none. The nickname is shown in the dialog, with "" when no user is
                // given.
                if (replyDrafts.containsKey(id)) {
                    commentDialog.setRemainsWords(replyDrafts.get(id));
                } else {
                    commentDialog.clearRemainsWords();
                }
                commentDialog.showDialog(getSupportFragmentManager(), id, userInfo != null ? userInfo.nickName : "");
            }

            @Override
            public void onWriteComment() {
                // A top-level comment needs a login. Its draft is stored under the "" key, and the
                // "" reply target marks it as top level.
                if (LoginChecker.checkLogin(WeMediaActivity.this)) {
                    if (replyDrafts.containsKey("")) {
                        commentDialog.setRemainsWords(replyDrafts.get(""));
                    } else {
                        commentDialog.clearRemainsWords();
                    }
                    commentDialog.showDialog(getSupportFragmentManager(), "", "");
                }
            }
        });

        commentModel.setShowAllCommentCallback(new CommentModel.ShowAllCallback() {
            @Override
            public void onShowAll() {
                showCommentFragment(1);
            }
        });

        // Panel action codes: 0 opens the full comment list, 1 toggles the like, 3 opens sharing,
        // 4 opens downloading. Any other code is ignored.
        filmControlPanel.setmOnclickCallback(new ModelFilmControlPanel.ClickCallback() {

            @Override
            public void onAction(int type) {
                switch (type) {
                    case 0:
                        showCommentFragment(1);
                        break;
                    case 1:
                        toggleLike();
                        break;

                    case 3:
                        showShareOptions();
                        break;
                    case 4:
                        showDownloadFragment();
                        break;
                }
            }
        });

        fakeComments.setmCallback(new FakeCommentsConcise.CommentCallback() {

            @Override
            public void onCommentClick() {
                // Same path as writing a top-level comment from the comment area, including the ""
                // draft key.
                if (LoginChecker.checkLogin(WeMediaActivity.this)) {
                    if (replyDrafts.containsKey("")) {
                        commentDialog.setRemainsWords(replyDrafts.get(""));
                    } else {
                        commentDialog.clearRemainsWords();
                    }
                    commentDialog.showDialog(getSupportFragmentManager(), "", "");
                }
            }

            @Override
            public void onAvatarClick() {
                // Opens the page of the logged-in user, not the author's, and does nothing when no
                // login info is available.
                if (LoginChecker.checkLogin(WeMediaActivity.this)) {
                    LoginService iLogin = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
                    LoginInfo loginInfo = iLogin.getLoginInfo();
                    if (loginInfo != null) {
                        openUserPage(loginInfo.userId);
                    }
                }
            }
        });

        // Only delete does anything in the author's options popup. It goes through
        // showConfirmDialog, which checks the login and the video's flag first.
        optionsDialog.setCallback(new DeleteArticlePopupWindow.ActionCallback() {
            @Override
            public void onEdit() {

            }

            @Override
            public void onDelete() {
                showConfirmDialog();
            }

            @Override
            public void onShare() {

            }
        });

        optionsDialog.setDownloadCallBack(new DeleteArticlePopupWindow.DownloadCallBack() {
            @Override
            public void onDownload() {
                showDownloadFragment();
            }
        });

        // Reporting from the popup opens the video complaint dialog, not the comment one.
        reportMenu.setReportCallback(new ReportPopup.ReportCallback() {
            @Override
            public void onReport() {
                showCommentDialog();
            }
        });

        reportMenu.setDownloadCallback(new ReportPopup.DownloadCallback() {
            @Override
            public void onDownload() {
                showDownloadFragment();
            }
        });

        authorPanel.setmCallBack(new Model_H007.OnStateClickListener() {
            @Override
            public void onStateAreaClick() {
                // Following needs a login. State 0 sends a follow and state 1 an unfollow, and the
                // reply handlers then set the new state. Any other state, such as 3 from
                // updateFollowState, does nothing.
                if (LoginChecker.checkLogin(WeMediaActivity.this)) {
                    int state = authorPanel.getState();
                    switch (state) {
                        case 0:
                            if (currentVideo != null) {
                                followUser(currentVideo.author.userId);
                            }
                            break;
                        case 1:
                            if (currentVideo != null) {
                                unfollowUser(currentVideo.author.userId);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onAvatarClick() {
                // The avatar opens the author's page once a video is bound, with no login check.
                if (currentVideo != null) {
                    openUserPage(currentVideo.author.userId);
                }
            }
        });

        ((Model_W005) findView(R.id.relateRecTitle)).setShowMoreClick(new Model_W005.ShowMoreCallback() {
            @Override
            public void onShowMoreClick() {
                // Opens the full related-recommendation list through the router's implicit action,
                // passing the same wid.
                Intent intent = new Intent();
                intent.setAction("com.welnolio.unitevideo.UI.Activities.WeMedia.ActivityAllRelateRec");
                intent.putExtra("wid", wid);
                Router.getInstance().startIntercepted(WeMediaActivity.this, intent);
            }
        });

        // The text saved here on dismiss is what the reply and write-comment paths restore the
        // next time the dialog opens for the same target.
        commentDialog.setLifetimeCallback(new CommentDialogFragment.LifetimeCallback() {
            @Override
            public void onDismissed(String id, String words) {
                // The dialog always reports "" as id, so the reply target is read from the dialog.
                replyDrafts.put(commentDialog.getRefId(), words);
            }
        });

        videoWrapper.setControllCallback(new VideoPlayerControl() {

            @Override
            public void show() {
                // The cast button and OrientationHelper follow the player controls, so orientation
                // handling is on only while the controls are visible.
                castBtn.setVisibleBtn(true);
                playerPanel.setEnabled(true);
            }

            @Override
            public void hide() {
                castBtn.setVisibleBtn(false);
                playerPanel.setEnabled(false);
            }

            @Override
            public void pause() {
            }

            @Override
            public void onCastClick(int clickType) {
                // Click type 1 and type 2 both go to the device picker and differ only in the last
                // flag. Other types are ignored.
                switch (clickType) {
                    case 1:
                        CastDeviceHelper.playOrPickDevice(WeMediaActivity.this, CAST_REQUEST_CODE, castManager, videoPresenter, false);
                        break;
                    case 2:
                        CastDeviceHelper.playOrPickDevice(WeMediaActivity.this, CAST_REQUEST_CODE, castManager, videoPresenter, true);
                        break;
                }
            }

            @Override
            public void onScreenLocked() {
                // While the screen is locked, the orientation is held in landscape (either way up
                // by sensor). Unlocking restores full sensor rotation. When system auto-rotate is
                // off, the requested orientation is left unchanged.
                if (ScreenSwitcher.isAutoRotationEnabled(WeMediaActivity.this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }

            @Override
            public void onScreenUnlocked() {
                if (ScreenSwitcher.isAutoRotationEnabled(WeMediaActivity.this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }

            @Override
            public void attachView(FrameLayout fl) {
                // The player supplies the frame for the full-screen download panel and asks for it
                // to be removed on detach.
                showFullScreenDownload(fl);
            }

            @Override
            public void detachView(FrameLayout fl) {
                dismissFullScreenDownload();
            }
        });


        videoWrapper.setFinishPageCallback(new FinishPageCallback() {
            @Override
            public void onShareClick() {
                showShareOptions();
            }

            @Override
            public void onReplyClick() {

            }
        });

        refreshLayout.setOnRefreshListener(refreshListener);

        playNowText.setOnClickListener(clickListener);
        // Handle type 273 reports the comment and 274 deletes it. Other types are ignored.
        commentActionHandler.setListener(new ReportPopupWindow.ReportListener() {
            @Override
            public void onHandle(int handleType, final String id, int resType) {
                if (handleType == 273) {
                    if (LoginChecker.checkLogin(WeMediaActivity.this)) {
                        // A new complaint dialog is built for each comment report, so the shared
                        // complaintDialog keeps its reportVideo callback.
                        ComplaintDialog articleDetailsComplaintDlg = new ComplaintDialog(WeMediaActivity.this);
                        articleDetailsComplaintDlg.setCallback(new ComplaintDialog.ComplaintCallback() {
                            @Override
                            public void onComplaintSubmit(String comment) {
                                reportComment(comment, id);
                            }
                        });
                        articleDetailsComplaintDlg.show();
                    }
                } else if (handleType == 274) {
                    // The delete request id is returned through the callback and stored for the
                    // 246/247 branches in EventNotify. The 5 is the same resource type this page
                    // uses in its other requests.
                    BusiRequests.showDelCommentDialog(WeMediaActivity.this, 5, wid, id, new BusiRequests.BusiCallback() {
                        @Override
                        public void onBusiFinished(int busiId) {
                            commentDeleteBusiId = busiId;
                        }
                    });
                }
            }
        });

        commentDialog.setSubmitCallback(new CommentDialogFragment.SubmitCallback() {
            @Override
            public void onSubmit(String content, String ref_cid) {
                // The login is checked again at submit time, since the session may have ended
                // while the dialog was open.
                if (LoginChecker.checkLogin(WeMediaActivity.this)) {
                    sendComment(content, ref_cid);
                }
            }
        });

        commentRefDialog.setReplyListener(new CommentRefDialogFragment.CommentReplyListener() {
            @Override
            public void onReply(CommentInfo data) {
                // The reference dialog closes first. The reply dialog opens only when the comment
                // has a referenced comment, and it targets that comment's id and author nickname.
                commentRefDialog.dismiss();
                if (LoginChecker.checkLogin(WeMediaActivity.this) && data.refComment != null) {
                    if (replyDrafts.containsKey(data.refComment.id)) {
                        commentDialog.setRemainsWords(replyDrafts.get(data.refComment.id));
                    } else {
                        commentDialog.clearRemainsWords();
                    }
                    commentDialog.showDialog(getSupportFragmentManager(), data.refComment.id, data.refComment.user.nickName);
                }
            }
        });

        commentFriendFragment.setCloseCallback(new CommentFragmentFriend.CloseCallback() {
            @Override
            public void onClose() {
                // After the comment list closes, the total is asked for again 300 ms later, so the
                // panel reflects comments posted or deleted inside the list.
                dismissCommentFragment();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestCommentCount(Integer.parseInt(wid));
                    }
                }, 300);
            }
        });

        stateLayout.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                // The retry from the error view reloads with refresh state 1 and shows the loading
                // state until a reply arrives.
                loadData(1);
                stateLayout.setShowType(ListLoadingView.STATE_LOADING);
            }
        });

        filmSelectAdapter.setItemClickListener(new AdapterRelatedFilms.FilmClickListener() {
            @Override
            public void onMovieClick(final FilmInfo item) {
                // Opens the film detail page for a result, so onActivityResult can refresh
                // favourite states when the user comes back.
                statisticsManager.reportKeyValueTriple("short_video", "" + item.fid, wid);
                Uri uri = Uri.parse("naifei://film/detail?filmid=" + item.fid);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                Router.getInstance().startActivityForResult(WeMediaActivity.this, intent, FILM_DETAIL_REQUEST_CODE);
            }

            @Override
            public void onCollectChecked(FilmInfo item, View ck) {
                // Logged in, the checkbox change is sent to the server. Logged out, the checkbox
                // is flipped back to undo the user's tap: a box just checked is set unchecked
                // again.
                if (LoginChecker.checkLogin(WeMediaActivity.this)) {
                    requestFavorite(String.valueOf(item.fid));
                } else {
                    if (ck instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) ck;
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                }

            }

            @Override
            public void onCollectUnchecked(FilmInfo item, View ck) {
                // The same undo applies to unchecking. A failed server reply in EventNotify later
                // re-checks or unchecks the item to match the server.
                if (LoginChecker.checkLogin(WeMediaActivity.this)) {
                    requestUnfavorite(String.valueOf(item.fid));
                } else {
                    if (ck instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) ck;
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                }
            }
        });

        findView(R.id.img_btn_close).setOnClickListener(clickListener);
        findView(R.id.fl_share_layout).setOnClickListener(clickListener);

        // Keeps the latest measured full height so later restoreHeight calls know where to return.
        groupPlayLayout.setMeasuredListener(new FlexLinearLayout.MeasuredListener() {
            @Override
            public void onMeasured(int height) {
                groupPlayHeight = height;
            }
        });

        scrollView.setScrollTopBottomListener(new ScrollViewReactTopBottom.ScrollTopBottomListener() {
            @Override
            public void onScrollYChanged(int YOffset) {

            }

            @Override
            public void onTopChanged(boolean isTop) {
                // Reaching the top of the page always brings the player area back to full height.
                if (isTop) {
                    groupPlayLayout.restoreHeight(groupPlayHeight);
                }
            }

            @Override
            public void onBottomChanged(boolean isBottom) {

            }
        });

        scrollView.setOriScrollListener(new ScrollViewReactTopBottom.ScrollOriListener() {
            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScrollDown() {
                // Scrolling down shrinks the player area only while canScroll is true, that is,
                // not while the video is playing or its controls are showing. Scrolling up
                // restores it in every case.
                if (videoWrapper != null && canScroll) {
                    groupPlayLayout.shrink();
                }
            }

            @Override
            public void onScrollUp() {
                groupPlayLayout.restoreHeight(groupPlayHeight);
            }
        });

        shareManager.setShareTargetCallback(new ShareDialog.ShareTargetCallback() {
            @Override
            public void onShareTarget(SHARE_MEDIA share_media) {
                ShareAction shareAction = new ShareAction(WeMediaActivity.this);
                // Sina gets plain text, made of the title, a string resource and the share URL
                // inside 【】, plus the cover image. For title "T" and URL "U" the text is "T【" +
                // resource + "U】".
                String title = new String(currentVideo.title);
                if (share_media == SHARE_MEDIA.SINA) {
                    title += "【";
                    title += getResources().getString(R.string.yf_media_details_share_sina);
                    title += currentVideo.shareUrl;
                    title += "】";
                    shareAction.withText(title);
                    shareAction.withMedia(new UMImage(WeMediaActivity.this, currentVideo.coverUrl));
                } else {
                    UMWeb umWeb = new UMWeb(currentVideo.shareUrl);
                    umWeb.setTitle(title);
                    umWeb.setThumb(new UMImage(WeMediaActivity.this, currentVideo.coverUrl));
                    umWeb.setDescription(currentVideo.intro.isEmpty() ? getString(R.string.yf_common_share_null) : currentVideo.intro);
                    shareAction.withMedia(umWeb);
                }
                shareAction.setPlatform(share_media).setCallback(shareListener).share();
            }

            @Override
            public void onCopyUrl() {
                // Copies the share URL and posts event 2303 with a copy-link statistics payload
                // for this video.
                ClipboardUtils.copyText(WeMediaActivity.this, currentVideo.shareUrl);
                UiHelper.showToastRes(WeMediaActivity.this, R.string.yf_article_details_copy_success);
                eventManager.postEvent(2303, EventParams.setEventParams(-1, VideoStatsJson.buildCopyLinkJson(5, "" + wid)));
            }
        });

        shareManager.setOptionCallback(new ShareDialog.OptionCallback() {
            @Override
            public void onOption(int type) {
                // Option 1 opens the video complaint dialog. Option 4 opens the delete
                // confirmation only when the 3230 reply marked the video editable, and shows the
                // edit-status failure dialog otherwise.
                switch (type) {
                    case 1:
                        showCommentDialog();
                        break;
                    case 4:
                        if (shareInfo != null && shareInfo.editable) {
                            showConfirmDialog();
                        } else {
                            DialogHelper.showEditStatusFailDialog(WeMediaActivity.this);
                        }
                        break;
                }
            }
        });

        shareManager.setDialogStateListener(new ShareDialog.DialogStateListener() {
            @Override
            public void onDismiss() {
                UiLogger.debug(TAG, "SharePopWnd.IMonitor  onSharePopDismiss..");
                // The player pauses while the share dialog is on screen and resumes when it goes
                // away.
                videoWrapper.onResume();
            }

            @Override
            public void onShow() {
                videoWrapper.onPause();
            }
        });

        offlineDownloadFragment.setCallback(new OfflineDownloadFragmentWeMedia.OfflineDownloadCallback() {
            @Override
            public void onClose() {
                // showDownloadFragment paused the player, so closing the panel resumes it.
                dismissDownloadFragment();
                videoWrapper.onResume();
            }

            @Override
            public void onCheckAll() {
                // Choosing to see every download leaves full screen first.
                videoPresenter.onExitFullScreen();
            }
        });

        offlineDownloadFullScreenFragment.setCallback(new OfflineDownloadFragmentWeMediaFullScreen.FullScreenCallback() {
            @Override
            public void onClose() {

            }

            @Override
            public void onCheckAll() {
                videoPresenter.onExitFullScreen();
            }
        });

        videoPresenter.setPlayStatusListener(new PlayStatusListener() {
            @Override
            public void onStatusChanged(int pos, int playState) {
                // Every status change reports the current position as watch time. reportWatchTime
                // only sends when the playing task has a cache entry.
                reportWatchTime(pos);
            }

        });

        videoWrapper.setPlayControlCastCallback(new ControlVisibilityListener() {
            @Override
            public void onShow() {
                // While the player controls are visible the page does not shrink on scroll, and
                // the separate cast button is hidden.
                canScroll = false;
                castBtn.setVisibleBtn(false);
            }

            @Override
            public void onHide() {
                canScroll = true;
                castBtn.setVisibleBtn(true);
            }

        });

        relatedVideoAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<PublishBundle>() {
            @Override
            public void onItemClick(View view, PublishBundle data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                try {
                    // Opens the tapped video through the router as a deep link carrying its id. A
                    // failure to build or start the intent is only printed.
                    Uri uri = Uri.parse("naifei://wemedia_video/detail?wid=" + data.id);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    Router.getInstance().startIntercepted(WeMediaActivity.this, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        videoPresenter.setVideoStateListener(new VideoPlayerApi.VideoStateListener() {
            @Override
            public void onVideoPrepared(VideoPlayBean playBean) {
                // When the video is ready the cast button appears and the play area is adjusted to
                // the measured height. A result of 1 schedules a restore to that height 180 ms
                // later.
                canScroll = false;
                castBtn.setVisibleBtn(true);
                int result = groupPlayLayout.adjustHeight(groupPlayHeight);
                if (result == 1) {
                    groupPlayLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            groupPlayLayout.restoreHeight(groupPlayHeight);
                        }
                    }, 180);
                }
            }

            @Override
            public void onVideoStarted(VideoPlayBean playBean) {
                canScroll = false;
            }

            @Override
            public void onVideoPaused(VideoPlayBean playBean) {
                canScroll = true;
            }

            @Override
            public void onVideoStopped(VideoPlayBean playBean) {
                canScroll = true;
            }

            @Override
            public void onVideoCompleted(VideoPlayBean playBean) {
                // On completion the cast button is hidden and shrinking stays blocked.
                canScroll = false;
                castBtn.setVisibleBtn(false);
            }
        });

        videoPresenter.setPlayErrorListener(new VideoPlayerApi.PlayErrorListener() {
            @Override
            public void onError(VideoPlayBean playBean, int errorCode, int errorExtra) {
                canScroll = false;
            }
        });


        // When playOrPickDevice returns false, resumeActivity reports wid to castFloatView, if
        // there is one.
        castBtn.setCallback(new CastBtn.CastClickCallback() {
            @Override
            public void onCastClicked() {
                boolean bRe = CastDeviceHelper.playOrPickDevice(WeMediaActivity.this, CAST_REQUEST_CODE, castManager, videoPresenter, false);
                if (!bRe) {
                    resumeCastFloatView();
                }
            }
        });

        videoPresenter.setScreenStateListener(new ScreenStateListener() {
            @Override
            public void onEnterFullScreen() {
                // Entering full screen hides the cast float view, hides the comment keyboard,
                // closes the share dialog and any comment popups. Leaving full screen refreshes
                // the float view.
                hideCastFloatView();
                if (commentDialog != null) {
                    commentDialog.hideKeyboardDelayed();
                }
                if (shareManager.isShowing()) {
                    shareManager.dismiss();
                }
                commentModel.dismissPopups();
            }

            @Override
            public void onExitFullScreen() {
                refreshCastFloatView();
            }
        });
    }

    private void dismissDownloadFragment() {
        // Only an added panel is removed. The slide-down animation plays, and
        // commitAllowingStateLoss avoids the exception a plain commit throws after the state is
        // saved. Resuming the player is left to the callers.
        if (offlineDownloadFragment.isAdded()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.push_down_out, R.anim.push_down_out);
            ft.remove(offlineDownloadFragment);
            ft.commitAllowingStateLoss();
            refreshCastFloatView();
        }
    }

    private void dismissFullScreenDownload() {
        // The full-screen panel is removed without animation or a float view refresh. The back-key
        // path in onKeyUp removes it itself and does refresh the float view.
        if (offlineDownloadFullScreenFragment.isAdded()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(offlineDownloadFullScreenFragment);
            ft.commitAllowingStateLoss();
        }
    }

    private void toggleLike() {
        // The icon flips before the server answers. The 201 and 203 failure handlers put it back:
        // with the video liked, this sends an unlike and shows unliked, and a 203 reply shows
        // liked again.
        boolean isLike = filmControlPanel.getLikeStatus();
        if (isLike) {
            unlikeFilm();
        } else {
            likeFilm();
        }
        filmControlPanel.setLikeStatus(!isLike);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK must see every activity result so it can complete platform logins and
        // shares.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");
        if (CAST_REQUEST_CODE == requestCode) {
            CastDeviceHelper.onDevicePicked(castManager, videoPresenter, resultCode, data);
        }
        // Nothing is sent while pendingFilmIds is null. When requestFavoriteStates does run, its 268
        // reply replaces the adapter's whole checked-state map.
        if (requestCode == FILM_DETAIL_REQUEST_CODE && pendingFilmIds != null) {
            requestFavoriteStates(pendingFilmIds);
        }
    }

    // 友盟回调区
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Share start, success and error each post a statistics event (2300, 2302 and 2301)
            // naming the platform, type 5 and this wid.
            eventManager.postEvent(2300, EventParams.setEventParams(-1, VideoStatsJson.buildShareJson(platform, 5, "" + wid)));

        }

        @Override
        public void onResult(final SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            eventManager.postEvent(2302, EventParams.setEventParams(-1, VideoStatsJson.buildShareJson(platform, 5, "" + wid)));
            // The WeChat favourites target is told apart by the enum name and gets a "saved" toast
            // instead of the "shared" one.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                UiHelper.showToast(WeMediaActivity.this, "收藏成功啦");
            } else {
                UiHelper.showToast(WeMediaActivity.this, "分享成功啦");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // An error without a Throwable posts nothing.
            if (t != null) {
                eventManager.postEvent(2301, EventParams.setEventParams(-1, t.getMessage()));
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * Pull-to-refresh reloads the page with refresh_state 1, and also requests the comment count
     * and like number again. The spinner stops on the first detail, comment-count or like-count
     * reply, whether it succeeds or fails.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            loadData(1);
            requestCommentCount(Integer.parseInt(wid));
            requestLikeCount();
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The film list dialog's events are released before finishing, as on the back key
                // and after deletion.
                case R.id.img_btn_close:
                    if (filmListDialog != null) {
                        filmListDialog.unregisterEvents();
                    }
                    finish();
                    break;
                case R.id.tv_play_now:
                    // Starts or pauses the video, brings the play area back to full height and
                    // hides the "play now" prompt.
                    videoWrapper.togglePlayback();
                    groupPlayLayout.restoreHeight(groupPlayHeight);
                    playNowText.setVisibility(View.GONE);
                    break;
                case R.id.yingpianbao:
                    showFilmList();
                    break;
                case R.id.img_fake_autor_avatar:
                    // Opens the logged-in user's own page after the login check. The
                    // history-platform case below opens the author's page instead, once authorId
                    // is known.
                    boolean isLogin = LoginChecker.checkLogin(WeMediaActivity.this);
                    if (isLogin) {
                        String id = userInfoManager.getLoginUserInfo().userId;
                        Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                        intent.putExtra("me_page_user_id", id);
                        Router.getInstance().startIntercepted(WeMediaActivity.this, intent);
                    }
                    break;
                case R.id.fl_share_layout:
                    showShareOptions();
                    break;
                case R.id.iv_history_platform:
                    if (!TextUtils.isEmpty(authorId)) {
                        Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                        intent.putExtra("me_page_user_id", authorId);
                        Router.getInstance().startIntercepted(WeMediaActivity.this, intent);
                    }
                    break;
            }
        }
    };

    private void dismissCommentFragment() {
        // Only an added fragment is removed. Cast float handling is refreshed afterwards because
        // showCommentFragment hid the float view.
        if (commentFriendFragment.isAdded()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.push_down_out, R.anim.push_down_out);
            ft.remove(commentFriendFragment);
            ft.commitAllowingStateLoss();
            refreshCastFloatView();
        }
    }


    private void showRefComment(CommentInfo data) {

        // Shows the dialog for one comment and the comment it replies to. Replying from it goes
        // through the listener set in initListener.
        commentRefDialog.setCommentInfo(data);
        commentRefDialog.showDialog(getSupportFragmentManager());
    }

    private void showCommentFragment(int initBelong) {
        // Running pending transactions first makes isAdded reflect an add that was committed but
        // not yet executed, so a quick second tap does not add the same fragment twice.
        getSupportFragmentManager().executePendingTransactions();
        if (!commentFriendFragment.isAdded()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.push_down_in, R.anim.push_down_in);
            // The fragment gets type 5, this wid, 1 and the requested starting section before it
            // is added over the content area.
            commentFriendFragment.setSourceParams(5, wid, 1, initBelong);
            transaction.add(R.id.fl_contain, commentFriendFragment);
            transaction.commitAllowingStateLoss();
            hideCastFloatView();
        }
    }

    private void showFilmList() {
        // The dialog shows the film package list as filled by the last 3050 reply.
        filmListDialog.setFilms(filmList);
        filmListDialog.setCheckBoxVisibility(true, false);
        filmListDialog.show(getSupportFragmentManager(), "filmListDialogFragment");
    }

    private void requestFilmPackage() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("res_type", 5);
            jsonObject.put("res_id", wid);
            // The film package request carries resource type 5 and this wid. Its reply, 3050 or
            // 3051 on filmPackageBusiId, shows or hides the package entry.
            filmPackageBusiId = BusiRequests.startBusiWithParams(1790, jsonObject);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private void showDownloadFragment() {
        getSupportFragmentManager().executePendingTransactions();
        if (!offlineDownloadFragment.isAdded()) {
            // Only the first file's resolution is offered as available. With no files, the
            // available definitions are not set and only the player's current definition is
            // passed.
            if (currentVideo.publishFiles != null && currentVideo.publishFiles.size() != 0) {
                int definition = currentVideo.publishFiles.get(0).resolution;
                offlineDownloadFragment.setAvailableDefinitions(definition);
            }
            offlineDownloadFragment.setDefinition(videoWrapper.getCurDefinition());
            // Playback is paused while the panel is open. The close callback and the back key
            // resume it.
            videoWrapper.onPause();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.push_down_in, R.anim.push_down_in);
            transaction.add(R.id.fl_task_download_container, offlineDownloadFragment);
            transaction.commitAllowingStateLoss();
            hideCastFloatView();
        }
    }

    private void showFullScreenDownload(FrameLayout fl) {
        getSupportFragmentManager().executePendingTransactions();
        // Same setup as the normal panel, but playback is not paused and the fragment goes into
        // the frame the player supplied.
        if (!offlineDownloadFullScreenFragment.isAdded()) {
            if (currentVideo.publishFiles != null && currentVideo.publishFiles.size() != 0) {
                int definition = currentVideo.publishFiles.get(0).resolution;
                offlineDownloadFullScreenFragment.setAvailableDefinitions(definition);
            }
            offlineDownloadFullScreenFragment.setDefinition(videoWrapper.getCurDefinition());
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fl.getId(), offlineDownloadFullScreenFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPresenter != null) {
            // The player follows the activity: paused here, resumed in onResume and released in
            // onDestroy.
            videoPresenter.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // wid must be numeric here. Integer.parseInt throws NumberFormatException otherwise, and
        // the same applies to every other requestCommentCount call.
        requestCommentCount(Integer.parseInt(wid));
        // Counts are refreshed on every resume, including the first one, after onNewIntent and on
        // return from another page.
        requestLikeCount();
        if (videoPresenter != null) {
            videoPresenter.resume();
        }
        LoginService login = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        // The concise comment box shows the logged-in user when a login exists.
        if (login != null && login.isLogin()) {
            fakeComments.setUserInfo(userInfoManager.getLoginUserInfo());
        }
    }

    @Override
    protected void resumeCastFloatView() {
        if (castFloatView != null) {
            // Gives the cast float view this video's id when the page comes back to the front.
            castFloatView.onActivityResume(wid);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 友盟 ：
        UMShareAPI.get(this).release();
        if (videoPresenter != null) {
            videoPresenter.release();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoPresenter != null) {
            // Rotation is handled in code, so the presenter is told about each configuration
            // change to switch its layout.
            videoPresenter.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyUp keyCode: " + keyCode + " event: " + event);
        boolean handled = false;
        // Back is handled in this order: the normal download panel (closed, player resumed), then
        // the full-screen panel, then the player, and finally closing the page. Other keys not
        // taken by the player return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && offlineDownloadFragment.isAdded()) {
            dismissDownloadFragment();
            videoWrapper.onResume();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && offlineDownloadFullScreenFragment.isAdded()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(offlineDownloadFullScreenFragment);
            ft.commitAllowingStateLoss();
            refreshCastFloatView();
            return true;
        } else if (videoPresenter.onKeyUp(keyCode, event)) {
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (filmListDialog != null) {
                filmListDialog.unregisterEvents();
            }
            finish();
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown keyCode: " + keyCode + " event: " + event);
        // Key-down is left wholly to the player.
        return videoPresenter.onKeyDown(keyCode, event);
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {

        // Each branch needs both the event id and the matching stored busi id. Events come in
        // success and failure pairs such as 860/861. Some failure branches deliberately do
        // nothing.
        if (eventId == 860 && eventParams.busiId == detailBusiId) {
            // The refresh spinner stops on any detail reply before the page is bound or the error
            // is shown.
            refreshLayout.setRefreshing(false);
            bindVideoInfo(eventParams);
        } else if (eventId == 861 && eventParams.busiId == detailBusiId) {
            refreshLayout.setRefreshing(false);
            onRefreshFailed(eventParams);
        } else if (eventId == 120 && eventParams.busiId == userFollowBusiId) {
            updateFollowState(eventParams);
        } else if (eventId == 121 && eventParams.busiId == userFollowBusiId) {

        } else if (eventId == 116 && eventParams.busiId == followBusiId) {
            setFollowingState(eventParams);
        } else if (eventId == 117 && eventParams.busiId == followBusiId) {

        } else if (eventId == 220 && eventParams.busiId == commentCountBusiId) {
            refreshLayout.setRefreshing(false);
            // On success, arg1 holds the comment total. Both outcomes update the panel and reload
            // the comment list.
            commentNumber = eventParams.arg1;
            refreshCommentCount();
        } else if (eventId == 221 && eventParams.busiId == commentCountBusiId) {
            refreshLayout.setRefreshing(false);
            // 失败时评论总数在 arg2 中
            commentNumber = eventParams.arg2;
            refreshCommentCount();
        } else if (eventId == 206 && eventParams.busiId == likeStateBusiId) {
            updateLikeStatus(eventParams);
        } else if (eventId == 207 && eventParams.busiId == likeStateBusiId) {
        } else if (eventId == 200 && eventParams.busiId == likeBusiId) {
            // The like toast shows before onLikeSuccess raises the local count and posts the new
            // value.
            UiHelper.showToastRes(this, R.string.yf_common_has_like);
            onLikeSuccess(eventParams);
        } else if (eventId == 201 && eventParams.busiId == likeBusiId) {
            onLikeFailed(eventParams);
        } else if (eventId == 202 && eventParams.busiId == unlikeBusiId) {
            UiHelper.showToastRes(this, R.string.yf_common_has_no_like);
            onUnlikeSuccess(eventParams);
        } else if (eventId == 203 && eventParams.busiId == unlikeBusiId) {
            onUnlikeFailed(eventParams);
        } else if (eventId == 268 && eventParams.busiId == favoriteStatesBusiId) {
            // The 268 reply carries a whole map from film id to checked state, which replaces the
            // adapter's map.
            applyFilmStateMap(eventParams);
        } else if (eventId == 269 && eventParams.busiId == favoriteStatesBusiId) {

        } else if (eventId == 260 && eventParams.busiId == favoriteBusiId) {
            // Favourite replies reset the adapter to the server result: add success checks the
            // film, add failure shows the error and unchecks it.
            checkFilmOnAdd(eventParams);
        } else if (eventId == 261 && eventParams.busiId == favoriteBusiId) {
            UiHelper.showErrorCode(this, eventParams.arg1);
            uncheckFilmOnDelete(eventParams);
        } else if (eventId == 262 && unfavoriteBusiId == eventParams.busiId) {
            // Unfavourite success unchecks the film. Failure shows the error code and checks it
            // again.
            uncheckFilm(eventParams);
        } else if (eventId == 263 && unfavoriteBusiId == eventParams.busiId) {
            UiHelper.showErrorCode(this, eventParams.arg1);
            checkFilm(eventParams);

        } else if (eventId == 230 && commentBusiId == eventParams.busiId) {
            onCommentSuccess(eventParams);
        } else if (eventId == 231 && commentBusiId == eventParams.busiId) {
            // A failed comment re-enables the publish button so the user can send the same text
            // again.
            if (commentDialog != null) {
                commentDialog.enablePublish();
            }
            UiHelper.showCommentError(this, eventParams.arg1);
        } else if (eventId == 250 && eventParams.busiId == reportBusiId) {
            UiHelper.showToastRes(this, R.string.yf_article_details_complaint_ok);
        } else if (eventId == 251 && eventParams.busiId == reportBusiId) {
            UiHelper.showErrorRes(this, R.string.yf_article_details_complaint_failt, eventParams.arg1);
        } else if (eventId == 118 && eventParams.busiId == unfollowBusiId) {
            // Unfollow success puts the button back to state 0, so the next tap follows again.
            resetFollowState(eventParams);
        } else if (eventId == 119 && eventParams.busiId == unfollowBusiId) {
            UiHelper.showErrorRes(this, R.string.yf_article_details_comment_cancle_follow_failt, eventParams.arg1);
        } else if (eventId == 204 && eventParams.busiId == likeCountBusiId) {
            refreshLayout.setRefreshing(false);
            updateLikeCount(eventParams);
        } else if (eventId == 205 && eventParams.busiId == likeCountBusiId) {
            refreshLayout.setRefreshing(false);
        } else if (eventId == 246 && eventParams.busiId == commentDeleteBusiId) {
            UiHelper.showToastRes(this, R.string.yf_commont_comment_del_ok);
            // After a comment is deleted the total is requested again, and that reply reloads the
            // comment list.
            requestCommentCount(Integer.parseInt(wid));

        } else if (eventId == 247 && eventParams.busiId == commentDeleteBusiId) {
            UiHelper.showErrorRes(this, R.string.yf_commont_comment_del_fail, eventParams.arg1);
        } else if (eventId == 862 && eventParams.busiId == relatedBusiId) {
            // 862 fills both the player's related list and the recommendation row, while 863 fills
            // only the row.
            showRelatedVideosWithPlayer(eventParams);
        } else if (eventId == 863 && eventParams.busiId == relatedBusiId) {
            showRelatedVideos(eventParams);
        } else if (eventId == 2860 && eventParams.busiId == friendsBusiId) {
            showFollowingIcons(eventParams);
        } else if (eventId == 2861 && eventParams.busiId == friendsBusiId) {
            showFollowerIcons(eventParams);
        } else if (eventId == 3050 && eventParams.busiId == filmPackageBusiId) {
            showFilmListData(eventParams);
        } else if (eventId == 3051 && eventParams.busiId == filmPackageBusiId) {
            hideFilmPackage(eventParams);
        } else if (eventId == 864 && eventParams.busiId == deleteBusiId) {
            // Deleting the video closes the page after releasing the film list dialog's events.
            UiHelper.showToast(this, "删除成功");
            if (filmListDialog != null) {
                filmListDialog.unregisterEvents();
            }
            finish();
        } else if (eventId == 865 && eventParams.busiId == deleteBusiId) {
            // Error code 622 shows the edit-status failure dialog. Any other code shows the
            // generic error message.
            if (eventParams.arg1 == 622) {
                DialogHelper.showEditStatusFailDialog(this);
            } else {
                UiHelper.showErrorCode(this, (eventParams.arg1));
            }
        } else if (eventId == 3230 && eventParams.busiId == shareBusiId) {
            handleShareInfo(eventParams);
        } else if (eventId == 3231 && eventParams.busiId == shareBusiId) {
            // A failed share-info request stops the share dialog's loading state, and option 4
            // stays disabled.
            if (shareManager.isLoading()) {
                shareManager.setLoading(false);
            }
            UiHelper.showErrorCode(this, eventParams.arg1);
        } else if (eventId == 3070 && eventParams.busiId == commentListBusiId) {
            setCommentList(eventParams);
        } else if (eventId == 3071 && eventParams.busiId == commentListBusiId) {
            setCommentList(eventParams);
        }
    }

    @SuppressWarnings("unchecked")
    private void setCommentList(EventParams eventParams) {
        // The reply object is cast to a CommentInfo list and passed straight to the player.
        ArrayList<CommentInfo> arrCommentList = (ArrayList<CommentInfo>) eventParams.obj;
        videoWrapper.setCommentInfo(arrCommentList);
    }

    private void handleShareInfo(EventParams eventParams) {
        shareInfo = (ResFlagInfo) eventParams.obj;
        if (shareManager.isLoading()) {
            shareManager.setLoading(false);
        }
        // Builds the option mask 0 | 4 = 4 and enables that option, the delete entry that
        // showShareOptions had shown disabled.
        int optType = 0;
        optType |= 4;
        shareManager.setOptEnabled(optType, true);
    }

    private void hideFilmPackage(EventParams eventParams) {
        filmBaoView.setVisibility(View.GONE);
    }

    @SuppressWarnings("unchecked")
    private void showFilmListData(EventParams eventParams) {
        // An empty or null list hides the film package entry and keeps the previous filmList. A
        // non-empty list shows the entry and replaces filmList.
        List<FilmInfo> list = (List<FilmInfo>) eventParams.obj;
        if (CollectionUtils.isEmpty(list)) {
            filmBaoView.setVisibility(View.GONE);
        } else {
            filmBaoView.setVisibility(View.VISIBLE);
            filmList.clear();
            filmList.addAll(list);
        }
    }

    private void showFollowerIcons(EventParams eventParams) {
        // Collects each user's avatarUrl in reply order. A null or empty reply gives an empty
        // list.
        List<String> userIconList = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<UserInfo> list = (List<UserInfo>) eventParams.obj;
        if (!CollectionUtils.isEmpty(list)) {
            for (UserInfo item : list) {
                userIconList.add(item.avatarUrl);
            }
        }
    }

    private void showFollowingIcons(EventParams eventParams) {
        // Collects each user's avatarUrl in reply order. A null or empty reply gives an empty
        // list.
        List<String> userIconList = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<UserInfo> list = (List<UserInfo>) eventParams.obj;
        if (!CollectionUtils.isEmpty(list)) {
            for (UserInfo item : list) {
                userIconList.add(item.avatarUrl);
            }
        }
    }

    private void showRelatedVideos(EventParams eventParams) {
        @SuppressWarnings("unchecked")
        List<PublishBundle> list = (List<PublishBundle>) eventParams.obj;
        // A null or empty reply hides the whole recommendation container. Otherwise a fresh copy
        // goes to the adapter, which is then redrawn.
        if (list != null && !list.isEmpty()) {
            recommendContainer.setVisibility(View.VISIBLE);
            relatedVideos = new ArrayList<>();
            relatedVideos.addAll(list);
            relatedVideoAdapter.setData2(relatedVideos);
            relatedVideoAdapter.notifyDataSetChanged();
        } else {
            recommendContainer.setVisibility(View.GONE);
        }
    }

    private void showRelatedVideosWithPlayer(EventParams eventParams) {
        @SuppressWarnings("unchecked")
        List<PublishBundle> list = (List<PublishBundle>) eventParams.obj;
        // Same as showRelatedVideos, but the copy is also given to the player.
        if (list != null && !list.isEmpty()) {
            recommendContainer.setVisibility(View.VISIBLE);
            relatedVideos = new ArrayList<>();
            relatedVideos.addAll(list);
            videoWrapper.setRelatedVideo(relatedVideos);
            relatedVideoAdapter.setData2(relatedVideos);
            relatedVideoAdapter.notifyDataSetChanged();
        } else {
            recommendContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's extra is read first, then the new intent's data, and the original
        // intent's data only when the new one has none.
        wid = intent.getStringExtra("wid");
        if (TextUtils.isEmpty(wid)) {
            Uri data = intent.getData() != null ? intent.getData() : getIntent().getData();
            wid = data.getQueryParameter("wid");
        }
        // Reloads with refresh state 0 and closes everything opened for the previous video. Counts
        // are refreshed by the onResume that follows.
        loadData(0);
        resetPage();
    }

    private void resetPage() {
        // Closes the share menu, both download panels, the comment list, every popup and dialog,
        // and the comment area's popups. Each one is checked as showing or added first.
        dismissShareMenu();
        dismissFullScreenDownload();
        dismissDownloadFragment();
        dismissCommentFragment();
        if (reportMenu != null && reportMenu.isShowing()) {
            reportMenu.dismiss();
        }
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (complaintDialog != null && complaintDialog.isShowing()) {
            complaintDialog.dismiss();
        }
        if (filmListDialog != null && filmListDialog.isAdded()) {
            filmListDialog.dismiss();
        }
        if (commentDialog != null && commentDialog.isAdded()) {
            commentDialog.dismiss();
        }
        commentModel.dismissPopups();
    }


    private void dismissShareMenu() {
        if (shareManager.isShowing()) {
            shareManager.dismiss();
        }
    }

    private void onUnlikeFailed(EventParams eventParams) {
        // A failed unlike puts the icon back to liked and shows the error, or the server's
        // description for the code.
        filmControlPanel.setLikeStatus(true);
        UiHelper.showErrorOrDescRes(this, R.string.yf_article_details_no_like, eventParams.arg1);
    }

    private void onUnlikeSuccess(EventParams eventParams) {
        filmControlPanel.setLikeStatus(false);
        // For 10 likes, an unlike shows the count formatted from 9.
        likeCount--;
        // This 204 carries busi id -1. EventNotify therefore handles it only while likeCountBusiId
        // is still -1. Once requestLikeCount has run, the posted count does not come back into
        // updateLikeCount.
        eventManager.postEvent(204, EventParams.setEventParams(-1, likeCount, 0, wid));
        filmControlPanel.setLikeNumber(DataTranslateUtil.formatCount(likeCount));
    }

    private void onLikeFailed(EventParams eventParams) {
        // A failed like puts the icon back to not liked and shows the error.
        filmControlPanel.setLikeStatus(false);
        UiHelper.showErrorOrDescRes(this, R.string.yf_article_details_like_failt, eventParams.arg1);
    }

    /**
     * likeCount is raised locally by one. It is overwritten by the server count whenever a 204
     * reply for likeCountBusiId arrives.
     */
    private void onLikeSuccess(EventParams eventParams) {
        // For 10 likes, a like shows the count formatted from 11.
        filmControlPanel.setLikeStatus(true);
        likeCount++;
        eventManager.postEvent(204, EventParams.setEventParams(-1, likeCount, 0, wid));
        final String result = DataTranslateUtil.formatCount(likeCount);
        filmControlPanel.setLikeNumber(result);
    }

    private void updateLikeCount(EventParams eventParams) {
        // The server's count in arg1 replaces the local count and is shown formatted.
        likeCount = eventParams.arg1;
        String result = DataTranslateUtil.formatCount(likeCount);
        filmControlPanel.setLikeNumber(result);
    }

    private void resetFollowState(EventParams eventParams) {
        // Unfollow success sets state 0, which onStateAreaClick treats as a follow on the next
        // tap.
        authorPanel.setState(0);
    }

    /**
     * The commentNumber shown here is still the count from the last comment-count reply. The
     * requestCommentCount call just above replaces it when its 220/221 reply arrives. Drafts are
     * cleared only when the reply carries a CommentInfo.
     */
    private void onCommentSuccess(EventParams eventParams) {
        // The text box is emptied and publishing re-enabled before the count is asked for again.
        if (commentDialog != null) {
            commentDialog.clearRemainsWords();
            commentDialog.enablePublish();
        }
        requestCommentCount(Integer.parseInt(wid));
        filmControlPanel.setCommentNumber("" + commentNumber);
        CommentInfo commentInfo = (CommentInfo) eventParams.obj;
        if (commentInfo != null) {
            replyDrafts.clear();
            commentDialog.hideKeyboardDelayed();
        }
    }

    private void onRefreshFailed(EventParams eventParams) {
        // Code 583 switches to the custom view inflated in initView and shows a toast. Any other
        // code goes to the loading view's generic error display.
        if (583 == eventParams.arg1) {
            stateLayout.setShowType(ListLoadingView.STATE_CUSTOM);
            UiHelper.showToastRes(this, R.string.yf_resources_has_delete);
        } else {
            UiHelper.showLoadError(stateLayout, eventParams.arg1);
        }
    }

    @SuppressWarnings("unchecked")
    private void uncheckFilm(EventParams eventParams) {
        // The reply object is the film id key. When the adapter has no map, nothing is recorded
        // and null is passed back.
        String id = (String) eventParams.obj;
        Map<String, Boolean> map = filmSelectAdapter.getCheckedStates();
        if (map != null) {
            map.put(id, false);
        }
        filmSelectAdapter.setCheckedStates(map);
        filmSelectAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void checkFilm(EventParams eventParams) {
        // The reply object is the film id key, marked checked again after an unfavourite failed.
        String id = (String) eventParams.obj;
        Map<String, Boolean> map = filmSelectAdapter.getCheckedStates();
        if (map != null) {
            map.put(id, true);
        }
        filmSelectAdapter.setCheckedStates(map);
        filmSelectAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void uncheckFilmOnDelete(EventParams eventParams) {
        // The reply object is the film id key, unchecked after a favourite failed.
        String id = (String) eventParams.obj;
        Map<String, Boolean> map = filmSelectAdapter.getCheckedStates();
        if (map != null) {
            map.put(id, false);
        }
        filmSelectAdapter.setCheckedStates(map);
        filmSelectAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void checkFilmOnAdd(EventParams eventParams) {
        // The reply object is the film id key, marked checked after a favourite succeeded.
        String id = (String) eventParams.obj;
        Map<String, Boolean> map = filmSelectAdapter.getCheckedStates();
        if (map != null) {
            map.put(id, true);
        }
        filmSelectAdapter.setCheckedStates(map);
        filmSelectAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void applyFilmStateMap(EventParams eventParams) {
        // The whole map from the reply replaces the adapter's states, and the list is redrawn.
        Map<String, Boolean> mMapState = (Map<String, Boolean>) eventParams.obj;
        filmSelectAdapter.setCheckedStates(mMapState);
        filmSelectAdapter.notifyDataSetChanged();
    }

    /**
     * Only the first item is looked at, and only when its type is 5, the same type that
     * requestLikeState sends. An empty list leaves the like icon as it was.
     */
    @SuppressWarnings("unchecked")
    private void updateLikeStatus(EventParams eventParams) {
        List<LikeItem> list = (List<LikeItem>) eventParams.obj;
        if (list.size() > 0) {
            LikeItem likeInfo = list.get(0);
            if (likeInfo.type == 5) {
                filmControlPanel.setLikeStatus(likeInfo.status);
            }
        }
    }

    @SuppressWarnings("unused")
    private JSONArray buildCommentIdArray(List<CommentInfo> list) {
        // Builds a JSON array of comment ids in list order.
        JSONArray array = new JSONArray();
        for (CommentInfo item : list) {
            array.put(item.id);
        }
        return array;
    }

    private void refreshCommentCount() {
        // Every comment-count reply also reloads the comment area for this video with type 5.
        filmControlPanel.setCommentNumber("" + commentNumber);
        commentModel.loadComments(wid, 5);
    }

    private void setFollowingState(EventParams eventParams) {
        // Follow success sets state 1, which the click handler treats as an unfollow on the next
        // tap.
        authorPanel.setState(1);
    }

    private void updateFollowState(EventParams eventParams) {
        // When arg2 is 0 the panel goes to state 3, which the click handler ignores. Otherwise
        // arg1 of 0 gives state 1 and 1 gives state 0. Any other arg1 leaves the state unchanged.
        if (eventParams.arg2 == 0) {
            authorPanel.setState(3);
        } else {
            int follow = eventParams.arg1;
            switch (follow) {
                case 0:
                    authorPanel.setState(1);
                    break;
                case 1:
                    authorPanel.setState(0);
                    break;
            }
        }
    }

    /**
     * Runs on a successful detail reply. stateLayout switches to type 3 even when the object is
     * null, but nothing else is filled in then. The film-package request goes out first, and its
     * 3050/3051 reply shows or hides the film package entry. setUserVideoInfo must come before
     * startPlayback.
     */
    private void bindVideoInfo(EventParams eventParams) {
        stateLayout.setShowType(ListLoadingView.STATE_SHOW_DATA);
        currentVideo = (PublishBundle) eventParams.obj;
        if (currentVideo != null) {
            requestFilmPackage();
            // Without a share URL the share entry is hidden, and showShareOptions also returns
            // early.
            if (currentVideo.shareUrl == null || currentVideo.shareUrl.isEmpty()) {
                findView(R.id.fl_share_layout).setVisibility(View.GONE);
            }
            // A video with no files collapses the play area and hides the "play now" prompt, while
            // keeping its space in the layout.
            if (currentVideo.publishFiles == null || currentVideo.publishFiles.isEmpty()) {
                groupPlayLayout.collapse();
                playNowText.setVisibility(View.INVISIBLE);
            }
            // The player takes the bound video before playback starts.
            videoWrapper.setUserVideoInfo(currentVideo);
            videoWrapper.startPlayback();
            if (TextUtils.isEmpty(currentVideo.intro)) {
                introduceView.setVisibility(View.GONE);
            } else {
                introduceView.setVisibility(View.VISIBLE);
                introduceView.fillData(currentVideo.intro);
            }
            // authorId is needed by the history-platform click. The requestFollowState reply, event
            // 120 on userFollowBusiId, sets the follow button state. Without an author, neither of
            // these is set.
            if (currentVideo.author != null) {
                final String url = currentVideo.author.avatarUrl;
                authorId = currentVideo.author.userId;
                authorPanel.setAvatar(url);
                authorPanel.setAvatarLevel(currentVideo.author.level);
                authorPanel.setName(currentVideo.author.nickName);
                authorPanel.setMoto(currentVideo.author.motto);
                requestFollowState(authorId);
            }
            // The title may wrap to any number of lines.
            titleView.filmNameTv.setMaxLines(Integer.MAX_VALUE);
            titleView.setFilm_name(currentVideo.title);
            StringBuilder sb = new StringBuilder();
            // When updateTime (the publish time) is 0, no date prefix is added. With a date and the
            // tags [A, B, C, D], the builder holds "<date> / A · B · C · " before the trim.
            if (currentVideo.updateTime != 0) {
                String date = DateFormatUtil.formatChineseDate(currentVideo.updateTime);
                sb.append(date);
                sb.append(" / ");
            }
            List<String> tags = currentVideo.tags;
            // 去掉末尾的分隔符
            if (CollectionUtils.isEmpty(tags)) {
                // With only a date the builder holds "<date> / ", and deleting from length-3 to
                // length-1 removes " /", leaving "<date> ". With neither date nor tags nothing is
                // deleted.
                if (sb.length() > 0) {
                    sb.delete(sb.length() - 3, sb.length() - 1);
                }
            } else {
                // Only the first three tags (i = 0, 1, 2) are appended. Later tags are skipped,
                // although the loop still walks the whole list.
                for (int i = 0; i < tags.size(); i++) {
                    if (i <= 2) {
                        sb.append(tags.get(i));
                        sb.append(" ");
                        sb.append("·");
                        sb.append(" ");
                    }
                }
                // For "A · B · C " plus a final " · ", the delete removes the space and dot before
                // the final space, so the text ends "C ".
                sb.delete(sb.length() - 3, sb.length() - 1);
            }
            titleView.setDataMemedia(sb.toString());
            if (videoWrapper.hasVideoFiles()) {

            }
            // Both download panels are set up alike: a single video, not a series, with the
            // video's files, id, title and cover, video type 5 and category 0.
            offlineDownloadFragment.setSeriesMode(false);
            offlineDownloadFragment.setPublishFiles(currentVideo.publishFiles);
            offlineDownloadFragment.setFilmId(currentVideo.id);
            offlineDownloadFragment.setFilmName(currentVideo.title);
            offlineDownloadFragment.setThumbUrl(currentVideo.coverUrl);
            offlineDownloadFragment.setVideoType(5);
            offlineDownloadFragment.setCategory(0);
            offlineDownloadFullScreenFragment.setSeriesMode(false);
            offlineDownloadFullScreenFragment.setPublishFiles(currentVideo.publishFiles);
            offlineDownloadFullScreenFragment.setFilmId(currentVideo.id);
            offlineDownloadFullScreenFragment.setFilmName(currentVideo.title);
            offlineDownloadFullScreenFragment.setThumbUrl(currentVideo.coverUrl);
            offlineDownloadFullScreenFragment.setVideoType(5);
            offlineDownloadFullScreenFragment.setCategory(0);

            // Related columns load with type 5, this wid and 10. The comment list query for the
            // player replies through 3070/3071.
            relatedColumnsModel.loadColumns(5, wid, 10);
            commentListBusiId = BusiRequests.queryResourceList(currentVideo.id, 5);
        }

    }

    @Override
    public void onNetworkChanged(NetworkType currNetwork) {
        // Network changes are passed straight to the player.
        videoWrapper.onNetworkChanged(currNetwork);
    }

    private void showShareOptions() {
        if (currentVideo == null || TextUtils.isEmpty(currentVideo.shareUrl)) { // 没有分享链接时不弹出分享面板
            return;
        }
        if (loginManager.getUserID().equals(currentVideo.author.userId)) { // 当前用户是视频的作者
            // For the author, option 4 is shown disabled and the dialog shows loading until the
            // share-info reply enables it. Other users get option 1.
            shareManager.setOptTypes(4);
            shareManager.setOptEnabled(4, false);
            shareBusiId = BusiRequests.sendRid(5, currentVideo.id);
            shareManager.setLoading(true);
        } else {
            shareManager.setOptTypes(1);
        }
        shareManager.show();
    }

    // 事件请求区

    // 获取相关推荐列表
    private void requestRelatedVideos(String wid, int page, int limit) {
        // The busi id comes from nextBusiId and is stored before startBusi is called. A reply
        // can only be matched in EventNotify if the field already holds its id. Every request
        // method in this section follows the same order.
        relatedBusiId = engineManager.nextBusiId();
        // Builds an engine packet of type 532 with wid, page and limit. Its reply is 862 or 863 on
        // relatedBusiId.
        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(relatedBusiId, 532);
            jsonBusi[1].put("wid", wid);
            jsonBusi[1].put("page", page);
            jsonBusi[1].put("limit", limit);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestDetail(String wid, int stateRefresh) {
        try {
            // Type 530 with wid and refresh_state. Its reply is 860 or 861 on detailBusiId.
            detailBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(detailBusiId, 530);
            jsonBusi[1].put("wid", wid);
            jsonBusi[1].put("refresh_state", stateRefresh);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void followUser(final String userid) {
        followBusiId = engineManager.nextBusiId();
        // Type 27 with follow_type 1, built as a formatted JSON string. unfollowUser sends the
        // same type with follow_type 2.
        engineManager.startBusi(String
                .format(Locale.CHINA, "{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"user_id\":\"%s\",\"follow_type\":1}}", 27,
                        followBusiId, userid));
    }

    private void unfollowUser(String user_id) {
        unfollowBusiId = engineManager.nextBusiId();
        // Unfollow is type 27 with follow_type 2. Its reply is 118 or 119 on unfollowBusiId.
        engineManager.startBusi(String
                .format(Locale.CHINA, "{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"user_id\":\"%s\",\"follow_type\":2}}", 27,
                        unfollowBusiId, user_id));
    }

    private void requestFollowState(String userId) {
        userFollowBusiId = engineManager.nextBusiId();
        // Type 28 for the author's follow state. Its reply is 120 or 121 on userFollowBusiId.
        engineManager.startBusi(String
                .format(Locale.CHINA, "{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"user_id\":\"%s\"}}", 28, userFollowBusiId, userId));
    }

    private void requestFavorite(String rid) {
        try {
            // Type 110 for adding a film to favourites, with resource type 3 and the film id as a
            // string. Its reply is 260 or 261.
            favoriteBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(favoriteBusiId, 110);
            jsonBusi[1].put("res_id", rid);
            jsonBusi[1].put("type", 3);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestUnfavorite(String rid) {
        try {
            // Type 111 for removing a film from favourites, with resource type 3. Its reply is 262
            // or 263.
            unfavoriteBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(unfavoriteBusiId, 111);
            jsonBusi[1].put("res_id", rid);
            jsonBusi[1].put("type", 3);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestLikeState(String res_id, String userId) {
        try {
            likeStateBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(likeStateBusiId, 83);
            jsonBusi[1].put("type", 5);
            jsonBusi[1].put("user_id", userId);
            JSONArray arrResIds = new JSONArray();
            // res_ids holds exactly one element, the video id. The reply arrives as 206/207 on
            // likeStateBusiId.
            arrResIds.put(res_id);
            jsonBusi[1].put("res_ids", arrResIds);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestCommentLikeStates(String userId, JSONArray cmts, int busiId) {
        try {
            // Unlike the other requests, this one takes its busi id from the caller. It asks for
            // like states of type-2 resources given as a JSON array of ids.
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(busiId, 83);
            jsonBusi[1].put("type", 2);
            jsonBusi[1].put("user_id", userId);
            jsonBusi[1].put("res_ids", cmts);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 对视频点赞
    private void likeFilm() {
        try {
            // Type 80 with type 5 and wid. The reply is 200 or 201, handled by onLikeSuccess or
            // onLikeFailed.
            likeBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(likeBusiId, 80);
            jsonBusi[1].put("type", 5);
            jsonBusi[1].put("res_id", wid);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 取消对视频点赞
    private void unlikeFilm() {
        try {
            // Type 81 with type 5 and wid. The reply is 202 or 203, handled by onUnlikeSuccess or
            // onUnlikeFailed.
            unlikeBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(unlikeBusiId, 81);
            jsonBusi[1].put("type", 5);
            jsonBusi[1].put("res_id", wid);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestFavoriteStates(List<Integer> ids) {
        try {
            // Type 114 with resource type 3. Each Integer id is sent as a string, so [12, 34]
            // becomes ["12","34"]. Its reply is 268 or 269.
            favoriteStatesBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(favoriteStatesBusiId, 114);
            jsonBusi[1].put("type", 3);
            JSONArray arrIds = new JSONArray();
            for (Integer id : ids) {
                arrIds.put("" + id);
            }
            jsonBusi[1].put("res_ids", arrIds);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestCommentCount(int Res_id) {
        try {
            commentCountBusiId = engineManager.nextBusiId();
            // Type 90 with resource type 5. The id goes in as an int here, while the other video
            // requests send wid as a string.
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(commentCountBusiId, 90);
            jsonBusi[1].put("type", 5);
            jsonBusi[1].put("res_id", Res_id);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 发送评论
    private void sendComment(String content, String ref_cid) {
        try {
            commentBusiId = engineManager.nextBusiId();
            // Type 91. A null ref_cid is sent as "", which marks a top-level comment. The reply is
            // 230 or 231 on commentBusiId.
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(commentBusiId, 91);
            jsonBusi[1].put("type", 5);
            jsonBusi[1].put("res_id", wid);
            jsonBusi[1].put("comment_content", content);
            jsonBusi[1].put("ref_id", ref_cid == null ? "" : ref_cid);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * reportBusiId is shared between comment reports (type 2) and video reports (type 5, in
     * reportVideo). Starting either one replaces the other's id, so only the latest report's
     * 250/251 reply produces a toast.
     */
    private void reportComment(String comment, String commentId) {
        try {
            // Type 100 with resource type 2 and the comment id. reportVideo uses the same type
            // with resource type 5.
            reportBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(reportBusiId, 100);
            jsonBusi[1].put("res_id", commentId);
            jsonBusi[1].put("type", 2);
            jsonBusi[1].put("comment", comment);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 举报视频
    private void reportVideo(String comment) {
        try {
            // Type 100 with resource type 5 and this wid, carrying the user's complaint text.
            reportBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(reportBusiId, 100);
            jsonBusi[1].put("res_id", wid);
            jsonBusi[1].put("type", 5);
            jsonBusi[1].put("comment", comment);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply arrives as 204/205 matched on likeCountBusiId. The arg1 of a 204 reply becomes
     * likeCount through updateLikeCount.
     */
    private void requestLikeCount() {
        try {
            // Type 82 with type 5 and wid.
            likeCountBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(likeCountBusiId, 82);
            jsonBusi[1].put("type", 5);
            jsonBusi[1].put("res_id", wid);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void reportWatchTime(int pos) {
        // Watch time is sent only when the task now playing has a cache entry, with that entry's
        // cacheId and the position from the player callback. Otherwise nothing is sent.
        String task = videoWrapper.getPlayTaskKey();
        DownloadTask cacheTaskInfo = cacheTaskManager.getCacheInfo(task);
        if (cacheTaskInfo != null) {
            try {
                watchTimeBusiId = engineManager.nextBusiId();
                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(watchTimeBusiId, 963);
                jsonBusi[1].put("cacheid", cacheTaskInfo.cacheId);
                jsonBusi[1].put("watchtime", pos);
                engineManager.startBusi(jsonBusi[0].toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void requestFriends() {

        // Skipped while wid is empty. Otherwise it asks for page 1 with 3 users, and the reply
        // comes as 2860 or 2861 on friendsBusiId.
        if (!TextUtils.isEmpty(wid)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", 5);
                jsonObject.put("res_id", wid);
                jsonObject.put("page", 1);
                jsonObject.put("page_size", 3);
                friendsBusiId = BusiRequests.startBusiWithParams(1750, jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 非事件请求区

    private void openUserPage(String userId) {
        // Opens a user's page through the router's implicit action, passing the user id as an
        // extra.
        final Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
        intent.putExtra("me_page_user_id", userId);
        Router.getInstance().startIntercepted(this, intent);
    }

    private void showMoreMenu() {
        // Without a login plugin the report popup is shown. With one, the author of the bound
        // video gets the options popup and everyone else gets the report popup.
        LoginService login = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        if (login == null) {
            reportMenu.show(rootView);
        } else {
            LoginInfo loginInfo = login.getLoginInfo();
            if (currentVideo != null && loginInfo != null) {
                if (currentVideo.author.userId.equals(loginInfo.userId)) {
                    optionsDialog.show(rootView);
                } else {
                    reportMenu.show(rootView);
                }
            } else {
                reportMenu.show(rootView);
            }
        }
    }

    public void showConfirmDialog() {
        if (LoginChecker.checkLogin(this)) {
            // A non-zero flag on the video blocks deletion and shows the edit-status failure
            // dialog.
            if (currentVideo != null && currentVideo.flag != 0) {
                DialogHelper.showEditStatusFailDialog(this);
            } else {
                // A new dialog is built each time. Confirming starts the delete, whose id routes
                // the 864/865 reply, and cancelling only dismisses.
                confirmDialog = new PromptDialog(this);
                confirmDialog.setCallback(new PromptDialog.Callback2() {
                    @Override
                    public void onConfirm() {
                        deleteBusiId = BusiRequests.deleteWeMedia(wid);
                    }

                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        }
    }

    public void showCommentDialog() {
        if (LoginChecker.checkLogin(this)) {
            // The shared complaint dialog's callback is set again on every open, so its text goes
            // to reportVideo for this video.
            complaintDialog.setCallback(new ComplaintDialog.ComplaintCallback() {
                @Override
                public void onComplaintSubmit(String comment) {
                    reportVideo(comment);
                }
            });
            complaintDialog.show();
        }
    }
}
