/*
 * Shows the comment list for one resource and lets the user post, reply, like, report and delete
 * comments, in either a normal mode or a friend mode chosen by initShowBelongType (2 means friend
 * mode). Each request is a JSON packet sent to the engine under a fresh busi id stored in a field,
 * and results come back through EventNotify, which only acts on events whose busiId matches the
 * latest stored id. List results flow through handleCommentListResult into the comments and
 * allComments caches and the adapter, then trigger a like-status request whose result fills
 * likedStates. The refreshing flag decides whether a result replaces the cached list or is
 * appended to it. Events registered in initData must be unregistered in releaseResources.
 */
package com.welnolio.unitevideo.UI.Activities.Common.Comment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.ArticleDetails.ComplaintDialog;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_N.Model_N008;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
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

/**
 * Comment activity. This activity support different type comment
 * list.
 */
public class CommentActivity extends BaseCustomToolBarActivity implements EventListener, ListFooterView.OnRetryListener,
        ListLoadingView.RefreshListener, LoadMoreListView.OnLoadMoreListener {
    /**
     * Made visible on each successful list result and hidden again when a load fails while nothing
     * is displayed.
     */
    private LinearLayout fakeCommentArea;
    /*控件属性定义*/
    private ImageView fakeAvatar;
    /**
     * Shown in initView only for a logged-in user whose level is not 0.
     */
    private ImageView userLevelIcon;
    /**
     * Swipe-to-refresh container; the list's top-can-load listener enables it only while the list
     * is scrolled to the top.
     */
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;
    /**
     * Always given allComments, which is top comments plus paged comments, never the raw comments
     * list.
     */
    private CommentListAdapter adapter;
    /**
     * Show type 1 is used while loading and show type 3 once the list has data; error and empty
     * pages are also drawn through this helper.
     */
    private ListLoadingView pageStateHelper;
    /**
     * The footer show type follows updateListEndState: 3 at the end of the list (also used after a
     * failed load), 1 when more pages exist, 0 otherwise.
     */
    private ListFooterView footerView;
    /**
     * A single dialog serves new comments and replies; showDialog receives the target comment id
     * and nickname, or two empty strings for a top-level comment.
     */
    private CommentDialogFragment commentDialog;
    private CommentRefDialogFragment refDialog;
    /**
     * Popup opened from a comment's settings icon; it reports action 273 (complaint) or 274
     * (delete) back through its listener.
     */
    private ReportPopupWindow commentMenu;

    /*业务相关属性*/
    private String resId;
    /**
     * Read from the intent with a default of 1 and sent as "type" in list, send and delete
     * requests. Like, unlike, like-status and report requests always send type 2 instead.
     */
    private int commentType;
    /**
     * Treated as a bit set; when bit 2 is set, initView shows the filter button in the toolbar.
     * The intent default of 2 shows it.
     */
    private int showBelongType;
    /**
     * The mode currently shown; 2 selects friend mode and any other value selects normal mode. The
     * filter dialog changes it, and most request and result paths branch on it.
     */
    private int initShowBelongType;                     // 初始显示的评论界面

    private EngineApi engineManager;
    private EventApi eventManager;
    private UserInfoService userInfoManager;
    private LoginService loginInfo;

    /**
     * Each id field holds the busi id of the latest request of its kind and stays -1 until that
     * request is first sent. A new request overwrites the id, so EventNotify ignores events
     * answering older requests of the same kind.
     */
    private int commentRequestId = -1;
    private int sendRequestId = -1;
    private int likeStatusRequestId = -1;
    private int likeRequestId = -1;
    private int unlikeRequestId = -1;
    private int deleteRequestId = -1;
    private int reportRequestId = -1;
    /**
     * Set by requestCommentList; events 2201 and 2202 answer this request.
     */
    private int listRequestId = -1;

    /**
     * Maps a comment id to whether the current user liked it. Filled from the like-status result
     * and cleared whenever a refreshed list arrives.
     */
    private Map<String, Boolean> likedStates;
    /**
     * Unsent draft text keyed by the id the comment dialog reports on dismissal. Every opener
     * restores only the entry stored under the empty key, and the whole map is cleared after a
     * successful post.
     */
    private Map<String, String> remainsWords = new HashMap<>();

    /**
     * true means the next list result replaces the cached comments, resets likedStates, updates
     * the title count and scrolls to the top. It starts as true so the first page replaces the
     * caches, and only onLoadMore sets it to false.
     */
    private boolean refreshing = true;
    /**
     * Set when a result marks the last page and reset each time requestFriendComments runs.
     * onLoadMore sends nothing while it is true.
     */
    private boolean endReached = false;
    private int commentCount = 0;

    /**
     * Normal-mode page cursor taken from arg1 of each successful result; -1 marks the end.
     * onLoadMore and onRetry pass it as "page".
     */
    private int pageCursor = -1;

    /*数据缓存*/
    private List<CommentInfo> topComments;
    /**
     * Comments collected from the paged list requests, appended page by page. onLoadMore and
     * onRetry take their cursor from its last element, so top comments never become the cursor.
     */
    private ArrayList<CommentInfo> comments;
    /**
     * Rebuilt on every successful list result as topComments (normal mode only) followed by
     * comments. This is the list shown, liked or unliked, and sent in the like-status query.
     */
    private ArrayList<CommentInfo> allComments;

    /**
     * Avatar display settings: one drawable covers the empty, failed and loading states, images
     * are cached in memory and on disk, RGB_565 halves the per-pixel memory, and a 360 px corner
     * radius draws avatars as circles.
     */
    private DisplayImageOptions avatarOptions;
    /**
     * Both flags stay false in this class; they are sent as "start_cache" by the two list
     * requests.
     */
    private boolean friendStartCache    = false;
    private boolean startCache          = false;

    /**
     * Anchor view for showing the comment popup menu.
     */
    private View rootView;

    @Override
    protected View createCustomView() {
        // Inflated with no parent; the base toolbar activity places the returned view.
        View commentContentView = LayoutInflater.from(this).inflate(R.layout.yf_activity_common_comment, null);
        return commentContentView;
    }

    /**
     * 返回响应
     */
    @Override
    protected void onCloseClicked() {
        this.finish();
    }

    @Override
    protected void onConfirmClicked() {
        // Builds a two-option filter dialog: option 1 is normal comments and option 2 is friend
        // comments, with the current mode preselected.
        Model_N008 modelN008 = new Model_N008();
        modelN008.setOptionVisible(1, true);
        modelN008.setOptionVisible(2, true);
        modelN008.setOptionText(1, this.getString(R.string.yf_comment_activity_name));
        modelN008.setOptionText(2, this.getString(R.string.yf_comment_activity_friend));
        if (initShowBelongType == 1) {
            modelN008.setSelectedOption(1);
        } else if (initShowBelongType == 2) {
            modelN008.setSelectedOption(2);
        }
        /* 筛选处理*/
        modelN008.setOptionClickListener(new Model_N008.OptionClickListener() {
            @Override
            public void onOptionClick(View v, int optionIndex) {
                // Option 1 switches to normal mode at once, while option 2 requires login. If
                // login is missing the handler returns before any request, so the mode is
                // unchanged.
                if (1 == optionIndex) {
                    initShowBelongType = 1;
                } else if (2 == optionIndex) {
                    if (!LoginChecker.checkLogin(CommentActivity.this)) {
                        return;
                    } else {
                        initShowBelongType = 2;
                    }
                }

                // Both branches reload the first page with refresh state 1, and the adapter is
                // told which mode it is drawing.
                refreshing = true;
                if (initShowBelongType == 2) {
                    /*重新请求第一页*/
                    requestFriendComments("", -1, 1, 10);
                    adapter.setFriendComment(true);
                } else {
                    requestCommentList("","",commentType,1);
                    adapter.setFriendComment(false);
                }

            }
        });
        modelN008.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    protected void initData() {
        // Creates the caches, looks up the engine, event, login and user-info plugins, reads the
        // launch extras, registers for results and starts the first list request.
        likedStates = new HashMap<>();

        /* 数据缓存初始化 */
        comments = new ArrayList<>();
        topComments = new ArrayList<>();
        allComments = new ArrayList<>();

        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        loginInfo = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        userInfoManager = (UserInfoService) FilmtalentApplication.queryPlugin("USER_INFO_MGR");
        /*读取启动参数，注册事件*/
        commentType = getIntent().getIntExtra("comment_type", 1);
        resId = getIntent().getStringExtra("res_id");
        showBelongType = getIntent().getIntExtra("comment_show_belong_type", 2);
        initShowBelongType = getIntent().getIntExtra("init_show_belong_type", 1);

        // Success and failure events for each request kind are registered in pairs.
        // releaseResources unregisters the same 18 ids, so a change here must be mirrored there.
        eventManager.registerEvent(242, this);
        eventManager.registerEvent(243, this);
        eventManager.registerEvent(230, this);
        eventManager.registerEvent(231, this);
        eventManager.registerEvent(206, this);
        eventManager.registerEvent(207, this);
        eventManager.registerEvent(200, this);
        eventManager.registerEvent(201, this);
        eventManager.registerEvent(202, this);
        eventManager.registerEvent(203, this);
        eventManager.registerEvent(250, this);
        eventManager.registerEvent(251, this);
        eventManager.registerEvent(246, this);
        eventManager.registerEvent(247,this);
        eventManager.registerEvent(2201,this);
        eventManager.registerEvent(2202,this);
        eventManager.registerEvent(3060,this);
        eventManager.registerEvent(3061,this);
        /* 启动请求*/
        if (initShowBelongType == 2) {
            // The first load sends refresh state 0 in friend mode and 0 in normal mode; later
            // reloads mostly send 1.
            requestFriendComments("", -1, 0, 10);
        } else {
            requestCommentList("","",commentType, 0);
        }

    }

    @Override
    protected void initView() {
        super.initView();

        /*   view 初始化   */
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
        commentMenu = new ReportPopupWindow(this);
        rootView = findView(R.id.rootview);
        refDialog = new CommentRefDialogFragment();
        adapter = new CommentListAdapter(this);
        adapter.setOnItemClickListener(itemClickListener);
        listView = (LoadMoreListView) findView(R.id.ll_comment);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);

        FrameLayout flListContent = (FrameLayout) findView(R.id.comment_content);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.fmm_swipe_container);
        // Drives the loading, error and empty pages over the list container and swipe layout; it
        // starts in the loading state (type 1) and calls onRefresh when the user retries from an
        // error page.
        pageStateHelper = new ListLoadingView(this, flListContent,refreshLayout);
        pageStateHelper.setRefreshListener(this);
        pageStateHelper.setShowType(1);

        // Footer starts at type 0 and calls onRetry when its retry is pressed.
        footerView = new ListFooterView(this, listView);
        footerView.setEndText(getResources().getString(R.string.yf_common_list_end));
        footerView.setShowType(0);
        footerView.setRetryListener(this);

        commentDialog = new CommentDialogFragment();
        commentDialog.bindContext(this);

        fakeCommentArea = (LinearLayout) findView(R.id.ll_fake_comment_area);
        fakeAvatar = (ImageView) findView(R.id.img_fake_autor_avatar);
        userLevelIcon = (ImageView)findView(R.id.iv_user_level);
        /*已登录时显示头像与用户等级*/
        if (loginInfo.isLogin()) {
            // Avatar and level icon are filled only for a logged-in user with cached user info;
            // otherwise the layout defaults stay.
            UserInfo userInfo = userInfoManager.getLoginUserInfo();
            if (userInfo != null) {
                ImageLoader.getInstance().displayImage(userInfo.avatarUrl, fakeAvatar, avatarOptions);
                if(userInfo.level!=0){
                    userLevelIcon.setVisibility(View.VISIBLE);
                }else{
                    userLevelIcon.setVisibility(View.GONE);
                }
            }
        }
        /*title上面显示*/
        if((showBelongType&2)==2) {
            setConfirmButtonVisible(true);
            setConfirmButtonText("\u7b5b\u9009");
        }

        // Friend-mode rendering is set here for the first load; the filter dialog updates it
        // afterwards.
        if ((initShowBelongType & 2) == 2) {
            adapter.setFriendComment(true);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        /*注册相关监听*/
        commentDialog.setLifetimeCallback(new CommentDialogFragment.LifetimeCallback() {
            @Override
            public void onDismissed(String resid, String words) {
                // Keeps the unsent text under the id reported on dismissal so a later open of the
                // dialog can restore it.
                remainsWords.put(resid, words);
            }
        });

        /*bottom menu */
        commentMenu.setListener(new ReportPopupWindow.ReportListener() {
            @Override
            public void onHandle(int action, final String id, int type) {
                // Action 273 opens the complaint dialog after a login check, and the submitted
                // text is sent by reportComment for the comment id the menu was given.
                if (action == 273) {
                    if (LoginChecker.checkLogin(CommentActivity.this)) {
                        ComplaintDialog articleDetailsComplaintDlg = new ComplaintDialog(CommentActivity.this);
                        articleDetailsComplaintDlg.setCallback(new ComplaintDialog.ComplaintCallback() {
                            @Override
                            public void onComplaintSubmit(String comments) {
                                reportComment(comments, id);
                            }
                        });
                        articleDetailsComplaintDlg.show();
                    }
                } else if (action == 274) {
                    try {
                        // The delete confirmation is shown by BusiRequests; it sends the request
                        // itself and hands back the busi id, which is stored so events 246 and 247
                        // can be matched. A NumberFormatException thrown from it is only printed.
                        BusiRequests.showDelCommentDialog(CommentActivity.this, commentType, resId, id, new BusiRequests.BusiCallback() {
                            @Override
                            public void onBusiFinished(int busiId) {
                                deleteRequestId = busiId;
                            }
                        });
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                }
            }
        });
        findView(R.id.tv_fake_open_comment).setOnClickListener(fakeOpenClickListener);
        commentDialog.setSubmitCallback(new CommentDialogFragment.SubmitCallback() {
            @Override
            public void onSubmit(String comments, String ref) {
                // Login is checked at submit time, so the dialog can be opened and typed into
                // while logged out.
                if (LoginChecker.checkLogin(CommentActivity.this)) {
                    sendComment(comments, ref);
                }
            }
        });

        refDialog.setReplyListener(new CommentRefDialogFragment.CommentReplyListener() {
            @Override
            public void onReply(CommentInfo info) {
                // Replying to a referenced comment targets that referenced comment, not the one
                // that contained the quote, and needs login plus a non-null refComment.
                refDialog.dismiss();
                if (LoginChecker.checkLogin(CommentActivity.this) && info.refComment != null) {
                    if (remainsWords.containsKey("")) {
                        commentDialog.setRemainsWords(remainsWords.get(""));
                    } else {
                        commentDialog.clearRemainsWords();
                    }
                    commentDialog.showDialog(
                            getSupportFragmentManager(),
                            info.refComment.id,
                            info.refComment.user.nickName);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the first page with refresh state 1 in either mode and
                // marks the result to replace the caches.
                refreshing = true;
                if (initShowBelongType == 2) {
                    requestFriendComments("",-1, 1, 10);
                } else {
                    requestCommentList("","",commentType, 1);
                }
            }
        });

        listView.setOnTopCanLoadListener(new LoadMoreListView.OnTopCanLoadListener() {
            @Override
            public void onTopCanLoad(boolean bIsCanLoad) {

                // Enabling follows the list's top position, but it is left unchanged while a
                // refresh spinner is running.
                if (!refreshLayout.isRefreshing()) {
                    refreshLayout.setEnabled(bIsCanLoad);
                }
            }
        });

        fakeAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile page for the logged-in user id unless that id equals "0".
                String userID = loginInfo.getUserID();
                if(!userID.equals("0")) {
                    Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                    intent.putExtra("me_page_user_id", userID);
                    Router.getInstance().startIntercepted(CommentActivity.this,intent);
                }
            }
        });

    }

    @Override
    protected void releaseResources() {
        // Must unregister exactly the ids registered in initData.
        eventManager.unregisterEvent(242, this);
        eventManager.unregisterEvent(243, this);
        eventManager.unregisterEvent(230, this);
        eventManager.unregisterEvent(231, this);
        eventManager.unregisterEvent(206, this);
        eventManager.unregisterEvent(207, this);
        eventManager.unregisterEvent(200, this);
        eventManager.unregisterEvent(201, this);
        eventManager.unregisterEvent(202, this);
        eventManager.unregisterEvent(203, this);
        eventManager.unregisterEvent(250, this);
        eventManager.unregisterEvent(251, this);
        eventManager.unregisterEvent(246, this);
        eventManager.unregisterEvent(247,this);
        eventManager.unregisterEvent(2201,this);
        eventManager.unregisterEvent(2202,this);
        eventManager.unregisterEvent(3060,this);
        eventManager.unregisterEvent(3061,this);
    }


    // LISTENER 事件管理
    @Override
    public void EventNotify(int eventid, EventParams args) {
        /*comment list*/
        if (eventid == 242
                && commentRequestId == args.busiId) {
            // Events 242 and 3060 are both handled as a successful list result, and 243 and 3061
            // as a failed one; all four are matched against commentRequestId.
            fakeCommentArea.setVisibility(View.VISIBLE);
            handleCommentListResult(args, true);
            refreshLayout.setRefreshing(false);
        } else if (eventid == 243
                && commentRequestId == args.busiId) {
            refreshLayout.setRefreshing(false);
            handleCommentListResult(args, false);
        } else if(eventid == 3060
                && commentRequestId == args.busiId){
            fakeCommentArea.setVisibility(View.VISIBLE);
            handleCommentListResult(args,true);
            refreshLayout.setRefreshing(false);
        }else if(eventid == 3061
                && commentRequestId == args.busiId){
            refreshLayout.setRefreshing(false);
            handleCommentListResult(args,false);
        }
        /*comment add new*/
        else if (eventid == 230
                && sendRequestId == args.busiId) {
            // A successful post reloads the first page, drops every saved draft and re-enables the
            // dialog's publish button; a failed post (231) only re-enables publish so the user can
            // retry.
            onCommentPosted(args);
            remainsWords.clear();
            if (commentDialog != null) {
                commentDialog.enablePublish();
                commentDialog.clearRemainsWords();
                commentDialog.hideKeyboardDelayed();
            }
        } else if (eventid == 231
                && sendRequestId == args.busiId) {
            UiHelper.showCommentError(this, args.arg1);
            if (commentDialog != null) {
                commentDialog.enablePublish();
            }
        }
        /*点赞状态列表*/
        else if (eventid == 206) {
            // Like-status events are not matched against likeStatusRequestId, so any 206 event
            // updates likedStates; a 207 failure is ignored.
            handleLikeStatusList(args);
        } else if (eventid == 207) {
            // 获取失败时不做处理
        }
        /*点赞*/
        else if (eventid == 200
                && likeRequestId == args.busiId) {
            // Like success raises the count and marks the comment as liked; like failure (201)
            // resets it to unliked. Unlike mirrors this with 202 and 203.
            UiHelper.showToastRes(this, R.string.yf_common_has_like);
            handleLikeResult(args);
        } else if (eventid == 201
                && likeRequestId == args.busiId) {
            UiHelper.showErrorOrDescRes(this, R.string.yf_article_details_like_failt,
                    args.arg1);
            revertToUnliked(args);
        }
        /*取消点赞*/
        else if (eventid == 202
                && unlikeRequestId == args.busiId) {
            UiHelper.showToastRes(this, R.string.yf_common_has_no_like);
            handleUnlikeResult(args);
        } else if (eventid == 203
                && unlikeRequestId == args.busiId) {
            UiHelper.showErrorOrDescRes(this, R.string.yf_article_details_no_like,
                    args.arg1);
            revertToLiked(args);
        } else if (eventid == 250
                && reportRequestId == args.busiId) {
            UiHelper.showToastRes(this, R.string.yf_article_details_complaint_ok);
        } else if (eventid == 251
                && reportRequestId == args.busiId) {
            UiHelper.showErrorRes(this, R.string.yf_article_details_complaint_failt, args.arg1);
        } else if (eventid == 246
                && args.busiId == deleteRequestId) {
            // A successful delete reloads the first page of the current mode so the removed
            // comment disappears.
            UiHelper.showToastRes(this, R.string.yf_commont_comment_del_ok);
            refreshing = true;
            if (initShowBelongType == 2) {
                requestFriendComments("", -1, 1, 10);
            } else {
                requestCommentList("","",commentType, 1);
            }
        } else if (eventid == 247
                && args.busiId == deleteRequestId) {
            UiHelper.showErrorRes(this, R.string.yf_commont_comment_del_fail,
                    args.arg1);
        }else if (eventid == 2201
                && args.busiId == listRequestId) {
            // Both outcomes of the top-comment request go to handleTopComments, which then sends
            // the paged list request.
            handleTopComments(args);
        }else if (eventid == 2202
                && args.busiId == listRequestId) {
            handleTopComments(args);
        }
    }

    /**
     * 保存置顶评论后请求评论列表
     * @param args
     */
    private void handleTopComments(EventParams args) {
        // Stores the top comments given in args.obj and passes arg2 on as the refresh state of the
        // follow-up list request. Because that request reads initShowBelongType, it sends the
        // normal-mode page packet when the mode is not 2.
        topComments = (List<CommentInfo>) args.obj;
        int state = args.arg2;
        requestFriendComments("", -1, state, 10);
    }

    private void handleUnlikeResult(EventParams args) {
        // args.obj is the comment id. Only the first comment in allComments with that id loses one
        // like, and likedStates changes only if the id is already a key.
        String resid = (String) args.obj;
        for (CommentInfo info : allComments) {
            if (info.id.equals(resid)) {
                info.likeCount--;
                break;
            }
        }
        if (likedStates.containsKey(resid)) {
            likedStates.put(resid, false);
        }
        adapter.setData(allComments);
        adapter.notifyDataSetChanged();
    }

    /**
     * 处理点赞状态
     *
     * @param args
     */
    private void handleLikeResult(EventParams args) {
        // args.obj is a LikeItem; the matching comment gains one like and its state becomes true
        // if it already has an entry. For example, a count of 4 becomes 5.
        LikeItem item = (LikeItem) args.obj;
        for (CommentInfo info : allComments) {
            if (info.id.equals(item.resId)) {
                info.likeCount++;
                break;
            }
        }
        if (likedStates.containsKey(item.resId)) {
            likedStates.put(item.resId, true);
        }
        adapter.setData(allComments);
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取评论点赞列表
     *
     * @param args
     */
    private void handleLikeStatusList(EventParams args) {
        // A null or empty list returns early and leaves likedStates untouched; otherwise each item
        // overwrites the entry for its id, adding ids not yet present.
        List<LikeItem> list = (List<LikeItem>) args.obj;
        if (list == null || list.size() == 0) {
            return;
        }
        for (LikeItem item : list) {
            likedStates.put(item.resId, item.status);
        }
        Map<String, Boolean> tempMap = new HashMap<>();
        tempMap.putAll(likedStates);
        adapter.notifyDataSetChanged();

    }

    /**
     * 恢复点赞
     *
     * @param args
     */
    private void revertToLiked(EventParams args) {

        // Called when unlike fails. An empty or null id does nothing, and only ids already in
        // likedStates are set back to true.
        String res_id = (String) args.obj;
        if (TextUtils.isEmpty(res_id)) {
            return;
        }
        if (likedStates.containsKey(res_id)) {
            likedStates.put(res_id, true);
        }
        Map<String, Boolean> tempMap = new HashMap<>();
        tempMap.putAll(likedStates);
        adapter.notifyDataSetChanged();

    }

    /**
     * 恢复点赞状态
     *
     * @param args
     */
    private void revertToUnliked(EventParams args) {

        // Called when like fails. An empty or null id does nothing, and only ids already in
        // likedStates are set back to false.
        String res_id = (String) args.obj;
        if (TextUtils.isEmpty(res_id)) {
            return;
        }
        if (likedStates.containsKey(res_id)) {
            likedStates.put(res_id, false);
        }
        Map<String, Boolean> tempMap = new HashMap<>();
        tempMap.putAll(likedStates);
        adapter.notifyDataSetChanged();

    }

    /**
     * 评论后响应
     *
     * @param args
     */
    private void onCommentPosted(EventParams args) {
        // Always reloads the first page of the current mode and replaces the caches.
        refreshing = true;
        if (initShowBelongType == 2) {
            requestFriendComments("", -1, 1, 10);
        } else {
            requestCommentList("","",commentType, 1);
        }
    }

    /**
     * 请求评论列表（好友或普通）
     * @param pre_id
     * @param page
     * @param refresh_state
     * @param page_size
     */
    private void requestFriendComments(String pre_id,int page,int refresh_state,int page_size) {
        // Cleared before each send, so a load-more stays possible until the new result reports the
        // end.
        endReached = false;
        try {
            // A fresh id is taken, so any list result still pending for an earlier request no
            // longer matches and is ignored.
            commentRequestId = engineManager.nextBusiId();
            JSONObject[] jsonArray;
            // Friend mode sends protocol 1800 with a pre_id cursor and page size; normal mode
            // sends protocol 94 with a page number. Fields go into the second packet object while
            // the first is serialized and sent.
            if(initShowBelongType == 2){
                jsonArray = BusiProtocol.newBusiPacket(commentRequestId, 1800);
                jsonArray[1].put("pre_id", pre_id == null ? "" : pre_id);
                // A page size of 0 or below falls back to 10; for example -5 sends 10.
                if(page_size <=0){
                    jsonArray[1].put("page_size",10);
                }else{
                    jsonArray[1].put("page_size", page_size);
                }
            } else {
                jsonArray = BusiProtocol.newBusiPacket(commentRequestId, 94);
                jsonArray[1].put("page", page);
            }
            // Both modes add the comment type, resource id, cache flag and refresh state.
            jsonArray[1].put("type", commentType);
            jsonArray[1].put("res_id", resId);
            jsonArray[1].put("start_cache", startCache);
            jsonArray[1].put("refresh_state", refresh_state);
            engineManager.startBusi(jsonArray[0].toString());
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * 处理评论里列表结果
     *
     * @param args
     * @param isOK
     */
    private void handleCommentListResult(EventParams args, boolean isOK) {
        // args.obj is the page of comments, arg1 carries the end or cursor value and arg2 the
        // total count. The list is read before the isOK check but used only on success.
        final ArrayList<CommentInfo> list = (ArrayList<CommentInfo>) args.obj;
        if(isOK){
            // Friend mode takes arg1 as the end flag directly. Normal mode treats arg1 as the next
            // page cursor and derives the flag from it: arg1 = 3 gives pageCursor 3 and end 0
            // (more pages), while arg1 = -1 gives end 1 (last page).
            if(initShowBelongType == 2){
                int end = args.arg1;
                updateListEndState(end);
            }else {
                pageCursor = args.arg1;
                int end = pageCursor == -1?1:0;
                updateListEndState(end);
            }
        }else{
            // On failure the footer shows its end state, the full error page appears only when
            // nothing is displayed yet, and loadComplete releases the list's load-more state.
            footerView.setShowType(3);
            if(allComments.isEmpty()) {
                UiHelper.showLoadError(pageStateHelper, args.arg1);
                fakeCommentArea.setVisibility(View.GONE);
            }
            listView.loadComplete();
            return;
        }
        // A refresh empties comments and likedStates and updates the title before the new page is
        // added, so the result replaces rather than appends.
        if (refreshing) {
            comments.clear();
            likedStates.clear();
            showCommentCount(args.arg2);
        }
        // allComments is rebuilt from scratch after appending the page, with top comments placed
        // first only in normal mode.
        comments.addAll(list);
        allComments.clear();
        if(initShowBelongType != 2) {
            allComments.addAll(topComments);
        }
        allComments.addAll(comments);
        showCommentList();
        // Only refreshed results scroll back to the top; appended pages keep the scroll position.
        if (refreshing) {
            listView.setSelection(0);
        }
        /*请求点赞情况*/
        if (loginInfo.isLogin()) {
            // Like states are requested for every displayed comment id, top comments included, and
            // only for a logged-in user with cached user info.
            UserInfo userInfo = userInfoManager.getLoginUserInfo();
            if (userInfo != null) {
                requestLikeStatus(userInfo.userId, buildCommentIdArray(allComments));
            }
        }
    }

    /**
     * 更新底部栏状态
     * 1,表示没有
     * @param end
     */
    private void updateListEndState(int end) {
        // 1 means no more pages (footer type 3), 0 means more pages (type 1), and any other value
        // shows footer type 0. Only 1 sets endReached.
        if(end == 1){
            footerView.setShowType(3);
            endReached = true;
        }else if(end == 0){
            footerView.setShowType(1);
            endReached = false;
        }else{
            footerView.setShowType(0);
            endReached = false;
        }
    }

    private JSONArray buildCommentIdArray(List<CommentInfo> list) {
        // Ids are added in display order; an empty list gives an empty JSON array.
        JSONArray array = new JSONArray();
        for (CommentInfo info : list) {
            array.put(info.id);
        }
        return array;
    }

    /**
     * 界面显示列表项
     */
    private void showCommentList() {
        // A non-empty list hides the state page and redraws the adapter; an empty or null list
        // shows the standard empty page instead. loadComplete runs in both cases.
        if (allComments != null && !allComments.isEmpty()) {
            pageStateHelper.setShowType(3);
            adapter.setData(allComments);
            adapter.notifyDataSetChanged();
        } else {
            pageStateHelper
                    .showStandardResources(R.drawable.msg_empty, R.string.comment_empty, R.string.content_empty4);
        }
        listView.loadComplete();
    }

    /**
     * 页面重新加载
     */
    @Override
    public void onRefresh() {
        // Reload from the error page: shows the loading state and requests the first page, with
        // refresh state 0 in friend mode and 1 in normal mode. The refreshing flag is not touched
        // here.
        pageStateHelper.setShowType(1);
        if (initShowBelongType == 2) {
            requestFriendComments("",-1,0, 10);
        } else {
            requestCommentList("","",commentType,1);
        }
    }

    /**
     * 上滑刷新
     */
    @Override
    public void onLoadMore() {
        // Skipped while there are no paged comments, while a swipe refresh is running, or after
        // the last page.
        if (comments.size() == 0 || refreshLayout.isRefreshing() || endReached) {
            return;
        }
        // The last paged comment's id becomes the friend-mode pre_id, and pageCursor serves as the
        // normal-mode page; refreshing is set to false so the result is appended.
        CommentInfo info = comments.get(comments.size() - 1);
        if (info != null) {
            refreshing = false;
            requestFriendComments(info.id, pageCursor, 1, 10);
        }
    }

    /**
     * 弱网络重试
     */
    @Override
    public void onRetry() {
        // Retry needs at least one loaded comment to serve as the cursor; it sets the footer back
        // to its loading type and re-sends the same next-page request as onLoadMore.
        if (comments.size() == 0) {
            return;
        }
        footerView.setShowType(1);
        CommentInfo info = comments.get(comments.size() - 1);
        if (info != null) {
            requestFriendComments(info.id,pageCursor,1,10);
        }
    }

    /**
     * 发送评论接口
     * @param content
     * @param refid
     */
    private void sendComment(String content, String refid) {
        try {
            // Protocol 91 carries the comment text and the reply target. A null ref id is sent as
            // an empty string.
            sendRequestId = engineManager.nextBusiId();
            JSONObject[] jsonArray = BusiProtocol.newBusiPacket(sendRequestId, 91);
            jsonArray[1].put("type", commentType);
            jsonArray[1].put("res_id", resId);
            jsonArray[1].put("comment_content", content);
            jsonArray[1].put("ref_id", refid == null ? "" : refid);
            engineManager.startBusi(jsonArray[0].toString());
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * 显示回复内容
     * @param info
     */
    private void showReplyDialog(CommentInfo info) {
        // Shows the quoted comment inside the reference dialog; its reply action is handled by the
        // listener set in initListener.
        refDialog.setCommentInfo(info);
        refDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * LISTENER 请求点赞状态
     *
     * @param userId
     * @param cmts
     */
    private void requestLikeStatus(String userId, JSONArray cmts) {
        try {
            // Protocol 83 asks for the like state of every id in cmts. Its result arrives as
            // events 206 and 207, which are handled without checking this id.
            likeStatusRequestId = engineManager.nextBusiId();
            JSONObject[] jsonArray = BusiProtocol.newBusiPacket(likeStatusRequestId, 83);
            jsonArray[1].put("type", 2);
            jsonArray[1].put("user_id", userId);
            jsonArray[1].put("res_ids", cmts);
            engineManager.startBusi(jsonArray[0].toString());
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * 点赞接口
     * @param commentId
     */
    private void likeComment(String commentId) {
        try {
            // Protocol 80 likes one comment; only the latest like request's events 200 and 201 are
            // handled.
            likeRequestId = engineManager.nextBusiId();
            JSONObject[] jsonArray = BusiProtocol.newBusiPacket(likeRequestId, 80);
            jsonArray[1].put("type", 2);
            jsonArray[1].put("res_id", commentId);
            engineManager.startBusi(jsonArray[0].toString());
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * 取消点赞接口
     * @param commentId
     */
    private void unlikeComment(String commentId) {
        try {
            unlikeRequestId = engineManager.nextBusiId();
            // Protocol 81 removes a like; only the latest unlike request's events 202 and 203 are
            // handled.
            JSONObject[] jsonArray = BusiProtocol.newBusiPacket(unlikeRequestId, 81);
            jsonArray[1].put("type", 2);
            jsonArray[1].put("res_id", commentId);
            engineManager.startBusi(jsonArray[0].toString());
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * 投诉评论接口
     * @param complaint
     * @param commentId
     */
    private void reportComment(String complaint, String commentId) {
        try {
            // Protocol 100 sends the complaint text for one comment; events 250 and 251 report the
            // outcome.
            reportRequestId = engineManager.nextBusiId();
            JSONObject[] jsonArray = BusiProtocol.newBusiPacket(reportRequestId, 100);
            jsonArray[1].put("res_id", commentId);
            jsonArray[1].put("type", 2);
            jsonArray[1].put("comment", complaint);
            engineManager.startBusi(jsonArray[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求评论列表接口
     *
     * @param platform
     * @param version
     * @param cmt_type
     * @param refreshstyle
     */
    private void requestCommentList(String platform, String version,int cmt_type, int refreshstyle) {
        try {
            // Protocol 1250 is sent with the resource id, version, platform, type, refresh state
            // and cache flag; its answer arrives as event 2201 or 2202, which then triggers the
            // paged list request.
            listRequestId = engineManager.nextBusiId();
            JSONObject[] jsonArray = BusiProtocol.newBusiPacket(listRequestId, 1250);
            jsonArray[1].put("res_id", resId);
            jsonArray[1].put("version", version);
            jsonArray[1].put("platform", platform);
            jsonArray[1].put("type",cmt_type);
            jsonArray[1].put("refresh_state", refreshstyle);
            jsonArray[1].put("start_cache", friendStartCache);
            engineManager.startBusi(jsonArray[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示评论计数
     * @param cmt_counts
     */
    private void showCommentCount(int cmt_counts) {
        // The title is the mode label followed by the formatted count; for example, a count of 12
        // is inserted into the count format string after the friend or normal label.
        commentCount = cmt_counts;
        String tt = "";
        if (initShowBelongType ==  2) {
            tt += getString(R.string.yf_comment_activity_friend);
            tt += String.format(getString(R.string.yf_comment_activity_comment_count), commentCount);
            setTitleText(tt);
        } else {
            tt += getString(R.string.yf_comment_activity_name);
            tt += String.format(getString(R.string.yf_comment_activity_comment_count), commentCount);
            setTitleText(tt);
        }
    }

    private View.OnClickListener fakeOpenClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens an empty comment dialog for a new top-level comment after a login check,
            // restoring the draft saved under the empty key if there is one.
            switch (v.getId()) {
                case R.id.tv_fake_open_comment:
                    boolean isLogin = LoginChecker.checkLogin(CommentActivity.this);
                    if (isLogin) {
                        if (remainsWords.containsKey("")) {
                            commentDialog.setRemainsWords(remainsWords.get(""));
                        } else {
                            commentDialog.clearRemainsWords();
                        }
                        commentDialog.showDialog(getSupportFragmentManager(), "","");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /*--------------------------------------------------*/
    /**
     * 评论列表项处理
     */
    private OnItemClickListener<CommentInfo> itemClickListener = new OnItemClickListener<CommentInfo>() {
        @Override
        public void onItemClick(View v, CommentInfo data,
                                ListViewHolder holder) {
            switch (v.getId()) {
                // Tapping a comment opens the dialog as a reply to that comment without a login
                // check here; sending is checked at submit time.
                case R.id.container:
                    if (remainsWords.containsKey("")) {
                        commentDialog.setRemainsWords(remainsWords
                                .get(""));
                    } else {
                        commentDialog.clearRemainsWords();
                    }
                    commentDialog.showDialog(
                            getSupportFragmentManager(),
                            data.id,
                            data.user.nickName);
                    break;
                case R.id.container_ref_comment:
                    // The quoted comment opens only if it was not deleted.
                    if (!data.refDeleted) {
                        showReplyDialog(data);
                    }
                    break;
                case R.id.cb_comment_zan:
                    // The checkbox has already toggled when this runs. Without login it is flipped
                    // back, otherwise the new checked state chooses like (checked) or unlike
                    // (unchecked).
                    CheckBox cb = (CheckBox) v;
                    if (!LoginChecker.checkLogin(CommentActivity.this)) {
                        cb.setChecked(!cb.isChecked());
                        break;
                    }
                    boolean isLoved = cb.isChecked();
                    if (isLoved) {
                        likeComment(data.id);
                    } else {
                        unlikeComment(data.id);
                    }
                    break;
                case R.id.img_comment_avatar:
                    // Opens the profile of the comment's author through the router.
                    Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                    intent.putExtra("me_page_user_id", data.userId);
                    Router.getInstance().startIntercepted(CommentActivity.this,intent);
                    break;

                case R.id.cmt_setting:
                    // The menu is given the comment id and author id before it is shown over
                    // rootView.
                    commentMenu.setResId(data.id);
                    commentMenu.updateForUser(data.userId);
                    commentMenu.show(rootView);
                    break;
                default:
                    break;
            }
        }
    };
}
