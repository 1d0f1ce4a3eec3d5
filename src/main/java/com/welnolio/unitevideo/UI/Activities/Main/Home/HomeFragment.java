/*
 * Builds the home tab: a vertical list whose header holds an image banner, a horizontal row of
 * theme items and up to three ad slots, followed by a paged feed of mixed rows. loadAllData sends
 * four requests through BusiRequests and keeps the id each call returns. Replies arrive later
 * through EventNotify, which compares the event's busiId with the stored id before passing the
 * payload to the matching handle method. Feed paging is driven by the page, noMoreData and footer
 * state, and a pull or a repeated tab tap resets page to 1 and reloads all four sections. Taps on
 * rows, banner, theme items and header buttons become intents handed to the Router, and each batch
 * of feed rows is written to LocalStore and passed to the BusiRequests query calls.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Exception.RouterException;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.ResLikeBean;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.Film.LayoutResInfo;
import com.welnolio.unitevideo.Data.Film.ExtraInfo;
import com.welnolio.unitevideo.Data.Film.BannerInfo;
import com.welnolio.unitevideo.Data.resstate.BlockPage;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.section.Section;
import com.welnolio.unitevideo.Data.ads.AdsInfo;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Utils.BusiDataCache;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Adapter.FilmHorzonItemAdapter;
import com.welnolio.unitevideo.UI.Views.Banner.Banner;
import com.welnolio.unitevideo.UI.Views.Banner.listener.BannerClickListener;
import com.welnolio.unitevideo.UI.Views.Banner.loader.ImageLoader;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.UI.Views.Fragment.TabFragment;
import com.welnolio.unitevideo.UI.Views.SwipeRefreshLayout.VerticalSwipeRefreshLayout;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelCommentsFilminfo;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.welnolio.unitevideo.util.ImageHelper;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements EventListener so the event manager can deliver request replies, and TabFragment so
 * the host can report when the tab is shown or tapped again.
 */
public class HomeFragment extends BaseFragment implements EventListener, TabFragment{

    /**
     * Text views for the three header ad slots; showAds fills slot one, two and three from list
     * index 0, 1 and 2.
     */
    private TextView adOneTitle;
    private TextView adTwoTitle;
    private TextView adThreeTitle;
    private TextView adOneDesc;
    private TextView adTwoDesc;
    private TextView adThreeDesc;
    private TextView themeTitle;

    /**
     * Adapter for the horizontal theme row in the header; handleThemeResult replaces its data on
     * each successful reply.
     */
    private FilmHorzonItemAdapter themeAdapter;
    private Banner banner;
    /**
     * Kept in the same order as the image list handed to banner, so a banner click position
     * indexes straight into it; cleared and refilled on each banner reply.
     */
    private List<BannerInfo> bannerList;

    private View rootView;

    /**
     * Header block for the theme row; hidden when the theme reply is empty or has no target block.
     */
    private View themeLayout;
    /**
     * Parent of the three ad slots; hidden when the ad section is null or has no items.
     */
    private ViewGroup adsContainer;
    private ImageView adOneImage;
    private ImageView adTwoImage;
    private ImageView adThreeImage;

    private EventApi eventMgr;
    private EngineApi engineMgr;
    /**
     * Holds per-resource counts keyed by a type number and a string id; reportFeedStats writes
     * comment and like counts into it.
     */
    protected LocalStore resStateMgr;
    private VerticalSwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    /**
     * Feed adapter; the header view sits ahead of the feed rows, which is why inserted ranges are
     * offset by one in handleFeedResult.
     */
    private HomeAdapter homeAdapter;
    /**
     * Footer bound to homeAdapter; its state is switched between loading, retry, no-more and
     * show-more as requests start and replies arrive.
     */
    private ListFooterView loadingHelper;
    /**
     * The single list instance shared with homeAdapter through setData2; handleFeedResult clears
     * it for page 1 and appends to it for later pages, so the adapter always sees the current
     * rows.
     */
    private List<LayoutResInfo> feedList;

    /**
     * Top of row 0 when the list settles with row 0 first visible, or -1 when another row is
     * first; onTabRefresh reads it to choose between scrolling up and reloading. It starts at 0,
     * so a tab tap before any scroll reloads.
     */
    private int scrollOffset;
    /**
     * Set true by a pull refresh and false each time a further page is requested.
     */
    private boolean refreshing = false;
    /**
     * One-based number of the last requested feed page; loadAllData resets it to 1, and
     * handleFeedResult treats 1 as a full replacement of the feed.
     */
    private int page = 1;
    /**
     * While true, the show-more and last-item listeners stop asking for pages; set from the
     * reply's arg2 or an empty reply, and cleared by a pull refresh.
     */
    private boolean noMoreData = false;
    /**
     * Makes sizeAdImages run once per instance, so later ad replies do not shrink layout params
     * that were already resized.
     */
    private boolean adsSized = false;

    /**
     * Each id starts at -1 and is overwritten by every new request of its kind; EventNotify
     * ignores events whose busiId differs, so a reply to an older request is dropped once a newer
     * one has been sent.
     */
    private int bannerBusiId = -1;
    private int themeBusiId = -1;
    private int adBusiId = -1;
    private int feedBusiId = -1;

    /**
     * Header view shown only while the feed holds rows.
     */
    private View moreView;

    /**
     * Records banner, search, channel, play-record and ad taps before the matching navigation
     * runs.
     */
    private HomeStatistics statReporter = new HomeStatistics();

    /**
     * Reports TAG as the page name.
     */
    @Override
    protected String getPageName() {
        return TAG;
    }

    /**
     * An instance field, so it is set while the object is built, before getPageName can be called,
     * even though it is declared below it.
     */
    private String TAG = "HomeFragment";

