/*
 * Shows one question post, whose id comes from an intent extra or a deep-link query, with its
 * author, text-and-image body, linked film card, first page of answers, and follow, collect, like,
 * share, report and delete actions. Each server call is built with BusiProtocol.newBusiPacket,
 * sent with engineMgr.startBusi, and its busi id kept in a field; replies arrive later through
 * EventNotify, which picks a handler by event id and usually by that busi id. initData must run
 * before initView, because initView uses the image options, managers and filmInfo set there and
 * then sends the first follow-state and detail requests. The detail reply chains the
 * resource-state, film-detail, collect-status and answer-list requests. The listeners added in
 * initListener are removed again in releaseResources.
 */
package com.welnolio.unitevideo.UI.Activities.Curiousness;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.constants.ThemeColors;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoMgr;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Data.resstate.ActionResult;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.resstate.ResFlagInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.Statistics.StatisticsEvents;
import com.welnolio.unitevideo.UI.Activities.ArticleDetails.ComplaintDialog;
import com.welnolio.unitevideo.UI.Activities.ArticleDetails.DeleteArticlePopupWindow;
import com.welnolio.unitevideo.UI.Activities.ArticleDetails.ReportPopup;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentDialogFragment;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentRefDialogFragment;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.ReportPopupWindow;
import com.welnolio.unitevideo.UI.Activities.Common.Share.ShareDialog;
import com.welnolio.unitevideo.UI.Activities.Common.ShortComment.CommentListAdapter;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.DialogHelper;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.ListView.InnerListView;
import com.welnolio.unitevideo.UI.Views.ScrollView.ScrollViewReactTopBottom;
import com.welnolio.unitevideo.UI.Views.UIModel.FakeCommentsConcise;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelUserItem_H004;
import com.welnolio.unitevideo.util.VideoStatsJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter.ListViewHolder;
import com.dravilix.base.widget.list.BaseListViewAdapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CuriousnessDetailActivity extends BaseActivity implements EventListener,
		ReportPopup.ReportCallback, DeleteArticlePopupWindow.ActionCallback,CommentDialogFragment.SubmitCallback,
		ShareDialog.ShareTargetCallback, ListFooterView.OnRetryListener,
		ListFooterView.OnShowMoreListener, ListLoadingView.RefreshListener,
		LoadMoreListView.OnLoadMoreListener, LoadMoreListView.OnTopCanLoadListener {

	/**
	 * Data type that updateCommentLikeCount requires, together with ref type 11, before it changes
	 * any answer's count.
	 */
	private static final int SHORT_COMMENT_DATA_TYPE=112;

	/**
	 * Engine plugin set in initData; every request method takes a fresh busi id from it and sends
	 * the packet through it.
	 */
	private EngineApi engineMgr;

	/**
	 * Event bus set in initData; delivers replies to EventNotify and receives the share and
	 * copy-link statistics posts.
	 */
	private EventApi eventManager;

	/**
	 * Id of the shown post, taken from the "curiousness_id" extra or else the "discuss_id" query
	 * parameter. It must be numeric text, because several handlers pass it through
	 * Integer.parseInt before sending answer requests.
	 */
	private String curiousnessId;

	/**
	 * Linked film from the "film_detail" extra. When it is null the card is hidden, and the film
	 * is fetched once the detail arrives; the 164 reply replaces it.
	 */
	private FilmInfo filmInfo;

	/**
	 * Answer count handed in by the caller, -1 when absent. bindCuriousnessDetail uses it once if
	 * it is above 0, then resets it to -1 so later binds use the server value.
	 */
	private int likeCountHint;

	/**
	 * Starts as an empty CuriousnessInfo so bind and click code can read its fields before the
	 * detail arrives; the 2405 reply replaces the whole object.
	 */
	private CuriousnessInfo curiousnessDetail;

	/**
	 * Current answer page. bindShortComments replaces the list; the like handlers change counts on
	 * its items in place.
	 */
	private List<ShortCommentDetail> shortComments;

	/**
	 * Answer id to liked flag, filled by the like-state reply and changed by like results, then
	 * handed to the adapter so the like boxes render the right state.
	 */
	private Map<String, Boolean> likeStateMap;

	private ScrollViewReactTopBottom scrollView;

	private FrameLayout detailsFrame;

	private LinearLayout detailsContainer;

	private InnerListView commentList;

	private LinearLayout filmCard;

	/**
	 * Follow button. Its tag holds the current follow state as a Boolean, which toggleConcern and
	 * the 3106 handler cast; initView sets it to false first so that cast never sees null.
	 */
	private TextView concernTextView;

	private LinearLayout contentContainer;

	private ImageView filmCover;

	private TextView filmNameText;

	private TextView scoreText;

	private TextView scoreTypeText;

	private TextView releaseTimeText;

	private ImageView menuIcon;

	/**
	 * Mirrors whether the linked film is collected; disabled while a collect or cancel request is
	 * waiting for its reply.
	 */
	private CheckBox collectCheckBox;

	/**
	 * Footer under the answer list. Its show-more text opens the full answer list through
	 * onShowMore, and the count handlers rewrite that text.
	 */
	private ListFooterView loadMoreFooter;

	/**
	 * Covers the page until the detail arrives; set to show type 3 on success, to the load error
	 * on failure, and to the deleted view after deletion.
	 */
	private ListLoadingView loadingView;

	private DeleteArticlePopupWindow deletePopup;

	private ReportPopup reportPopup;

	/**
	 * Popup shared by the post menu (res type 15) and each answer's menu (res type 2);
	 * commentActionListener picks the delete action from that res type.
	 */
	private ReportPopupWindow commentMenu;

	private CommentDialogFragment commentDialog;

	private CommentRefDialogFragment commentRefDialog;

	private ShareDialog shareMenu;

	private UserInfoService userInfoManager;

	private LoginService loginManager;

	private ModelUserItem_H004 userItemView;

	private FakeCommentsConcise bottomBar;

	/**
	 * Unsent draft text keyed by comment id; the "" key holds the draft reused by both the
	 * top-level answer dialog and the answer reply dialog. handleMeComment clears every draft.
	 */
	private Map<String, String> commentIdMap = new HashMap<String, String>();

	private DisplayImageOptions avatarOptions;

	private DisplayImageOptions coverOptions;

	private DisplayImageOptions contentImageOptions;

	private CommentListAdapter shortCommentAdapter;

	private RelativeLayout topBar;

	private LoginInfo loginInfo;

	private TextView answerCountText;

	private int answerCount;

	private TextView noAnswerHint;

	private View grayBand;

	private StatisticsEvents statisticsMgr;

	/**
	 * Plain text of all text blocks, each ending in a newline, used as the share description.
	 * bindContentBlocks appends to it and does not reset it.
	 */
	private StringBuilder contentText;

	/**
	 * Scroll offset where the current scroll direction began; the top bar's fade distance is
	 * measured from here.
	 */
	private int scrollBaseY = 0;

	/**
	 * Last offset seen by onScrollChanged, compared with the new one to tell scroll direction.
	 */
	private int currScrollY = 0;

	private TextView commentCountText;

	private ImageButton closeButton;

	private TextView titleText;

	/**
	 * Each busi id field holds the id of the latest request of its kind, or -1 before the first
	 * one. EventNotify compares params.busiId with it, so replies to older or other requests fall
	 * through.
	 */
	private int likeBusiId = -1;

	private int cancelLikeBusiId=-1;

	private int refBusiId=-1;

	private int curiousnessBusiId=-1;

	private int deleteBusiId=-1;

	private int complaintBusiId=-1;

	private int commentCountBusiId=-1;

	private int refreshBusiId=-1;

	/**
	 * Sent as start_cache by requestRefreshCommentList; only assigned here, so that request always
	 * carries false.
	 */
	private boolean startCache=false;

	private int meCommentBusiId=-1;

	private boolean isLoadingMore=false;

	/**
	 * Gates the nested-scroll handoff in onBottomReached and onTopCanLoad; both branches of
	 * updateCommentCount set it to false.
	 */
	private boolean canLoadMore=false;

	private int commentPostBusiId=-1;

	private int likeItemBusiId=-1;

	private int cancelLikeItemBusiId=-1;

	private int likeListBusiId=-1;

	/**
	 * Last non-zero count from the comment-count reply, shown in brackets in commentCountText.
	 */
	private int commentCount=0;

	private int reportBusiId=-1;

	/**
	 * Number of answers asked for per page by requestComments.
	 */
	private final int pageSize = 10;

	private int collectBusiId = -1;

	private int cancelCollectBusiId = -1;

	private int collectQueryBusiId = -1;

	private int refStateBusiId = -1;

	private int filmDetailBusiId = -1;

	private int commentListBusiId = -1;

	private int answerBusiId = -1;

	private int concernBusiId = -1;

	private int cancelConcernBusiId = -1;

	private int askStatusBusiId = -1;

	/**
	 * Id of the share-state query, sent only when the author opens the menu; the 3230 and 3231
	 * replies are matched against it.
	 */
	private int shareStateBusiId = -1;

	/**
	 * Flags from the share-state reply. Menu option 4 offers deletion only when this is set and
	 * deletable is true.
	 */
	private ResFlagInfo userState;

	/**
	 * Local store read by updateCountTexts, which takes the answer and follow counts from getRank
	 * and getPriority for res type 15.
	 */
	LocalStore resStateMgr;

	/**
	 * Sends the follow-state query only for a logged-in user with known user info; the 3105 or
	 * 3106 reply then sets the button.
	 */
	private void queryConcernStatus() {
		ArrayList<String> resIdList = new ArrayList<String>();
		resIdList.add(curiousnessId);
		boolean isLogin = false;
		loginManager = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
		if (loginManager.isLogin()) {
			UserInfo userInfo = userInfoManager.getLoginUserInfo();
			if (userInfo != null) {
				// 15 is the resource type this activity passes for the post in every post-level
				// request and menu.
				askStatusBusiId = BusiRequests.queryAskStates(userInfo.userId, 15, resIdList);
				isLogin = true;
			}
		}
		// No query was sent, so no reply will come to set the button; it is reset to not followed
		// here.
		if (!isLogin) {
			updateConcernButton(false);
		}
	}

	@Override
	protected void initData() {
		// Looks up the shared plugins first; later steps here and all of initView depend on them.
		engineMgr = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
		eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
		statisticsMgr = (StatisticsEvents) FilmtalentApplication.queryPlugin("STATISTICS_MGR");
		resStateMgr=(LocalStore)FilmtalentApplication.queryPlugin("ResStateMgr");
		curiousnessId = getIntent().getStringExtra("curiousness_id");
		// The deep-link query is read only when the extra is missing or empty; with neither
		// present the id stays empty.
		if(TextUtils.isEmpty(curiousnessId)){
			Uri uri=getIntent().getData();
			if(uri!=null){
				curiousnessId=uri.getQueryParameter("discuss_id");
			}
		}
		statisticsMgr.reportNamePair("Q&A",curiousnessId);
		// May be null; bindFilmCard then hides the card until the film-detail reply arrives.
		filmInfo = (FilmInfo) getIntent().getParcelableExtra("film_detail");
		likeCountHint = getIntent().getIntExtra("like_count", -1);
		// Fresh containers so the bind methods, counters and share code can run before any reply.
		curiousnessDetail = new CuriousnessInfo();
		shortComments = new ArrayList<ShortCommentDetail>();
		likeStateMap = new HashMap<String, Boolean>();
		contentText=new StringBuilder();

		// Round avatars: the same drawable covers empty, failed and loading states. RGB_565 stores
		// two bytes per pixel instead of four, so cached bitmaps take half the memory of
		// ARGB_8888.
		avatarOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.dm_a)
			.showImageOnFail(R.drawable.dm_a)
			.showImageOnLoading(R.drawable.dm_a)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(360))
			.build();
		// Cover and body images share the same gray placeholder and caching; the two option sets
		// are built separately but are identical.
		coverOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
				.showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
				.showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		contentImageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
				.showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
				.showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		loginManager = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
		userInfoManager = (UserInfoService) FilmtalentApplication.queryPlugin("USER_INFO_MGR");
	}

	@Override
	protected void initView() {
		// The layout must be set before any findView call below.
		setContentView(R.layout.activity_curiousness_detail);
		FrameLayout flContain = (FrameLayout) findView(R.id.fl_contain);
		RelativeLayout rlBrother = (RelativeLayout) findView(R.id.rl_brother);
		commentCountText = (TextView)findViewById(R.id.tv_cmt_count);
		concernTextView=(TextView)findViewById(R.id.acd_qa_concern_tv);
		// Seeds the follow state so the Boolean casts on the tag are safe before any reply.
		concernTextView.setTag(false);
		concernTextView.setOnClickListener(clickListener);
		menuIcon=(ImageView)findViewById(R.id.acd_iv_menu);
		menuIcon.setOnClickListener(clickListener);
		// The menu stays hidden until bindCuriousnessDetail shows it. It is hidden again on load
		// failure or after deletion, because showMoreMenu reads curiousnessDetail.userInfo.
		menuIcon.setVisibility(View.GONE);
		filmCard=(LinearLayout) findViewById(R.id.film_card);
		filmCover=(ImageView)filmCard.findViewById(R.id.yific_flim_cover);
		filmNameText=(TextView)filmCard.findViewById(R.id.yific_flim_name);
		scoreTypeText=(TextView)filmCard.findViewById(R.id.yific_tv_score_type);
		scoreText=(TextView)filmCard.findViewById(R.id.yific_tv_score);
		releaseTimeText=(TextView)filmCard.findViewById(R.id.yific_tv_release_time);
		collectCheckBox=(CheckBox) filmCard.findViewById(R.id.yific_save);
		collectCheckBox.setOnClickListener(clickListener);
		filmCard.setOnClickListener(clickListener);
		// Runs now so a film passed in the intent shows at once; it runs again after film and
		// answer replies.
		bindFilmCard();
		// The loading view sits over fl_contain and its sibling rl_brother; the custom view is its
		// deleted-post variant, and show type 1 is the state until the detail arrives.
		View loadingLayout = LayoutInflater.from(this).inflate(R.layout.yf_list_curiousness_loading_view, null);
		loadingView = new ListLoadingView(this, flContain, rlBrother, loadingLayout);
		loadingView.setRefreshListener(this);
		View customView=LayoutInflater.from(this).inflate(R.layout.yf_list_loading_custom_curiousness_del, null);
		loadingView.setCustomView(customView);
		loadingView.setBackgroundColorAll(ThemeColors.themeColor3);
		loadingView.setShowType(1);
		answerCountText=(TextView) findView(R.id.acd_qa_count_text);
		noAnswerHint=(TextView)findView(R.id.acd_qa_hint_text_no_answer);
		grayBand=findView(R.id.acd_gray_band_dp32);
		detailsFrame = (FrameLayout) findView(R.id.fl_aritcle_details);
		scrollView = (ScrollViewReactTopBottom) findView(R.id.sv_article_scroll);
		contentContainer=(LinearLayout) findView(R.id.content_container);
		commentList = (InnerListView) findView(R.id.list_details_comment);
		detailsContainer = (LinearLayout) findViewById(R.id.ll_curiousness_details);
		titleText=(TextView)findViewById(R.id.curiousness_title);
		topBar = (RelativeLayout) findView(R.id.top_bar);
		closeButton=(ImageButton)findView(R.id.img_btn_close);

		shortCommentAdapter = new CommentListAdapter(this);
		shortCommentAdapter.setOnItemClickListener(shortCommentItemListener);
		commentList.setAdapter(shortCommentAdapter);
		commentList.setOnLoadMoreListener(this);
		commentList.setOnTopCanLoadListener(this);
		// The answer list starts collapsed to zero height here; its height is managed by
		// InnerListView.
		commentList.setMaxHeight(0);
		loadMoreFooter = new ListFooterView(this, commentList);
		loadMoreFooter.setShowMoreText("查看全部回答");
		loadMoreFooter.getShowMoreTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		loadMoreFooter.getShowMoreTextView().setTextColor(getResources().getColor(R.color.colorTextApp0));
		loadMoreFooter.getShowMoreTextView().setBackgroundColor(getResources().getColor(R.color.white));
		// The cast needs the show-more text view's parent to be a LinearLayout, otherwise it
		// throws ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)loadMoreFooter.getShowMoreTextView().getLayoutParams();
		params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		loadMoreFooter.getShowMoreTextView().setLayoutParams(params);
		loadMoreFooter.setEndText(getResources().getString(R.string.yf_common_list_end));
		// Initial footer state; updateFooterState later sets it to 3 at the end of the list or 4
		// otherwise.
		loadMoreFooter.setShowType(0);
		loadMoreFooter.setShowMoreListener(this);
		loadMoreFooter.setRetryListener(this);

		// Share sheet: share targets come back through onShareTarget and menu options through
		// shareListener.
		shareMenu = new ShareDialog(this);
		shareMenu.setShareTargetCallback(this);
		shareMenu.setOptionCallback(shareListener);
        deletePopup = new DeleteArticlePopupWindow(this, "好奇帖子");
        deletePopup.setCallback(this);
        reportPopup = new ReportPopup(this);
        reportPopup.setReportCallback(this);
        commentMenu = new ReportPopupWindow(this);
        commentMenu.setListener(commentActionListener);
		
		closeButton.setOnClickListener(clickListener);

		// The answer dialog reports submits to onSubmit; the reference dialog reports replies to
		// commentRefListener.
		commentDialog=new CommentDialogFragment();
		commentDialog.bindContext(this);
		commentDialog.setSubmitCallback(this);
		commentRefDialog=new CommentRefDialogFragment();
		commentRefDialog.setReplyListener(commentRefListener);
		userItemView=(ModelUserItem_H004)findViewById(R.id.acd_user_item);
		userItemView.avatarView.setOnClickListener(clickListener);
		// Both the user row and the bottom bar route avatar taps through clickListener, which
		// tells them apart by view id.
		userItemView.setUserActiveText("发表问题");
		bottomBar=(FakeCommentsConcise)findViewById(R.id.acd_bottom_bar);
		bottomBar.avatarView.setOnClickListener(clickListener);
		bottomBar.commentView.setOnClickListener(clickListener);

        // The follow-state query does not depend on the detail, so both requests are sent
        // together.
        queryConcernStatus();
		requestCuriousnessDetail();
	}

	private void bindFilmCard() {
		// With no film the card is hidden. Otherwise the release line is date plus first area, for
		// example "<date> / A上映" when area is ["A"], "<date>上映" when area is empty or its first
		// entry blank, and empty when pubdate is 0 or less.
		if(filmInfo==null){
			filmCard.setVisibility(View.GONE);
		}else{
			filmCard.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(filmInfo.thumb_url_vertical,filmCover,coverOptions);
			filmNameText.setText(filmInfo.name);
			UiHelper.setScoreViews(scoreText,scoreTypeText,filmInfo);
			if(filmInfo.pubdate > 0) {
				// filmInfo.area must be non-null here, because size() is called on it.
				if (filmInfo.area.size() > 0 && !TextUtils.isEmpty(filmInfo.area.get(0))) {
					releaseTimeText.setText(StringUtils.formatDate(filmInfo.pubdate) + " / " + filmInfo.area.get(0) + "上映");
				} else {
					releaseTimeText.setText(StringUtils.formatDate(filmInfo.pubdate) + "上映");
				}
			}else {
				releaseTimeText.setText("");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * A CheckBox flips its own state before the click listener runs. When the login check fails,
	 * the flip is undone. When it passes, the new state is the wanted one: checked sends a
	 * collect, unchecked a cancel. The box stays disabled until a reply re-enables it.
	 */
	private void toggleCollect() {
		boolean isLogin = LoginChecker.checkLogin(this);
		if (!isLogin) {
			if (collectCheckBox.isChecked()) {
				collectCheckBox.setChecked(false);
			} else {
				collectCheckBox.setChecked(true);
			}
		} else {
			collectCheckBox.setEnabled(false);
			if (collectCheckBox.isChecked()) {
				// filmInfo is non-null here, because the card, and so this box, is hidden while no
				// film is known.
				requestCollect("" + filmInfo.fid);
			} else {
				requestCancelCollect("" + filmInfo.fid);
			}
		}
	}

	private void updateCollectState(EventParams eventParams) {
		// The reply maps film ids as strings to collected flags; this film is looked up by its fid
		// as text.
		Map<String,Boolean> mapState=(Map<String,Boolean>) eventParams.obj;
		if(mapState!=null){
			Boolean collected=mapState.get(""+filmInfo.fid);
			if(collected){
				collectCheckBox.setChecked(true);
			}else{
				collectCheckBox.setChecked(false);
			}
		}
	}

	/**
	 * The tag's current state picks the opposite request. The button stays disabled until
	 * updateConcernButton runs on a reply.
	 */
	private void toggleConcern(){
		if(LoginChecker.checkLogin(this)){
			if (((Boolean) concernTextView.getTag())) {
				cancelConcernBusiId = BusiRequests.cancelConcernResource(15, curiousnessId);
			} else {
				concernBusiId = BusiRequests.concernResource(15, curiousnessId);
			}
			concernTextView.setEnabled(false);
		}
	}

	private void openAnswerDialog(){
		boolean isLogin= LoginChecker.checkLogin(this);
		if(isLogin){
			// Restores the draft kept under the "" key. The empty ref id and nickname make the
			// dialog post a top-level answer, which goes through onSubmit.
			if(commentIdMap.containsKey("")){
				commentDialog.setRemainsWords(commentIdMap.get(""));
			}else{
				commentDialog.clearRemainsWords();
			}
			commentDialog.setHintText("请写下您的回答");
			commentDialog.showDialog(getSupportFragmentManager(), "", "");
		}
	}

	/**
	 * Reads curiousnessDetail.userInfo, so it must only run once the detail is bound, which is
	 * when the menu icon is shown.
	 */
	private void showMoreMenu() {
		UserInfoMgr userInfoMgr = (UserInfoMgr) FilmtalentApplication.queryPlugin("USER_INFO_MGR");
		UserInfo userInfo = userInfoMgr.getLoginUserInfo();
		if (userInfo != null && userInfo.userId.equals(curiousnessDetail.userInfo.userId)) {
			// 作者本人：先查询分享状态，再决定是否可删除
			shareStateBusiId = BusiRequests.sendRid(15, curiousnessId);
			// For the author the sheet offers option 4 but keeps it disabled with a spinner until
			// the 3230 reply enables it; anyone else gets option type 1.
			shareMenu.setOptTypes(4);
			shareMenu.setOptEnabled(4, false);
			shareMenu.setLoading(true);
		} else {
			shareMenu.setOptTypes(1);
		}
		shareMenu.show();
	}

	/**
	 * One listener for every clickable view on the page, dispatched by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_btn_close:
				finish();
				break;
			case R.id.acd_iv_menu:
				showMoreMenu();
				break;
			case R.id.film_card: {
				Intent filmIntent = new Intent(
						"com.welnolio.unitevideo.ui.filmdetailsactivity");
				// Integer.parseInt needs filmId to be numeric text; the card is tappable only
				// while it is visible.
				filmIntent.putExtra("filmid", Integer
						.parseInt(curiousnessDetail.filmId));
				Router.getInstance().startIntercepted(
						CuriousnessDetailActivity.this, filmIntent);
				break;
			}
			case R.id.acd_qa_concern_tv:
				toggleConcern();
				break;
			case R.id.img_fake_autor_avatar:
				// The bottom bar's avatar opens the logged-in user's own page and does nothing
				// when no user is logged in.
				if (userInfoManager.getLoginUserInfo() != null) {
					Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
					intent.putExtra("me_page_user_id",
							userInfoManager.getLoginUserInfo().userId);
					Router.getInstance().startIntercepted(CuriousnessDetailActivity.this, intent);
				}
				break;
			case R.id.tv_fake_open_comment:
				openAnswerDialog();
				break;
			// Post-level menu: res type 15 with the post id, so its delete action removes the
			// whole post.
			case R.id.p003_menu:
				commentMenu.setResType(15);
				commentMenu.setResId(curiousnessId);
				commentMenu.updateForUser(curiousnessDetail.authorId);
				commentMenu.showAt(findView(R.id.fl_contain));
				break;
			case R.id.yific_save:
				toggleCollect();
				break;
			// The author row's avatar opens the author's page from the loaded user info.
			case R.id.ymui_user_avatar: {
				Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
				intent.putExtra("me_page_user_id",curiousnessDetail.userInfo.userId);
				Router.getInstance().startIntercepted(CuriousnessDetailActivity.this, intent);
				break;
			}
			default:
				break;
			}
		}
	};

	ShareDialog.OptionCallback shareListener = new ShareDialog.OptionCallback() {
		@Override
		public void onOption(int option) {
			// Option 1 asks for a complaint text, after a login check, and reports the post with
			// res type 15. Option 4 starts deletion only when the share-state flags allow it. If
			// those flags never arrived, userState is null and the edit-status failure dialog
			// shows instead.
			if (option == 1) {
	            if (LoginChecker.checkLogin(CuriousnessDetailActivity.this)) {
	                ComplaintDialog articleDetailsComplaintDlg = new ComplaintDialog(CuriousnessDetailActivity.this);
	                articleDetailsComplaintDlg
	                        .setCallback(new ComplaintDialog.ComplaintCallback() {
	                            @Override
	                            public void onComplaintSubmit(String content) {
	                                requestReportComment(content, curiousnessDetail.id, 15);
	                            }
	                        });
	                articleDetailsComplaintDlg.show();
	            }
			} else if (option == 4) {
				if (userState != null && userState.deletable) {
					BusiRequests.showDelCuriousnessDialog(CuriousnessDetailActivity.this,
							curiousnessId, new BusiRequests.BusiCallback() {
								@Override
								public void onBusiFinished(int i) {
									// The dialog hands back the busi id of the delete request;
									// storing it lets the 2407 or 2408 reply match.
									deleteBusiId = i;
								}
							});
				} else {
					DialogHelper.showEditStatusFailDialog(CuriousnessDetailActivity.this);
				}
			}
		}
	};
	private CommentRefDialogFragment.CommentReplyListener commentRefListener = new CommentRefDialogFragment.CommentReplyListener() {
		@Override
		public void onReply(CommentInfo commentInfo) {
			// Closes the reference view before opening the answer dialog, and replies only when
			// the shown comment has a referenced comment.
			commentRefDialog.dismiss();
			boolean isLogin= LoginChecker.checkLogin(CuriousnessDetailActivity.this);
			if (isLogin && commentInfo.refComment != null) {
				commentDialog.showDialog(CuriousnessDetailActivity.this.getSupportFragmentManager(), commentInfo.refComment.id, commentInfo.refComment.user.nickName);
			}
		}
	};

	private ScrollViewReactTopBottom.ScrollTopBottomListener scrollListener = new ScrollViewReactTopBottom.ScrollTopBottomListener() {
		// Listener-local scroll state: direction is 1 for down and -1 for up. lastDirection starts
		// at 2 so the first scroll always sets a new base offset. Fades run over maxScrollDistance
		// pixels.
		int direction = 1;
		int lastDirection = 2;
		float maxScrollDistance = 200;
		int upStartY = 0;

		@Override
		public void onBottomReached(boolean isBottom) {
			// While more can load, reaching the bottom hands the scroll parent to the list, and
			// leaving the bottom takes it back.
			if (canLoadMore) {
				if (isBottom) {
					commentList.setParentScrollView(scrollView);
				} else {
					commentList.setParentScrollView(null);
				}
			}
		}

		@Override
		public void onScrollChanged(int mScrollY) {
			if (mScrollY >= 0) {
				UiLogger.debug("BaseActivity", "YOffset = " + mScrollY
							   + ",mScrollView.getHeight() = " + scrollView.getHeight());
				// Equal offsets keep the previous direction, so the base only moves when the
				// direction really changes.
				if (currScrollY < mScrollY) {
					direction = 1; // down
				} else if(currScrollY > mScrollY){
					direction = -1; // up
				}
				// On a direction change the base becomes the current offset; on a change to up,
				// upStartY records where the upward scroll began.
				if (lastDirection != direction) {
					// set base value
					scrollBaseY = mScrollY;
					if (direction == -1) {
						upStartY = mScrollY;
					}
				}
				lastDirection = direction;
				UiLogger.warning("19", "currScrollY = "
							  + currScrollY + "    ,YOffset = " + mScrollY);
				currScrollY = mScrollY;
				// Scrolling up shows the bar fully once it has moved more than 50px above
				// upStartY, for example from 400 to 340.
				if (direction == -1) { //up
					if (upStartY - mScrollY > 50) {
						topBar.setVisibility(View.VISIBLE);
						topBar.setAlpha(1);
					}
				} else if (direction == 1) { //down
					float alpha = topBar.getAlpha();
					UiLogger.debug("19", "alpha = " + alpha);
					if (topBar.getVisibility() == View.VISIBLE) {
						// Scrolling down fades a visible bar by distance from the base, capped at
						// 200. With base 100 and offset 150 the distance is 50 and alpha is 0.75;
						// at offset 300 the ratio reaches 0 and the bar is hidden.
						float scrollDistance = Math.abs(scrollBaseY - mScrollY);
						if (scrollDistance > maxScrollDistance) {
							scrollDistance = maxScrollDistance;
						}
						float ratio = 1 - scrollDistance / maxScrollDistance; // 1 --> 0
						UiLogger.debug("19", "scrollBaseY = " + scrollBaseY + ",  YOffset = "
									   + mScrollY + ",  scrollDistance = " + scrollDistance
									   + ",  ratio = " + ratio);
						if (ratio >= 1) {
							topBar.setVisibility(View.VISIBLE);
							topBar.setAlpha(1);
						} else if(ratio <= 0) {
							topBar.setVisibility(View.GONE);
						} else {
							topBar.setAlpha(ratio);
						}
					}
				}
			}
		}

		@Override
		public void onTopReached(boolean isTop) {
		}
	};

    @Override
    public void onReport() {

    }

    /**
     * Copies the post's share link, shows a toast and posts the copy-link statistics event.
     */
    @Override
    public void onCopyUrl() {
        ClipboardUtils.copyText(this, curiousnessDetail.shareUrl);
        UiHelper.showToastRes(this, R.string.yf_article_details_copy_success);
        eventManager.postEvent(2303, EventParams.setEventParams(-1, VideoStatsJson.buildCopyLinkJson(15, curiousnessId)));
    }

    @Override
    public void onDelete() {
		// Opens the delete confirmation; the busi id it hands back is kept so the delete reply can
		// be matched.
		BusiRequests.showDelCuriousnessDialog(this, curiousnessId,
				new BusiRequests.BusiCallback() {
					@Override
					public void onBusiFinished(int i) {
						deleteBusiId = i;
					}
				});
    }

	private ReportPopupWindow.ReportListener commentActionListener = new ReportPopupWindow.ReportListener() {
		@Override
		public void onHandle(int handleType, final String id, final int resType) {
			// Handle type 273 reports the item with the given id and res type, after a login
			// check. Type 274 deletes it: res type 2 deletes an answer of this post and keeps the
			// busi id in reportBusiId; res type 15 deletes the post and keeps it in deleteBusiId.
			if (handleType == 273) {
				if (LoginChecker.checkLogin(CuriousnessDetailActivity.this)) {
					ComplaintDialog articleDetailsComplaintDlg = new ComplaintDialog(CuriousnessDetailActivity.this);
					articleDetailsComplaintDlg
							.setCallback(new ComplaintDialog.ComplaintCallback() {
								@Override
								public void onComplaintSubmit(String content) {
									requestReportComment(content, id, resType);
								}
							});
					articleDetailsComplaintDlg.show();
				}
			} else if (handleType == 274) {
				if (resType == 2) {
					BusiRequests.showDelCommentDialog(
							CuriousnessDetailActivity.this,
							15,
							curiousnessId, id,
							new BusiRequests.BusiCallback() {
						@Override
						public void onBusiFinished(int i) {
							reportBusiId = i;
						}
					});
				} else if(resType == 15){
					BusiRequests.showDelCuriousnessDialog(
							CuriousnessDetailActivity.this, id,
							new BusiRequests.BusiCallback() {
								@Override
								public void onBusiFinished(int i) {
									deleteBusiId = i;
								}
							});
				}
			}
		}
	};
	/**
	 * Share SDK callbacks: start, success and error each post a statistics event, and success also
	 * shows a toast. The WEIXIN_FAVORITE target gets the collect wording instead of the share
	 * wording.
	 */
	private UMShareListener shareCallback = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			eventManager.postEvent(2300, EventParams.setEventParams(-1, VideoStatsJson.buildShareJson(share_media, 15, curiousnessId)));
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			eventManager.postEvent(2302, EventParams.setEventParams(-1, VideoStatsJson.buildShareJson(platform, 15, curiousnessId)));

			if (platform.name().equals("WEIXIN_FAVORITE")) {
				UiHelper.showToast(CuriousnessDetailActivity.this, platform + " 收藏成功啦");
			} else {
				UiHelper.showToast(CuriousnessDetailActivity.this, platform + " 分享成功啦");
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if (t != null) {
				eventManager.postEvent(2301, EventParams.setEventParams(-1, t.getMessage()));
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	@Override
	protected void initListener() {
		// Registers for every event id EventNotify handles. releaseResources removes the same
		// list, so any id added here must be added there too.
		eventManager.registerEvent(2405, this);
		eventManager.registerEvent(2406, this);
		eventManager.registerEvent(2407, this);
		eventManager.registerEvent(2408, this);
		eventManager.registerEvent(2201, this);
		eventManager.registerEvent(2202, this);
		eventManager.registerEvent(240, this);
		eventManager.registerEvent(241, this);
		eventManager.registerEvent(220, this);
		eventManager.registerEvent(221, this);
		eventManager.registerEvent(230, this);
		eventManager.registerEvent(231, this);
		eventManager.registerEvent(246, this);
		eventManager.registerEvent(247, this);
		eventManager.registerEvent(250, this);
		eventManager.registerEvent(251, this);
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
		eventManager.registerEvent(268, this);
		eventManager.registerEvent(269, this);
		eventManager.registerEvent(204, this);
		eventManager.registerEvent(164, this);
		eventManager.registerEvent(165, this);
		eventManager.registerEvent(1903, this);
		eventManager.registerEvent(1904, this);
		eventManager.registerEvent(1901, this);
		eventManager.registerEvent(1902, this);
		eventManager.registerEvent(3101, this);
		eventManager.registerEvent(3102, this);
		eventManager.registerEvent(3103, this);
		eventManager.registerEvent(3104, this);
		eventManager.registerEvent(3105, this);
		eventManager.registerEvent(3106, this);
		eventManager.registerEvent(1907, this);
		eventManager.registerEvent(3230, this);
		eventManager.registerEvent(3231, this);
	}

	@Override
	protected void releaseResources() {
		// Mirrors initListener one id at a time, so the bus holds no reference to this activity
		// after release.
		eventManager.unregisterEvent(2405, this);
		eventManager.unregisterEvent(2406, this);
		eventManager.unregisterEvent(2407, this);
		eventManager.unregisterEvent(2408, this);
		eventManager.unregisterEvent(2201, this);
		eventManager.unregisterEvent(2202, this);
		eventManager.unregisterEvent(240, this);
		eventManager.unregisterEvent(241, this);
		eventManager.unregisterEvent(220, this);
		eventManager.unregisterEvent(221, this);
		eventManager.unregisterEvent(230, this);
		eventManager.unregisterEvent(231, this);
		eventManager.unregisterEvent(246, this);
		eventManager.unregisterEvent(247, this);
		eventManager.unregisterEvent(250, this);
		eventManager.unregisterEvent(251, this);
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
		eventManager.unregisterEvent(268, this);
		eventManager.unregisterEvent(269, this);
		eventManager.unregisterEvent(204, this);
		eventManager.unregisterEvent(164, this);
		eventManager.unregisterEvent(165, this);
		eventManager.unregisterEvent(1903, this);
		eventManager.unregisterEvent(1904, this);
		eventManager.unregisterEvent(1901, this);
		eventManager.unregisterEvent(1902, this);
		eventManager.unregisterEvent(3101, this);
		eventManager.unregisterEvent(3102, this);
		eventManager.unregisterEvent(3103, this);
		eventManager.unregisterEvent(3104, this);
		eventManager.unregisterEvent(3105, this);
		eventManager.unregisterEvent(3106, this);
		eventManager.unregisterEvent(1907, this);
		eventManager.unregisterEvent(3230, this);
		eventManager.unregisterEvent(3231, this);
	}

	@Override
	public void EventNotify(int eventId, EventParams params) {
		// Branches are tried in order and the first match wins. Most compare params.busiId with
		// the stored request id. The 200, 202, 260, 262, 1901, 1907, 230 and 246 branches check
		// only the event id, so they react to any such event on the bus.
		if(eventId == 2405 && params.busiId == curiousnessBusiId){
			// 进入详情回调
			curiousnessDetail = (CuriousnessInfo) params.obj;
			// Detail success starts the chain: resource state, film detail when none was passed
			// in, binding, the collect check (which sends only if a film is already known), then
			// answer page 1.
			loadingView.setShowType(3);
			refStateBusiId = BusiRequests.requestResState(15, curiousnessDetail.id);
			if(filmInfo==null){
				requestFilmDetail(curiousnessDetail.filmId);
			}
			bindCuriousnessDetail();
			checkFilmCollectStatus();
			requestComments(1, Integer.parseInt(curiousnessId), 15);
		} else if (eventId == 2406 && params.busiId == curiousnessBusiId) {
			UiHelper.showToast(CuriousnessDetailActivity.this, "获取详情失败 ");
			// On load failure the error code in arg1 picks the load-error view, and the menu is
			// hidden again because it needs loaded user info.
			UiHelper.showLoadError(loadingView, params.arg1);
			menuIcon.setVisibility(View.GONE);
		} else if (eventId == 2407 && params.busiId == deleteBusiId) {
			UiHelper.showToast(CuriousnessDetailActivity.this, "已删除");
			// After deletion the content sibling is hidden and the empty view is shown in its
			// place.
			loadingView.setBrotherVisible(false);
			loadingView.showStandard(R.drawable.record_empty, "帖子已被删除", "");
			menuIcon.setVisibility(View.GONE);
		} else if (eventId == 2408 && params.busiId == deleteBusiId) {
			UiHelper.showToast(CuriousnessDetailActivity.this, "删除好奇失败 " + params.arg1);
		} else if ((eventId == 2201 && params.busiId == refreshBusiId) || (eventId == 2202 && params.busiId == refreshBusiId)
				|| (eventId == 240 && params.busiId == meCommentBusiId) || (eventId == 241 && params.busiId == meCommentBusiId)) {
			// 不处理
		} else if (eventId == 220 && params.busiId == commentCountBusiId) {
			updateCommentCount(params);
		} else if (eventId == 221 && params.busiId == commentCountBusiId) {
			// A failed count keeps the footer usable with generic show-more text.
			loadMoreFooter.setShowMoreText(getString(R.string.yf_common_show_more_comment));
		} else if (eventId == 231 && params.busiId == commentPostBusiId) {
			// A failed reply post re-enables the dialog's publish button so the user can retry,
			// and shows the error code.
			if (commentDialog != null) {
				commentDialog.enablePublish();
			}
			UiHelper.showErrorCode(this, params.arg1);
		} else if (eventId == 250 && params.busiId == complaintBusiId) {
			UiHelper.showToastRes(this, R.string.yf_article_details_complaint_ok);
		} else if (eventId == 251 && params.busiId == complaintBusiId) {
			UiHelper.showErrorRes(this, R.string.yf_article_details_complaint_failt, params.arg1);
		} else if (eventId == 206 && likeListBusiId == params.busiId) {
			loadLikeStates(params);
		} else if (eventId == 207 && likeListBusiId == params.busiId) {
			// 不处理
		} else if (eventId == 200) {
			// arg2 carries the liked resource type. A reply to the post-like request only shows a
			// toast; any other like of type 11, an answer like, increments that answer.
			int type = params.arg2;
			if(params.busiId ==likeBusiId){
				UiHelper.showToastRes(this, R.string.yf_common_has_like);
			}else if (type == 11) {
				incrementLike(params);
			}
		} else if (eventId == 201) {
			if(params.busiId == likeBusiId) {
				UiHelper.showErrorOrDescRes(this, R.string.yf_article_details_like_failt, params.arg1);
			}else if(params.busiId == likeItemBusiId){
				UiHelper.showErrorOrDescRes(this, R.string.yf_article_details_like_failt, params.arg1);
				removeLikeState(params);
			}
		} else if (eventId == 202) {
			int type = params.arg2;
			// A cancel of type 11 that did not come from the post-level cancel decrements the
			// matching answer.
			if (params.busiId != cancelLikeBusiId && type == 11) {
				decrementLike(params);
			}
		} else if (eventId == 203) {
			if(params.busiId==cancelLikeBusiId){
				UiHelper.showErrorOrDescRes(this, R.string.yf_article_details_no_like, params.arg1);
			}else if(params.busiId==cancelLikeItemBusiId){
				addLikeState(params);
				UiHelper.showErrorOrDescRes(this, R.string.yf_article_details_no_like, params.arg1);
			}
		} else if (eventId == 260) {
			// Shows the success toast for any collect success, whatever its busi id.
			UiHelper.showToastRes(this, R.string.yf_film_details_collect_ok);
			int type = params.arg2;
			String resId = (String) params.obj;
			// Any collect success re-enables the box. It is checked only for type 3 on this film's
			// id, and only when a linked film is loaded.
			if ((type == 3) && filmInfo != null && (("" + filmInfo.fid).equals(resId))) {
				collectCheckBox.setChecked(true);
			}
			collectCheckBox.setEnabled(true);
		} else if (eventId == 261 && params.busiId == collectBusiId) {
			UiHelper.showErrorRes(this, R.string.yf_film_details_collect_failt, params.arg1);
			// Collect failed: the box returns to unchecked and is re-enabled.
			collectCheckBox.setChecked(false);
			collectCheckBox.setEnabled(true);
		} else if (eventId == 262) {
			UiHelper.showToastRes(this, R.string.yf_film_details_cancle_collect_ok);
			int type = params.arg2;
			String resId = (String) params.obj;
			if ((type == 3) && filmInfo != null && (("" + filmInfo.fid).equals(resId))) {
				collectCheckBox.setChecked(false);
			}
			collectCheckBox.setEnabled(true);
		} else if (eventId == 263 && params.busiId == cancelCollectBusiId) {
			UiHelper.showErrorRes(this, R.string.yf_film_details_cancle_collect_failt, params.arg1);
			// Cancel failed: the box returns to checked and is re-enabled.
			collectCheckBox.setChecked(true);
			collectCheckBox.setEnabled(true);
		} else if (eventId == 268 && params.busiId == collectQueryBusiId) {
			updateCollectState(params);
		} else if ((eventId == 269 && params.busiId == collectQueryBusiId) || (eventId == 204 && params.busiId == refStateBusiId)) {
			// 不处理
		} else if (eventId == 164 && params.busiId == filmDetailBusiId) {
			// The fetched film replaces filmInfo, fills the card, and then gets its collect state,
			// which could not be checked at detail time.
			filmInfo = (FilmInfo) params.obj;
			bindFilmCard();
			refreshFilmCollectState();
		} else if (eventId == 165 && params.busiId == filmDetailBusiId) {
			UiHelper.showToast(this, "获取关联影片信息失败");
			// Rebinding with filmInfo still null keeps the card hidden.
			bindFilmCard();
		} else if(eventId == 1903 && params.busiId == commentListBusiId){
			// arg1 equal to 1 is passed as the end-of-list flag for the footer.
			bindShortComments(params, (params.arg1==1));
			bindFilmCard();
		}else if(eventId == 1904 && params.busiId == commentListBusiId){
			UiHelper.showToast(this, "获取短评列表失败");
			bindFilmCard();
		}else if(eventId == 1901){
			// Any posted answer reloads page 1 and refreshes the counts, whoever sent it.
			UiHelper.showToast(this, "已回答");
			if (commentDialog != null) {
				commentDialog.hideKeyboardDelayed();
			}
			bindFilmCard();
			requestComments(1, Integer.parseInt(curiousnessId), 15);
			updateCountTexts();
		} else if(eventId == 1907){
			updateCountTexts();
			requestComments(1, Integer.parseInt(curiousnessId), 15);
		} else if(eventId == 1902 && params.busiId == answerBusiId){
			UiHelper.showToast(this, "回答失败");
			bindFilmCard();
		}else if(eventId == 3101 && params.busiId==concernBusiId){
			ActionResult actionResult=(ActionResult) params.obj;
			// After a follow succeeds, the state is queried again and the button and counts update
			// at once.
			queryConcernStatus();
			UiHelper.showToast(this, "已关注");
			updateConcernButton(true);
			updateCountTexts();
		}else if(eventId == 3102 && params.busiId==concernBusiId){
			int concernCnt=params.arg2;
			String itemId=(String)params.obj;
			updateConcernButton(false);
			UiHelper.showToast(this, "关注失败");
		}else if(eventId == 3103 && params.busiId==cancelConcernBusiId){
			int concernCnt=params.arg2;
			String itemId=(String)params.obj;
			// Keeps the local follow count from going below 0 before the counts are redrawn.
			if(curiousnessDetail.followCount<0){
				curiousnessDetail.followCount=0;
			}
			updateCountTexts();
			queryConcernStatus();
			UiHelper.showToast(this, "已取消关注");
			updateConcernButton(false);
			updateCountTexts();
		}else if(eventId == 3104 && params.busiId==cancelConcernBusiId) {
			int concernCnt = params.arg2;
			String itemId = (String) params.obj;
			updateConcernButton(true);
			UiHelper.showToast(this, "取消关注失败");
		} else if (eventId == 3105 && params.busiId == askStatusBusiId) {
			ArrayList<ActionResult> resultList = (ArrayList<ActionResult>) params.obj;
			if (resultList != null && resultList.size() > 0) {
				// Only the first result is read; its success flag is the follow state of this
				// post.
				updateConcernButton(resultList.get(0).success);
			}
		} else if (eventId == 3106 && params.busiId == askStatusBusiId) {
			UiHelper.showToast(this, "查询同问状态 失败");
			// On query failure the current tag is rewritten, which mainly re-enables the button.
			updateConcernButton((Boolean) concernTextView.getTag());
		} else if (eventId == 230) {
			requestComments(1, Integer.parseInt(curiousnessId), 15);
		} else if (eventId == 246) {
			requestComments(1, Integer.parseInt(curiousnessId), 15);
		} else if(eventId == 3230 && params.busiId == shareStateBusiId){
			showShareOptionsForState(params);
		} else if(eventId == 3231 && params.busiId == shareStateBusiId && shareMenu.isShowing()){
			shareMenu.setLoading(false);
		}
	}

	private void showShareOptionsForState(EventParams params) {
		// Stores the flags that shareListener checks, stops the spinner and enables option 4,
		// because 0 | 4 leaves disableFlag at 4.
		userState = (ResFlagInfo)params.obj;
		if(shareMenu.isShowing()) {
			shareMenu.setLoading(false);
		}
		int disableFlag = 0;
		disableFlag |= 4;
		shareMenu.setOptEnabled(disableFlag, true);
	}

	/**
	 * 更新指定短评的计数。
	 * @param dataType  数据类型
	 * @param changeCnt  增加或减少的数量
	 * @param ref_type  资源类型
	 * @param res_id  资源id
	 */
	private void updateCommentLikeCount(int dataType, int changeCnt,
                                        int ref_type, String res_id) {
        // Acts only for data type 112 with ref type 11. It adds changeCnt to the first answer with
        // that id and clamps at zero, so a count of 1 with changeCnt -3 ends at 0. The adapter is
        // refreshed only when an answer matched.
        boolean find = false;
        if (dataType == SHORT_COMMENT_DATA_TYPE && ref_type == 11) {
            for (int i = 0; i < shortComments.size(); i++) {
                ShortCommentDetail short_comment_item = shortComments.get(i);
                if (res_id.equals(short_comment_item.id)) {
					short_comment_item.commentCount += changeCnt;
                    if (short_comment_item.commentCount < 0) {
                    	short_comment_item.commentCount = 0;
                    }
                    find = true;
                    break;
                }
            }
        }
        if (find) {
        	shortCommentAdapter.notifyDataSetChanged();
        }
    }

	private void updateConcernButton(boolean isConcern){
		// Sets the label, stores the state in the tag for later toggles, and re-enables the button
		// that toggleConcern disabled.
		if(isConcern) {
			concernTextView.setText(" · 已关注");
		}else{
			concernTextView.setText(" · 关注");
		}
		concernTextView.setTag(isConcern);
		concernTextView.setEnabled(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result to UMShareAPI, the share library used here, which receives
		// its results from the target apps through this hook.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

	/**释放Umeng分享资源*/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UMShareAPI.get(this).release();
	}

	/**
	 * Sends the collect-status query only when logged in, login info exists and a film is known;
	 * with no film it waits for the 164 reply.
	 */
	private void checkFilmCollectStatus() {
		if (loginManager.isLogin()) {
			LoginInfo loginInfo = loginManager.getLoginInfo();
			if (loginInfo != null) {
				if (filmInfo != null) {
					requestFilmCollectStatus();
				}
			}
		}
	}
	/**
	 * Same checks as checkFilmCollectStatus; called after a film-detail reply.
	 */
	private void refreshFilmCollectState(){
		if (loginManager.isLogin()) {
			LoginInfo loginInfo = loginManager.getLoginInfo();
			if (loginInfo != null) {
				if (filmInfo != null) {
					requestFilmCollectStatus();
				}
			}
		}
	}

	@Override
	public void onShareTarget(SHARE_MEDIA share_media) {
		ShareAction shareAction = new ShareAction(this);
		// The title is copied, so the appends below do not alter curiousnessDetail.title.
		String title = new String(curiousnessDetail.title);
		// Sina gets plain text: title, a fixed string and the link inside 【】. Every other target
		// gets a web card with the title, the bundled thumbnail and the body text as description.
		if (share_media == SHARE_MEDIA.SINA) {
			title += "【";
			title += getResources().getString(R.string.yf_curiousness_details_share_sina);
			title += curiousnessDetail.shareUrl;
			title += "】";
			shareAction.withText(title);
		} else {
			UMWeb umWeb = new UMWeb(curiousnessDetail.shareUrl);
			umWeb.setTitle(title);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.curiousness_img);
			umWeb.setThumb(new UMImage(CuriousnessDetailActivity.this, bitmap));
			// Description is the trimmed body text, so "a\nb\n" becomes "a\nb".
			umWeb.setDescription(contentText.toString().trim().isEmpty()? "" :contentText.toString().trim());
			shareAction.withMedia(umWeb);
		}

		shareAction.setPlatform(share_media).setCallback(shareCallback).share();
	}

	private void removeLikeState(EventParams params) {
		String res_id = (String) params.obj;
		// Only entries already in the map are changed, so an unknown id leaves it unchanged; the
		// adapter is refreshed either way.
		if (!TextUtils.isEmpty(res_id)) {
			if(likeStateMap.containsKey(res_id)){
				likeStateMap.put(res_id, false);
			}
			shortCommentAdapter.setLikedMap(likeStateMap);
			shortCommentAdapter.notifyDataSetChanged();
		}
	}

	private void addLikeState(EventParams params) {
		String res_id = (String) params.obj;
		// Like removeLikeState but restores the liked flag, used when an unlike fails.
		if (!TextUtils.isEmpty(res_id)) {
			if(likeStateMap.containsKey(res_id)){
				likeStateMap.put(res_id, true);
			}
			shortCommentAdapter.setLikedMap(likeStateMap);
			shortCommentAdapter.notifyDataSetChanged();
		}
	}
	private void decrementLike(EventParams params) {
		// Every answer whose id matches loses one like and is marked unliked, then the adapter
		// gets the list and map again.
		String resid = (String) params.obj;
		for (ShortCommentDetail comment : shortComments) {
			if (comment.id.equals(resid)) {
				comment.likeCount = comment.likeCount - 1;
				likeStateMap.put(resid, false);
			}
		}
		shortCommentAdapter.setLikedMap(likeStateMap);
		shortCommentAdapter.setData(shortComments);
		shortCommentAdapter.notifyDataSetChanged();
	}
	private void incrementLike(EventParams params) {
		// The reply carries a LikeItem; every matching answer gains one like and is marked liked.
		LikeItem likeInfo = (LikeItem) params.obj;
		for (ShortCommentDetail comment : shortComments) {
			if (comment.id.equals(likeInfo.resId)) {
				comment.likeCount = comment.likeCount + 1;
				likeStateMap.put(likeInfo.resId, true);
			}
		}
		shortCommentAdapter.setLikedMap(likeStateMap);
		shortCommentAdapter.setData(shortComments);
		shortCommentAdapter.notifyDataSetChanged();
	}

	private void updateCommentCount(EventParams params) {
		// A zero count only turns off loading more and leaves the texts alone. A count of 12 shows
		// "(12)" and puts 12 into the footer's show-more format string.
		if (params.arg1 == 0) {
			this.canLoadMore = false;
		} else {
			commentCount = params.arg1;
			commentCountText.setText("(" + commentCount + ")");
			this.canLoadMore = false;
			loadMoreFooter.setShowMoreText(String.format(getString(R.string.yf_common_show_more_num_comment), commentCount));
		}
	}

	/**
	 * 处理自己的评论
	 * @param params
	 */
	private void handleMeComment(EventParams params) {
		// Clears the draft and re-enables publish first. Only a comment on this post (res type 15,
		// same id) triggers a list refresh and a new count request; commentIdMap is cleared for
		// any non-null comment.
		if (commentDialog != null) {
			commentDialog.clearRemainsWords();
			commentDialog.enablePublish();
		}
		CommentInfo comment = (CommentInfo) params.obj;
		if (comment != null) {
			commentIdMap.clear();
			if ((comment.resType == 15) && comment.resId.equals(curiousnessId)) {
				requestRefreshCommentList("", "", 15, 1);
				requestCommentCount();
			}
		}
	}
	private void loadLikeStates(EventParams params) {
		List<LikeItem> likeInfos = (List<LikeItem>) params.obj;
		// A null or empty list leaves the map and adapter as they were.
		if (likeInfos != null && likeInfos.size() != 0) {
			for (LikeItem likeInfo : likeInfos) {
				likeStateMap.put(likeInfo.resId, likeInfo.status);
			}
			shortCommentAdapter.setLikedMap(likeStateMap);
			shortCommentAdapter.notifyDataSetChanged();
		}
	}

	private void showCommentRefDialog(CommentInfo commentInfo) {
		commentRefDialog.setCommentInfo(commentInfo);
		commentRefDialog.showDialog(getSupportFragmentManager());
	}

	/**
	 * 绑定最新短评
	 */
	private void bindShortComments(EventParams params, boolean isEnd) {
		// Replaces the list with the page. commentTotal becomes that page's size, not a server
		// total, and is set before updateEmptyState reads it; an empty page shows the no-answer
		// hint and hides the list. Like states are then requested for the page's ids when logged
		// in.
		ArrayList<ShortCommentDetail> shortCommentDetailList=(ArrayList<ShortCommentDetail>)params.obj;
		updateFooterState(isEnd);
		curiousnessDetail.commentTotal=shortCommentDetailList.size();
		updateCountTexts();
		shortComments =shortCommentDetailList;
		updateEmptyState();
		shortCommentAdapter.setData(shortComments);
		shortCommentAdapter.notifyDataSetChanged();
		if (loginManager.isLogin()) {
			UserInfo userInfo = userInfoManager.getLoginUserInfo();
			if (userInfo != null) {
				requestLikeStates(userInfo.userId, buildIdArray(this.shortComments));
			}
		}
	}

	private void bindCuriousnessDetail() {
		// The whole title is bold; the span covers indices 0 to its length.
		SpannableString title=new SpannableString(curiousnessDetail.title);
		title.setSpan(new StyleSpan(Typeface.BOLD),0,title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleText.setText(title);
		// A caller hint of 5 gives answerCount 5 and resets the hint, so a later bind takes the
		// server value. updateCountTexts reads its counts from resStateMgr, not from answerCount.
		if(likeCountHint>0){
			answerCount=likeCountHint;
			likeCountHint=-1;
		}else{
			answerCount=curiousnessDetail.answerCount;
		}
		updateCountTexts();
		updateEmptyState();
		// The menu becomes usable only now, because showMoreMenu reads the author info bound here.
		menuIcon.setVisibility(View.VISIBLE);
		userItemView.setData(curiousnessDetail.userInfo); // 用户信息
		userItemView.setActiveTime(DataTranslateUtil.formatRelativeTime(curiousnessDetail.createTime));
		if(userInfoManager.getLoginUserInfo()!=null){
			bottomBar.setUserInfo(userInfoManager.getLoginUserInfo());
		}
		bindContentBlocks(curiousnessDetail.content); // 内容
	}

	private void updateEmptyState() {
		// Answers count as present if either the detail total or the loaded list is non-zero;
		// otherwise the hint and gray band show and the list is hidden.
		if(curiousnessDetail.commentTotal>0 || shortComments.size()>0){
			noAnswerHint.setVisibility(View.GONE);
			grayBand.setVisibility(View.GONE);
			commentList.setVisibility(View.VISIBLE);
		}else{
			noAnswerHint.setVisibility(View.VISIBLE);
			grayBand.setVisibility(View.VISIBLE);
			commentList.setVisibility(View.GONE);
		}
	}

	private void updateCountTexts() {
		SpannableString span;
		// Both counts come from the local store for res type 15. With formatted values "3" and "7"
		// the text is "3个回答   7个关注", and only the first four characters, "3个回答", are bold and
		// colored.
		String answerCountStr=DataTranslateUtil.formatCountOrZero(resStateMgr.getRank(15, curiousnessId));
		String concernCountStr=DataTranslateUtil.formatCountOrZero(resStateMgr.getPriority(15, curiousnessId));

		span=new SpannableString(answerCountStr+"个回答   "+concernCountStr+"个关注");
		span.setSpan(new StyleSpan(Typeface.BOLD),0,(answerCountStr+"个回答").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextApp0)),0,(answerCountStr+"个回答").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		answerCountText.setText(span);
		loadMoreFooter.setShowMoreText("查看全部"+answerCountStr+"个回答");
	}

	private void bindContentBlocks(String content) {
		// The body is a JSON array of objects, each a "text" or an "image" block; text wins when
		// both keys exist and other objects are skipped. Empty content leaves the container as it
		// was.
		if(!TextUtils.isEmpty(content)) {
			try {
				JSONArray jsonArray=new JSONArray(content);
				// Images may be at most the screen width minus 32dp wide: on a 1080px screen at
				// density 3 that is 1080 - 96 = 984px, with height capped at 2952px.
				final int maxImageWidth = DensityUtils.getScreenWidth(this) - DensityUtils.dpToPx(this,32f);
				// Cleared only after the array parses; a malformed element later aborts the loop
				// but keeps the blocks already added.
				contentContainer.removeAllViews();
				for (int i = 0; i < jsonArray.length(); i++){
					JSONObject jSonObject=jsonArray.getJSONObject(i);
					if(jSonObject.has("text")){
						String subContent = jSonObject.optString("text");
						StringBuilder sbContent=new StringBuilder();
						sbContent.append(subContent);
						sbContent.append("\n");

						TextView textview = (TextView) LayoutInflater.from(this).inflate(R.layout.yf_curiousness_detail_content_textview, null);
						// The display text is trimmed, while contentText keeps the trailing
						// newline so blocks stay separated in the share description.
						textview.setText(sbContent.toString().trim());
						contentContainer.addView(textview);
						contentText.append(sbContent.toString());
					}else if(jSonObject.has("image")){
						String imageUrl =jSonObject.optString("image");
						ImageView imageview = (ImageView) LayoutInflater.from(this).inflate(R.layout.yf_curiousness_detail_content_imageview, null);
						imageview.setMaxWidth(maxImageWidth);
						imageview.setMaxHeight(maxImageWidth*3); //避免极端的图片宽高比，设置一个最大的高度
						ImageLoader.getInstance().displayImage(imageUrl,imageview,contentImageOptions);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.topMargin = DensityUtils.dpToPx(this,10f);
						params.bottomMargin = DensityUtils.dpToPx(this,5f);
						params.gravity= Gravity.LEFT;
						contentContainer.addView(imageview, params);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void openAuthorPage() {
		// Opens the author's page by authorId; does nothing if there is no detail object.
		if (curiousnessDetail != null) {
			Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
			intent.putExtra("me_page_user_id", curiousnessDetail.authorId);
			Router.getInstance().startIntercepted(this, intent);
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onTopCanLoad(boolean bIsCanLoad) {
		// Mirrors onBottomReached: the list keeps the scroll parent only while it cannot load at
		// its top.
		if(canLoadMore){
			if (bIsCanLoad){
				commentList.setParentScrollView(null);
			}else{
				commentList.setParentScrollView(scrollView);
			}
		}
	}

	@Override
	public void onSubmit(String comentContent, String origCommentId) {
		// Posts the text as a new answer on this post with "[{}]" for works and resource urls;
		// origCommentId is not sent. The 1901 or 1902 reply reports the result.
		if(LoginChecker.checkLogin(this)){
			requestPostShortComment(comentContent,"[{}]","[{}]",15, Integer.parseInt(curiousnessId));
		}
	}

	private void updateFooterState(boolean isEnd){
		if(isEnd) {
			loadMoreFooter.setShowType(3);
		}else{
			loadMoreFooter.setShowType(4);
		}
	}

    @Override
    public void onShare() {

    }

    @Override
	public void onEdit() {
    }

    @Override
    public void onRefresh() {
    }

	/**
	 * @return 用短评的id构建id数组
     */
	private JSONArray buildIdArray(List<ShortCommentDetail> list) {
		// Keeps list order; an empty list gives an empty array.
		JSONArray idArr = new JSONArray();
		for (ShortCommentDetail comment : list) {
			idArr.put(comment.id);
		}
		return idArr;
	}

	@Override
	public void onRetry() {
	}

	@Override
	public void onShowMore() {
		// Opens the full answer list for this post; a non-numeric id is caught and nothing opens.
		try {
			Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousnessAckListActivity");
			intent.putExtra("res_type", 15);
			intent.putExtra("res_id", Integer.valueOf(curiousnessId));
			Router.getInstance().startIntercepted(this, intent);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private OnItemClickListener<ShortCommentDetail> shortCommentItemListener = new OnItemClickListener<ShortCommentDetail>() {
		@Override
		public void onItemClick(View view, ShortCommentDetail data, ListViewHolder holder) {
			// Handles taps inside an answer row by child view id. A row tap opens the reply dialog
			// with the shared "" draft. The answer text or count opens that answer's page.
			switch (view.getId()) {
			case R.id.container:
				if(commentIdMap.containsKey("")){
					commentDialog.setRemainsWords(commentIdMap.get(""));
				}else{
					commentDialog.clearRemainsWords();
				}
				commentDialog.showDialog(getSupportFragmentManager(),data.id,data.userInfo.nickName);
				break;
			case R.id.ymaiqp_text:
			case R.id.ymicl_tv_comment_count:
					Intent answerIntent = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousAnswerDetailActivity");
				answerIntent.putExtra("discuss_id", data.id);
					Router.getInstance().startIntercepted(CuriousnessDetailActivity.this, answerIntent);
				break;
			case R.id.ymicl_ck_like:
				// Same flip-back rule as toggleCollect: without login the box is restored, with
				// login its new state picks like or unlike.
				CheckBox ckLike = (CheckBox) view;
				boolean isLogin = LoginChecker.checkLogin(CuriousnessDetailActivity.this);
				if (!isLogin) {
					ckLike.setChecked(!ckLike.isChecked());
				} else {
					boolean isChecked = ckLike.isChecked();
					if (isChecked) {
						requestLikeItem(data.id);
					} else {
						requestCancelLikeItem(data.id);
					}
				}
				break;
			case R.id.ymui_user_avatar:
					Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
					intent.putExtra("me_page_user_id", data.userId);
					Router.getInstance().startIntercepted(CuriousnessDetailActivity.this, intent);
				break;
			// Answer-level menu: res type 2 with the answer id, anchored on the details container.
			case R.id.cmt_setting:
				commentMenu.setResType(2);
				commentMenu.setResId(data.id);
				commentMenu.updateForUser(data.userId);
				commentMenu.showAt(detailsContainer);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 请求点赞列表
	 * @param userId  喜欢用户id
	 * @param ids    资源ids
     */
	private void requestLikeStates(String userId, JSONArray ids) {
		// nextBusiId gives the busi id, stored before sending so the reply can be matched.
		// Fields go into result[1], which is sent as part of result[0].
		try {
			likeListBusiId = engineMgr
					.nextBusiId();
			final JSONObject[] result = BusiProtocol
					.newBusiPacket(likeListBusiId, 83);
			// Type 11 is the resource type used for answers in every answer like and like-state
			// request.
			result[1].put("type", 11);
			result[1].put("user_id", userId);
			result[1].put("res_ids", ids);
			engineMgr.startBusi(result[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求收藏,当前仅限影片
	 */
	private void requestCollect(String resId) {
		// Collects the film with type 3; the 260 or 261 reply ends the wait started in
		// toggleCollect.
		try {
			collectBusiId = engineMgr
					.nextBusiId();
			final JSONObject[] result = BusiProtocol
					.newBusiPacket(collectBusiId, 110);
			result[1].put("res_id", resId);
			result[1].put("type", 3);
			engineMgr.startBusi(result[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消收藏
	 */
	private void requestCancelCollect(String resId) {
		// Cancels the film collect with type 3; replies 262 or 263.
		try {
			cancelCollectBusiId = engineMgr
					.nextBusiId();
			final JSONObject[] result = BusiProtocol
					.newBusiPacket(cancelCollectBusiId, 111);
			result[1].put("res_id", resId);
			result[1].put("type", 3);
			engineMgr.startBusi(result[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询收藏状态
	 */
	private void requestFilmCollectStatus() {
		// Asks for a single id, this film's fid as text; the 268 reply carries the map read by
		// updateCollectState.
		try {
			collectQueryBusiId = engineMgr
					.nextBusiId();
			final JSONObject[] result = BusiProtocol
					.newBusiPacket(collectQueryBusiId, 114);
			result[1].put("type", 3);
			JSONArray arrIds = new JSONArray();
			arrIds.put("" + filmInfo.fid);
			result[1].put("res_ids", arrIds);
			engineMgr.startBusi(result[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求影片详情
	 */
	private void requestFilmDetail(String filmId) {
		// Fetches the film named by the post; the 164 or 165 reply fills or keeps hiding the card.
		try {
			filmDetailBusiId = engineMgr
					.nextBusiId();
			final JSONObject[] result = BusiProtocol
					.newBusiPacket(filmDetailBusiId, 72);
			result[1].put("film_id", filmId);
			result[1].put("start_cache", false);
			engineMgr.startBusi(result[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分页获取短评
	 * @param page page index
	 * @param resId resource id
	 */
	private void requestComments(int page, int resId,int resType) {
		// Every caller asks for page 1, so this page shows at most the first 10 answers; the rest
		// are reached through onShowMore.
		try {
			commentListBusiId = engineMgr.nextBusiId();
			final JSONObject[] result = BusiProtocol.newBusiPacket(commentListBusiId, 1102);
			result[1].put("resId", resId);
			result[1].put("resType", resType);
			result[1].put("start_page_num", page);
			result[1].put("page_size", pageSize);
			engineMgr.startBusi(result[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void requestPostShortComment(
			String shortCommentContent,
			String userWorks, String reces, int targetType, int targetId) {
		try {
			// answerBusiId is checked only by the 1902 failure branch; the 1901 success branch
			// matches any busi id.
			answerBusiId = engineMgr
					.nextBusiId();
			final JSONObject[] result = BusiProtocol
					.newBusiPacket(answerBusiId, 1101);
			result[1].put("userWorks", userWorks);
			result[1].put("resUrls", reces);
			result[1].put("shortCommentContent", shortCommentContent);
			result[1].put("resType", targetType);
			result[1].put("resId", targetId);
			engineMgr.startBusi(result[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取详情
	 */
	private void requestCuriousnessDetail() {
		try {
			// The 2405 and 2406 replies are matched against this id.
			curiousnessBusiId = engineMgr
					.nextBusiId();
			final JSONObject[] result = BusiProtocol
					.newBusiPacket(curiousnessBusiId, 1352);
			result[1].put("curiousness_id", curiousnessId);
			engineMgr.startBusi(result[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除好奇帖子
	 */
	private void requestDeleteCuriousness() {
		try {
			// Shares deleteBusiId with the dialog-based deletes, so the 2407 and 2408 replies
			// match whichever request was sent last.
			deleteBusiId = engineMgr
					.nextBusiId();
			final JSONObject[] result = BusiProtocol
					.newBusiPacket(deleteBusiId, 1354);
			result[1].put("curiousness_id", curiousnessId);
			engineMgr.startBusi(result[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 举报
	 */
	private void requestReportComment(String reportContent,
                                      String resId, int resType) {
		try {
			// Used for both post and answer complaints; the 250 or 251 reply shows the result.
			complaintBusiId = engineMgr
					.nextBusiId();
			final JSONObject[] result = BusiProtocol
					.newBusiPacket(complaintBusiId, 100);
			result[1].put("res_id", resId);
			result[1].put("type", resType);
			result[1].put("comment", reportContent);
			engineMgr.startBusi(result[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求评论数
	 */
	private void requestCommentCount() {
		try {
			// The 220 or 221 reply is handled by updateCommentCount or the footer text.
			commentCountBusiId = engineMgr.nextBusiId();
			final JSONObject[] result = BusiProtocol
					.newBusiPacket(commentCountBusiId, 90);
			result[1].put("type", 15);
			result[1].put("res_id", curiousnessId);
			engineMgr.startBusi(result[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
	 * 请求评论列表
	 * @param plat        平台id
	 * @param version       版本号
	 * @param type        资源类型
	 * @param refreshState 刷新状态
     */
	private void requestRefreshCommentList(String plat,
			String version, int type, int refreshState) {
		try {
			// The 2201 and 2202 replies to this request are matched and given no action.
			refreshBusiId = engineMgr.nextBusiId();
			final JSONObject[] result = BusiProtocol
					.newBusiPacket(refreshBusiId, 1250);
			result[1].put("res_id", curiousnessId);
			result[1].put("version", version);
			result[1].put("platform", plat);
			result[1].put("type", type);
			result[1].put("refresh_state", refreshState);
			result[1].put("start_cache", startCache);
			engineMgr.startBusi(result[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
	/**
	 * 提交回复
	 */
	private void requestCommentPost(String commentContent, String commentId) {
		try {
			// A null commentId is sent as an empty ref_id; the 231 branch matches this id on
			// failure.
			commentPostBusiId = engineMgr.nextBusiId();
			final JSONObject[] result = BusiProtocol
					.newBusiPacket(commentPostBusiId, 91);
			result[1].put("type", 15);
			result[1].put("res_id", curiousnessId);
			result[1].put("comment_content", commentContent);
			result[1].put("ref_id", commentId == null ? "" : commentId);
			engineMgr.startBusi(result[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求点赞
	 */
	private void requestLikeItem(String resId) {
		try {
			// Stored so the 201 branch can roll back the like on failure.
			likeItemBusiId = engineMgr
					.nextBusiId();
			final JSONObject[] result = BusiProtocol
					.newBusiPacket(likeItemBusiId, 80);
			result[1].put("type", 11);
			result[1].put("res_id", resId);
			engineMgr.startBusi(result[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求取消喜欢
	 */
	private void requestCancelLikeItem(String resId) {
		try {
			// Stored so the 203 branch can restore the liked flag on failure.
			cancelLikeItemBusiId = engineMgr
					.nextBusiId();
			final JSONObject[] result = BusiProtocol
					.newBusiPacket(cancelLikeItemBusiId, 81);
			result[1].put("type", 11);
			result[1].put("res_id", resId);
			engineMgr.startBusi(result[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求点赞
	 */
	private void requestLikeCuriousness(int resType) {
		try {
			// Post-level like with the given res type; the 200 and 201 branches compare against
			// likeBusiId.
			likeBusiId = engineMgr
					.nextBusiId();
			final JSONObject[] result = BusiProtocol
					.newBusiPacket(likeBusiId, 80);
			result[1].put("type", resType);
			result[1].put("res_id", curiousnessId);
			engineMgr.startBusi(result[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求取消喜欢
	 */
	private void requestCancelLike(int resType) {
		try {
			// Post-level unlike; the 202 branch skips it and the 203 branch shows its failure.
			cancelLikeBusiId = engineMgr
					.nextBusiId();
			final JSONObject[] result = BusiProtocol
					.newBusiPacket(cancelLikeBusiId, 81);
			result[1].put("type", resType);
			result[1].put("res_id", curiousnessId);
			engineMgr.startBusi(result[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
