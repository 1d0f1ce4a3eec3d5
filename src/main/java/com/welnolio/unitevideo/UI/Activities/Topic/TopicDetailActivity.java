/*
 * Shows one topic: a header with the cover, name, HTML description, participant count and related
 * films and resources, above a paged list of short comments that can be liked and whose linked
 * films can be saved. Every server call is built as a JSON packet and sent through the engine
 * plugin under a fresh busi id, and its reply comes back asynchronously through EventNotify, which
 * matches that id against the field the request stored. The topic id comes from the intent. The
 * detail reply binds the header and starts loading the first comment page, and that reply in turn
 * asks for the like and saved states of what it shows. Like, save and comment events update the
 * shared comment list, the two state maps and the participation count, then redraw one row or the
 * whole list.
 */
package com.welnolio.unitevideo.UI.Activities.Topic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.shortcomment.PageRequest;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.shortcomment.UserWork;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Data.topic.TopicInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.Statistics.StatisticsEvents;
import com.welnolio.unitevideo.UI.Activities.Common.Share.ShareDialog;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.welnolio.unitevideo.UI.Views.UIModel.FakeCommentsConcise;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelRelatedFilmList;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelRelatedResources;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelScreenToolsHight;
import com.welnolio.unitevideo.log.LogUtil;
import com.welnolio.unitevideo.util.VideoStatsJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dravilix.base.utils.ClipboardUtils;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for pull-to-refresh, for clicks on back, share, the empty view and show-all, and for
 * engine events. The adapter puts headView at position 0, so comment i sits at adapter position i
 * + 1.
 */
public class TopicDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, EventListener {
    public static final String TAG = "TopicDetailActivity";
    private EngineApi engineManager;
    private EventApi eventManager;
    private LoginService loginManager;
    private UserInfoService userInfoManager;
    /**
     * Local store that is read when a single row's like or save box is redrawn after a reply.
     */
    protected LocalStore resStateManager;
    private StatisticsEvents statisticsManager;
    private DisplayImageOptions displayImageOptions;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private TopicCommentListAdapter commentAdapter;
    private LinearLayout headView;
    private ImageView topicCover;
    private TextView topicNameText;
    private TextView topicDescText;
    private TextView peopleCountText;

    private FakeCommentsConcise bottomBar;
    private ModelRelatedFilmList relatedFilmList;
    private ModelRelatedResources relatedResourceList;
    /**
     * Stays -1 when neither the intent extra nor the URI query gives a valid id; the detail
     * request is still sent with -1 in that case.
     */
    private int topicId;
    /**
     * Null before the detail reply or after a failed one; onLoadResult and onRefresh branch on
     * this to show the empty view or to request the detail again.
     */
    private TopicInfo topicInfo;
    /**
     * Comments shown below the header in server order; a reply for page 1 replaces the list and
     * later pages append to it.
     */
    private ArrayList<ShortCommentDetail> shortCommentList;
    private int relatedBusiId = -1;
    private int topicDetailBusiId = -1;
    /**
     * Film id, as a string, mapped to its saved flag; filled from state replies and save events
     * and handed to the adapter.
     */
    private Map<String, Boolean> savedStateMap = new HashMap<>();
    /**
     * Comment id mapped to its liked flag; any true value counts the user as a participant in
     * refreshParticipation.
     */
    private Map<String, Boolean> likedStateMap = new HashMap<>();
    /**
     * Whether the user wrote or liked a loaded comment; updateParticipantCount reads it so one
     * user is not counted twice.
     */
    private boolean hasParticipated = false; //是否已参加
    private ListFooterView loadMoreHelper;
    /**
     * Set while a page request started by scrolling is in flight and cleared by its 1912 or 1913
     * reply, so repeated bottom-of-list scroll events send only one request.
     */
    private boolean pendingLoad = false;

    private RelativeLayout titleContainer;
    private RelativeLayout coverContainer;
    private RelativeLayout descContainer;
    private ImageView backImage;
    private ImageView shareImage;
    private ImageView loadResultImage;      //加载失败时的图片
    private TextView loadResultText;        //加载失败时的文字
    private LinearLayout contentEmptyView;  //出错时的等显示页面

    /**
     * Sent as page_size with each comment request and used to work out the next page number from
     * the list length.
     */
    private final int pageSize = 10;
    private static final String USERMSG_ACTION = "com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity";

    private int commentBusiId = -1;
    private final int pageSizeAlt = 10;
    private int cancelSaveBusiId = -1;
    private int saveBusiId = -1;
    private int likeBusiId = -1;                //点赞
    private int cancelLikeBusiId = -1;          //取消点赞
    private int likeStateBusiId = -1;       //获取喜欢对象的状态
    private int savedStateBusiId = -1;      //获取收藏对象的状态
    private FrameLayout contentRoot;
    private final int coverMaxHeight = 820;
    /**
     * Page to request next; while it is 1 the next comment reply replaces the list instead of
     * appending.
     */
    private int nextPageNum = 1;


    @Override
    protected void initData() {
        // Each service is looked up by key from the application, and later calls use these fields
        // without null checks.
        engineManager = (EngineApi)FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        loginManager = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        userInfoManager = (UserInfoService) FilmtalentApplication.queryPlugin("USER_INFO_MGR");
        resStateManager = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");
        statisticsManager = (StatisticsEvents) FilmtalentApplication.queryPlugin("STATISTICS_MGR");


        shortCommentList = new ArrayList<>();

    }

