/*
 * Shows one film card, which is a curated list of films: a swipeable pager with a title page
 * followed by one card per film, plus like, comment, collect, share, report, edit and delete
 * actions. Each server call is built with BusiProtocol.newBusiPacket and sent through
 * EngineApi.startBusi, and the busi id it returns is kept in a field. Results come back
 * asynchronously through EventNotify, which acts on an event only when its busiId matches the
 * stored id for that request kind. Loading is a chain: loadData requests the card detail, and the
 * detail result requests the film list, which builds the pager pages, indicator dots and poster
 * colors and then asks for the collect states. Scrolling the pager blends two background layers
 * and resizes the indicator dots using per-page colors sampled from posters with Palette.
 */
package com.welnolio.unitevideo.UI.Activities.FilmCard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Data.filmcard.FilmCardDetail;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Data.resstate.ResFlagInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.ArticleDetails.ComplaintDialog;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentDialogFragment;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.ReportPopupWindow;
import com.welnolio.unitevideo.UI.Activities.Common.Share.ShareDialog;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.DialogHelper;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.StatusBarHelper;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Adapter.MyViewPagerAdapter;
import com.welnolio.unitevideo.UI.Views.Adapter.RecommendFilmCardAdapter;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.Model_U015;
import com.welnolio.unitevideo.UI.Views.Widget.DrawableCountView;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.welnolio.unitevideo.util.VideoStatsJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dravilix.base.utils.ClipboardUtils;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.network.NetworkUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影单详情
 */
public class FilmCardDetailsActivity extends BaseActivity implements EventListener {
    /**
     * Supplies the logged-in user's id when loadData asks for the card's like state.
     */
    private UserInfoService userInfoManager;
    private View topBarView; // 顶部的bar
    //关闭按钮
    private ImageView closeButton;
    private View toolbarView; // 顶部的header
    // 动态背景
    private ImageView backgroundImageOne, backgroundImageTwo;
    private View recommendLayout;
    // recommend list
    private RecommendFilmCardAdapter recommendAdapter;
    private ListFooterView footerAdapter;
    /**
     * Last comment count received for resource type 4 (the card), kept only to drive
     * commentCountView.
     */
    private int commentCount;
    // Share
    private ShareDialog shareHelper;
    // info
    private int filmCardId = -1;
    /**
     * Each request-id field holds the busi id of the most recent request of its kind, or -1 before
     * the first one. EventNotify compares eventParams.busiId with these ids, so when a request is
     * sent again, a late reply to the earlier one is ignored.
     */
    private int detailRequestId = -1;
    private int filmListRequestId = -1;
    private int relatedRequestId = -1;
    private int unusedRequestId = -1;
    private int commentCountRequestId = -1; // 评论数 服务号
    private int resStatusRequestId = -1; // 资源状态 服务号
    private int collectStatusRequestId = -1;
    private int likeCountRequestId = -1; // 点赞数 服务号
    /**
     * Set when the caller passes is_new_create; after the film list has loaded,
     * showShareIfNewCreated then opens the share dialog with no options.
     */
    private boolean isNewCreate;
    // like
    private int likeRequestId = -1;
    private int unlikeRequestId = -1;
    private int collectRequestId = -1;
    private int cancelCollectRequestId = -1;
    // comment
    private CommentDialogFragment commentDialog;
    /**
     * Popup whose listener handles handleType 273 (report a comment) and 274 (delete a comment)
     * for a comment id it passes in.
     */
    private ReportPopupWindow commentHelper;
    private int complaintRequestId = -1; // 投诉服务号
    private int deleteRequestId = -1;
    // overflow
    private View moreLayout;
    private ImageView moreButton;
    // comment
    private int deleteCommentBusiId = -1;
    private int sendCommentRequestId = -1;
    private int cardRequestId = -1;
    // share
    private int sharedRequestId = -1;
    //推荐列表刷新ID
    private int recommendRequestId = -1;
    private int shareStateRequestId = -1;
    private int commentPageNumber = 1;
    // loading
    private ListLoadingView loadingHelper;
    // like
    private int likeCount = 0;
    /**
     * Like button for the card itself; its checkbox calls toggleLike with type 4, and its count
     * follows likeCount.
     */
    private DrawableCountView likeCountView;
    private DrawableCountView commentCountView;
    private DisplayImageOptions posterOptions;
    private DisplayImageOptions avatarOptions;
    /**
     * Null until event 182 delivers the detail. The share callbacks and the more, avatar and
     * title-page handlers read it, and the more and avatar cases check it for null first.
     */
    private FilmCardDetail filmCardInfo;
    private EngineApi engineManager;
    private EventApi eventManager;
    /**
     * Request code used by openCommentList; onActivityResult matches it to refresh the like and
     * comment counts when the comment list returns.
     */
    protected final int requestCodeComment = 798;
    protected final int requestCodeCreate = 799;
    private LoginService loginManager;
    /**
     * True from a tap on an indicator dot until 300 ms after the resulting page selection. While
     * it is true, onPageScrolled skips the gradual dot and background interpolation, so the tapped
     * jump does not animate through the pages in between.
     */
    private boolean isIndicatorClicking;
    private View networkErrorView;
    // comment
    private Map<String, Boolean> likeStateMap = new HashMap<String, Boolean>(); // like state
    /**
     * Maps each film's fid, as a string, to the collect checkbox on its card; syncCheckStates
     * walks it to apply server states.
     */
    private Map<String, CheckBox> checkBoxMap = new HashMap<String, CheckBox>();
    /**
     * The checkbox whose like or collect request is in flight. Result events re-enable it and set
     * or revert its checked state, so it is overwritten by whichever checkbox was clicked last.
     */
    private CheckBox currentCheckBox;
    /**
     * Unsent comment drafts keyed by the id given when the comment dialog closes; a posted comment
     * clears all of them.
     */
    private Map<String, String> commentContentMap = new HashMap<String, String>();
    /**
     * resumeTimeMillis is set in onResume, and visitDurationMillis is the span from it to the next
     * onPause.
     */
    private long resumeTimeMillis;
    private long visitDurationMillis;
    //影单列表
    private List<FilmInfo> filmInfos = new ArrayList<>();
    /**
     * Card views in the same order as filmInfos, so setItemChecked can use a film's list index to
     * reach its checkbox.
     */
    private List<Model_U015> recommendModels = new ArrayList<>();
    /**
     * Edit and delete rights for the owner, filled by event 3230; edit (option 2) and delete
     * (option 4) refuse to act while it is null or the flag is false.
     */
    private ResFlagInfo rightsInfo;
    private int pendingEventFlag = -1;
    private final int viewTypeTitle = 0; // title
    private final int viewTypeCard = 1; // card
    private boolean isOwner = false;
    /**
     * Pager pages in display order: index 0 is the title page from addTitlePage, followed by one
     * Model_U015 card per film.
     */
    private List<View> pagerViews = new ArrayList<>();
    /**
     * Background color per pager page, parallel to pagerViews. Each slot starts null and is filled
     * asynchronously from a poster's dark muted Palette swatch; the scroll code skips null slots.
     */
    private List<Integer> pageColors = new ArrayList<>();
    private MyViewPagerAdapter pagerAdapter;
    /**
     * Recommended cards collected from event 1316. An empty list blocks both openRecommendList and
     * the load-more request.
     */
    private List<RecommendFilmList> recommendCards = new ArrayList<>();
    /**
     * Alpha of an inactive indicator dot; the active dot has alpha 1, and scrolling blends between
     * the two.
     */
    private final float alphaRatio = 0.4f;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * Indicator sizes in dp. The active dot is 28 by 12 and inactive dots are 24 by 8, so a dot
     * grows by 4 dp in width and 4 dp in height as it becomes active.
     */
    private final int activeIndicatorWidthHome = 28;
    private final int inactiveIndicatorWidth = 24;
    private final int activeIndicatorHeightHome = 12;
    private final int inactiveIndicatorHeight = 8;
    /**
     * Index of the selected pager page, where 0 is the title page. It is assigned after
     * selectIndicator runs, so during a selection it still holds the old page.
     */
    private int currentPage;
    private Animation pushRightInAnim;
    private Animation pushRightOutAnim;
    private int titleBarThreshold;