    /**
     * Looks up the engine, event and resource-state plugins by key, then registers this fragment
     * for nine event ids: a success and failure id for each of banner, theme, ads and feed, plus
     * id 20. releaseData unregisters the same nine ids.
     */
    @Override
    protected void initData() {
        engineMgr = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventMgr = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        resStateMgr=   (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");
        this.eventMgr.registerEvent(316, this);
        this.eventMgr.registerEvent(317, this);
        this.eventMgr.registerEvent(332, this);
        this.eventMgr.registerEvent(333, this);
        this.eventMgr.registerEvent(2641, this);
        this.eventMgr.registerEvent(2642, this);
        this.eventMgr.registerEvent(334, this);
        this.eventMgr.registerEvent(335, this);
        this.eventMgr.registerEvent(20, this);
    }

    /**
     * Undoes every registration made in initData and then clears the adapter's own registrations;
     * homeAdapter is only set in createContentView, so that must have run first.
     */
    @Override
    protected void releaseData() {
        this.eventMgr.unregisterEvent(316, this);
        this.eventMgr.unregisterEvent(317, this);
        this.eventMgr.unregisterEvent(332, this);
        this.eventMgr.unregisterEvent(333, this);
        this.eventMgr.unregisterEvent(2641, this);
        this.eventMgr.unregisterEvent(2642, this);
        this.eventMgr.unregisterEvent(334, this);
        this.eventMgr.unregisterEvent(335, this);
        this.eventMgr.unregisterEvent(20, this);
        homeAdapter.unregisterAllEvents();
    }

    /**
     * Inflates the layout, configures the feed list and its header, wires the header widgets and
     * ends by calling loadAllData, so the four requests go out as soon as the view exists; replies
     * are handled later in EventNotify.
     */
    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Both lists are created before the adapter receives feedList and before any reply can
        // fill them.
        feedList = new ArrayList<>();
        bannerList = new ArrayList<>();
        rootView = inflater.inflate(R.layout.fragment_main_home, null);
        swipeRefresh = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        TextView editText = (TextView)rootView.findViewById(R.id.tv_search_);
        editText.setText(getString(R.string.yf_search_edit_hint_home));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        // Gates pull-to-refresh so a pull can only start while the list rests at its very top.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Disabled on every state change and turned back on only in the idle branch below,
                // so refresh stays off while the list is being dragged or is settling.
                swipeRefresh.setEnabled(false);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int position = linearLayoutManager.findFirstVisibleItemPosition();
                        // For example, when row 3 is first visible the offset becomes -1 and
                        // refresh stays disabled until the list returns to row 0.
                        if (position != 0) {
                            scrollOffset = -1;
                            return;
                        }
                        View view = linearLayoutManager.findViewByPosition(position);

                        if (view != null) {
                            // For example, a header scrolled 40 px up gives a top of -40: the
                            // offset is stored, but refresh stays off; a top of 0 turns it back
                            // on.
                            int offtop = view.getTop();
                            scrollOffset=offtop;
                            if (position == 0 && offtop >= 0) {
                                swipeRefresh.setEnabled(true);
                            }
                        }
                        break;
                    }
                }
            }
        });
        // Starts the scroll player of a ModelCommentsFilminfo view when it is attached to the
        // window and stops it when it is detached, so only views on screen keep scrolling.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (view instanceof ModelCommentsFilminfo) {
                    UiLogger.debug("22","onChildViewAttachedToWindow view:"+view.toString());
                    ModelCommentsFilminfo modelCommentsFilminfo = (ModelCommentsFilminfo) view;
                    modelCommentsFilminfo.scrollPlayer.startScroll();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (view instanceof ModelCommentsFilminfo) {
                    UiLogger.error("22","onChildViewDetachedFromWindow view:"+view.toString());
                    ModelCommentsFilminfo modelCommentsFilminfo = (ModelCommentsFilminfo) view;
                    modelCommentsFilminfo.scrollPlayer.stopScroll();
                }
            }
        });
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The header is inflated apart from the list and handed to the adapter, so it occupies
        // adapter position 0 ahead of every feed row.
        View headview = inflater.inflate(R.layout.headview_home,null);
        adsContainer = (ViewGroup) headview.findViewById(R.id.container_ads);
        moreView = headview.findViewById(R.id.ll_more);
        // The channel, search and play-record buttons live in rootView and the ad containers in
        // the header; all of them share clickListener, which switches on the view id.
        rootView.findViewById(R.id.movie_channel).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_channel).setOnClickListener(clickListener);
        rootView.findViewById(R.id.ll_search_area).setOnClickListener(clickListener);
        rootView.findViewById(R.id.img_main_playrecord).setOnClickListener(clickListener);
        themeLayout = headview.findViewById(R.id.ll_theme);

        themeAdapter = new FilmHorzonItemAdapter(getContext());
        final RecyclerView rv_headview = (RecyclerView) headview.findViewById(R.id.rv_headview);
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Pixel sizes are computed once here and captured by the decoration below instead of being
        // converted on every layout pass.
        final int dip_16 = DensityUtils.dip2px(getContext(), 16f);
        final int dip_8 = DensityUtils.dip2px(getContext(), 8f);
        // Gives the first theme item a 16 dp left gap and every other item 8 dp, and adds 8 dp on
        // the right of the last item; with five items, item 0 gets left 16, items 1 to 4 get left
        // 8, and item 4 also gets right 8.
        rv_headview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                if (position == 0) {
                    outRect.left = dip_16;
                }else{
                    outRect.left = dip_8;
                }
                // The item count comes from the layout manager, so the right gap follows whatever
                // data the theme adapter holds at layout time.
                if(position == manager.getItemCount() -1){
                    outRect.right = dip_8;
                }
            }
        });
        rv_headview.setLayoutManager(manager);
        rv_headview.setAdapter(themeAdapter);
        themeTitle = (TextView) headview.findViewById(R.id.theme_tittle);
        adOneImage = (ImageView) headview.findViewById(R.id.ad_one_image);
        adTwoImage = (ImageView) headview.findViewById(R.id.ad_two_image);
        adThreeImage = (ImageView) headview.findViewById(R.id.ad_three_image);
        adOneTitle = (TextView) headview.findViewById(R.id.ad_one_title);
        adTwoTitle = (TextView) headview.findViewById(R.id.ad_two_title);
        adThreeTitle = (TextView) headview.findViewById(R.id.ad_three_title);
        adOneDesc = (TextView) headview.findViewById(R.id.ad_one_desc);
        adTwoDesc = (TextView) headview.findViewById(R.id.ad_two_desc);
        adThreeDesc = (TextView) headview.findViewById(R.id.ad_three_desc);
        headview.findViewById(R.id.container_ad_one).setOnClickListener(clickListener);
        headview.findViewById(R.id.container_ad_two).setOnClickListener(clickListener);
        headview.findViewById(R.id.container_ad_three).setOnClickListener(clickListener);

        banner = (Banner) headview.findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(Banner.DOUBAN_INDICATOR_TITLE_INSIDE);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        banner.setOffscreenPageLimit(10);
        // The banner height is set to half the screen width, a 2:1 box; a 1080 px wide screen
        // gives a 540 px high banner.
        int widh = DensityUtils.getScreenWidth(getContext());
        float height = widh * 0.5f;
        banner.getLayoutParams().height = (int) height;

        homeAdapter = new HomeAdapter(getContext());
        homeAdapter.setHeaderView(headview,-2);
        recyclerView.setAdapter(homeAdapter);
        // The adapter receives the same list object that the feed handlers mutate; changes to it
        // only show after one of the notify calls.
        homeAdapter.setData2(feedList);
        homeAdapter.notifyDataSetChanged();
        // The footer is tied to homeAdapter here, before initViews attaches the retry and
        // show-more listeners to it.
        loadingHelper = new ListFooterView(getContext(), homeAdapter);

        loadAllData();

        return rootView;
    }

    /**
     * Attaches every listener; it dereferences homeAdapter, loadingHelper, swipeRefresh, banner
     * and themeAdapter, so it must run after createContentView has created them.
     */
    @Override
    protected void initViews() {
        // Row taps are dispatched first by row type, then for type 3 by ref type, and finally by
        // the id of the view that was tapped.
        homeAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<LayoutResInfo>() {
            @Override
            public void onItemClick(View view, LayoutResInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                // Type 3 rows keep their payload in the ref list, whose first element's class
                // depends on the ref type; type 4 rows hold a RecommendFilmList as resInfo and
                // type 18 rows an AdsInfo; any other type is ignored.
                switch (data.getType()) {
                    case 3: {
                        switch (data.getRefType()) {
                            case 1: {

                                // Ref type 1 requires the first ref element to be an ArticleInfo,
                                // since it is cast without a type check; an empty ref list makes
                                // these taps do nothing.
                                if (view.getId() == R.id.yma_article_content_container || view.getId() == R.id.ymicl_tv_comment_count) {
                                    List<BaseData> list = data.getRef();
                                    if (!CollectionUtils.isEmpty(list)) {
                                        ArticleInfo articleInfo = (ArticleInfo) list.get(0);
                                        openUrl("naifei://filmarticle/detail?faid=" + articleInfo.id);
                                    }
                                } else if (view.getId() == R.id.ymicl_user_avatar || view.getId() == R.id.ymicl_user_name) {
                                    List<BaseData> list = data.getRef();
                                    if (!CollectionUtils.isEmpty(list)) {
                                        ArticleInfo articleInfo = (ArticleInfo) list.get(0);
                                        // A profile page is opened by intent action, with the
                                        // author's user id passed in the me_page_user_id extra.
                                        Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                                        intent.putExtra("me_page_user_id", articleInfo.userInfo.userId);
                                        Router.getInstance().startIntercepted(getContext(), intent);
                                    }
                                } else if(view.getId() == R.id.ymirf_iv || view.getId() == R.id.container_info){
                                    // The film detail is built from the row's resId alone, so this
                                    // tap works even when the ref list is empty.
                                    openUrl("naifei://film/detail?filmid=" + data.getResId());
                                } else if(view.getId() == R.id.ymicl_ck_like){
                                    List<BaseData> list = data.getRef();
                                    if (!CollectionUtils.isEmpty(list)) {
                                        ArticleInfo articleInfo = (ArticleInfo) list.get(0);
                                        CheckBox checkBox = (CheckBox) view;
                                        // Likes use the article id with type 1, while saves below
                                        // use the row's film resId with type 3.
                                        toggleLike(data, checkBox, articleInfo.id, 1, data.did);
                                    }
                                } else if (view.getId() == R.id.ymirf_save) {
                                    CheckBox saveBox = (CheckBox) view;
                                    toggleSave(data, saveBox, "" + data.getResId(), 3, data.did);
                                }
                                break;
                            }
                            // Ref type 5: the whole branch depends on a non-empty ref list whose
                            // first element is cast to PublishBundle.
                            case 5: {
                                List<BaseData> list = data.getRef();

                                if(!CollectionUtils.isEmpty(list)){
                                    PublishBundle info = (PublishBundle)list.get(0);
                                    if(view.getId() == R.id.ymsv_short_video_content_container || view.getId() == R.id.ymicl_tv_comment_count){
                                        openUrl("naifei://wemedia_video/detail?wid=" + info.id);

                                    }else if(view.getId() == R.id.ymicl_user_avatar || view.getId() == R.id.ymicl_user_name){
                                        Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                                        intent.putExtra("me_page_user_id", info.author.userId);
                                        Router.getInstance().startIntercepted(getContext(), intent);
                                    }else if(view.getId() == R.id.ymirf_iv || view.getId() == R.id.container_info){
                                        openUrl("naifei://film/detail?filmid=" + data.getResId());
                                    }else if(view.getId() == R.id.ymicl_ck_like){
                                        CheckBox checkBox = (CheckBox) view;
                                        // The like goes to the PublishBundle id with type 5; the
                                        // save still uses the film resId with type 3.
                                        toggleLike(data, checkBox, info.id, 5, data.did);
                                    }else if (view.getId() == R.id.ymirf_save) {
                                        CheckBox saveBox = (CheckBox) view;
                                        toggleSave(data, saveBox, "" + data.getResId(), 3, data.did);
                                    }
                                }
                                break;
                            }
                            // Ref type 2 opens the film detail for any tap in the row, with no
                            // view-id check, passing open_opt 2.
                            case 2: {
                                Intent intent = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
                                intent.putExtra("filmid",data.getResId());
                                intent.putExtra("open_opt",2);
                                Router.getInstance().startIntercepted(getContext(), intent);
                                break;
                            }

                            // Ref type 11: the content container and the comment count both open
                            // the same short comment detail for the ShortCommentDetail id.
                            case 11: {

                                List<BaseData> list = data.getRef();

                                if(!CollectionUtils.isEmpty(list)){
                                    ShortCommentDetail info = (ShortCommentDetail)list.get(0);
                                    if(view.getId() == R.id.ymirf_iv || view.getId() == R.id.container_info) {
                                        openUrl("naifei://film/detail?filmid=" + data.getResId());
                                    } else if(view.getId() == R.id.ymicl_ck_like){
                                        CheckBox checkBox = (CheckBox) view;
                                        toggleLike(data, checkBox, info.id, 11, data.did);
                                    } else if(view.getId() == R.id.ymsc_content_container){
                                        openUrl("naifei://shortcomment/detail?scid=" + info.id);
                                    } else if(view.getId() == R.id.ymirf_save){
                                        CheckBox saveBox = (CheckBox) view;
                                        toggleSave(data, saveBox, ""+ data.getResId() , 3, data.did);
                                    } else if(view.getId() == R.id.ymicl_user_avatar || view.getId() == R.id.ymicl_user_name){
                                        Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                                        intent.putExtra("me_page_user_id", info.userInfo.userId);
                                        Router.getInstance().startIntercepted(getContext(), intent);
                                    } else  if(view.getId() == R.id.ymicl_tv_comment_count){
                                        openUrl( "naifei://shortcomment/detail?scid=" + info.id);
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 4: {
                        // The resInfo is cast straight to RecommendFilmList; profile taps take the
                        // user id from it and card taps its id.
                        RecommendFilmList filmCardInfo = (RecommendFilmList) data.getResInfo();

                        switch (view.getId()) {
                            case R.id.ymicl_user_name:
                            case R.id.ymicl_user_avatar: {
                                Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                                intent.putExtra("me_page_user_id", filmCardInfo.userInfo.userId);
                                Router.getInstance().startIntercepted(getContext(), intent);
                                break;
                            }
                            case R.id.rv_container:
                            case R.id.ymicl_tv_comment_count: {
                                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                                intent.putExtra("flid", filmCardInfo.id);
                                Router.getInstance().startIntercepted(getContext(), intent);
                                break;
                            }
                            case R.id.ymicl_ck_like: {
                                CheckBox checkBox = (CheckBox) view;
                                // The card id is turned into a string to match the id parameter of
                                // toggleLike.
                                toggleLike(data, checkBox, "" + filmCardInfo.id, 4, data.did);
                                break;
                            }
                        }
                        break;

                    }
                    // Ad rows open their goto URL; an empty or null URL is skipped before openUrl,
                    // which calls startsWith on it.
                    case 18: {
                        AdsInfo info = (AdsInfo)data.getResInfo();
                        String uri = info.getGotoUrl();
                        if (!TextUtils.isEmpty(uri)) {
                            openUrl(uri);
                        }
                        break;
                    }
                    default:
                        break;

                }
            }
        });
        // Retry requests the current page again without changing it, so a failed page 3 is asked
        // for once more as page 3.
        loadingHelper.setRetryListener(new ListFooterView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadFeed(page);
            }
        });
        // Moves page forward before requesting, so with page 2 loaded, rows present and noMoreData
        // false, a tap asks for page 3.
        loadingHelper.setShowMoreListener(new ListFooterView.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                // The size check keeps paging from starting before the first page has filled the
                // feed.
                if (!noMoreData && feedList.size() > 0) {
                    refreshing = false;
                    page++;
                    loadFeed(page);
                }
            }
        });
        // Applies the same rule as the show-more button, triggered when the last row becomes
        // visible.
        homeAdapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

                if (!noMoreData && feedList.size() > 0) {
                    refreshing = false;
                    page++;
                    loadFeed(page);
                }
            }
        });

        // A pull clears noMoreData so paging can resume after the reload, and loadAllData puts
        // page back to 1.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                noMoreData = false;
                loadAllData();
            }
        });

        // The position is bounds-checked against bannerList, which works because bannerList has
        // the same order as the images given to the banner.
        banner.setOnBannerClickListener(new BannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                if (!CollectionUtils.isEmpty(bannerList) && position >= 0 && bannerList.size() > position) {
                    BannerInfo bannerInfo = bannerList.get(position);
                    statReporter.onBannerClick(bannerInfo.getId());
                    String url = bannerInfo.getUrl();
                    openUrl(url);
                }
            }
        });
        // Only FilmInfo items react; their goto_url is parsed and sent as a VIEW intent through
        // the Router.
        themeAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<BaseData>() {
            @Override
            public void onItemClick(View view, BaseData data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                if (data instanceof FilmInfo) {
                    FilmInfo filmInfo = (FilmInfo)data;
                    Uri uri = Uri.parse(filmInfo.goto_url);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(uri);
                    Router.getInstance().startIntercepted(getContext(), intent);
                }
            }
        });
    }

    /**
     * No work is done when the tab is shown; loading happens in createContentView and on refresh.
     */
    @Override
    public void onTabShown() {

    }

    /**
     * Field initialiser, so the listener exists before createContentView attaches it to the header
     * and toolbar views.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ll_search_area:
                    statReporter.onSearchClick();
                    Intent intent = new Intent();
                    intent.setAction("com.welnolio.unitevideo.UI.Activity.Srearch");
                    Router.getInstance().startIntercepted(getContext(), intent);
                    break;
                case R.id.movie_channel:
                    statReporter.onChannelClick("movie");
                    Intent movieChannelIntent = new Intent("com.welnolio.unitevideo.UI.Activities.Common.Comment.ChannelActivity");
                    // The movie and TV buttons open the same activity and are told apart by the
                    // type extra, 0 or 1.
                    movieChannelIntent.putExtra("type", 0);
                    Router.getInstance().startIntercepted(getContext(), movieChannelIntent);
                    break;
                case R.id.tv_channel:
                    statReporter.onChannelClick("TV_play");
                    Intent tvChannelIntent = new Intent("com.welnolio.unitevideo.UI.Activities.Common.Comment.ChannelActivity");
                    tvChannelIntent.putExtra("type", 1);
                    Router.getInstance().startIntercepted(getContext(), tvChannelIntent);
                    break;
                case R.id.img_main_playrecord:
                    statReporter.onPlayRecordClick();
                    Intent historyIntent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.watchhistoryactivity");
                    Router.getInstance().startIntercepted(getContext(), historyIntent);
                    break;
                // Each ad container maps to a one-based slot number that openAd turns into a list
                // index.
                case R.id.container_ad_one:
                    statReporter.onAdClick("1");
                    openAd(1);
                    break;
                case R.id.container_ad_two:
                    statReporter.onAdClick("2");
                    openAd(2);
                    break;
                case R.id.container_ad_three:
                    statReporter.onAdClick("3");
                    openAd(3);
                    break;
            }
        }
    };

    /**
     * Runs only while the list is idle: away from the top it scrolls back to row 0, at the top it
     * shows the spinner and reloads everything. An offset of -1 scrolls, an offset of 0 reloads,
     * and a tap during a scroll does nothing.
     */
    @Override
    public void onTabRefresh() {
        if (recyclerView != null && swipeRefresh != null) {
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                if (scrollOffset < 0) {
                    recyclerView.smoothScrollToPosition(0);
                } else {
                    swipeRefresh.setRefreshing(true);
                    page = 1;
                    loadAllData();
                }
            }
        }
    }

    /**
     * Passes the checkbox's current state to BusiDataCache; a result of 0 flips the box here, and
     * any other result disables it instead.
     */
    public void toggleLike(BaseData baseData, CheckBox checkBox, String id, int type, long pos) {
        int rst = BusiDataCache.requestCheckState(getContext(), baseData,checkBox.isChecked(), id, type, pos);
        if (rst == 0) {
            checkBox.setChecked(!checkBox.isChecked());
        } else {
            checkBox.setEnabled(false);
        }
    }

    /**
     * Same pattern as toggleLike, but through requestCheckStateById.
     */
    private void toggleSave(BaseData baseData, CheckBox checkBox, String id, int type, long pos) {
        int rst = BusiDataCache.requestCheckStateById(getContext(), baseData, checkBox.isChecked(), id, type, pos);
        if (rst == 0) {
            checkBox.setChecked(!checkBox.isChecked());
        } else {
            checkBox.setEnabled(false);
        }
    }

    /**
     * Resets page to 1 and fires four independent requests; each call overwrites its stored busi
     * id, so replies to earlier calls are ignored, and the first matching reply of any kind stops
     * the refresh spinner.
     */
    private void loadAllData() {

        page = 1;
        loadBannerData();

        loadAdData();

        loadThemeData();

        loadFeed(page);
    }

    /**
     * The page parameter hides the field of the same name. The footer switches to loading before
     * the request, and the page size is fixed at 10; if building or sending the request throws,
     * the trace is printed and the footer stays in loading.
     */
    private void loadFeed(int page) {
        // 1: loading
        loadingHelper.setShowType(ListFooterView.STATE_LOADING);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", page);
            jsonObject.put("page_size", 10);

            // Only the reply carrying this id is handled, so a reply to an earlier page request is
            // dropped.
            feedBusiId = BusiRequests.startBusiWithParams(145, jsonObject);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Requests the ad section by ad name with page type 1; the returned id is matched in
     * EventNotify.
     */
    private void loadAdData() {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ad_name", "index_ads");
            jsonObject.put("page_type", 1);
            adBusiId = BusiRequests.startBusiWithParams(1600, jsonObject);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The theme request takes no parameters; a RouterException is printed and themeBusiId keeps
     * its previous value.
     */
    private void loadThemeData() {
        try {
            themeBusiId = BusiRequests.startBusi(144);
        } catch (RouterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the banner list by banner name with page type 1, like the ad request.
     */
    private void loadBannerData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("banner_name", "index_banner");
            jsonObject.put("page_type", 1);

            bannerBusiId = BusiRequests.startBusiWithParams(135, jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches replies by event id; every success or failure whose busiId matches the stored id
     * stops the pull-refresh spinner, and only success events pass the payload on.
     */
    @Override
    public void EventNotify(int eventId, EventParams eventParams) {

        switch (eventId) {
            case 20:
                // When arg1 is 0, the whole feed is sent through reportFeedStats again, not only
                // the last page.
                if (eventParams.arg1 == 0) {
                    reportFeedStats(feedList);
                }
                break;
            // banner loaded
            case 316:{
                if (eventParams.busiId == bannerBusiId) {
                    handleBannerResult(eventParams);
                    swipeRefresh.setRefreshing(false);
                }
                break;
            }
            // banner failed
            case 317:{
                if (eventParams.busiId == bannerBusiId) {
                    swipeRefresh.setRefreshing(false);
                }
                break;
            }
            // theme loaded
            case 332: {
                if (eventParams.busiId == themeBusiId) {
                    handleThemeResult(eventParams);
                    swipeRefresh.setRefreshing(false);
                }
                break;
            }
            // theme failed
            case 333: {
                if (eventParams.busiId == themeBusiId) {

                    swipeRefresh.setRefreshing(false);
                }
                break;
            }
            // ads loaded
            case 2641: {
                if (eventParams.busiId == adBusiId) {
                    handleAdResult(eventParams);
                    swipeRefresh.setRefreshing(false);
                }
                break;
            }

            // ads failed
            case 2642: {
                if (eventParams.busiId == adBusiId) {
                    handleNoopEvent(eventParams);
                    swipeRefresh.setRefreshing(false);
                }
                break;
            }

            // feed loaded
            case 334: {
                if (eventParams.busiId == feedBusiId) {

                    // The spinner is stopped before the rows are applied.
                    swipeRefresh.setRefreshing(false);
                    handleFeedResult(eventParams);
                }
                break;
            }
            // feed failed
            case 335: {
                if (eventParams.busiId == feedBusiId) {
                    swipeRefresh.setRefreshing(false);
                    // Shows the error code from arg1 and leaves the footer in retry, where onRetry
                    // asks for the same page again.
                    UiHelper.showErrorCode(getContext(), eventParams.arg1);
                    // 2: error
                    loadingHelper.setShowType(ListFooterView.STATE_RETRY);
                }
                break;
            }
        }
    }

    /**
     * A reply with arg1 equal to 3 is ignored. Otherwise arg2 equal to 1 marks the end of the
     * feed; an empty list also marks the end, and a non-empty one is merged and reported.
     */
    private void handleFeedResult(EventParams eventParams) {
        if (eventParams.arg1 != 3) {
            noMoreData = 1 == eventParams.arg2;

            List<LayoutResInfo> list = (List<LayoutResInfo>) eventParams.obj;
            // For example, an empty page 2 sets the no-more footer and keeps the rows already
            // shown; moreView is hidden only if the feed holds nothing.
            if (CollectionUtils.isEmpty(list)) {
                noMoreData = true;
                // 3: no more data
                loadingHelper.setShowType(ListFooterView.STATE_NO_MORE);
                if (feedList.size() <= 0) {
                    moreView.setVisibility(View.GONE);
                }
            } else {

                if (noMoreData) {
                    loadingHelper.setShowType(ListFooterView.STATE_NO_MORE);
                } else {
                    // 4: more data available
                    loadingHelper.setShowType(ListFooterView.STATE_SHOW_MORE);
                }
                // The page field, not the request's page, decides between replace and append; it
                // still matches because only the reply to the latest request gets here.
                if (page == 1) {

                    feedList.clear();
                }
                // Adapter position of the first new row: the header row comes before the items,
                // so with 10 items held and 10 more arriving, rows 11 to 20 are inserted. Page 1
                // replaced the rows, so it redraws them all.
                int prePosition = feedList.size() + 1;
                feedList.addAll(list);
                // The same list instance is handed back to the adapter after the merge.
                homeAdapter.setData2(feedList);
                if (page == 1) {
                    // Page 1 replaced every row, so the whole list is redrawn; later pages notify
                    // only the inserted range.
                    homeAdapter.notifyDataSetChanged();
                } else {
                    homeAdapter.notifyItemRangeInserted(prePosition, list.size());
                }

                // Only the rows of this page are written to the state store and queried.
                reportFeedStats(list);

                // moreView follows whether the feed now holds any rows.
                if (feedList.size() <= 0) {
                    moreView.setVisibility(View.GONE);
                } else {
                    moreView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Does nothing, so a failed ad request leaves the ad slots as they were last shown.
     */
    private void handleNoopEvent(EventParams eventParams) {

    }

    /**
     * The last ad section received; openAd reads it, so a tap opens the item that showAds put in
     * that slot.
     */
    private Section adInfo;

    /**
     * A reply with arg1 equal to 3 is ignored; otherwise the section is stored and shown, and a
     * null section hides the ad container.
     */
    private void handleAdResult(EventParams eventParams) {
        if (eventParams.arg1 != 3) {
            adInfo = (Section) eventParams.obj;
            showAds(adInfo);

        }
    }

    /**
     * Shrinks the ad images to fit half the screen width while keeping their aspect ratio, only on
     * the first call.
     */
    private void sizeAdImages() {
        if (!adsSized) {
            adsSized = true;
        }else{
            return;
        }

        int dip_32 = DensityUtils.dip2px(getContext(),32f);

        int nW = DensityUtils.getScreenWidth(getContext());
        // For example, on a 1080 px screen with 32 dp equal to 96 px, widthOne is 540 - 96 = 444,
        // and an image of 600x300 becomes 444x222.
        int widthOne = (nW / 2) - dip_32;

        LinearLayout.LayoutParams paramOne = (LinearLayout.LayoutParams) adOneImage.getLayoutParams();
        if(paramOne.width > widthOne) {
            // Height is scaled before width is overwritten, since the ratio needs the old width;
            // multiplying before dividing keeps integer precision (300 * 444 / 600 = 222).
            paramOne.height = paramOne.height * widthOne / paramOne.width;
            paramOne.width  = widthOne;
            adOneImage.setLayoutParams(paramOne);
        }

        // Uses the laid-out width of the second title; before the first layout this is 0, which
        // leaves the image the whole half width minus 38 dp.
        int maxTextW = adTwoTitle.getWidth();
        int dip_38 = DensityUtils.dip2px(getContext(),38f);
        // For example, 1080 px wide, a 300 px title and 38 dp equal to 114 px give 540 - 300 - 114
        // = 126 px.
        int widthTwo = (nW / 2) - maxTextW - dip_38;

        RelativeLayout.LayoutParams paramTwo = (RelativeLayout.LayoutParams) adTwoImage.getLayoutParams();
        if(paramTwo.width > widthTwo) {
            paramTwo.height = paramTwo.height * widthTwo / paramTwo.width;
            paramTwo.width  = widthTwo;
            adTwoImage.setLayoutParams(paramTwo);
            // The third image gets the same params object as the second, so both are sized alike,
            // and only when shrinking took place.
            adThreeImage.setLayoutParams(paramTwo);
        }
    }

    /**
     * Hides the container for a null or empty section; otherwise sizes the images once and fills
     * up to three slots by index. Items past the third are ignored, and slots beyond the list size
     * keep their previous text and images.
     */
    private void showAds(Section info) {
        if (info == null) {
            adsContainer.setVisibility(View.GONE);
        } else {
            List<AdsInfo> list = info.items;
            if (list == null || list.size() == 0) {
                adsContainer.setVisibility(View.GONE);
            } else {

                sizeAdImages();

                for (int i = 0; i < list.size(); i++) {
                    AdsInfo item = list.get(i);
                    switch (i) {
                        case 0:
                            adOneTitle.setText(item.getTitle());
                            adOneDesc.setText(item.getDesc());
                            // The first slot loads the main image URL, while slots two and three
                            // use the plain image URL.
                            ImageHelper.loadImage(getContext(), item.getMainImageUrl(), adOneImage);
                            break;
                        case 1:
                            adTwoTitle.setText(item.getTitle());
                            adTwoDesc.setText(item.getDesc());
                            ImageHelper.loadImage(getContext(), item.getImageUrl(), adTwoImage);
                            break;
                        case 2:
                            adThreeTitle.setText(item.getTitle());
                            adThreeDesc.setText(item.getDesc());
                            ImageHelper.loadImage(getContext(), item.getImageUrl(), adThreeImage);
                            break;
                    }
                }
                adsContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A reply with arg1 equal to 3 is ignored. Only the first ExtraInfo is used: its target
     * BlockPage supplies the title and items, and a missing target hides the theme row.
     */
    private void handleThemeResult(EventParams eventParams) {
        if (eventParams.arg1 != 3) {
            List<ExtraInfo> list = (List<ExtraInfo>) eventParams.obj;
            if (CollectionUtils.isEmpty(list)) {
                themeLayout.setVisibility(View.GONE);
            } else {
                ExtraInfo recInfo = list.get(0);
                BlockPage blockInfo = recInfo.target;
                if (blockInfo == null) {
                    themeLayout.setVisibility(View.GONE);
                } else {
                    themeTitle.setText(blockInfo.getName());
                    List<BaseData> reslist = blockInfo.getItems();
                    themeAdapter.setData2(reslist);
                    themeAdapter.notifyDataSetChanged();
                    themeLayout.setVisibility(View.VISIBLE);
                }
            }


        }
    }

    private void handleEmptyEvent(EventParams eventParams) {

    }

    /**
     * Image loader for the banner; the path is cast to String because handleBannerResult passes
     * image URL strings, and loading is delegated to ImageHelper.
     */
    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            String abpath = (String) path;
            ImageHelper.loadImage(context, abpath, imageView);
        }
    }

    /**
     * A reply with arg1 equal to 3 is ignored. Otherwise bannerList is replaced, and three
     * parallel lists of images, titles and descriptions are built in the same order, so index i of
     * each belongs to bannerList item i.
     */
    private void handleBannerResult(EventParams eventParams) {
        if (eventParams.arg1 != 3) {
           List<BannerInfo> list = (List<BannerInfo>) eventParams.obj;
           bannerList.clear();
           bannerList.addAll(list);

            ArrayList<String> titleList = new ArrayList<>();
            ArrayList<String> descList = new ArrayList<>();

            ArrayList<String> imageUrl = new ArrayList<>();
            for (BannerInfo info : bannerList) {
                imageUrl.add(info.getImageUrl());
                titleList.add(info.getTitle());
                descList.add(info.getDesc());
            }
            banner.setImagesTitlesDescs(imageUrl, titleList, descList);
        }
    }

    /**
     * Maps the one-based slot to a list index; if the section has no item for the slot, url stays
     * empty, which matches neither prefix in openUrl and opens nothing.
     */
    private void openAd(int i) {
        if (adInfo != null) {
            List<AdsInfo> list = adInfo.items;
            if (list == null || list.size() == 0) {

            } else {
                String url = "";
                switch (i) {
                    case 1:
                        if (list.size() > 0) {
                            url = list.get(0).getGotoUrl();
                        }
                        break;
                    case 2:
                        if (list.size() > 1) {
                            url = list.get(1).getGotoUrl();
                        }
                        break;
                    case 3:
                        if (list.size() > 2) {
                            url = list.get(2).getGotoUrl();
                        }
                        break;
                }

                openUrl(url);


            }
        }
    }

    /**
     * Routes by prefix: custom-scheme URLs become VIEW intents, URLs starting with http (which
     * also covers https) open the in-app web activity with a url extra, and anything else is
     * ignored.
     */
    private void openUrl(String url){
        if (url.startsWith("naifei")) {
            // Film-list URLs go to openFilmList and others to openUri; both build the same VIEW
            // intent for the Router.
            if (url.contains("filmlist")) {
                openFilmList(Uri.parse(url));
            } else {
                openUri(Uri.parse(url));
            }
        } else if (url.startsWith("http")) {
            Intent intent = new Intent();
            intent.setAction("com.welnolio.unitevideo.UI.Activities.Main.ActivityBannerH5");
            intent.putExtra("url", url);
            Router.getInstance().startIntercepted(getContext(), intent);
        }
    }


    private void openUri(Uri uri) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(uri);
        Router.getInstance().startIntercepted(getContext(), intent);
    }

    private void openFilmList(Uri uri) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(uri);
        Router.getInstance().startIntercepted(getContext(), intent);
    }

    /**
     * Opens the comment activity for a film with comment type 3, the film id as a string and
     * belong type 3, plus the caller's initial belong type.
     */
    private void openComments(int initBelong, int mFilmId){
        Intent intent = new Intent("com.welnolio.unitevideo.ui.commonactivity");
        intent.putExtra("comment_type", 3);
        intent.putExtra("res_id", "" +mFilmId);
        intent.putExtra("comment_show_belong_type", 3);
        intent.putExtra("init_show_belong_type", initBelong);
        Router.getInstance().startIntercepted(getContext(), intent);

    }

    /**
     * For each row it builds a ResLikeBean, writes comment and like counts to resStateMgr under
     * the resource's type and id, and collects the resIds of type 3 rows. Favourite and like
     * queries are sent only for a logged-in user; the query by types 1 and 2 is sent whenever any
     * row was seen.
     */
    private void reportFeedStats(List<LayoutResInfo> moreInfoList) {
        LoginService login = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");

        List<String> resCollectList = new ArrayList<>();
        List<ResLikeBean> resLikeList = new ArrayList<>();
        // Every row adds a bean, including rows of other types, which keep the bean's default
        // fields.
        for (LayoutResInfo item : moreInfoList) {
            ResLikeBean bean = new ResLikeBean();
            int type = item.getType();
            switch (type) {
                case 3: {
                    int resType = item.getRefType();
                    bean.resType = resType;
                    FilmInfo filmInfo = (FilmInfo) item.getResInfo();
                    if (filmInfo != null) {
                        // Film counts are keyed by type 3 and the film's fid; a row whose resInfo
                        // is null skips this write but still adds its resId.
                        resStateMgr.saveInt(3, "" + filmInfo.fid, filmInfo.comment_cnt);
                        resStateMgr.putInt(3, "" + filmInfo.fid, filmInfo.like_cnt);
                    }

                    resCollectList.add("" + item.getResId());
                    List<BaseData> list = item.getRef();
                    if (!CollectionUtils.isEmpty(list)) {
                        // The ref type picks both the expected class of the first ref element and
                        // the type number used as the store key; an element of another class is
                        // skipped by the instanceof checks.
                        switch (resType) {
                            case 1: {
                                if (list.get(0) instanceof ArticleInfo) {
                                    ArticleInfo info = (ArticleInfo) list.get(0);
                                    bean.resId = info.id;
                                    resStateMgr.saveInt(1, "" + info.id, info.commentCount);
                                    resStateMgr.putInt(1, "" + info.id,  info.likeCount);
                                }
                            }
                            break;
                            case 5: {
                                if (list.get(0) instanceof PublishBundle) {
                                    PublishBundle info = (PublishBundle) list.get(0);
                                    bean.resId = info.id;
                                    resStateMgr.saveInt(5, "" + info.id, info.commentCount);
                                    resStateMgr.putInt(5, "" + info.id, info.likeCount);
                                }
                                break;
                            }
                            case 2: {
                                if (list.get(0) instanceof CommentInfo) {
                                    CommentInfo info = (CommentInfo) list.get(0);
                                    bean.resId = info.id;
                                    // Ref type 2 stores only a like count.
                                    resStateMgr.putInt(2, "" + info.id,info.likeCount);
                                }
                                break;
                            }
                            case 11:{
                                if (list.get(0) instanceof ShortCommentDetail) {
                                    ShortCommentDetail info = (ShortCommentDetail) list.get(0);
                                    bean.resId = info.id;
                                    resStateMgr.saveInt(11, "" + info.id, info.commentCount);
                                    resStateMgr.putInt(11, "" + info.id, info.likeCount);
                                }
                                break;
                            }

                        }
                    }

                }
                break;
                case 4:{
                    // Card rows are recorded under type 4, and the card id is stored as a string.
                    if (item.getResInfo() instanceof RecommendFilmList) {
                        RecommendFilmList filmCardInfo = (RecommendFilmList) item.getResInfo();
                        bean.resType = type;
                        bean.resId = "" + filmCardInfo.id;
                        resStateMgr.saveInt(4, "" + filmCardInfo.id, filmCardInfo.commentCount);
                        resStateMgr.putInt(4, "" + filmCardInfo.id, filmCardInfo.likeCount);
                    }
                    break;
                }
            }

            resLikeList.add(bean);
        }

        // The login plugin is read on each call, so the current login state decides whether the
        // two queries are sent.
        if (login.isLogin()) {
            if(resCollectList.size() > 0) {
                BusiRequests.queryFavoriteStates(resCollectList);
            }

            if(resLikeList.size() > 0) {
                BusiRequests.queryTypeResources(resLikeList);
            }
        }

        if(resLikeList.size() > 0) {
            // Sent even for a logged-out user, as long as the batch contained at least one row.
            BusiRequests.queryTypeResourcesByType(resLikeList, new int[]{1, 2});
        }
    }


    /**
     * Stops the players of visible comment rows while the fragment is paused; onResume starts them
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        UiLogger.debug("23","HomeFragment  onPause()..");
        updateVisibleVideos(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        UiLogger.debug("23","HomeFragment  onResume()..");
        updateVisibleVideos(true);
    }

    /**
     * Starts or stops the players of comment rows between the two positions read here, both
     * included. Holders that are absent or of another type fail the instanceof
     * check and are skipped.
     */
    private void updateVisibleVideos(boolean scroll){
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager){
            LinearLayoutManager linearManager = (LinearLayoutManager)layoutManager;
            int lastItemPosition = linearManager.findLastVisibleItemPosition();
            int firstItemPosition = linearManager.findFirstVisibleItemPosition();
            for (int i=firstItemPosition;i<=lastItemPosition;i++){
                RecyclerView.ViewHolder vHolder = recyclerView.findViewHolderForAdapterPosition(i);
                if (vHolder instanceof HomeAdapter.Comment_FilmHolder){
                    HomeAdapter.Comment_FilmHolder viewHolder = (HomeAdapter.Comment_FilmHolder)vHolder;
                    if (scroll){
                        // autoStart is set to match before each start or stop call, keeping it in
                        // step with the fragment's resumed state.
                        viewHolder.commentsFilmView.scrollPlayer.autoStart = true;
                        viewHolder.commentsFilmView.scrollPlayer.startScroll();
                    }else{
                        viewHolder.commentsFilmView.scrollPlayer.autoStart = false;
                        viewHolder.commentsFilmView.scrollPlayer.stopScroll();
                    }
                }
            }
        }
    }
}
