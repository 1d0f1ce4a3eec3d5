/*
 * Shows a comment panel for one resource with an all-comments tab and a friends tab, and lets the
 * user post, reply, like, report and delete comments while keeping unsent drafts. Each request
 * goes through the engine with a fresh business ID kept in a field, and EventNotify acts on most
 * responses only when their busiId matches the latest ID for that kind of request, so replies to
 * older requests are dropped. In the friends tab one paged request fills the list. In the all tab,
 * a first request's result is stored in friendCommentList, which then triggers the paged request,
 * and every page is shown after that stored list. After each page the like states of all shown IDs
 * are requested if a user is logged in, and setSourceParams needs to run before initData, which
 * reads those fields for the first request.
 */
package com.welnolio.unitevideo.UI.Activities.Common.Comment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.constants.IntentKeys;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Activities.ArticleDetails.ComplaintDialog;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.UI.Views.UIModel.FakeCommentsConcise;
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
 * The fragment is its own event listener, footer retry listener, loading-view refresh listener and
 * load-more listener, so all these entry points share the paging fields below.
 */
public class CommentFragmentFriend extends BaseFragment implements EventListener, ListFooterView.OnRetryListener,
        ListLoadingView.RefreshListener, LoadMoreListView.OnLoadMoreListener {

    /**
     * Lets the host react to the close image; tabClickListener calls onClose only when a callback
     * was set.
     */
    public interface CloseCallback {
        void onClose();
    }

    @Override
    protected String getPageName() {
        return "CommentFragmentFriend";
    }
    /**
     * Plugins looked up by name in initData: engineManager issues business IDs and starts
     * requests, and eventManager delivers their results to EventNotify.
     */
    private EngineApi engineManager;
    private EventApi eventManager;
    private LoginService loginInfo;
    private UserInfoService userInfoManager;

    // 评论所属的资源项ID，总是利用它来获取更多的评论，以下信息都是评论这些资源的信息
    private String sourceResId;
    /**
     * Sent as type in the list, page and comment requests, while the like, unlike, like-state and
     * report requests send type 2 instead.
     */
    private int sourceType;

    private int showBelongType;// 显示评论对应的tab
    /**
     * Read as a bit mask on entry: bit 2 set picks the friends tab, anything else the all tab.
     * initData narrows the friends case to exactly 2 and tab clicks set 1 or 2, so later code
     * compares it with == 2.
     */
    private int curBelongType;// 传入的评论tabs

    /**
     * Shared by new comments, replies and the open-at-comment path; its submit callback sends the
     * text through sendComment.
     */
    private CommentDialogFragment commentDialog;
    private ReportPopupWindow actionMenu;
    private CommentRefDialogFragment refDialog;

    // 显示评论列表的视图
    private LoadMoreListView commentListView;
    private CommentListAdapter commentAdapter;
    // 记录了每条评论项是否被赞过
    private Map<String, Boolean> likeStates;

    // 各请求的业务ID
    private int friendListBusiId = -1;
    /**
     * Each field holds the latest ID for its kind of request, -1 before the first one; a response
     * is compared with it, so a reply to an overwritten ID is ignored.
     */
    private int commentBusiId = -1;
    /**
     * Set for every like-state request, but EventNotify handles event 206 whatever busiId it
     * carries.
     */
    private int likeStateBusiId = -1;
    private int likeBusiId = -1;
    private int unlikeBusiId = -1;
    private int reportBusiId = -1;
    private int deleteBusiId = -1;
    private int commentListBusiId = -1;// 其它评论获取ID

    // 保留对话框中未发送的文本，以资源ID区分
    private Map<String, String> pendingComments = new HashMap<String, String>();

    /**
     * True means the next page response replaces the list (on success) and scrolls to the top.
     * Refresh, tab switch, posting and deletion set it; only load-more clears it.
     */
    private boolean resetList = true;
    /**
     * Next page number from the last successful all-tab page response (its arg1), where -1 marks
     * the last page. Load-more and retry pass it as page, which only the all-tab packet uses.
     */
    private int nextPage = -1;
    /**
     * Set by updateListEnd and cleared by every new page request; while true, onLoadMore returns
     * without requesting.
     */
    private boolean reachedEnd = false;
    private SwipeRefreshLayout swipeRefresh;
    private ListFooterView listFooter;
    /**
     * Covers the list area with loading, error and empty states; onRefresh puts it back to show
     * type 1 and handleCommentPage switches it to type 3 when there are rows to list.
     */
    private ListLoadingView stateView;
    // 是否使用列表缓存
    private boolean useCacheForList = false;
    // 是否使用朋友评论缓存
    private boolean useCacheForFriend = false;

    private LinearLayout rootLayout;
    private View rootView;
    private TextView allCommentTab;
    private TextView friendCommentTab;
    private View allCommentRedLine;
    private View friendCommentRedLine;
    private LinearLayout fakeCommentArea;
    private FakeCommentsConcise fakeOpenComment;

    private ImageView closeImage;
    private CloseCallback closeCallback;

    /**
     * Stores the resource and tab settings; showBelongType is only kept, while curShowBelongType
     * is what picks the starting tab and the first request.
     */
    public void setSourceParams(int type, String resId, int showBelongType, int curShowBelongType) {
        sourceType = type;
        sourceResId = resId;
        this.showBelongType = showBelongType;
        this.curBelongType = curShowBelongType;
    }

    public void setCloseCallback(CloseCallback callback) {
        this.closeCallback = callback;
    }

    /**
     * Creates the lists and maps the event handlers use, registers the eighteen events EventNotify
     * handles, then starts the first load; releaseData must unregister the same set.
     */
    @Override
    protected void initData() {
        likeStates = new HashMap<String, Boolean>();

        loadedComments = new ArrayList<CommentInfo>();
        this.friendCommentList = new ArrayList<CommentInfo>();
        displayComments = new ArrayList<CommentInfo>();

        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        loginInfo = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        userInfoManager = (UserInfoService) FilmtalentApplication.queryPlugin("USER_INFO_MGR");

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
        eventManager.registerEvent(247, this);
        eventManager.registerEvent(2201, this);
        eventManager.registerEvent(2202, this);
        eventManager.registerEvent(3060, this);
        eventManager.registerEvent(3061, this);
        
        // Example: curBelongType 3 has bit 2 set, becomes 2 and requests friend comments with
        // refresh state 0; 1 or 0 sends the all-tab list request instead.
        if((curBelongType & 2) == 2){
        	curBelongType = 2;
        	requestFriendComments("", -1, 0, 10);
        }else{
        	requestCommentList("", "", this.sourceType, 0);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_comment_friend, null);

        actionMenu = new ReportPopupWindow(getContext());
        refDialog = new CommentRefDialogFragment();
        commentAdapter = new CommentListAdapter(getContext());
        commentAdapter.setOnItemClickListener(itemClickListener);
        commentListView = (LoadMoreListView) rootView.findViewById(R.id.ll_comment);
        commentListView.setAdapter(commentAdapter);
        commentListView.setOnLoadMoreListener(this);

        FrameLayout flListContent = (FrameLayout) rootView.findViewById(R.id.comment_content);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.fmm_swipe_container);

        LinearLayout llBorther = (LinearLayout) rootView.findViewById(R.id.ll_borther);

        // The loading view is laid over the list container and the bordering layout; its refresh
        // listener is this fragment's onRefresh.
        stateView = new ListLoadingView(getContext(), flListContent, llBorther);
        stateView.setRefreshListener(this);
        stateView.setShowType(1);

        // Footer types used later: updateListEnd sets 3 at the end, 1 when more pages follow and 0
        // for any other flag, and a failed page also sets 3.
        listFooter = new ListFooterView(getContext(), commentListView);
        listFooter.setEndText(getResources().getString(R.string.yf_common_list_end));
        listFooter.setShowType(0);
        listFooter.setRetryListener(this);

        // 评论对话框部分组件
        commentDialog = new CommentDialogFragment();
        commentDialog.bindContext(getContext());

        // 假的评论对话框
        fakeCommentArea = (LinearLayout) rootView.findViewById(R.id.ll_fake_comment_area);
        fakeOpenComment = (FakeCommentsConcise) rootView.findViewById(R.id.fake_open_comment);
        // The fake input shows the user's info only if someone was logged in when the view was
        // built.
        if (loginInfo.isLogin()) {
            UserInfo loginUser = userInfoManager.getLoginUserInfo();
            if (loginUser != null) {
                fakeOpenComment.setUserInfo(loginUser);
            }
        }
        rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_root_view);

        allCommentTab = (TextView) rootView.findViewById(R.id.tv_all_comment);
        friendCommentTab = (TextView) rootView.findViewById(R.id.tv_friend_comment);
        allCommentRedLine = rootView.findViewById(R.id.view_all_comment_top_red_line);
        friendCommentRedLine = rootView.findViewById(R.id.view_friend_commnet_top_red_line);
        closeImage = (ImageView) rootView.findViewById(R.id.img_close);

        // 根据传入的类型选中对应的tab
        if (((curBelongType & 2) == 2)) {
        	switchTab(2);
        } else if (((curBelongType & 1) == 1)) {
        	switchTab(1);
        } else {
        	switchTab(1);
        }

        return rootView;
    }

    @Override
    protected void initViews() {
        // Unsent text comes back on dismiss and is stored under the comment ID the dialog was
        // opened for.
        commentDialog.setLifetimeCallback(new CommentDialogFragment.LifetimeCallback() {
            @Override
            public void onDismissed(String id, String words) {
                pendingComments.put(id, words);
            }
        });

        actionMenu.setListener(new ReportPopupWindow.ReportListener() {
            @Override
            public void onHandle(int handleType, final String id, int resType) {
                if (handleType == 273) {// 举报
                    if (LoginChecker.checkLogin(getContext())) {
                        ComplaintDialog articleDetailsComplaintDlg = new ComplaintDialog(getContext());
                        articleDetailsComplaintDlg.setCallback(new ComplaintDialog.ComplaintCallback() {
                            @Override
                            public void onComplaintSubmit(String comment) {
                                reportComment(comment, id);
                            }
                        });
                        articleDetailsComplaintDlg.show();
                    }
                } else if (handleType == 274) {// 删除
                    try {
                        // The helper returns the delete request's business ID through the
                        // callback, and EventNotify matches events 246 and 247 against it; a
                        // NumberFormatException from this call is only printed.
                        BusiRequests.showDelCommentDialog(getContext(), sourceType, sourceResId, id, new BusiRequests.BusiCallback() {
                            @Override
                            public void onBusiFinished(int busiId) {
                                deleteBusiId = busiId;
                            }
                        });
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        commentDialog.setSubmitCallback(new CommentDialogFragment.SubmitCallback() {
            @Override
            public void onSubmit(String content, String ref_cid) {
                // 确保登录成功才可以发送评论
                if (LoginChecker.checkLogin(getContext()))
                    sendComment(content, ref_cid);
            }
        });

        refDialog.setReplyListener(new CommentRefDialogFragment.CommentReplyListener() {
            @Override
            public void onReply(CommentInfo data) {
                refDialog.dismiss();
                boolean isLogin = LoginChecker.checkLogin(getContext());
                // A reply targets the referenced comment rather than the one shown in this dialog,
                // so nothing opens when data has no refComment.
                if (isLogin && null != data.refComment) {
                    // The draft reused here is the one under the key "", not one stored under the
                    // reply target's ID.
                    if (pendingComments.containsKey("")) {
                        commentDialog.setRemainsWords(pendingComments.get(""));
                    } else {
                        commentDialog.clearRemainsWords();
                    }
                    commentDialog.showDialog(getFragmentManager(), data.refComment.id, data.refComment.user.nickName);
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh sends refresh state 1 and sets resetList, so the answer replaces
                // the list and scrolls to the top.
                resetList = true;
                if (curBelongType == 2) {
                	 requestFriendComments("", -1, 1, 10);
                } else {
                	 requestCommentList("", "", sourceType, 1);
                }
            }
        });

        commentListView.setOnTopCanLoadListener(new LoadMoreListView.OnTopCanLoadListener() {
            @Override
            public void onTopCanLoad(boolean bIsCanLoad) {
                // Pull-to-refresh is allowed only while the list can load at its top. The enabled
                // state is left alone while swipeRefresh.isRefreshing() is true.
                if (!swipeRefresh.isRefreshing()) {
                    swipeRefresh.setEnabled(bIsCanLoad);
                }

            }
        });

        // The root layout shares the tab listener, but its ID has no case there, so a tap on it
        // does nothing.
        rootLayout.setOnClickListener(tabClickListener);
        closeImage.setOnClickListener(tabClickListener);
        allCommentTab.setOnClickListener(tabClickListener);
        friendCommentTab.setOnClickListener(tabClickListener);

        fakeOpenComment.setmCallback(new FakeCommentsConcise.CommentCallback() {
            @Override
            public void onCommentClick() {
                boolean isLogin = LoginChecker.checkLogin(getContext());
                if (isLogin) {
                    if (pendingComments.containsKey("")) {
                        commentDialog.setRemainsWords(pendingComments.get(""));
                    } else {
                        commentDialog.clearRemainsWords();
                    }
                    commentDialog.showDialog(getFragmentManager(), "", "");
                }
            }

            @Override
            public void onAvatarClick() {
                boolean bIsLogin = LoginChecker.checkLogin(getContext());
                if (bIsLogin) {
                    String strUserID = loginInfo.getUserID();
                    // A stored user ID of "0" opens no page even after the login check passes.
                    if (!strUserID.equals("0")) {
                        Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                        intent.putExtra("me_page_user_id", strUserID);
                        Router.getInstance().startIntercepted(getContext(), intent);
                    }
                }
            }
        });

        // A page opened at a comment (open_comment_id, e.g. from a user's comment list) opens the
        // reply to it once; the dialog is shown after this fragment's transaction has run.
        final Intent openIntent = getActivity().getIntent();
        final String openCommentId = openIntent.getStringExtra(IntentKeys.openCommentIdKey);
        if (!TextUtils.isEmpty(openCommentId)) {
            openIntent.removeExtra(IntentKeys.openCommentIdKey);
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // The user name is read when the runnable runs; only the comment ID extra was
                    // removed, so the name is still on the Intent.
                    commentDialog.showDialog(getFragmentManager(), openCommentId, openIntent.getStringExtra(IntentKeys.openCommentUserNameKey));
                }
            });
        }
    }
    


    @Override
    protected void releaseData() {
        // Must mirror the registrations in initData event for event.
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
        eventManager.unregisterEvent(247, this);
        eventManager.unregisterEvent(2201, this);
        eventManager.unregisterEvent(2202, this);
        eventManager.unregisterEvent(3060, this);
        eventManager.unregisterEvent(3061, this);
    }

    /**
     * List responses for both tabs arrive under friendListBusiId: 242 and 3060 are passed on as
     * successful pages, 243 and 3061 as failed ones, and each first stops the swipe spinner.
     */
    @Override
    public void EventNotify(int eventID, EventParams eventParams) {
        if (eventID == 242 && friendListBusiId == eventParams.busiId) {
            swipeRefresh.setRefreshing(false);
            handleCommentPage(eventParams, true);
        } else if (eventID == 243 && friendListBusiId == eventParams.busiId) {
            swipeRefresh.setRefreshing(false);
            handleCommentPage(eventParams, false);
        }else if (eventID == 3060 && friendListBusiId == eventParams.busiId) {
            swipeRefresh.setRefreshing(false);
            handleCommentPage(eventParams, true);
        } else if (eventID == 3061 && friendListBusiId == eventParams.busiId) {
            swipeRefresh.setRefreshing(false);
            handleCommentPage(eventParams, false);
        } else if (eventID == 230 && commentBusiId == eventParams.busiId) {
            onCommentPosted(eventParams);
            // After a post, the current tab reloads from the first page and every stored draft is
            // dropped, not only the one for this comment.
            pendingComments.clear();
            if (null != commentDialog) {
                commentDialog.enablePublish();
                commentDialog.clearRemainsWords();
                commentDialog.hideKeyboardDelayed();
            }
        } else if (eventID == 231 && commentBusiId == eventParams.busiId) {
            // On failure the dialog keeps its text and publishing is enabled again so the user can
            // resend.
            UiHelper.showCommentError(getContext(), eventParams.arg1);
            if (null != commentDialog) {
                commentDialog.enablePublish();
            }
        } else if (eventID == 206) {
            // Like states are merged whatever busiId they carry, unlike the other responses.
            onLikeStatesReceived(eventParams);
        } else if (eventID == 207) {
            // 获取点赞状态失败时不处理
        } else if (eventID == 200 && likeBusiId == eventParams.busiId) {
            UiHelper.showToastRes(getContext(), R.string.yf_common_has_like);
            onLikeSuccess(eventParams);
        } else if (eventID == 201 && likeBusiId == eventParams.busiId) {
            UiHelper.showErrorOrDescRes(getContext(), R.string.yf_article_details_like_failt, eventParams.arg1);
            onLikeFailed(eventParams);
        } else if (eventID == 202 && unlikeBusiId == eventParams.busiId) {
            UiHelper.showToastRes(getContext(), R.string.yf_common_has_no_like);
            onUnlikeSuccess(eventParams);
        } else if (eventID == 203 && unlikeBusiId == eventParams.busiId) {
            UiHelper.showErrorOrDescRes(getContext(), R.string.yf_article_details_no_like, eventParams.arg1);
            onUnlikeFailed(eventParams);
        } else if (eventID == 250 && reportBusiId == eventParams.busiId) {
            UiHelper.showToastRes(getContext(), R.string.yf_article_details_complaint_ok);
        } else if (eventID == 251 && reportBusiId == eventParams.busiId) {
            UiHelper.showErrorRes(getContext(), R.string.yf_article_details_complaint_failt, eventParams.arg1);
        } else if (eventID == 246 && eventParams.busiId == deleteBusiId) {
            UiHelper.showToastRes(getContext(), R.string.yf_commont_comment_del_ok);
            // A deleted comment reloads the current tab from the start with refresh state 1,
            // replacing the list.
            resetList = true;
            if (curBelongType == 2) {
            	requestFriendComments("", -1, 1, 10);
            } else {
            	requestCommentList("", "", sourceType, 1);
            }
        } else if (eventID == 247 && eventParams.busiId == deleteBusiId) {
            UiHelper.showErrorRes(getContext(), R.string.yf_commont_comment_del_fail, eventParams.arg1);
        } else if (eventID == 2201 && eventParams.busiId == commentListBusiId) {
            onFriendListReceived(eventParams);
        } else if (eventID == 2202 && eventParams.busiId == commentListBusiId) {
            onFriendListReceived(eventParams);
        }
    }

    /**
     * Stores the response object as the list shown ahead of each all-tab page, then requests the
     * page itself, reusing arg2 of the response as its refresh state. When curBelongType is not 2,
     * requestFriendComments builds the page-number packet with page -1.
     */
    private void onFriendListReceived(EventParams eventParams) {
        friendCommentList = (List<CommentInfo>) eventParams.obj;
        int stateRefresh = eventParams.arg2;
        requestFriendComments("", -1, stateRefresh, 10);
    }

    /**
     * Lowers the like count of the first shown comment with the returned ID, marks it unliked only
     * if its state was already known, and rebinds the adapter. Example: a comment showing 5 likes
     * then shows 4.
     */
    private void onUnlikeSuccess(EventParams eventParams) {
        String resid = (String) eventParams.obj;
        for (CommentInfo commentInfo : displayComments) {
            if (commentInfo.id.equals(resid)) {
                commentInfo.likeCount--;
                break;
            }
        }

        if (likeStates.containsKey(resid)) {
            likeStates.put(resid, false);
        }

        commentAdapter.setData(displayComments);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Raises the like count of the first shown comment matching the returned resId and marks it
     * liked if its state was known. Example: 5 likes become 6.
     */
    private void onLikeSuccess(EventParams eventParams) {
        LikeItem likeInfo = (LikeItem) eventParams.obj;

        for (CommentInfo commentInfo : displayComments) {
            if (commentInfo.id.equals(likeInfo.resId)) {
                commentInfo.likeCount++;
                break;
            }
        }

        if (likeStates.containsKey(likeInfo.resId)) {
            likeStates.put(likeInfo.resId, true);
        }

        commentAdapter.setData(displayComments);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Merges the returned states into likeStates by resource ID, a later entry for an ID
     * overwriting an earlier one; a null or empty list changes nothing.
     */
    private void onLikeStatesReceived(EventParams eventParams) {
        List<LikeItem> list = (List<LikeItem>) eventParams.obj;
        if (list == null || list.size() == 0) {
            return;
        }

        for (LikeItem info : list) {
            likeStates.put(info.resId, info.status);
        }

        Map<String, Boolean> tempMap = new HashMap<String, Boolean>();
        tempMap.putAll(likeStates);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * The unlike did not happen, so a known ID is set back to liked; an empty ID skips the update
     * and the refresh.
     */
    private void onUnlikeFailed(EventParams eventParams) {
        String res_id = (String) eventParams.obj;
        if (!TextUtils.isEmpty(res_id)) {
            if (likeStates.containsKey(res_id)) {
                likeStates.put(res_id, true);
            }

            Map<String, Boolean> tempMap = new HashMap<String, Boolean>();
            tempMap.putAll(likeStates);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The like did not happen, so a known ID is set back to unliked; an empty ID skips the update
     * and the refresh.
     */
    private void onLikeFailed(EventParams eventParams) {
        String res_id = (String) eventParams.obj;
        if (!TextUtils.isEmpty(res_id)) {
            if (likeStates.containsKey(res_id)) {
                likeStates.put(res_id, false);
            }

            Map<String, Boolean> tempMap = new HashMap<String, Boolean>();
            tempMap.putAll(likeStates);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the current tab from the top so the new comment appears; resetList makes the answer
     * replace the list.
     */
    private void onCommentPosted(EventParams eventParams) {
        resetList = true;
        if (curBelongType == 2) {
        	 requestFriendComments("", -1, 1, 10);
        } else {
        	 requestCommentList("", "", sourceType, 1);
        }
    }

    /**
     * Builds one of two packets by curBelongType: the friends tab pages by pre_id, the ID of the
     * last loaded comment, with page_size, and the other tab pages by page number. Both carry
     * type, res_id, the cache flag and refresh_state. A fresh busiId replaces friendListBusiId, so
     * a reply to an earlier page request no longer matches, and reachedEnd is cleared until the
     * response sets it again.
     */
    private void requestFriendComments(String pre_id, int page, int refreshState, int pageSize) {
        reachedEnd = false;
        try {
            friendListBusiId = engineManager.nextBusiId();
            JSONObject[] busi;
            if (curBelongType == 2) {
                busi = BusiProtocol.newBusiPacket(friendListBusiId, 1800);
                // A null pre_id is sent as an empty string.
                busi[1].put("pre_id", pre_id == null ? "" : pre_id);
                // A pageSize of 0 or less falls back to 10; every caller in this class passes 10.
                if (pageSize <= 0) {
                    busi[1].put("page_size", 10);
                } else {
                    busi[1].put("page_size", pageSize);
                }
            } else {
                busi = BusiProtocol.newBusiPacket(friendListBusiId, 94);
                busi[1].put("page", page);
            }
            busi[1].put("type", sourceType);
            busi[1].put("res_id", sourceResId);
            busi[1].put("start_cache", useCacheForFriend);
            busi[1].put("refresh_state", refreshState);
            engineManager.startBusi(busi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Comments gathered page by page for the current tab; load-more and retry take its last item
     * as the cursor.
     */
    private ArrayList<CommentInfo> loadedComments;
    /**
     * Set from the all-tab list response and put ahead of the pages only when curBelongType is not
     * 2.
     */
    private List<CommentInfo> friendCommentList;
    /**
     * Rebuilt from the two lists above after each page; it is what the adapter shows, what like
     * handlers search and what like states are requested for.
     */
    private ArrayList<CommentInfo> displayComments;

    /**
     * On success arg1 drives the end of the list: the friends tab passes it straight to
     * updateListEnd, the other tab treats it as the next page. Example: arg1 -1 gives
     * updateListEnd(1), footer type 3 and load-more stops; arg1 2 gives updateListEnd(0) and the
     * next load-more sends page 2. A failure sets footer type 3 and shows the load error only when
     * nothing is listed yet.
     */
    private void handleCommentPage(EventParams eventParams, boolean getSuccess) {
        ArrayList<CommentInfo> commentList = (ArrayList<CommentInfo>) eventParams.obj;
        if (getSuccess) {
            if (curBelongType == 2) {
                updateListEnd(eventParams.arg1);
            } else {
                nextPage = eventParams.arg1;
                updateListEnd(nextPage == -1 ? 1 : 0);
            }
        } else {
            listFooter.setShowType(3);
            if (displayComments.isEmpty()) {
                UiHelper.showLoadError(stateView, eventParams.arg1);
            }
        }

        // A successful reset also drops cached like states, because the same IDs are requested
        // again below for the new list.
        if (resetList && getSuccess) {
            loadedComments.clear();
            likeStates.clear();
            // On a successful reset, arg2 is taken as the comment count for the title.
            updateTitle(eventParams.arg2);
        }

        // 在原来的基础上增加新的条目
        loadedComments.addAll(commentList);

        // 加载所有评论，其中包含一部分朋友评论
        displayComments.clear();
        // In the all tab the stored list leads, so every rebuild puts those comments ahead of all
        // loaded pages.
        if (curBelongType != 2) {
            displayComments.addAll(friendCommentList);
        }
        
        displayComments.addAll(loadedComments);

        // 根据加载得到条目决定页面显示何种形式
        if (displayComments != null && !displayComments.isEmpty()) {
            // With rows to show the state view moves to type 3 and the adapter is rebound; an
            // empty result shows the empty-list picture and texts instead.
            stateView.setShowType(3);
            commentAdapter.setData(displayComments);
            commentAdapter.notifyDataSetChanged();
        } else {
            stateView.showStandardResources(R.drawable.msg_empty, R.string.comment_empty, R.string.content_empty4);
        }

        // 通知列表视图加载已结束
        commentListView.loadComplete();

        // Only a reset jumps back to the top; load-more keeps the current scroll position.
        if (resetList) {
            commentListView.setSelection(0);
        }

        // Like states are requested for every shown comment, the leading list included, only while
        // a user is logged in and has user info.
        if (loginInfo.isLogin()) {
            UserInfo loginUser = userInfoManager.getLoginUserInfo();
            if (loginUser != null) {
                requestLikeStates(loginUser.userId, buildIdArray(displayComments));
            }
        }
    }

    /**
     * Maps an end flag to footer and paging state: 1 ends paging with footer type 3, 0 keeps
     * paging with type 1, and any other value keeps paging with type 0.
     */
    private void updateListEnd(int listEnd) {
        if (listEnd == 1) {
            listFooter.setShowType(3);
            reachedEnd = true;
        } else if (listEnd == 0) {
            listFooter.setShowType(1);
            reachedEnd = false;
        } else {
            listFooter.setShowType(0);
            reachedEnd = false;
        }
    }

    /**
     * Keeps list order and duplicate IDs; an empty list gives an empty array.
     */
    private JSONArray buildIdArray(List<CommentInfo> list) {
        JSONArray array = new JSONArray();
        for (CommentInfo item : list) {
            array.put(item.id);
        }
        return array;
    }

    /**
     * Retry from the loading view: shows type 1 again and reloads the current tab. It leaves
     * resetList as it is, and the friends tab sends refresh state 0 here while the all tab sends
     * 1.
     */
    @Override
    public void onRefresh() {
        stateView.setShowType(1);
        if (curBelongType == 2) {
        	 requestFriendComments("", -1, 0, 10);
        } else {
        	 requestCommentList("", "", sourceType, 1);
        }
    }

    @Override
    public void onLoadMore() {
        // Returns early when nothing is loaded, when swipeRefresh.isRefreshing() is true, or when the last
        // page was reached. The last loaded comment's ID becomes the cursor for the next page.
        if (loadedComments.size() == 0 || swipeRefresh.isRefreshing() || reachedEnd) {
            return;
        }

        // The cursor comes from loadedComments, not displayComments, so the leading list never
        // becomes the cursor; both its ID and nextPage are sent, and the packet built depends on
        // curBelongType.
        CommentInfo commentInfo = loadedComments.get(loadedComments.size() - 1);
        if (commentInfo != null) {
            resetList = false;
            requestFriendComments(commentInfo.id, nextPage, 1, 10);
        }
    }

    /**
     * Repeats the load-more request after a failed page without the refreshing and end checks of
     * onLoadMore; with nothing loaded it does nothing, and resetList is left unchanged.
     */
    @Override
    public void onRetry() {
        if (loadedComments.size() != 0) {
            listFooter.setShowType(1);
            CommentInfo commentInfo = loadedComments.get(loadedComments.size() - 1);
            if (commentInfo != null) {
                requestFriendComments(commentInfo.id, nextPage, 1, 10);
            }
        }
    }

    /**
     * Posts the text as a new comment, or as a reply when ref_cid is set, sending null as an empty
     * ref_id; the result returns as event 230 or 231 under commentBusiId.
     */
    private void sendComment(String content, String ref_cid) {
        try {
            commentBusiId = engineManager.nextBusiId();
            JSONObject[] busi = BusiProtocol.newBusiPacket(commentBusiId, 91);
            busi[1].put("type", sourceType);
            busi[1].put("res_id", sourceResId);
            busi[1].put("comment_content", content);
            busi[1].put("ref_id", ref_cid == null ? "" : ref_cid);
            engineManager.startBusi(busi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the dialog for the comment a reply refers to; its reply listener is set in initViews.
     */
    private void showRefComments(CommentInfo data) {
        refDialog.setCommentInfo(data);
        refDialog.showDialog(getFragmentManager());
    }

    /**
     * Asks for the like state of each ID in cmts for userId; the answer comes back as event 206
     * and is merged by onLikeStatesReceived.
     */
    private void requestLikeStates(String userId, JSONArray cmts) {
        try {
            likeStateBusiId = engineManager.nextBusiId();
            JSONObject[] busi = BusiProtocol.newBusiPacket(likeStateBusiId, 83);
            busi[1].put("type", 2);
            busi[1].put("user_id", userId);
            busi[1].put("res_ids", cmts);
            engineManager.startBusi(busi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The result arrives as event 200 or 201 under likeBusiId; a second tap before the reply
     * replaces likeBusiId, so only the latest reply is handled.
     */
    private void requestLike(String id) {
        try {
            likeBusiId = engineManager.nextBusiId();
            JSONObject[] busi = BusiProtocol.newBusiPacket(likeBusiId, 80);
            busi[1].put("type", 2);
            busi[1].put("res_id", id);
            engineManager.startBusi(busi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The result arrives as event 202 or 203 under unlikeBusiId; as with likes, only the reply to
     * the latest request is handled.
     */
    private void requestNoLike(String id) {
        try {
            unlikeBusiId = engineManager.nextBusiId();
            JSONObject[] busi = BusiProtocol.newBusiPacket(unlikeBusiId, 81);
            busi[1].put("type", 2);
            busi[1].put("res_id", id);
            engineManager.startBusi(busi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the complaint text for one comment; the outcome only shows a toast for event 250 or an
     * error for 251.
     */
    private void reportComment(String comment, String commentId) {
        try {
            reportBusiId = engineManager.nextBusiId();
            JSONObject[] busi = BusiProtocol.newBusiPacket(reportBusiId, 100);
            busi[1].put("res_id", commentId);
            busi[1].put("type", 2);
            busi[1].put("comment", comment);
            engineManager.startBusi(busi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the all-tab list request whose result, event 2201 or 2202, reaches
     * onFriendListReceived, which then asks for the paged comments; every caller in this class
     * passes sourceType as type.
     */
    private void requestCommentList(String platform, String version, int type, int refreshState) {
        try {
            commentListBusiId = engineManager.nextBusiId();
            JSONObject[] busi = BusiProtocol.newBusiPacket(commentListBusiId, 1250);
            busi[1].put("res_id", sourceResId);
            busi[1].put("version", version);
            busi[1].put("platform", platform);
            busi[1].put("type", type);
            busi[1].put("refresh_state", refreshState);
            busi[1].put("start_cache", useCacheForList);
            engineManager.startBusi(busi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 拼接标题文字，结果未被使用
    private void updateTitle(int commentNum) {
        // Example: in the friends tab the title is the friends label followed by the count format
        // filled with commentNum.
        String title = null;
		if (2 == curBelongType) {
			title = getString(R.string.yf_comment_activity_friend);
			title = title + String.format(getString(R.string.yf_comment_activity_comment_count), commentNum);
		} else {
			title = getString(R.string.yf_comment_activity_name);
			title = title + String.format(getString(R.string.yf_comment_activity_comment_count), commentNum);
		}
    }

    /**
     * Only changes the tab look and the adapter's friend flag; callers set curBelongType, clear
     * data and request the list themselves. Any value but 2 selects the all tab.
     */
    private void switchTab(int belongType) {
        if (belongType == 2) {
            allCommentTab.setSelected(false);
            friendCommentTab.setSelected(true);
            allCommentRedLine.setVisibility(View.INVISIBLE);
            friendCommentRedLine.setVisibility(View.VISIBLE);
            commentAdapter.setFriendComment(true);
        } else {
            allCommentTab.setSelected(true);
            friendCommentTab.setSelected(false);
            allCommentRedLine.setVisibility(View.VISIBLE);
            friendCommentRedLine.setVisibility(View.INVISIBLE);
            commentAdapter.setFriendComment(false);
        }
    }

    /**
     * Handles the close image and both tab headers; each tab case changes curBelongType before
     * requesting, so the response is handled for the new tab.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.img_close:
                if (closeCallback != null) {
                    closeCallback.onClose();
                }
                break;
            case R.id.tv_all_comment:
                // Tapping the tab already selected does nothing; switching clears loadedComments
                // before the reload, while displayComments keeps its old rows until the reply
                // rebuilds it.
                if (!allCommentTab.isSelected()) {
                    switchTab(1);
                    resetList = true;
                    curBelongType = 1;
                    loadedComments.clear();
                    requestCommentList("", "", sourceType, 1);
                }
                break;
            case R.id.tv_friend_comment:
                // The friends tab needs a login; without one the tab is not switched.
                if (LoginChecker.checkLogin(getContext())) {
                    if (!friendCommentTab.isSelected()) {
                        switchTab(2);
                        resetList = true;
                        curBelongType = 2;
                        loadedComments.clear();
                        requestFriendComments("", -1, 1, 10);
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Dispatches on the ID of the clicked child view inside a list row.
     */
    private OnItemClickListener<CommentInfo> itemClickListener = new OnItemClickListener<CommentInfo>() {
        @Override
        public void onItemClick(View view, CommentInfo data, ListViewHolder viewHolder) {
            switch (view.getId()) {
            case  R.id.container:
                if (data != null) {
                    if (pendingComments.containsKey("")) {
                        commentDialog.setRemainsWords(pendingComments.get(""));
                    } else {
                        commentDialog.clearRemainsWords();
                    }
                    // Opens a reply to the tapped comment, using the draft under the key "" rather
                    // than one under this comment's ID.
                    commentDialog.showDialog(getFragmentManager(), data.id, data.user.nickName);
                }
                break;
            case R.id.img_comment_avatar:
                Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                // Opens the profile page of the comment's author.
                intent.putExtra("me_page_user_id", data.userId);
                Router.getInstance().startIntercepted(getContext(), intent);
                break;
            case R.id.container_ref_comment:
                // A comment whose referenced comment was deleted does not open the
                // referenced-comment dialog.
                if (!data.refDeleted) {
                    showRefComments(data);
                }
                break;
            case R.id.cb_comment_zan:
                CheckBox checkBox = (CheckBox) view;
                // The CheckBox has already toggled when the click arrives, so without a login it
                // is flipped back and no request is sent.
                if (!LoginChecker.checkLogin(getContext())) {
                    checkBox.setChecked(!checkBox.isChecked());
                    break;
                }

                // The new checked state picks the request, checked for like and unchecked for
                // unlike; counts change only after a success event.
                boolean isChecked = checkBox.isChecked();
                if (isChecked) {
                    requestLike(data.id);
                } else {
                    requestNoLike(data.id);
                }
                break;
            case R.id.cmt_setting:
                // The popup gets the comment ID and author before showing; its choice reaches the
                // listener set in initViews as handleType 273 or 274.
                actionMenu.setResId(data.id);
                actionMenu.updateForUser(data.userId);
                actionMenu.show(rootView);
                break;
            default:
                break;
            }
        }
    };
}
