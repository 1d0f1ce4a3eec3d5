/*
 * Shows the current user's profile tab: avatar, name, gender, motto, level, fan and following
 * counts, unread badges, and entry buttons that open other screens through the Router by intent
 * action. initData looks up shared services in the application's plugin registry and subscribes to
 * a fixed set of numeric events, and releaseData drops the same set; every event then reaches
 * EventNotify, which refreshes views or starts requests. createContentView finds and fills the
 * views before initViews wires clicks, pull-to-refresh and scroll tracking. Refreshes go through
 * refreshLoginView, which switches between guest and user layouts and, when logged in, starts
 * engine requests whose busiIds are stored so that later result and failure events can be matched
 * to them. Third-party sign-in runs through the UMeng auth listener in two callbacks (authorize,
 * then fetch profile) before a login request is sent to the engine.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Article.DraftsService;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.Message.MessageCount;
import com.welnolio.unitevideo.Data.usermessage.UserMessageStore;
import com.welnolio.unitevideo.Data.NetTask.TaskManager;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.Statistics.StatisticsEvents;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Btn.TabRLButton;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.UI.Views.Fragment.TabFragment;
import com.welnolio.unitevideo.UI.Views.ScrollView.ScrollViewReactTopBottom;
import com.welnolio.unitevideo.config.ConfigManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dravilix.base.utils.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息主
 */

public class MyFragment extends BaseFragment implements EventListener, ListLoadingView.RefreshListener, TabFragment {
    /**
     * Returned by getPageName as this page's name.
     */
    final private String tag = "MyFragment";

    /**
     * Set in initData when already logged in and on events 20 and 100, cleared on event 20 with
     * arg1 1; while it is null, the profile, fans and following clicks do nothing.
     */
    private String userId; //用户ID
    /**
     * Written in the authorize callback and read later in the profile callback, so a profile
     * submission carries the token from the most recent authorization.
     */
    private String accessToken; //登录令牌

    private View rootView;

    /**
     * refreshLoginView keeps exactly one of these two visible: the user layout when logged in, the
     * guest layout otherwise.
     */
    private LinearLayout userInfoLayout, guestInfoLayout;
    /**
     * Stays null until createContentView runs; onTabRefresh tests it so a tab refresh before the
     * views exist does nothing.
     */
    private SwipeRefreshLayout refreshLayout = null;
    private ScrollViewReactTopBottom scrollContainer;//垂直scrollView

    private ImageView avatarView;
    private TextView nameView;
    private TextView briefView;
    private ImageView genderWomanView;
    private ImageView genderManView;
    private ImageView levelView;
    /**
     * Built once in createContentView and reused for every avatar load in bindUserInfo.
     */
    private DisplayImageOptions imageOptions; // option to display images
    /**
     * fansUpdateCountView and messageNumView act as badges: they are hidden and emptied whenever
     * their count is zero.
     */
    private TextView fansNumView, attentionNumView, fansUpdateCountView, messageNumView;

    /**
     * The services below are fetched from the plugin registry in initData and used without null
     * checks, except loginManager in initData itself.
     */
    private EngineApi engineManager;
    private UserInfoService userInfoManager;
    private LoginService loginManager;
    private EventApi eventManager;
    private ConfigManager configManager;
    private UMShareAPI shareApi;
    private TaskManager cacheTaskManager;
    private UserMessageStore userMessageManager;

    private TabRLButton worksButton;
    private TabRLButton likeButton;
    private TabRLButton castButton;
    private TabRLButton settingButton;
    private TabRLButton downloadCacheButton;
    private TabRLButton favoriteButton;
    private TabRLButton draftBoxButton;
    private TabRLButton watchHistoryButton;
    private TabRLButton feedbackButton;

    private LinearLayout openDetailsLayout;//详细信息展示按钮

    private StatisticsEvents statisticsRecorder;
    /**
     * busiId of the latest following-count request, or -1 before any; updateFollowerCount ignores
     * results with any other id, so a newer request makes an older pending result stale.
     */
    private int followBusiId = -1;
    /**
     * busiId of the latest fans request, or -1 before any; only a failure event carrying this id
     * stops the refresh spinner.
     */
    private int fansBusiId = -1;
    /**
     * Last vertical offset reported by the scroll container; onTabRefresh uses its sign to choose
     * between scrolling back and refreshing.
     */
    private int scrollOffset;

