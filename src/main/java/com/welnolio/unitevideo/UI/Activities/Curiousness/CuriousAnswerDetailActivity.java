/*
 * Shows one answer, which the code calls a curious answer, identified by the "discuss_id" intent
 * extra, along with its author header, an optional film link, its comments and a like control.
 * initData looks up the engine, event, login and user plugins, registers for a fixed set of event
 * ids and reads the id. initView builds the views, and initListener wires the callbacks and ends
 * by calling onRefresh. Each request goes to the engine and stores its busi id in a field.
 * EventNotify compares each incoming event's busiId with these fields and updates curiousDetail,
 * the comment lists and the state maps, which the adapter then redraws from.
 */
package com.welnolio.unitevideo.UI.Activities.Curiousness;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoMgr;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.shortcomment.UserWork;
import com.welnolio.unitevideo.Data.topic.TopicInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.ArticleDetails.ComplaintDialog;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentDialogFragment;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentModel;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentRefDialogFragment;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.ReportPopupWindow;
import com.welnolio.unitevideo.UI.Activities.Common.Share.ShareDialog;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.welnolio.unitevideo.UI.Views.TextView.ShowTitleAndNumTextView;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_H.Model_H007;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_P.Model_P003;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W011;
import com.welnolio.unitevideo.UI.Views.Widget.DrawableCountView;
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
import com.dravilix.base.utils.Log;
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
 * Serves as the refresh listener, the event sink and both share-dialog callbacks, so the swipe
 * layout, the event manager and ShareDialog all call back into this one instance.
 */
public class CuriousAnswerDetailActivity extends BaseCustomToolBarActivity implements SwipeRefreshLayout.OnRefreshListener, EventListener, ShareDialog.OptionCallback, ShareDialog.ShareTargetCallback {
    private static final String TAG = "CuriousAnswerDetailActivity";

    private TextView titleText;
    private Model_W011 curiousnessInfoView;

    private EngineApi engineManager;
    private EventApi eventManager;
    private LoginService loginManager;
    private UserInfoMgr userInfoManager;

    private CheckBox likeCheckBox;
    /**
     * Like count for the answer itself. It is set from the like-count reply whose arg2 is 11 and
     * is then moved by one on each like or unlike success, so it can drift from the server value
     * until the next query.
     */
    private int likeCount;

    private View filmLayout;
    private ShowTitleAndNumTextView filmTitleView;

    /**
     * Starts as a fresh empty object, not null, and handleDetailLoaded replaces it whole. Every
     * other method reads the answer's id, author, url, extra and userWorks from this field.
     */
    private ShortCommentDetail curiousDetail = new ShortCommentDetail();

    private FrameLayout contentContainer;
    private ListLoadingView stateView;

    private ReportPopupWindow commentSettingPopup;
    private ImageView authorAvatar;
    private Model_P003 bottomBar;
    private ShareDialog shareHelper;
    private String discussId;
    private DisplayImageOptions displayOptions;

    private CommentModel commentModel;
    private Model_H007 followStateView;

    private CommentDialogFragment commentDialog;
    private CommentRefDialogFragment commentRefDialog;

    /**
     * Unsent text from the comment dialog, keyed by the target id the dialog reports when it is
     * dismissed. The openers read only the empty-string key, which is also the id that the
     * top-level dialog is shown with. A successful publish clears every entry.
     */
    private Map<String, String> replyDrafts = new HashMap<>();
    /**
     * commentList holds the pages of comments received. mergedComments is topComments followed by
     * commentList, and it is the list handed to the adapter, so count changes made to its items
     * show on the next redraw.
     */
    private ArrayList<CommentInfo> commentList = new ArrayList<>();
    private ArrayList<CommentInfo> mergedComments = new ArrayList<>();
    /**
     * Maps from resource id to saved state and to liked state. Both are passed to the adapter
     * after each change so the checkboxes in rows match the server replies.
     */
    private Map<String, Boolean> savedStates = new HashMap<>();
    private Map<String, Boolean> likedStates = new HashMap<>();
    /**
     * Chooses how the next comment page is stored: true appends it to commentList, false replaces
     * commentList. onRefresh and a successful comment delete set it to false.
     */
    private boolean isAppending = true;
    /**
     * Busi ids start at -1 and are overwritten each time the matching request is sent. EventNotify
     * compares eventParams.busiId with them, so replies to requests this screen did not send are
     * ignored by those branches, and only the latest request of each kind is recognised.
     */
    private int detailBusiId = -1;
    private int commentListBusiId = -1;
    /**
     * Id of the last entry in commentList, taken after each page that contains at least one
     * comment.
     */
    private String lastCommentId;
    /**
     * Filled only by parseRefIntent from the "ref_type" and "res_id" extras.
     */
    private int refType;
    private String refResId;

    private SwipeRefreshLayout swipeRefresh;
    private ListFooterView loadMoreHelper;
    private CuriousAnswerCommentAdapter commentAdapter;
    private final int maxCount = 10;
    private TopicInfo topicInfo;
    private int replyBusiId = -1;
    private int collectBusiId = -1;
    private int cancelCollectBusiId = -1;
    private int likeBusiId = -1;
    private int cancelLikeBusiId = -1;
    private int complaintBusiId = -1;
    private int savedStateBusiId = -1;
    private int likedStateBusiId = -1;
    private int deleteDetailBusiId = -1;
    private int deleteCommentBusiId = -1;
    private int commentCountBusiId = -1;
    private int likeCountBusiId = -1;
    private DrawableCountView likeCountView;

    private int pendingBusiId = -1;
    private int followBusiId = -1;
    private int unfollowBusiId = -1;
    private int followStatusBusiId = -1;

    /**
     * Selects which item the share-dialog options and the report popup act on. The top menu sets
     * it to 11 for the answer, and a comment's settings button sets it to 2. onOption and
     * settingCallback branch on it, and complaints send it as the request type.
     */
    private int replyType;

