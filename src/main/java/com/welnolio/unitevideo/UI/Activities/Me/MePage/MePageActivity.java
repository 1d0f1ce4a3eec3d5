/*
 * Shows a user's profile page, with the profile header on top and a paged list of that user's
 * posts below, which can be refreshed and loaded further. Each server call gets a fresh busi id
 * from the engine and is stored in a field, and EventNotify only acts on results whose busiId
 * matches the latest stored id, so replies to older requests are ignored. Article results go
 * through handleArticleList, which appends to resourceList, feeds the adapter and sets the loading
 * and footer views. Profile, follow-state and follow-count results update the header views. The
 * event ids registered in initData must match those removed in releaseResources.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.ResLikeBean;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoMgr;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Data.videoinfo.ResourceItem;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Activities.Common.PictureBrowseDialogFragment;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.DialogHelper;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Btn.FollowBtn;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.welnolio.unitevideo.UI.Views.Widget.rotateimage.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the refresh, retry, reload and load-more callbacks, so the swipe layout, footer and
 * loading views can all restart requests here.
 */
public class MePageActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, EventListener, ListFooterView.OnRetryListener,
		ListLoadingView.RefreshListener,
		LoadMoreListView.OnLoadMoreListener {
	/**
	 * Request code whose result may remove an item from the list; see onActivityResult.
	 */
	public static final int REQUEST_CODE_RESOURCE_DETAIL = 800;
	/**
	 * Receives like and comment counts per resource in reportArticleStats.
	 */
	protected LocalStore resStateMgr;
	private ImageView avatarView; // avatar
	private TextView nameView; // user name
	private ImageView womanIcon;
	private ImageView manIcon;
	private TextView briefView; // user signature
	private ImageView levelIcon; // user level
	private TextView fansNumView; // fans number
	private TextView followNumView; // follow number
	private LinearLayout settingInfoLayout;
	private FollowBtn followBtn; // follow state button
	private FrameLayout loadingLayout; // loading view
	private LinearLayout headerDetailsLayout; // list head view
	private LinearLayout toolbarLayout;
	private TextView topNameView; // top user name
	private LoadMoreListView listView; // article view
	private MePageArticleAdapter adapter;
	private ListLoadingView loadingView;
	private ListFooterView footerView;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Each busi id below holds the id of the most recent request of its kind and is compared with
	 * eventParams.busiId in EventNotify; the ones set to -1 match no event until their first
	 * request is sent.
	 */
	private int userInfoBusiId;
	private int profileBusiId;
	private int followStateBusiId;
	private int followBusiId = -1;
	private int unfollowBusiId = -1;
	private int articleBusiId = -1;
	/**
	 * Given as 154 here, then replaced in initView by the result of DensityUtils.dip2px, and
	 * compared against the header's scroll offset in updateToolbarAlpha.
	 */
	private int topNameThreshold = 154;
	private List<ResourceItem> resourceList;
	/**
	 * When true, a successful page is appended instead of replacing the list, and a failure shows
	 * the footer retry state instead of the full-page error.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Set from arg2 of each article result, where 1 means true.
	 */
	private boolean hasMore = false;
	/**
	 * Cursor for the next page, taken from arg1 of each article result; onLoadMore only sends a
	 * request when it is above zero.
	 */
	private int nextTlid = -1;
	private PopupMenu popupMenu;
	private EngineApi engineMgr;
	private EventApi eventMgr;
	private UserInfoService userInfoService;
	private LoginService loginService;
	private String userId;
	private DisplayImageOptions avatarOptions;
	/**
	 * Set only by refreshPageState when the logged-in user id equals userId; it chooses the
	 * empty-list texts, the signature fallback and the page_owner request flag.
	 */
	private boolean isOwner = false;
	/**
	 * Last profile bound to the header; the avatar click does nothing while it is null.
	 */
	private UserInfo currentUserInfo = null;
	private PictureBrowseDialogFragment pictureBrowseFragment = null;

	/**
	 * Shared by the close button, settings row, fans and follow counts, and avatar; initListener
	 * attaches it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.close_activity:
					MePageActivity.this.finish();
					break;
				case R.id.setting_me_info:
					Intent intent = new Intent(
							"com.welnolio.unitevideo.ui.activities.me.registperfectinfoactivity");
					Router.getInstance()
							.startIntercepted(MePageActivity.this, intent);
					break;
				case R.id.me_page_fans:
					// The fans and follow lists need a user id, so these taps are ignored when the
					// intent carried none.
					if (MePageActivity.this.userId != null) {
						Intent fans = new Intent(
								"com.welnolio.unitevideo.ui.activities.me.mepage.fansactivity");
						fans.putExtra("user_id", MePageActivity.this.userId);
						Router.getInstance()
								.startIntercepted(MePageActivity.this, fans);
					}
					break;
				case R.id.me_page_attention:
					if (MePageActivity.this.userId != null) {
						Intent follower = new Intent(
								"com.welnolio.unitevideo.ui.activities.me.mepage.followeractivity");
						follower.putExtra("user_id", MePageActivity.this.userId);
						Router.getInstance()
								.startIntercepted(MePageActivity.this, follower);
					}
					break;
				case R.id.rl_user_avatar:
					// Opens the avatar full screen; a long press asks whether to save the image,
					// and confirming removes the picture fragment.
					if (MePageActivity.this.currentUserInfo != null) {
						MePageActivity.this.pictureBrowseFragment = new PictureBrowseDialogFragment();
						MePageActivity.this.pictureBrowseFragment.applyStyle(R.style.TransparencyDialogStyle);
						MePageActivity.this.pictureBrowseFragment.disableBottomBar();
						MePageActivity.this.pictureBrowseFragment.showSinglePicture(MePageActivity.this.currentUserInfo.avatarUrl);
						MePageActivity.this.pictureBrowseFragment.setLongClickCallback(new PhotoView.PhotoTapListener() {
							@Override
							public void onPhotoTap(MotionEvent e, View view) {
								DialogHelper.showSaveImageDialog(MePageActivity.this, new PromptDialog.Callback2() {
									@Override
									public void onConfirm() {
										MePageActivity.this.pictureBrowseFragment.removeFragment();
									}

									@Override
									public void onCancel() {

									}
								});
							}
						});
						MePageActivity.this.pictureBrowseFragment.showIn(MePageActivity.this);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Looks up the services by plugin name, reads the page's user id from the intent, and
	 * subscribes this activity to the engine events that EventNotify handles.
	 */
	@Override
	protected void initData() {
		engineMgr = (EngineApi) FilmtalentApplication
				.queryPlugin("ENGINE_MGR");
		eventMgr = (EventApi) FilmtalentApplication
				.queryPlugin("EVENT_MGR");
		userInfoService = (UserInfoService) FilmtalentApplication
				.queryPlugin("USER_INFO_MGR");
		loginService = (LoginService) FilmtalentApplication
				.queryPlugin("LOGIN_INFO");
		resStateMgr = (LocalStore) FilmtalentApplication
				.queryPlugin("ResStateMgr");
		// May be null when the intent lacks the extra; most later requests then send it as is.
		userId = getIntent().getStringExtra("me_page_user_id");

		eventMgr.registerEvent(25, this);
		eventMgr.registerEvent(26, this);
		eventMgr.registerEvent(110, this);
		eventMgr.registerEvent(23, this);
		eventMgr.registerEvent(21, this);
		eventMgr.registerEvent(123, this);
		eventMgr.registerEvent(124, this);
		eventMgr.registerEvent(116, this);
		eventMgr.registerEvent(117, this);
		eventMgr.registerEvent(118, this);
		eventMgr.registerEvent(119, this);
		eventMgr.registerEvent(120, this);
		eventMgr.registerEvent(800, this);
		eventMgr.registerEvent(801, this);
		eventMgr.registerEvent(1909, this);
		eventMgr.registerEvent(2407, this);
		eventMgr.registerEvent(864, this);
		eventMgr.registerEvent(1314, this);
		eventMgr.registerEvent(138, this);

		// A fresh empty list, so the adapter and handlers can add to it without null checks.
		resourceList = null;
		resourceList = new ArrayList<ResourceItem>();
	}

	/**
	 * Removes every listener that initData added, using the same id list, so the event manager
	 * keeps no reference to this activity; the adapter then releases its own models.
	 */
	@Override
	protected void releaseResources() {
		eventMgr.unregisterEvent(25, this);
		eventMgr.unregisterEvent(26, this);
		eventMgr.unregisterEvent(110, this);
		eventMgr.unregisterEvent(23, this);
		eventMgr.unregisterEvent(21, this);
		eventMgr.unregisterEvent(123, this);
		eventMgr.unregisterEvent(124, this);
		eventMgr.unregisterEvent(116, this);
		eventMgr.unregisterEvent(117, this);
		eventMgr.unregisterEvent(118, this);
		eventMgr.unregisterEvent(119, this);
		eventMgr.unregisterEvent(120, this);
		eventMgr.unregisterEvent(800, this);
		eventMgr.unregisterEvent(801, this);
		eventMgr.unregisterEvent(1909, this);
		eventMgr.unregisterEvent(2407, this);
		eventMgr.unregisterEvent(864, this);
		eventMgr.unregisterEvent(1314, this);
		eventMgr.unregisterEvent(138, this);
		// adapter is created in initView, so this call relies on initView having run.
		adapter.releaseModels(eventMgr);
	}

	/**
	 * Decides owner or visitor mode: the owner sees the settings row and the cached login profile,
	 * a logged-in visitor sees the follow button and gets a follow-state request, and a logged-out
	 * viewer sees the button reset to unfollowed.
	 */
	public void refreshPageState() {
		if (loginService.isLogin() && (userId != null)) {
			LoginInfo loginInfo = loginService.getLoginInfo();
			if (loginInfo != null && userId.equals(loginInfo.userId)) {
				isOwner = true;
				// currentUserInfo is first taken from the user info manager cache and then
				// replaced by bindUserInfo when the login profile is not null.
				UserInfoMgr userInfoMgr = (UserInfoMgr) FilmtalentApplication.queryPlugin("USER_INFO_MGR");
				currentUserInfo = userInfoMgr.getUserInfo(userId);

				settingInfoLayout.setVisibility(View.VISIBLE);
				followBtn.setVisibility(View.GONE);
				UserInfo userInfo = userInfoService.getLoginUserInfo();
				bindUserInfo(userInfo);
			} else {
				requestFollowState(userId);
				followBtn.setVisibility(View.VISIBLE);
				settingInfoLayout.setVisibility(View.GONE);
			}
		} else {
			settingInfoLayout.setVisibility(View.GONE);
			followBtn.setState(FollowBtn.STATE_UNFOLLOWED);
		}
	}

	/**
	 * Builds the views, the list with its header, the avatar image options and the loading and
	 * footer states, then sends the first profile and first-page article requests.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.yf_activity_me_page);

		topNameThreshold = DensityUtils.dip2px(this, topNameThreshold);
		toolbarLayout = (LinearLayout) findView(R.id.ll_toolbar);
		// The toolbar starts with a white background at alpha 0, so it is transparent until
		// updateToolbarAlpha fades it in while the header scrolls.
		toolbarLayout.setBackground(new ColorDrawable(Color.WHITE));
		toolbarLayout.getBackground().setAlpha(0);

		listView = (LoadMoreListView) findView(R.id.list_me_page_artical);
		View mePageHeader = View.inflate(this, R.layout.yf_list_head_me_page, null);
		headerDetailsLayout = (LinearLayout) mePageHeader
				.findViewById(R.id.me_page_open_details);
		// The header must be added before setAdapter, since ListView only accepts header views
		// before an adapter is set on some platform versions.
		listView.addHeaderView(mePageHeader);

		adapter = new MePageArticleAdapter(this);
		// The adapter receives the event manager here and gives its models back in
		// releaseResources.
		adapter.setEventCallback(eventMgr);
		listView.setAdapter(adapter);

		avatarView = (ImageView) findView(R.id.me_page_avatar);
		// The same drawable is shown for an empty URI, a failed load and while loading;
		// RoundedBitmapDisplayer with radius 360 rounds the avatar.
		avatarOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.dm_a)
				.showImageOnFail(R.drawable.dm_a)
				.showImageOnLoading(R.drawable.dm_a).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(360))
				.build();

		nameView = (TextView) findView(R.id.me_page_name);
		womanIcon = (ImageView) findView(R.id.me_page_gender_woman);
		manIcon = (ImageView) findView(R.id.me_page_gender_man);
		briefView = (TextView) findView(R.id.me_page_brief);
		levelIcon = (ImageView) findView(R.id.me_page_level);

		fansNumView = (TextView) findView(R.id.me_fans_nums);
		followNumView = (TextView) findView(R.id.me_attention_nums);
		settingInfoLayout = (LinearLayout) findView(R.id.setting_me_info);
		followBtn = (FollowBtn) findView(R.id.follow_btn);
		topNameView = (TextView) findView(R.id.tv_top_author_name);
		topNameView.setVisibility(View.GONE);

		loadingLayout = (FrameLayout) findView(R.id.fl_loading_view);
		loadingView = new ListLoadingView(this, loadingLayout, null);
		loadingView.setShowType(ListLoadingView.STATE_LOADING);
		loadingView.setRefreshListener(this);
		footerView = new ListFooterView(this, listView);
		footerView.setEndText(getResources().getString(R.string.yf_common_list_end));
		footerView.setShowType(ListFooterView.STATE_HIDDEN);

		swipeLayout = (SwipeRefreshLayout) findView(R.id.fmm_swipe_container);
		swipeLayout.setOnRefreshListener(this);

		// An empty cursor with isLoadingMore false makes the first page replace the list when its
		// result arrives.
		isLoadingMore = false;
		requestAnonymousPage();
		requestArticles("");
	}

	/**
	 * Sets the loading area's height in the parent LinearLayout; handleArticleList uses it to
	 * stretch the empty view or shrink it back to wrap content.
	 */
	private void setLoadingHeight(int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loadingLayout.getLayoutParams();
		params.height = height;
		loadingLayout.setLayoutParams(params);
	}

	/**
	 * Wires clicks, scrolling, load-more, footer retry, and the follow button; swipe refresh is
	 * enabled only while the list reports it is at the top.
	 */
	@Override
	protected void initListener() {
		findViewById(R.id.close_activity).setOnClickListener(clickListener);
		settingInfoLayout.setOnClickListener(clickListener);
		findViewById(R.id.me_page_fans).setOnClickListener(clickListener);
		findViewById(R.id.me_page_attention).setOnClickListener(clickListener);
		findViewById(R.id.rl_user_avatar).setOnClickListener(clickListener);

		listView.setOnScrollListener(new MyOnScrollListener());
		listView.setOnLoadMoreListener(this);
		footerView.setRetryListener(this);
		listView.setOnTopCanLoadListener(new LoadMoreListView.OnTopCanLoadListener() {
			@Override
			public void onTopCanLoad(boolean bIsCanLoad) {
				swipeLayout.setEnabled(bIsCanLoad);
			}
		});
		followBtn.setCallBack(new FollowBtn.StateClickCallback() {
			@Override
			public void onStateClick(int st) {
				boolean isLogin = LoginChecker.checkLogin(MePageActivity.this);
				if (isLogin) {
					// State 0 sends a follow request and any other state an unfollow request, but
					// only after LoginChecker reports a login.
					if (st == 0) {
						requestFollow();
					} else {
						requestUnfollow();
					}
				}
			}
		});
	}

	/**
	 * Runs on every return to the page so that the toolbar shade, follow counts, owner mode and
	 * follow button match the current login and scroll position.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateToolbarAlpha();
		requestUserInfo();
		refreshPageState();
		adapter.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		adapter.hide();
	}

	/**
	 * A result code of 1000 from the detail screen with an itemID above zero removes the first
	 * list item whose did matches.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case MePageActivity.REQUEST_CODE_RESOURCE_DETAIL:
				switch (resultCode) {
					case 1000:
						if (data != null && resourceList != null) {
							long itemID = data.getLongExtra("itemID", -1);
							if (itemID > 0) {
								for (ResourceItem item : resourceList) {
									if (item.did == itemID) {
										resourceList.remove(item);
										adapter.notifyDataSetChanged();
										// Leaves the loop right after removing the item;
										// continuing a for-each loop after changing the list would
										// throw ConcurrentModificationException.
										break;
									}
								}
							}
						}
						break;
					default:
				}
				break;
		}
	}

	/**
	 * Sends the next-page request with nextTlid as the cursor, and only when the list has items,
	 * hasMore is false and nextTlid is positive; otherwise the call does nothing.
	 */
	@Override
	public void onLoadMore() {
		if (resourceList != null && resourceList.size() != 0 && !hasMore && nextTlid > 0) {
			isLoadingMore = true;
			footerView.setShowType(ListFooterView.STATE_LOADING);
			requestArticles("" + nextTlid);
		}
	}

	/**
	 * Resets to the first page, then reloads the profile and follow counts; follow state is
	 * requested again only for a logged-in viewer on someone else's page.
	 */
	@Override
	public void onRefresh() {
		isLoadingMore = false;
		requestArticles("");
		requestAnonymousPage();
		requestUserInfo();
		if (loginService.isLogin()) {
			LoginInfo loginInfo = loginService.getLoginInfo();
			if (loginInfo != null && userId != null && !userId.equals(loginInfo.userId)) {
				requestFollowState(userId);
			}
		}
	}

	@Override
	public void onRetry() {
		onLoadMore();
	}

	/**
	 * Shows the full loading state first, then runs the same requests as a swipe refresh.
	 */
	public void onReload() {
		loadingView.setShowType(ListLoadingView.STATE_LOADING);
		onRefresh();
	}

	/**
	 * Fades the toolbar in over the first 100 px of header scroll and shows the top name once the
	 * scroll reaches topNameThreshold; when the header row is off screen the alpha stays at 250.
	 */
	private void updateToolbarAlpha() {
		int scrollPos = listView.getFirstVisiblePosition();
		View firstChild = listView.getChildAt(0);
		int scrollTop;
		if (firstChild == null) {
			scrollTop = 0;
		} else {
			scrollTop = firstChild.getTop();
		}
		if (scrollPos == 0) {
			// For example, a first child top of -50 gives 50 / 100 = 0.5 and an alpha of 125,
			// while -150 gives 1.5, which is over 1, so the alpha is 250.
			if (Math.abs(scrollTop) / 100.0f <= 1.0f) {
				int shade = (int) (Math.abs(scrollTop) / 100.0f * 250.0f);
				toolbarLayout.getBackground().setAlpha(shade);
			} else {
				toolbarLayout.getBackground().setAlpha(250);
			}
			if (topNameThreshold <= Math.abs(scrollTop)) {
				topNameView.setVisibility(View.VISIBLE);
			} else {
				topNameView.setVisibility(View.GONE);
			}
		} else {
			toolbarLayout.getBackground().setAlpha(250);
		}
	}

	/**
	 * Updates the toolbar on every scroll callback.
	 */
	private class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			updateToolbarAlpha();
		}
	}

	private void setFollowState(boolean bIsFollow) {
		if (bIsFollow) {
			followBtn.setState(FollowBtn.STATE_FOLLOWED);
		} else {
			followBtn.setState(FollowBtn.STATE_UNFOLLOWED);
		}
	}

	/**
	 * Handles engine events on this listener; most cases act only when busiId matches the stored
	 * id of the request they answer.
	 */
	@Override
	public void EventNotify(int eventId, EventParams eventParams) {
		switch (eventId) {
			// 21 and 23 rebind the header from the cached login profile, and only on the logged-in
			// user's own page.
			case 21:
			case 23:
				LoginService login = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
				if (login != null) {
					UserInfoService userinfoMgr = (UserInfoService) FilmtalentApplication
							.queryPlugin("USER_INFO_MGR");
					LoginInfo loginInfo = login.getLoginInfo();
					if (loginInfo != null && userId != null && userId.equals(loginInfo.userId)) {
						UserInfo userInfo = userinfoMgr.getLoginUserInfo();
						bindUserInfo(userInfo);
					}
				}
				break;
			case 25:
				if (profileBusiId == eventParams.busiId) {
					UserInfo userInfo = (UserInfo) eventParams.obj;
					bindUserInfo(userInfo);
				}
				break;
			case 26:
				if (profileBusiId == eventParams.busiId) {
				}
				break;
			case 110:
				if (userInfoBusiId == eventParams.busiId) {
					updateFollowCounts(eventParams);
				}
				break;

			// 116 and 118 set the button to followed or unfollowed for the matching request, then
			// ask for user info again so the counts update.
			case 116:
				if (followBusiId == eventParams.busiId) {
					setFollowState(true);
					requestUserInfo();
				}
				break;

			case 117:
				if (followBusiId == eventParams.busiId) {
					UiHelper.showErrorRes(this, R.string.yf_common_follow_failt, eventParams.arg1);
				}
				break;

			case 118:
				if (unfollowBusiId == eventParams.busiId) {
					setFollowState(false);
					requestUserInfo();
				}
				break;

			case 119:
				if (unfollowBusiId == eventParams.busiId) {
					UiHelper.showErrorRes(this, R.string.yf_common_no_follow_failt, eventParams.arg1);
				}
				break;

			case 120:
				if (followStateBusiId == eventParams.busiId) {
					// An arg1 of 0 means followed here, and any other value unfollowed.
					setFollowState(eventParams.arg1 == 0);
				}
				break;

			case 800:
				if (articleBusiId == eventParams.busiId) {
					// A first-page result replaces the list, while a load-more result is appended
					// to it.
					if (isLoadingMore == false) {
						resourceList.clear();
					}
					swipeLayout.setRefreshing(false);
					handleArticleList(eventParams);
				}
				break;
			case 801:
				if (articleBusiId == eventParams.busiId) {
					showArticleError(eventParams);
				}
				break;
			// Each of these ids reloads the first page after a short delay instead of changing the
			// list in place.
			case 138:
			case 864:
			case 1314:
			case 1909:
			case 2407:
				reloadArticlesDelayed();
				break;
			default:
		}
	}

	/**
	 * A load-more failure puts the footer in retry state; a first-page failure with no items shows
	 * a full-page error, the server error view when arg1 is 2053; with items already shown only
	 * the refresh spinner stops.
	 */
	private void showArticleError(EventParams eventParams) {
		if (isLoadingMore) {
			footerView.setShowType(ListFooterView.STATE_RETRY);
		} else if (resourceList == null || resourceList.size() == 0) {
			if (eventParams.arg1 == 2053) {
				loadingView.setShowType(ListLoadingView.STATE_SERVER_ERROR);
			} else {
				UiHelper.showLoadError(loadingView, eventParams.arg1);
			}
		}
		swipeLayout.setRefreshing(false);
	}

	/**
	 * Waits 300 ms on a new thread, then asks for the first page again on the UI thread, to
	 * replace the list. If the thread is interrupted, no request is sent.
	 */
	private void reloadArticlesDelayed() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(300);
					runOnUiThread(new Runnable() {
						public void run() {
							isLoadingMore = false;
							requestArticles("");
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void discardList(List<ResourceItem> list) {
	}

	/**
	 * Appends a page result, stores its counts, saves the cursor from arg1 and hasMore from arg2,
	 * then sets the empty view or the data view with a footer state.
	 */
	private void handleArticleList(EventParams ep) {
		// The adapter gets the latest profile before it renders the items.
		adapter.setUserInfo(currentUserInfo);
		List<ResourceItem> articleList = (List<ResourceItem>) ep.obj;
		if (articleList != null && articleList.size() > 0) {
			resourceList.addAll(articleList);

			reportArticleStats(articleList);
		}
		hasMore = ((ep.arg2 == 1) ? true : false);
		nextTlid = ep.arg1;

		// An empty page with hasMore false only sets the footer to retry and ends the load; the
		// adapter is not given new data in this branch.
		if ((hasMore == false) && articleList != null && articleList.size() == 0) {
			footerView.setShowType(ListFooterView.STATE_RETRY);
			listView.loadComplete();
		} else {
			if (resourceList.isEmpty()) {
				// fill the space below the header with the empty view
				int loadingHeight = (DensityUtils.getScreenHeight(this) - headerDetailsLayout.getHeight()
						- DensityUtils.getStatusBarHeight(this) - DensityUtils.dip2px(this, 25f));
				setLoadingHeight(loadingHeight);
				// The owner and a visitor see different empty-page texts with the same picture.
				if (isOwner) {
					loadingView.showStandardResources(R.drawable.personal_empty, R.string.no_production,
							R.string.no_production1);
				} else {
					loadingView.showStandardResources(R.drawable.personal_empty, R.string.it_just_empty, R.string.empty_string);
				}
				footerView.setShowType(ListFooterView.STATE_HIDDEN);
			} else {
				// With items to show, the loading area shrinks back to its content so the list is
				// not pushed down.
				setLoadingHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
				loadingView.setShowType(ListLoadingView.STATE_SHOW_DATA);
				if (hasMore) {
					footerView.setShowType(ListFooterView.STATE_NO_MORE);
				} else {
					footerView.setShowType(ListFooterView.STATE_EMPTY);
				}
			}
			adapter.setData(resourceList);
			adapter.notifyDataSetChanged();
			listView.loadComplete();
		}
	}

	/**
	 * Fills the header and the adapter from a profile; a null profile is ignored so earlier values
	 * remain on screen.
	 */
	private void bindUserInfo(UserInfo userInfo) {
		if (userInfo != null) {
			currentUserInfo = userInfo;
			adapter.setUserInfo(userInfo);
			nameView.setText(userInfo.nickName);
			topNameView.setText(userInfo.nickName);
			// A sex of 0 shows the woman icon, and any other value shows the man icon.
			if (userInfo.sex == 0) {
				manIcon.setVisibility(View.GONE);
				womanIcon.setVisibility(View.VISIBLE);
			} else {
				manIcon.setVisibility(View.VISIBLE);
				womanIcon.setVisibility(View.GONE);
			}
			// An empty motto is replaced with a default line, one for the owner and one for other
			// users.
			briefView.setText((userInfo.motto.length() > 0) ? userInfo.motto : getString(isOwner ? R.string.yf_me_page_signature : R.string.yf_user_page_signature));
			// The level icon is shown for any level other than 0.
			levelIcon.setVisibility((userInfo.level != 0) ? View.VISIBLE : View.GONE);
			ImageLoader.getInstance().displayImage(userInfo.avatarUrl, avatarView, avatarOptions);
		}
	}

	/**
	 * Reads both counts from the event's data, so the data must contain fans_num and follower_num.
	 */
	private void updateFollowCounts(EventParams eventParams) {
		int fansNum = eventParams.getData().getInt("fans_num");
		int followerNum = eventParams.getData().getInt("follower_num");
		fansNumView.setText("" + fansNum);
		followNumView.setText("" + followerNum);
	}

	/**
	 * An empty pre_tlid requests the first page, and any other value continues from that cursor.
	 * Ten items are requested per page. The value from nextBusiId is stored as the busi id
	 * that EventNotify matches against.
	 */
	private void requestArticles(String pre_tlid) {
		JSONObject[] jsStart;
		try {
			articleBusiId = engineMgr.nextBusiId();
			// Builds the request packet with busi type 500; element 0 is the packet that is sent,
			// and element 1 is the data object filled below.
			jsStart = BusiProtocol.newBusiPacket(articleBusiId, 500);
			jsStart[1].put("page_size", 10);
			jsStart[1].put("user_id", userId);
			jsStart[1].put("pre_tlid", pre_tlid);
			jsStart[1].put("page_owner", isOwner);
			engineMgr.startBusi(jsStart[0].toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Sends busi type 27 with follow_type 1 for userId; the result arrives as event 116 or 117
	 * with this busi id.
	 */
	private void requestFollow() {
		followBusiId = engineMgr.nextBusiId();
		engineMgr.startBusi(String.format(
				"{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"user_id\":\"%s\",\"follow_type\":1}}",
				27, followBusiId, userId));
	}

	/**
	 * Sends the same busi type 27 with follow_type 2; the result arrives as event 118 or 119.
	 */
	private void requestUnfollow() {
		unfollowBusiId = engineMgr.nextBusiId();
		engineMgr.startBusi(String.format(
				"{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"user_id\":\"%s\",\"follow_type\":2}}",
				27, unfollowBusiId, userId));
	}

	/**
	 * Sends busi type 24 with start_cache false; the follow counts come back through event 110
	 * with this busi id.
	 */
	private void requestUserInfo() {
		userInfoBusiId = engineMgr.nextBusiId();
		try {
			JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(userInfoBusiId, 24);
			jsonBusi[1].put("user_id", userId);
			jsonBusi[1].put("start_cache", false);
			engineMgr.startBusi(jsonBusi[0].toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Sends busi type 30 with the page's user id as anonymous_id; a matching event 25 carries the
	 * profile for bindUserInfo.
	 */
	private void requestAnonymousPage() {
		profileBusiId = engineMgr.nextBusiId();
		engineMgr.startBusi(String.format(
				"{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"anonymous_id\":\"%s\"}}",
				30, profileBusiId, userId));
	}

	/**
	 * Sends busi type 28 for the given user; a matching event 120 sets the follow button.
	 */
	private void requestFollowState(String userId) {
		followStateBusiId = engineMgr.nextBusiId();
		engineMgr.startBusi(String.format(
				"{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"user_id\":\"%s\"}}",
				28, followStateBusiId, userId));
	}

	/**
	 * Every item adds a type and id pair to resLikeList; depending on activity type, items also
	 * store like counts through putInt and comment counts through saveInt, keyed by a type number
	 * and the item id as text, and some add a resId to resCollectList.
	 */
	private void reportArticleStats(List<ResourceItem> articleList) {
		List<String> resCollectList = new ArrayList<String>();
		List<ResLikeBean> resLikeList = new ArrayList<ResLikeBean>();
		for (ResourceItem data : articleList) {
			ResLikeBean bean = new ResLikeBean();
			bean.resType = data.getType();
			bean.resId = data.getResId();
			resLikeList.add(bean);
			switch (data.getActivityType()) {
				case 1:
					// For activity type 1, only a type 2 item with CommentInfo data stores its
					// like count, and it is collected only when refType is 3.
					if (data.getType() == 2 && data.getBaseData() != null) {
						Object tmpData = data.getBaseData();
						if (tmpData instanceof CommentInfo) {
							CommentInfo commentInfo = (CommentInfo) tmpData;
							resStateMgr.putInt(15, "" + commentInfo.id, commentInfo.likeCount);
							switch (commentInfo.refType) {
								case 3:
									resCollectList.add(commentInfo.resId);
									break;
								default:
							}
						}
					}
					break;
				case 7:
					switch (data.getType()) {
						case 1:
							if (data.getBaseData() == null
									|| !(data.getBaseData() instanceof ArticleInfo)) {
								// An item whose data has the wrong class ends the whole method, so
								// later items and the queries after the loop are skipped.
								return;
							}
							ArticleInfo articleInfo = (ArticleInfo) data.getBaseData();
							resStateMgr.saveInt(1, "" + articleInfo.id, articleInfo.commentCount);
							resStateMgr.putInt(1, "" + articleInfo.id, articleInfo.likeCount);
							break;
						case 4:
							if (data.getBaseData() == null
									|| !(data.getBaseData() instanceof RecommendFilmList)) {
								return;
							}
							RecommendFilmList filmCardInfo = (RecommendFilmList) data.getBaseData();
							resStateMgr.saveInt(4, "" + filmCardInfo.id, filmCardInfo.commentCount);
							resStateMgr.putInt(4, "" + filmCardInfo.id, filmCardInfo.likeCount);
							break;
						case 5:
							if (data.getBaseData() == null
									|| !(data.getBaseData() instanceof PublishBundle)) {
								return;
							}
							PublishBundle userVideoInfo = (PublishBundle) data.getBaseData();
							resStateMgr.saveInt(5, "" + userVideoInfo.id, userVideoInfo.commentCount);
							resStateMgr.putInt(5, "" + userVideoInfo.id, userVideoInfo.likeCount);
							break;
						case 15:
							// instanceof is false for null, so null data also leaves the method
							// here.
							if (!(data.getBaseData() instanceof CuriousnessInfo)) {
								return;
							}
							CuriousnessInfo info = (CuriousnessInfo) data.getBaseData();
							resCollectList.add(info.resId);
							resStateMgr.putInt(15, "" + info.id, info.likeCount);
							resStateMgr.saveInt(15, "" + info.id, info.commentCount);
							break;
						default:
					}
					break;
				case 9:
					if (data.getBaseData() instanceof ShortCommentDetail) {
						ShortCommentDetail shortInfo = (ShortCommentDetail) data.getBaseData();
						resStateMgr.putInt(11, "" + shortInfo.id, shortInfo.likeCount);
						resStateMgr.saveInt(11, "" + shortInfo.id, shortInfo.commentCount);
						// Short comments of type 0 or 15 are collected for the favorite query.
						switch (shortInfo.type) {
							case 0:
								resCollectList.add(shortInfo.resId);
								break;
							case 15:
								resCollectList.add(shortInfo.resId);
								break;
							default:
						}
					}
					break;
				default:
					break;
			}
		}
		// Favorite states and per-resource queries are sent only while logged in and only when
		// their lists are not empty.
		if (loginService.isLogin()) {
			if (resCollectList.size() > 0) {
				BusiRequests.queryFavoriteStates(resCollectList);
			}
			if (resLikeList.size() > 0) {
				BusiRequests.queryTypeResources(resLikeList);
			}
		}
		// This query by resource types 1 and 2 is sent whether or not the user is logged in.
		if (resLikeList.size() > 0) {
			BusiRequests.queryTypeResourcesByType(resLikeList, new int[]{1, 2});
		}
	}
}