    @Override
    protected void initData() {
        // Kept so onActivityResult can hand platform login results back to the share SDK.
        shareApi = UMShareAPI.get(getContext());
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        userInfoManager = (UserInfoService) FilmtalentApplication.queryPlugin("USER_INFO_MGR");
        loginManager = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        configManager = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
        cacheTaskManager = (TaskManager) FilmtalentApplication.queryPlugin("CACHETASKMGR");
        userMessageManager = (UserMessageStore) FilmtalentApplication.queryPlugin("USERMESSAGEMGR");
        statisticsRecorder = (StatisticsEvents) FilmtalentApplication.queryPlugin("STATISTICS_MGR");
        // userId is only preset when a session already exists; otherwise it stays null until a
        // login event fills it.
        if (null != loginManager && loginManager.isLogin()) {
            userId = loginManager.getUserID();
        }
        // Each id registered here has a matching unregisterEvent in releaseData; adding an id to
        // only one of the two lists changes which events still reach EventNotify after release.
        eventManager.registerEvent(20, this);
        eventManager.registerEvent(100, this);
        eventManager.registerEvent(101, this);
        eventManager.registerEvent(23, this);
        eventManager.registerEvent(24, this);
        eventManager.registerEvent(110, this);
        eventManager.registerEvent(21, this);
        eventManager.registerEvent(1750, this);
        eventManager.registerEvent(1754, this);
        eventManager.registerEvent(1756, this);
        eventManager.registerEvent(116, this);
        eventManager.registerEvent(118, this);
        eventManager.registerEvent(710, this);
        eventManager.registerEvent(1508, this);
        eventManager.registerEvent(1503, this);
        eventManager.registerEvent(700, this);
        eventManager.registerEvent(701, this);
        eventManager.registerEvent(1561, this);
    }