    @Override
    protected void initView() {
        // The header is inflated on its own and handed to the adapter, so it scrolls together with
        // the comments.
        setContentView(R.layout.activity_topic_detail);
        contentRoot = (FrameLayout) findViewById(R.id.atd_content_root);
        backImage = (ImageView) findViewById(R.id.atd_img_back);
        shareImage = (ImageView) findViewById(R.id.atd_img_share);
        loadResultImage = (ImageView) findViewById(R.id.atd_load_rst_img);
        loadResultText = (TextView) findViewById(R.id.atd_load_rst_text);
        titleContainer = (RelativeLayout) findViewById(R.id.atd_title_container);
        contentEmptyView = (LinearLayout) findViewById(R.id.atl_content_empty);
        recyclerView = (RecyclerView) findViewById(R.id.atd_recycler_view);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.atd_swipe_refresh);
        topBar = (ModelScreenToolsHight) findViewById(R.id.atd_top_bar);
        headView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.yf_layout_topic_detail_head, null);
        topicCover = (ImageView) headView.findViewById(R.id.atd_topic_cover);
        coverContainer = (RelativeLayout) headView.findViewById(R.id.atd_cover_container);
        topicNameText = (TextView) headView.findViewById(R.id.atd_topic_name_tv);
        descContainer = (RelativeLayout) headView.findViewById(R.id.topic_desc_container);
        topicDescText = (TextView) headView.findViewById(R.id.topic_desc);
        peopleCountText = (TextView) headView.findViewById(R.id.atd_topic_people_cnt);
        // The related film row and the related resource list live inside the header, so they
        // scroll away with it.
        relatedFilmList = (ModelRelatedFilmList) headView.findViewById(R.id.model_related_film_list);
        relatedResourceList = (ModelRelatedResources) headView.findViewById(R.id.model_related_resources);
        relatedFilmList.setOnFilmItemClick(relatedFilmCallback);
        relatedResourceList.setOnResourceItemClick(relatedResourceCallback);
        relatedResourceList.showAllTv.setOnClickListener(this);
        bottomBar = (FakeCommentsConcise) findViewById(R.id.model_bottom_bar);
        // Placeholder text shown in the bottom comment field.
        bottomBar.commentView.setHint("我也要参加讨论");
        bottomBar.setmCallback(bottomBarCallback);
        // Shows the logged-in user's avatar in the bottom bar when that user's info is available.
        if (loginManager.isLogin()) {
            UserInfo userInfo = userInfoManager.getLoginUserInfo();
            if (userInfo != null) {
                bottomBar.setUserInfo(userInfo);
            }
        }


        swipeRefresh.setOnRefreshListener(this);
        topicCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        commentAdapter = new TopicCommentListAdapter(this);
        // From here on the header takes adapter position 0, which is why refreshLikeItem and
        // refreshSaveItem add 1 to a list index.
        commentAdapter.setHeaderView(headView, ViewGroup.LayoutParams.WRAP_CONTENT);
        commentAdapter.setOnItemClickListener(commentItemListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(commentAdapter);
        recyclerView.addOnScrollListener(scrollListener);
        // The footer starts hidden and the 1912 reply switches it to loading or no-more once
        // comments exist. Tapping show-more requests nextPageNum and puts the footer into its
        // loading state.
        loadMoreHelper = new ListFooterView(this, commentAdapter);
        loadMoreHelper.setEndText(getString(R.string.yf_common_list_end));
        loadMoreHelper.setShowType(ListFooterView.STATE_HIDDEN);
        loadMoreHelper.setShowMoreText(getResources().getString(R.string.yf_common_loding_show_more));
        loadMoreHelper.setRootBackgroundResource(R.color.white);
        loadMoreHelper.setShowMoreListener(new ListFooterView.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                requestHotComments(nextPageNum, topicId, 10);
                loadMoreHelper.setShowType(ListFooterView.STATE_LOADING);
            }
        });
        contentEmptyView.setOnClickListener(this);
        backImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);

        // A gray placeholder is shown for empty, failed and loading images; images are cached in
        // memory and on disk and decoded as RGB_565.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(0, 0, 21, 9)).build();

        // The title bar starts opaque white; the scroll listener switches it to transparent at the
        // top of the list and back to white once scrolled.
        titleContainer.setBackgroundColor(0xffffffff);
        adjustCoverSize();

        // The share panel reports the chosen target to shareCallback, which builds the share from
        // topicInfo.
        sharePanel = new ShareDialog(this);
        sharePanel.setShareTargetCallback(shareCallback);


        // Kept disabled until bindTopicInfo enables it after a detail reply.
        bottomBar.setEnabled(false);
    }

    /**
     * Opens the join screen for a logged-in user once topicInfo is loaded, and does nothing when
     * there is no topic yet. Request code 6401 is answered in onActivityResult, where result 6402
     * reloads the first page and counts the user as a participant.
     */
    private void joinTopic()
    {
        if (!LoginChecker.checkLogin(this)) {
            UiHelper.showToast(this,"请先登录");
        } else {
            if(topicInfo != null)
            {
                Intent joinTopicIntent = new Intent("com.welnolio.unitevideo.UI.Activities.Topic.JoinTopicActivity");
                joinTopicIntent.putExtra("topic_id",topicId);
                joinTopicIntent.putExtra("topic_name",topicInfo.name);
                Router.getInstance().startActivityForResult(this,joinTopicIntent,6401);
            }
        }
    }

    /**
     * Sets the cover container to the full screen width at a 21:9 shape using integer division;
     * for example a width of 1080 gives a height of 1080 * 9 / 21 = 462 px.
     */
    private void adjustCoverSize() {
        LinearLayout.LayoutParams coverParams = (LinearLayout.LayoutParams) coverContainer.getLayoutParams();
        int screenWidth = DensityUtils.getScreenWidth(this);
        coverParams.width = screenWidth;
        coverParams.height = screenWidth * 9 / 21;
        coverContainer.setLayoutParams(coverParams);
    }

    /**
     * The scrolling movement method lets a long description scroll inside its own view; the link
     * color is applied after the text is set.
     */
    private void setTopicDesc(Spanned descText) {
        topicDescText.setText(descText);
        topicDescText.setMovementMethod(new ScrollingMovementMethod());
        UiHelper.setLinkColor(getResources().getColor(R.color.colorTextApp0), topicDescText);
    }

    @Override
    protected void initListener() {
        // 话题详情、评论列表、收藏、点赞及其状态等结果事件
        eventManager.registerEvent(1111, this);
        // Every id registered here must also be unregistered in releaseResources, which repeats
        // this list.
        eventManager.registerEvent(1110, this);
        eventManager.registerEvent(240, this);
        eventManager.registerEvent(241, this);
        eventManager.registerEvent(1903, this);
        eventManager.registerEvent(1904, this);
        eventManager.registerEvent(260, this);
        eventManager.registerEvent(261, this);
        eventManager.registerEvent(262, this);
        eventManager.registerEvent(263, this);
        eventManager.registerEvent(200, this);
        eventManager.registerEvent(201, this);
        eventManager.registerEvent(202, this);
        eventManager.registerEvent(203, this);
        eventManager.registerEvent(268, this);
        eventManager.registerEvent(269, this);
        eventManager.registerEvent(206, this);
        eventManager.registerEvent(207, this);
        eventManager.registerEvent(1909, this);
        eventManager.registerEvent(230, this);
        eventManager.registerEvent(246, this);
        eventManager.registerEvent(1910, this);
        eventManager.registerEvent(1911, this);
        eventManager.registerEvent(1912, this);
        eventManager.registerEvent(1913, this);

        // Registration happens before the first request is sent, so the detail reply already has a
        // listener.
        Intent intent = getIntent();
        loadTopicFromIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        nextPageNum = 1;
        bindTopicInfo(EventParams.setEventParams(topicDetailBusiId,0,0,new TopicInfo()));
        loadTopicFromIntent(intent);
    }

    private void loadTopicFromIntent(Intent intent) {
        // An int extra of 42 wins. With no extra, a URI carrying topic_id=42 gives 42, and
        // anything else leaves -1.
        topicId = intent.getIntExtra("topic_id", -1);
        if (topicId == -1) {
            Uri uri = intent.getData();
            topicId = getIntQueryParam(uri, "topic_id");
        }
        requestTopicDetail(topicId);
        // Reports the topic id to statistics as a name/value pair on every load.
        statisticsManager.reportNamePair("topic", "" + topicId);
    }

    /**
     * Returns -1 for a null URI, for a missing or empty parameter, or for a value that
     * Integer.valueOf rejects, such as "abc"; the exception is only printed.
     */
    private int getIntQueryParam(Uri uri, String key) {
        int ret = -1;
        if (uri != null) {
            String value = uri.getQueryParameter(key);
            if (StringUtils.isNotEmpty(value)) {
                try {
                    ret = Integer.valueOf(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(1111, this);
        eventManager.unregisterEvent(1110, this);
        eventManager.unregisterEvent(240, this);
        eventManager.unregisterEvent(241, this);
        eventManager.unregisterEvent(1903, this);
        eventManager.unregisterEvent(1904, this);
        eventManager.unregisterEvent(260, this);
        eventManager.unregisterEvent(261, this);
        eventManager.unregisterEvent(262, this);
        eventManager.unregisterEvent(263, this);
        eventManager.unregisterEvent(200, this);
        eventManager.unregisterEvent(201, this);
        eventManager.unregisterEvent(202, this);
        eventManager.unregisterEvent(203, this);
        eventManager.unregisterEvent(268, this);
        eventManager.unregisterEvent(269, this);
        eventManager.unregisterEvent(206, this);
        eventManager.unregisterEvent(207, this);
        eventManager.unregisterEvent(1909, this);
        eventManager.unregisterEvent(230, this);
        eventManager.unregisterEvent(246, this);
        eventManager.unregisterEvent(1910, this);
        eventManager.unregisterEvent(1911, this);
        eventManager.unregisterEvent(1912, this);
        eventManager.unregisterEvent(1913, this);
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // Each reply is matched on busiId, which holds the id returned by the most recent request
        // of that kind, so a reply to an older, overwritten request is dropped. The branches for
        // 260, 262, 200, 202, 1909, 230 and 246 have no busiId check, so they also react to saves,
        // likes and comment changes started elsewhere in the app; only the "liked" toast is kept
        // to this page's own like request.
        if (eventId == 1111 && eventParams.busiId == topicDetailBusiId) {
            bindTopicInfo(eventParams);
        } else if (eventId == 1110 && eventParams.busiId == topicDetailBusiId) {
            // A failed detail load clears the topic, so onLoadResult shows the empty view along
            // with the error from arg1.
            topicInfo = null;
            onLoadResult(eventParams.arg1);
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        } else if (eventId == 240 && eventParams.busiId == relatedBusiId) {
            // 无需处理
        } else if (eventId == 241 && eventParams.busiId == relatedBusiId) {
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        } else if (eventId == 1903 && eventParams.busiId == commentBusiId) {
            // Reply to requestShortComments. Whether it replaces or appends is decided by
            // nextPageNum at the time the reply arrives.
            ArrayList<ShortCommentDetail> newShortCommentList = (ArrayList<ShortCommentDetail>) eventParams.obj;
            if (nextPageNum == 1) {
                shortCommentList = newShortCommentList;
            } else {
                shortCommentList.addAll(newShortCommentList);
            }
            // Uses the same page arithmetic as the 1912 branch below.
            if (shortCommentList.size() % pageSize == 0) {
                nextPageNum = shortCommentList.size() / pageSize + 1;
            } else {
                nextPageNum = shortCommentList.size() / pageSize + 2;
            }
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            if (topicInfo != null) {
                commentAdapter.setTopicInfo(topicInfo);
            }
            // After the list is swapped in, like and saved states are requested for every loaded
            // comment, and participation is worked out again from the new list.
            commentAdapter.setData2(shortCommentList);
            commentAdapter.refresh();
            requestResourceStates(shortCommentList);
            refreshParticipation();
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        } else if (eventId == 1904 && eventParams.busiId == commentBusiId) {
            LogUtil.warn(TAG, "获取短评列表失败");
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        } else if (eventId == 260) {
            UiHelper.showToastRes(this, R.string.yf_discover_already_saved);
            String checkedResourceId = (String) eventParams.obj;
            LogUtil.error(TAG, "收藏成功 checkedResourceId = " + checkedResourceId);
            updateSavedState(checkedResourceId, true);
            refreshSaveItem(checkedResourceId);
            commentAdapter.setSavedData(savedStateMap);
            relatedFilmList.refreshAllSaveStates();
        } else if (eventId == 261 && eventParams.busiId == saveBusiId) {
            // Save failed: the error is shown, and the header film row and the matching comment
            // row are redrawn from stored state.
            UiHelper.showErrorOrDescRes(this, R.string.yf_film_details_collect_failt, eventParams.arg1);
            String resId = (String) eventParams.obj;
            relatedFilmList.refreshAllSaveStates();
            refreshSaveItem(resId);
        } else if (eventId == 262) {
            // Cancel-save succeeded: the flag is set to false for the matching comment film, and
            // every place that shows it is redrawn.
            UiHelper.showToastRes(this, R.string.yf_discover_cancel_save);
            String checkedResourceId = (String) eventParams.obj;
            updateSavedState(checkedResourceId, false);
            relatedFilmList.refreshAllSaveStates();
            commentAdapter.setSavedData(savedStateMap);
            refreshSaveItem(checkedResourceId);
        } else if (eventId == 263 && eventParams.busiId == cancelSaveBusiId) {
            relatedFilmList.refreshAllSaveStates();
            String checkedResourceId = (String) eventParams.obj;
            refreshSaveItem(checkedResourceId);
            UiHelper.showErrorOrDescRes(this, R.string.yf_common_cancle_favorite_failt, eventParams.arg1);
        } else if (eventId == 200) {
            if (eventParams.busiId == likeBusiId) {
                UiHelper.showToastRes(this, R.string.yf_common_has_like);
            }
            LikeItem likeInfo = (LikeItem) eventParams.obj;
            LogUtil.error(TAG, "点赞成功 resId = " + likeInfo.resId);
            updateLikeCount(likeInfo.resId, 1);
            updateParticipantCount(1);
            refreshLikeItem(likeInfo.resId);
            commentAdapter.setLikedData(likedStateMap);
        } else if (eventId == 201 && eventParams.busiId == likeBusiId) {
            // Like failed: redrawing the row resets its box from the local store and enables it
            // again.
            LogUtil.warn(TAG, "点赞失败 resId = " + eventParams.obj.toString());
            String resId = (String) eventParams.obj;
            UiHelper.showErrorOrDescRes(this, R.string.yf_article_details_like_failt, eventParams.arg1);
            refreshLikeItem(resId);
        } else if (eventId == 202) {   //取消喜欢
            UiHelper.showToastRes(this, R.string.yf_common_has_no_like);

            String resId = (String) eventParams.obj;
            // The like state goes to false first, so the participation check no longer counts it.
            updateLikeCount(resId, -1);
            updateParticipantCount(-1);

            refreshLikeItem(resId);
            LogUtil.error(TAG, "取消点赞成功 resourcesLikedData.size() = " + likedStateMap.size());
            commentAdapter.setLikedData(likedStateMap);
        } else if (eventId == 203 && eventParams.busiId == cancelLikeBusiId) {   //取消喜欢失败
            LogUtil.warn(TAG, "取消点赞失败 resId = " + eventParams.obj.toString());
            UiHelper.showErrorOrDescRes(this, R.string.yf_article_details_no_like, eventParams.arg1);
            String resId = (String) eventParams.obj;

            refreshLikeItem(resId);
        } else if (eventId == 268 && eventParams.busiId == savedStateBusiId) {
            // putAll merges the reply, so states from earlier replies stay unless this reply
            // overwrites them.
            Map<String, Boolean> mMapState = (Map<String, Boolean>) eventParams.obj;
            savedStateMap.putAll(mMapState);
            LogUtil.error(TAG, "获取列表资源收藏状态成功 resourcesSavedData.size() = " + savedStateMap.size() + ", mMapState.size() = " + mMapState.size());
            commentAdapter.setSavedData(savedStateMap);
            commentAdapter.refresh();
            relatedFilmList.refreshAllSaveStates();
        } else if (eventId == 269 && eventParams.busiId == savedStateBusiId) {

            LogUtil.warn(TAG, "获取列表资源收藏状态失败");
        } else if (eventId == 206 && eventParams.busiId == likeStateBusiId) {
            // A null list leaves the map and the adapter unchanged.
            List<LikeItem> likeInfoList = (List<LikeItem>) eventParams.obj;
            if (likeInfoList != null) {
                refreshParticipation();
                fillLikedStates(likedStateMap, likeInfoList);
                LogUtil.error(TAG, "获取列表资源喜欢状态成功 resourcesLikedData.size() = " + likedStateMap.size() + "  ,likeInfoList.size() = " + likeInfoList.size());
                commentAdapter.setLikedData(likedStateMap);
                commentAdapter.refresh();
            }
        } else if (eventId == 207 && eventParams.busiId == likeStateBusiId) {
            LogUtil.warn(TAG, "获取列表资源喜欢状态失败");
        } else if (eventId == 1909){
            // Reloads the list from page 1 and checks participation again through
            // updateParticipantCount.
            nextPageNum = 1;
            requestHotComments(nextPageNum, topicId, 10);
            updateParticipantCount(-1);
        }else if(eventId == 230){
            // A comment on a short comment: its reply count goes up by one, matched on resId and
            // resType 11.
            CommentInfo commentInfo = (CommentInfo) eventParams.obj;
            updateShortCommentCount(commentInfo.resId,commentInfo.resType,1);
        }else if(eventId == 246){
            // Deletion reports arrive as a bundle with res_id and res_type instead of in obj.
            Bundle bundle = eventParams.getData();
            String resId = bundle.getString("res_id");
            int resType = bundle.getInt("res_type");
            updateShortCommentCount(resId,resType,-1);
        }else if(eventId == 1910 && eventParams.busiId == dimensionBusiId){
            UiLogger.debug(TAG,"");
            UiHelper.showToast(TopicDetailActivity.this,"获取多维度短评信息 成功");
        }else if(eventId == 1911 && eventParams.busiId == dimensionBusiId){
            UiHelper.showToast(TopicDetailActivity.this,"获取多维度短评信息 失败");
        }else if(eventId == 1912 && eventParams.busiId == hotCommentBusiId){
            UiLogger.debug(TAG,"");
            pendingLoad = false;
            ArrayList<ShortCommentDetail> newShortCommentList = (ArrayList<ShortCommentDetail>) eventParams.obj;
            // Replaces on page 1 and appends otherwise; this check runs before nextPageNum is
            // recomputed from the new size.
            if (nextPageNum == 1) {
                shortCommentList = newShortCommentList;
            } else {
                shortCommentList.addAll(newShortCommentList);
            }
            // arg1 is the engine's list_ended flag: 1 means the server has no more comments,
            // and the footer then shows its end text. It is kept in commentsEnded.
            commentsEnded = eventParams.arg1 == 1;
            // Footer: loading while more pages exist, end text once the server says the list
            // ended, hidden when the list is empty.
            if (shortCommentList.size() > 0) {
                if (commentsEnded) {
                    loadMoreHelper.setShowType(ListFooterView.STATE_NO_MORE);
                } else {
                    loadMoreHelper.setShowType(ListFooterView.STATE_LOADING);
                }
            } else {
                loadMoreHelper.setShowType(ListFooterView.STATE_HIDDEN);
            }
            // Next page from the total count: 20 comments give 20 / 10 + 1 = 3, and 23 comments
            // give 23 / 10 + 2 = 4.
            if (shortCommentList.size() % pageSize == 0) {
                nextPageNum = shortCommentList.size() / pageSize + 1;
            } else {
                nextPageNum = shortCommentList.size() / pageSize + 2;
            }
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            if (topicInfo != null) {
                commentAdapter.setTopicInfo(topicInfo);
            }
            commentAdapter.setData2(shortCommentList);
            commentAdapter.refresh();
            requestResourceStates(shortCommentList);
            refreshParticipation();
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }else if(eventId == 1913 && eventParams.busiId == hotCommentBusiId){
            // A failure keeps the list and the page number and clears the in-flight flag, so a
            // later scroll to the bottom can try again.
            pendingLoad = false;
            if(swipeRefresh.isRefreshing()){
                swipeRefresh.setRefreshing(false);
            }
        }

    }

    /**
     * Fills the header from obj. A null obj skips the header and goes on to onLoadResult, which
     * then shows the empty view. Either way it requests comments for nextPageNum and enables the
     * bottom bar.
     */
    private void bindTopicInfo(EventParams eventParams) {
        topicInfo = (TopicInfo) eventParams.obj;
        if (topicInfo != null) {
            ImageLoader.getInstance().displayImage(topicInfo.cover, topicCover, displayImageOptions);
            topicNameText.setText(DataTranslateUtil.truncateName(topicInfo.name, 21));

            // Resolves each img source in the description by opening the URL and decoding its
            // content in this call; any exception is printed and that image resolves to null.
            final Html.ImageGetter imageGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable drawable = null;
                    try {
                        URL url = new URL(source);
                        drawable = Drawable.createFromStream((InputStream) url.getContent(), source);
                        // Bounds equal to the intrinsic size, so the image is drawn at its natural
                        // size.
                        if (drawable != null) drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return drawable;
                }
            };
            Spanned text = Html.fromHtml(topicInfo.content, imageGetter, null);
            // All whitespace is removed before the test, so a description that renders to only
            // spaces or line breaks hides the container; for example "<p> </p>" becomes "".
            if (text.toString().replaceAll("\\s+", "").equals("")) {
                descContainer.setVisibility(View.GONE);
            } else {
                descContainer.setVisibility(View.VISIBLE);
                setTopicDesc(text);
            }
            // Splits the topic's items into the film row and the resource list.
            bindRelatedResources(topicInfo);

            // The adapter gets the topic too, so rows can show topic data.
            commentAdapter.setTopicInfo(topicInfo);
            commentAdapter.refresh();
        }
        // The count line shows only for a positive count; for 0 or a missing topic it is hidden.
        if (topicInfo != null && topicInfo.userCount > 0) {
            peopleCountText.setVisibility(View.VISIBLE);
            peopleCountText.setText(topicInfo.userCount + "人参与");
        } else {
            peopleCountText.setVisibility(View.GONE);
            peopleCountText.setText("0人参与");
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // Error id 0 shows the content when a topic is bound, and the empty view otherwise.
        onLoadResult(0);
        requestHotComments(nextPageNum,topicId,10);
        bottomBar.setEnabled(true);
    }

    /**
     * Splits items by type: each FilmInfo goes to the film row and everything else to the resource
     * list, keeping order within each. Saved states are then requested for the films.
     */
    private void bindRelatedResources(TopicInfo topicInfo) {
        List<BaseData> relatedResources = topicInfo.items;
        List<FilmInfo> filmInfos = new ArrayList<>();
        List<BaseData> otherRes = new ArrayList<>();
        for (int i = 0; i < relatedResources.size(); i++) {
            if (relatedResources.get(i) instanceof FilmInfo) {
                filmInfos.add((FilmInfo) relatedResources.get(i));
            } else {
                otherRes.add(relatedResources.get(i));
            }
        }
        relatedFilmList.setFilms(filmInfos);
        relatedResourceList.setDatas(otherRes);
        requestFilmSavedStates(filmInfos);
    }

    /**
     * Every comment whose id matches is updated, and the adapter is refreshed for each match. The
     * count is clamped, so 0 with cnt -1 becomes -1 and then 0.
     */
    private void updateShortCommentCount(String resId, int resType, int cnt) {//如果是状态为删除的，cnt为-1
        if (resType == 11 && shortCommentList != null){
            for (int i=0;i<shortCommentList.size();i++){
                ShortCommentDetail shortCommentDetail = shortCommentList.get(i);
                if (resId.equals(shortCommentDetail.id)){
                    shortCommentDetail.commentCount += cnt;
                    shortCommentDetail.commentCount = shortCommentDetail.commentCount < 0 ? 0 : shortCommentDetail.commentCount;
                    commentAdapter.refresh();
                }
            }
        }
    }

    /**
     * The count moves only when participation changes. If the user has not participated and
     * changeCnt > 0, the flag is set and one is added, for example 5 to 6. If the user has
     * participated, comments and likes are checked again, and one is subtracted only if that check
     * now finds none, whatever changeCnt is.
     */
    private void updateParticipantCount(int changeCnt) {
        if (hasParticipated) {
            refreshParticipation();
            if (!hasParticipated) {
                topicInfo.userCount--;
                peopleCountText.setText(topicInfo.userCount + "人参与");
            }
        } else {
            if (!hasParticipated) {
                if (changeCnt > 0) {
                    hasParticipated = true;
                    topicInfo.userCount++;
                    peopleCountText.setText(topicInfo.userCount + "人参与");
                }
            }
        }
    }

    /**
     * The user counts as having participated when they wrote any loaded comment, or when the
     * liked-state map has any entry that is true.
     */
    private void refreshParticipation() {
        // Reset first, so a participation that no longer holds is cleared.
        hasParticipated = false;
        for (int i = 0; i < shortCommentList.size(); i++) {
            // Compares the logged-in user id with each comment's author id.
            if (loginManager.getUserID().equals(shortCommentList.get(i).userInfo.userId)) {
                hasParticipated = true;
                break;
            }
        }
        if (likedStateMap.containsValue(Boolean.TRUE)) {
            hasParticipated = true;
        }
    }

    /**
     * 请求动态的喜好及收藏状态
     */
    private void requestResourceStates(ArrayList<ShortCommentDetail> shortCommentList) {
        // Comment ids feed the like-state request, and the fids of films attached as user works
        // feed the saved-state request.
        List<String> shortCommentIds = new ArrayList<>();
        List<String> filmIds = new ArrayList<>();
        for (int i = 0; i < shortCommentList.size(); i++) {
            shortCommentIds.add(shortCommentList.get(i).id);
            List<UserWork> userWorks = shortCommentList.get(i).userWorks;
            if (userWorks != null) {
                for (int j = 0; j < userWorks.size(); j++) {
                    if (userWorks.get(j).resource instanceof FilmInfo) {
                        FilmInfo filmInfo = (FilmInfo) userWorks.get(j).resource;
                        if (filmInfo != null) {
                            filmIds.add(String.valueOf(filmInfo.fid));
                        }
                    }
                }
            }
        }
        LoginInfo loginInfo = loginManager.getLoginInfo();
        // Like states are requested only when there is login info; saved states are requested in
        // either case.
        if (loginInfo != null) {
            requestUserResourceStates(loginInfo.userId, DataTranslateUtil.toJsonArray(shortCommentIds), 11);
        }
        requestSavedStates(filmIds);
    }

    /**
     * 请求相关影视的收藏状态
     */
    private void requestFilmSavedStates(List<FilmInfo> filmInfos) {
        // Film ids are sent as strings, matching the string keys of savedStateMap.
        List<String> filmIds = new ArrayList<>();
        for (int i = 0; i < filmInfos.size(); i++) {
            filmIds.add("" + filmInfos.get(i).fid);
        }
        requestSavedStates(filmIds);
    }

    //填充点赞的状态
    private void fillLikedStates(Map<String, Boolean> mMapState, List<LikeItem> likeInfoList) {
        // A later entry for the same resId overwrites an earlier one.
        for (int i = 0; i < likeInfoList.size(); i++) {
            LikeItem likeInfo = likeInfoList.get(i);
            mMapState.put(likeInfo.resId, likeInfo.status);
        }
    }

    /**
     * Only each comment's first user work is checked, and the loop stops at the first match. If no
     * loaded comment has this film, the map is left unchanged.
     */
    private void updateSavedState(String resId, boolean saved) {
        for (int i = 0; i < shortCommentList.size(); i++) {
            List<UserWork> useworks = shortCommentList.get(i).userWorks;
            if (useworks != null && useworks.size() > 0 && useworks.get(0).resource instanceof FilmInfo) {
                FilmInfo filmInfo = (FilmInfo) useworks.get(0).resource;
                if (filmInfo != null && resId.equals("" + filmInfo.fid)) {
                    savedStateMap.put(resId, saved);
                    break;
                }
            }
        }
    }

    /**
     * Sets the liked flag from the sign of changed and adds changed to the count, clamped at 0: 5
     * with -1 gives 4, and 0 with -1 gives 0. Only the first comment with this id changes.
     */
    private void updateLikeCount(String resId, int changed) {
        for (int i = 0; i < shortCommentList.size(); i++) {
            ShortCommentDetail shortCommentDetail = shortCommentList.get(i);
            if (resId.equals(shortCommentDetail.id)) {
                if (changed > 0) {
                    likedStateMap.put(resId, true);
                } else {
                    likedStateMap.put(resId, false);
                }
                shortCommentDetail.likeCount += changed;
                shortCommentDetail.likeCount = shortCommentDetail.likeCount >= 0 ? shortCommentDetail.likeCount : 0;

                UiLogger.debug(TAG, "changeLikeCount  position = " + i + ",   resId = " + shortCommentDetail.id + ",  likeCount = " + shortCommentDetail.likeCount);
                break;
            }
        }
    }

    //刷新点赞状态
    private void refreshLikeItem(String resId) {
        // Finds the list index of the comment with this id; nothing happens when that comment is
        // not loaded.
        int targetPosition = -1;
        for (int i = 0; i < shortCommentList.size(); i++) {
            ShortCommentDetail shortCommentDetail = shortCommentList.get(i);
            if (resId.equals(shortCommentDetail.id)) {
                targetPosition = i;
                break;
            }
        }
        if (targetPosition != -1) {
            // Shifts by one because the header holds adapter position 0.
            targetPosition = targetPosition + 1;
            TopicCommentListAdapter.ShortCommentHodler shortCommentHodler = null;
            // Only a bound, on-screen row has a holder here; otherwise the whole adapter is
            // refreshed so the row is rebuilt when it appears.
            if (recyclerView.findViewHolderForAdapterPosition(targetPosition) instanceof TopicCommentListAdapter.ShortCommentHodler) {
                shortCommentHodler = (TopicCommentListAdapter.ShortCommentHodler) recyclerView.findViewHolderForAdapterPosition(targetPosition);
            }
            if (shortCommentHodler != null) {
                // The checked state comes from the local store under type 11, not from
                // likedStateMap. Enabling the box again undoes the disable done in toggleLike.
                boolean liked = resStateManager.hasKey(11, resId);
                CheckBox likeCb = shortCommentHodler.modelView.getModelCommentAndLike().likeCheckBox;
                likeCb.setChecked(liked);
                likeCb.setText(DataTranslateUtil.formatCount(shortCommentList.get(targetPosition - 1).likeCount));
                UiLogger.debug(TAG, "refreshTargetItemLikeState  position = " + (targetPosition - 1) + ",   resId = " + resId + ",  likeCount = " + shortCommentList.get(targetPosition - 1).likeCount);
                likeCb.setEnabled(true);
            } else {
                commentAdapter.refresh();
            }
        }
    }

    /**
     * Works like refreshLikeItem but matches the fid of a comment's first user work. The box state
     * comes from the local store under type 3, and enabling it again undoes the disable done in
     * toggleCollect.
     */
    private void refreshSaveItem(String resId) {
        int targetPosition = -1;
        for (int i = 0; i < shortCommentList.size(); i++) {
            ShortCommentDetail shortCommentDetail = shortCommentList.get(i);
            if (shortCommentDetail.userWorks != null && shortCommentDetail.userWorks.size() > 0) {
                if (shortCommentDetail.userWorks.get(0).resource instanceof FilmInfo) {
                    FilmInfo filmInfo = (FilmInfo) shortCommentDetail.userWorks.get(0).resource;
                    if (resId.equals("" + filmInfo.fid)) {
                        targetPosition = i;
                        break;
                    }
                }
            }
        }
        if (targetPosition != -1) {
            targetPosition = targetPosition + 1;
            TopicCommentListAdapter.ShortCommentHodler shortCommentHodler = null;
            if (recyclerView.findViewHolderForAdapterPosition(targetPosition) instanceof TopicCommentListAdapter.ShortCommentHodler) {
                shortCommentHodler = (TopicCommentListAdapter.ShortCommentHodler) recyclerView.findViewHolderForAdapterPosition(targetPosition);
            }
            if (shortCommentHodler != null) {
                boolean saves = resStateManager.isSet(3, resId);
                shortCommentHodler.modelView.getRelatedFilmItem().getSaveCb().setChecked(saves);
                shortCommentHodler.modelView.getRelatedFilmItem().getSaveCb().setEnabled(true);
            } else {
                commentAdapter.refresh();
            }
        }
    }

    /**
     * Stores the new busi id before sending, so only the 206/207 reply to this latest request is
     * accepted. Parameters are put on element 1 of the packet, and element 0 is serialized and
     * sent.
     */
    private void requestUserResourceStates(String userId, JSONArray cmts, int type) {
        try {
            likeStateBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(likeStateBusiId, 83);
            jsonBusi[1].put("type", type);
            jsonBusi[1].put("user_id", userId);
            jsonBusi[1].put("res_ids", cmts);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 3 is the type this file uses for film saves; the request is sent even when the id list
     * is empty.
     */
    private void requestSavedStates(List<String> ids) {
        try {
            savedStateBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(savedStateBusiId, 114);
            jsonBusi[1].put("type", 3);
            JSONArray arrIds = new JSONArray();
            for (String id : ids) {
                arrIds.put(id);
            }
            jsonBusi[1].put("res_ids", arrIds);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets visibility from topicInfo first. For a nonzero error, the empty view is restyled by
     * error category: 258 server, 260 deleted, and 259 or anything else network; the code is also
     * passed to UiHelper.showErrorCode.
     */
    public void onLoadResult(int getDetailErrorId) {
        if (topicInfo == null) {
            bottomBar.setVisibility(View.GONE);
            shareImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);

            showEmptyView();
            loadResultImage.setImageResource(R.drawable.record_empty);
            loadResultText.setText("这里还没有数据，去别处看看");
        }else{
            bottomBar.setVisibility(View.VISIBLE);
            shareImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            contentEmptyView.setVisibility(View.GONE);
        }
        if (getDetailErrorId != 0) {
            if (UiHelper.errorCategory(getDetailErrorId) == 258) {
                showServerError();
            } else if (UiHelper.errorCategory(getDetailErrorId) == 259) {
                showNetError();
            } else if (UiHelper.errorCategory(getDetailErrorId) == 260) {
                showTopicDeleted();
            } else {
                showNetError();
            }
            UiHelper.showErrorCode(this,getDetailErrorId);
        }
    }

    private void showEmptyView() {
        UiLogger.debug(TAG,"setEmptyViewVisible  contentEmptyView.getHeight() = " + contentEmptyView.getHeight());
        // Top padding is 30% of the screen height; for example 1920 px gives 576 px.
        contentEmptyView.setPadding(0, (int) (DensityUtils.getScreenHeight(this) * 0.3), 0, 0);
        contentEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Each error view reuses the empty view, swaps in its own image and two-line text, and
     * switches the back arrow to the green image.
     */
    private void showServerError() {
        showEmptyView();
        loadResultImage.setImageResource(R.drawable.server_empty);
        loadResultText.setText(UiHelper.makeTwoLineText(this, R.string.yf_common_err_server_error, R.string.yf_common_err_server_error1));
        backImage.setImageResource(R.drawable.bigarrow_green);
    }

    private void showNetError() {
        showEmptyView();
        loadResultImage.setImageResource(R.drawable.net_empty);
        loadResultText.setText(UiHelper.makeTwoLineText(this, R.string.yf_common_err_net_failt, R.string.yf_common_err_net_failt1));
        backImage.setImageResource(R.drawable.bigarrow_green);
    }

    private void showTopicDeleted() {
        showEmptyView();
        loadResultImage.setImageResource(R.drawable.net_empty);
        loadResultText.setText(UiHelper.makeTwoLineText(this, R.string.yf_topic_deled, R.string.empty));
        backImage.setImageResource(R.drawable.bigarrow_green);
    }

    /**
     * 请求话题详情
     */
    private void requestTopicDetail(int topicId) {
        try {
            topicDetailBusiId = engineManager.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(topicDetailBusiId, 733);
            jsStart[1].put("topic_id", topicId);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the empty or error view asks for the detail again.
            case R.id.atl_content_empty:
                requestTopicDetail(topicId);
                break;
            case R.id.atd_img_back:
                finish();
                break;
            case R.id.atd_img_share:
                sharePanel.show();
                break;
            case R.id.mrr_show_all_tv:
                // The topic id is passed as a string here, while the join screen gets it as an
                // int.
                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Topic.TopicRelatedResourcesListActivity");
                intent.putExtra("topic_id", "" + topicId);
                Router.getInstance().startIntercepted(this, intent);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the Umeng share API so share flows that come back through an activity
        // result can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Result 6402 from the join screen reloads from page 1 and counts the user as
        // participating.
        if (requestCode == 6401 && resultCode == 6402) {
            nextPageNum = 1;
            requestHotComments(nextPageNum, topicId, 10);
            updateParticipantCount(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Umeng share API held for this activity.
        UMShareAPI.get(this).release();
    }

    private class RetryCallback implements ListLoadingView.RefreshListener {

        @Override
        public void onRefresh() {
            // Asks for the detail again when the loading view's refresh fires.
            requestTopicDetail(topicId);
        }
    }

    @Override
    public void onRefresh() {
        nextPageNum = 1;
        if (topicInfo == null) {
            requestTopicDetail(topicId);
        } else {
            requestHotComments(nextPageNum, topicId, 10);
        }
    }

    /**
     * The reply arrives as 1903/1904, matched on commentBusiId; the parameters are the same as in
     * requestHotComments except that is_hot is not sent.
     */
    private void requestShortComments(int startPage, int resId, int resType) {
        try {
            commentBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(commentBusiId, 1102);
            jsonBusi[1].put("type", 10);
            jsonBusi[1].put("resId", resId);
            jsonBusi[1].put("resType", resType);
            jsonBusi[1].put("start_page_num", startPage);
            jsonBusi[1].put("page_size", pageSize);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * In the bottom bar, the comment field starts the join flow and the avatar opens the logged-in
     * user's own page.
     */
    FakeCommentsConcise.CommentCallback bottomBarCallback = new FakeCommentsConcise.CommentCallback() {
        @Override
        public void onCommentClick() {
            joinTopic();
        }

        @Override
        public void onAvatarClick() {
            if (loginManager.isLogin()) {
                UserInfo userInfo = userInfoManager.getLoginUserInfo();
                if (userInfo != null) {
                    Intent intent = new Intent(USERMSG_ACTION);
                    intent.putExtra("me_page_user_id", userInfo.userId);
                    Router.getInstance().startIntercepted(TopicDetailActivity.this,intent);
                }
            }
        }
    };
    /**
     * dimensionBusiId is matched by the 1910/1911 replies, and hotCommentBusiId by the 1912/1913
     * replies to requestHotComments.
     */
    private int dimensionBusiId = -1;
    private int hotCommentBusiId = -1;
    private ModelScreenToolsHight topBar;

    private ModelRelatedFilmList.OnFilmItemClickListener relatedFilmCallback = new ModelRelatedFilmList.OnFilmItemClickListener() {
        @Override
        public void onFilmItemClick(int position, FilmInfo filmInfo, View view) {
            // Tapping a header film opens its details by fid.
            Intent intent = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
            intent.putExtra("filmid", filmInfo.fid);
            Router.getInstance().startIntercepted(TopicDetailActivity.this, intent);
        }

        @Override
        public void onFilmItemSaveClick(int position, FilmInfo filmInfo, CheckBox checkBox) {
            // The header save box uses the same toggle as the comment rows, with type 3.
            toggleCollect(checkBox, filmInfo.fid, 3);
        }
    };

    private ModelRelatedResources.OnResourceItemClickListener relatedResourceCallback = new ModelRelatedResources.OnResourceItemClickListener() {
        @Override
        public void onResourceItemClick(BaseData data, View v) {
            Intent intent;
            // Routes by data type: a PublishBundle opens its media page by id, a RecommendFilmList
            // opens its card page, and an ArticleInfo opens the user page of its userInfo; any
            // other type is only logged.
            if (data instanceof PublishBundle) {
                PublishBundle userVideoInfo = (PublishBundle) data;
                intent = new Intent("com.welnolio.unitevideo.UI.Activity.WeMedia");
                intent.putExtra("wid", userVideoInfo.id);
                Router.getInstance().startIntercepted(TopicDetailActivity.this, intent);
            } else if (data instanceof RecommendFilmList) {
                RecommendFilmList filmCardInfo = (RecommendFilmList) data;
                intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                intent.putExtra("flid", filmCardInfo.id);

                Router.getInstance().startIntercepted(TopicDetailActivity.this, intent);
            } else if (data instanceof ArticleInfo) {
                ArticleInfo articleInfo = (ArticleInfo) data;
                intent = new Intent(USERMSG_ACTION);
                intent.putExtra("me_page_user_id", articleInfo.userInfo.userId);
                Router.getInstance().startIntercepted(TopicDetailActivity.this, intent);
            } else {
                UiLogger.error(TAG, "setData  数据出错..");
            }
        }
    };

    private ShareDialog sharePanel;
    private ShareDialog.ShareTargetCallback shareCallback = new ShareDialog.ShareTargetCallback() {
        @Override
        public void onShareTarget(SHARE_MEDIA target) {
            // Needs a loaded topic; without one only a toast is shown.
            if (topicInfo != null) {
                ShareAction shareAction = new ShareAction(TopicDetailActivity.this);
                String title = new String(topicInfo.name);
                // Sina gets a plain text post of the name plus a string resource and extra inside
                // brackets, with the cover as its image.
                if (target == SHARE_MEDIA.SINA) {
                    title += "【";
                    title += getResources().getString(R.string.yf_topic_details_share_sina);
                    title += topicInfo.extra;
                    title += "】";
                    shareAction.withText(title);
                    shareAction.withMedia(new UMImage(TopicDetailActivity.this, topicInfo.cover));
                } else {
                    // Other platforms get a web link to extra, with the name as title, the cover
                    // as thumbnail, and the content as description, or a fallback string when the
                    // content is empty.
                    UMWeb web = new UMWeb(topicInfo.extra);
                    web.setTitle(title);//标题
                    web.setThumb(new UMImage(TopicDetailActivity.this, topicInfo.cover));  //缩略图
                    web.setDescription(topicInfo.content.isEmpty()? getString(R.string.yf_common_share_null) : topicInfo.content);//描述
                    shareAction.withMedia(web);
                }

                // The share result goes to umShareListener, which posts the statistics events.
                shareAction.setPlatform(target).setCallback(umShareListener).share();
            } else {
                UiHelper.showToast(TopicDetailActivity.this, "尚未获取到话题");
            }
        }

        @Override
        public void onCopyUrl() {
            // Copies extra, the same link used for web shares, then posts event 2303 with
            // copy-link stats for type 10 and this topic.
            ClipboardUtils.copyText(TopicDetailActivity.this, topicInfo.extra);
            UiHelper.showToastRes(TopicDetailActivity.this, R.string.yf_article_details_copy_success);

            eventManager.postEvent(2303, EventParams.setEventParams(-1,
                    VideoStatsJson.buildCopyLinkJson(10, "" + topicId)));
        }
    };

    /**
     * Share start, result and error are reported as events 2300, 2302 and 2301 with busi id -1,
     * since no engine request waits on them.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调

            eventManager.postEvent(2300, EventParams.setEventParams(-1,
                    VideoStatsJson.buildShareJson(platform, 10, "" + topicId)));
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            eventManager.postEvent(2302, EventParams.setEventParams(-1,
                    VideoStatsJson.buildShareJson(platform, 10, "" + topicId)));
            LogUtil.verbose("plat", "platform" + platform);

            // The WEIXIN_FAVORITE platform gets its own toast text; every other platform gets the
            // shared-success text.
            if(platform.name().equals("WEIXIN_FAVORITE")){
                UiHelper.showToast(TopicDetailActivity.this,"收藏成功啦");
            }else{
                UiHelper.showToast(TopicDetailActivity.this,"分享成功啦");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // An error without a throwable is not reported.
            if (t != null) {
                eventManager.postEvent(2301, EventParams.setEventParams(-1, t.getMessage()));
                LogUtil.verbose("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * Sum of all dy since the listener was created; it is never reset, and it drives the title
     * fade.
     */
    private float totalScrollY = 0;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The fade distance is the cover height minus the title bar height, for example 462 -
            // 150 = 312 px; after 156 px of scrolling both bars are at alpha 0.5.
            float totalHeight = coverContainer.getHeight() - titleContainer.getHeight();
            totalScrollY += dy;
            LogUtil.verbose(TAG, "totalScrollY = " + totalScrollY + ", imgHeight = " + totalHeight);
            if (totalScrollY <= totalHeight) {
                float rate = totalScrollY / totalHeight;
                titleContainer.setAlpha(rate);
                topBar.setAlpha(rate);
            } else if (titleContainer.getAlpha() != 1) {
                titleContainer.setAlpha(1);
                topBar.setAlpha(1);
            }


            // At the very top, the title is shown transparent over the cover with the top bar
            // hidden, the white back arrow and the other share icon; anywhere else it is white
            // with the green arrow.
            if (!recyclerView.canScrollVertically(-1)) {
                titleContainer.setAlpha(1);
                topBar.setAlpha(0);
                titleContainer.setBackgroundColor(Color.TRANSPARENT);
                backImage.setImageResource(R.drawable.bigarrow_white);
                shareImage.setImageResource(R.drawable.ac_c);
            } else {
                titleContainer.setBackgroundColor(0xffffffff);
                backImage.setImageResource(R.drawable.bigarrow_green);
                shareImage.setImageResource(R.drawable.ac_a);
            }

            // Loads more at the bottom only when at least one full page is loaded.
            if (!recyclerView.canScrollVertically(1)) {
                if (shortCommentList.size() >= pageSize) {
                    UiLogger.debug(TAG, "滑到底部   nextPageNum = " + nextPageNum);
                    // commentsEnded holds the reply's list_ended flag (arg1 of 1912), so the
                    // next page is asked for while it is false, once until its reply arrives.
                    if (!commentsEnded && !pendingLoad) {
                        pendingLoad = true;
                        requestHotComments(nextPageNum, topicId, 10);
                    }
                }
            }
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Starts true, so scrolling loads nothing more until a 1912 reply reports that the list has
     * not ended.
     */
    private boolean commentsEnded = true;
    BaseRecyclerViewAdapter.OnItemClickListener<ShortCommentDetail> commentItemListener = new BaseRecyclerViewAdapter.OnItemClickListener<ShortCommentDetail>() {
        @Override
        public void onItemClick(View view, ShortCommentDetail model, BaseRecyclerViewAdapter.BaseViewHolder holder) {
            // Routes by the id of the tapped child view inside a comment row.
            switch (view.getId()) {
                case R.id.ylitcm_user_avatar:
                case R.id.ymui_user_avatar:
                    Intent intent = new Intent(USERMSG_ACTION);
                    intent.putExtra("me_page_user_id", model.userId);
                    Router.getInstance().startIntercepted(TopicDetailActivity.this, intent);
                    break;
                case R.id.ymsc_content_container:
                case R.id.ymicl_tv_comment_count:
                    Intent commentIntent = new Intent("com.welnolio.unitevideo.UI.Activities.ShortComment.ShortCommentDetailActivity");
                    commentIntent.putExtra("scid", model.id);
                    commentIntent.putExtra("short_comment_detail_actitle_title_name", "评论详情");
                    Router.getInstance().startIntercepted(TopicDetailActivity.this, commentIntent);
                    break;
                case R.id.ymsc_relate_film:
                    Intent filmIntent = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
                    // Falls back to film id 0 when the first user work is not a film.
                    int filmId = 0;
                    if (model.userWorks.get(0).resource instanceof FilmInfo) {
                        FilmInfo filmInfo = (FilmInfo) model.userWorks.get(0).resource;
                        filmId = filmInfo.fid;
                    }
                    filmIntent.putExtra("filmid", filmId);
                    Router.getInstance().startIntercepted(TopicDetailActivity.this, filmIntent);
                    break;
                case R.id.ymirf_save:
                    if (model.userWorks.get(0).resource instanceof FilmInfo) {
                        FilmInfo filmInfo = (FilmInfo) model.userWorks.get(0).resource;
                        toggleCollect(view, filmInfo.fid, 3);
                    } else {
                        UiHelper.showToast(view.getContext(), "数据出错");
                    }
                    break;
                case R.id.ymicl_ck_like:
                    // Comments are liked with type 11; the box's checked state decides between
                    // like and cancel.
                    toggleLike((CheckBox) view, model.id, 11);
                    break;
                case R.id.text_container:
                    joinTopic();
                    break;
            }
        }
    };

    /**
     * The box's checked state is read as the wanted state: checked asks to save and unchecked to
     * cancel. Without login the state is flipped back and nothing is sent; with login the box is
     * disabled until a reply handler redraws it.
     */
    private void toggleCollect(View v, int resId, int type) {
        CheckBox mCkCollect = (CheckBox) v;
        boolean isLogin = LoginChecker.checkLogin(this);
        if (!isLogin) {
            if (mCkCollect.isChecked()) {
                mCkCollect.setChecked(false);
            } else {
                mCkCollect.setChecked(true);
            }
        } else {
            mCkCollect.setEnabled(false);
            if (mCkCollect.isChecked()) {

                // The int id is turned into a string to match the string ids used in events and in
                // savedStateMap.
                requestSave(resId + "", type);
            } else {

                requestCancelSave(resId + "", type);
            }
        }
    }

    private void requestSave(String rid, int type) {
        try {
            saveBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(saveBusiId, 110);
            jsonBusi[1].put("res_id", rid);
            jsonBusi[1].put("type", type);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestCancelSave(String rid, int type) {
        try {
            cancelSaveBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(cancelSaveBusiId, 111);
            jsonBusi[1].put("res_id", rid);
            jsonBusi[1].put("type", type);             // 3.影视
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same scheme as toggleCollect for likes: the flip is undone when not logged in; otherwise the
     * request is sent and the box stays disabled until refreshLikeItem enables it again.
     */
    public void toggleLike(CheckBox checkBox, String id, int type) {
        boolean isLogin = LoginChecker.checkLogin(this);
        if (!isLogin) {
            checkBox.setChecked(!checkBox.isChecked());
        } else {
            boolean isChecked = checkBox.isChecked();
            if (isChecked) {
                requestLike(id, type);
            } else {
                requestCancelLike(id, type);
            }
            checkBox.setEnabled(false);
        }
    }

    /**
     * 对某个动态点赞
     */
    private void requestLike(String id, int type) {
        LogUtil.error(TAG, "点赞  id:" + id);
        try {
            likeBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(likeBusiId, 80);
            jsonBusi[1].put("type", type);
            jsonBusi[1].put("res_id", id);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消点赞
     */
    private void requestCancelLike(String id, int type) {
        LogUtil.error(TAG, "取消赞  id:" + id);
        try {
            cancelLikeBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(cancelLikeBusiId, 81);
            jsonBusi[1].put("type", type);
            jsonBusi[1].put("res_id", id);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply arrives as 1912/1913, matched on hotCommentBusiId. resId carries the topic id and
     * resType the caller's value, which is 10 at every call here.
     */
    private void requestHotComments(int startPage, int resId, int resType){
        try {
            hotCommentBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(hotCommentBusiId, 1834);
            jsonBusi[1].put("type", 10);
            jsonBusi[1].put("resId", resId);
            jsonBusi[1].put("resType", resType);
            jsonBusi[1].put("start_page_num", startPage);
            jsonBusi[1].put("page_size", pageSize);
            // Page 1 is requested with is_hot 1 and every later page with is_hot 0.
            if (startPage == 1){
                jsonBusi[1].put("is_hot",1);
            }else {
                jsonBusi[1].put("is_hot",0);
            }
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each request's type, page and page size as one JSON object in an array. Null input
     * gives an empty string, and a JSONException stops the loop but still returns what was built
     * so far.
     */
    private String buildDimensionsJson(List<PageRequest> datas) {
        if (datas == null) return "";
        JSONArray jsonArray = new JSONArray();
        try {
            for (PageRequest info : datas) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", info.type);
                jsonObject.put("page", info.page);
                jsonObject.put("page_size", info.pageSize);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }
}
