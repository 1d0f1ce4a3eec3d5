/*
 * Shows one short comment and lets the user like it, collect its related film, reply to it, report
 * it or delete it. The comment id comes from the "scid" intent extra or URI query parameter. Every
 * server call is a JSON busi packet built by BusiProtocol.newBusiPacket and started on the engine,
 * and its id is kept in a request-id field. Results come back as events to EventNotify, which
 * mostly acts only when the event's busiId matches the stored id. A successful detail load
 * replaces shortCommentData and then starts the follow-up queries for like state, collect state,
 * counts and the comment list. Reply drafts are kept in replyContents, keyed by the id being
 * replied to.
 */
package com.welnolio.unitevideo.UI.Activities.ShortComment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoMgr;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.shortcomment.UserWork;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Activities.ArticleDetails.ComplaintDialog;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentDialogFragment;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentModel;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentRefDialogFragment;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.ReportPopupWindow;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.welnolio.unitevideo.UI.Views.UIModel.FakeCommentsConcise;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短评详情页面
 */
public class ShortCommentDetailActivity extends BaseCustomToolBarActivity implements EventListener {
    private static final String TAG = "SCDActivity";

    /**
     * Id of the short comment on show, read in initListener; it feeds the detail, count, comment,
     * comment-list and delete requests, and requestDelete needs it to parse as an int.
     */
    private String shortCommentId;

    /**
     * Shadows the onHandle parameter of the same name; the settings-icon click sets it to 11, and
     * the popup callback reads this field, not its own parameter, to choose the delete path and
     * fill the complaint packet's "type".
     */
    private int resType;

    /**
     * Toolbar title from the intent, falling back to the built-in text when the extra is missing
     * or empty.
     */
    private String title;

    /**
     * Plugin handles looked up by key in initData; every request and event registration below goes
     * through them, so they must be set before initView and initListener run.
     */
    private EngineApi engineMgr;
    private EventApi eventMgr;
    private LoginService loginInfoMgr;
    private UserInfoMgr userInfoMgr;

    // 短评详情返回的数据
    private ShortCommentDetail shortCommentData = new ShortCommentDetail();

    private FrameLayout contentContainer;
    private SwipeRefreshLayout swipeRefresh;

    private ListLoadingView loadingView;         // 加载中提示页面

    private FakeCommentsConcise writeCommentView;
    private ImageView writeAvatarView;

    /**
     * Custom view that renders the comment, its like box, its user row and the related-film row;
     * handlers redraw parts of it from shortCommentData rather than passing the event payload.
     */
    private ShortCommentDetailView detailView;

    /**
     * Shows the comment list under the detail; it is loaded after each successful detail result
     * and forwards reply taps and "show all" taps back through the callbacks set in initView.
     */
    private CommentModel commentModel;

    // 最后都缓存起来，方便下次评论时显示
    private Map<String, String> replyContents = new HashMap<String, String>();

    // 回复的弹窗
    private CommentDialogFragment commentDialog;

    /**
     * Dialog that shows a quoted comment; replying from it hands off to commentDialog through
     * refCallback.
     */
    private CommentRefDialogFragment refDialog;

    // 详情请求接口返回的reqId
    private int detailRequestId = -1;

    private ReportPopupWindow resSettingPopup;           // 资源右上角设置选项

    private final int pageSize = 10;

    // 发送评论返回请求的request id
    private int commentRequestId = -1;
    /**
     * Each field holds the busiId of the latest request of one kind and starts at -1 before any
     * request is made; each new send overwrites it, so events from an earlier request of the same
     * kind no longer match.
     */
    private int collectRequestId = -1;
    private int cancelCollectRequestId = -1;
    private int likeRequestId = -1;
    private int cancelLikeRequestId = -1;
    private int complaintRequestId = -1;
    private int collectStatusRequestId = -1;
    private int likeStatusRequestId = -1;
    private int deleteRequestId = -1;
    private int commentCountRequestId = -1;
    private int likeCountRequestId = -1;