    @Override
    protected void releaseData() {
        // Same ids, same order as initData, which makes the two lists easy to compare when one of
        // them changes.
        eventManager.unregisterEvent(20, this);
        eventManager.unregisterEvent(100, this);
        eventManager.unregisterEvent(101, this);
        eventManager.unregisterEvent(23, this);
        eventManager.unregisterEvent(24, this);
        eventManager.unregisterEvent(110, this);
        eventManager.unregisterEvent(21, this);
        eventManager.unregisterEvent(1750, this);
        eventManager.unregisterEvent(1754, this);
        eventManager.unregisterEvent(1756, this);
        eventManager.unregisterEvent(116, this);
        eventManager.unregisterEvent(118, this);
        eventManager.unregisterEvent(710, this);
        eventManager.unregisterEvent(1508, this);
        eventManager.unregisterEvent(1503, this);
        eventManager.unregisterEvent(700, this);
        eventManager.unregisterEvent(701, this);
        eventManager.unregisterEvent(1561, this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated without a parent; every view field below is looked up from this root.
        rootView = inflater.inflate(R.layout.fragment_main_my, null);
        scrollContainer = (ScrollViewReactTopBottom) rootView.findViewById(R.id.sv_container); //垂直的scrollView

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fmm_swipe_container);
        avatarView = (ImageView) rootView.findViewById(R.id.me_page_avatar);
        // One placeholder is used for an empty URI, a failed load and while loading; RGB_565
        // stores two bytes per pixel instead of four but drops alpha, and memory and disk caching
        // let later bindUserInfo calls reuse the same avatar.
        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.dm_a)
                .showImageOnFail(R.drawable.dm_a).showImageOnLoading(R.drawable.dm_a).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360))//图片圆形
                .build();

        userInfoLayout = (LinearLayout) rootView.findViewById(R.id.rl_userinfo);
        guestInfoLayout = (LinearLayout) rootView.findViewById(R.id.rl_guestinfo);
        openDetailsLayout = (LinearLayout) rootView.findViewById(R.id.me_page_open_details);
        nameView = (TextView) rootView.findViewById(R.id.me_page_name);
        genderWomanView = (ImageView) rootView.findViewById(R.id.me_page_gender_woman);
        genderManView = (ImageView) rootView.findViewById(R.id.me_page_gender_man);
        briefView = (TextView) rootView.findViewById(R.id.me_page_brief);
        levelView = (ImageView) rootView.findViewById(R.id.me_page_level);
        // Keeps a long motto on one line, cut with an ellipsis at the end instead of wrapping.
        briefView.setSingleLine();
        briefView.setEllipsize(TextUtils.TruncateAt.END);

        draftBoxButton = (TabRLButton) rootView.findViewById(R.id.me_draft_box);
        favoriteButton = (TabRLButton) rootView.findViewById(R.id.me_favorite);
        downloadCacheButton = (TabRLButton) rootView.findViewById(R.id.me_downloadcache);
        settingButton = (TabRLButton) rootView.findViewById(R.id.me_setting);
        watchHistoryButton = (TabRLButton) rootView.findViewById(R.id.me_watch_history);
        castButton = (TabRLButton) rootView.findViewById(R.id.me_cast);
        likeButton = (TabRLButton) rootView.findViewById(R.id.me_like);
        worksButton = (TabRLButton) rootView.findViewById(R.id.me_works);
        feedbackButton = (TabRLButton) rootView.findViewById(R.id.me_feedback);

        fansNumView = (TextView) rootView.findViewById(R.id.me_fans_nums);
        attentionNumView = (TextView) rootView.findViewById(R.id.me_attention_nums);

        fansUpdateCountView = (TextView) rootView.findViewById(R.id.me_fans_update_count);
        messageNumView = (TextView) rootView.findViewById(R.id.tv_message_num);

        // Grey sub-caption for the offline cache entry, whose text is set by
        // refreshOfflineCacheCount.
        downloadCacheButton.setmSubCaptionColor(Color.GRAY);

        // Cached user info is shown first, then refreshLoginView picks the layout and, when logged
        // in, starts the network requests; both calls need the view fields found above, including
        // refreshLayout.
        bindUserInfo();
        refreshLoginView();
        return rootView;
    }

    @Override
    protected void initViews() {
        // clickListener is a field initializer, so it is already assigned when this runs; every
        // clickable view shares it and it switches on the view id.
        rootView.findViewById(R.id.me_page_fans).setOnClickListener(clickListener);
        rootView.findViewById(R.id.me_page_attention).setOnClickListener(clickListener);
        rootView.findViewById(R.id.ll_message).setOnClickListener(clickListener);
        watchHistoryButton.setOnClickListener(clickListener);
        draftBoxButton.setOnClickListener(clickListener);
        favoriteButton.setOnClickListener(clickListener);
        downloadCacheButton.setOnClickListener(clickListener);
        settingButton.setOnClickListener(clickListener);
        castButton.setOnClickListener(clickListener);
        likeButton.setOnClickListener(clickListener);
        worksButton.setOnClickListener(clickListener);
        feedbackButton.setOnClickListener(clickListener);
        openDetailsLayout.setOnClickListener(clickListener);
        guestInfoLayout.setOnClickListener(clickListener);
        // Pull-to-refresh takes the same path as onRefresh and the refreshing branch of
        // onTabRefresh.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLoginView();
            }
        });
        // Tracks scroll state: the offset is saved for onTabRefresh, and pull-to-refresh is
        // enabled only while the content is at its top.
        scrollContainer.setScrollTopBottomListener(new ScrollViewReactTopBottom.ScrollTopBottomListener() {
            @Override
            public void onBottom(boolean isBottom) {

            }

            @Override
            public void onScroll(int yOffset) {
                // Read later by onTabRefresh; it is only updated while this listener receives
                // scroll callbacks.
                scrollOffset = yOffset;
            }

            @Override
            public void onTop(boolean atTop) {
                // 只有滚动到顶部时才允许下拉刷新
                refreshLayout.setEnabled(atTop);
            }
        });
    }

    @Override
    public void onStart() {
        // Only delegates to the base class; no refresh happens here.
        super.onStart();
    }

    @Override
    public void onTabShown() {

    }

    /**
     * A negative offset scrolls back to the top without refreshing, otherwise the spinner is shown
     * and a refresh starts; for example -120 gives smoothScrollTo(0, 0), while 0 refreshes. The
     * spinner is stopped by event 23, by event 24 with the fans busiId, or at once in the
     * logged-out branch of refreshLoginView.
     */
    @Override
    public void onTabRefresh() {
        if (null != refreshLayout) {
            if (scrollOffset < 0) {
                scrollContainer.smoothScrollTo(0, 0);
            } else {
                refreshLayout.setRefreshing(true);
                refreshLoginView();
            }
        }
    }

    @Override
    protected String getPageName() {
        return tag;
    }

    /**
     * The platform decides the busi type (QQ 19, Sina 20, WeChat 21); the profile fields are put
     * into the second object returned by newBusiPacket, and the first object is serialized and
     * sent to the engine.
     */
    private void submitThirdPartyLogin(SHARE_MEDIA type, int espId, String openid, String profileImageUrl, String name, String gender, String access_token) {
        try {
            JSONObject[] busiJson = null;
            if (type == SHARE_MEDIA.QQ) { // QQ登陆
                busiJson = BusiProtocol.newBusiPacket(espId, 19);
            } else if (type == SHARE_MEDIA.SINA) { // 微博登录
                busiJson = BusiProtocol.newBusiPacket(espId, 20);
            } else if (type == SHARE_MEDIA.WEIXIN) { // 微信登录
                busiJson = BusiProtocol.newBusiPacket(espId, 21);
            } else {
                // Any other platform returns here, so nothing is sent and no feedback is shown.
                return;
            }
            busiJson[1].put("openid", openid);
            busiJson[1].put("profile_image_url", profileImageUrl);
            busiJson[1].put("screen_name", name);
            busiJson[1].put("gender", gender);
            busiJson[1].put("access_token", access_token);
            engineManager.startBusi(busiJson[0].toString());
        } catch (JSONException e) {
            // A JSON failure is only printed; no request goes out and the user gets no message.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share SDK, which needs it to deliver platform login results
        // to authListener.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Two-step sign-in: an authorize completion asks for the platform profile with this same
     * listener, and the profile completion then submits the login request.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            // Shows a toast, requests the profile (the next onComplete arrives with
            // ACTION_GET_PROFILE) and keeps the access token for that next call; a null data map
            // ends the flow silently.
            if (action == UMAuthListener.ACTION_AUTHORIZE) {
                if (data != null) {
                    UiHelper.showToastRes((Context) getActivity(), R.string.yf_my_login_authorize_success);
                    shareApi.getPlatformInfo(getActivity(), platform, this);
                    accessToken = data.get("access_token");
                }

            } else if (action == UMAuthListener.ACTION_GET_PROFILE) {
                // QQ and WeChat read the user id from openid, Sina from idstr; the other keys are
                // the same for all three, and any other platform is ignored.
                if (platform == SHARE_MEDIA.QQ) {
                    if (data != null) {
                        String openid = data.get("openid");
                        String profileImageUrl = data.get("profile_image_url");
                        String name = data.get("screen_name");
                        String gender = data.get("gender");
                        // openid + "" turns a missing openid into the text "null" instead of null;
                        // each submission takes a fresh busiId that is not stored, and no handler
                        // in EventNotify matches on it.
                        submitThirdPartyLogin(platform, engineManager.nextBusiId(), openid + "", profileImageUrl, name, gender, accessToken);
                    }
                } else if (platform == SHARE_MEDIA.SINA) {
                    if (data != null) {
                        String openid = data.get("idstr");
                        String profileImageUrl = data.get("profile_image_url");
                        String name = data.get("screen_name");
                        String gender = data.get("gender");
                        submitThirdPartyLogin(platform, engineManager.nextBusiId(), openid, profileImageUrl, name, gender, accessToken);
                    }
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    if (data != null) {
                        String openid = data.get("openid");

                        String profileImageUrl = data.get("profile_image_url");
                        String name = data.get("screen_name");
                        String gender = data.get("gender");
                        submitThirdPartyLogin(platform, engineManager.nextBusiId(), openid + "", profileImageUrl, name, gender, accessToken);
                    }
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Only a non-null throwable produces a toast and a log line; with a null throwable the
            // error passes silently.
            if (t != null) {
                UiHelper.showToast(getActivity(), t.getMessage());
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // Any cancelled step, authorize or profile, shows the same cancel toast.
            UiHelper.showToastRes((Context) getActivity(), R.string.yf_my_login_authorize_cancle);
        }
    };

    /*改变通知消息*/
    @Override
    public void EventNotify(int eventId, EventParams arg) {
        // Each case either updates views from local stores or starts requests; ids not listed fall
        // to default and are ignored.
        switch (eventId) {
            case 20:
                // arg1 0 takes the user id from the current login info and refreshes only if that
                // info exists; arg1 1 clears userId and refreshes into the guest layout; any other
                // value changes nothing.
                if (arg.arg1 == 0) {
                    LoginInfo loginInfo = loginManager.getLoginInfo();
                    if (null != loginInfo) {
                        userId = loginInfo.userId;
                        refreshLoginView();
                    }
                } else if (arg.arg1 == 1) {
                    userId = null;
                    refreshLoginView();
                }
                break;
            case 100:
                // Shows a success toast, then takes the user id from the login info and refreshes
                // the views.
                UiHelper.showToastRes((Context) getActivity(), R.string.yf_my_login_ok);
                LoginInfo ethd = loginManager.getLoginInfo();
                userId = ethd.userId;
                refreshLoginView();
                break;
            case 101:
                // arg1 carries the error code passed to showErrorCode.
                UiHelper.showErrorCode(getActivity(), arg.arg1);
                break;
            case 21:
                bindUserInfo();
                break;
            case 23:
                // Rebinds the cached user info and stops the spinner; this is the path that ends a
                // successful refresh.
                bindUserInfo();
                refreshLayout.setRefreshing(false);
                break;
            case 24://网络请求失败
                // Failures of other requests, including the following-count request, fall through
                // here without stopping the spinner.
                if (arg.busiId == fansBusiId) {
                    UiHelper.showErrorCode(getContext(), arg.arg1);
                    refreshLayout.setRefreshing(false);
                }
                break;
            case 110:
                updateFollowerCount(arg);
                break;
            case 116:
            case 118:
            case 701:
                // Reissues the following-count request and stores the new busiId, so a result
                // still pending from an earlier request will be ignored.
                followBusiId = BusiRequests.setUserCache(userId, true);
                break;
            case 1750:
            case 1754:
            case 1756:
                // Recomputes the draft badge from local storage; no request is made.
                refreshDraftCount();
                break;
            // 消息中心
            case 700:
            case 710:
            case 1503:
            case 1508:
                // Recomputes fan and unread counts from the message store; no request is made.
                refreshMessageCount();
                break;
            case 1561:
                // Recounts waiting and running offline cache tasks.
                refreshOfflineCacheCount();
                break;
            default:
                break;
        }
    }

    private void bindUserInfo() {
        // Reads the cached login user; when it is null the views keep their current contents.
        UserInfo userInfo = userInfoManager.getLoginUserInfo();
        if (null != userInfo) {
            // 加载表头图像
            ImageLoader.getInstance().displayImage(userInfo.avatarUrl, avatarView, imageOptions);
            nameView.setText(userInfo.nickName);
            // sex 0 shows the woman icon; every other value, including one outside the expected
            // range, shows the man icon.
            if (userInfo.sex == 0) {
                genderManView.setVisibility(View.GONE);
                genderWomanView.setVisibility(View.VISIBLE);
            } else {
                genderManView.setVisibility(View.VISIBLE);
                genderWomanView.setVisibility(View.GONE);
            }
            // An empty motto shows the default signature string instead, so a motto of "" never
            // leaves the line blank.
            briefView.setText(userInfo.motto.length() > 0 ? userInfo.motto : getString(R.string.yf_me_page_signature));
            // Level 0 hides the level icon; any other level shows it, with the same image for
            // each.
            levelView.setVisibility(userInfo.level == 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void updateFollowerCount(EventParams arg) {
        // Only the result of the latest stored request is used: with followBusiId 42, an event
        // carrying busiId 41 is ignored. The follower_num value fills the following count view,
        // then fan and unread counts are refreshed from the message store.
        if (arg.busiId == followBusiId) {
            int followCount = arg.getData().getInt("follower_num");
            attentionNumView.setText(followCount + "");
            refreshMessageCount();
        }
    }

    /**
     * Starts the following-count and fans requests, storing both busiIds, then updates the draft
     * and offline-cache captions right away from local data.
     */
    public void reloadData() {
        followBusiId = BusiRequests.setUserCache(userId, true);
        requestFansInfo();
        refreshDraftCount();//刷新草稿箱数量
        refreshOfflineCacheCount();
    }

    public void refreshLoginView() {
        // When logged in, requests start and the spinner stays on until event 23 or a matching
        // event 24; when logged out no request starts, so the spinner is stopped at once.
        if (loginManager.isLogin()) {
            reloadData();
            guestInfoLayout.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);
            refreshMessageCount();
        } else {
            guestInfoLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
            refreshMessageCount();
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        refreshLoginView();
    }

    private void refreshDraftCount() {
        // Looked up on each call, not kept in a field like the other services.
        DraftsService articleDrafts = (DraftsService) FilmtalentApplication.queryPlugin("ARTICLE_DRAFTS");
        int count = 0;
        LoginInfo loginInfo = loginManager.getLoginInfo();
        // With no login info, or with zero drafts, the caption is emptied; a count of 3 shows "3".
        if (loginInfo == null) {
            draftBoxButton.setmSubCaptionTextView("");
        } else {
            count = articleDrafts.getDraftsCount(loginInfo.userId);
            if (count == 0) {
                draftBoxButton.setmSubCaptionTextView("");
            } else {
                draftBoxButton.setmSubCaptionTextView(count + "");
            }
        }
    }

    private void refreshMessageCount() {
        // 粉丝数据
        final MessageCount fansCount = userMessageManager.getMessageCount(5);
        if (null != fansCount) {
            if (fansCount.newCount == 0) {
                fansUpdateCountView.setText("");
                fansUpdateCountView.setVisibility(View.GONE);
            } else {
                fansUpdateCountView.setText(fansCount.newCount + "");
                fansUpdateCountView.setVisibility(View.VISIBLE);
            }
            fansNumView.setText(fansCount.totalCount + "");
        }
        int msgCount = userMessageManager.getTotalUnreadCount();
        // The unread badge is capped at two digits: 150 shows "99+", 99 shows "99", and 0 hides
        // the badge.
        if (msgCount > 0) {
            if (msgCount > 99) {
                messageNumView.setText("99+");
            } else {
                messageNumView.setText(msgCount + "");
            }
            messageNumView.setVisibility(View.VISIBLE);
        } else {
            messageNumView.setText("");
            messageNumView.setVisibility(View.GONE);
        }
    }

    /**
     * 发起用户信息请求，记录请求的busiId以便匹配失败通知
     */
    private void requestFansInfo() {
        // The new id overwrites the previous one before the request is sent, so a failure from an
        // older fans request no longer matches in EventNotify.
        fansBusiId = engineManager.nextBusiId();
        // The JSON is built by string formatting, with the type and id written as quoted strings;
        // with fansBusiId 7 it begins {"busi_type":"14","busi_id":"7".
        String busiData = String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"user_id\":\"%s\"}}",
                14, fansBusiId, "");
        engineManager.startBusi(busiData);
    }

    private void refreshOfflineCacheCount() {
        // Counts tasks that are waiting or running; a count of 2 is formatted into the loading
        // caption string, while 0 empties the caption.
        int unFinishedCount = cacheTaskManager.getWaiteAndRunCnt();
        if (unFinishedCount > 0) {
            downloadCacheButton.setmSubCaptionTextView(String.format(getContext().getString(R.string.yf_offline_cache_loding_cnt), unFinishedCount));
        } else {
            downloadCacheButton.setmSubCaptionTextView("");
        }
    }

    /**
     * Login-only entries open their screen only when LoginChecker.checkLogin returns true. The
     * message, favorite and draft clicks are reported to statistics whatever the login result,
     * while the like click is reported only after the check passes.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_message: // 消息中心
                    if (LoginChecker.checkLogin(getContext())) {
                        Router.getInstance().startIntercepted(getContext(), new Intent("com.welnolio.unitevideo.UI.Activities.Main.Me.MyMessageActivity"));
                    }
                    statisticsRecorder.reportMessageClick();
                    break;
                case R.id.me_watch_history: // 观看记录
                    statisticsRecorder.onWatchHistoryEnter(getContext());
                    Router.getInstance().startIntercepted(getContext(), new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.watchhistoryactivity"));
                    statisticsRecorder.reportWatchHistoryClick();
                    break;
                // The braces give this case's intent its own scope, so later cases can declare a
                // variable with the same name.
                case R.id.me_downloadcache: {//离线缓存
                    statisticsRecorder.onOfflineCacheEnter(getContext());
                    Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.OfflineCache.OCMainActivity");
                    Router.getInstance().startIntercepted(getContext(), intent);
                    statisticsRecorder.reportOfflineCacheClick();
                }
                break;
                case R.id.me_works: //我的作品
                    if (LoginChecker.checkLogin(getContext())) {
                        Router.getInstance().startIntercepted(getContext(), new Intent("com.welnolio.unitevideo.UI.Activities.Me.MePage.MeWorksActivity"));
                    }
                    break;
                case R.id.me_like: //我的喜欢
                    if (LoginChecker.checkLogin(getContext())) {
                        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Main.Me.MyLikeActivity");
                        Router.getInstance().startIntercepted(getContext(), intent);
                        statisticsRecorder.reportLikeClick();
                    }
                    break;
                case R.id.me_favorite:// 我的收藏
                    if (LoginChecker.checkLogin(getContext())) {
                        Intent intent = new Intent("com.welnolio.unitevideo.ui.collectfilm");
                        Router.getInstance().startIntercepted(getContext(), intent);
                    }
                    statisticsRecorder.reportFavoriteClick();
                    break;
                case R.id.me_draft_box:// 草稿箱
                    if (LoginChecker.checkLogin(getContext())) {
                        Router.getInstance().startIntercepted(getContext(), new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.draft"));
                    }
                    statisticsRecorder.reportDraftBoxClick();
                    break;
                case R.id.me_cast: {//投屏
                    Intent intent = new Intent();
                    intent.setAction("com.welnolio.unitevideo.UI.Views.Player.Cast.ActivityDevicesList");
                    // The device list screen is opened with CAST_ENTRY_TYPE set to 0; no login
                    // check is made.
                    intent.putExtra("CAST_ENTRY_TYPE", 0);
                    Router.getInstance().startIntercepted(getContext(), intent);
                    statisticsRecorder.reportCastClick();
                }
                break;
                case R.id.me_setting: //设置界面
                    Router.getInstance().startIntercepted(getContext(), new Intent("com.welnolio.unitevideo.ui.activities.main.my.settingactivity"));
                    statisticsRecorder.reportSettingClick();
                    break;
                case R.id.me_feedback: //反馈界面
                    Router.getInstance().startIntercepted(getContext(), new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.feedbackactivity"));
                    break;
                case R.id.rl_guestinfo: //游客信息登录界面
                    // The check's result is ignored here; the layout is switched later, when a
                    // login event reaches EventNotify.
                    LoginChecker.checkLogin(getContext());
                    break;
                case R.id.me_page_open_details: //点击进入我的个人主页
                    // The profile, fans and following entries test userId rather than calling
                    // checkLogin, so when it is null a click does nothing and opens no login
                    // screen.
                    if (userId != null) {
                        Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                        intent.putExtra("me_page_user_id", userId);
                        Router.getInstance().startIntercepted(getContext(), intent);
                        statisticsRecorder.reportHomePageClick();
                    }
                    break;
                case R.id.me_page_fans: // 粉丝数量
                    if (userId != null) {
                        Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.fansactivity");
                        intent.putExtra("user_id", userId);
                        Router.getInstance().startIntercepted(getContext(), intent);
                        statisticsRecorder.reportFansClick();
                    }
                    break;
                case R.id.me_page_attention://关注数量
                    if (userId != null) {
                        Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.followeractivity");
                        intent.putExtra("user_id", userId);
                        Router.getInstance().startIntercepted(getContext(), intent);
                        statisticsRecorder.reportFollowingClick();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