    @Override
    protected void initData() {
        // The card id comes from the flid extra first; only when that is missing does the code
        // fall back to the flid query parameter of the intent's data URI, so both explicit intents
        // and links can open the card.
        filmCardId = getIntent().getIntExtra("flid", -1);
        isNewCreate = getIntent().getBooleanExtra("is_new_create",false);
        // 获取影单卡片Id
        if (filmCardId == -1) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String filmCardIdStr = uri.getQueryParameter("flid");
                if (StringUtils.isNotEmpty(filmCardIdStr)) {
                    try {
                        // A non-numeric flid shows error 257 and finishes. finish() does not
                        // return from this method, so the statistics call, image options and event
                        // registrations below still run.
                        filmCardId = Integer.valueOf(filmCardIdStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        UiHelper.showErrorCode(this, 257);
                        finish();
                    }
                } else {
                    Log.e("BaseActivity", "Film card id is null..");
                    finish();
                }
            }
        }
        //添加记录
        statisticsManager.reportNamePair("film_list", "" + filmCardId);
        // init poster display config
        posterOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background).showImageOnLoading(R.drawable.article_background)
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Same as posterOptions except for RoundedBitmapDisplayer(360), which rounds the corners
        // with a 360 px radius so avatars up to 720 px across are drawn as circles. RGB_565 uses
        // half the memory of ARGB_8888 because the images need no alpha.
        avatarOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background).showImageOnLoading(R.drawable.article_background)
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(360)).build();
        // Services are looked up by name from the application's plugin registry; each lookup
        // result is cast, and an unexpected type would throw ClassCastException here.
        loginManager = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        userInfoManager = (UserInfoService) FilmtalentApplication.queryPlugin("USER_INFO_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        // Registers for 31 event ids, mostly pairs of success and failure results for the requests
        // below, and releaseResources unregisters the same 31. Any id added here needs a matching
        // unregister there, or this listener stays registered after the activity is gone.
        eventManager.registerEvent(182, this);
        eventManager.registerEvent(183, this);
        eventManager.registerEvent(220, this);
        eventManager.registerEvent(221, this);
        eventManager.registerEvent(166, this);
        eventManager.registerEvent(167, this);
        eventManager.registerEvent(204, this);
        eventManager.registerEvent(205, this);
        eventManager.registerEvent(250, this);
        eventManager.registerEvent(251, this);
        eventManager.registerEvent(200, this);
        eventManager.registerEvent(201, this);
        eventManager.registerEvent(202, this);
        eventManager.registerEvent(203, this);
        eventManager.registerEvent(206, this);
        eventManager.registerEvent(207, this);
        eventManager.registerEvent(1312, this);
        eventManager.registerEvent(1314, this);
        eventManager.registerEvent(1315, this);
        eventManager.registerEvent(230, this);
        eventManager.registerEvent(231, this);
        eventManager.registerEvent(260, this);
        eventManager.registerEvent(261, this);
        eventManager.registerEvent(262, this);
        eventManager.registerEvent(263, this);
        eventManager.registerEvent(268, this);
        eventManager.registerEvent(269, this);
        eventManager.registerEvent(1316, this);
        eventManager.registerEvent(1317, this);
        eventManager.registerEvent(3230, this);
        eventManager.registerEvent(3231, this);
        titleBarThreshold = DensityUtils.dip2px(this,180);
    }

    @Override
    protected void releaseResources() {
        // Mirrors the registrations in initData id for id.
        eventManager.unregisterEvent(182, this);
        eventManager.unregisterEvent(183, this);
        eventManager.unregisterEvent(220, this);
        eventManager.unregisterEvent(221, this);
        eventManager.unregisterEvent(166, this);
        eventManager.unregisterEvent(167, this);
        eventManager.unregisterEvent(204, this);
        eventManager.unregisterEvent(205, this);
        eventManager.unregisterEvent(250, this);
        eventManager.unregisterEvent(251, this);
        eventManager.unregisterEvent(200, this);
        eventManager.unregisterEvent(201, this);
        eventManager.unregisterEvent(202, this);
        eventManager.unregisterEvent(203, this);
        eventManager.unregisterEvent(206, this);
        eventManager.unregisterEvent(207, this);
        eventManager.unregisterEvent(1312, this);
        eventManager.unregisterEvent(1314, this);
        eventManager.unregisterEvent(1315, this);
        eventManager.unregisterEvent(230, this);
        eventManager.unregisterEvent(231, this);
        eventManager.unregisterEvent(260, this);
        eventManager.unregisterEvent(261, this);
        eventManager.unregisterEvent(262, this);
        eventManager.unregisterEvent(263, this);
        eventManager.unregisterEvent(268, this);
        eventManager.unregisterEvent(269, this);
        eventManager.unregisterEvent(1316, this);
        eventManager.unregisterEvent(1317, this);
        eventManager.unregisterEvent(3230, this);
        eventManager.unregisterEvent(3231, this);
    }

    @Override
    protected void initView() {
        // Builds the views only. The listeners, the first data load and the animations are set up
        // later in initListener.
        setContentView(R.layout.activity_filmcard_details);
        commentDialog = new CommentDialogFragment();
        commentDialog.bindContext(this);
        toolbarView = findViewById(R.id.tv_system_toolbar);
        // The toolbar is given the status bar's height so the content starts below it. Both bars
        // start fully transparent (alpha 0 in 0x00ffffff) so the poster background shows through.
        StatusBarHelper.applyStatusBarHeight(this, toolbarView);
        // 设置状态栏位透明度
        toolbarView.setBackground(new ColorDrawable(0x00ffffff));
        topBarView = findView(R.id.top_bar); // 顶部标题 常驻
        topBarView.setBackground(new ColorDrawable(0x00ffffff));
        commentHelper = new ReportPopupWindow(this);
        likeCountView = (DrawableCountView) findView(R.id.ck_filmcard_collect);
        likeCountView.setDrawableRes(R.drawable.yf_btn_collect_love);
        likeCountView.getCountTv().setTextColor(getResources().getColor(R.color.white));
        commentCountView = (DrawableCountView) findView(R.id.lbl_comment_count_title);
        commentCountView.setDrawableRes(R.drawable.ah_c_w);
        commentCountView.getCountTv().setTextColor(getResources().getColor(R.color.white));
        // Loading view
        FrameLayout fl_contain = (FrameLayout) findViewById(R.id.fl_contain);
        View content = (View) findViewById(R.id.content);
        // ListLoadingView switches between a loading state and the real content inside fl_contain.
        // Show type 1 is set here, and onFilmCardLoaded later sets type 3 on success.
        loadingHelper = new ListLoadingView(this, fl_contain, content);
        View customView = LayoutInflater.from(this).inflate(
                R.layout.yf_list_loading_custom_film_card_del,
                null);
        loadingHelper.setCustomView(customView);
        loadingHelper.setShowType(1);
        // init share
        shareHelper = new ShareDialog(this);
        recommendLayout = findViewById(R.id.layoutRecommend);
        // 网络信息
        networkErrorView = (View) findViewById(R.id.view_n005);
        backgroundImageOne = (ImageView) findView(R.id.img_filmcard_item_bg_1);
        backgroundImageTwo = (ImageView) findView(R.id.img_filmcard_item_bg_2);
        moreLayout = findViewById(R.id.layout_filmcard_more);
        // 防止穿透
        moreLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
        moreButton = (ImageView) findViewById(R.id.imv_filmcard_detail_more);
        // The pager must exist before any data arrives, because addTitlePage and onFilmListLoaded
        // add pages to pagerAdapter.
        initViewPager();
    }

    private void initViewPager() {
        viewPager = (ViewPager) findView(R.id.vp_1);
        indicatorLayout = (LinearLayout) findView(R.id.layout_bottom_item);
        pagerAdapter = new MyViewPagerAdapter(pagerViews);
        // Keeps up to three pages on each side of the current one attached, so a card's poster and
        // checkbox are not rebuilt when the user swipes back and forth.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled also fires while a tapped indicator jump is animating; skipping
                // it then leaves the dots to selectIndicator.
                if (!isIndicatorClicking) {
                    updateIndicatorOnScroll(position, positionOffset, positionOffsetPixels);
                }
            }

            public void onPageSelected(int position) {
                // Only a selection caused by a tapped dot resizes the dots at once; a swipe has
                // already resized them step by step in updateIndicatorOnScroll. The position check
                // keeps getChildAt from returning null while there are more pages than dots.
                if (position < indicatorLayout.getChildCount() && isIndicatorClicking) {
                    selectIndicator(position);
                    // This Handler is created on the main thread, so the delayed message clears
                    // isIndicatorClicking on the UI thread 300 ms later, once the jump's scroll
                    // callbacks have passed.
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            isIndicatorClicking = false;
                            removeMessages(100);
                            super.handleMessage(msg);
                        }
                    };
                    handler.sendMessageDelayed(Message.obtain(handler, 100), 300);
                }
                // currentPage changes only after selectIndicator has used the old value to shrink
                // the previously active dot.
                onPageSwitched();
                currentPage = position;
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // Tracks the finger's x position to detect an extra left swipe on the last page, where
        // ViewPager has no further page to scroll to.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            float downX;// 用户按下X坐标
            float upX;// 用户松开X坐标

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        break;

                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        // The last page index equals filmInfos.size() because page 0 is the title
                        // page. With 3 films the last page is 3, and on a 1080 px wide screen the
                        // finger must move left by at least 270 px to open the recommended list.
                        if (currentPage == filmInfos.size() && (downX - upX) >= DensityUtils.getScreenWidth(FilmCardDetailsActivity.this) / 4) {
                            openRecommendList();
                        }
                        break;
                }

                // 返回false才能将down,move,up都传递下去
                return false;
            }
        });
    }

    private void openRecommendList() {
        // Nothing opens until at least one page of recommendations has arrived through event 1316.
        if (!CollectionUtils.isEmpty(recommendCards)) {
            Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardRecommendListActivity");
            intent.putExtra("id", filmCardId);
            Router.getInstance().startIntercepted(this, intent);
        }
    }

    /**
     * Builds page 0 from filmCardInfo: the card name, the creator's nickname and round avatar, and
     * the description in corner brackets. It then adds the home indicator, which clears any
     * previous dots. It expects pagerViews to have just been cleared, so this page lands at index
     * 0.
     */
    private void addTitlePage() {
        // 设置主题
        View view = LinearLayout.inflate(this, R.layout.view_filmcard_title_page, null);
        TextView tv_film_card_name = (TextView) view.findViewById(R.id.tv_film_card_name);
        TextView tv_creator_name = (TextView) view.findViewById(R.id.tv_creator_name);
        TextView tv_card_intro = (TextView) view.findViewById(R.id.tv_card_intro);
        final ImageView img_creator_avatar = (ImageView) view.findViewById(R.id.img_creator_avatar);
        tv_film_card_name.setText(filmCardInfo.name);
        tv_card_intro.setText("「" + filmCardInfo.desc + "」");
        tv_creator_name.setText(filmCardInfo.userInfo.nickName);
        // Tapping the avatar goes through itemClickListener's img_creator_avatar case, which opens
        // the creator's user page.
        ImageLoader.getInstance().displayImage(filmCardInfo.userInfo.avatarUrl, img_creator_avatar, avatarOptions);
        img_creator_avatar.setOnClickListener(itemClickListener);
        pagerViews.add(view);
        pagerAdapter.notifyDataSetChanged();
        addIndicator(true);
    }

    /**
     * Appends one indicator dot. The home dot, for the title page, starts at the active size;
     * every other dot starts at the inactive size with alpha alphaRatio. Each dot has 8 dp of
     * horizontal padding and is centered vertically in the row.
     */
    private void addIndicator(boolean isHome) {
        LinearLayout.LayoutParams layoutParam;
        if (isHome) {
            layoutParam = new LinearLayout.LayoutParams(DensityUtils.dip2px(FilmCardDetailsActivity.this, activeIndicatorWidthHome), DensityUtils.dip2px(FilmCardDetailsActivity.this, activeIndicatorHeightHome));
        } else {
            layoutParam = new LinearLayout.LayoutParams(DensityUtils.dip2px(FilmCardDetailsActivity.this, inactiveIndicatorWidth), DensityUtils.dip2px(FilmCardDetailsActivity.this, inactiveIndicatorHeight));
        }
        layoutParam.gravity = Gravity.CENTER_VERTICAL;
        final ImageView image = new ImageView(FilmCardDetailsActivity.this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setPadding(DensityUtils.dip2px(FilmCardDetailsActivity.this, 8), 0,
                DensityUtils.dip2px(FilmCardDetailsActivity.this, 8), 0);

        if (isHome) {
            // The home dot is added first, so clearing the row here resets the dots whenever a
            // newly loaded title page is added.
            indicatorLayout.removeAllViews();
            image.setImageResource(R.drawable.indicator_home_on);
        } else {
            image.setImageResource(R.drawable.indicator_on);
            // setAlpha on an ImageView expects a value from 0 to 1, and 0.4 here dims the
            // non-selected dots.
            image.setAlpha(alphaRatio);
        }

        // The dot's index is captured before it is added, so it equals its page index and a tap
        // selects the matching page.
        final int index = indicatorLayout.getChildCount();
        image.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Setting the flag before setCurrentItem makes the scroll and select callbacks
                // that setCurrentItem triggers treat this as a tap.
                isIndicatorClicking = true;
                viewPager.setCurrentItem(index);
            }
        });
        indicatorLayout.addView(image, layoutParam);
    }

    /**
     * Blends the two background layers and the two affected indicator dots in step with a drag,
     * using ViewPager's scroll offset. An offset of 0 means the pager is at rest, and nothing
     * changes then. When position equals currentPage the user is moving toward the next page and
     * the offset grows from 0 to 1. Otherwise position is currentPage - 1, the user is moving
     * back, and the offset shrinks from 1 to 0.
     */
    private void updateIndicatorOnScroll(int position, float positionOffset, int positionOffsetPixels) {
        System.out.println("11111111+++"+position+"  "+currentPage+"   "+positionOffset);
        if (positionOffset != 0) {
            // pageColors slots stay null until a poster's Palette finishes, and the list can be
            // shorter than the page count, so each read is guarded by its index and a null check.
            if (currentPage < pageColors.size() && pageColors.get(currentPage) != null) {
                backgroundImageOne.setBackgroundColor(pageColors.get(currentPage));
            }
            if (position == currentPage) {
                System.out.println("111111111111pagein");
                // Layer one, with the current page's color, fades out as the offset grows while
                // layer two takes the next page's color. Halfway through a swipe the two colors
                // are blended about evenly.
                backgroundImageOne.setAlpha(1 - positionOffset);
                if (currentPage + 1 < pageColors.size() && pageColors.get(currentPage + 1) != null) {
                    backgroundImageTwo.setBackgroundColor(pageColors.get(currentPage + 1));
                }
                ImageView image = (ImageView) indicatorLayout.getChildAt(currentPage);
                // Worked example with alphaRatio 0.4 at offset 0.5: the current dot's alpha is 1 -
                // 0.6 * 0.5 = 0.7, and the next dot's, set below, is 0.4 + 0.6 * 0.5 = 0.7, so
                // they cross at the midpoint.
                image.setAlpha(1 - (1 - alphaRatio) * positionOffset);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
                // Width shrinks linearly from the 28 dp size toward the 24 dp size. At density 3
                // and offset 0.5 that is 84 - 12 * 0.5 = 78 px; the height goes from 36 toward 24
                // px the same way.
                layoutParams.width = (int) (DensityUtils.dip2px(this,activeIndicatorWidthHome) - DensityUtils.dip2px(this, activeIndicatorWidthHome - inactiveIndicatorWidth) * positionOffset);
                layoutParams.height = (int) (DensityUtils.dip2px(this,activeIndicatorHeightHome) - DensityUtils.dip2px(this, activeIndicatorHeightHome - inactiveIndicatorHeight) * positionOffset);
                image.setLayoutParams(layoutParams);
                if (currentPage + 1 < indicatorLayout.getChildCount()) {
                    ImageView nextIndicator = (ImageView) indicatorLayout.getChildAt(currentPage + 1);
                    // The next dot grows by the same amounts the current one shrinks, so the row's
                    // total width stays about constant and the dots do not jump.
                    nextIndicator.setAlpha(alphaRatio + (1 - alphaRatio) * positionOffset);
                    LinearLayout.LayoutParams nextParams = (LinearLayout.LayoutParams) nextIndicator.getLayoutParams();
                    nextParams.width = (int) (DensityUtils.dip2px(this,inactiveIndicatorWidth) + DensityUtils.dip2px(this, activeIndicatorWidthHome - inactiveIndicatorWidth) * positionOffset);
                    nextParams.height = (int) (DensityUtils.dip2px(this,inactiveIndicatorHeight) + DensityUtils.dip2px(this, activeIndicatorHeightHome - inactiveIndicatorHeight) * positionOffset);
                    nextIndicator.setLayoutParams(nextParams);
                }

            } else {
                System.out.println("111111111111othere");
                // Moving backward, the offset is near 1 when the drag starts, so layer one stays
                // mostly opaque at first and fades as the previous page comes into view.
                backgroundImageOne.setAlpha(positionOffset);
                // On the title page (currentPage 0) there is no previous page, so neither the
                // color nor the dots change here.
                if (currentPage - 1 >= 0 && pageColors.get(currentPage - 1) != null) {
                    backgroundImageTwo.setBackgroundColor(pageColors.get(currentPage - 1));
                }
                if (currentPage - 1 >= 0) {
                    ImageView image = (ImageView) indicatorLayout.getChildAt(currentPage);
                    // At offset 1, the start of a backward drag, the current dot keeps alpha 1 and
                    // full size; at offset 0 it has reached alpha 0.4 and the 24 by 8 dp size. The
                    // previous dot, set below, goes the opposite way.
                    image.setAlpha(1 - (1 - positionOffset) * (1 - alphaRatio));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
                    layoutParams.width = (int) (DensityUtils.dip2px(this,activeIndicatorWidthHome) - (1 - positionOffset) * DensityUtils.dip2px(this, activeIndicatorWidthHome - inactiveIndicatorWidth));
                    layoutParams.height = (int) (DensityUtils.dip2px(this,activeIndicatorHeightHome) - (1 - positionOffset) * DensityUtils.dip2px(this, activeIndicatorHeightHome - inactiveIndicatorHeight));
                    image.setLayoutParams(layoutParams);
                    ImageView previousIndicator = (ImageView) indicatorLayout.getChildAt(currentPage - 1);
                    previousIndicator.setAlpha(1 - (1 - alphaRatio) * positionOffset);
                    LinearLayout.LayoutParams previousParams = (LinearLayout.LayoutParams) previousIndicator.getLayoutParams();
                    previousParams.width = (int) (DensityUtils.dip2px(this,inactiveIndicatorWidth) + (1 - positionOffset) * DensityUtils.dip2px(this, activeIndicatorWidthHome - inactiveIndicatorWidth));
                    previousParams.height = (int) (DensityUtils.dip2px(this,inactiveIndicatorHeight) + (1 - positionOffset) * DensityUtils.dip2px(this, activeIndicatorHeightHome - inactiveIndicatorHeight));
                    previousIndicator.setLayoutParams(previousParams);
                }
            }
        }
    }

    private void onPageSwitched() {
    }

    /**
     * Dims and shrinks the indicator at currentPage, and makes the one at position full size and
     * full alpha. It must run before currentPage is reassigned.
     */
    private void selectIndicator(int position) {
        ImageView image = (ImageView) indicatorLayout.getChildAt(currentPage);
        image.setAlpha(alphaRatio);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
        layoutParams.width = DensityUtils.dip2px(this, inactiveIndicatorWidth);
        layoutParams.height = DensityUtils.dip2px(this, inactiveIndicatorHeight);
        image.setLayoutParams(layoutParams);
        ImageView selectedIndicator = (ImageView) indicatorLayout.getChildAt(position);
        selectedIndicator.setAlpha(1);
        LinearLayout.LayoutParams selectedParams = (LinearLayout.LayoutParams) selectedIndicator.getLayoutParams();
        selectedParams.width =  DensityUtils.dip2px(this, activeIndicatorWidthHome);
        selectedParams.height =  DensityUtils.dip2px(this,activeIndicatorHeightHome);
        selectedIndicator.setLayoutParams(selectedParams);
    }

    @Override
    protected void initListener() {
        // 无网络时显示断网提示
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // Only the current network state is checked, so the offline banner appears at startup
            // without waiting for a request to fail; a successful detail load hides it again.
            networkErrorView.setVisibility(View.VISIBLE);
        }
        RecyclerView rec_recommend = (RecyclerView) findViewById(R.id.rec_recommend);
        // The recommended list sits inside the page's own scrolling, so nested scrolling and focus
        // are turned off to keep it from taking over scroll or focus.
        rec_recommend.setNestedScrollingEnabled(false);
        rec_recommend.setFocusable(false);
        rec_recommend.setFocusableInTouchMode(false);
        rec_recommend.setLayoutManager(new LinearLayoutManager(this));
        recommendAdapter = new RecommendFilmCardAdapter(this);
        recommendAdapter.setListType(-1);
        rec_recommend.setAdapter(recommendAdapter);
        footerAdapter = new ListFooterView(this, recommendAdapter);
        footerAdapter.setEndText(getResources().getString(R.string.yf_common_list_end));
        footerAdapter.setShowType(1);
        recommendAdapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Load-more is requested only after a first page has arrived, so an empty or
                // failed first result does not start repeated requests when the footer shows.
                if (recommendCards.size() != 0) {
                    requestRecommendList();
                }
            }
        });
        recommendAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<RecommendFilmList>() {
            @Override
            public void onItemClick(View view, RecommendFilmList data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                // Opens a new instance of this same activity for the tapped recommended card,
                // passing its id under the flid extra that initData reads.
                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                intent.putExtra("flid", data.id);
                Router.getInstance().startIntercepted(FilmCardDetailsActivity.this, intent);
            }
        });
        // 刷新
        loadingHelper.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh repeats the whole first load: detail, counts, like state and
                // recommendations.
                loadData();
            }
        });
        closeButton = (ImageView) findView(R.id.img_btn_close);
        closeButton.setOnClickListener(itemClickListener);
        findView(R.id.exit).setOnClickListener(itemClickListener);
        commentCountView.setOnClickListener(itemClickListener);
        likeCountView.getCheckBox().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled by the time onClick runs, so toggleLike reads
                // the new state to decide between like and unlike for the card (type 4).
                toggleLike(likeCountView.getCheckBox(), "" + filmCardId, 4);
            }
        });
        // report
        commentHelper.setListener(new ReportPopupWindow.ReportListener() {

            public void onHandle(int handleType, final String id, int
                    resType) {
                // 举报
                if (handleType == 273) {
                    // checkLogin returns false when the user is not logged in, and the complaint
                    // dialog is then not shown.
                    if (LoginChecker.checkLogin(FilmCardDetailsActivity.this)) {
                        // 通过ContentId显示举报dialog
                        final ComplaintDialog articleDetailsComplaintDlg = new
                                ComplaintDialog(FilmCardDetailsActivity.this);
                        articleDetailsComplaintDlg.setCallback(new ComplaintDialog.ComplaintCallback() {
                            public void onComplaintSubmit(String words) {
                                // A complaint is sent through sendComplaint with type 2 and the
                                // reported comment's id. The complaint from the more menu names the
                                // card by its own type, 4.
                                sendComplaint(words, id, 2);
                            }
                        });
                        articleDetailsComplaintDlg.show();
                    }
                    // 删除
                } else if (handleType == 274) {
                    // Deleting a comment is delegated to BusiRequests with type 4, this card's id
                    // and the comment id; the busi id it reports is kept in deleteCommentBusiId.
                    BusiRequests.showDelCommentDialog(FilmCardDetailsActivity.this, 4, ("" + filmCardId), id,
                            new BusiRequests.BusiCallback() {
                        @Override
                        public void onBusiFinished(int busiId) {
                            deleteCommentBusiId = busiId;
                        }
                    });
                }
            }
        });
        // 回复评论
        commentDialog.setLifetimeCallback(new CommentDialogFragment.LifetimeCallback() {
            @Override
            public void onDismissed(String id, String words) {
                // The draft typed before the dialog closed is kept under that dialog's id, so
                // reopening it can restore the text.
                commentContentMap.put(id, words);
            }
        });
        commentDialog.setSubmitCallback(new CommentDialogFragment.SubmitCallback() {
            public void onSubmit(String content, String ref_cid) {
                // Replies are sent only when logged in; ref_cid names the comment being answered
                // and can be null for a reply to the card itself.
                if (LoginChecker.checkLogin(FilmCardDetailsActivity.this)) {
                    sendReply(content, ref_cid);
                }
            }
        });
        shareHelper.setShareTargetCallback(new ShareDialog.ShareTargetCallback() {
            public void onShareTarget(SHARE_MEDIA shareMedia) {
                ShareAction shareObj = new ShareAction(FilmCardDetailsActivity.this);
                // The text starts from the card's name. For example, a card named "Best of Noir"
                // shared to Sina becomes that name followed by 【, the localized prompt, the share
                // URL and 】.
                String desc = new String(filmCardInfo.name);
                // Sina receives plain text with the cover image attached. Every other platform
                // receives a web link card built from the share URL.
                if (shareMedia == SHARE_MEDIA.SINA) {
                    desc += "【";
                    desc += getResources().getString(R.string.yf_film_card_share_sina);
                    desc += filmCardInfo.shareUrl;
                    desc += "】";
                    shareObj.withText(desc);
                    shareObj.withMedia(new UMImage(FilmCardDetailsActivity.this, filmCardInfo.coverUrl));
                } else {
                    UMWeb web = new
                            UMWeb(filmCardInfo.shareUrl);
                    web.setTitle(desc);
                    web.setThumb(new UMImage(FilmCardDetailsActivity.this, filmCardInfo.coverUrl));
                    // An empty description is replaced by a default string so the link card always
                    // has body text.
                    web.setDescription(filmCardInfo.desc.isEmpty() ? getString(R.string.yf_common_share_null) : filmCardInfo.desc);
                    shareObj.withMedia(web);
                }
                shareObj.setPlatform(shareMedia).setCallback(shareListener).share();
            }

            public void onCopyUrl() {
                // Copies the share URL, confirms with a toast, and posts event 2303 with a
                // copy-link statistics payload for type 4 and this card.
                ClipboardUtils.copy(FilmCardDetailsActivity.this,
                        filmCardInfo.shareUrl);
                UiHelper.showToastRes(FilmCardDetailsActivity.this,
                        R.string.yf_article_details_copy_success);
                eventManager.postEvent(2303, EventParams.setEventParams(-1, VideoStatsJson.buildCopyLinkJson(4,
                        "" + filmCardId)));
            }
        });
        shareHelper.setOptionCallback(new ShareDialog.OptionCallback() {
            public void onOption(int which) {
                // which is the option code chosen in the share dialog: 1 is the complaint, offered
                // to non-owners, and 2 (edit) and 4 (delete) are offered to the owner.
                switch (which) {
                    case 1: // 投诉
                        if (LoginChecker.checkLogin(FilmCardDetailsActivity.this)) {
                            final ComplaintDialog articleDetailsComplaintDlg = new
                                    ComplaintDialog(FilmCardDetailsActivity.this);
                            articleDetailsComplaintDlg.setCallback(new ComplaintDialog.ComplaintCallback() {
                                public void onComplaintSubmit(String words) {
                                    // A complaint about the card itself uses type 4 with the card
                                    // id.
                                    sendComplaint(words, String.valueOf(filmCardId), 4);
                                }
                            });
                            articleDetailsComplaintDlg.show();
                        }
                        break;
                    case 2:
                        // Edit opens the create screen with this card's flid, and only when the
                        // rights from event 3230 allow editing; otherwise a dialog explains the
                        // failure.
                        if (rightsInfo != null && rightsInfo.editable) {
                            Intent intent = new Intent();
                            intent.setAction("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardCreateActivity");
                            intent.putExtra("flid", filmCardId);
                            Router.getInstance().startIntercepted(FilmCardDetailsActivity.this, intent);
                        } else {
                            DialogHelper.showEditStatusFailDialog(FilmCardDetailsActivity.this);
                        }
                        break;
                    // delete
                    case 4:
                        // Delete asks for confirmation first and is allowed only by the deletable
                        // flag.
                        if (rightsInfo != null && rightsInfo.deletable) {
                            confirmDelete(filmCardId);
                        } else {
                            DialogHelper.showEditStatusFailDialog(FilmCardDetailsActivity.this);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The first load starts only after every callback above is in place, so a quick reply
        // finds its views and listeners ready.
        loadData();
        moreButton.setOnClickListener(itemClickListener);
        topBarView.setOnClickListener(null);
        initAnimations();
    }

    private void initAnimations() {
        pushRightInAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
        pushRightOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
    }

    /**
     * Starts the independent requests for the first screen; their replies can arrive in any order.
     * The film list is not requested here, because it waits for the detail result.
     */
    private void loadData() {
        requestFilmCardDetail();
        requestLikeCount();
        requestCommentCount();
        // The like state needs a user id, so it is requested only when logged in; otherwise the
        // like checkbox keeps its default state.
        if (loginManager.isLogin()) {
            UserInfo userInfo = userInfoManager.getLoginUserInfo();
            List<String> list = new ArrayList<>();
            list.add("" + filmCardId);
            requestResStatus(userInfo.userId, list, 4);
        }
        requestRecommendList();
    }

    /**
     * Every request helper follows the same pattern: take a fresh busi id, build a packet for a
     * protocol code (201 here), put the parameters into segment[1] and send segment[0]. A
     * JSONException only prints a stack trace, so no request goes out and no event comes back.
     */
    private void requestFilmCardDetail() {
        try {
            detailRequestId = engineManager.nextBusiId();
            JSONObject[] segment = BusiProtocol.newBusiPacket(detailRequestId, 201);
            segment[1].put("get_film_card_id", filmCardId);
            engineManager.startBusi(segment[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the first page of up to 13 films in this card.
     */
    private void requestFilmList() {
        try {
            filmListRequestId = engineManager.nextBusiId();
            JSONObject[] segment = BusiProtocol.newBusiPacket(filmListRequestId, 73);
            segment[1].put("film_card_id", filmCardId);
            segment[1].put("page", 1);
            segment[1].put("page_size", 13);
            engineManager.startBusi(segment[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like count for the card; the reply arrives as event 204, and updateLikeCount shows it.
     */
    private void requestLikeCount() {
        try {
            likeCountRequestId = engineManager.nextBusiId();
            JSONObject[] segment = BusiProtocol.newBusiPacket(likeCountRequestId, 82);
            segment[1].put("type", 4);
            segment[1].put("res_id", "" + filmCardId);
            engineManager.startBusi(segment[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Comment count for the card; the reply arrives as event 220, and onCommentCountLoaded shows
     * it.
     */
    private void requestCommentCount() {
        try {
            commentCountRequestId = engineManager.nextBusiId();
            JSONObject[] segment = BusiProtocol.newBusiPacket(commentCountRequestId, 90);
            segment[1].put("type", 4);
            segment[1].put("res_id", filmCardId);
            engineManager.startBusi(segment[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestRecommendList() {
        try {
            recommendRequestId = engineManager.nextBusiId();
            JSONObject[] segment = BusiProtocol.newBusiPacket(recommendRequestId, 813);
            segment[1].put("film_list_id", filmCardId);
            segment[1].put("page", commentPageNumber);
            engineManager.startBusi(segment[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by both complaint paths: type 2 with a comment id from the report popup, and type 4
     * with the card id from the more menu.
     */
    private void sendComplaint(String complaint, String resId, int type) {
        try {
            complaintRequestId = engineManager.nextBusiId();
            JSONObject[] segment = BusiProtocol.newBusiPacket(complaintRequestId, 100);
            segment[1].put("res_id", resId);
            segment[1].put("type", type);
            segment[1].put("comment", complaint);
            engineManager.startBusi(segment[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 删除影单
    private void deleteFilmCard(int film_list_id) {
        // Deletion goes through BusiRequests; events 1314 and 1315 report its result against
        // deleteRequestId.
        deleteRequestId = BusiRequests.removeFilmList(film_list_id);
    }

    /**
     * Like and unlike take the resource type from the caller, and result events report it back in
     * arg2. Only a result for type 4 changes the card's like count.
     */
    private void requestLike(String rid, int type) {
        try {
            likeRequestId = engineManager.nextBusiId();
            JSONObject[] segment = BusiProtocol.newBusiPacket(likeRequestId, 80);
            segment[1].put("res_id", rid);
            segment[1].put("type", type);
            engineManager.startBusi(segment[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestUnlike(String rid, int type) {
        try {
            unlikeRequestId = engineManager.nextBusiId();
            JSONObject[] segment = BusiProtocol.newBusiPacket(unlikeRequestId, 81);
            segment[1].put("res_id", rid);
            segment[1].put("type", type);
            engineManager.startBusi(segment[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collect and cancel use resource type 3 with a film's fid; the results arrive as events 260
     * to 263.
     */
    private void requestCollect(String rid) {
        try {
            collectRequestId = engineManager.nextBusiId();
            JSONObject[] segment = BusiProtocol.newBusiPacket(collectRequestId, 110);
            segment[1].put("res_id", rid);
            segment[1].put("type", 3);
            engineManager.startBusi(segment[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestCancelCollect(String rid) {
        try {
            cancelCollectRequestId = engineManager.nextBusiId();
            JSONObject[] segment = BusiProtocol.newBusiPacket(cancelCollectRequestId, 111);
            segment[1].put("res_id", rid);
            segment[1].put("type", 3);
            engineManager.startBusi(segment[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the user's like state on a list of resources of one type; the reply arrives as
     * event 206 and is read by onLikeStateLoaded.
     */
    private void requestResStatus(String userId, List<String> ids, int type) {
        try {
            resStatusRequestId = engineManager.nextBusiId();
            JSONObject[] segment = BusiProtocol.newBusiPacket(resStatusRequestId, 83);
            segment[1].put("type", type);
            JSONArray arrIds = new JSONArray();
            for (String id : ids) {
                arrIds.put(id);
            }
            segment[1].put("res_ids", arrIds);
            segment[1].put("user_id", userId);
            engineManager.startBusi(segment[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for collect states of the given ids; the reply arrives as event 268 as a map from id to
     * Boolean, which syncCheckStates applies.
     */
    private void requestCollectStatus(List<String> ids) {
        try {
            collectStatusRequestId = engineManager.nextBusiId();
            JSONObject[] segment = BusiProtocol.newBusiPacket(collectStatusRequestId, 114);
            segment[1].put("type", 3);
            JSONArray arrIds = new JSONArray();
            for (String id : ids) {
                arrIds.put(id);
            }
            segment[1].put("res_ids", arrIds);
            engineManager.startBusi(segment[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 回复影单
    private void sendReply(String content, String ref_cid) {
        try {
            sendCommentRequestId = engineManager.nextBusiId();
            JSONObject[] segment = BusiProtocol.newBusiPacket(sendCommentRequestId, 91);
            segment[1].put("type", 4);
            segment[1].put("res_id", filmCardId);
            segment[1].put("comment_content", content);
            // A missing ref id is sent as an empty string rather than omitted, so the packet
            // always has the field.
            segment[1].put("ref_id", (ref_cid == null ? "" : ref_cid));
            engineManager.startBusi(segment[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches results on the event id and, for most ids, also on the busi id stored when the
     * request was sent, so replies meant for other screens or for older requests are dropped. Ids
     * 1312, 260 and 262 are also accepted from other senders, as the branches below show.
     */
    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        if (eventId == 182 && eventParams.busiId == detailRequestId) {
            // 获取影单详情
            onFilmCardLoaded(eventParams);
        } else if (eventId == 183 && eventParams.busiId == detailRequestId) {
            // 获取影单详情失败
            onFilmCardLoadFailed(eventParams);
        } else if (eventId == 166 && eventParams.busiId == filmListRequestId) {
            // 获取影单列表
            onFilmListLoaded(eventParams);
        } else if (eventId == 167 && eventParams.busiId == filmListRequestId) {
            // 获取影单列表失败
        } else if (eventId == 204 && eventParams.busiId == likeCountRequestId) {
            // 点赞数
            updateLikeCount(eventParams);
        } else if (eventId == 205 && eventParams.busiId == likeCountRequestId) {
            // 点赞数失败
        } else if (eventId == 220 && eventParams.busiId == commentCountRequestId) {
            // 获取评论数
            onCommentCountLoaded(eventParams);
        } else if (eventId == 221 && eventParams.busiId == commentCountRequestId) {
            // 获取评论数失败
        } else if (eventId == 250 && eventParams.busiId == complaintRequestId) {
            // report 投诉成功
            UiHelper.showToastRes(this, R.string.yf_article_details_complaint_ok);
        } else if (eventId == 251 && eventParams.busiId == complaintRequestId) {
            // 投诉失败
            UiHelper.showErrorRes(this, R.string.yf_article_details_complaint_failt, eventParams.arg1);
        } else if (eventId == 200 && eventParams.busiId == likeRequestId) {
            // 点赞成功
            UiHelper.showToastRes(this, R.string.yf_common_has_like);
            // Success keeps the optimistic checked state and only re-enables the checkbox.
            currentCheckBox.setEnabled(true);
            // Only a result for type 4, the film card itself, changes likeCount. The count is
            // re-posted as event 204 with busiId -1. This activity's own 204 branch accepts only
            // likeCountRequestId.
            if (eventParams.arg2 == 4) {
                likeCount++;
                likeCountView.setCount(likeCount);
                eventManager.postEvent(204, EventParams.setEventParams(-1, likeCount, 0, "" + filmCardId));
            }
        } else if (eventId == 201 && eventParams.busiId == likeRequestId) {
            // 点赞失败
            UiHelper.showErrorOrDescRes(this, R.string.yf_article_details_like_failt, eventParams.arg1);
            // On failure the checkbox returns to the state it had before the click and is enabled
            // again.
            currentCheckBox.setChecked(false);
            currentCheckBox.setEnabled(true);
        } else if (eventId == 202 && eventParams.busiId == unlikeRequestId) {
            // 取消点赞成功
            UiHelper.showToastRes(this, R.string.yf_common_has_no_like);
            currentCheckBox.setEnabled(true);
            if (eventParams.arg2 == 4) {
                likeCount--;
                likeCountView.setCount(likeCount);
                eventManager.postEvent(204, EventParams.setEventParams(-1, likeCount, 0, "" + filmCardId));
            }
        } else if (eventId == 203 && eventParams.busiId == unlikeRequestId) {
            // 取消点赞失败
            UiHelper.showErrorOrDescRes(this, R.string.yf_article_details_no_like, eventParams.arg1);
            currentCheckBox.setChecked(true);
            currentCheckBox.setEnabled(true);
        } else if (eventId == 206 && (eventParams.busiId == resStatusRequestId || eventParams.busiId == cardRequestId)) {
            // 点赞状态
            onLikeStateLoaded(eventParams);
        } else if (eventId == 207 && (eventParams.busiId == resStatusRequestId
                || eventParams.busiId == cardRequestId)) {
            // 点赞状态失败的回调
        } else if (eventId == 1312) {
            // Event 1312 reloads everything without a busi id check, whatever posted it.
            loadData();
        } else if (eventId == 1314 && deleteRequestId == eventParams.busiId) {
            // 删除影单成功
            UiHelper.showToastRes(this, R.string.yf_filmcard_del_success);
            // After the card is deleted there is nothing to show, so the screen closes.
            finish();
        } else if (eventId == 1315 && deleteRequestId == eventParams.busiId) {
            // 删除影单失败
            UiHelper.showErrorCode(this, eventParams.arg1);
        } else if (eventId == 260) {
            // A 260 carrying this screen's collect id confirms the click in progress. Any other
            // 260 is treated as a collect made elsewhere, and its obj is parsed as the film's fid
            // to tick the matching card.
            if (collectRequestId == eventParams.busiId) {
                // 收藏成功恢复button
                UiHelper.showToastRes(this, R.string.yf_film_details_collect_ok);
                currentCheckBox.setChecked(true);
                currentCheckBox.setEnabled(true);
            } else {
                // Integer.parseInt throws on a non-numeric obj, so senders of 260 and 262 must put
                // a numeric fid string there.
                setItemChecked(Integer.parseInt((String) eventParams.obj), true);
            }
        } else if (eventId == 261 && collectRequestId == eventParams.busiId) {
            UiHelper.showErrorRes(this, R.string.yf_film_details_collect_failt, eventParams.arg1);
            currentCheckBox.setChecked(false);
            currentCheckBox.setEnabled(true);
        } else if (eventId == 262) {
            if (cancelCollectRequestId == eventParams.busiId) {
                UiHelper.showToastRes(this, R.string.yf_film_details_cancle_collect_ok);
                currentCheckBox.setChecked(false);
                currentCheckBox.setEnabled(true);
            } else {
                setItemChecked(Integer.parseInt((String) eventParams.obj), false);
            }
        } else if (eventId == 263 && cancelCollectRequestId == eventParams.busiId) {
            UiHelper.showToastRes(this, R.string.yf_film_details_cancle_collect_failt);
            currentCheckBox.setChecked(true);
            currentCheckBox.setEnabled(true);
        } else if (eventId == 268 && collectStatusRequestId == eventParams.busiId) {
            // Applies the collect states requested right after the film list was built.
            syncCheckStates(eventParams);
        } else if (eventId == 269 && collectStatusRequestId == eventParams.busiId) {
        } else if (eventId == 230 && eventParams.busiId == sendCommentRequestId) {
            onCommentPosted(eventParams);
        } else if (eventId == 231 && eventParams.busiId == sendCommentRequestId) {
            // comment 发送评论失败
            UiHelper.showCommentError(this, eventParams.arg1);
            // After a failed send the publish button is re-enabled so the user can try again with
            // the same text.
            if (commentDialog != null) {
                commentDialog.enablePublish();
            }
        } else if (eventId == 1316 && eventParams.busiId == recommendRequestId) {
            // 推荐影单列表
            List<RecommendFilmList> cardList = (List<RecommendFilmList>) eventParams.obj;
            // Each non-empty page is appended, so recommendCards grows with every load-more
            // result.
            if (cardList != null && cardList.size() > 0) {
                recommendCards.addAll(cardList);
            }
        } else if (eventId == 1317 && eventParams.busiId == recommendRequestId) {
        } else if (eventId == 3230 && eventParams.busiId == shareStateRequestId) {
            // The rights arrive after the owner opened the more menu; the options stay disabled
            // until this point.
            onRightsLoaded(eventParams);
            pendingEventFlag = -1;
        } else if (eventId == 3231 && eventParams.busiId == shareStateRequestId) {
            UiHelper.showErrorCode(this, eventParams.arg1);
            // On failure the loading spinner stops, but the edit and delete options remain
            // disabled because onRightsLoaded never ran.
            if (shareHelper.isLoading()) {
                shareHelper.setLoading(false);
            }
            pendingEventFlag = -1;
        }
    }

    /**
     * Re-enables publishing and clears the dialog's retained text after any successful send. Only
     * when the event carries the new comment are all saved drafts dropped and the keyboard hidden.
     */
    private void onCommentPosted(EventParams eventParams) {
        if (commentDialog != null) {
            commentDialog.clearRemainsWords();
            commentDialog.enablePublish();
        }
        CommentInfo commentInfo = (CommentInfo) eventParams.obj;
        if (commentInfo != null) {
            commentContentMap.clear();
            commentDialog.hideKeyboardDelayed();
        }
    }

    /**
     * Stores the rights and turns on options 2 and 4 together. 2 | 4 equals 6, the same option set
     * the more menu disabled while waiting.
     */
    private void onRightsLoaded(EventParams eventParams) {
        rightsInfo = (ResFlagInfo) eventParams.obj;
        if (shareHelper.isLoading()) {
            shareHelper.setLoading(false);
        }
        int optType = 0;
        optType |= 2 | 4;
        shareHelper.setOptEnabled(optType, true);
    }

    /**
     * Only results for the card (type 4) are used, and only the first item is read, because
     * loadData asks about a single id.
     */
    private void onLikeStateLoaded(EventParams eventParams) {
        if (eventParams.arg2 == 4) {
            List<LikeItem> list = (List<LikeItem>) eventParams.obj;
            if (list == null || list.size() == 0) {
                return;
            }
            if (list.get(0).status) {
                likeCountView.getCheckBox().setChecked(true);
            } else {
                likeCountView.getCheckBox().setChecked(false);
            }
        }
    }

    /**
     * A count of zero leaves the view as it was; a negative count is shown as 0.
     */
    private void onCommentCountLoaded(EventParams eventParams) {
        if (eventParams.arg2 == 4) {
            commentCount = eventParams.arg1;
            if (commentCount > 0) {
                commentCountView.setCount(commentCount);
            }
            if (commentCount < 0) {
                commentCountView.setCount(0);
            }
        }
    }

    /**
     * Zero and negative counts are stored in likeCount but not shown, so the view keeps its
     * earlier number.
     */
    private void updateLikeCount(EventParams eventParams) {
        likeCount = eventParams.arg1;
        if (likeCount > 0) {
            likeCountView.setCount(likeCount);
        }
    }

    /**
     * Builds one pager card per film, adds a dot for each, places poster thumbnails on the title
     * page, and finally asks for the collect states. It expects pagerViews to hold only the title
     * page, which onFilmCardLoaded arranges before requesting this list.
     */
    private void onFilmListLoaded(EventParams eventParams) {
        filmInfos = (List<FilmInfo>) eventParams.obj;
        checkBoxMap.clear();
        recommendModels.clear();
        // Setting the adapter again makes the ViewPager drop its cached pages and rebuild from
        // pagerViews.
        viewPager.setAdapter(pagerAdapter);
        // An empty or missing list leaves only the title page and sends no collect-state request.
        if (filmInfos == null || filmInfos.size() == 0) {
            return;
        }
        List<String> ids = new ArrayList<String>();
        RelativeLayout titleView = null;
        int titlePageMargin = 0;
        // The thumbnail row lives on the title page, so its layout is looked up only when that
        // page exists.
        if (pagerViews.size() > 0) {
            titleView = (RelativeLayout) pagerViews.get(0).findViewById(R.id.layout_filmcard_title_film);
            titlePageMargin = DensityUtils.getScreenWidth(FilmCardDetailsActivity.this) -  DensityUtils.dip2px(FilmCardDetailsActivity.this,64) / filmInfos.size();
            if ( titlePageMargin >= DensityUtils.dip2px(FilmCardDetailsActivity.this,90) && filmInfos.size() - 1 > 0) {
                // Spreads the 90 dp thumbnails evenly across the screen width minus 64 dp. For
                // example, on a 1080 px screen at density 3 with 3 films: (1080 - 192 - 810) / 2 +
                // 270 = 309, so the thumbnails start 309 px apart with 39 px gaps between them.
                titlePageMargin = (DensityUtils.getScreenWidth(FilmCardDetailsActivity.this) -  DensityUtils.dip2px(FilmCardDetailsActivity.this,64) -  filmInfos.size() * DensityUtils.dip2px(FilmCardDetailsActivity.this,90)) / (filmInfos.size() - 1)
                        +  DensityUtils.dip2px(FilmCardDetailsActivity.this,90);
            }
        }
        // Slot 0 belongs to the title page; the loop then adds one slot per film, so film i's
        // color lives at index i + 1.
        pageColors.add(null);
        for (int i = 0; i < filmInfos.size(); i++) {
            pageColors.add(null);
            final FilmInfo item = filmInfos.get(i);
            ids.add("" + item.fid);
            final Model_U015 model = new Model_U015(FilmCardDetailsActivity.this);
            Model_U015.CardData dataModel = model.new CardData();
            dataModel.title = item.name;
            dataModel.subtitle = item.recommend;
            dataModel.score = item.pingfen;
            dataModel.secondScore = item.imdb_rating;
            dataModel.imageUrl = item.thumb_url_vertical;
            // Cards start unchecked; the real collect states arrive later through event 268.
            dataModel.checked = false;
            model.fillData(dataModel);
            final int index = i;
            // Loads the card's poster, then samples its dark muted color for the card's background
            // slot. Palette runs asynchronously, so the color can appear after the user has
            // already scrolled.
            ImageLoader.getInstance().displayImage(item.thumb_url_vertical, model.image, posterOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Palette.from(loadedImage)
                            .generate(new Palette.PaletteAsyncListener() {
                                @Override
                                public void onGenerated(Palette p) {
                                    Palette.Swatch mutedDark = p.getDarkMutedSwatch();
                                    if (mutedDark != null) {
                                        int color = mutedDark.getRgb();
                                        // index is the film's list position, shifted by one to
                                        // skip the title page's slot.
                                        pageColors.set(index + 1, color);
                                    }
                                }
                            });
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            final CheckBox checkBox = model.getCb_u015_1();
            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card's checkbox collects or uncollects that film by fid; toggleCollect
                    // reads the state it has already toggled to.
                    toggleCollect(model.getCb_u015_1(), "" + item.fid);
                }
            });
            // Keys are fids as strings, matching the ids sent in the collect-state request.
            checkBoxMap.put("" + item.fid, checkBox);

            model.filmCard.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    statisticsManager.reportKeyValueTriple("film_list"
                            , "" + item.fid
                            , "" + filmCardId);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The film detail screen is opened through a custom-scheme URI carrying the
                    // fid, dispatched with Router like every other navigation here.
                    intent.setData(Uri.parse("naifei://film/detail?filmid=" + item.fid));
                    Router.getInstance().startIntercepted(FilmCardDetailsActivity.this, intent);
                }
            });
            // Each card is added to the pager, to recommendModels and to the dot row together,
            // which keeps the three lists in step by index.
            pagerViews.add(model);
            pagerAdapter.notifyDataSetChanged();
            recommendModels.add(model);
            addIndicator(false);

            // Each film also gets a 90 by 120 dp thumbnail on the title page, placed with a left
            // margin of i times the spacing computed above.
            if (titleView != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils
                        .dip2px(FilmCardDetailsActivity.this, 90), DensityUtils
                        .dip2px(FilmCardDetailsActivity.this, 120));
                ImageView imageview = new ImageView(FilmCardDetailsActivity.this);
                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(item.thumb_url_vertical, imageview, posterOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Only the first film's thumbnail sets the title page's color: it fills
                        // slot 0 and paints layer one at once, because the title page is usually
                        // what is showing when it loads.
                        if (index==0) {
                            Palette.from(loadedImage)
                                    .generate(new Palette.PaletteAsyncListener() {
                                        @Override
                                        public void onGenerated(Palette p) {
                                            Palette.Swatch mutedDark = p.getDarkMutedSwatch();
                                            if (mutedDark != null) {
                                                int color = mutedDark.getRgb();
                                                pageColors.set(index, color);
                                                backgroundImageOne.setBackgroundColor(color);
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
                // Left margins of 0, spacing, 2 times spacing and so on lay the thumbnails out in
                // one row inside the RelativeLayout.
                params.setMargins(i * titlePageMargin, 0, 0, 0);
                titleView.addView(imageview, params);
            }

        }
        // The card's own id is appended after the film ids, so the collect-state request also
        // covers the card.
        ids.add("" + filmCardId);
        requestCollectStatus(ids);
        // Runs only after the cards exist, so the share dialog for a newly created card opens over
        // a filled page.
        showShareIfNewCreated();
    }

    private void showShareIfNewCreated() {
        if (isNewCreate) {
            // The dialog is configured with share type mask 126 and option mask 0, so no
            // complaint, edit or delete option appears.
            shareHelper.setShareTypes(126);
            shareHelper.setOptTypes(0);
            shareHelper.show();
        }
    }

    private void onFilmCardLoadFailed(EventParams eventParams) {
        networkErrorView.setVisibility(View.VISIBLE);
        // Result code 592 sets loading show type 5 and shows the "resource deleted" toast; any
        // other code goes to the generic load error view.
        if (eventParams.arg1 == 592) {
            loadingHelper.setShowType(5);
            UiHelper.showToastRes(this, R.string.yf_resources_has_delete);
        } else {
            UiHelper.showLoadError(loadingHelper, eventParams.arg1);
        }
    }

    /**
     * Stores the detail, works out whether the logged-in user owns the card, asks for the film
     * list, and rebuilds the title page. A null detail changes nothing and leaves the loading
     * state on screen.
     */
    private void onFilmCardLoaded(EventParams eventParams) {
        filmCardInfo = (FilmCardDetail) eventParams.obj;
        if (filmCardInfo != null) {
            // Clears the old pages before addTitlePage, so the title page is always at index 0
            // even after a reload.
            pagerViews.clear();
            LoginService login = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
            // Ownership compares the login's user id with the creator's user id; a logged-out user
            // is never the owner. isOwner is only ever set to true, never reset.
            if (login != null && login.isLogin()) {
                LoginInfo loginInfo = login.getLoginInfo();
                // 判定登陆态是否是拥有者

                if (loginInfo != null && loginInfo.userId.equals(filmCardInfo.userInfo.userId)) {
                    isOwner = true;
                }
            }
            // The film list request is sent from here because its pages are built onto the title
            // page this method adds.
            requestFilmList();
            bindCardInfo(filmCardInfo);
            loadingHelper.setShowType(3);
            networkErrorView.setVisibility(View.GONE);
            addTitlePage();
        }
    }

    /**
     * Deletion runs only after the user confirms; cancel just closes the dialog.
     */
    private void confirmDelete(final int card_id) {
        final PromptDialog promptDialog = new PromptDialog(this);
        promptDialog.setCallback(new PromptDialog.Callback2() {
            public void onConfirm() {
                deleteFilmCard(card_id);
            }

            public void onCancel() {
                // 啥也不用做 关闭对话框就好
                promptDialog.dismiss();
            }
        });
        promptDialog.show();
    }

    private void bindCardInfo(FilmCardDetail mData) {
    }

    /**
     * Likes or unlikes according to the state the click left the checkbox in. If the user is not
     * logged in, the toggle is undone so the box does not show a like that was never sent.
     * Otherwise the box is disabled until a result event re-enables it, which stops a second click
     * while the request is in flight.
     */
    private void toggleLike(CheckBox checkbox, String resId, int type) {
        boolean isLogin = LoginChecker.checkLogin(this);
        currentCheckBox = checkbox;
        if (!isLogin) {
            if (currentCheckBox.isChecked()) {
                currentCheckBox.setChecked(false);
            } else {
                currentCheckBox.setChecked(true);
            }
        } else {
            currentCheckBox.setEnabled(false);
            if (currentCheckBox.isChecked()) {
                requestLike("" + resId, type);
            } else {
                requestUnlike("" + resId, type);
            }
        }
    }

    /**
     * Same flow as toggleLike, but for collecting a film: checked sends a collect request and
     * unchecked a cancel request, and events 260 to 263 later restore the box.
     */
    private void toggleCollect(CheckBox checkbox, String resId) {
        boolean isLogin = LoginChecker.checkLogin(this);
        currentCheckBox = checkbox;
        if (!isLogin) {
            if (currentCheckBox.isChecked()) {
                currentCheckBox.setChecked(false);
            } else {
                currentCheckBox.setChecked(true);
            }
        } else {
            currentCheckBox.setEnabled(false);
            if (currentCheckBox.isChecked()) {
                requestCollect(resId);
            } else {
                requestCancelCollect(resId);
            }
        }
    }

    // 根据状态变化checkbox
    private void syncCheckStates(EventParams eventParams) {
        // Only checkboxes already in checkBoxMap are updated; the card's own id in the map is
        // ignored because no checkbox is stored under it.
        Map<String, Boolean> mMapState = (Map<String, Boolean>) eventParams.obj;
        for (Map.Entry<String, CheckBox> m : checkBoxMap.entrySet()) {
            m.getValue().setChecked(mMapState.get(m.getKey()));
        }
    }

    // 同步服务器选中状态
    private void setItemChecked(int resId, boolean isSellected) {
        // Finds the film by fid with a linear scan and ticks its card through the index shared by
        // filmInfos and recommendModels; an unknown fid changes nothing.
        for (int i = 0; i < filmInfos.size(); i++) {
            FilmInfo info = filmInfos.get(i);
            if (info.fid == resId) {
                recommendModels.get(i).getCb_u015_1().setChecked(isSellected);
                break;
            }
        }
    }

    private void openCommentList() {
        // Opens the comment list for resource type 4 and this card, expecting a result so that
        // onActivityResult can refresh the counts.
        Intent intent = new Intent("com.welnolio.unitevideo.ui.commonactivity");
        intent.putExtra("comment_type", 4); // 影单类型
        intent.putExtra("res_id", "" + filmCardId);

        Router.getInstance().startActivityForResult(this, intent, requestCodeComment);
    }

    // 跳转ME界面
    private void openUserPage(String userId) {
        Intent intent;
        intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
        intent.putExtra("me_page_user_id", userId);// 用户ID
        Router.getInstance().startIntercepted(this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With onPause, this measures the time from the latest resume to the next pause. For
        // example, resuming at 10000 ms and pausing at 25000 ms gives 15000 ms.
        resumeTimeMillis = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // Each pause overwrites the value, so only the most recent visible stretch is reported
        // when the activity is destroyed.
        visitDurationMillis = System.currentTimeMillis() - resumeTimeMillis;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the stored visit duration for type 4 and this card, then releases the share
        // SDK's hold on this activity.
        statisticsManager.recordTimedEvent(4, "" + filmCardId, visitDurationMillis);
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs every activity result to finish shares done through other apps, so
        // results are forwarded before this screen checks its own request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Returning from the comment list may mean new comments or likes, so both counts are
        // requested again.
        if (requestCodeComment == requestCode) {
            requestLikeCount();
            requestCommentCount();
        }

    }

    // 点击事件
    private OnClickListener itemClickListener = new OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                // 关闭
                case R.id.img_btn_close:
                    // While the overflow layer is visible, the close button opens the recommended
                    // list instead of leaving the screen.
                    if (moreLayout.getVisibility() == View.VISIBLE) {
                        openRecommendList();
                    } else {
                        finish();
                    }
                    break;
                case R.id.lbl_show_more_card:
                    Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardRecommendListActivity");
                    intent.putExtra("id", filmCardId);
                    Router.getInstance().startIntercepted(FilmCardDetailsActivity.this, intent);
                    break;
                // 评论数
                case R.id.lbl_comment_count_title:
                    openCommentList();
                    break;
                // 更多功能
                case R.id.imv_filmcard_detail_more:
                    // Before the detail arrives there is no card to act on, so the menu does not
                    // open.
                    if (filmCardInfo != null) {
                        if (!isOwner) {
                            shareHelper.setOptTypes(1);
                        } else {
                            // The owner's menu shows options 2 and 4 (mask 6) disabled with a
                            // spinner while the edit and delete rights are fetched; event 3230 or
                            // 3231 ends the wait. Non-owners get only the complaint option (mask
                            // 1).
                            shareStateRequestId = BusiRequests.sendRid(4, "" + filmCardId);
                            shareHelper.setOptTypes(6);
                            shareHelper.setOptEnabled(6, false);
                            shareHelper.setLoading(true);
                        }
                        shareHelper.show();
                    }
                    break;
                case R.id.exit:
                    finish();
                    break;
                case R.id.img_creator_avatar:
                    if (filmCardInfo != null) {
                        openUserPage(filmCardInfo.userInfo.userId);
                    }
                    break;
                // 头像
                case R.id.img_fake_autor_avatar:
                    if (LoginChecker.checkLogin(FilmCardDetailsActivity.this)) {
                        LoginInfo loginInfo = loginManager.getLoginInfo();
                        if (loginInfo != null) {
                            openUserPage(loginInfo.userId);
                        }
                    }
                    break;
                // 评论框
                case R.id.tv_fake_open_comment:
                    openCommentDialog();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Reports share progress as statistics events for type 4 and this card: 2300 on start, 2302 on
     * success and 2301 on error.
     */
    private UMShareListener shareListener = new UMShareListener() {
        public void onStart(SHARE_MEDIA shareMedia) {
            eventManager.postEvent(2300, EventParams.setEventParams(-1, VideoStatsJson.buildShareJson(shareMedia, 4, "" + filmCardId)));
        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            Log.d("plat", "platform" + shareMedia);
            eventManager.postEvent(2302, EventParams.setEventParams(-1, VideoStatsJson.buildShareJson(shareMedia, 4, "" + filmCardId)));
            // Saving to WeChat favorites is reported with a "saved to favorites" toast; every
            // other platform gets the "shared" toast.
            if (shareMedia.name().equals("WEIXIN_FAVORITE")) {
                UiHelper.showToast(FilmCardDetailsActivity.this, "收藏成功啦");
            } else {

                UiHelper.showToast(FilmCardDetailsActivity.this, "分享成功啦");
            }
        }

        /**
         * 分享失败
         *
         * @param shareMedia 平台类型
         * @param throwable  错误原因
         */
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            // An error without a throwable is not reported, because the event carries only the
            // throwable's message.
            if (throwable != null) {
                eventManager.postEvent(2301, EventParams.setEventParams(-1, throwable.getMessage()));
                Log.d("throw", "throw:" + throwable.getMessage());
            }
        }

        /**
         * 分享取消
         *
         * @param shareMedia 平台类型
         */
        public void onCancel(SHARE_MEDIA shareMedia) {
        }
    };

    private void updateTitleBarAlpha(int YOffset) {
        if (YOffset >= titleBarThreshold) {
            int disnace = YOffset - titleBarThreshold;
            if (Math.abs(disnace) / 100.0f <= 1) {
                int shade = (int) (Math.abs(disnace) / 100.0f * 187);
                shade = shade << 24 | 0x00000000;
                topBarView.setBackground(new ColorDrawable(shade));
                toolbarView.setBackground(new ColorDrawable(shade));
            } else {
                topBarView.setBackground(new ColorDrawable(0xbb000000));
                toolbarView.setBackground(new ColorDrawable(0xbb000000));
            }
        } else {
            topBarView.setBackground(new ColorDrawable(0x00ffffff));
            toolbarView.setBackground(new ColorDrawable(0x00ffffff));
        }

    }

    /**
     * Opens the comment composer for the card itself. A saved draft under the same key the dialog
     * is opened with is restored, and otherwise the retained text is cleared. Logged-out users are
     * sent through checkLogin and the composer does not open.
     */
    private void openCommentDialog() {
        boolean isLogin = LoginChecker.checkLogin(this);
        if (isLogin) {
            if (commentContentMap.containsKey("")) {
                commentDialog.setRemainsWords(commentContentMap.get(""));
            } else {
                commentDialog.clearRemainsWords();
            }
            commentDialog.showDialog(getSupportFragmentManager(), "", "");
        }
    }
}