    /**
     * Image options with one placeholder drawable for empty, failed and loading states, memory and
     * disk caching, RGB_565 bitmaps and a rounded displayer with radius 360.
     */
    private DisplayImageOptions imageOptions;
    // 下拉刷新
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads the whole detail; the spinner is stopped when the detail
            // success or failure event arrives.
            requestDetail(shortCommentId);
        }
    };

    // 回复跳转回调
    private CommentRefDialogFragment.CommentReplyListener refCallback = new CommentRefDialogFragment.CommentReplyListener() {
        @Override
        public void onReply(CommentInfo data) {
            // The quote dialog is closed before the login check, so a user who is not logged in
            // also leaves it; nothing opens when the reply has no refComment.
            refDialog.dismiss();
            boolean isLogin = LoginChecker.checkLogin(ShortCommentDetailActivity.this);
            if (isLogin && data.refComment != null) {
                // Drafts are cached by the ref id the dialog was open for. This restores the
                // one stored under the ref id this reply opens with. With no such entry,
                // the box starts empty.
                if (replyContents.containsKey(data.refComment.id)) {
                    commentDialog.setRemainsWords(replyContents.get(data.refComment.id));
                } else {
                    commentDialog.clearRemainsWords();
                }
                // Opens the reply box aimed at the quoted comment's id, with the quoted author's
                // nickname as the reply target.
                commentDialog.showDialog(getSupportFragmentManager(), data.refComment.id, data.refComment.user.nickName);
            }
        }
    };

    // 右上角菜单回调
    private ReportPopupWindow.ReportListener resSettingCallback = new ReportPopupWindow.ReportListener() {
        @Override
        public void onHandle(int handleType, String resId, int resType) {

            // Handle type 273 opens the complaint dialog, but only once the login check passes.
            if (handleType == 273){
                if (LoginChecker.checkLogin(ShortCommentDetailActivity.this)) {
                    ComplaintDialog articleDetailsComplaintDlg = new ComplaintDialog(ShortCommentDetailActivity.this);
                    articleDetailsComplaintDlg.setCallback(new ComplaintDialog.ComplaintCallback() {

                        @Override
                        public void onComplaintSubmit(String type) {
                            // the report goes out as busi 100 on the resource the menu was opened for
                            try {
                                // A fresh busiId is taken for each submit, so events 250 and 251
                                // are matched only against the most recent complaint.
                                complaintRequestId = engineMgr.nextBusiId();
                                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(complaintRequestId, 100);
                                jsonBusi[1].put("res_id", resId);
                                // The type written here is the activity's resType field, which is
                                // 11 after the settings-icon click, while res_id is the id the
                                // popup passes in.
                                jsonBusi[1].put("type", ShortCommentDetailActivity.this.resType);
                                jsonBusi[1].put("comment", type);
                                engineMgr.startBusi(jsonBusi[0].toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    articleDetailsComplaintDlg.show();
                }

            }else if(handleType == 274){

                try {
                    // Handle type 274 deletes: with resType 2 the work goes to BusiRequests with
                    // type 11, the comment id and the popup's resId, and its result callback does
                    // nothing; with resType 11 this activity shows its own confirmation.
                    if (ShortCommentDetailActivity.this.resType == 2) {
                        BusiRequests.showDelCommentDialog(ShortCommentDetailActivity.this,
                                11, shortCommentId, resId, new BusiRequests.BusiCallback() {
                                    @Override
                                    public void onBusiFinished(int result) {
                                    }
                                });
                    } else if (ShortCommentDetailActivity.this.resType == 11) {
                        showDeletePrompt();
                    }

                } catch (NumberFormatException e) {
                    // Only a NumberFormatException thrown by the calls inside this try is caught;
                    // it is logged and the popup stays as it was.
                    Log.e(TAG, "ResSettingPopWnd  删除短评出错" + e.getMessage());
                    e.printStackTrace();
                }

            }
            else{
                // Any other handle type is only logged.
                Log.e(TAG, "ResSettingPopWnd onHandle 未定义操作类型 handleType : " + handleType);
            }
        }
    };



    // 点击回调
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 关联电影
                case R.id.ylisc_relate_film_item:
                case R.id.flim_info_container: {
                    //进入电影详情界面
                    Intent it_flim = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
                    // Reads only the first user work; when its resource is a FilmInfo its fid is
                    // sent, otherwise the film page gets filmid 0.
                    int fid = 0;
                    if(shortCommentData.userWorks.get(0).resource instanceof FilmInfo){
                        FilmInfo flim =  (FilmInfo)shortCommentData.userWorks.get(0).resource;
                        fid = flim.fid;
                    }
                    it_flim.putExtra("filmid", fid);
                    Router.getInstance().startIntercepted(ShortCommentDetailActivity.this, it_flim);
                    break;
                }
                //保存关联电影
                case R.id.yirf_save:
                case R.id.ymirf_save: {
                    if(shortCommentData.userWorks.get(0).resource instanceof FilmInfo){
                        FilmInfo flim =  (FilmInfo)shortCommentData.userWorks.get(0).resource;
                        // Collect toggling uses resource type 3 with the first user work's film
                        // id; a first work that is not a FilmInfo gives a data-error toast and no
                        // request.
                        toggleCollect(detailView.relatedFilmItem.getSaveCb(), flim.fid, 3);
                    }
                    else{
                        UiHelper.showToast(ShortCommentDetailActivity.this, "数据出错");
                    }
                    break;
                }
                // 用户头像
                case R.id.ylisc_user_item:
                case R.id.ymui_user_avatar: {
                    Intent userPageIntent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                    // Opens the page of the comment's author, taken from the loaded detail data.
                    userPageIntent.putExtra("me_page_user_id", shortCommentData.userId);
                    Router.getInstance().startIntercepted(ShortCommentDetailActivity.this, userPageIntent);
                    break;
                }
                // 点赞按钮
                case R.id.ylisc_ck_like:
                case R.id.cb_short_comment_zan: {
                    // Likes are sent with resource type 11 on the loaded comment's id; the
                    // checkbox state after the tap decides like or unlike inside toggleLike.
                    toggleLike(detailView.likeCheckBox, shortCommentData.id, 11);
                    break;
                }
                // 弹起评论框
                case R.id.tv_fake_open_comment: {
                    showCommentDialog();
                    break;
                }
                //点击当前用户头像，进入我的界面
                case R.id.img_fake_autor_avatar:{
                    // The avatar in the write-comment bar leads to the logged-in user's own page,
                    // and only when login info is present.
                    boolean bIsLogin = LoginChecker.checkLogin(ShortCommentDetailActivity.this);
                    if (bIsLogin) {
                        LoginInfo loginInfo = loginInfoMgr.getLoginInfo();
                        if (loginInfo != null) {
                            openUserPage(loginInfo.userId);
                        }
                    }
                    break;
                }
                case R.id.short_comment_iv_setting:{
                    // 弹出预览短评弹窗
                    resType = 11;
                    resSettingPopup.setResId(shortCommentId);
                    // The popup gets the author's id, which it can use to choose which actions to
                    // offer this user.
                    resSettingPopup.updateForUser(shortCommentData.userId);
                    resSettingPopup.showAt(findView(R.id.ll_root_view));
                    break;
                }
            }
        }
    };

    // 提交评论回调
    CommentDialogFragment.SubmitCallback commentSendCallback = new CommentDialogFragment.SubmitCallback() {
        @Override
        public void onSubmit(String content, String ref_cid) {
            // Submits go out only after the login check; the ref id given by the dialog decides
            // whether this is a reply or a top-level comment.
            boolean bIsLogin = LoginChecker.checkLogin(ShortCommentDetailActivity.this);
            if (bIsLogin) {
                sendComment(content, ref_cid);
            }
        }
    };

    @Override
    protected View createCustomView() {
        // Inflated with no parent; the base toolbar activity places the returned view.
        return LayoutInflater.from(this).inflate(R.layout.yf_activity_short_comment_details1, null);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {

    }

    @Override
    protected void initData() {
        // Plugins are fetched by string key and cast; a key that returns a different type would
        // fail here with a ClassCastException.
        engineMgr = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventMgr = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        loginInfoMgr = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        userInfoMgr = (UserInfoMgr) FilmtalentApplication.queryPlugin("USER_INFO_MGR");
        // An empty or missing extra both fall back to the default title.
        title = getIntent().getStringExtra("short_comment_detail_actitle_title_name");
        if (TextUtils.isEmpty(title)) {
            title = "短评详情";
        }
    }

    @Override
    protected void initView() {
        super.initView();

        contentContainer = (FrameLayout) findViewById(R.id.yascd_coenten_container);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.yascd_swipe_refresh);
        writeCommentView = (FakeCommentsConcise) findViewById(R.id.yascd_write_comment_ll);
        // The avatar view comes from inside the write-comment bar, so the bar must be found first;
        // setupWriteComment relies on this field.
        writeAvatarView = writeCommentView.avatarView;
        detailView = (ShortCommentDetailView) findViewById(R.id.yascd_short_comment_detail_view);
        // All detail-view clicks share clickListener, which dispatches on view id.
        detailView.userItem.setOnClickListener(clickListener);
        detailView.likeCheckBox.setOnClickListener(clickListener);
        detailView.relatedFilmItem.getSaveCb().setOnClickListener(clickListener);
        detailView.relatedFilmItem.setOnClickListener(clickListener);
        detailView.settingImage.setOnClickListener(clickListener);

        commentModel = (CommentModel) findViewById(R.id.yascd_comment_model);

        // Replies from the comment list restore the draft cached under the target comment's id, or
        // start empty when none exists.
        commentModel.setReplyCallback(new CommentModel.ReplyCallback() {
            @Override
            public void onReply(String refId, UserInfo userInfo) {
                if (replyContents.containsKey(refId)) {
                    commentDialog.setRemainsWords(replyContents.get(refId));
                } else {
                    commentDialog.clearRemainsWords();
                }

                // A null userInfo gives an empty target name, not a crash.
                commentDialog.showDialog(getSupportFragmentManager(),
                        refId,
                        userInfo != null ? userInfo.nickName : "");
            }

            @Override
            public void onWriteComment() {
                showCommentDialog();
            }
        });

        swipeRefresh.setOnRefreshListener(refreshListener);

        // The loading view starts in the loading state and shows the content only after a
        // successful detail result; its retry goes through RefreshCallback, which calls
        // requestDetail again.
        loadingView = new ListLoadingView(this, contentContainer, swipeRefresh);
        loadingView.setShowType(ListLoadingView.STATE_LOADING);
        loadingView.setRefreshListener(new RefreshCallback());

        // This custom layout is what the loading view shows in STATE_CUSTOM, which EventNotify
        // uses for the deleted-comment case.
        View customView = LayoutInflater.from(this).inflate(R.layout.yf_list_loading_custom_short_comment_del, null);
        loadingView.setCustomView(customView);

        // One comment dialog is reused for top-level comments and replies; which it is depends on
        // the ref id passed to showDialog.
        commentDialog = new CommentDialogFragment();
        commentDialog.bindContext(this);
        commentDialog.setSubmitCallback(commentSendCallback);

        // The reply listener for this dialog is attached a few lines below, after the settings
        // popup is built, and before any data arrives.
        refDialog = new CommentRefDialogFragment();

        resSettingPopup = new ReportPopupWindow(this);
        resSettingPopup.setListener(resSettingCallback);

        refDialog.setReplyListener(refCallback);
        findView(R.id.tv_fake_open_comment).setOnClickListener(clickListener);

        // These options are built once per activity and kept in imageOptions.
        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.dm_a).showImageOnFail(R.drawable.dm_a).showImageOnLoading(R.drawable.dm_a)
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(360))
                .build();

        titleView.setText(title);

        // Filled here from the login user info at start-up; the avatar is left as it was when no
        // user is logged in.
        setupWriteComment();
        commentModel.setShowAllCommentCallback(new CommentModel.ShowAllCallback() {
            @Override
            public void onShowAll() {
                openCommentList();
            }
        });
    }


    // 填充写评论控件
    private void setupWriteComment() {
        // 填充头像
        UserInfo myInfo = userInfoMgr.getLoginUserInfo();
        // The user info can be null when nobody is logged in, so the avatar is set only when it
        // exists.
        if (null != myInfo) {
            writeCommentView.setUserInfo(myInfo);
        }

        // 点击头像则跳转到个人页
        writeAvatarView.setOnClickListener(clickListener);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // On every dismiss the dialog text is saved under the dialog's current ref id, so
        // reopening the box for the same target brings the draft back.
        commentDialog.setLifetimeCallback(new CommentDialogFragment.LifetimeCallback() {
            @Override
            public void onDismissed(String refId, String remainWords) {
                // 缓存dialog上的文本
                // The dialog always reports "" as refId, so the reply target is read from the dialog.
                replyContents.put(commentDialog.getRefId(), remainWords);
            }
        });
        // All listeners are registered before requestDetail is sent below, so this activity is
        // already listening when the result events are posted.
        eventMgr.registerEvent(1905,this);
        eventMgr.registerEvent(1906,this);
        eventMgr.registerEvent(260, this);
        eventMgr.registerEvent(261, this);
        eventMgr.registerEvent(262, this);
        eventMgr.registerEvent(263, this);

        eventMgr.registerEvent(200, this);
        eventMgr.registerEvent(201, this);
        eventMgr.registerEvent(202, this);
        eventMgr.registerEvent(203, this);
        eventMgr.registerEvent(268, this);
        eventMgr.registerEvent(269, this);
        eventMgr.registerEvent(206, this);
        eventMgr.registerEvent(207, this);

        eventMgr.registerEvent(250, this);
        eventMgr.registerEvent(251, this);

        eventMgr.registerEvent(1907, this);
        eventMgr.registerEvent(1908, this);

        eventMgr.registerEvent(220, this);
        eventMgr.registerEvent(221, this);

        eventMgr.registerEvent(204, this);
        eventMgr.registerEvent(205, this);
        eventMgr.registerEvent(230, this);
        eventMgr.registerEvent(231, this);

        // The intent extra is tried first; a deep-link URI's "scid" query parameter is used only
        // when the extra is empty. With neither, the detail request goes out with a null id.
        shortCommentId = getIntent().getStringExtra("scid");
        if(TextUtils.isEmpty(shortCommentId)){
            Uri uri = getIntent().getData();
            if (uri != null) {
                shortCommentId = uri.getQueryParameter("scid");
            }
        }
        requestDetail(shortCommentId);
    }

    @Override
    protected void releaseResources() {
        // Events are dropped here in roughly the order they were registered; commentModel's own
        // events are released separately in onDestroy.
        eventMgr.unregisterEvent(1905,this);
        eventMgr.unregisterEvent(1906, this);
        eventMgr.unregisterEvent(260, this);
        eventMgr.unregisterEvent(261, this);
        eventMgr.unregisterEvent(262, this);
        eventMgr.unregisterEvent(263, this);
        eventMgr.unregisterEvent(200, this);
        eventMgr.unregisterEvent(201, this);
        eventMgr.unregisterEvent(202, this);
        eventMgr.unregisterEvent(203, this);
        eventMgr.unregisterEvent(268, this);
        eventMgr.unregisterEvent(269, this);
        eventMgr.unregisterEvent(206, this);
        eventMgr.unregisterEvent(207, this);
        eventMgr.unregisterEvent(251, this);

        eventMgr.unregisterEvent(1907, this);
        eventMgr.unregisterEvent(1908, this);

        eventMgr.unregisterEvent(220, this);
        eventMgr.unregisterEvent(221, this);

        eventMgr.unregisterEvent(204, this);
        eventMgr.unregisterEvent(205, this);
        eventMgr.unregisterEvent(2201, this);
        eventMgr.unregisterEvent(2202, this);

        eventMgr.unregisterEvent(230, this);
        eventMgr.unregisterEvent(231, this);
        eventMgr.unregisterEvent(250, this);

    }
    @Override
    public void EventNotify(int EventID, EventParams param) {
        // A successful detail result is accepted only for the latest detail request; it switches
        // the loading view to data, swaps in the new model object and starts the follow-up queries
        // in turn.
        if (EventID == 1905 && param.busiId == detailRequestId) {
            loadingView.setShowType(ListLoadingView.STATE_SHOW_DATA);
            // The new object replaces the one other handlers read from, so later like, collect and
            // count events redraw from this data.
            shortCommentData = (ShortCommentDetail) param.obj;

            // 填充短评内容
            detailView.setShortCommentDetail(shortCommentData);

            // 获取点赞状态
            queryLikeStates(buildIdList(shortCommentData), 11);
            // 获取收藏状态
            queryCollectStatus(getFilmIdList(shortCommentData.userWorks));

            //查询短评评论数
            commentCountRequestId = BusiRequests.getCommentCount(11, shortCommentId);
            //查询点赞数
            likeCountRequestId = BusiRequests.queryLikeCount(11,
                    shortCommentId);

            // 请求评论列表
            writeCommentView.setVisibility(View.VISIBLE);
            // The comment list is loaded with resource type 11 on the same id, after the write bar
            // has been made visible.
            commentModel.loadComments(shortCommentId, 11);
            // Only stops the spinner when a pull-to-refresh started this load; an initial or retry
            // load leaves it untouched.
            if(swipeRefresh.isRefreshing()){
                swipeRefresh.setRefreshing(false);
            }

        } else if (EventID == 1906 && param.busiId == detailRequestId) {
            // Error code 625 shows the custom layout set in initView plus a resource-deleted
            // toast; any other code goes to the generic load-error display.
            if(param.arg1 == 625){
                //加载的短评已被删除
                loadingView.setShowType(ListLoadingView.STATE_CUSTOM);
                UiHelper.showToastRes(this,R.string.yf_resources_has_delete);
            }
            else{
                UiHelper.showLoadError(loadingView, param.arg1);
            }
            // 回复框不显示
            writeCommentView.setVisibility(View.GONE);
            if(swipeRefresh.isRefreshing()){
                swipeRefresh.setRefreshing(false);
            }
        } else if (EventID == 260) {
            // This success branch does not check busiId, so it handles every such event while
            // registered and redraws the film row from the current data.
            UiHelper.showToast(this, "已收藏");
            String checkedResourceId = (String) param.obj;
            Log.v(TAG, "收藏成功 checkedResourceId = " + checkedResourceId);
            detailView.bindRelatedFilm(shortCommentData);

        } else if (EventID == 261
                && param.busiId == collectRequestId) {
            // Only a failure for the latest collect request is reported; the film row is redrawn
            // so the checkbox shows the stored state again.
            UiHelper.showToast(this, "收藏失败");
            detailView.bindRelatedFilm(shortCommentData);

        } else if (EventID == 262) {
            UiHelper.showToast(this, "已取消收藏");
            String checkedResourceId = (String) param.obj;
            Log.v(TAG, "取消收藏成功 checkedResourceId = " + checkedResourceId);
            detailView.bindRelatedFilm(shortCommentData);

        } else if (EventID == 263
                && param.busiId == cancelCollectRequestId) {
            UiHelper.showToast(this, "取消收藏失败");
            detailView.bindRelatedFilm(shortCommentData);

        } else if (EventID == 200) {
            // Like success redraws the like area from shortCommentData, not from the LikeItem
            // payload, which is only logged.
            UiHelper.showToast(this, "已经喜欢");
            LikeItem likeInfo = (LikeItem) param.obj;
            Log.v(TAG, "点赞成功 resId = " + likeInfo.resId);
            detailView.setLikeData(shortCommentData);

        } else if (EventID == 201
                && param.busiId == likeRequestId) {
            // The error helper receives both a fallback text and the error code in arg1.
            UiHelper.showErrorOrDesc(this, "点赞失败", param.arg1);
            detailView.setLikeData(shortCommentData);


        } else if (EventID == 202
                && param.busiId == cancelLikeRequestId) {
            // Unlike success is matched against cancelLikeRequestId and redraws the like area like
            // the other like branches.
            UiHelper.showToast(this, "不再喜欢");
            String resId = (String) param.obj;
            Log.v(TAG, "点赞成功 resId = " + resId);
            detailView.setLikeData(shortCommentData);

        } else if (EventID == 203
                && param.busiId == cancelLikeRequestId) {
            UiHelper.showErrorOrDesc(this, "取消点赞失败", param.arg1);
            detailView.setLikeData(shortCommentData);

        } else if(EventID == 268 && param.busiId == collectStatusRequestId){
            // Both the success and failure of the collect-state query just redraw the related-film
            // row from the current data.
            detailView.bindRelatedFilm(shortCommentData);

        } else if(EventID == 269 && param.busiId == collectStatusRequestId){
            Log.e(TAG, "获取列表资源收藏状态失败");
            detailView.bindRelatedFilm(shortCommentData);

        } else if(EventID == 206){
            List<LikeItem> likeInfoList = (List<LikeItem>) param.obj;
            // Redraws only when the payload list is present; the list itself is not read further.
            if (likeInfoList != null) {
                detailView.setLikeData(shortCommentData);
            }

        } else if(EventID == 207 && param.busiId == likeStatusRequestId){
            Log.e(TAG, "获取列表资源喜欢状态失败");
            detailView.setLikeData(shortCommentData);

        }else if (EventID == 250
                && complaintRequestId==param.busiId) {
            // Complaint results are matched against the stored complaint busiId and only give
            // feedback; the view is not changed.
            UiHelper.showToastRes(this, R.string.yf_article_details_complaint_ok);

        } else if(EventID == 251
                && complaintRequestId==param.busiId){
            UiHelper.showErrorRes(this, R.string.yf_article_details_complaint_failt, param.arg1);
        }
        else if(EventID == 1907 && param.busiId == deleteRequestId){
            // After a confirmed delete, event 1909 is posted with all-zero params and the activity
            // closes.
            eventMgr.postEvent(1909,EventParams.setEventParams(0, 0, 0, 0));
            UiHelper.showToast(this,"已删除");
            finish();
        }
        else if(EventID == 1908 && param.busiId == deleteRequestId){
            Log.e(TAG,"删除短评失败:" + param.arg1);

            // A failed delete keeps the page open and shows the code from arg1.
            UiHelper.showErrorCode(this,param.arg1);

        }else if(EventID == 220 && param.busiId == commentCountRequestId){
            // The comment count from arg1 is stored in the model but not redrawn here.
            shortCommentData.commentCount = param.arg1;
        }else if(EventID == 221 && param.busiId == commentCountRequestId){
            Log.e(TAG,"查询短评评论数失败" + param.arg1);
        }else if(EventID == 204 && param.busiId == likeCountRequestId){
            // The like count from arg1 is stored and the like area is redrawn with it.
            shortCommentData.likeCount = param.arg1;
            detailView.setLikeData(shortCommentData);
        }else if(EventID == 205 && param.busiId == likeCountRequestId){
            Log.e(TAG,"查询短评喜欢数失败" + param.arg1);
        }
        else if(EventID == 230 && param.busiId == commentRequestId){
            // After a comment is accepted the dialog text is cleared, publishing is re-enabled and
            // the keyboard is hidden after a delay.
            resetCommentDialog();
        }
        else if(EventID == 231 && param.busiId == commentRequestId){
            // On failure the dialog keeps its text and only publishing is re-enabled, so the user
            // can try again.
            if(commentDialog != null){
                commentDialog.enablePublish();
            }
            UiHelper.showCommentError(this, param.arg1);
        }
    }

    /**
     * The null check guards against the dialog not having been created yet.
     */
    private void resetCommentDialog(){
        if (commentDialog != null) {
            commentDialog.clearRemainsWords();
            commentDialog.enablePublish();
            commentDialog.hideKeyboardDelayed();
        }
    }

    /**
     * Opens the full comment list for this short comment with comment type 11.
     */
    private void openCommentList(){
        Intent it = new Intent("com.welnolio.unitevideo.ui.commonactivity");
        it.putExtra("comment_type", 11);
        it.putExtra("res_id", shortCommentId);
        Router.getInstance().startIntercepted(this, it);
    }

    // 弹起评论框
    private void showCommentDialog() {
        // Top-level comments use "" as their ref id, so their draft is cached under "" and kept
        // apart from reply drafts.
        boolean bIsLogin = LoginChecker.checkLogin(ShortCommentDetailActivity.this);
        if (bIsLogin) {
            if (replyContents.containsKey("")) {
                commentDialog.setRemainsWords(replyContents.get(""));
            } else {
                commentDialog.clearRemainsWords();
            }
            commentDialog.showDialog(getSupportFragmentManager(), "", "");
        }
    }

    /**
     *  点赞切换方法
     */
    public void toggleLike(CheckBox checked, String resId, int resType) {
        boolean bIsLogin = LoginChecker.checkLogin(ShortCommentDetailActivity.this);

        if (!bIsLogin) {
            // Tapping a CheckBox flips it before the click listener runs, so without login the
            // flip is undone here and no request is sent.
            checked.setChecked(!checked.isChecked()?true:false);
        } else {
            // The box state after the tap gives the wanted state: a box that was unchecked and is
            // now checked sends a like, and one now unchecked sends a cancel.
            boolean bcheck = checked.isChecked();
            if (bcheck){
                sendLike(resId, resType);

            } else {
                sendCancelLike(resId, resType);
            }
            // The box stays disabled while the request is in flight, which blocks a second tap
            // from sending a second request.
            checked.setEnabled(false);
        }
    }

    /**
     * The like-state query takes a list, so the single comment id is wrapped in a one-element
     * list.
     */
    private List<String> buildIdList(ShortCommentDetail comment) {
        List<String> idList = new ArrayList<String>();
        idList.add(comment.id);
        return idList;
    }

    /**
     * Like state is asked for only when login info exists; with no one logged in, no query is sent
     * and no like-state event follows.
     */
    private void queryLikeStates(List<String> list, int resType) {
        LoginInfo loginInfo = loginInfoMgr.getLoginInfo();
        if (loginInfo != null) {
            requestLikeBatch(loginInfo.userId, DataTranslateUtil.toJsonArray(list), resType);
        }
    }

    // 获取关联电影ID，批量请求收藏状态时使用
    private List<String> getFilmIdList(List<UserWork> userFilmWorks){
        // Collects the fids of user works whose resource is a FilmInfo, as strings; other works
        // are skipped, so with no film works the list is empty.
        List<String> fids = new ArrayList<String>();
        for(int i = 0; i < userFilmWorks.size(); i++){
            UserWork userWork = userFilmWorks.get(i);

            if(userWork.resource instanceof FilmInfo){
                FilmInfo flim =  (FilmInfo)userWork.resource;
                fids.add(String.valueOf(flim.fid));
            }
        }

        return fids;
    }


    /**
     *  删除短评列表资源弹框
     */
    public void showDeletePrompt()
    {
        // The confirm button sends the delete; cancel only closes the dialog.
        final PromptDialog promptDialog = new PromptDialog(this);
        promptDialog.setCallback(new PromptDialog.Callback2()
        {
            @Override
            public void onConfirm()
            {
                // The comment id is parsed into an int here because the delete packet carries a
                // numeric id.
                requestDelete(Integer.parseInt(shortCommentId));
            }

            @Override
            public void onCancel()
            {
                promptDialog.dismiss();
            }
        });
        promptDialog.show();
    }


    /**
     * Retry from the loading view's error state reloads the same id that pull-to-refresh uses.
     */
    private class RefreshCallback implements ListLoadingView.RefreshListener{
        @Override
        public void onRefresh(){
            requestDetail(shortCommentId);
        }
    }

    // 弹出显示被引用评论的dialog
    private void showRefDialog(CommentInfo comment) {
        // The comment to show must be set before the dialog is shown.
        refDialog.setCommentInfo(comment);
        refDialog.showDialog(getSupportFragmentManager());
    }


    //进入其他人的界面
    private void openUserPage(String userId) {
        // Uses the same intent action and extra key as the author-avatar click.
        Intent it = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
        it.putExtra("me_page_user_id", userId);
        Router.getInstance().startIntercepted(this, it);
    }

    /*
	 * 点击切换收藏状态
	 * @param v    触发切换事件的view
	 * @param resId    要收藏的资源id
	 * @param type    收藏资源type
	 */
    private void toggleCollect(final View v, final int resId, final int type){
        // The passed view must be a CheckBox; the cast fails for any other view.
        CheckBox mCkCollect = (CheckBox) v;
        boolean bIsLogin = LoginChecker.checkLogin(this);
        if (!bIsLogin) {
            // Without login the tap's flip is reversed, so the box returns to the state it had
            // before the tap.
            if (mCkCollect.isChecked()) {
                mCkCollect.setChecked(false);
            }
            else {
                mCkCollect.setChecked(true);
            }
        }
        else {
            // The box is disabled first, then its state after the tap picks collect or
            // cancel-collect.
            mCkCollect.setEnabled(false);
            if (mCkCollect.isChecked()) {
                sendCollectRequest("" + resId, type);
            }
            else {
                sendCancelCollectRequest(""+resId, type);
            }
        }
    }

    /*
     * 发起收藏请求
     * @param rid  要收藏的资源id
     * @param type  要收藏的类型
     */
    private void sendCollectRequest(String rid, int type) {
        // A fresh busiId for each collect replaces the stored one, so only this request's failure
        // is matched later.
        try{
            collectRequestId = engineMgr.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(collectRequestId, 110);
            jsStart[1].put("res_id", rid);
            jsStart[1].put("type", type);
            engineMgr.startBusi(jsStart[0].toString());
        }
        catch(JSONException e){
            e.printStackTrace();
        }
    }

    /*
     * 取消收藏请求
     * @param rid 需要取消收藏的id
     * @param type 资源种类
     */
    private void sendCancelCollectRequest(String rid, int type) {
        // Same packet shape as collect, built with code 111 and tracked in a separate id field.
        try{
            cancelCollectRequestId = engineMgr.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(cancelCollectRequestId, 111);
            jsStart[1].put("res_id", rid);
            jsStart[1].put("type", type);
            engineMgr.startBusi(jsStart[0].toString());
        }
        catch(JSONException e){
            e.printStackTrace();
        }
    }


    // 获取短评详情
    private void requestDetail(String id) {
        // Each call takes a new busiId, so after a refresh any late result from the earlier load
        // is ignored.
        try {
            detailRequestId = engineMgr.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(detailRequestId, 1103);
            jsStart[1].put("id", id);
            engineMgr.startBusi(jsStart[0].toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 提交评论
    private void sendComment(String content, String ref_cid) {
        // The comment always targets this short comment with type 11; replies differ only in
        // ref_id.
        try {
            commentRequestId = engineMgr.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(commentRequestId, 91);
            jsStart[1].put("type", 11);
            jsStart[1].put("res_id", shortCommentId);
            jsStart[1].put("comment_content", content);
            // A null ref id is sent as "", the same value top-level comments use.
            jsStart[1].put("ref_id", ref_cid == null ? "" : ref_cid);
            engineMgr.startBusi(jsStart[0].toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 发送喜欢
    private void sendLike(String id, int type) {
        // The like packet carries the type passed in by the caller and the resource id.
        Log.v(TAG, "点赞  id:" + id);
        try {
            likeRequestId = engineMgr.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(likeRequestId, 80);
            jsStart[1].put("type", type);
            jsStart[1].put("res_id", id);
            engineMgr.startBusi(jsStart[0].toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 取消喜欢
    private void sendCancelLike(String id, int type) {
        Log.v(TAG, "取消赞  id:" + id);
        try {
            cancelLikeRequestId = engineMgr.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(cancelLikeRequestId, 81);
            jsStart[1].put("type", type);
            jsStart[1].put("res_id", id);
            engineMgr.startBusi(jsStart[0].toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //查询收藏状态
    private void queryCollectStatus(List<String> resIds) {
        // Collect state is asked for with type 3, the type toggleCollect uses for films.
        try {
            collectStatusRequestId = engineMgr.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(collectStatusRequestId, 114);
            jsStart[1].put("type", 3);

            // Ids are copied into a JSONArray in list order; an empty list gives an empty array.
            JSONArray arrIds = new JSONArray();
            for (String resId : resIds) {
                arrIds.put(resId);
            }
            jsStart[1].put("res_ids", arrIds);
            engineMgr.startBusi(jsStart[0].toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //批量查询喜欢状态
    private void requestLikeBatch(String userId, JSONArray cmts, int type) {
        // The result is matched by likeStatusRequestId only in the failure branch.
        try {
            likeStatusRequestId = engineMgr.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(likeStatusRequestId, 83);
            // A null packet array means nothing is sent, though the new busiId is still stored.
            if (jsStart != null) {
                jsStart[1].put("type", type);
                jsStart[1].put("user_id", userId);
                jsStart[1].put("res_ids", cmts);
                engineMgr.startBusi(jsStart[0].toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 删除短评
    private void requestDelete(int scid) {
        // The delete result is matched in EventNotify against deleteRequestId.
        try {
            deleteRequestId = engineMgr.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(deleteRequestId, 1104);
            jsStart[1].put("id", scid);
            engineMgr.startBusi(jsStart[0].toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The comment list's event registrations are released here, after the base class's own
        // teardown.
        super.onDestroy();
        commentModel.unregisterEvents();
    }
}
