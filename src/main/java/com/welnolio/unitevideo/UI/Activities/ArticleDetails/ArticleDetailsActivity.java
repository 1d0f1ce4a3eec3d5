/*
 * Shows one article's detail page. It reads the article id from the launching intent, asks the
 * engine for the article, and fills a web-based article view, an author header and card, a like
 * and comment bar, a comment list, related articles and related columns once both the data and the
 * page shell are ready. Requests go out as JSON packets through the engine or the BusiRequests
 * helpers, and each returns a busi id that is kept in a field. Results come back through
 * EventNotify, which acts only when an event's busiId equals the stored id. Like and comment
 * counts come from the shared LocalStore, and cache events 3000 to 3002 refresh them only while
 * the activity is not paused. On exit the scroll offset and content height are saved per article
 * and restored on the next open.
 */
package com.welnolio.unitevideo.UI.Activities.ArticleDetails;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.config.PathConfig;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.constants.ThemeColors;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.ResLikeBean;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.resstate.ResFlagInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Widget.rotateimage.PhotoView;
import com.welnolio.unitevideo.Statistics.StatisticsEvents;
import com.welnolio.unitevideo.UI.Activities.ArticleEdit.FilmListDialogFragment;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentDialogFragment;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentModel;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentRefDialogFragment;
import com.welnolio.unitevideo.UI.Activities.Common.PictureBrowseDialogFragment;
import com.welnolio.unitevideo.UI.Activities.Common.RelatedColumns.RelatedColunmnsModel;
import com.welnolio.unitevideo.UI.Activities.Common.Share.ShareDialog;
import com.welnolio.unitevideo.UI.Utils.BusiDataCache;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.DialogHelper;
import com.welnolio.unitevideo.UI.Utils.IntentLauncher;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.welnolio.unitevideo.UI.Views.ScrollView.ScrollViewReactTopBottom;
import com.welnolio.unitevideo.UI.Views.UIModel.FakeCommentsConcise;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_H.Model_H004;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_H.Model_H007;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_N.Model_N005;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W005;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W006;
import com.welnolio.unitevideo.util.CacheUtils;
import com.welnolio.unitevideo.util.VideoStatsJson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dravilix.base.utils.ClipboardUtils;
import com.dravilix.base.utils.FileBytesReader;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.richeditor.ArticleContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailsActivity extends BaseActivity implements EventListener, CommentDialogFragment.SubmitCallback, ShareDialog.OptionCallback, ShareDialog.ShareTargetCallback, ListLoadingView.RefreshListener, ArticleContent.OnInitialLoadListener, jp.wasabeef.richeditor.ShowCallback, PhotoView.PhotoTapListener {

	private View rootView;
	private static final String TAG = "ARTICLE_DETAILS_ACTIVITY";
	/**
	 * Id of the shown article, from the "faid" extra or the "faid" query parameter of the intent
	 * data. It is also the suffix of the cached scroll and height keys, so each article keeps its
	 * own saved position.
	 */
	private String articleId;
	private CheckBox likeCheckBox;
	/**
	 * Bottom bar holding the exit, comment, like and share controls. Its like state and comment
	 * count are rewritten from the LocalStore by refreshLikeState.
	 */
	private Model_N005 likeCommentBar;
	private CommentModel commentModel;
	private FakeCommentsConcise fakeComments;
	private CommentRefDialogFragment refCommentDialog;
	private CommentDialogFragment commentDialog;
	private FrameLayout contentFrame;

	private EngineApi engine;
	private EventApi eventManager;
	private LoginService loginManager;
	private UserInfoService userInfoManager;
	private LoginInfo loginInfo;
	private ShareDialog shareDialog = null;
	private RelatedColunmnsModel relatedColumnsModel;
	private Model_W006 titleModel;
	private Model_H004 authorModel;
	private Model_H007 authorCardModel;
	private ArticleContent articleContent;
	private Model_W005 relateTitleModel;
	private RelateArticleAdapter relateAdapter;
	private ListLoadingView loadingHelper;
	private LinearLayout recommendContainer;

	/**
	 * Null until event 135 or 136 for articleRequestId delivers it. Most actions check it first
	 * and do nothing while it is null.
	 */
	private ArticleInfo articleInfo;
	/**
	 * Shared per-resource state. For type 1 keyed by articleId it gives the liked flag, the like
	 * count and the comment count, and type 3 says whether a film's state is set.
	 */
	protected LocalStore resStateManager;

	private ImageView filmBagIcon;

	/**
	 * Visits shorter than this many milliseconds also send reportDefault from onPause.
	 */
	private final long durationThreshold = 5000;
	private long startTime = 0;
	/**
	 * Request code used when the comment area opens the full comment list for a result.
	 */
	protected final int commentRequestCode = 799;
	/**
	 * Returning from film details with this code makes onActivityResult re-check the collect
	 * states of the related films.
	 */
	private final int filmDetailRequestCode = 798;

	/**
	 * Unsent draft text keyed by reply target comment id. The "" key holds the draft of a
	 * top-level comment.
	 */
	private Map<String, String> commentRefMap = new HashMap<>();
	/**
	 * Set by onInitialLoad. Together with articleInfo it decides when bindArticle may run.
	 */
	private boolean pageReady = false;
	/**
	 * While true, handleLocalEvent ignores the cache events, so nothing touches the views of a
	 * hidden page.
	 */
	private boolean paused;

	/**
	 * Id of the 500 ms timer started in bindAuthor. Event 4 with this id shows the footer and lets
	 * the content frame wrap its content again.
	 */
	private int pendingRequestId;

	private ScrollViewReactTopBottom scrollView;
	private View goTopView;
	private Animation hideAnim;
	private Animation showAnim;

	/**
	 * Busi id of the latest request of each kind, -1 before any is sent. EventNotify compares the
	 * incoming busiId with these, so a reply to an older request of the same kind is ignored once
	 * a newer one has been sent.
	 */
	private int articleRequestId = -1;
	private int relatedRequestId = -1;
	private int resLikeRequestId = -1;
	private int likeCheckRequestId = -1;
	private int likeStatusRequestId = -1;
	private int followRequestId = -1;
	private int unfollowRequestId = -1;
	private int followStatusRequestId = -1;
	private int likeRequestId = -1;
	private int unlikeRequestId = -1;
	public int relationCheckRequestId = -1;
	public int collectStatusRequestId = -1;
	public int commentPostRequestId = -1;
	public int deleteRequestId = -1;
	public int complaintRequestId = -1;
	public int reportRequestId = -1;
	/**
	 * Taken once in initData and used for the events this page posts to itself (507, 508, 509), so
	 * EventNotify can tell its own posts apart.
	 */
	private int eventRequestId = -1;
	/**
	 * Set by bindAuthor when the logged-in user's id equals the article's user id. It decides
	 * which option set the share dialog shows and whether permissions are loaded.
	 */
	private boolean isAuthor = false;
	FilmListDialogFragment filmListDialog = null;
	/**
	 * Filled by event 3230. onOption reads its deletable and editable flags, and null allows
	 * neither.
	 */
	ResFlagInfo articlePermission = null;
	int authorInfoRequestId = -1;
	private PictureBrowseDialogFragment pictureBrowser = null;

	/**
	 * Message code for a second scroll to the top, sent 100 ms after the go-top button's first
	 * scroll.
	 */
	private final int goTopMessageWhat = -410022;
	/**
	 * Runs scrollTo(0, 0) again when the delayed go-top message arrives, so the view is back at
	 * the top even if it moved after the first call.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			if (msg.what == goTopMessageWhat) {
				scrollView.scrollTo(0, 0);
			}
		}
	};

	/* ! Initializes and starts the requests. */
	@Override
	public void initData() {
		// The store must be in place before any refreshLikeState call, because that method reads
		// it whenever articleInfo is set.
		resStateManager = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");
		articleId = getIntent().getStringExtra("faid");
		// The extra wins. Only when it is missing or empty is the deep-link URI's "faid" query
		// parameter used. A non-numeric parameter ends the page through saveAndExit. With neither
		// an extra nor a URI, loading goes on with the null or empty id.
		if (articleId == null || articleId.isEmpty()) {
			Uri uri = getIntent().getData();
			if (uri != null) {
				articleId = uri.getQueryParameter("faid");
				if (!StringUtils.isNumeric(articleId)) {
					Log.e(TAG, "Aritcle id is null..");
					if (filmListDialog != null) {
						filmListDialog.unregisterEvents();
					}
					saveAndExit();
				}
			}
		}
		// Both plugins are needed before the registrations below and before any request is sent.
		engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
		eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
		/** ! Register for events. */
		statisticsManager.reportCtxDefault(this);
		statisticsManager.reportNamePair("article", articleId);
		// Registers for every code this page listens to, 28 in all. releaseResources unregisters
		// exactly the same set.
		eventManager.registerEvent(136, this);
		eventManager.registerEvent(137, this);
		eventManager.registerEvent(135, this);
		eventManager.registerEvent(280, this);
		eventManager.registerEvent(206, this);
		eventManager.registerEvent(207, this);
		eventManager.registerEvent(230, this);
		eventManager.registerEvent(231, this);
		eventManager.registerEvent(116, this);
		eventManager.registerEvent(117, this);
		eventManager.registerEvent(118, this);
		eventManager.registerEvent(119, this);
		eventManager.registerEvent(120, this);
		eventManager.registerEvent(121, this);
		eventManager.registerEvent(138, this);
		eventManager.registerEvent(139, this);
		eventManager.registerEvent(250, this);
		eventManager.registerEvent(251, this);
		eventManager.registerEvent(5, this);
		eventManager.registerEvent(507, this);
		eventManager.registerEvent(508, this);
		eventManager.registerEvent(509, this);
		eventManager.registerEvent(142, this);
		eventManager.registerEvent(143, this);
		eventManager.registerEvent(4, this);
		eventManager.registerEvent(129, this);
		eventManager.registerEvent(3230, this);
		eventManager.registerEvent(3231, this);
		// Paired with removeEventListeners in releaseResources.
		BusiDataCache.addEventListeners(eventManager, this);
		loginManager = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
		userInfoManager = (UserInfoService) FilmtalentApplication.queryPlugin("USER_INFO_MGR");
		// One id reused for the page's self-posted events, see eventRequestId.
		eventRequestId = engine.nextBusiId();
		// The answer comes back as event 135 or 136 on success and 137 on failure, matched by
		// articleRequestId.
		queryArticleDetail();
	}

	/** ! Unregisters event listeners and releases resources. */
	@Override
	public void releaseResources() {
		// Tears down the comment model, the columns model, the page view and the share API before
		// dropping the event registrations.
		commentModel.unregisterEvents();
		relatedColumnsModel.unInit();
		articleContent.release();
		UMShareAPI.get(this).release();
		eventManager.unregisterEvent(136, this);
		eventManager.unregisterEvent(137, this);
		eventManager.unregisterEvent(135, this);
		eventManager.unregisterEvent(280, this);
		eventManager.unregisterEvent(206, this);
		eventManager.unregisterEvent(207, this);
		eventManager.unregisterEvent(230, this);
		eventManager.unregisterEvent(231, this);
		eventManager.unregisterEvent(116, this);
		eventManager.unregisterEvent(117, this);
		eventManager.unregisterEvent(118, this);
		eventManager.unregisterEvent(119, this);
		eventManager.unregisterEvent(120, this);
		eventManager.unregisterEvent(121, this);
		eventManager.unregisterEvent(138, this);
		eventManager.unregisterEvent(139, this);
		eventManager.unregisterEvent(5, this);
		eventManager.unregisterEvent(507, this);
		eventManager.unregisterEvent(508, this);
		eventManager.unregisterEvent(509, this);
		eventManager.unregisterEvent(142, this);
		eventManager.unregisterEvent(143, this);
		eventManager.unregisterEvent(250, this);
		eventManager.unregisterEvent(251, this);
		eventManager.unregisterEvent(4, this);
		eventManager.unregisterEvent(129, this);
		eventManager.unregisterEvent(3230, this);
		eventManager.unregisterEvent(3231, this);
		
		BusiDataCache.removeEventListeners(eventManager, this);
		UiHelper.openStartActivity(this);
	}

	/** Initializes the components. */
	@Override
	protected void initView() {
		setContentView(R.layout.yf_activity_article_details);
		rootView = findViewById(R.id.ll_root_view);
		refCommentDialog = new CommentRefDialogFragment();
		commentDialog = new CommentDialogFragment();
		commentDialog.bindContext(this);
		commentDialog.setSubmitCallback((CommentDialogFragment.SubmitCallback) this);
		// The bar starts unliked with zero counts until refreshLikeState can read real values for
		// a loaded article.
		likeCommentBar = (Model_N005) findView(R.id.mode_n005);
		likeCheckBox = likeCommentBar.getLickCheckBox();
		likeCommentBar.setLikeState(false, 0);
		likeCommentBar.setCommentCount(0);
		contentFrame = (FrameLayout) findView(R.id.fl_aritcle_details);
		// The header holding the title, author row and article view is inflated into contentFrame,
		// whose height saveAndExit stores.
		View mePageHeader = View.inflate(this,R.layout.yf_list_head_article_details, null);
		contentFrame.addView(mePageHeader);
		titleModel = (Model_W006) mePageHeader.findViewById(R.id.mode_w006);
		authorModel = (Model_H004) mePageHeader.findViewById(R.id.mode_h004);
		authorModel.setActionVisible(false);
		articleContent = (ArticleContent) mePageHeader.findViewById(R.id.wv_content);
		authorCardModel = (Model_H007) findViewById(R.id.mode_h007);
		// Loads the page shell chosen by buildHtmlUrl. Its initial load is reported to
		// onInitialLoad, which sets pageReady.
		articleContent.loadArticle(this, this, buildHtmlUrl());
		articleContent.setOnInitialLoadListener(this);
		fakeComments = (FakeCommentsConcise) findViewById(R.id.ll_fake_comment_area);
		// Does nothing here while articleInfo is still null.
		refreshLikeState();
		commentModel = (CommentModel) findView(R.id.m_comment_model);
		filmBagIcon = (ImageView) findView(R.id.yingpianbao);
		relatedColumnsModel = (RelatedColunmnsModel) findViewById(R.id.relatedColumnModel);
		recommendContainer = (LinearLayout)findViewById(R.id.container_recommend);
		relateTitleModel = (Model_W005) findViewById(R.id.mode_w005);
		relateTitleModel.setTitle("相关推荐");
		goTopView = findViewById(R.id.gouptop);
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.yf_tv_hide_bottom);
		showAnim = AnimationUtils.loadAnimation(this, R.anim.yf_tv_show_bottom);
		relateAdapter = new RelateArticleAdapter(this);
		RecyclerView mRecArticleList = (RecyclerView) findView(R.id.rv_relate_recommend);
		// Keep the list from taking focus inside the scroll view
		mRecArticleList.setFocusable(false);
		// With nested scrolling off, the outer ScrollViewReactTopBottom scrolls the related list
		// together with the page.
		mRecArticleList.setNestedScrollingEnabled(false);
		LinearLayoutManager linearLayoutManagerrec = new LinearLayoutManager(this);
		mRecArticleList.setLayoutManager(linearLayoutManagerrec);
		mRecArticleList.setAdapter(relateAdapter);
		
		FrameLayout flContain = (FrameLayout) findView(R.id.fl_contain);
		RelativeLayout rlBrother = (RelativeLayout) findView(R.id.rl_brother);
		View loadingView = LayoutInflater.from(this).inflate(R.layout.yf_article_loading_view, null);
		// The loading view covers flContain while rlBrother stays visible. Show type 1 is set
		// again by onRefresh, bindArticle switches to 3, and a deleted article (error 572)
		// switches to 5.
		loadingHelper = new ListLoadingView(this, flContain,rlBrother, loadingView);
		loadingHelper.setRefreshListener(this);
		View customView = LayoutInflater.from(this).inflate(R.layout.yf_list_loading_custom_aritcle_del, null);
		loadingHelper.setCustomView(customView);
		loadingHelper.setBackgroundColorAll(ThemeColors.themeColor3);
		loadingHelper.setBrotherVisible(true);
		loadingHelper.setShowType(1);
		
		scrollView = (ScrollViewReactTopBottom) findView(R.id.sv_article_scroll);

		// Restore the content height saved on the last exit
		int savedHeight = (int) (CacheUtils.getFloat(this, "1framelayout" + articleId, 0.0F) + 0.5f);
		// The value is rounded by adding 0.5 before the cast, so 812.6f gives 813. A missing entry
		// yields 0, and the default height is kept. Pinning the frame to its old height lets the
		// saved scroll offset be reached before the article renders; event 4 later sets it back to
		// wrap content.
		if (savedHeight > 0) {
			contentFrame.getLayoutParams().height = savedHeight;
		}
	}

	/** Binds items with events. */
	@Override
	protected void initListener() {
		// A related item opens that article by id. Any exception from the launch is only printed.
		relateAdapter.setOnItemClickListener( new BaseRecyclerViewAdapter.OnItemClickListener<ArticleInfo>() {

			@Override
			public void onItemClick(View view, ArticleInfo data,
					BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
				try {
					IntentLauncher.openArticle(ArticleDetailsActivity.this, data.id);
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		});
		commentDialog.setLifetimeCallback(new CommentDialogFragment.LifetimeCallback() {
			@Override
			public void onDismissed(String refId, String words) {
				// Keeps unsent text per reply target so it survives closing the dialog. The dialog
				// always reports "" as refId, so the target is read from the dialog itself.
				commentRefMap.put(commentDialog.getRefId(), words);
			}
		});
		// Replying from the reference dialog closes it first and needs a login. An item without a
		// referenced comment does nothing.
		refCommentDialog.setReplyListener(new CommentRefDialogFragment.CommentReplyListener() {
			@Override
			public void onReply(CommentInfo data) {
				refCommentDialog.dismiss();
				boolean isLogin = LoginChecker.checkLogin(ArticleDetailsActivity.this);
				if (isLogin) {
					if (data.refComment != null) {
						// Targets the referenced comment's id and uses its author's nickname as
						// the input hint.
						commentDialog.showDialog(getSupportFragmentManager(), data.refComment.id, data.refComment.user.nickName);
					}
				}
			}
		});
		// The exit button, comment area, author row, film bag icon, author card, like box and
		// share image all go to the shared clickListener, which dispatches on the view id.
		likeCommentBar.exitButton.setOnClickListener(clickListener);
		likeCommentBar.getCommtenView().setOnClickListener(clickListener);
		authorModel.setOnClickListener(clickListener);
		// On the author card, the state area toggles following and the avatar opens the author's
		// page.
		authorCardModel.setmCallBack( new Model_H007.OnStateClickListener() {
			
			@Override
			public void onStateAreaClick() {
				toggleFollow();
				
			}
			
			@Override
			public void onAvatarClick() {
				if (articleInfo != null && articleInfo.userInfo != null)
					IntentLauncher.openMePage(ArticleDetailsActivity.this,
							articleInfo.userInfo.userId);
				
			}
		});
		filmBagIcon.setOnClickListener(clickListener);
		authorCardModel.setOnClickListener(clickListener);
		// Opens the related-article list through the router, passing the article id as the
		// "articleid" extra.
		relateTitleModel.setShowMoreClick( new Model_W005.ShowMoreCallback() {
			
			@Override
			public void onShowMoreClick() {
				Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.ArticleDetails.ArticleRelateActivity");
				intent.putExtra("articleid", articleId);
				Router.getInstance().startIntercepted(ArticleDetailsActivity.this,intent);
			}
		});
		likeCheckBox.setOnClickListener(clickListener);
		likeCommentBar.rightImage.setOnClickListener(clickListener);
		fakeComments.setmCallback(new FakeCommentsConcise.CommentCallback() {
			@Override
			public void onCommentClick() {
				showCommentInput();
			}

			@Override
			public void onAvatarClick() {
				boolean isLogin = LoginChecker.checkLogin(ArticleDetailsActivity.this);
				// Both the login checker and the login manager must report a login. The avatar
				// here opens the current user's own page, not the author's.
				if (isLogin && ArticleDetailsActivity.this.loginManager.isLogin()) {
					UserInfo userInfo = ArticleDetailsActivity.this.userInfoManager.getUserInfo(ArticleDetailsActivity.this.loginManager.getUserID());
					if (userInfo != null) {
						IntentLauncher.openMePage(ArticleDetailsActivity.this, userInfo.userId);
					}
				}
			}
		});

		commentModel.setReplyCallback(new CommentModel.ReplyCallback() {
			@Override
			public void onReply(String id, UserInfo userInfo) {
				// Restores the draft kept for this comment id. A missing user info gives an
				// empty hint name.
				if (commentRefMap.containsKey(id)) {
					commentDialog.setRemainsWords(commentRefMap.get(id));
				} else {
					commentDialog.clearRemainsWords();
				}
				String hintName = userInfo != null ? userInfo.nickName : "";
				commentDialog.showDialog(getSupportFragmentManager(), id, hintName);
			}

			@Override
			public void onWriteComment() {
				showCommentInput();
			}
		});

		// Opens the full comment list for type 1 and this article. Unlike the comment area in the
		// bottom bar, it does not wait for a result.
		commentModel.setShowAllCommentCallback(new CommentModel.ShowAllCallback() {
			@Override
			public void onShowAll() {
				Intent intent = new Intent("com.welnolio.unitevideo.ui.commonactivity");
				intent.putExtra("comment_type", 1);
				intent.putExtra("res_id", articleId);
				Router.getInstance().startIntercepted(ArticleDetailsActivity.this, intent);
			}
		});

		findViewById(R.id.gouptop).setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only acts when the view can still move up. removeMessages drops any pending
				// repeat, so quick taps leave at most one delayed scroll queued.
				if (scrollView.canScrollToTop()) {
					scrollView.scrollTo(0, 0);
					handler.removeMessages(goTopMessageWhat);
					handler.sendMessageDelayed(Message.obtain(handler, goTopMessageWhat), 100);
				}
			}
		});

		// Shows the go-top button with an animation when the user scrolls up. It hides the button
		// when scrolling down unless the view still reports upward scrolling. The isShown checks
		// keep the animations from replaying on every scroll step.
		scrollView.setOriScrollListener(new ScrollViewReactTopBottom.OriScrollListener() {
			@Override
			public void onScrollUp() {
				if (!goTopView.isShown()) {
					goTopView.startAnimation(showAnim);
					goTopView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScrollDown() {
				if (goTopView.isShown() && !scrollView.isScrollingUp()) {
					goTopView.startAnimation(hideAnim);
					goTopView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScrollStop() {
			}
		});

		// Reaching the bottom shows the button without animation, and reaching the top hides it.
		scrollView.setScrollTopBottomListener(new ScrollViewReactTopBottom.ScrollTopBottomListener() {
			@Override
			public void onBottom(final boolean isBottom) {
				if (isBottom && !goTopView.isShown()) {
					goTopView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScrollOffset(final int YOffset) {

			}

			@Override
			public void onTop(final boolean isTop) {
				if (isTop && goTopView.isShown()) {
					goTopView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Start of the visit that onPause measures.
		startTime = System.currentTimeMillis();
		onResumeRefresh();
		// Cache events are handled again from here on. Those that came while paused were dropped,
		// which is why onResumeRefresh queries the follow and like state again.
		paused = false;
		articleContent.resumeContent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		// Time on screen in ms since the last onResume. A 3200 ms visit is under the 5000
		// threshold, so reportDefault is also sent, and recordTimedEvent gets 3200 for event type
		// 1 in every case.
		long stateTime = System.currentTimeMillis() - startTime;
		if (stateTime < durationThreshold) {
			statisticsManager.reportDefault();
		}
		statisticsManager.recordTimedEvent(1, articleId, stateTime);
		articleContent.pauseContent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UMShareAPI.get(this).release();
	}

	/** Handles back key event. */
	@Override
	public void onBackPressed() {
		// Back goes through saveAndExit so the scroll offset and content height are stored before
		// finishing.
		saveAndExit();
	}

	private void showShareDialog() {
		if (articleInfo != null) {
			// The dialog is created once and reused, with this activity as both the target and the
			// option callback.
			if( shareDialog  == null )
			{
				shareDialog = new ShareDialog(this);
				shareDialog.setShareTargetCallback(this);
				shareDialog.setOptionCallback(this);
			}
			// Without a share url the share targets are turned off.
			if (articleInfo.share_url == null || articleInfo.share_url.isEmpty()) {
				shareDialog.setShareTypes(ShareDialog.SHARE_NONE);
			}
			// Authors get option set 6 with option 6 disabled until event 3230 brings their
			// permissions. Others get option set 1.
			if(articleInfo != null && isAuthor)
			{
				shareDialog.setOptTypes(6);
				shareDialog.setOptEnabled(6, false);
			}
			else
			{
				shareDialog.setOptTypes(1);
			}
			// Sends a permission request only for a logged-in author, and shows the dialog's
			// loading state meanwhile.
			loadAuthorStatus();
			shareDialog.show();
		}
	}

	@Override
	public void onOption(int position) {
		// Position 4 deletes after a confirm prompt, position 2 opens the editor, and position 1
		// files a complaint after a login check. Delete and edit both need articlePermission with
		// the matching flag, otherwise a failure dialog is shown.
		if (position == 4) {
			if (articlePermission != null && articlePermission.deletable) {
				final PromptDialog promptDialog = new PromptDialog(this);
				promptDialog.setCallback(new PromptDialog.Callback2() {
					@Override
					public void onConfirm() {
						// The result arrives as event 138 or 139, matched by deleteRequestId.
						deleteRequestId = BusiRequests.deleteArticle(articleId);
					}

					@Override
					public void onCancel() {
						promptDialog.dismiss();
					}
				});
				promptDialog.show();
			} else {
				DialogHelper.showEditStatusFailDialog(this);
			}
		} else if (position == 2) {
			if (articlePermission != null && articlePermission.editable) {
				if (articleInfo == null)
					UiHelper.showToast(this, "数据错误");
				else {
					// The editor gets the whole ArticleInfo plus edit type 80 through the router.
					Intent intent = new Intent("com.welnolio.unitevideo.ArticleEdit");
					intent.putExtra("article_detail_info", articleInfo);
					intent.putExtra("article_edit_type", 80);
					Router.getInstance().startIntercepted(this, intent);
				}
			} else {
				DialogHelper.showEditStatusFailDialog(this);
			}
		} else if (position == 1) {
			boolean isLogin = LoginChecker.checkLogin(this);
			if (isLogin) {
				ComplaintDialog articleDetailsComplaintDlg = new ComplaintDialog(this);
				articleDetailsComplaintDlg.setCallback(new ComplaintDialog.ComplaintCallback() {
					@Override
					public void onComplaintSubmit(final String comment) {
						postComplaint(comment);
					}
				});
				articleDetailsComplaintDlg.show();
			}
		}
	}

	/**
	 * Same complaint flow as option 1 of onOption, but without the login check.
	 */
	public void showComplaintDialog() {
		ComplaintDialog articleDetailsComplaintDlg = new ComplaintDialog(this);
		articleDetailsComplaintDlg.setCallback(new ComplaintDialog.ComplaintCallback() {
			@Override
			public void onComplaintSubmit(final String comment) {
				postComplaint(comment);
			}
		});
		articleDetailsComplaintDlg.show();
	}

	@Override
	public void onShareTarget(final SHARE_MEDIA share_media) {
		if (articleInfo != null) {
			ShareAction shareAction = new ShareAction(this);
			// For SHARE_MEDIA.SINA a plain text post is built: the title followed by a bracketed
			// part holding a string resource and the share url. Other targets get a web card with
			// the cover as thumbnail and the summary, falling back to a string resource when the
			// summary is empty.
			String title = new String(articleInfo.title);
			if (share_media == SHARE_MEDIA.SINA) {
				title = title + "【";
				title = title + getResources().getString(R.string.yf_article_details_share_sina);
				title = title + articleInfo.share_url;
				title = title + "】";
				shareAction.withText(title);
			} else {
				UMWeb umWeb = new UMWeb(articleInfo.share_url);
				umWeb.setTitle(title);
				umWeb.setThumb(new UMImage(this, articleInfo.cover));
				umWeb.setDescription(articleInfo.summary.isEmpty() ? getString(R.string.yf_common_share_null) : articleInfo.summary);
				shareAction.withMedia(umWeb);
			}
			// The outcome is reported to shareListener.
			shareAction.setPlatform(share_media).setCallback(shareListener).share();
		}
	}

	@Override
	public void onCopyUrl() {
		if (articleInfo != null) {
			ClipboardUtils.copyText(this, articleInfo.share_url);
			UiHelper.showToastRes(this, R.string.yf_article_details_copy_success);
			// Posts stats event 2303 with busi id -1, which matches none of this page's request
			// fields.
			eventManager.postEvent(2303, EventParams.setEventParams(-1, VideoStatsJson.buildCopyLinkJson(1, articleId)));
		}
	}

	private void toggleFollow() {
		boolean isLogin = LoginChecker.checkLogin(this);
		if (isLogin) {
			// State 1 unfollows and state 0 follows. Any other state does nothing. The results
			// come back as events 116 to 119.
			if (authorCardModel.getState() == 1) {
				unfollowAuthor();
			} else if (authorCardModel.getState() == 0) {
				followAuthor();
			}
		}
	}

	private void toggleLike() {
		if (articleInfo != null) {
			boolean isLogin = LoginChecker.checkLogin(this);
			// Without a login the click has already flipped the box, so it is flipped back to its
			// earlier state.
			if (!isLogin) {
				if (likeCheckBox.isChecked()) {
					likeCheckBox.setChecked(false);
				} else {
					likeCheckBox.setChecked(true);
				}
			} else {
				// Disabled so repeated taps cannot send overlapping requests. syncLikeState
				// decides when it is enabled again.
				likeCheckBox.setEnabled(false);

				syncLikeState(articleInfo, likeCheckBox, 1, articleId, 0);
			}
		}
	}

	private void showCommentInput() {
		if (articleInfo != null) {
			boolean isLogin = LoginChecker.checkLogin(this);
			if (isLogin) {
				// The "" key holds the draft for a top-level comment. The dialog opens with no
				// reference id and no hint name.
				if (commentRefMap.containsKey("")) {
					commentDialog.setRemainsWords(commentRefMap.get(""));
				} else {
					commentDialog.clearRemainsWords();
				}
				commentDialog.showDialog(getSupportFragmentManager(), "", "");
			}
		}
	}

	/** Handles buttons click event. */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			// Any film list dialog's events are unregistered before leaving, since it may outlive
			// this page's release.
			case R.id.exit:
				if (filmListDialog != null) {
					filmListDialog.unregisterEvents();
				}
				saveAndExit();
				break;
			case R.id.yingpianbao:
				// A new dialog is built on each click and loads film pack type 1 for this article.
				// A film click only reports a stats triple of article, film id and article id.
				filmListDialog = new FilmListDialogFragment();
				filmListDialog.setCallback(new FilmListDialogFragment.FilmListCallback() {

					@Override
					public void onDeleteClick(final View view, final FilmInfo data,
							final BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
					}

					@Override
					public void onFilmClick(final String fid) {
						StatisticsEvents iStatistics = (StatisticsEvents) FilmtalentApplication
								.queryPlugin("STATISTICS_MGR");
						iStatistics.reportKeyValueTriple(
								"article", fid, articleId);
					}
				});
				filmListDialog.setFooterEnabled(false);
				filmListDialog.loadFilmPack(1, articleId);
				filmListDialog.setCheckBoxVisibility(true, false);
				filmListDialog.show(getSupportFragmentManager(), "filmListDialogFragment");
				break;
			case R.id.mode_h007:
			case R.id.mode_h004:
				if (articleInfo != null && articleInfo.userInfo != null)
					IntentLauncher.openMePage(ArticleDetailsActivity.this,
							articleInfo.userInfo.userId);
				break;
			case R.id.ck_like:
				toggleLike();
				break;
			case R.id.rl_comment:
				Intent intent = new Intent("com.welnolio.unitevideo.ui.commonactivity");
				intent.putExtra("comment_type", 1);
				intent.putExtra("res_id", articleId);
				// Opened for a result with commentRequestCode.
				Router.getInstance().startActivityForResult(ArticleDetailsActivity.this, intent, commentRequestCode);
				break;
			case R.id.create:
				showShareDialog();
				break;
			default:
				break;
			}
		}
	};

	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(final SHARE_MEDIA platform) {
			// Posts stats event 2300 when a share starts, 2302 when it succeeds and 2301 with the
			// error message when it fails. All use busi id -1.
			eventManager.postEvent(2300, EventParams.setEventParams(-1, VideoStatsJson.buildShareJson(platform, 1, articleId)));
		}

		@Override
		public void onResult(final SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			eventManager.postEvent(2302, EventParams.setEventParams(-1, VideoStatsJson.buildShareJson(platform, 1, articleId)));
			// WEIXIN_FAVORITE is told apart by its enum name and gets its own toast text.
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				UiHelper.showToast(ArticleDetailsActivity.this, platform + " 收藏成功啦");
			} else {
				UiHelper.showToast(ArticleDetailsActivity.this, platform + " 分享成功啦");
			}
		}

		@Override
		public void onError(final SHARE_MEDIA platform, final Throwable t) {
			if (t != null) {
				eventManager.postEvent(2301, EventParams.setEventParams(-1, t.getMessage()));
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(final SHARE_MEDIA platform) {
		}
	};

	/** Called when the article page has finished its initial load. */
	@Override
	public void onInitialLoad(boolean isReady) {
		// bindArticle runs here only if the article data has already arrived. Otherwise
		// onArticleLoaded runs it later.
		pageReady = isReady;
		if (pageReady) {
			bindArticle();
		}
	}

	/** Reloads the article. */
	@Override
	public void onRefresh() {
		// Puts the loading view back to type 1 and requests the article again with a new
		// articleRequestId.
		loadingHelper.setShowType(1);
		queryArticleDetail();
	}

	@Override
	public void onSubmit(final String content, final String refCid) {
		boolean isLogin = LoginChecker.checkLogin(this);
		if (isLogin) {
			// The result arrives as event 230 or 231, matched by commentPostRequestId.
			postComment(content, refCid);
		}
	}

	@Override
	public void onCollectFilm(String rid, int status) {
		// Posts the change to itself as event 507 with rid and status in a bundle. EventNotify
		// routes it to handleStatusEvent because its busiId equals eventRequestId.
		EventParams eventParams = EventParams.setEventParams(eventRequestId, rid);
		Bundle data = new Bundle();
		data.putString("rid", rid);
		data.putInt("status", status);
		eventParams.setData(data);
		eventManager.postEvent(507, eventParams);
	}

	@Override
	public void onDetailsLoadedHeight(int height) {}

	@Override
	public void onJumpToFilm(final String filmId) {
		// Posted to itself as event 508. EventNotify opens film details only for a numeric id.
		eventManager.postEvent(508, EventParams.setEventParams(eventRequestId, filmId));
	}

	/** Handles a change of a film's collect state from the article page. */
	private void handleStatusEvent(final EventParams eventParams) {
		boolean isLogin = LoginChecker.checkLogin(this);
		if (isLogin) {
			Bundle data = eventParams.getData();
			String rid = data.getString("rid");
			int status = data.getInt("status");
			// Status 1 marks the film and 0 unmarks it. Other values and a failed login check do
			// nothing.
			if (status == 1) {
				toggleLikeRequest(rid, true);
			} else if (status == 0) {
				toggleLikeRequest(rid, false);
			}
		}
	}

	private void refreshFilmStatus() {
		if (articleInfo != null && articleInfo.relation_film_ids.size() > 0) {
			// Builds a comma-separated list of the related film ids whose type 3 state is set.
			// With ids 11, 12 and 13 where 11 and 13 are set, the result is "11,13". It is passed
			// with empty content, so only the film states are updated.
			String ids = new String();
			for (String fid : articleInfo.relation_film_ids) {
				if (resStateManager.isSet(3, fid)) {
					if (!ids.isEmpty()) {
						ids += ",";
					}
					ids += fid;
				}
			}
			articleContent.setContent("", ids);
		}
	}

	/** Dispatches engine and UI events to their handlers. */
	@Override
	public void EventNotify(final int eventCode, final EventParams eventParams) {
		// Cache events 3000 to 3002 are consumed first while the page is active. While paused they
		// fall through to the switch, which has no case for them.
		if (handleLocalEvent(eventCode, eventParams)) {
			return;
		}
		switch (eventCode) {
		case 4:
			if (eventParams.busiId == pendingRequestId) {
				BusiRequests.stopTimer(pendingRequestId);
				View footView = findViewById(R.id.ll_aritcle_foot_container);
				if (footView != null) {
					footView.setVisibility(View.VISIBLE);
				}
				// Undoes the fixed height set in initView from the saved value, now that the
				// article has had time to lay out.
				contentFrame.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			break;
		case 116:
			if (followRequestId == eventParams.busiId) {
				onFollowSuccess(eventParams);
			}
			break;
		case 117:
			if (followRequestId == eventParams.busiId) {
				UiHelper.showErrorRes(this, R.string.yf_article_details_comment_follow_failt, eventParams.arg1);
			}
			break;
		case 118:
			if (unfollowRequestId == eventParams.busiId) {
				onUnfollowSuccess(eventParams);
			}
			break;
		case 119:
			if (unfollowRequestId == eventParams.busiId) {
				UiHelper.showErrorRes(this, R.string.yf_article_details_comment_cancle_follow_failt,
						eventParams.arg1);
			}
			break;
		case 120:
			if (followStatusRequestId == eventParams.busiId) {
				onFollowStateLoaded(eventParams);
			}
			break;
		case 121:
			if (followStatusRequestId == eventParams.busiId) {
			}
			break;
		case 129:
			// Reloads the page shell and the article together. bindArticle runs again once both
			// have answered.
			articleContent.loadArticle(this, this, buildHtmlUrl());
			articleContent.setOnInitialLoadListener(this);
			queryArticleDetail();
			break;
		case 135:
			// 正在请求文章详情
			if (articleRequestId == eventParams.busiId) {
				onArticleLoaded(eventParams);
			}
			break;
		case 136:
			if (articleRequestId == eventParams.busiId) {
				onArticleLoaded(eventParams);
				setCommentVisible(true);
			}
			break;
		case 137:
			// 正在请求文章详情的失败
			if (articleRequestId == eventParams.busiId) {
				// Error 572 switches the loading view to type 5 and shows the deleted-resource
				// toast. Other codes go to showLoadError. Either way the comment UI is hidden.
				if (eventParams.arg1 == 572) {
					loadingHelper.setShowType(5);
					UiHelper.showToastRes(ArticleDetailsActivity.this, R.string.yf_resources_has_delete);
				} else {
					UiHelper.showLoadError(loadingHelper, eventParams.arg1);
				}
				setCommentVisible(false);
			}
			break;
		case 138:
			if (deleteRequestId == eventParams.busiId) {
				UiHelper.showToastRes(this, R.string.yf_article_details_del_ok);
				// Returns result 1000 with the launching intent, then finishes through
				// saveAndExit.
				setResult(1000, getIntent());
				if (filmListDialog != null) {
					filmListDialog.unregisterEvents();
				}
				saveAndExit();
			}
			break;
		case 139:
			if (deleteRequestId == eventParams.busiId) {
				UiHelper.showErrorCode(this, eventParams.arg1);
			}
			break;
		case 142:
			if (eventParams.busiId == relatedRequestId) {
				onRelatedLoaded(eventParams);
			}
			break;
		case 143:
			if (eventParams.busiId == relatedRequestId) {
				onRelatedLoadFailed(eventParams);
			}
			break;
		case 206:
			// Either like-query id is accepted, so replies from both like lookups update the box.
			if (eventParams.busiId == likeCheckRequestId || eventParams.busiId == likeStatusRequestId) {
				onLikeListLoaded(eventParams);
			}
			break;
		case 230:
			if (eventParams.busiId == commentPostRequestId) {
				UiHelper.showToastRes(this, R.string.yf_article_details_comment_publish_ok);
				// Only the dialog's current text is cleared. Drafts already stored in
				// commentRefMap are kept.
				commentDialog.clearRemainsWords();
				commentDialog.hideKeyboardDelayed();
			}
			break;
		case 231:
			if (eventParams.busiId == commentPostRequestId) {
				if (commentDialog != null) {
					commentDialog.enablePublish();
				}
				UiHelper.showCommentError(this, eventParams.arg1);
			}
			break;
		case 250:
			// A complaint and a report share the same success toast, and the complaint id is
			// checked first.
			if (complaintRequestId == eventParams.busiId) {
				UiHelper.showToastRes(this, R.string.yf_article_details_complaint_ok);
				break;
			}
			if (eventParams.busiId == reportRequestId) {
				UiHelper.showToastRes(this, R.string.yf_article_details_complaint_ok);
			}
			break;
		case 251:
			if (complaintRequestId == eventParams.busiId) {
				UiHelper.showErrorRes(this, R.string.yf_article_details_complaint_failt, eventParams.arg1);
				break;
			}
			if (eventParams.busiId == reportRequestId) {
				UiHelper.showErrorRes(this, R.string.yf_article_details_complaint_failt, eventParams.arg1);
			}
			break;
		case 280:
			if (eventParams.busiId == resLikeRequestId) {
				onCommentStatsChanged(eventParams);
			}
			break;
		case 507:
			if (eventParams.busiId == eventRequestId) {
				handleStatusEvent(eventParams);
			}
			break;
		case 508:
			if (eventParams.busiId == eventRequestId) {
				String filmId = (String) eventParams.obj;
				// parseInt only runs after the null, empty and numeric checks.
				if (filmId != null && !filmId.isEmpty() && StringUtils.isNumeric(filmId)) {
					statisticsManager.reportKeyValueTriple("article",filmId,articleId);
					Intent intent = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
					intent.putExtra("filmid", Integer.parseInt(filmId));
					Router.getInstance().startActivityForResult(this, intent, filmDetailRequestCode);
				}
			}
			break;
		case 509:
			// Event 509 carries the image JSON built by the page, see showImageBrowser.
			if (eventParams.busiId == eventRequestId && eventParams.obj instanceof String) {
				String images = (String) eventParams.obj;
				showImageBrowser(images);
			}
			break;
		case 3230:
			if (authorInfoRequestId == eventParams.busiId) {
				onAuthorPermissionLoaded(eventParams);
			}
			break;
		case 3231:
			if (authorInfoRequestId == eventParams.busiId) {
				if(shareDialog.isShowing())
				shareDialog.setLoading(false);
			}
			break;
		default:
			break;
		}
	}

	private void onAuthorPermissionLoaded(EventParams eventParams) {
		// Stores the flags onOption needs, stops the dialog's loading state and enables option 6.
		articlePermission = (ResFlagInfo) eventParams.obj;
		if (shareDialog.isShowing())
			shareDialog.setLoading(false);
		shareDialog.setOptEnabled(6, true);
	}

	private void onRelatedLoadFailed(EventParams eventParams) {

	}

	private void onRelatedLoaded(EventParams eventParams) {
		List<ArticleInfo> list = (List<ArticleInfo>) eventParams.obj;
		if (list == null || list.isEmpty()) {
			recommendContainer.setVisibility(View.GONE);
		}else{
			recommendContainer.setVisibility(View.VISIBLE);
			// The adapter gets its own copy of the event's list.
			List<ArticleInfo> temp = new ArrayList<>();
			temp.addAll(list);
			relateAdapter.setData2(temp);
			relateAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Stores the article and binds it only once the page has loaded. bindArticle needs both the
	 * article data and a ready page, and either can arrive first. Whichever of this method and
	 * onInitialLoad(boolean) runs second triggers the binding.
	 */
	private void onArticleLoaded(EventParams eventParams) {
		articleInfo = (ArticleInfo) eventParams.obj;
		if (pageReady) {
			bindArticle();
		}
	}

	private void onCommentStatsChanged(EventParams eventParams) {
		if (articleInfo != null) {
			// Copies the like and comment counts from the store into articleInfo, then redraws the
			// bar.
			articleInfo.likeCount = resStateManager.getInt(1, articleId);
			articleInfo.commentCount = resStateManager.getIndex(1, articleId);
			refreshLikeState();
		}
	}

	private void onLikeListLoaded(EventParams eventParams) {
		List<LikeItem> listLike = (List<LikeItem>) eventParams.obj;
		// Only sets the box to checked. A matching item must be for this article, have type 1 and
		// have status true. A reply without such an item leaves the box as it was.
		for (LikeItem item : listLike) {
			if (item.resId.equals(articleId) && item.type == 1 && item.status) {
				likeCheckBox.setChecked(true);
			}
		}
	}

	private void onFollowSuccess(EventParams eventParams) {
		UiHelper.showToastRes(this, R.string.yf_article_details_comment_follow_ok);
		authorCardModel.setState(1);
	}

	private void onUnfollowSuccess(EventParams eventParams) {
		authorCardModel.setState(0);
	}

	private void onFollowStateLoaded(EventParams eventParams) {
		// arg2 equal to 0 hides the follow control. Otherwise arg1 equal to 0 gives state 1 and
		// any other value gives state 0, the states toggleFollow reads.
		if (eventParams.arg2 == 0) {
			authorCardModel.getStateView().setVisibility(View.GONE);
		} else {
			if (eventParams.arg1 == 0) {
				authorCardModel.setState(1);
			} else {
				authorCardModel.setState(0);
			}
		}
	}

	private void loadAuthorStatus() {
		if (loginManager.isLogin() && articleInfo != null) {
			if (isAuthor) {
				// Permission request for this article. The result arrives as event 3230 or 3231,
				// matched by authorInfoRequestId.
				authorInfoRequestId = BusiRequests.sendRid(1, articleId);
				shareDialog.setLoading(true);

			}
		}
	}

	private void bindArticle() {
		if (articleInfo != null) {
			// The saved scroll offset is restored the same way as the height in initView. For
			// example, 1500.4f gives 1500, and a missing entry scrolls to 0.
			int scrllPosY = (int) (CacheUtils.getFloat(this, "1scrll" + articleId, 0.0F) + 0.5f);
			scrollView.scrollTo(0, scrllPosY);
			// Film ids are empty here; refreshFilmStatus and event 3002 supply them later.
			articleContent.setContent(articleInfo.content, "");
			loadingHelper.setShowType(3);
			bindAuthor(articleInfo.userInfo);
			refreshLikeState();
			titleModel.setContent(articleInfo.title);
			if (articleInfo.relation_film_ids.size() > 0) {
				filmBagIcon.setVisibility(View.VISIBLE);
			}
			if(loginManager.isLogin())
			{
				loginInfo = loginManager.getLoginInfo();
				// A reader viewing their own article gets no follow control.
				if(loginInfo != null && loginInfo.userId.equals(articleInfo.getUserId()))
				{
					authorCardModel.getStateView().setVisibility(View.GONE);
				}
				// Favorite states and follow state are only queried for a logged-in user.
				checkRelationFilms(articleInfo.relation_film_ids);
				this.queryFollowState();
			}
			// Asks for page 1 with 3 related articles, 10 related columns, and the comments of
			// this article.
			queryRelatedArticles(articleId, 1, 3);
			relatedColumnsModel.loadColumns( 1,
			 										articleId, 10);
			commentModel.loadComments(articleId,  1);

			// 添加查询点赞状态
			List<ResLikeBean> resLikeList = new ArrayList<ResLikeBean>();
			ResLikeBean bean = new ResLikeBean();
			bean.resId = articleId;
			bean.resType = 1;
			resLikeList.add(bean);
			// Asks for the article's type 1 state with the types {1, 2}. The reply is event 280,
			// matched by resLikeRequestId, which reloads the counts.
			this.resLikeRequestId = BusiRequests.queryTypeResourcesByType(resLikeList, new int[]{1, 2});
		}
	}

	private void refreshLikeState() {
		if (articleInfo != null) {
			// A set key means liked, getInt gives the like count and getIndex the comment count,
			// all under type 1 and articleId.
			boolean isLike = resStateManager.hasKey(1, articleId);
			int likeNum = resStateManager.getInt(1, articleId);
			likeCommentBar.setLikeState(isLike, likeNum);
			
			int commentNum = resStateManager.getIndex(1, articleId);
			likeCommentBar.setCommentCount(commentNum);
		}
	}

	private void bindAuthor(final UserInfo userInfo) {
		if (userInfo != null) {
			// isAuthor is recomputed on each bind, so it follows a login change made since the
			// last bind.
			if (articleInfo != null && loginManager.isLogin()
					&& articleInfo.getUserId().equals(loginManager.getUserID())) {
				isAuthor = true;
			} else {
				isAuthor = false;
			}
			authorCardModel.setName(userInfo.nickName);
			authorCardModel.setAvatar(userInfo.avatarUrl);
			authorCardModel.setAvatarLevel(userInfo.level);
			// An empty motto is replaced by one of two signature strings, depending on whether the
			// reader is the author.
			authorCardModel.setMoto(userInfo.motto.length() > 0 ? userInfo.motto :
					(isAuthor ? getString(R.string.yf_me_page_signature) : getString(R.string.yf_user_page_signature)));
			authorModel.setUserName(userInfo.nickName);
			authorModel.setAvatarLevel(userInfo.level);
			authorModel.setAvatar(userInfo.avatarUrl);
			authorModel.setAvatarLevel(userInfo.level);
			if (articleInfo != null) {
				authorModel.setActiveTime(DataTranslateUtil
						.formatDate(articleInfo.publish_time));
			
				// Starts the 500 ms timer whose event 4 shows the footer and releases the fixed
				// content height.
				pendingRequestId = BusiRequests.startTimer(500);
			}
		}
	}
	
	/** Refreshes login dependent state on resume. */
	private void onResumeRefresh() {
		// Skipped entirely without a login. With a login it refreshes the fake comment avatar, the
		// follow state once an article is loaded, and the like status.
		if (loginManager.isLogin()) {
			UserInfo userInfo = userInfoManager.getLoginUserInfo();
			if (userInfo != null) {
				fakeComments.setUserInfo(userInfo);
			}
			if (articleInfo != null) {
				queryFollowState();
			}
			queryLikeStatus();
		}
	}

	private void followAuthor() {
		if (articleInfo != null) {
			this.followRequestId = engine.nextBusiId();
			// Sends busi type 27 with follow_type 1 for the article's author. With busi id 42 and
			// user id 7 the string is
			// {"busi_type":"27","busi_id":"42","busi_data":{"user_id":"7","follow_type":1}}. The
			// result arrives as event 116 or 117.
			engine.startBusi(String
					.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"user_id\":\"%s\",\"follow_type\":1}}",
							Integer.valueOf(27),
							Integer.valueOf(this.followRequestId), articleInfo.getUserId()));
		}
	}

	private void unfollowAuthor() {
		if (articleInfo != null) {
			this.unfollowRequestId = engine.nextBusiId();
			// Same packet as followAuthor but with follow_type 2. The result arrives as event 118
			// or 119.
			engine.startBusi(String
					.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"user_id\":\"%s\",\"follow_type\":2}}",
							Integer.valueOf(27),
							Integer.valueOf(this.unfollowRequestId), articleInfo.getUserId()));
		}
	}

	private void queryFollowState() {
		if (articleInfo != null) {
			this.followStatusRequestId = engine.nextBusiId();
			// Busi type 28 with only the user id. The reply is event 120 or 121, matched by
			// followStatusRequestId.
			engine.startBusi(String
					.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"user_id\":\"%s\"}}",
							Integer.valueOf(28),
							Integer.valueOf(this.followStatusRequestId), articleInfo.getUserId()));
		}
	}

	private void queryArticleDetail() {
		try {
			this.articleRequestId = engine.nextBusiId();
			// newBusiPacket returns a pair. Fields are put into element 1 while element 0 is what
			// is sent, so element 1 must be the data object inside element 0.
			JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(
					this.articleRequestId,
					37);
			jsonBusi[1].put("id", articleId);
			engine.startBusi(jsonBusi[0].toString());
		} catch (JSONException e) {
			// On a JSON error nothing is sent, although articleRequestId has already moved on.
			e.printStackTrace();
		}
	}

	private void queryRelatedArticles(final String article_id, final int page, final int limit) {
		try {
			this.relatedRequestId = engine.nextBusiId();
			JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(this.relatedRequestId, 41);
			jsonBusi[1].put("film_article_id", article_id);
			jsonBusi[1].put("page", page);
			jsonBusi[1].put("limit", limit);
			engine.startBusi(jsonBusi[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void queryLikeStatus() {
		List<ResLikeBean> resTypeBeanList = new ArrayList<ResLikeBean>();
		ResLikeBean bean = new ResLikeBean();
		bean.resId = articleId;
		bean.resType = 1;
		resTypeBeanList.add(bean);
		likeCheckRequestId = BusiRequests.queryTypeResources(resTypeBeanList);
	}

	/** post a comment for an article */
	private void postComment(final String content, final String ref_cid) {
		try {
			this.commentPostRequestId = engine.nextBusiId();
			JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(this.commentPostRequestId, 91);
			jsonBusi[1].put("type", 1);
			jsonBusi[1].put("res_id", articleId);
			jsonBusi[1].put("comment_content", content);
			// A null reference id is sent as "", which makes a top-level comment.
			jsonBusi[1].put("ref_id", ref_cid == null ? "" : ref_cid);
			engine.startBusi(jsonBusi[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** complaint an article */
	private void postComplaint(final String comment) {
		try {
			this.complaintRequestId = engine.nextBusiId();
			JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(this.complaintRequestId, 100);
			jsonBusi[1].put("res_id", articleId);
			jsonBusi[1].put("type", 1);
			jsonBusi[1].put("comment", comment);
			engine.startBusi(jsonBusi[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/* ! Checks the favorites categorized corresponding to an article. */
	private void checkRelationFilms(final List<String> ids) {
		// An empty list sends no request.
		if (ids.size() > 0) {
			this.relationCheckRequestId = BusiRequests.queryFavoriteStates(ids);
		}
	}

	/* ! Performs a batch query for resource states. */
	private void batchCollectCheck(final List<String> ids) {
		try {
			this.collectStatusRequestId = engine.nextBusiId();
			JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(this.collectStatusRequestId, 114);
			// Busi type 114 asks for the type 3 states of all given ids, sent as a JSON array
			// under "res_ids".
			jsonBusi[1].put("type", 3);
			JSONArray arrIds = new JSONArray();
			for (String id : ids) {
				arrIds.put(id);
			}
			jsonBusi[1].put("res_ids", arrIds);
			engine.startBusi(jsonBusi[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/* ! Handles the returned data. */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded to the share SDK so share callbacks reach shareListener after returning from a
		// share target app.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		Log.d("result", "onActivityResult");
		// After film details, the collect states of the related films may have changed, so they
		// are queried again.
		if (requestCode == filmDetailRequestCode && articleInfo != null) {
			batchCollectCheck(articleInfo.relation_film_ids);
		}
	}

	/** Shows or hides the comment UI. */
	private void setCommentVisible(final boolean show) {
		fakeComments.setVisibility(show ? View.VISIBLE : View.GONE);
		likeCommentBar.setRightAreaVisible(show);
	}

	/* ! Performs an operation on like request. */
	private void toggleLikeRequest(final String id, final boolean bCheck) {
		// Sends a type 3 state change with no data object and -1L as the last argument. The id is
		// stored by direction so the like and unlike replies can be told apart.
		int busiId = BusiDataCache.requestCheckStateById(this, null, bCheck, id, 3, -1L);
		if (bCheck) {
			likeRequestId = busiId;
		} else {
			unlikeRequestId = busiId;
		}
	}

	/** Sends the like state of an article to the server. */
	private void syncLikeState(final BaseData data, final CheckBox checkBox, final int res_type, final String res_id,
							   final int pos) {
		// On a 0 return the box is flipped back to its state before the click and enabled again.
		// Otherwise it stays disabled until event 3001 arrives for this article.
		if (BusiDataCache.requestCheckState(this, data, checkBox.isChecked(), res_id, res_type, pos) == 0) {
			// isChecked already holds the state after the click, so it is the state being
			// requested.
			checkBox.setChecked(!checkBox.isChecked());
			checkBox.setEnabled(true);
		} else {
			checkBox.setEnabled(false);
		}
	}

	/* ! Handles the cached data events while the page is active. */
	private boolean handleLocalEvent(final int eventCode, final EventParams eventParams) {
		boolean handled = false;
		// While paused, false is returned and EventNotify's switch has no case for these codes, so
		// they are dropped.
		if (!paused) {
			switch (eventCode) {
			case 3000:
				refreshLikeState();
				refreshFilmStatus();
				handled = true;
				break;
			case 3001:
				if (eventParams.obj != null && eventParams.obj instanceof BusiDataCache.BusiData) {
					BusiDataCache.BusiData data = (BusiDataCache.BusiData) eventParams.obj;
					// Compared by identity, so only an update for this exact ArticleInfo object
					// re-enables the like box.
					if (articleInfo == data.baseData) {
						refreshLikeState();
						likeCheckBox.setEnabled(true);
					}
				}
				handled = true;
				break;
			case 3002:
				// arg2 must be 1 and extra must be a String before the page's film state is
				// updated.
				if (eventParams.arg2 == 1 && eventParams.obj != null && eventParams.obj instanceof BusiDataCache.BusiData) {
					BusiDataCache.BusiData data = (BusiDataCache.BusiData) eventParams.obj;
					if (data.extra != null && data.extra instanceof String) {
						articleContent.setFilmStatus((String) data.extra);
					}
				}
				handled = true;
				break;
			default:
				break;
			}
		}
		return handled;
	}


	/**
	 * Returns the URL of the downloaded article page, or the bundled asset page if it is missing.
	 * @return
     */
	private String buildHtmlUrl() {
		String path = PathConfig.articleDir + "/artical_content.html";
		String pathjs = PathConfig.articleDir + "/detail.js";

		if (FileBytesReader.fileExists(path) && FileBytesReader.fileExists(pathjs)  )
			path = "file://" + path;
		else {
			path = "file:///android_asset/detail.html";
		}

		return path;
	}

	private void saveAndExit() {
		// Stores the scroll offset and the frame height under "1scrll" and "1framelayout" plus the
		// article id. bindArticle and initView read these keys on the next open.
		CacheUtils.putFloat2(this, "1scrll" + articleId, (float) scrollView.getScrollY());
		CacheUtils
				.putFloat2(this, "1framelayout" + articleId, (float) contentFrame.getHeight());

		finish();
	}

	@Override
	public void onViewLargeImage(String images) {
		// Posted to itself as event 509, which EventNotify passes to showImageBrowser.
		eventManager.postEvent(509, EventParams.setEventParams(eventRequestId, images));
	}

	private void showImageBrowser(String images) {
		JSONObject imagesObj;
		try {
			imagesObj = new JSONObject(images);
			// Expects an object whose "key" gives the start index and whose "images" array holds
			// objects with an "img" url. A missing "key" starts at 0.
			int position = imagesObj.optInt("key");

			JSONArray imageArray = imagesObj.optJSONArray("images");
			if (imageArray != null) {
				String[] urls = new String[imageArray.length()];
				for (int i = 0; i < imageArray.length(); ++i) {
					JSONObject imageItem = imageArray.optJSONObject(i);
					if (imageItem != null) {
						// Entries that are not objects leave null slots in the url array.
						urls[i] = imageItem.optString("img");
					}
				}
				if (urls.length > 0) {
					// Only one browser is shown at a time; an earlier one is dismissed before the
					// new one opens.
					if (pictureBrowser != null) {
						pictureBrowser.dismissSafely();
					}
					pictureBrowser = new PictureBrowseDialogFragment();
					pictureBrowser.setPageListener(new PictureBrowseDialogFragment.OnPictureBrowseListener() {
						@Override
						public void onLastPageReached() {

						}

						@Override
						public void onDismiss(int pageIndex) {
						}
					});
					pictureBrowser.setPictures(position, urls, urls.length);
					pictureBrowser.setLongClickCallback(this);
					pictureBrowser.showIn(this);
				}
			}
		} catch (JSONException e) {
		}
	}

}
