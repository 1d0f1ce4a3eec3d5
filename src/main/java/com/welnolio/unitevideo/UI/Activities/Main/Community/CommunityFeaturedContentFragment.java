/*
 * Runs the community tab's featured-content list: a vertical RecyclerView of mixed resources
 * (ArticleInfo, RecommendFilmList, PublishBundle, ShortCommentDetail, AdsInfo, FilmBundle items)
 * below a header view that stacks a banner, topics, a news ticker, ads, a question-and-answer
 * block, a top-three strip and columns. loadData sends one backend request per section at once and
 * stores each returned id in a busiId field. EventNotify, registered for the reply events in
 * initViews, applies most replies only when param.busiId matches that field; several success
 * events such as 206, 200, 202, 260 and 262 are applied whatever their busiId. Paging state lives
 * in nextStartPageNum, isLoadingMore, isMoreRequestPending and isLastPage; loadMoreFeed advances
 * it and handleFeaturedResult settles it. Like and collect taps disable the checkbox and send a
 * request, and the reply events then re-sync both adapters and the header.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmBundle;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.ResLikeBean;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Data.ads.AdsInfo;
import com.welnolio.unitevideo.Data.section.Section;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.Film.BannerInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.media.MediaInfo;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.resstate.MessageItem;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.shortcomment.UserWork;
import com.welnolio.unitevideo.Data.topic.TopicInfo;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Data.videoinfo.ResourceItem;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.Statistics.StatisticsEvents;
import com.welnolio.unitevideo.UI.Activities.Main.Community.Adapter.FeaturedContentsAdapter;
import com.welnolio.unitevideo.UI.Activities.Main.Community.View.FeatureContentListHeader;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Banner.listener.BannerClickListener;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelQuestionAndAnswerInCommunity;
import com.welnolio.unitevideo.UI.Views.Widget.ScrollPlayerView1;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityFeaturedContentFragment extends BaseFragment implements EventListener, TabPage {
    public static final String TAG = "CommunityFeaturedContentFragment";

    private FrameLayout rootLayout;                     // 根
    private LinearLayout contentContainer;

    private SwipeRefreshLayout swipeRefreshLayout;      // 下拉刷新
    private RecyclerView recyclerView;                  // 广场列表
    private FeaturedContentsAdapter contentsAdapter;   // 广场适配器

    private ListFooterView loadMoreHelper;
    private ListLoadingView stateHelper;

    private FeatureContentListHeader listHeader;       // 列表头View
    /**
     * Not created here: createContentView takes it from the header's top-three model, so it holds
     * the same instance the header displays, and both adapters get the like and saved maps from
     * this fragment.
     */
    private FeaturedContentsAdapter top3Adapter;  // 广场适配器
    protected LocalStore resStateManager;        // 资源状态管理器

    /**
     * Set from the first curiousness item's answer when that answer is a ShortCommentDetail; it is
     * not cleared when a later reply carries another answer type, so refreshQaLikeCounts may still
     * read the previous one.
     */
    private ShortCommentDetail shortCommentDetail;    // 好奇关联的短评
    private ViewPager viewPager;

    private EngineApi engineManager;      // 引擎管理器
    private EventApi eventManager;          // 事件管理器
    private LoginService loginManager;
    private UserInfoService userInfoManager;
    private StatisticsEvents statisticsManager;   // 统计行为管理器

    private List<TopicInfo> topicList = new ArrayList<TopicInfo>();          // 话题列表
    private List<ResourceItem> top3List = new ArrayList<>();
    private List<MessageItem> newsFlashList = new ArrayList<>();             // 快讯列表
    private List<MediaInfo> columnList = new ArrayList<>();                  // 专栏号列表
    private List<CuriousnessInfo> curiousnessList = new ArrayList<>();      // 好奇列表
    private List<ResourceItem> featuredContentList = new ArrayList<>();           // 精彩内容列表
    private List<BannerInfo> bannerList = new ArrayList<>();        // 轮播图列表
    private Section adsData = new Section();

    /**
     * Every content request sends pageSize, which starts at loadMorePageSize and is not reassigned
     * in this class, so both the first page and later pages ask for 10 items.
     */
    private final int initialPageSize = 20;
    private final int loadMorePageSize = 10;
    private int pageSize = loadMorePageSize;
    /**
     * Set true by loadMoreFeed and cleared only by loadData, so after one load-more every later
     * content reply appends until the next full reload; handleFeaturedResult reads it to choose
     * between append and replace.
     */
    private boolean isLoadingMore = false;      // 当前是否正在加载更多  下一页
    /**
     * True from loadMoreFeed until handleFeaturedResult runs; the scroll listener checks it so
     * that repeated onScrolled calls at the list end do not send several requests for following
     * pages.
     */
    private boolean isMoreRequestPending = false;
    /**
     * Starts true, so neither the scroll listener nor the footer retry can request another page
     * until a successful content reply carries arg1 other than 1.
     */
    private boolean isLastPage = true;          // 是否是最后一页
    /**
     * One-based page number of the last content page requested; loadMoreFeed increments it before
     * sending, a failed reply decrements it, and both refresh listeners reset it to 1 before
     * loadData.
     */
    private int nextStartPageNum = 1;

    /**
     * Keyed by resource id as a string (film ids are turned into text with fid + ""); it only
     * grows or is overwritten, and the same map instance is handed to both adapters.
     */
    private Map<String, Boolean> refreshCollectState = new HashMap<String, Boolean>();  // 收藏状态
    /**
     * Filled from 206 replies and flipped by 200/202 events; keys are resource ids of any type, so
     * ids from different resource types share one key space.
     */
    private Map<String, Boolean> likedStateMap = new HashMap<>();      // 点赞状态
    private final int codeOne = 1347;
    private final int codeTwo = 1348;
    /**
     * Set as the view tag on each question-and-answer header view that uses clickListener; several
     * clickListener branches act only when the tag equals this value.
     */
    private final int qaTagId = 39236;          // 问答模块点击标记
    /**
     * Tag on the three ad images in the header; the ad branches of clickListener compare the tag
     * with this value before opening an ad link.
     */
    private final int activeTagId = 39237;      // 运营位点击标记
    private final int extraTagId = 39238;


    /**
     * Replies 2621/2622 are matched against this id; it is set only in requestCommunityStatus.
     */
    private int communityBusiId = -1;
    private int bannerBusiId = -1;

    @Override
    protected String getPageName() {
        return TAG;
    }

    /**
     * Each busiId field keeps the id of the latest request of its kind and starts at -1; a newer
     * request of the same kind overwrites it, so a late reply to an older request fails the match
     * in EventNotify and is dropped.
     */
    private int startBusiId = -1;      // 页面启动请求业务控制字
    private int adsBusiId = -1;
    private int top3BusiId = -1;
    private int newsBusiId = -1;
    private int columnBusiId = -1;
    private int curiousnessBusiId = -1;
    private int contentBusiId = -1;
    private int savedStateBusiId = -1;
    private int likedStateBusiId = -1;
    private int likeBusiId = -1;
    private int cancelLikeBusiId = -1;
    private int collectBusiId = -1;
    private int cancelCollectBusiId = -1;
    private int feedBusiId = -1;
    private int resBusiId = -1;

    public CommunityFeaturedContentFragment() {

    }

    /**
     * Looks up the shared service objects from the application by name; initViews, releaseData and
     * the request methods use eventManager, engineManager and loginManager, so this must have run
     * before any of them.
     */
    @Override
    protected void initData() {
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        loginManager = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        userInfoManager = (UserInfoService) FilmtalentApplication.queryPlugin("USER_INFO_MGR");
        statisticsManager = (StatisticsEvents)FilmtalentApplication.queryPlugin("STATISTICS_MGR");       // 统计行为管理器
        resStateManager = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");
    }

    /**
     * Subscribes this fragment to every reply event that EventNotify handles and then starts the
     * first load with refresh type 0, while the pull-to-refresh paths pass 1. releaseData must
     * remove exactly these ids, or this fragment keeps receiving events after release.
     */
    @Override
    protected void initViews() {
        // 注册事件监听
        eventManager.registerEvent(1109, this);
        eventManager.registerEvent(1108, this);
        eventManager.registerEvent(2621, this);
        eventManager.registerEvent(2622, this);
        eventManager.registerEvent(316, this);
        eventManager.registerEvent(317, this);
        eventManager.registerEvent(2641, this);
        eventManager.registerEvent(2642, this);
        eventManager.registerEvent(2771, this);
        eventManager.registerEvent(2772, this);
        eventManager.registerEvent(2631, this);
        eventManager.registerEvent(2632, this);
        eventManager.registerEvent(2775, this);
        eventManager.registerEvent(2776, this);
        eventManager.registerEvent(2773, this);
        eventManager.registerEvent(2774, this);
        eventManager.registerEvent(2777, this);
        eventManager.registerEvent(2778, this);
        eventManager.registerEvent(268, this);
        eventManager.registerEvent(269, this);
        eventManager.registerEvent(206, this);
        eventManager.registerEvent(207, this);
        eventManager.registerEvent(200, this);
        eventManager.registerEvent(201, this);
        eventManager.registerEvent(202, this);
        eventManager.registerEvent(203, this);
        eventManager.registerEvent(260, this);
        eventManager.registerEvent(261, this);
        eventManager.registerEvent(262, this);
        eventManager.registerEvent(263, this);
        eventManager.registerEvent(230, this);
        eventManager.registerEvent(231, this);
        eventManager.registerEvent(1107, this);
        eventManager.registerEvent(1106, this);
        eventManager.registerEvent(280, this);
        eventManager.registerEvent(12, this);
        eventManager.registerEvent(20, this);
        // Called after all registrations so that no reply can arrive before its event id is
        // subscribed.
        loadData(0);
    }

    /**
     * Mirrors the id list in initViews one for one; an id added there must also be removed here.
     */
    @Override
    protected void releaseData() {
        // 注销事件
        eventManager.unregisterEvent(1109, this);
        eventManager.unregisterEvent(1108, this);
        eventManager.unregisterEvent(2621, this);
        eventManager.unregisterEvent(2622, this);
        eventManager.unregisterEvent(316, this);
        eventManager.unregisterEvent(317, this);
        eventManager.unregisterEvent(2641, this);
        eventManager.unregisterEvent(2642, this);
        eventManager.unregisterEvent(2771, this);
        eventManager.unregisterEvent(2772, this);
        eventManager.unregisterEvent(2631, this);
        eventManager.unregisterEvent(2632, this);
        eventManager.unregisterEvent(2775, this);
        eventManager.unregisterEvent(2776, this);
        eventManager.unregisterEvent(2773, this);
        eventManager.unregisterEvent(2774, this);
        eventManager.unregisterEvent(2777, this);
        eventManager.unregisterEvent(2778, this);
        eventManager.unregisterEvent(268, this);
        eventManager.unregisterEvent(269, this);
        eventManager.unregisterEvent(206, this);
        eventManager.unregisterEvent(207, this);
        eventManager.unregisterEvent(200, this);
        eventManager.unregisterEvent(201, this);
        eventManager.unregisterEvent(202, this);
        eventManager.unregisterEvent(203, this);
        eventManager.unregisterEvent(260, this);
        eventManager.unregisterEvent(261, this);
        eventManager.unregisterEvent(262, this);
        eventManager.unregisterEvent(263, this);
        eventManager.unregisterEvent(230, this);
        eventManager.unregisterEvent(231, this);
        eventManager.unregisterEvent(1107, this);
        eventManager.unregisterEvent(1106, this);
        eventManager.unregisterEvent(280, this);
        eventManager.unregisterEvent(12, this);
        eventManager.unregisterEvent(20, this);
    }

    /**
     * Builds the view tree and wires every listener; the header view is created first because the
     * adapter takes it through setHeaderView, and the top-three adapter is obtained from that
     * header. The loading view starts in STATE_LOADING, and EventNotify switches it to
     * STATE_SHOW_DATA on the first reply of any kind.
     */
    @Override
    protected View createContentView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_community_featured_content, null);            // 根View
        listHeader = new FeatureContentListHeader(getContext());
        // 初始化
        rootLayout = (FrameLayout) rootView.findViewById(R.id.fcfc_root);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fcfc_swipe_refresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fcfc_recycler_view);
        contentContainer = (LinearLayout) rootView.findViewById(R.id.fcfc_content_container);


        swipeRefreshLayout.setOnRefreshListener(refreshListener);       // 下拉刷新

        stateHelper = new ListLoadingView(getContext(), rootLayout, contentContainer);
        stateHelper.setShowType(ListLoadingView.STATE_LOADING);
        stateHelper.setRefreshListener(stateListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));    // 布局管理器

        contentsAdapter = new FeaturedContentsAdapter(getContext());                     // 广场适配器

        contentsAdapter.setHeaderView(listHeader, -2);
        recyclerView.setAdapter(contentsAdapter);

        // The footer is tied to contentsAdapter and starts hidden; handleFeaturedResult later
        // moves it between loading, show-more, no-more and retry.
        loadMoreHelper = new ListFooterView(getContext(), contentsAdapter);
        loadMoreHelper.setEndText(getString(R.string.yf_common_list_end));
        loadMoreHelper.setShowType(ListFooterView.STATE_HIDDEN);
        loadMoreHelper.setShowMoreText(getResources().getString(R.string.yf_common_loding_show_more));             // 点击加载更多

        listHeader.getModelTopicList().setOnItemClickListener(topicClickListener);

        listHeader.getNewsPlayer().setOnScrollPlayerClick(newsPlayerListener);

        listHeader.getModelTopicList().subTitle.moreTv.setOnClickListener(clickListener);
        listHeader.getModelQuestionAndAnswer().showAllTv.setTag(qaTagId);
        listHeader.getModelQuestionAndAnswer().showAllTv.setOnClickListener(clickListener);
        listHeader.getModelQuestionAndAnswer().getModelCommentAndLike().getmCommentCntTv().setTag(qaTagId);
        listHeader.getModelQuestionAndAnswer().getModelCommentAndLike().getmCommentCntTv().setOnClickListener(clickListener);

        listHeader.getModelActive().bigImage.setTag(activeTagId);
        listHeader.getModelActive().bigImage.setOnClickListener(clickListener);
        listHeader.getModelActive().smallImage1.setTag(activeTagId);
        listHeader.getModelActive().smallImage1.setOnClickListener(clickListener);
        listHeader.getModelActive().smallImage2.setTag(activeTagId);
        listHeader.getModelActive().smallImage2.setOnClickListener(clickListener);

        ImageView avatar = listHeader.getModelQuestionAndAnswer().getModelCommentAndLike().avatarView;
        avatar.setOnClickListener(clickListener);

        CheckBox love = listHeader.getModelQuestionAndAnswer().getModelCommentAndLike().likeCheckBox;
        love.setTag(qaTagId);
        love.setOnClickListener(clickListener);

        listHeader.getModelQuestionAndAnswer().getModelQuestionAndAnswerItem().questionItem.setOnClickListener(clickListener);
        listHeader.getModelQuestionAndAnswer().getModelQuestionAndAnswerItem().questionItem.setTag(qaTagId);
        listHeader.getModelQuestionAndAnswer().getModelQuestionAndAnswerItem().answerItem.setTag(qaTagId);
        listHeader.getModelQuestionAndAnswer().getModelQuestionAndAnswerItem().answerItem.setOnClickListener(clickListener);
        listHeader.getModelQuestionAndAnswer().filmItem.setTag(qaTagId);
        listHeader.getModelQuestionAndAnswer().filmItem.setOnClickListener(clickListener);
        listHeader.getModelQuestionAndAnswer().filmItem.savedCheckBox.setTag(qaTagId);
        listHeader.getModelQuestionAndAnswer().filmItem.savedCheckBox.setOnClickListener(clickListener);

        contentsAdapter.setOnItemClickListener(itemClickListener);

        // The header's top-three list shares itemClickListener with the main list, so a tap in
        // either goes through onItemAction with the same type dispatch.
        top3Adapter = listHeader.getFeaturedTop3Model().adapter;
        top3Adapter.setOnItemClickListener(itemClickListener);
        // A retry is ignored while a pull-to-refresh is running or when the last page is known, so
        // it only re-sends the page that loadMoreFeed would request next.
        loadMoreHelper.setRetryListener(new ListFooterView.OnRetryListener() {
            @Override
            public void onRetry() {
                if (!swipeRefreshLayout.isRefreshing()) {
                    if (!isLastPage) {
                        loadMoreFeed();
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down, that is,
                // once its end is on screen. No load-more is sent while an earlier one is pending.
                if (!swipeRefreshLayout.isRefreshing() && !isLastPage && !isMoreRequestPending) {
                    if (!recyclerView.canScrollVertically(1)) {
                        UiLogger.debug("23", "addOnScrollListener  load more   nextStartPageNum = " + nextStartPageNum);
                        loadMoreFeed();
                    }
                }
            }
        });

        listHeader.getBanner().setOnBannerClickListener(new BannerClickListener() {
            @Override
            public void onBannerClick(int index) {
                // The index comes from the banner view, so it is bounds-checked against the
                // current bannerList; a reply that shrank the list after the banner was laid out
                // would otherwise throw.
                if (!CollectionUtils.isEmpty(bannerList) && index >=0  &&  bannerList.size() > index) {
                    statisticsManager.reportFlagFName(bannerList.get(index).getName());
                    BannerInfo bannerInfo = bannerList.get(index);

                    String uri = bannerInfo.getLinkUrl();
                    openUrl(uri);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Both auto-play methods guard against a null header so that callers can use them before
     * createContentView has run; they only flip the ticker's state when it differs from the wanted
     * one.
     */
    public void resumeAutoPlay(){
        if(listHeader!=null){
            if(!listHeader.getNewsPlayer().isPlaying()){
                listHeader.getNewsPlayer().resumeFlipping();
            }
        }
    }

    public void pauseAutoPlay(){
        if(listHeader!=null){
            if(listHeader.getNewsPlayer().isPlaying()){
                listHeader.getNewsPlayer().pauseFlipping();
            }
        }
    }

    /**
     * Routes a link by prefix: a "naifei" link containing "filmlist" goes to openFilmListUri, any
     * other "naifei" link to openNaifeiUri, and anything starting with "http" (which includes
     * https) to the banner web activity with the link as the "url" extra; any other prefix opens
     * nothing.
     */
    private void openUrl(String url) {
        if(url.startsWith("naifei")){
            if(url.contains("filmlist")){
                openFilmListUri(Uri.parse(url));
            }else{
                openNaifeiUri(Uri.parse(url));
            }
        }else if(url.startsWith("http")){
            Intent intent = new Intent();
            intent.setAction("com.welnolio.unitevideo.UI.Activities.Main.ActivityBannerH5");
            intent.putExtra("url",url);
            Router.getInstance().startIntercepted(getContext(),intent);
        }
    }

    /**
     * Both this and openFilmListUri build the same ACTION_VIEW intent with the link as data and
     * start it through the Router.
     */
    private void openNaifeiUri(Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        Router.getInstance().startIntercepted(getContext(), intent);
    }

    private void openFilmListUri(Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        Router.getInstance().startIntercepted(getContext(), intent);
    }

    /**
     * Dispatches a list tap first on the item's type and then on the tapped view id. Types 1, 4, 5
     * and 11 cast getData() to ArticleInfo, RecommendFilmList, PublishBundle and
     * ShortCommentDetail; the like checkbox calls onLikeClicked with that type, and the comment
     * count and content views open the matching detail screen. Type 18 casts to AdsInfo and its
     * image view opens the ad link through openUrl. Null items and unknown types do nothing.
     */
    private void onItemAction(View v, ResourceItem infoData) {
        if (infoData != null) {
            switch (infoData.getType()) {
                case 1 :        // 文章
                    ArticleInfo info = (ArticleInfo)infoData.getData();
                    if (info!=null) {
                        switch (v.getId()) {
                            case R.id.yma_article_content_container :
                                Intent intent = new Intent("com.welnolio.unitevideo.ui.article.details");
                                intent.putExtra("faid",info.id);
                                Router.getInstance().startIntercepted(getContext(), intent);
                                break;
                            case R.id.ymicl_ck_like :
                                CheckBox ck =(CheckBox)v;
                                onLikeClicked(ck, info.id, 1);
                                break;
                            case R.id.ymicl_tv_comment_count :
                                Intent intent1 = new Intent("com.welnolio.unitevideo.ui.article.details");
                                intent1.putExtra("faid",info.id);
                                Router.getInstance().startIntercepted(getContext(), intent1);
                                break;
                            case R.id.ymicl_user_avatar :
                                Intent intent2 = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                                intent2.putExtra("me_page_user_id", info.userInfo.userId);
                                Router.getInstance().startIntercepted(getContext(), intent2);
                                break;
                        }
                    }
                    break;
                case 4 :        // 片单
                    RecommendFilmList filmCardInfo = (RecommendFilmList)infoData.getData();
                    if (infoData != null) {
                        switch (v.getId()) {
                            case R.id.ymicl_ck_like :
                                CheckBox ck = (CheckBox)v;
                                // The film card's id is turned into a string so the like request
                                // and the liked-state map use the same text key as other
                                // resources.
                                onLikeClicked(ck, "" + filmCardInfo.id, 4);
                                break;
                            case R.id.ymfc_model_film_card_image_item :
                                Intent intent2 = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                                intent2.putExtra("flid", filmCardInfo.id);
                                Router.getInstance().startIntercepted(getContext(), intent2);
                                break;
                            case R.id.ymicl_tv_comment_count :
                                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                                intent.putExtra("flid", filmCardInfo.id);
                                Router.getInstance().startIntercepted(getContext(), intent);
                                break;
                            case R.id.ymicl_user_avatar :
                                Intent intent3 = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                                intent3.putExtra("me_page_user_id", filmCardInfo.userInfo.userId);
                                Router.getInstance().startIntercepted(getContext(), intent3);
                                break;
                        }
                    }
                    break;
                case 5 :        // 短视频
                    PublishBundle userVideoInfo = (PublishBundle)infoData.getData();
                    if (userVideoInfo!=null) {
                        switch (v.getId()) {
                            case R.id.ymsv_short_video_content_container:
                                // The detail link is built from the ResourceItem's own id, while
                                // the like branch below uses the PublishBundle's id.
                                String url  = "naifei://wemedia_video/detail?wid=" + infoData.getId();
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                Router.getInstance().startIntercepted(getContext(), intent);
                                break;
                            case R.id.ymicl_ck_like :
                                CheckBox ck = (CheckBox)v;
                                onLikeClicked(ck, userVideoInfo.id, 5);
                                break;
                            case R.id.ymicl_tv_comment_count :
                                String url1  = "naifei://wemedia_video/detail?wid=" + infoData.getId();
                                Intent intent1 = new Intent();
                                intent1.setAction(Intent.ACTION_VIEW);
                                intent1.setData(Uri.parse(url1));
                                Router.getInstance().startIntercepted(getContext(), intent1);
                                break;
                            case R.id.ymicl_user_avatar :
                                Intent intent2 = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                                intent2.putExtra("me_page_user_id", userVideoInfo.author.userId);
                                Router.getInstance().startIntercepted(getContext(), intent2);
                                break;
                        }
                    }
                    break;
                case 11 :       // 短评
                    ShortCommentDetail shortCommentDetail = (ShortCommentDetail)infoData.getData();
                    if (infoData != null) {
                        switch (v.getId()) {
                            case R.id.ymicl_ck_like :
                                CheckBox ck = (CheckBox) v;
                                onLikeClicked(ck, shortCommentDetail.id, 11);
                                break;
                            case R.id.flim_info_container :
                                Intent intent1 = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
                                int fid = 0;
                                // The film id comes from the first user work and stays 0 when that
                                // work's resource is not a FilmInfo, so the film detail screen is
                                // opened with filmid 0 in that case.
                                if (shortCommentDetail.userWorks.get(0).resource instanceof FilmInfo) {
                                    FilmInfo film = (FilmInfo) shortCommentDetail.userWorks.get(0).resource;
                                    fid = film.fid;
                                }
                                intent1.putExtra("filmid", fid);
                                Router.getInstance().startIntercepted(getContext(), intent1);
                                break;
                            case R.id.ymicl_tv_comment_count :
                                Intent intent =new Intent("com.welnolio.unitevideo.UI.Activities.ShortComment.ShortCommentDetailActivity");
                                intent.putExtra("scid", shortCommentDetail.id);
                                Router.getInstance().startIntercepted(getContext(), intent);
                                break;
                            case R.id.ymicl_user_avatar :
                                Intent intent2 = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                                intent2.putExtra("me_page_user_id", shortCommentDetail.userId);
                                Router.getInstance().startIntercepted(getContext(), intent2);
                                break;
                        }
                    }
                    break;
                case 18 :       // 运营位
                    AdsInfo adsInfo = (AdsInfo) infoData.getData();
                    switch (v.getId()) {
                        case R.id.ylia_iv1 :
                            String uri = adsInfo.getLinkUrl();
                            openUrl(uri);
                            break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Shared by the main list and the top-three list; it hands the tapped child view and its
     * ResourceItem to onItemAction.
     */
    BaseRecyclerViewAdapter.OnItemClickListener itemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener<ResourceItem>() {
        @Override
        public void onItemClick(View view, ResourceItem item, BaseRecyclerViewAdapter.BaseViewHolder holder) {
            onItemAction(view, item);
        }
    };

    /**
     * Handles taps on the header's topic link, ad images and question-and-answer views. Each
     * question-and-answer branch reads only curiousnessList.get(0), the item the header shows, and
     * most return at once when the list is empty. The tag checks keep a branch from acting when
     * the view is not tagged with qaTagId or activeTagId.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ymst_more_tv :
                    Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Topic.TopicListActivity");
                    Router.getInstance().startIntercepted(getContext(), intent);
                    break;
                case R.id.ylia_iv1 :
                case R.id.ylia_iv2_1 :
                    // Views with id ylia_iv1 or ylia_iv2_1 open the first ad and ylia_iv2_2 opens
                    // the second; with too few ads in adsData a "数据出错" toast is shown instead.
                    if ((Integer)view.getTag() == activeTagId) {
                        if (adsData.items.size() > 0) {
                            String uri = adsData.items.get(0).getLinkUrl();
                            openUrl(uri);
                        } else {
                            UiHelper.showToast(getContext(),"数据出错");
                        }
                    }
                    break;
                case R.id.ylia_iv2_2 :
                    if ((Integer)view.getTag() == activeTagId) {
                        if (adsData.items.size() > 1) {
                            String uri = adsData.items.get(1).getLinkUrl();
                            openUrl(uri);
                        } else {
                            UiHelper.showToast(getContext(),"数据出错");
                        }
                    }
                    break;
                case R.id.ymicl_ck_like :
                    if (curiousnessList==null || curiousnessList.size() == 0)
                        break;
                    // By the time onClick runs the checkbox has already toggled, so onLikeClicked
                    // reads the new state; the like is sent for the answer's short comment under
                    // type 11, the same type updateLikeState later matches.
                    if ((Integer)view.getTag() == qaTagId) {
                        CheckBox like = (CheckBox)view;
                        CuriousnessInfo curiousnessInfo = curiousnessList.get(0);
                        if (curiousnessInfo.answer instanceof ShortCommentDetail) {
                            ShortCommentDetail shortCommentDetail = (ShortCommentDetail) curiousnessInfo.answer;
                            onLikeClicked(like, shortCommentDetail.id, 11);

                        } else {
                            UiLogger.debug(TAG, "点赞回答   好奇关联的数据不是短评..");
                            UiHelper.showToast(getContext(), "数据错误");
                        }
                    }
                    break;
                // The avatar view gets no tag in createContentView, so unlike its neighbours this
                // branch does not check one; it opens the profile only when the answer is a
                // ShortCommentDetail.
                case R.id.ymicl_user_avatar :
                    if (curiousnessList == null || curiousnessList.size() == 0)
                        break;
                    Intent intent2 = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                    CuriousnessInfo curiousnessInfo1 = curiousnessList.get(0);
                    if (curiousnessInfo1.answer instanceof ShortCommentDetail) {
                        intent2.putExtra("me_page_user_id", ((ShortCommentDetail) curiousnessInfo1.answer).userInfo.userId);
                        Router.getInstance().startIntercepted(getContext(), intent2);
                    }
                    break;
                case R.id.ymicl_tv_comment_count :
                case R.id.ymqaai_question_item :
                    if (curiousnessList == null || curiousnessList.size() == 0)
                        break;
                    // Comment count and question taps both open the curiousness detail screen with
                    // its id and like count taken from the first curiousness item.
                    if ((Integer)view.getTag() == qaTagId) {
                        Intent intent1 = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousnessDetailActivity");
                        CuriousnessInfo data = curiousnessList.get(0);
                        intent1.putExtra("curiousness_id", data.id);
                        intent1.putExtra("like_count", data.likeCount);
                        Router.getInstance().startIntercepted(getContext(), intent1);
                    }
                    break;
                // A positive film id opens the film details and breaks out of the switch; with no
                // items or fid 0 or below, control falls through to the toast.
                case R.id.ymqaa_film_item :
                    if ((Integer)view.getTag() == qaTagId) {
                        if (curiousnessList.size() > 0) {
                            int fid  = curiousnessList.get(0).film.fid;
                            if (fid > 0) {
                                Intent intent3 = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
                                intent3.putExtra("filmid", fid);
                                Router.getInstance().startIntercepted(getContext(), intent3);
                                break;
                            }
                        }
                        UiHelper.showToast(getContext(), "数据出错");
                    }
                    break;
                case R.id.ymqaai_answer_item :
                    if (curiousnessList == null || curiousnessList.size() == 0)
                        break;
                    if ((Integer)view.getTag() == qaTagId) {
                        Intent intent1 = new Intent("com.welnolio.unitevideo.UI.Activities.ShortComment.ShortCommentDetailActivity");
                        CuriousnessInfo data = curiousnessList.get(0);
                        // The intent built first is replaced here, so answer taps open the
                        // curious-answer screen keyed by the short comment id; without a
                        // ShortCommentDetail answer only a toast is shown.
                        if (data.answer!=null && data.answer instanceof ShortCommentDetail) {
                            ShortCommentDetail dt = ((ShortCommentDetail) data.answer);
                            intent1 = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousAnswerDetailActivity");
                            intent1.putExtra("discuss_id", dt.id);
                            Router.getInstance().startIntercepted(getContext(), intent1);
                        }else {
                            UiHelper.showToast(getContext(),"无回答数据");
                        }
                    }
                    break;
                case R.id.ymqaa_show_all_tv :
                    if (curiousnessList == null || curiousnessList.size() == 0)
                        break;
                    ((Integer) view.getTag()).intValue();
                    break;
                // With a positive film id onCollectToggle sends the request under resource type 3;
                // otherwise the click's toggle is reversed after the toast, so the box shows the
                // unchanged saved state.
                case R.id.yific_save :
                    if ((Integer)view.getTag() == qaTagId) {
                        if (curiousnessList.size() > 0) {
                            int filmId = curiousnessList.get(0).film.fid;
                            if (filmId > 0) {
                                onCollectToggle(listHeader.getModelQuestionAndAnswer().filmItem.savedCheckBox, filmId, 3);
                                break;
                            }
                        }
                        UiHelper.showToast(getContext(), "数据出错");
                        CheckBox mCkCollect = listHeader.getModelQuestionAndAnswer().filmItem.savedCheckBox;
                        if (mCkCollect.isChecked()) {
                            mCkCollect.setChecked(false);
                        } else {
                            mCkCollect.setChecked(true);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Each ticker item is cast to MessageItem and its id opens the news-flash screen after a
     * statistics report; the cast assumes setNewsPlayData was fed only MessageItem values.
     */
    private ScrollPlayerView1.OnScrollPlayerClickListener newsPlayerListener = new ScrollPlayerView1.OnScrollPlayerClickListener() {
        @Override
        public void onPlayItemClick(int index, BaseData info) {
            statisticsManager.reportFlagE();

            MessageItem newsFlashInfo = (MessageItem)info;
            Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Common.Comment.NewsFlashActivity");
            intent.putExtra("id", newsFlashInfo.getId());
            Router.getInstance().startIntercepted(getContext(), intent);
        }
    };

    private BaseRecyclerViewAdapter.OnItemClickListener<TopicInfo> topicClickListener =
            new BaseRecyclerViewAdapter.OnItemClickListener<TopicInfo>() {

                @Override
                public void onItemClick(View view, TopicInfo item, BaseRecyclerViewAdapter.BaseViewHolder holder) {
                    // The bound position is checked against topicList because a newer 1108/1109
                    // reply can replace that list while old rows are still on screen.
                    int pos = holder.getBindPosition();
                    if (pos < topicList.size()) {
                        switch (view.getId()) {
                            case R.id.ylirtt_tpoic_text :
                            case R.id.ylirt_iv :
                                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Topic.TopicDetailActivity");
                                intent.putExtra("topic_id", topicList.get(pos).topicId);
                                Router.getInstance().startIntercepted(getContext(), intent);
                                break;
                        }
                    }
                }
            };


    /**
     * Resets paging to page 1 before loadData, because requestContentList reads nextStartPageNum;
     * without it a refresh after several load-mores would request a later page.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            nextStartPageNum = 1;
            loadData(1);
        }
    };

    /**
     * The error-state retry behaves like pull-to-refresh: page 1, refresh type 1.
     */
    private ListLoadingView.RefreshListener stateListener =
            new ListLoadingView.RefreshListener() {
        @Override
        public void onRefresh() {
            nextStartPageNum = 1;
            loadData(1);
        }
    };

    @Override
    public void onTabShown() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Re-tapping the tab does nothing while the list is moving. If the list is idle and already at
     * the top (canScrollVertically(-1) is false), it shows the spinner and reloads from page 1;
     * otherwise it only scrolls back to the top, so a second tap is needed to reload.
     */
    @Override
    public void onTabRefresh() {
        if (recyclerView != null) {
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                if (!recyclerView.canScrollVertically(-1)) {
                    swipeRefreshLayout.setRefreshing(true);
                    nextStartPageNum = 1;
                    loadData(1);
                } else {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        }
    }


    /**
     * Sends every section request at once without waiting for replies; EventNotify handles the
     * replies in whatever order they arrive. refreshType reaches only the curiousness request, and
     * the content request always sends refresh_state 0.
     */
    public void loadData(int refreshType) {
        requestCommunityBanner();
        requestCommunityTopics(10);
        requestStartup();
        requestTop3();
        requestCommunityAds();
        requestColumns();
        requestCuriousness(refreshType);
        // Must be cleared before the content request so its reply replaces featuredContentList
        // instead of appending to a list left over from earlier load-mores.
        isLoadingMore = false;
        requestContentList(nextStartPageNum, 0);
        // Its reply arrives as 1107/1106, matched on feedBusiId, and only shows or hides the topic
        // section's "more" link.
        requestFeedPage(1, 1);
    }

    // 更新与广场事件相关数据
    @Override
    public void EventNotify(int msgId, EventParams param) {
        // Applies one reply event. Section replies overwrite their list and push it into the
        // header; like and collect events update the two state maps and refresh both adapters;
        // event 12 re-requests states for the visible items. After any branch that does not return
        // early, the spinner is stopped and the loading view shows data, so even a failure ends
        // the loading state. Early returns skip that reset.
        if (1109 == msgId) {         // 话题列表
            // 1108 and 1109 are not filtered by busiId, and both assign param.obj to topicList, so
            // a failure reply also replaces the shown topics.
            topicList = (List<TopicInfo>)param.obj;
            listHeader.getModelTopicList().setTopicList(topicList);
            UiLogger.debug(TAG, "获取推荐话题列表成功");
        } else if (1108 == msgId) {
            UiLogger.error(TAG, "获取推荐话题列表失败");
            topicList = (List<TopicInfo>)param.obj;
            listHeader.getModelTopicList().setTopicList(topicList);
            UiHelper.showErrorCode(getContext(), param.arg1);
        } else if (1107 == msgId && param.busiId == feedBusiId) {
            List<TopicInfo> myTpoicList = (List<TopicInfo>)param.obj;
            if (myTpoicList.size() > 0) {
                listHeader.getModelTopicList().subTitle.moreTv.setVisibility(View.VISIBLE);
            } else {
                listHeader.getModelTopicList().subTitle.moreTv.setVisibility(View.GONE);
            }
        } else if (1106 == msgId && param.busiId == feedBusiId) {
            listHeader.getModelTopicList().subTitle.moreTv.setVisibility(View.GONE);
        } else if (2621 == msgId && param.busiId == communityBusiId) {
        } else if (2622 == msgId && param.busiId == communityBusiId) {
        } else if (316 == msgId && param.busiId == bannerBusiId) {         // 轮播图
            // loadBanners returns early on arg1 == 3 without leaving EventNotify, so the section
            // visibility and spinner reset below still run.
            loadBanners(param);
        } else if (317 == msgId && param.busiId == bannerBusiId) {
            handleBannerEmpty(param);
        } else if (2641 == msgId && param.busiId == adsBusiId) {         // 运营位
            // This early return leaves EventNotify as well, so neither updateSectionVisibility nor
            // the spinner reset at the end runs for this reply.
            if (param.arg1 == 3) return;
            adsData = (Section)param.obj;
            // The header's ads view is updated only when items exist, but adsData is replaced
            // either way, so updateSectionVisibility hides the block when the new list is empty.
            if (adsData.items.size() > 0) {
                listHeader.getModelActive().setAds(adsData);
            }
            UiLogger.debug(TAG, "获取运营位成功");
        } else if (2642 == msgId && param.busiId == adsBusiId) {
            UiLogger.error(TAG, "获取运营位失败");
            UiHelper.showErrorCode(getContext(), param.arg1);
        } else if (2771 == msgId    && param.busiId == top3BusiId) {
            // Both success and failure replies hand param.obj to the top-three adapter and request
            // its like and saved states, so the failure path relies on the event carrying a list
            // there.
            top3List = (List<ResourceItem>)param.obj;
            top3Adapter.setData2(top3List);
            top3Adapter.notifyDataSetChanged();
            requestResourceStates(top3List);
            UiLogger.debug(TAG, "获取精选内容Top3成功");
        } else if (2772 == msgId    && param.busiId == top3BusiId) {
            top3List = (List<ResourceItem>)param.obj;
            top3Adapter.setData2(top3List);
            top3Adapter.notifyDataSetChanged();
            requestResourceStates(top3List);
            UiLogger.error(TAG, "获取精选内容Top3失败");
            UiHelper.showErrorCode(getContext(), param.arg1);
        } else if (2631 == msgId          && param.busiId == newsBusiId) {         // 快讯
            newsFlashList = (List<MessageItem>)param.obj;
            listHeader.setNewsPlayData(newsFlashList);
            UiLogger.debug(TAG, "获取快讯列表成功");
        } else if (2632 == msgId          && param.busiId == newsBusiId) {
            UiLogger.error(TAG, "获取快讯列表失败");
            newsFlashList = (List<MessageItem>)param.obj;
            listHeader.setNewsPlayData(newsFlashList);
            UiHelper.showErrorCode(getContext(), param.arg1);
        } else if (2775 == msgId    && param.busiId == columnBusiId) {   // 专栏号
            columnList = (List<MediaInfo>)param.obj;
            if (columnList == null)
                return;
            // Trims the reply in place to at most two columns by removing from the end; for
            // example, five returned from the page_size 8 request leave indexes 0 and 1.
            while (columnList.size() > 2) {
                columnList.remove(columnList.size() - 1);
            }
            if (param.arg1 == 1) {

            }
            listHeader.getModelFeaturedColumn().setColumnList(columnList);
            UiLogger.debug(TAG, "获取专栏列表成功");
        } else if (2776 == msgId    && param.busiId == columnBusiId) {
            columnList = (List<MediaInfo>)param.obj;
            listHeader.getModelFeaturedColumn().setColumnList(columnList);
            UiLogger.error(TAG, "获取专栏列表失败");
            UiHelper.showErrorCode(getContext(), param.arg1);
        } else if (2773 == msgId    && param.busiId == contentBusiId) {         // 精彩内容
            handleFeaturedResult(param, true);
            UiLogger.debug(TAG, "获取精选内容列表成功");
        } else if (2774 == msgId    && param.busiId == contentBusiId) {
            handleFeaturedResult(param, false);
            UiLogger.error(TAG, "获取精选内容列表失败");
            UiHelper.showErrorCode(getContext(), param.arg1);
        } else if (2777 == msgId && param.busiId == curiousnessBusiId) {         // 好奇列表
            curiousnessList = (List<CuriousnessInfo>)param.obj;
            if (param.arg1 == 1) {

            }
            // Only the first curiousness item fills the header; a non-short-comment answer zeroes
            // the counts and sets an empty UserInfo.
            if (curiousnessList.size() > 0) {
                ModelQuestionAndAnswerInCommunity modelView = listHeader.getModelQuestionAndAnswer();
                modelView.setCuriousnessInfoWithNoUserInfo(curiousnessList.get(0));
                if (curiousnessList.get(0).answer instanceof ShortCommentDetail) {
                    shortCommentDetail = (ShortCommentDetail) curiousnessList.get(0).answer;
                    modelView.commentAndLikeModel.setLikeCnt(shortCommentDetail.likeCount);
                    modelView.commentAndLikeModel.setCommentCnt(shortCommentDetail.commentCount);
                    modelView.commentAndLikeModel.setUserInfo(shortCommentDetail.userInfo);
                    modelView.filmItem.setFilmInfo(curiousnessList.get(0).film);
                    List<String> filmIds = new ArrayList<>();
                    // The film's saved state and the comment's type data are requested separately
                    // here because this item is not in featuredContentList, which
                    // requestResourceStates normally covers.
                    filmIds.add(curiousnessList.get(0).film.fid + "");
                    requestSavedStates(filmIds);

                    List<ResLikeBean> resTypeBeanList = new ArrayList<>();
                    resTypeBeanList.add(new ResLikeBean(11, shortCommentDetail.id));
                    reportResourceTypes(resTypeBeanList, 1);
                    reportResourceTypes(resTypeBeanList, 2);
                } else {
                    UiLogger.error(TAG, "数据错误 好奇未关联短评");
                    modelView.commentAndLikeModel.setLikeCnt(0);
                    modelView.commentAndLikeModel.setCommentCnt(0);
                    modelView.commentAndLikeModel.setUserInfo(new UserInfo());
                }
            }
            // Runs even when the list is empty, sending an empty request.
            loadCuriousnessResTypes(curiousnessList);
            UiLogger.debug(TAG, "获取好奇列表成功");
        } else if (2778 == msgId && param.busiId == curiousnessBusiId) {
            curiousnessList = (List<CuriousnessInfo>)param.obj;
            UiLogger.error(TAG, "获取好奇列表失败");
            UiHelper.showErrorCode(getContext(), param.arg1);
        } else if (268 == msgId  && param.busiId == savedStateBusiId) {         // 列表数据收藏状态
            Map<String, Boolean> mMapState =(Map<String, Boolean>)param.obj;
            // putAll merges, so ids missing from this reply keep their earlier saved values;
            // refreshQaSavedState then re-reads the header film's state.
            refreshCollectState.putAll(mMapState);
            UiLogger.verbose(TAG, "获取列表资源收藏状态成功 resourcesSavedData.size() = " + refreshCollectState.size() + ", mMapState.size() = " + mMapState.size());
            contentsAdapter.setResourcesSavedData(refreshCollectState);
            contentsAdapter.notifyDataSetChanged();
            refreshQaSavedState();
        } else if (269 == msgId && param.busiId == savedStateBusiId) {
            UiLogger.error(TAG, "获取列表资源收藏状态失败");
        } else if (206 == msgId) {         // 列表数据喜欢状态
            List<LikeItem> likeInfoList = (List<LikeItem>)param.obj;
            if (likeInfoList == null)
                return;
            putLikeStates(likedStateMap, likeInfoList);
            UiLogger.verbose(TAG, "获取列表资源喜欢状态成功 resourcesLikedData.size() = "+likedStateMap.size() +"  ,likeInfoList.size() = "+ likeInfoList.size());
            contentsAdapter.setResourcesLikedData(likedStateMap);
            contentsAdapter.notifyDataSetChanged();
            // Only contentsAdapter is handed the map here, and top3Adapter is just redrawn; the
            // 200 and 202 branches do pass the map to top3Adapter.
            top3Adapter.notifyDataSetChanged();

        } else if (207 == msgId && param.busiId == likedStateBusiId) {
            UiLogger.error(TAG, "获取列表资源喜欢状态失败");
        } else if (200 == msgId) {         // 点赞成功
            UiHelper.showToastRes(getContext(), R.string.yf_common_has_like);
            LikeItem likeInfo = (LikeItem) param.obj;
            UiLogger.verbose(TAG, "点赞成功 resId = " + likeInfo.resId);
            likedStateMap.put(likeInfo.resId, true);
            contentsAdapter.setResourcesLikedData(likedStateMap);
            contentsAdapter.notifyDataSetChanged();
            top3Adapter.setResourcesLikedData(likedStateMap);
            top3Adapter.notifyDataSetChanged();

            updateLikeState(param.arg2, likeInfo.resId, true, true);
        } else if (201 == msgId && param.busiId == likeBusiId) {          // 点赞失败
            UiLogger.error(TAG, "点赞失败 resId = " + param.arg1);
            UiHelper.showErrorOrDescRes(getContext(), R.string.yf_article_details_like_failt, param.arg1);
            contentsAdapter.notifyDataSetChanged();
            top3Adapter.notifyDataSetChanged();
            // A failed like may carry either a LikeItem or a plain id string, so both shapes are
            // unpacked; updateLikeState then unchecks the header box and re-enables it.
            if (param.obj instanceof LikeItem) {
                LikeItem likeItem = (LikeItem)param.obj;
                updateLikeState(param.arg2, likeItem.resId, true, false);
            } else if (param.obj instanceof String) {
                updateLikeState(param.arg2, (String)param.obj, true, false);
            }
        } else if (202 == msgId) {            // 取消点赞成功
            UiHelper.showToastRes(getContext(), R.string.yf_common_has_no_like);
            String obj = (String)param.obj;
            likedStateMap.put(obj, false);
            UiLogger.verbose(TAG, "取消点赞成功 resourcesLikedData.size() = " + likedStateMap.size());
            contentsAdapter.setResourcesLikedData(likedStateMap);
            contentsAdapter.notifyDataSetChanged();
            top3Adapter.setResourcesLikedData(likedStateMap);
            top3Adapter.notifyDataSetChanged();

            // A cancel-like success carries the bare id string, which is both stored as false in
            // likedStateMap and passed to updateLikeState.
            updateLikeState(param.arg2, (String)param.obj, false, true);
        } else if (203 == msgId && param.busiId == cancelLikeBusiId) {       // 取消点赞失败
            UiHelper.showErrorOrDescRes(getContext(), R.string.yf_article_details_no_like,param.arg1);
            UiLogger.error(TAG, "取消点赞失败 resId = " +  param.obj.toString());
            contentsAdapter.notifyDataSetChanged();
            top3Adapter.notifyDataSetChanged();

            updateLikeState(param.arg2, (String)param.obj, false, false);
        } else if (260 == msgId) {              // 收藏成功
            UiHelper.showToastRes(getContext(), R.string.yf_discover_already_saved);
            String checkedResourceId = (String)param.obj;
            UiLogger.verbose(TAG, "收藏成功 checkedResourceId = " + checkedResourceId);
            // updateCollectState changes refreshCollectState only for ids found in
            // featuredContentList; for a film that exists only in top3List or the header, the
            // header is still updated through refreshQaSavedState, which reads resStateManager
            // instead of the map.
            updateCollectState(checkedResourceId, true);
            contentsAdapter.setResourcesSavedData(refreshCollectState);
            contentsAdapter.notifyDataSetChanged();
            top3Adapter.setResourcesSavedData(refreshCollectState);
            top3Adapter.notifyDataSetChanged();
            refreshQaSavedState();
        } else if (261 == msgId && param.busiId == collectBusiId) {           // 收藏失败
            UiHelper.showToastRes(getContext(), R.string.yf_film_details_collect_failt);
            contentsAdapter.notifyDataSetChanged();
            top3Adapter.notifyDataSetChanged();
        } else if (262 == msgId) {       // 取消收藏成功
            UiHelper.showToastRes(getContext(), R.string.yf_discover_cancel_save);
            String checkedResourceId = (String)param.obj;
            updateCollectState(checkedResourceId, false);
            contentsAdapter.setResourcesSavedData(refreshCollectState);
            contentsAdapter.notifyDataSetChanged();
            top3Adapter.setResourcesSavedData(refreshCollectState);
            top3Adapter.notifyDataSetChanged();
            refreshQaSavedState();
        } else if (263 == msgId && param.busiId == cancelCollectBusiId) {     // 取消收藏失败
            UiHelper.showToast(getContext(), "取消收藏失败");
            contentsAdapter.notifyDataSetChanged();
            top3Adapter.notifyDataSetChanged();
        } else if (230 == msgId) {           // 评论数更新
            CommentInfo obj = (CommentInfo) param.obj;
            contentsAdapter.notifyDataSetChanged();

        } else if (246 == msgId) {
            Bundle bundle = param.getData();
            String sid = bundle.getString("res_id");
            contentsAdapter.notifyDataSetChanged();
        } else if (280 == msgId) {
            contentsAdapter.notifyDataSetChanged();
            top3Adapter.notifyDataSetChanged();
            refreshQaLikeCounts();
        } else if (12 == msgId) {              // 数据改变请求刷新
            // The 12 event asks for fresh like and saved states for both lists but does not reload
            // the lists themselves.
            requestResourceStates(featuredContentList);
            requestResourceStates(top3List);
        } else if (20 == msgId){
            int loginState = param.arg1;
            if (loginState == 1) {
                contentsAdapter.notifyDataSetChanged();
                top3Adapter.notifyDataSetChanged();
            }
        }

        // Only section replies re-check which header blocks have data, so state events such as
        // likes never change block visibility.
        switch (msgId) {
            case 316 :
            case 317 :
            case 1108 :
            case 1109 :
            case 2631 :
            case 2632 :
            case 2641 :
            case 2642 :
            case 2775 :
            case 2776 :
            case 2777 :
            case 2778 :
                //  检测显示哪些信息块
                updateSectionVisibility();
                break;
        }

        // Reached by every event without an early return, including ones no branch handled, so any
        // such event also stops a running pull-to-refresh.
        swipeRefreshLayout.setRefreshing(false);
        stateHelper.setShowType(ListLoadingView.STATE_SHOW_DATA);
    }

    /**
     * Reads the header comment's counts from resStateManager under type 11 and the comment's id;
     * it does nothing until a 2777 reply has set shortCommentDetail.
     */
    private void refreshQaLikeCounts() {
        if (shortCommentDetail != null) {
            int like_cnt = resStateManager.getInt(11, shortCommentDetail.id);
            int comment_cnt = resStateManager.getIndex(11, shortCommentDetail.id);
            ModelQuestionAndAnswerInCommunity modelView = listHeader.getModelQuestionAndAnswer();
            modelView.commentAndLikeModel.setLikeCnt(like_cnt);
            modelView.commentAndLikeModel.setCommentCnt(comment_cnt);
        }
    }

    /**
     * Reads the first curiousness film's state under type 3 and re-enables the checkbox that
     * onCollectToggle disabled while the request was in flight.
     */
    private void refreshQaSavedState() {
        if (curiousnessList != null && curiousnessList.size() > 0) {
            Boolean collected = resStateManager.isSet(3, curiousnessList.get(0).film.fid + "");
            listHeader.getModelQuestionAndAnswer().filmItem.savedCheckBox.setChecked(collected);
            listHeader.getModelQuestionAndAnswer().filmItem.savedCheckBox.setEnabled(true);
        }
    }

    /**
     * Builds one bean per curiousness item with resType 15 and its id, and a parallel array
     * holding 6 for each; for example two items give two beans and types [6, 6]. The returned id
     * is kept in resBusiId.
     */
    private void loadCuriousnessResTypes(List<CuriousnessInfo> curiousnessInfoList) {
        List<ResLikeBean> resTypeBeanList = new ArrayList<>();
        int[] types = new int[curiousnessInfoList.size()];
        for (int i = 0; i < curiousnessInfoList.size(); i++) {
            CuriousnessInfo data = curiousnessInfoList.get(i);
            ResLikeBean bean = new ResLikeBean();
            bean.resType = 15;
            bean.resId = data.id;
            resTypeBeanList.add(bean);
            types[i] = 6;
        }
        resBusiId = BusiRequests.queryTypeResourcesByType(resTypeBeanList, types);
    }

    /**
     * Hides each header block whose backing data is empty and shows it otherwise; adsData is read
     * through items, which the initial new Section() is expected to provide.
     */
    private void updateSectionVisibility() {
        if (topicList.isEmpty()) {
            listHeader.getModelTopicList().setVisibility(View.GONE);
        } else {
            listHeader.getModelTopicList().setVisibility(View.VISIBLE);
        }

        if (bannerList.isEmpty()) {
            listHeader.getBanner().setVisibility(View.GONE);
        } else {
            listHeader.getBanner().setVisibility(View.VISIBLE);
        }

        if (newsFlashList.isEmpty()) {
            listHeader.newsPlayerContainer.setVisibility(View.GONE);
        } else {
            listHeader.newsPlayerContainer.setVisibility(View.VISIBLE);
        }

        if (adsData.items.size() <= 0) {
            listHeader.getModelActive().setVisibility(View.GONE);
        } else {
            listHeader.getModelActive().setVisibility(View.VISIBLE);
        }

        if (curiousnessList.isEmpty()) {
            listHeader.getModelQuestionAndAnswer().setVisibility(View.GONE);
        } else {
            listHeader.getModelQuestionAndAnswer().setVisibility(View.VISIBLE);
        }

        if (columnList.isEmpty()) {
            listHeader.getModelFeaturedColumn().setVisibility(View.GONE);
        } else {
            listHeader.getModelFeaturedColumn().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only on type 11 events whose id equals the header answer's short comment id; other
     * types and ids are ignored. On success it adjusts the local likeCount and label; on failure
     * it restores the checkbox to its state before the tap, and in every matched case re-enables
     * the box.
     */
    private void updateLikeState(int resType, String resId, boolean checkLike, boolean handleSuccess) {
        if (curiousnessList==null || curiousnessList.size() == 0)
            return;
        if (resType == 11) {
            CuriousnessInfo curiousnessInfo = curiousnessList.get(0);
            if (curiousnessInfo.answer instanceof ShortCommentDetail) {
                ShortCommentDetail shortCommentDetail = (ShortCommentDetail) curiousnessInfo.answer;
                if (resId.equals(shortCommentDetail.id)) {
                    CheckBox cb = listHeader.getModelQuestionAndAnswer().getModelCommentAndLike().likeCheckBox;
                    if (checkLike) {
                        if (handleSuccess) {
                            shortCommentDetail.likeCount += 1;
                            cb.setText(shortCommentDetail.likeCount + "");
                            cb.setChecked(true);
                        } else {
                            cb.setChecked(false);
                        }
                    } else {
                        if (handleSuccess) {
                            shortCommentDetail.likeCount -= 1;
                            // Keeps the count from going negative; for example a count of 0 after
                            // a cancel becomes -1 and is clamped back to 0.
                            shortCommentDetail.likeCount = shortCommentDetail.likeCount < 0 ? 0 : shortCommentDetail.likeCount;
                            cb.setText(shortCommentDetail.likeCount + "");
                            cb.setChecked(false);
                        } else {
                            cb.setChecked(true);
                        }
                    }
                    cb.setEnabled(true);
                }
            }
        }
    }

    /**
     * Records a film's saved state only if that film appears in featuredContentList, either as a
     * type 3 FilmBundle or as the first user work of a type 11 short comment; ids not found leave
     * the map unchanged.
     */
    private void updateCollectState(String resId, boolean saved) {
        for (int i = 0; i < featuredContentList.size(); i++) {
            ResourceItem data = featuredContentList.get(i);
            int type = data.getType();
            switch (type) {
                case 11 :
                    ShortCommentDetail shortCommentDetail = (ShortCommentDetail)data.getData();
                    if (shortCommentDetail.userWorks != null && shortCommentDetail.userWorks.size() >0) {
                        UserWork work =  shortCommentDetail.userWorks.get(0);
                        if (work != null && work.resource instanceof FilmInfo) {
                            FilmInfo filmInfo = (FilmInfo)work.resource;
                            if (resId.equals(filmInfo.fid+"")) {
                                refreshCollectState.put(resId, saved);
                            }
                        }
                    }
                    break;
                case 3 :
                    FilmInfo filmInfo = ((FilmBundle) data.getData()).filmInfo;
                    if (resId.equals(filmInfo.fid+"")) {
                        refreshCollectState.put(resId, saved);
                        // A type 3 match ends the scan at once, while a type 11 match keeps
                        // scanning; both write the same key, so the result is the same.
                        return;
                    }
                    break;
            }
        }
    }

    /**
     * Called after the checkbox has already toggled. When the login check fails, the toggle is
     * reversed and nothing is sent; otherwise the new checked state picks like or cancel. The box
     * stays disabled until a reply reaches updateLikeState or an adapter redraw.
     */
    public void onLikeClicked(CheckBox btn, String resId, int resType) {
        if (!LoginChecker.checkLogin(getContext())) {
            btn.setChecked(btn.isChecked() ? false : true);
            return;
        }

        boolean checked = btn.isChecked();
        if (checked) {
            sendLike(resId, resType);
        } else {
            sendCancelLike(resId, resType);
        }
        btn.setEnabled(false);
    }

    /**
     * Copies each item's status into the map under its resId; a duplicate resId keeps the last
     * status in list order.
     */
    private void putLikeStates(Map<String, Boolean> mMapState, List<LikeItem> likeInfoList) {
        for (int i = 0; i < likeInfoList.size(); i++) {
            LikeItem info = likeInfoList.get(i);
            mMapState.put(info.resId, info.status);
        }
    }

    /**
     * Settles a content-page reply. On a load-more success the page is appended; on a load-more
     * failure nothing is appended, the footer shows retry and nextStartPageNum steps back so the
     * retry asks for the same page. When not loading more, the list is replaced by param.obj. For
     * example, page 2 failing leaves the counter at 1, and the retry raises it to 2 again.
     */
    private void handleFeaturedResult(EventParams param, boolean isSuccessful) {
        isMoreRequestPending = false;
        List<ResourceItem> list = (List<ResourceItem>)param.obj;
        if (isLoadingMore) {
            if (isSuccessful) {
                featuredContentList.addAll(list);
            }
        } else {
            featuredContentList = list;
        }
        UiLogger.debug("22", "mFeaturedContentList.size() = " + featuredContentList.size() + ", nextStartPageNum:" + nextStartPageNum);
        if (isSuccessful) {
            // arg1 == 1 marks the last page; any other value re-enables load-more through the
            // scroll listener and footer.
            isLastPage = param.arg1 == 1 ? true : false;
            if (isLastPage) {
                loadMoreHelper.setShowType(ListFooterView.STATE_NO_MORE);
            } else {
                loadMoreHelper.setShowType(ListFooterView.STATE_SHOW_MORE);
            }
        } else {
            loadMoreHelper.setShowType(ListFooterView.STATE_RETRY);
            nextStartPageNum--;
        }
        contentsAdapter.setData2(featuredContentList);
        contentsAdapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
        // Each reply re-requests like and saved states for the whole accumulated list, not only
        // the new page.
        requestResourceStates(featuredContentList);
    }

    /**
     * Follows the same append-or-replace rule as handleFeaturedResult but always reads arg1 as the
     * last-page flag and leaves isMoreRequestPending and nextStartPageNum unchanged.
     */
    private void handleFeaturedList(EventParams param) {
        List<ResourceItem> list = (List<ResourceItem>)param.obj;
        if (isLoadingMore) {
            featuredContentList.addAll(list);
        } else {
            featuredContentList = list;
        }
        isLastPage = param.arg1 == 1 ? true : false;
        if (isLastPage) {
            loadMoreHelper.setShowType(ListFooterView.STATE_NO_MORE);
        } else {
            loadMoreHelper.setShowType(ListFooterView.STATE_SHOW_MORE);
        }
        contentsAdapter.setData2(featuredContentList);
        contentsAdapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
        requestResourceStates(featuredContentList);
    }

    private void handleBannerEmpty(EventParams param) {

    }
    /**
     * Ignores replies with arg1 == 3 or a null list, so bannerList keeps its previous value in
     * those cases. Titles and descriptions are filled with one blank per image so the three lists
     * stay the same length; auto-play starts only when there is at least one image.
     */
    private void loadBanners(EventParams param) {
        if (param.arg1 == 3)
            return;
        if (param.obj != null) {
            bannerList = (List<BannerInfo>)(param.obj);
            ArrayList<String> initList = new ArrayList<>();
            ArrayList<String> titles = new ArrayList<>();
            ArrayList<String> descs = new ArrayList<>();
            for (BannerInfo info : bannerList) {
                initList.add(info.getImageUrl());
                titles.add(" ");
                descs.add(" ");
            }
            if (initList.size() > 0) {
                listHeader.getBanner().setImagesTitlesDescs(initList, titles, descs);
                listHeader.getBanner().startAutoPlay();
            }
        }
    }

    /**
     * Sets both flags before sending so the reply appends and the scroll listener sends no second
     * request; the page number is raised first, so the request is for the page after the last one
     * loaded.
     */
    private void loadMoreFeed() {
        isLoadingMore = true;
        isMoreRequestPending = true;
        nextStartPageNum++;
        requestContentList(nextStartPageNum, 1);
        loadMoreHelper.setShowType(ListFooterView.STATE_LOADING);
    }


    /**
     * Groups the items' ids by type: articles, short videos and film cards go to both the
     * saved-state list and their like-state list; type 3 films go only to the saved list; type 11
     * comments go only to their like list. For example [article a1, film 7, comment c9] gives like
     * requests for [a1] under type 1 and [c9] under type 11, and saved states for [a1, 7].
     */
    public void requestResourceStates(List<ResourceItem> newDiscoverDataList) {
        List<String> idList = new ArrayList<>();
        List<String> articleIdList = new ArrayList<>();
        List<String> meMediaIdList = new ArrayList<>();
        List<String> filmCardIdList = new ArrayList<>();
        List<String> shortCommentList = new ArrayList<>();
        List<ResLikeBean> resTypeBeanList = new ArrayList<>();

        for (int i = 0; i < newDiscoverDataList.size(); i++) {
            ResourceItem data = newDiscoverDataList.get(i);
            ResLikeBean bean = new ResLikeBean();

            ArticleInfo articleInfo = null;
            RecommendFilmList filmCardInfo =null;
            PublishBundle userVideoInfo = null;
            int type = data.getType();
            switch (type) {
                case 1 :
                    articleInfo = (ArticleInfo)data.getData();
                    idList.add(articleInfo.id);
                    articleIdList.add(articleInfo.id);
                    bean.resId = articleInfo.id;
                    bean.resType = 1;
                    break;

                case 3:
                    FilmBundle filmInfoW = (FilmBundle) data.getData();
                    idList.add("" + filmInfoW.filmInfo.fid);
                    break;
                case 4 :
                    filmCardInfo = (RecommendFilmList)data.getData();
                    idList.add("" + filmCardInfo.id);
                    filmCardIdList.add("" + filmCardInfo.id);
                    bean.resId = ""+filmCardInfo.id;
                    bean.resType = 4;
                    break;
                case 5 :
                    userVideoInfo = (PublishBundle)data.getData();
                    idList.add(userVideoInfo.id);
                    meMediaIdList.add(userVideoInfo.id);
                    bean.resId = userVideoInfo.id;
                    bean.resType = 5;
                    break;
                case 11 :
                    ShortCommentDetail shortCommentDetail = (ShortCommentDetail)data.getData();
                    shortCommentList.add(shortCommentDetail.id);
                    bean.resId = shortCommentDetail.id;
                    bean.resType = 11;
                    break;
                default:
                    break;
            }
            // A bean is added for every item, including type 3 and unknown types that leave it as
            // constructed, so the type report below covers one bean per list entry.
            resTypeBeanList.add(bean);
        }
        if (!articleIdList.isEmpty()) {
            syncResourceStates(articleIdList, 1);
        }
        if (!meMediaIdList.isEmpty()) {
            syncResourceStates(meMediaIdList, 5);
        }
        if (!filmCardIdList.isEmpty()) {
            syncResourceStates(filmCardIdList, 4);
        }
        if (!shortCommentList.isEmpty()) {
            syncResourceStates(shortCommentList, 11);
        }
        if (idList.size() > 0)
            requestSavedStates(idList);

        // The same beans are reported twice, once with 1 and once with 2 for every entry.
        reportResourceTypes(resTypeBeanList, 1);
        reportResourceTypes(resTypeBeanList, 2);
    }

    /**
     * The checkbox has already toggled when this runs. Without login the toggle is reversed and
     * nothing is sent; otherwise the box is disabled and its new state picks collect or cancel,
     * with the id sent as text. refreshQaSavedState re-enables it after a 260/262 success.
     */
    private void onCollectToggle(View v, int resId, int type) {
        CheckBox mCkCollect = (CheckBox)v;
        boolean islogin = LoginChecker.checkLogin(getContext());
        if(!islogin) {
            if (mCkCollect.isChecked()) {
                mCkCollect.setChecked(false);
            } else {
                mCkCollect.setChecked(true);
            }
            return;
        }
        mCkCollect.setEnabled(false);
        if (mCkCollect.isChecked()) {
            requestCollect(resId+"", type);
        } else {
            requestCancelCollect(resId+"", type);
        }
    }

    /**
     * Sends the beans with a types array holding the same value for each; for example three beans
     * and type 2 give [2, 2, 2].
     */
    private void reportResourceTypes(List<ResLikeBean> resTypeBeanList, int type) {
        int[] types = new int[resTypeBeanList.size()];
        for (int i = 0; i < resTypeBeanList.size(); i++) {
            types[i] = type;
        }
        BusiRequests.queryTypeResourcesByType(resTypeBeanList, types);
    }

    private void clearResourceTypes(List<ResLikeBean> resTypeBeanList) {

    }

    /**
     * Sends nothing when there is no login info, so logged-out users get no like states. Each call
     * overwrites likedStateBusiId, so only the last call's failure can match the 207 branch.
     */
    private void syncResourceStates(List<String> idList, int type) {
        LoginInfo loginInfo = loginManager.getLoginInfo();
        if (loginInfo != null) {
            requestUserLikeStates(loginInfo.userId, DataTranslateUtil.toJsonArray(idList), type);
        }
    }

    /**
     * The fields are put into element 1 of the packet and element 0 is serialized and sent. Each
     * call overwrites savedStateBusiId, so a 268 reply is applied only if it answers the latest
     * call; a JSON error is printed and nothing is sent.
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
     * Unlike the other packet builders this one checks for a null packet before filling it, and
     * only then starts the request.
     */
    private void requestUserLikeStates(String userId, JSONArray cmts, int type) {
        try {
            likedStateBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(likedStateBusiId, 83);
            if (jsonBusi != null) {
                jsonBusi[1].put("type", type);
                jsonBusi[1].put("user_id", userId);
                jsonBusi[1].put("res_ids", cmts);
                engineManager.startBusi(jsonBusi[0].toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the id of the latest like request is kept, which the 201 failure branch compares
     * against.
     */
    private void sendLike(String id, int type) {
        UiLogger.verbose(TAG, "点赞  id:" + id);
        likeBusiId = BusiRequests.likeResource(id, type);
    }

    private void sendCancelLike(String id, int type) {
        UiLogger.verbose(TAG, "取消赞  id:" + id);
        cancelLikeBusiId = BusiRequests.unlikeResource(id, type);
    }

    /**
     * Replies come back as 2621/2622 matched on communityBusiId; loadData does not call this
     * method.
     */
    private void requestCommunityStatus() {
        try {
            communityBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(communityBusiId, 1411);
            jsonBusi[1].put("type", "community");
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e1) {
            UiLogger.debug(TAG, e1.toString());
        }
    }

    /**
     * Sent through BusiRequests with a plain parameter object; its id is matched by the 316/317
     * branches. Any exception only prints a stack trace, and bannerBusiId keeps its old value.
     */
    private void requestCommunityBanner() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("banner_name","community_banner");
            jsonObject.put("page_type",2);
            bannerBusiId = BusiRequests.startBusiWithParams(135,jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends a packet with no parameters; startBusiId is not compared in EventNotify.
     */
    public void requestStartup() {
        try {
            startBusiId = engineManager.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(startBusiId, 732);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Its replies arrive as 2641/2642 matched on adsBusiId.
     */
    private void requestCommunityAds() {
        try {
            JSONObject jsonObject  = new JSONObject();
            jsonObject.put("page_type", 2);
            jsonObject.put("ad_name", "community_ads");
            adsBusiId = BusiRequests.startBusiWithParams(1600, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty parameter object; replies arrive as 2771/2772.
     */
    private void requestTop3() {
        try {
            JSONObject jsonObject = new JSONObject();
            top3BusiId = BusiRequests.startBusiWithParams(1671, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * refresh_state is 0 from loadData and 1 from loadMoreFeed; the reply goes through
     * handleFeaturedResult via 2773/2774.
     */
    private void requestContentList(int startPage, int refreshState) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", startPage);
            jsonObject.put("page_size", pageSize);
            jsonObject.put("refresh_state", refreshState);
            contentBusiId = BusiRequests.startBusiWithParams(1672, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The returned id is stored in newsBusiId, so its replies are the ones the 2631/2632 branches
     * accept and pass to the header's ticker.
     */
    private void requestCommunityTopics(int pageSize) {
        try {
            newsBusiId = engineManager.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(newsBusiId, 1521);
            jsStart[1].put("page_size", pageSize);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for 8 columns, while the 2775 branch keeps at most 2 of them.
     */
    private void requestColumns() {
        try {
            JSONObject jsonObject =new JSONObject();
            jsonObject.put("page_size", 8);
            columnBusiId = BusiRequests.startBusiWithParams(1673, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes loadData's refreshType on as refresh_state; replies arrive as 2777/2778.
     */
    private void requestCuriousness(int refreshType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page_size", 10);
            jsonObject.put("refresh_state", refreshType);
            curiousnessBusiId = BusiRequests.startBusiWithParams(1674, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is sent as text; a 261 failure is accepted only when it matches collectBusiId, while
     * the 260 success is accepted from any sender.
     */
    private void requestCollect(String rid, int type) {
        try {
            collectBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(collectBusiId, 110);
            jsonBusi[1].put("res_id", rid);
            jsonBusi[1].put("type", type);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors requestCollect under its own id, matched by the 263 failure branch.
     */
    private void requestCancelCollect(String rid, int type) {
        try {
            cancelCollectBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(cancelCollectBusiId, 111);
            jsonBusi[1].put("res_id", rid);
            jsonBusi[1].put("type", type);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * loadData calls it with page 1 and size 1, and start_cache false; the reply only drives the
     * visibility of the topic "more" link.
     */
    public void requestFeedPage(int startPageNum, int pageSize) {
        try {
            feedBusiId = engineManager.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(feedBusiId, 731);
            jsStart[1].put("start_page_num", startPageNum);
            jsStart[1].put("page_size", pageSize);
            jsStart[1].put("start_cache", false);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