    /**
     * Rows kept ahead of the paged comments each time mergedComments is rebuilt.
     */
    private List<CommentInfo> topComments = new ArrayList<>();
    private boolean hasPinned = false;
    private boolean isReady = false;
    /**
     * Set true in handleDetailLoaded when the logged-in user wrote the answer. The menu handler
     * then offers option set 4 instead of 1.
     */
    private boolean isSelfCuriousness = false;
    /**
     * Request code for the all-comments screen. onActivityResult reloads the comments only when a
     * result arrives with this code.
     */
    protected final int commentRequestCode = 798;

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_curious_answer_details, null);
    }

    @Override
    protected void initData() {
        // The four managers come from the application's plugin registry by name. The casts throw
        // ClassCastException if a different type is registered under a name, and eventManager must
        // exist before the registrations below.
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        loginManager = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        userInfoManager = (UserInfoMgr) FilmtalentApplication.queryPlugin("USER_INFO_MGR");
        // Registers this activity for every event id that EventNotify handles, mostly in success
        // and failure pairs. releaseResources unregisters the same ids, so a new handler needs an
        // entry in both lists.
        eventManager.registerEvent(1905, this);
        eventManager.registerEvent(1906, this);
        eventManager.registerEvent(240, this);
        eventManager.registerEvent(241, this);
        eventManager.registerEvent(230, this);
        eventManager.registerEvent(231, this);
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
        eventManager.registerEvent(250, this);
        eventManager.registerEvent(251, this);
        eventManager.registerEvent(1907, this);
        eventManager.registerEvent(1908, this);
        eventManager.registerEvent(246, this);
        eventManager.registerEvent(247, this);
        eventManager.registerEvent(220, this);
        eventManager.registerEvent(221, this);
        eventManager.registerEvent(204, this);
        eventManager.registerEvent(205, this);
        eventManager.registerEvent(116, this);
        eventManager.registerEvent(117, this);
        eventManager.registerEvent(118, this);
        eventManager.registerEvent(119, this);
        eventManager.registerEvent(120, this);
        eventManager.registerEvent(121, this);
        // The answer id used by every request on this screen. initListener and onRefresh read it,
        // so it has to be set before they run.
        discussId = getIntent().getStringExtra("discuss_id");
    }

    @Override
    protected void releaseResources() {
        // Mirrors the registration list in initData id for id, so no callback reaches this
        // activity after release.
        eventManager.unregisterEvent(1905, this);
        eventManager.unregisterEvent(1906, this);
        eventManager.unregisterEvent(240, this);
        eventManager.unregisterEvent(241, this);
        eventManager.unregisterEvent(230, this);
        eventManager.unregisterEvent(231, this);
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
        eventManager.unregisterEvent(250, this);
        eventManager.unregisterEvent(251, this);
        eventManager.unregisterEvent(1907, this);
        eventManager.unregisterEvent(1908, this);
        eventManager.unregisterEvent(246, this);
        eventManager.unregisterEvent(247, this);
        eventManager.unregisterEvent(220, this);
        eventManager.unregisterEvent(221, this);
        eventManager.unregisterEvent(204, this);
        eventManager.unregisterEvent(205, this);
        eventManager.unregisterEvent(116, this);
        eventManager.unregisterEvent(117, this);
        eventManager.unregisterEvent(118, this);
        eventManager.unregisterEvent(119, this);
        eventManager.unregisterEvent(120, this);
        eventManager.unregisterEvent(121, this);
        // The comment model handles its own events, so it is unregistered along with this
        // activity's ids.
        commentModel.unregisterEvents();
    }

    @Override
    protected void initView() {
        super.initView();
        // Avatar image options: one placeholder drawable for empty, failed and loading images,
        // caching in memory and on disk, and RGB_565 pixels, which use two bytes each instead of
        // four for ARGB_8888. The 360 corner radius rounds square images of normal avatar size
        // into circles.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.dm_a)
                .showImageOnFail(R.drawable.dm_a)
                .showImageOnLoading(R.drawable.dm_a)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();
        commentModel = (CommentModel) findView(R.id.model_film_comment);
        setLikeAndPointVisible(true);
        contentContainer = (FrameLayout) findViewById(R.id.yascd_coenten_container);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.yascd_swipe_refresh);
        authorAvatar = (ImageView) findViewById(R.id.img_fake_autor_avatar);
        bottomBar = (Model_P003) findViewById(R.id.acd_bottom_bar);

        swipeRefresh.setOnRefreshListener(this);
        // The loading view wraps the content container and the swipe layout. Show type 1 is set
        // here, handleDetailLoaded sets 3, and a detail failure with code 625 sets 5.
        stateView = new ListLoadingView(this, contentContainer, swipeRefresh);
        stateView.setShowType(1);

        // A custom state view that carries the answer-deleted string is handed to the loading
        // view.
        View customView = LayoutInflater.from(this).inflate(R.layout.yf_list_loading_custom_short_comment_del, null);
        TextView tv = (TextView) customView.findViewById(R.id.yllcscd_text);
        tv.setText(getResources().getString(R.string.yf_answer_deled));
        stateView.setCustomView(customView);

        // Item clicks inside rows go to itemClickListener. The footer helper wraps the same
        // adapter to show the load-more and end-of-list states that updateListEnd picks.
        commentAdapter = new CuriousAnswerCommentAdapter(this);
        commentAdapter.setOnItemClickListener(itemClickListener);
        loadMoreHelper = new ListFooterView(this, commentAdapter);
        loadMoreHelper.setEndText(getString(R.string.yf_common_list_end));
        loadMoreHelper.setShowType(0);
        loadMoreHelper.setShowMoreText(getResources().getString(R.string.yf_common_loding_show_more));


        // One comment dialog is created here and reused for every top-level comment and reply. Its
        // submit callback leads to publishComment.
        commentDialog = new CommentDialogFragment();
        commentDialog.bindContext(this);
        commentDialog.setSubmitCallback(commentSendCallback);

        commentRefDialog = new CommentRefDialogFragment();

        // The report popup serves comment rows. The reference dialog's reply button goes through
        // refDialogCallback.
        commentSettingPopup = new ReportPopupWindow(this);
        commentSettingPopup.setListener(this.settingCallback);
        commentRefDialog.setReplyListener(refDialogCallback);

        findView(R.id.tv_fake_open_comment).setOnClickListener(clickListener);
        // The share dialog reports share targets to onShareTarget and menu options to onOption,
        // both on this activity.
        shareHelper = new ShareDialog(this);
        shareHelper.setShareTargetCallback(this);
        shareHelper.setOptionCallback(this);

        // The answer's own like control. Its inner CheckBox is kept in likeCheckBox so the click
        // handler and the event results can toggle and enable it.
        likeCountView = (DrawableCountView) findView(R.id.ck_collect);
        likeCountView.setDrawableRes(R.drawable.yf_btn_like_small);

        likeCountView.getCountTv().setTextColor(getResources().getColor(R.color.colorTextApp1));

        likeCheckBox = likeCountView.getCheckBox();

        // Runs last because initLoginUser uses authorAvatar and bottomBar, which are looked up
        // above.
        initHeaderViews();
        initLoginUser();
    }

    @Override
    protected void initListener() {
        super.initListener();

        // When the dialog is dismissed it reports its target id and unfinished text. Both are
        // stored so the next opening can restore the draft.
        commentDialog.setLifetimeCallback(new CommentDialogFragment.LifetimeCallback() {
            @Override
            public void onDismissed(String id, String words) {
                replyDrafts.put(id, words);
            }
        });
        findView(R.id.p003_menu).setOnClickListener(clickListener);
        likeCheckBox.setOnClickListener(clickListener);

        // Hides the bottom bar's share, collect and menu parts on this screen.
        bottomBar.shareLayout.setVisibility(View.GONE);
        bottomBar.getFl_collect_layout().setVisibility(View.GONE);
        bottomBar.menuButton.setVisibility(View.GONE);

        // First query of the answer's like count, type 11. The reply is taken in EventNotify's
        // likeCountBusiId branch.
        likeCountBusiId = BusiRequests.queryLikeCount(11, discussId);

        commentModel.setReplyCallback(new CommentModel.ReplyCallback() {
            @Override
            public void onReply(String id, UserInfo userInfo) {
                boolean isLogin = LoginChecker.checkLogin(CuriousAnswerDetailActivity.this);
                if (isLogin) {
                    // Restores the top-level draft even when the reply targets a specific comment
                    // id. The dialog then opens on that id with the user's nickname, or with ""
                    // when no user is given.
                    if (replyDrafts.containsKey("")) {
                        commentDialog.setRemainsWords(replyDrafts.get(""));
                    } else {
                        commentDialog.clearRemainsWords();
                    }
                    commentDialog.showDialog(getSupportFragmentManager(), id, userInfo != null ? userInfo.nickName : "");
                }
            }

            @Override
            public void onWriteComment() {
                showCommentDialog();
            }
        });

        commentModel.setShowAllCommentCallback(new CommentModel.ShowAllCallback() {
            @Override
            public void onShowAll() {
                openAllComments();
            }
        });
        // The first load starts only after every callback above is in place, so its replies find
        // the dialogs and listeners wired.
        onRefresh();
    }


    /**
     * The avatar is shown only when user info for a logged-in user exists. The click listener is
     * attached in every case, and the click handler checks login again before opening a page.
     */
    private void initLoginUser() {
        UserInfo userInfo = userInfoManager.getLoginUserInfo();
        if (userInfo != null) {
            authorAvatar.setVisibility(View.VISIBLE);
            bottomBar.setUserInfo(userInfo);
        }
        authorAvatar.setOnClickListener(clickListener);

    }

    private void initHeaderViews() {
        followStateView = (Model_H007) findViewById(R.id.mode_h007);
        titleText = (TextView) findViewById(R.id.lbl_1);
        curiousnessInfoView = (Model_W011) findViewById(R.id.ymaoq_w011);
        filmLayout = findViewById(R.id.layout_film);
        filmTitleView = (ShowTitleAndNumTextView) findViewById(R.id.lbl_film);
        filmTitleView.setOnClickListener(clickListener);
        followStateView.setmCallBack(followStateCallback);
    }

    /**
     * Follow header clicks. State 0 sends a follow and state 1 sends an unfollow. Other states,
     * such as 3 from onFollowStatus, do nothing. The results arrive as events 116 and 118, which
     * set the state to 1 and 0.
     */
    private Model_H007.OnStateClickListener followStateCallback = new Model_H007.OnStateClickListener() {
        @Override
        public void onStateAreaClick() {
            boolean isLogin = LoginChecker.checkLogin(CuriousAnswerDetailActivity.this);
            if (isLogin) {
                int mState = followStateView.getState();
                switch (mState) {
                    case 0:
                        if (curiousDetail != null) {
                            followUser(curiousDetail.userInfo.userId);
                        }
                        break;
                    case 1:
                        if (curiousDetail != null) {
                            unfollowUser(curiousDetail.userInfo.userId);
                        }
                        break;
                    default:
                        break;
                }

            }
        }

        @Override
        public void onAvatarClick() {
            if (curiousDetail != null) {
                openUserPage(curiousDetail.userInfo.userId);
            }
        }
    };

    /**
     * The value from nextBusiId is kept in collectBusiId so that the failure event 261 can be
     * matched to this request. Fields are written into element 1 of the packet and element 0 is
     * serialized and sent; the other builders follow the same pattern. If a JSONException occurs,
     * it is only printed and no request is sent.
     */
    private void addCollect(String rid, int type) {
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

    private void removeCollect(String rid, int type) {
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
     * The reply arrives as event 1905 or 1906 and is checked against detailBusiId. A new call
     * replaces the id, so a reply to an earlier call in flight is dropped.
     */
    private void requestDetail(String id) {
        try {
            detailBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(detailBusiId, 1103);
            jsonBusi[1].put("id", id);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布评论
     */
    private void publishComment(String content, String ref_cid) {
        // A null ref_cid is sent as "" for a top-level comment. The type is fixed at 11 and res_id
        // at discussId, so every comment sent from here attaches to this answer. The reply is
        // matched on replyBusiId.
        try {
            replyBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(replyBusiId, 91);
            jsonBusi[1].put("type", 11);
            jsonBusi[1].put("res_id", discussId);
            jsonBusi[1].put("comment_content", content);
            jsonBusi[1].put("ref_id", ref_cid == null ? "" : ref_cid);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞
     */
    private void likeComment(String id, int type) {
        // Callers pass type 11 for the answer and 2 for a comment. Success event 200 is handled
        // whatever its busiId, and failure event 201 only when it matches likeBusiId.
        UiLogger.verbose(TAG, "点赞  id:" + id);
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
    private void cancelLikeComment(String id, int type) {
        // Same request shape as likeComment with busi type 81. Events 202 and 203 are handled only
        // when they match cancelLikeBusiId.
        UiLogger.verbose(TAG, "取消赞  id:" + id);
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
     * res_id is either the answer id or a comment id, depending on the caller, and type is the
     * current replyType. The result arrives as event 250 or 251.
     */
    private void submitComplaint(String comment, String commentId, int type) {
        try {
            complaintBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(complaintBusiId, 100);
            jsonBusi[1].put("res_id", commentId);
            jsonBusi[1].put("type", type);
            jsonBusi[1].put("comment", comment);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量查询资源收藏状态
     */
    private void queryCollectStates(List<String> ids) {
        // Resource ids are copied one by one into a JSON array under a fixed type of 3. The reply,
        // event 268, is merged into savedStates.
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
     * Shared by the answer query (type 11) and the comment query (type 2). Both write
     * likedStateBusiId, so only the last call's failure event 207 is recognised. Success event 206
     * is told apart by its arg2.
     */
    private void queryLikeStates(String userId, JSONArray cmts, int type) {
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
     * res_id and res_type are added only when the detail's extra is a CuriousnessInfo. Success,
     * event 1907, posts event 1909 and closes the screen.
     */
    private void deleteShortComment(int scid) {
        try {
            deleteDetailBusiId = engineManager.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(deleteDetailBusiId, 1104);
            jsStart[1].put("id", scid);

            if (curiousDetail.extra != null && curiousDetail.extra instanceof CuriousnessInfo) {
                CuriousnessInfo curiousnessInfo = (CuriousnessInfo) curiousDetail.extra;
                jsStart[1].put("res_id", curiousnessInfo.resId);
                jsStart[1].put("res_type", 15);
            }
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The JSON is built by hand with busi type 27 and follow_type 1, and unfollowUser differs only
     * in follow_type 2. Locale.CHINA keeps %d in ASCII digits whatever the device locale.
     */
    private void followUser(String userid) {
        followBusiId = engineManager.nextBusiId();
        engineManager.startBusi(String.format(Locale.CHINA,
                "{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"user_id\":\"%s\",\"follow_type\":1}}",
                27, followBusiId, userid));
    }

    private void unfollowUser(String user_id) {
        unfollowBusiId = engineManager.nextBusiId();
        engineManager.startBusi(String.format(Locale.CHINA,
                "{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"user_id\":\"%s\",\"follow_type\":2}}",
                27, unfollowBusiId, user_id));
    }

    /**
     * busi type 28. The reply goes to onFollowStatus when it matches followStatusBusiId.
     */
    private void queryFollowStatus(String userId) {
        followStatusBusiId = engineManager.nextBusiId();
        engineManager.startBusi(String.format(Locale.CHINA,
                "{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"user_id\":\"%s\"}}",
                28, followStatusBusiId, userId));
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // Routes every registered event. Most branches also require the busiId to match the field
        // set by the request that caused it. The 260, 200 and 206 branches act on the event id
        // alone. Whatever event arrives, the refresh spinner is stopped at the end.
        if (eventId == 1905 && eventParams.busiId == detailBusiId) {
            handleDetailLoaded(eventParams);
        } else if (eventId == 1906 && eventParams.busiId == detailBusiId) {
            // Error code 625 switches the loading view to show type 5 with a resource-deleted
            // toast. Other codes go to the generic load-error display. The bottom bar is hidden in
            // both cases.
            if (eventParams.arg1 == 625) {
                stateView.setShowType(5);
                UiHelper.showToastRes(this, R.string.yf_resources_has_delete);
            } else {
                UiHelper.showLoadError(stateView, eventParams.arg1);
            }
            bottomBar.setVisibility(View.GONE);
        } else if (eventId == 240 && eventParams.busiId == commentListBusiId) {
            handleCommentList(eventParams, true);
        } else if (eventId == 241 && eventParams.busiId == commentListBusiId) {
            handleCommentList(eventParams, false);
        } else if (eventId == 230 && eventParams.busiId == replyBusiId) {
            onCommentPublished(eventParams);
        } else if (eventId == 231 && eventParams.busiId == replyBusiId) {
            // The publish button is enabled again after a failed send so the user can retry with
            // the same text.
            if (commentDialog != null) {
                commentDialog.enablePublish();
            }
            UiHelper.showCommentError(this, eventParams.arg1);
        } else if (eventId == 260) {
            UiHelper.showToast(this, "已收藏");
            // obj carries the resource id as a String. updateSavedState records it only if it
            // matches one of the answer's film works.
            String checkedResourceId = (String) eventParams.obj;
            UiLogger.verbose(TAG, "收藏成功 checkedResourceId = " + checkedResourceId);
            updateSavedState(checkedResourceId, true);
            commentAdapter.setSavedMap(savedStates);
            commentAdapter.notifyDataSetChanged();
        } else if (eventId == 261 && eventParams.busiId == collectBusiId) {
            UiHelper.showToast(this, "收藏失败");
            commentAdapter.notifyDataSetChanged();
        } else if (eventId == 262 && eventParams.busiId == cancelCollectBusiId) {
            UiHelper.showToast(this, "已取消收藏");
            String checkedResourceId = (String) eventParams.obj;
            UiLogger.verbose(TAG, "取消收藏成功 checkedResourceId = " + checkedResourceId);
            updateSavedState(checkedResourceId, false);
            commentAdapter.setSavedMap(savedStates);
            commentAdapter.notifyDataSetChanged();
        } else if (eventId == 263 && eventParams.busiId == cancelCollectBusiId) {
            UiHelper.showToast(this, "取消收藏失败");
            commentAdapter.notifyDataSetChanged();
        } else if (eventId == 200) {
            if (eventParams.busiId == likeBusiId) {
                UiHelper.showToast(this, "已经喜欢");
            }
            // arg2 为 11 时是当前回答本身，否则是评论
            if (eventParams.arg2 == 11) {
                likeCheckBox.setEnabled(true);
                // The count is adjusted locally instead of fetched again. For example, 4 becomes 5
                // and is shown. The view is updated only for positive values.
                likeCount++;
                if (likeCount > 0) {
                    likeCountView.setCount(likeCount);
                }
            } else {
                LikeItem likeInfo = (LikeItem) eventParams.obj;
                UiLogger.verbose(TAG, "点赞成功 resId = " + likeInfo.resId);
                // Adjusts the liked comment's local count and state. The answer's like count is
                // then queried again from the server.
                applyLikeChange(likeInfo.resId, 1);

                likeCountBusiId = BusiRequests.queryLikeCount(11, discussId);

                commentAdapter.setLikedMap(likedStates);
                commentAdapter.notifyDataSetChanged();
            }

        } else if (eventId == 201 && eventParams.busiId == likeBusiId) {
            // The answer's like failed, so the checkbox is unchecked again and enabled, undoing
            // the optimistic check from onLikeClicked.
            if (eventParams.arg2 == 11) {
                likeCheckBox.setEnabled(true);
                likeCheckBox.setChecked(false);
            } else {
                UiHelper.showErrorOrDesc(this, "点赞失败", eventParams.arg1);
                commentAdapter.notifyDataSetChanged();
            }
        } else if (eventId == 202 && eventParams.busiId == cancelLikeBusiId) {
            UiHelper.showToast(this, "不再喜欢");
            if (eventParams.arg2 == 11) {
                likeCheckBox.setEnabled(true);
                // For example, 1 becomes 0 and 0 is shown. From 0 the value becomes -1, which the
                // check below keeps off the view.
                likeCount--;
                if (likeCount >= 0) {
                    likeCountView.setCount(likeCount);
                }
            } else {
                String resId = (String) eventParams.obj;
                applyLikeChange(resId, -1);

                likeCountBusiId = BusiRequests.queryLikeCount(11, discussId);

                commentAdapter.setLikedMap(likedStates);
                commentAdapter.notifyDataSetChanged();
            }
        } else if (eventId == 203 && eventParams.busiId == cancelLikeBusiId) {
            if (eventParams.arg2 == 11) {
                likeCheckBox.setEnabled(true);
                // The unlike failed, so the checkbox is checked again, undoing the optimistic
                // uncheck.
                likeCheckBox.setChecked(true);
            } else {
                UiHelper.showErrorOrDesc(this, "取消点赞失败", eventParams.arg1);
                commentAdapter.notifyDataSetChanged();
            }
        } else if (eventId == 268 && eventParams.busiId == savedStateBusiId) {
            // putAll merges this reply into savedStates, so states from earlier replies are kept
            // and repeated ids take the newest value.
            Map<String, Boolean> mMapState = (Map<String, Boolean>) eventParams.obj;
            savedStates.putAll(mMapState);
            UiLogger.verbose(TAG, "获取列表资源收藏状态成功 resourcesSavedData.size() = " + savedStates.size()
                    + ", mMapState.size() = " + mMapState.size());
            commentAdapter.setSavedMap(savedStates);
            commentAdapter.notifyDataSetChanged();
        } else if (eventId == 269 && eventParams.busiId == savedStateBusiId) {
            UiLogger.error(TAG, "获取列表资源收藏状态失败");
        } else if (eventId == 206) {
            // arg2 11 is the reply to queryCurrentLike, and the first item's status sets the
            // answer's checkbox. Other replies fill likedStates for comment rows.
            if (eventParams.arg2 == 11) {
                ArrayList<LikeItem> likeInfos = (ArrayList<LikeItem>) eventParams.obj;
                if (likeInfos != null && likeInfos.size() > 0) {
                    likeCheckBox.setChecked(likeInfos.get(0).status);
                }
            } else {
                List<LikeItem> likeInfoList = (List<LikeItem>) eventParams.obj;
                if (likeInfoList == null) {
                    return;
                }
                fillLikeStates(likedStates, likeInfoList);
                UiLogger.verbose(TAG, "获取列表资源喜欢状态成功 resourcesLikedData.size() = " + likedStates.size()
                        + "  ,likeInfoList.size() = " + likeInfoList.size());
                commentAdapter.addLikedMap(likedStates);
                commentAdapter.notifyDataSetChanged();
            }
        } else if (eventId == 207 && eventParams.busiId == likedStateBusiId) {
            UiLogger.error(TAG, "获取列表资源喜欢状态失败");
        } else if (eventId == 250 && complaintBusiId == eventParams.busiId) {
            UiHelper.showToastRes(this, R.string.yf_article_details_complaint_ok);
        } else if (eventId == 251 && complaintBusiId == eventParams.busiId) {
            UiHelper.showErrorRes(this, R.string.yf_article_details_complaint_failt, eventParams.arg1);
        } else if (eventId == 1907 && eventParams.busiId == deleteDetailBusiId) {
            // Posts event 1909 with zeroed arguments before finishing, so other registered
            // listeners learn of the deletion.
            EventParams evParams = EventParams.setEventParams(0, 0, 0, Integer.valueOf(0));
            eventManager.postEvent(1909, evParams);
            UiHelper.showToast(this, "已删除");
            finish();
        } else if (eventId == 1908 && eventParams.busiId == deleteDetailBusiId) {
            UiLogger.error(TAG, "删除短评失败:" + eventParams.arg1);
            UiHelper.showErrorCode(this, eventParams.arg1);
        } else if (eventId == 246 && eventParams.busiId == deleteCommentBusiId) {
            UiHelper.showToastRes(this, R.string.yf_commont_comment_del_ok);
            // After a comment delete, the next comment page replaces the list instead of being
            // added to it. The comment count is queried again.
            isAppending = false;
            commentCountBusiId = BusiRequests.getCommentCount(11, discussId);
        } else if (eventId == 247 && eventParams.busiId == deleteCommentBusiId) {
            UiHelper.showErrorRes(this, R.string.yf_commont_comment_del_fail, eventParams.arg1);
        } else if (eventId == 220 && eventParams.busiId == commentCountBusiId) {
            // The adapter received curiousDetail in handleCommentList, so redrawing shows the new
            // count.
            curiousDetail.commentCount = eventParams.arg1;
            commentAdapter.notifyDataSetChanged();
        } else if (eventId == 221 && eventParams.busiId == commentCountBusiId) {
            UiLogger.error(TAG, "查询短评评论数失败" + eventParams.arg1);
        } else if (eventId == 204 && eventParams.busiId == likeCountBusiId) {
            if (eventParams.arg2 == 11) {
                // arg2 11 is the answer's own count. Other replies are written into
                // curiousDetail.likeCount, which the adapter shows.
                likeCount = eventParams.arg1;
                if (likeCount > 0) {
                    likeCountView.setCount(likeCount);
                }
            } else {
                curiousDetail.likeCount = eventParams.arg1;
                commentAdapter.notifyDataSetChanged();
            }
        } else if (eventId == 205 && eventParams.busiId == likeCountBusiId) {
            UiLogger.error(TAG, "查询短评喜欢数失败" + eventParams.arg1);
        } else if (eventId == 116 && eventParams.busiId == followBusiId) {
            onFollowed(eventParams);
        } else if (eventId == 117 && eventParams.busiId == followBusiId) {
            // 关注失败时不作提示
        } else if (eventId == 118 && eventParams.busiId == unfollowBusiId) {
            onUnfollowed(eventParams);
        } else if (eventId == 119 && eventParams.busiId == unfollowBusiId) {
            UiHelper.showErrorRes(this, R.string.yf_article_details_comment_cancle_follow_failt, eventParams.arg1);
        } else if (eventId == 120 && eventParams.busiId == followStatusBusiId) {
            onFollowStatus(eventParams);
        } else if (eventId == 121 && eventParams.busiId == followStatusBusiId) {
            // 查询关注状态失败时保持原状态
        }
        // Runs after every branch, including ignored events, so a pull-to-refresh spinner stops on
        // the first event that arrives.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Acts only when obj is a ShortCommentDetail. Otherwise the screen stays as it was. The follow
     * status and the like state are queried only here, because they need the author id and answer
     * id from the loaded detail.
     */
    private void handleDetailLoaded(EventParams eventParams) {
        if (eventParams.obj != null && eventParams.obj instanceof ShortCommentDetail) {
            curiousDetail = (ShortCommentDetail) eventParams.obj;
            stateView.setShowType(3);
            titleText.setText(curiousDetail.content);
            followStateView.setAvatar(curiousDetail.userInfo.avatarUrl);
            followStateView.setAvatarLevel(curiousDetail.userInfo.level);
            followStateView.setName(curiousDetail.userInfo.nickName);
            followStateView.setMoto(DataTranslateUtil.formatRelativeTime(curiousDetail.createTime));

            // The film row is shown only when extra is a CuriousnessInfo. In every other case the
            // row is hidden and the info view is cleared with null.
            if (curiousDetail.extra != null && curiousDetail.extra instanceof CuriousnessInfo) {
                curiousnessInfoView.setCuriousnessInfo((CuriousnessInfo) curiousDetail.extra);
                filmLayout.setVisibility(View.VISIBLE);
                filmTitleView.setTitleWithNum(getString(R.string.str_film_form) + "《" + ((CuriousnessInfo) curiousDetail.extra).filmName, "》", 2);
            } else {
                filmLayout.setVisibility(View.GONE);
                curiousnessInfoView.setCuriousnessInfo(null);
            }
            queryFollowStatus(curiousDetail.userInfo.userId);
            queryCurrentLike();

            LoginService login = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
            // isSelfCuriousness becomes true only when a login exists and its user id equals the
            // author's. Nothing here sets it back to false.
            if (login != null && login.isLogin()) {
                LoginInfo loginInfo = login.getLoginInfo();
                if (loginInfo != null && loginInfo.userId.equals(curiousDetail.userInfo.userId)) {
                    isSelfCuriousness = true;
                }
            }
        }
    }

    /**
     * Copies arg1 into likeCount and shows it when it is positive.
     */
    private void handleCommentCount(EventParams eventParams) {
        likeCount = eventParams.arg1;
        if (likeCount > 0) {
            likeCountView.setCount(likeCount);
        }
    }

    /**
     * Called for both the success and the failure comment-list event. A null list is treated as
     * empty. commentList is replaced or appended to according to isAppending, and mergedComments
     * is rebuilt as topComments then commentList. For example, with no top rows, 10 stored
     * comments and a new page of 5 while appending, the adapter gets 15 rows.
     */
    private void handleCommentList(EventParams eventParams, boolean getSuccess) {
        ArrayList<CommentInfo> newCommentList = (ArrayList<CommentInfo>) eventParams.obj;
        if (newCommentList == null) {
            newCommentList = new ArrayList<CommentInfo>();
        }
        if (!isAppending) {
            commentList = newCommentList;
        } else {
            commentList.addAll(newCommentList);
        }
        mergedComments.clear();
        mergedComments.addAll(topComments);
        mergedComments.addAll(commentList);
        if (curiousDetail != null) {
            commentAdapter.setCommentDetail(curiousDetail);
        }
        commentAdapter.setData2(mergedComments);
        commentAdapter.notifyDataSetChanged();
        UiLogger.debug(TAG, "EVENT_COMMON_COMMENT_GET_LIST_OK  commentList.size() = " + commentList.size());
        if (commentList.size() > 0) {
            lastCommentId = commentList.get(commentList.size() - 1).id;
        }
        // On success arg1 picks the footer state through updateListEnd. On failure the footer is
        // set to show type 3.
        if (getSuccess) {
            int listEnd = eventParams.arg1;
            updateListEnd(listEnd);
        } else {
            loadMoreHelper.setShowType(3);
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // Like states are requested with type 2 for every row now shown. queryLikeState skips the
        // request when no one is logged in.
        queryLikeState(collectCommentIds(mergedComments), 2);
    }

    private void showCommentDialog() {
        boolean isLogin = LoginChecker.checkLogin(CuriousAnswerDetailActivity.this);
        if (isLogin) {
            if (replyDrafts.containsKey("")) {
                commentDialog.setRemainsWords(replyDrafts.get(""));
            } else {
                commentDialog.clearRemainsWords();
            }
            commentDialog.showDialog(getSupportFragmentManager(), "", "");
        }
    }

    /**
     * The CheckBox has already toggled when the click arrives. Without a login it is forced
     * unchecked. Otherwise it is disabled until a like result event enables it again, and its new
     * checked state chooses between like and unlike.
     */
    private void onLikeClicked() {
        boolean isLogin = LoginChecker.checkLogin(CuriousAnswerDetailActivity.this);
        if (!isLogin) {
            likeCheckBox.setChecked(false);
        } else {
            likeCheckBox.setEnabled(false);
            if (likeCheckBox.isChecked()) {
                likeComment(curiousDetail.id, 11);
            } else {
                cancelLikeComment(curiousDetail.id, 11);
            }
        }
    }

    /**
     * Later items overwrite earlier ones with the same resId.
     */
    private void fillLikeStates(Map<String, Boolean> mMapState, List<LikeItem> likeInfoList) {
        for (int i = 0; i < likeInfoList.size(); i++) {
            LikeItem likeInfo = likeInfoList.get(i);
            mMapState.put(likeInfo.resId, likeInfo.status);
        }
    }

    /**
     * Without a login the toggle is undone and nothing is sent. Otherwise the new checked state
     * chooses between like and unlike, and the box stays disabled while the request is pending.
     */
    public void onLikeCheckChanged(CheckBox checkBox, String id, int type) {
        if (!LoginChecker.checkLogin(this)) {
            checkBox.setChecked(!checkBox.isChecked());
            return;
        }
        boolean isChecked = checkBox.isChecked();
        if (isChecked) {
            likeComment(id, type);
        } else {
            cancelLikeComment(id, type);
        }
        checkBox.setEnabled(false);
    }

    private void onFollowed(EventParams eventParams) {
        followStateView.setState(1);
    }

    private void onUnfollowed(EventParams eventParams) {
        followStateView.setState(0);
    }

    /**
     * arg2 0 sets state 3, which followStateCallback ignores. Otherwise arg1 0 sets state 1 and
     * arg1 1 sets state 0, and any other arg1 leaves the state unchanged.
     */
    private void onFollowStatus(EventParams eventParams) {
        if (eventParams.arg2 == 0) {
            followStateView.setState(3);
        } else {
            int follow = eventParams.arg1;
            switch (follow) {
                case 0:
                    followStateView.setState(1);
                    break;
                case 1:
                    followStateView.setState(0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * listEnd 0 sets footer show type 1, and any other value sets show type 3.
     */
    private void updateListEnd(int listEnd) {
        if (listEnd == 0) {
            loadMoreHelper.setShowType(1);
        } else {
            loadMoreHelper.setShowType(3);
        }
    }

    /**
     * Option 1 opens the complaint dialog for curiousDetail.id with the current replyType. Option
     * 4 opens the comment-delete dialog when replyType is 2, or the answer-delete confirmation
     * when it is 11. BusiRequests reports the delete's busi id through the callback.
     */
    @Override
    public void onOption(int type) {
        switch (type) {
            case 1:
                if (LoginChecker.checkLogin(this)) {
                    ComplaintDialog articleDetailsComplaintDlg = new ComplaintDialog(this);
                    articleDetailsComplaintDlg.setCallback(new ComplaintDialog.ComplaintCallback() {
                        @Override
                        public void onComplaintSubmit(String comment) {
                            submitComplaint(comment, curiousDetail.id, replyType);
                        }
                    });
                    articleDetailsComplaintDlg.show();
                }
                break;
            case 4:
                try {
                    if (replyType == 2) {
                        BusiRequests.showDelCommentDialog(this, 11,
                                discussId, curiousDetail.id, new BusiRequests.BusiCallback() {
                                    @Override
                                    public void onBusiFinished(int busiId) {
                                        deleteCommentBusiId = busiId;
                                    }
                                });
                    } else if (replyType == 11) {
                        showDeleteConfirm();
                    }
                } catch (NumberFormatException e) {
                    UiLogger.error(TAG, "ResSettingPopWnd  删除短评出错" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * For SHARE_MEDIA.SINA only text is shared: the author's nickname, the share string and the
     * url inside 【】. Other targets get a web link titled with the nickname, a thumbnail decoded
     * from a bundled drawable and the trimmed answer content as the description.
     */
    @Override
    public void onShareTarget(SHARE_MEDIA share_media) {
        if (curiousDetail != null) {
            ShareAction shareAction = new ShareAction(this);
            UMWeb umWeb;
            String title = new String(curiousDetail.userInfo.nickName);
            if (share_media == SHARE_MEDIA.SINA) {
                title += "【";
                title += getResources().getString(R.string.yf_curiousness_details_share_sina);
                title += curiousDetail.url;
                title += "】";
                shareAction.withText(title);
            } else {
                umWeb = new UMWeb(curiousDetail.url);
                umWeb.setTitle(title);
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.curiousness_img);
                umWeb.setThumb(new UMImage(this, bitmap));
                umWeb.setDescription(curiousDetail.content.toString().trim().isEmpty() ?
                        "" : curiousDetail.content.toString().trim());
                shareAction.withMedia(umWeb);
            }
            // shareListener reports the start, result and error of the share as statistics events.
            shareAction.setPlatform(share_media).setCallback(shareListener).share();
        }
    }

    @Override
    public void onCopyUrl() {
        // Copies the answer url, shows a toast and posts statistics event 2303 with type 11 and
        // the answer id.
        ClipboardUtils.copyText(this, curiousDetail.url);
        UiHelper.showToastRes(this, R.string.yf_article_details_copy_success);
        eventManager.postEvent(2303,
                EventParams.setEventParams(-1, VideoStatsJson.buildCopyLinkJson(11, "" + discussId)));
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {
    }

    /**
     * Clears append mode and every cached like state so the reloaded rows start clean. The detail
     * and the comments are then requested again, and their replies arrive through EventNotify and
     * the comment model.
     */
    @Override
    public void onRefresh() {
        isAppending = false;
        likedStates.clear();
        commentAdapter.clearLikedMap();
        requestDetail(discussId);
        commentModel.loadComments("" + discussId, 11);
    }

    /**
     * Reads "ref_type" and "res_id". For type 10 the id is only parsed as an integer, and a parse
     * failure is printed.
     */
    private void parseRefIntent() {
        Intent intent = getIntent();
        refType = intent.getIntExtra("ref_type", -1);
        refResId = intent.getStringExtra("res_id");
        switch (refType) {
            case 10:
                if (!TextUtils.isEmpty(refResId)) {
                    try {
                        Integer.parseInt(refResId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when the detail is null or resId is empty. Otherwise resId is compared with the
     * decimal text of each film work's fid, so "123" matches fid 123, and each match is saved in
     * savedStates.
     */
    private void updateSavedState(String resId, boolean saved) {
        if (curiousDetail == null || resId.isEmpty()) {
            return;
        }
        List<UserWork> userWorks = curiousDetail.userWorks;

        for (int i = 0; i < userWorks.size(); i++) {
            if (curiousDetail.userWorks.get(i).resource instanceof FilmInfo) {
                FilmInfo filmInfo = (FilmInfo) curiousDetail.userWorks.get(i).resource;
                if (resId.equals(filmInfo.fid + "")) {
                    savedStates.put(filmInfo.fid + "", saved);
                }
            }
        }
    }

    /**
     * 按 changed 调整对应资源的喜欢数(不低于0),并记录其喜欢状态
     *
     * @param changed 喜欢数的变化量,正值记为已喜欢,否则记为未喜欢
     */
    private void applyLikeChange(String resId, int changed) {
        boolean find = false;

        // The answer and every comment with the same id are all adjusted. The count cannot drop
        // below zero: for example, 0 with changed -1 gives -1, which is clamped to 0.
        if (curiousDetail.id.equals(resId)) {
            curiousDetail.likeCount = curiousDetail.likeCount + changed;
            curiousDetail.likeCount = curiousDetail.likeCount < 0 ? 0 : curiousDetail.likeCount;
            find = true;
        }

        for (int i = 0; i < mergedComments.size(); i++) {
            CommentInfo commentInfo = mergedComments.get(i);
            if (commentInfo.id.equals(resId)) {
                find = true;
                commentInfo.likeCount = commentInfo.likeCount + changed;
                commentInfo.likeCount = commentInfo.likeCount < 0 ? 0 : commentInfo.likeCount;
            }
        }

        // The liked state is recorded only when the id was found, so replies for rows that are no
        // longer loaded leave likedStates unchanged.
        if (find) {
            if (changed > 0) {
                likedStates.put(resId, true);
            } else {
                likedStates.put(resId, false);
            }
        }
    }

    /**
     * Keeps list order and any duplicate ids.
     */
    private List<String> collectCommentIds(List<CommentInfo> comments) {
        List<String> idList = new ArrayList<>();
        for (int i = 0; i < comments.size(); i++) {
            CommentInfo info = comments.get(i);
            idList.add(info.id);
        }
        return idList;
    }

    /**
     * A one-element list holding the answer's id.
     */
    private List<String> collectDetailId(ShortCommentDetail shortCommentDetail) {
        List<String> idList = new ArrayList<>();
        idList.add(shortCommentDetail.id);
        return idList;
    }

    /**
     * Skipped when there is no login info, so logged-out users get no like states for rows.
     */
    private void queryLikeState(List<String> idList, int type) {
        LoginInfo loginInfo = loginManager.getLoginInfo();
        if (loginInfo != null) {
            queryLikeStates(loginInfo.userId, DataTranslateUtil.toJsonArray(idList), type);
        }
    }

    /**
     * Asks for the logged-in user's like state on the answer itself with type 11. The reply sets
     * likeCheckBox in the arg2 11 branch of event 206.
     */
    private void queryCurrentLike() {
        LoginInfo loginInfo = loginManager.getLoginInfo();
        List<String> idList = new ArrayList<>();
        idList.add(curiousDetail.id);

        if (loginInfo != null) {
            queryLikeStates(loginInfo.userId, DataTranslateUtil.toJsonArray(idList), 11);
        }
    }

    /**
     * Only FilmInfo resources count, and their fid is turned into a decimal string.
     */
    private List<String> collectFilmIds(List<UserWork> userWorks) {
        List<String> idList = new ArrayList<>();
        for (int i = 0; i < userWorks.size(); i++) {
            UserWork info = userWorks.get(i);
            if (info.resource instanceof FilmInfo) {
                FilmInfo filmInfo = ((FilmInfo) info.resource);
                idList.add(String.valueOf(filmInfo.fid));
            }
        }
        return idList;
    }

    /**
     * The dialog is reset even when obj is null, so a failed parse does not leave publishing
     * disabled.
     */
    private void onCommentPublished(EventParams eventParams) {
        if (commentDialog != null) {
            commentDialog.clearRemainsWords();
            commentDialog.enablePublish();
        }

        CommentInfo commentInfo = (CommentInfo) eventParams.obj;
        if (commentInfo != null) {
            replyDrafts.clear();
            if (commentDialog != null) {
                commentDialog.hideKeyboardDelayed();
            }
            // Removing commentList from mergedComments and then re-adding it keeps topComments in
            // front. For example, [T1,C1,C2] becomes [T1], commentList becomes [N,C1,C2], and the
            // result is [T1,N,C1,C2]. removeAll matches by equals.
            mergedComments.removeAll(commentList);
            commentList.add(0, commentInfo);
            mergedComments.addAll(commentList);
            commentCountBusiId = BusiRequests.getCommentCount(11, discussId);
            UiHelper.showToast(this, "发表成功");
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * 删除短评的提示风格
     */
    public void showDeleteConfirm() {
        // Confirming parses discussId as an int and sends the answer delete. Cancel only dismisses
        // the dialog.
        PromptDialog promptDialog = new PromptDialog(this);
        promptDialog.setCallback(new PromptDialog.Callback2() {
            @Override
            public void onConfirm() {
                deleteShortComment(Integer.parseInt(discussId));
            }

            @Override
            public void onCancel() {
                promptDialog.dismiss();
            }
        });
        promptDialog.show();
    }

    /**
     * The dialog shows the given comment together with the comment it refers to. Its reply button
     * goes to refDialogCallback.
     */
    private void showRefDialog(CommentInfo data) {
        commentRefDialog.setCommentInfo(data);
        commentRefDialog.showDialog(getSupportFragmentManager());
    }


    /**
     * Dispatches clicks on child views inside comment rows by view id. Saving and opening a film
     * both use the answer's first work, and opening a film sends filmid 0 when that work is not a
     * FilmInfo. ylisc_ck_like likes the answer with type 11, and cb_comment_zan likes a comment
     * with type 2.
     */
    private BaseRecyclerViewAdapter.OnItemClickListener<CommentInfo> itemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener<CommentInfo>() {
        @Override
        public void onItemClick(View view, CommentInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
            switch (view.getId()) {
                case R.id.yirf_save:
                    if (curiousDetail.userWorks.get(0).resource instanceof FilmInfo) {
                        FilmInfo filmInfo = ((FilmInfo) curiousDetail.userWorks.get(0).resource);
                        onCollectClicked(view, filmInfo.fid, 3);
                    } else {
                        UiHelper.showToast(view.getContext(), "数据出错");
                    }
                    break;
                case R.id.container:
                    if (replyDrafts.containsKey("")) {
                        commentDialog.setRemainsWords(replyDrafts.get(""));
                    } else {
                        commentDialog.clearRemainsWords();
                    }

                    // Replies to the clicked comment, but the draft restored is the top-level one
                    // stored under the empty-string key.
                    commentDialog.showDialog(getSupportFragmentManager(), data.id, data.user.nickName);
                    break;
                case R.id.flim_info_container:
                    Intent intent = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
                    int filmId = 0;
                    if (curiousDetail.userWorks.get(0).resource instanceof FilmInfo) {
                        FilmInfo filmInfo = ((FilmInfo) curiousDetail.userWorks.get(0).resource);
                        filmId = filmInfo.fid;
                    }
                    intent.putExtra("filmid", filmId);
                    Router.getInstance().startIntercepted(CuriousAnswerDetailActivity.this, intent);
                    break;
                case R.id.ylisc_user_avatar:
                    Intent userIntent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                    userIntent.putExtra("me_page_user_id", curiousDetail.userId);
                    Router.getInstance().startIntercepted(CuriousAnswerDetailActivity.this, userIntent);
                    break;
                case R.id.ylisc_ck_like:
                    onLikeCheckChanged((CheckBox) view, curiousDetail.id, 11);
                    break;

                case R.id.img_comment_avatar:
                    openUserPage(data.userId);
                    break;
                case R.id.ylisc_tv_comment_count:
                    boolean isLogin = LoginChecker.checkLogin(CuriousAnswerDetailActivity.this);
                    if (isLogin) {
                        // Opens a top-level comment without restoring or clearing any draft.
                        commentDialog.showDialog(CuriousAnswerDetailActivity.this.getSupportFragmentManager(), "", "");
                    }
                    break;
                case R.id.container_ref_comment:
                    showRefDialog(data);
                    break;
                case R.id.cb_comment_zan:
                    CheckBox checkBox = (CheckBox) view;
                    onLikeCheckChanged(checkBox, data.id, 2);
                    break;
                case R.id.cmt_setting:
                    // replyType is set to 2 before the popup is shown, so its later complaint or
                    // delete acts on comments.
                    replyType = 2;
                    commentSettingPopup.setResId(data.id);
                    commentSettingPopup.updateForUser(data.userId);
                    commentSettingPopup.show(findView(R.id.ll_root_view));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Replies to the comment referred to by the shown one, not to the shown comment. Nothing opens
     * when refComment is null or no one is logged in.
     */
    private CommentRefDialogFragment.CommentReplyListener refDialogCallback =
            new CommentRefDialogFragment.CommentReplyListener() {
                @Override
                public void onReply(CommentInfo data) {
                    commentRefDialog.dismiss();
                    boolean isLogin = LoginChecker.checkLogin(CuriousAnswerDetailActivity.this);
                    if (isLogin && data.refComment != null) {

                        if (replyDrafts.containsKey("")) {
                            commentDialog.setRemainsWords(replyDrafts.get(""));
                        } else {
                            commentDialog.clearRemainsWords();
                        }

                        commentDialog.showDialog(CuriousAnswerDetailActivity.this.getSupportFragmentManager(),
                                data.refComment.id, data.refComment.user.nickName);
                    }
                }
            };

    /**
     * 评论提交回调
     */
    CommentDialogFragment.SubmitCallback commentSendCallback = new CommentDialogFragment.SubmitCallback() {
        @Override
        public void onSubmit(String content, String ref_cid) {
            if (LoginChecker.checkLogin(CuriousAnswerDetailActivity.this)) {
                publishComment(content, ref_cid);
            }
        }
    };


    /**
     * handleType 273 opens a complaint about the given id, and 274 deletes it by replyType as
     * onOption does. Any other type is only logged.
     */
    private ReportPopupWindow.ReportListener settingCallback = new ReportPopupWindow.ReportListener() {
        @Override
        public void onHandle(int handleType, final String id, int resType) {
            if (handleType == 273) {
                if (LoginChecker.checkLogin(CuriousAnswerDetailActivity.this)) {
                    ComplaintDialog articleDetailsComplaintDlg = new ComplaintDialog(CuriousAnswerDetailActivity.this);
                    articleDetailsComplaintDlg.setCallback(new ComplaintDialog.ComplaintCallback() {
                        @Override
                        public void onComplaintSubmit(String comment) {
                            submitComplaint(comment, id, replyType);
                        }
                    });
                    articleDetailsComplaintDlg.show();
                }
            } else if (handleType == 274) {
                try {
                    if (replyType == 2) {
                        BusiRequests.showDelCommentDialog(CuriousAnswerDetailActivity.this,
                                11,
                                discussId, id, new BusiRequests.BusiCallback() {
                                    @Override
                                    public void onBusiFinished(int busiId) {
                                        deleteCommentBusiId = busiId;
                                    }
                                });
                    } else if (replyType == 11) {
                        showDeleteConfirm();
                    }
                } catch (NumberFormatException e) {
                    UiLogger.error(TAG, "ResSettingPopWnd  删除短评出错" + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                UiLogger.error(TAG, "ResSettingPopWnd onHandle 未定义操作类型 handleType : " + handleType);
            }
        }
    };

    /**
     * Opened for a result so that onActivityResult can reload the comments when the user comes
     * back.
     */
    private void openAllComments() {
        Intent intent = new Intent("com.welnolio.unitevideo.ui.commonactivity");
        intent.putExtra("comment_type", 11);
        intent.putExtra("res_id", "" + discussId);
        Router.getInstance().startActivityForResult(this, intent, commentRequestCode);
    }

    /**
     * 打开用户主页
     *
     * @param userId
     */
    private void openUserPage(String userId) {
        Intent userIntent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
        userIntent.putExtra("me_page_user_id", userId);
        Router.getInstance().startIntercepted(CuriousAnswerDetailActivity.this, userIntent);
    }

    /**
     * Without a login the CheckBox toggle is undone. Otherwise the box is disabled and its new
     * checked state chooses between saving and unsaving. The int id is sent as a decimal string.
     */
    private void onCollectClicked(View v, int resId, int type) {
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
                addCollect(resId + "", type);
            } else {
                removeCollect(resId + "", type);
            }
        }
    }

    /**
     * Handles clicks on the screen's fixed views: the film title, the fake avatar and comment box,
     * the menu and the answer's like box.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lbl_film:
                    if (curiousDetail != null && curiousDetail.extra != null
                            && curiousDetail.extra instanceof CuriousnessInfo) {
                        // Builds a film-detail URI from the CuriousnessInfo filmId and sends it as
                        // a VIEW intent through the router.
                        Uri uri = Uri.parse("naifei://film/detail?filmid=" + ((CuriousnessInfo) curiousDetail.extra).filmId);
                        final Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(uri);
                        Router.getInstance().startIntercepted(CuriousAnswerDetailActivity.this, intent);
                    }
                    break;
                case R.id.img_fake_autor_avatar:
                    boolean bIsLogin = LoginChecker.checkLogin(CuriousAnswerDetailActivity.this);
                    if (bIsLogin){
                        LoginInfo loginInfo = loginManager.getLoginInfo();
                        if (loginInfo!=null)
                            openUserPage(loginInfo.userId); //跳转到自己的主页
                    }
                    break;
                case R.id.tv_fake_open_comment:
                    boolean isLogin = LoginChecker.checkLogin(CuriousAnswerDetailActivity.this);
                    if (isLogin) {
                        if (replyDrafts.containsKey("")) {
                            commentDialog.setRemainsWords(replyDrafts.get(""));
                        } else {
                            commentDialog.clearRemainsWords();
                        }
                        commentDialog.showDialog(getSupportFragmentManager(), "", "");
                    }
                    break;
                case R.id.p003_menu:
                    if (curiousDetail != null) {
                        // replyType is set to 11 before the share dialog opens, so its options act
                        // on the answer. Other users' answers offer option 1, and your own answer
                        // offers option 4.
                        replyType = 11;
                        if (!isSelfCuriousness) {
                            shareHelper.setOptTypes(1);
                        } else {
                            shareHelper.setOptTypes(4);
                        }
                        shareHelper.show();
                    }
                    break;
                case R.id.yicv_check_box:
                    if (curiousDetail != null) {
                        onLikeClicked();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to the share API so its callbacks can fire. The comments reload
        // only for commentRequestCode.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (commentRequestCode == requestCode) {
            commentModel.loadComments("" + discussId, 11);
        }
    }

    /**
     * Posts share statistics events: 2300 on start and 2302 on success, both built from the
     * platform, type 11 and the answer id, and 2301 with the error message. The success toast
     * depends on whether the platform's enum name is WEIXIN_FAVORITE. An error with a null
     * throwable posts nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            eventManager.postEvent(2300,
                    EventParams.setEventParams(-1, VideoStatsJson.buildShareJson(platform, 11, "" + discussId)));
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            eventManager.postEvent(2302,
                    EventParams.setEventParams(-1, VideoStatsJson.buildShareJson(platform, 11, "" + discussId)));
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                UiHelper.showToast(CuriousAnswerDetailActivity.this, platform + " 收藏成功啦");
            } else {
                UiHelper.showToast(CuriousAnswerDetailActivity.this, platform + " 分享成功啦");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                eventManager.postEvent(2301,
                        EventParams.setEventParams(-1,
                                t.getMessage()));
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
}
