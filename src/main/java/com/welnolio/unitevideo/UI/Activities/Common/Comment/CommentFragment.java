/*
 * Shows and manages the comments of one resource, chosen by setType and setResId, in a list that
 * places pinned comments before normal ones. Every request goes to the engine with a fresh busi
 * id, and its result comes back asynchronously through EventNotify, which keeps only results whose
 * busi id matches the latest request of that kind. Loading is chained: requestCommentList fetches
 * pinned comments, handleTopComments then requests the first normal page, and handleCommentList
 * merges both into allComments and asks for like states. The shared state is comments,
 * topComments, allComments, likeStates and draftContents, all read and changed on event delivery.
 * type and resId must be set before the delayed first request in initViews runs.
 */
package com.welnolio.unitevideo.UI.Activities.Common.Comment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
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
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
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
 * 评论界面
 */
public class CommentFragment extends BaseFragment implements EventListener, ListFooterView.OnRetryListener, ListLoadingView.RefreshListener, LoadMoreListView.OnLoadMoreListener {
    /**
     * Returned by getPageName as this page's name.
     */
    private String tag = "CommentFragment";

    // 数据管理模块
    private LoginService loginInfo;
    private UserInfoService userInfoManager;
    /**
     * Issues the busi ids and starts the JSON requests; their outcomes are delivered as events
     * through eventManager.
     */
    private EngineApi engineManager;
    private EventApi eventManager;

    /**
     * Draft text keyed by the reference comment id that the dialog reports on dismiss. Every entry
     * is cleared after any successful post, not only the posted one. All dialog openers in this
     * class read back only the entry under the empty key.
     */
    private Map<String, String> draftContents = new HashMap<String, String>(); // 评论草稿

    // 业务ID
    private int commentListBusiId = -1;
    /**
     * Each busi id field holds the id of the latest request of its kind. A newer request replaces
     * it, so late replies to an older request of the same kind fail the id check in EventNotify
     * and are dropped.
     */
    private int postCommentBusiId = -1;
    private int likeStateBusiId = -1;
    private int likeBusiId = -1;
    private int unlikeBusiId = -1;
    private int complaintBusiId = -1;
    /**
     * Set from the callback of the delete confirmation dialog rather than from a request built in
     * this class.
     */
    private int deleteBusiId = -1;

    //置顶评论业务Id
    private int listBusiId = -1;
    /**
     * Sent as start_cache with the pinned-comment request and never changed in this class.
     */
    private boolean startFromCacheRef = false;

    // 数据成员
    private ArrayList<CommentInfo> comments; // 普通评论
    /**
     * Rebuilt as topComments followed by comments. The adapter is always given this list, and like
     * and unlike counts are changed on its elements.
     */
    private ArrayList<CommentInfo> allComments; // 全部评论（置顶评论 + 普通评论）
    /**
     * Replaced by the list carried by the pinned-comment event. Its size shrinks the page size of
     * the first normal request.
     */
    private List<CommentInfo> topComments; // 置顶评论

    /**
     * Comment id to whether the logged-in user liked it. The like and unlike handlers only
     * overwrite ids that are already present.
     */
    private Map<String, Boolean> likeStates;
    private String resId; // 评论资源ID
    private int type; // 评论类型
    /**
     * When true, the next successful list result replaces comments and scrolls to the top.
     * onLoadMore clears it, and the refresh button and a successful delete set it again.
     */
    private boolean refreshing = true; // 当前为刷新数据
    /**
     * Sent as start_cache with the normal list request and never changed in this class.
     */
    private boolean startFromCache = false;

    // UI模块
    private CommentListAdapter adapter; // 评论列表

    private LoadMoreListView listView; // 列表组件
    private ListFooterView listFooter; // 列表Footer
    /**
     * Covers the list content area while loading and when the list is empty or failed to load.
     */
    private ListLoadingView stateLayout;

    /**
     * One instance is reused for every open. The draft text is preloaded before each showDialog.
     */
    private CommentDialogFragment commentDialog; // 评论窗口
    /**
     * Shows the comment that a comment quotes. Its reply action reopens commentDialog aimed at
     * that quoted comment.
     */
    private CommentRefDialogFragment refCommentDialog; // 引用评论窗口
    /**
     * Popup with report and delete options for the comment whose settings button was tapped.
     */
    private ReportPopupWindow settingMenu;

    // UI组件
    private View rootView;
    private LinearLayout fakeCommentArea; // 伪评论窗口
    private DisplayImageOptions avatarOptions; // 头像显示配置
    /**
     * Shows the logged-in user's avatar and is refreshed on event 23. Tapping it opens that user's
     * own page.
     */
    private ImageView authorAvatar; // 当前用户头像

    private CloseCallback closeCallback;

    /**
     * First visible row index from the last onScroll that saw a change. The touch listener treats
     * 0 as the list being at its top.
     */
    private int lastFirstVisibleItem;

    /**
     * May be null; every call through it is guarded.
     */
    private ScrollCallBack scrollCallBack;

    private GestureDetector gestureDetector;

    // 回调
    public interface ScrollCallBack {
        /**
         * Called each time the first visible row index grows.
         */
        public void onScrollDown();

        /**
         * Called on each downward drag step while the first row is fully shown at the top.
         */
        public void onPullDown();
    }

    // 设置评论类型
    public void setType(int mType) {
        // Read whenever a list or post request is built, so it must be set before the delayed
        // first request in initViews fires.
        type = mType;
    }

    // 设置评论资源ID
    public void setResId(String mResId) {
        // Sent as res_id in list, post and pinned requests; it must be set before the delayed
        // first request runs.
        resId = mResId;
    }

    // 设置上下滑动回调接口
    public void setAppearListener(ScrollCallBack scrollCallBack) {
        this.scrollCallBack = scrollCallBack;
    }

    /**
     * Invoked only by the close button.
     */
    public interface CloseCallback {
        public void onClose();
    }

    /**
     * Creates the containers, looks up the services by plugin name, and subscribes to every event
     * id that EventNotify dispatches on. releaseData unsubscribes the same list, so a newly
     * handled event id must be added to both.
     */
    @Override
    protected void initData() {
        likeStates = new HashMap<String, Boolean>();
        gestureDetector = new GestureDetector(getContext(), gestureListener);

        comments = new ArrayList<CommentInfo>();
        allComments = new ArrayList<CommentInfo>();
        topComments = new ArrayList<CommentInfo>();
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        loginInfo = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        userInfoManager = (UserInfoService) FilmtalentApplication.queryPlugin("USER_INFO_MGR");

        eventManager.registerEvent(240, this);
        eventManager.registerEvent(241, this);
        eventManager.registerEvent(230, this);
        eventManager.registerEvent(231, this);
        eventManager.registerEvent(23, this);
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
    }

    /**
     * Inflates the layout and builds the list, footer, loading view, dialogs and click handlers.
     * The avatar is filled in only if a user is already logged in.
     */
    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.yf_include_all_cmts, null);
        // A clickable root consumes touches on its own empty area, so they do not reach views
        // underneath.
        rootView.setClickable(true);

        // Avatars are drawn rounded with radius 360, and the same placeholder is used for empty
        // uri, load failure and loading.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.dm_a) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.dm_a) // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnLoading(R.drawable.dm_a) // 设置图片下载期间显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY) // 设置图片的缩放类型
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .displayer(new RoundedBitmapDisplayer(360)) // 设置为圆角
                .build();

        settingMenu = new ReportPopupWindow(getActivity());

        refCommentDialog = new CommentRefDialogFragment();

        adapter = new CommentListAdapter(getContext());
        adapter.setOnItemClickListener(itemListener);

        listView = (LoadMoreListView) rootView.findViewById(R.id.ll_comment);

        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
        // Both the scroll listener and the touch listener report to scrollCallBack. The touch
        // listener reads the index that the scroll listener keeps.
        listView.setOnScrollListener(scrollListener);
        listView.setOnTouchListener(touchListener);

        //刚进来加载状态视图
        FrameLayout flListContent = (FrameLayout) rootView.findViewById(R.id.comment_content);
        View llBrother = (View)rootView.findViewById(R.id.ll_brother);
        stateLayout = new ListLoadingView(getContext(), flListContent,llBrother);
        stateLayout.setRefreshListener(this);

        // Show type 1 is also set by onRefresh and the refresh button just before they request the
        // list again.
        stateLayout.setShowType(1);

        listFooter = new ListFooterView(getContext(), listView);
        listFooter.setEndText(getResources().getString(R.string.yf_common_list_end));
        // The footer starts at show type 0. updateListFooter later maps the end flag from list
        // results.
        listFooter.setShowType(0);

        listFooter.setRetryListener(this);

        commentDialog = new CommentDialogFragment();
        // Bound before any showDialog call, which happens only in later click and reply handlers.
        commentDialog.bindContext(getActivity());

        fakeCommentArea = (LinearLayout) rootView.findViewById(R.id.ll_fake_comment_area);

        authorAvatar = (ImageView) rootView.findViewById(R.id.img_fake_autor_avatar);

        // If nobody is logged in yet, the avatar is filled in later by refreshUserAvatar when
        // event 23 arrives.
        if (loginInfo.isLogin()) {
            UserInfo userInfo = userInfoManager.getLoginUserInfo();

            if (userInfo != null) {
                ImageLoader.getInstance().displayImage(userInfo.avatarUrl, authorAvatar, avatarOptions);
            }
        }

        authorAvatar.setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_fake_open_comment).setOnClickListener(clickListener);

        rootView.findViewById(R.id.iv_comment_refresh).setOnClickListener(clickListener);
        rootView.findViewById(R.id.iv_comment_close).setOnClickListener(clickListener);

        return rootView;
    }

    /**
     * Wires the dialog and menu callbacks, then schedules the first pinned-comment load 300 ms
     * later.
     */
    @Override
    protected void initViews() {
        // 评论窗口关闭时保存草稿
        commentDialog.setLifetimeCallback(new CommentDialogFragment.LifetimeCallback() {

            @Override
            public void onDismissed(String refCmtId, String content) {
                // Each target keeps its own text until a successful post clears all drafts.
                draftContents.put(refCmtId, content);
            }
        });

        settingMenu.setListener(new ReportPopupWindow.ReportListener() {

            @Override
            public void onHandle(int optionId, final String resId, int type) {

                if (optionId == 273) { // 举报
                    boolean isLogin = LoginChecker.checkLogin(getActivity());
                    if (isLogin) {
                        // Reporting needs a login. The complaint text is sent by reportComment
                        // together with the comment id chosen in the menu.
                        ComplaintDialog articleDetailsComplaintDlg = new ComplaintDialog(getActivity());

                        articleDetailsComplaintDlg.setCallback(new ComplaintDialog.ComplaintCallback() {

                            @Override
                            public void onComplaintSubmit(String text) {
                                // resId here is the listener parameter, the comment id given to
                                // the menu, not the fragment field.
                                reportComment(text, resId);
                            }
                        });

                        articleDetailsComplaintDlg.show();

                    }
                } else if (optionId == 274) { // 删除
                    // The fragment's type and resId are qualified because the listener's own type
                    // and resId parameters shadow them. The listener's resId is the comment to
                    // delete.
                    BusiRequests.showDelCommentDialog(getContext(),CommentFragment.this.type,CommentFragment.this.resId,resId,new BusiRequests.BusiCallback()
                    {
                        @Override
                        public void onBusiFinished(int busiId)
                        {
                            // Only the busi id is kept. Success (246) or failure (247) comes back
                            // through EventNotify.
                            deleteBusiId = busiId;
                        }
                    });
                }
            }
        });

        // 设置正式回复回调
        commentDialog.setSubmitCallback(new CommentDialogFragment.SubmitCallback() {

            @Override
            public void onSubmit(String content, String refCmtId) {
                // Nothing is sent without a login. The publish button is re-enabled by both the
                // 230 and the 231 branch of EventNotify.
                boolean isLogin = LoginChecker.checkLogin(getActivity());

                if (isLogin) {
                    postComment(content, refCmtId);
                }
            }

        });

        // 设置引用回复回调
        refCommentDialog.setReplyListener(new CommentRefDialogFragment.CommentReplyListener() {

            @Override
            public void onReply(CommentInfo refComment) {
                // The quote dialog closes first. The reply dialog opens only for a logged-in user
                // and only when the comment has a quoted comment.
                refCommentDialog.dismiss();

                boolean isLogin = LoginChecker.checkLogin(getActivity());

                if (isLogin && refComment.refComment != null) {
                    // The preloaded draft is the one under the empty key, although the dialog is
                    // then aimed at the quoted comment id.
                    if (draftContents.containsKey("")) {
                        commentDialog.setRemainsWords(draftContents.get(""));

                    } else {
                        commentDialog.clearRemainsWords();
                    }

                    commentDialog.showDialog(getFragmentManager(), refComment.refComment.id, refComment.refComment.user.nickName);
                }
            }
        });

        // 请求置顶评论，之后再请求评论列表
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The Handler belongs to the thread running initViews. Pinned comments are
                // requested with refresh_state 0, and handleTopComments then chains the first
                // normal page.
                requestCommentList("", "", type, 0);
            }
        }, 300);
    }

    @Override
    protected void releaseData() {
        eventManager.unregisterEvent(240, this);
        eventManager.unregisterEvent(241, this);
        eventManager.unregisterEvent(230, this);
        eventManager.unregisterEvent(231, this);
        eventManager.unregisterEvent(23, this);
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
    }

    // 设置关闭回调
    public void setCloseCallback(CloseCallback callback) {
        closeCallback = callback;
    }

    /**
     * Opens the personal page by intent action, with the user id as extra, launched through
     * Router's startIntercepted.
     */
    private void openMePage(String uId) {
        Intent target = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
        target.putExtra("me_page_user_id", uId);
        Router.getInstance().startIntercepted(getContext(), target);
    }

    /**
     * Pages from the last normal comment: with 25 normal comments, pre_id is comments.get(24).id,
     * refresh_state is 1 and page_size is 10. Clearing refreshing makes the result append. With no
     * normal comments nothing is requested.
     */
    @Override
    public void onLoadMore() {
        //有数据时才能点更多，提供容错
        if(comments.size() != 0) {
            CommentInfo lastCmt = comments.get(comments.size() - 1);

            if(lastCmt != null){
                refreshing = false;
                requestComments(lastCmt.id, 1,
                        10);
            }
        }
    }

    /**
     * Dispatches by event id. Every branch except 23 and 206 also requires busiId to match the
     * latest request id of its kind.
     */
    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        if (eventId == 240 && commentListBusiId == eventParams.busiId) {
            handleCommentList(eventParams, true);
        } else if (eventId == 241 && commentListBusiId == eventParams.busiId) {
            handleCommentList(eventParams, false);
        } else if (eventId == 230 && postCommentBusiId == eventParams.busiId) {
            handleCommentPosted(eventParams);
            // 评论发送成功后清空草稿
            draftContents.clear();

            if(commentDialog != null) {
                // The success and failure branches both re-enable publishing; only success also
                // empties the dialog text.
                commentDialog.enablePublish();
                commentDialog.clearRemainsWords();
            }

        } else if (eventId == 231 && postCommentBusiId == eventParams.busiId) {
            UiHelper.showCommentError(getContext(), eventParams.arg1);
            // 评论发送失败后重置成可点击
            if(commentDialog != null) {
                commentDialog.enablePublish();
            }

        } else if (eventId == 23) {
            // Not filtered by busi id, so any such event reloads the avatar.
            refreshUserAvatar();
        } else if (eventId == 206) {
            handleLikeStates(eventParams);

        } else if (eventId == 200 && likeBusiId == eventParams.busiId) {
            UiHelper.showToastRes(getContext(), R.string.yf_common_has_like);
            // The toast is shown first, then the count and state are updated through
            // handleLikeSuccess.
            handleLikeSuccess(eventParams);
        } else if (eventId == 201 && likeBusiId == eventParams.busiId) {
            UiHelper.showErrorOrDescRes(getContext(), R.string.yf_article_details_like_failt, eventParams.arg1);
            handleLikeFail(eventParams);

        } else if (eventId == 202 && unlikeBusiId == eventParams.busiId) {
            UiHelper.showToastRes(getContext(), R.string.yf_common_has_no_like);
            handleUnlikeSuccess(eventParams);

        } else if (eventId == 203 && unlikeBusiId == eventParams.busiId) {
            UiHelper.showErrorOrDescRes(getContext(), R.string.yf_article_details_no_like, eventParams.arg1);
            handleUnlikeFail(eventParams);

        } else if (eventId == 250 && complaintBusiId == eventParams.busiId) {
            UiHelper.showToastRes(getActivity(), R.string.yf_article_details_complaint_ok);

        } else if (eventId == 251 && complaintBusiId == eventParams.busiId) {
            UiHelper.showErrorRes(getActivity(), R.string.yf_article_details_complaint_failt, eventParams.arg1);

        } else if(eventId == 246 && deleteBusiId == eventParams.busiId) {
            UiHelper.showToastRes(getContext(),R.string.yf_commont_comment_del_ok);

            // 删除成功后重新请求置顶评论和评论列表
            refreshing = true;
            // A successful delete reloads everything from the pinned comments with refresh_state
            // 1. refreshing is true, so the following normal page replaces the current comments.
            requestCommentList("", "", type, 1);

        } else if(eventId == 247 && deleteBusiId == eventParams.busiId) {
            UiHelper.showErrorRes(getContext(),R.string.yf_commont_comment_del_fail,eventParams.arg1);
        }
        else if(eventId == 2201 && listBusiId == eventParams.busiId){
            // Both 2201 and 2202 go to handleTopComments, so the normal page request follows on
            // either outcome.
            handleTopComments(eventParams);
        }
        else if(eventId == 2202 && listBusiId == eventParams.busiId){
            handleTopComments(eventParams);
        }
    }

    /**
     * Stores the pinned list, then requests the first normal page with an empty pre_id, sized so
     * that pinned plus normal make 10. With 3 pinned, page_size is 7. With 12 pinned the count is
     * -2, which requestComments turns into 10. arg2 is passed on as refresh_state.
     */
    @SuppressWarnings("unchecked")
    private void handleTopComments(EventParams eventParams){

        topComments = (List<CommentInfo>)eventParams.obj;


       final int count = 10 - topComments.size();
        int state = eventParams.arg2;
        requestComments("", state, count);
    }

    /**
     * The event object is a bare comment id here, while a like success carries a LikeItem. The
     * first comment in allComments with that id loses one like. The state is set to false only if
     * the id is already tracked, then the list is redrawn.
     */
    private void handleUnlikeSuccess(EventParams eventParams) {
        String resId = (String) eventParams.obj;

        for (CommentInfo commentTemp : allComments) {
            if (commentTemp.id.equals(resId)) {
                commentTemp.likeCount--;
                break;
            }
        }

        if (likeStates.containsKey(resId)) {
            likeStates.put(resId, false);
        }

        adapter.setData(allComments);
        adapter.notifyDataSetChanged();

    }

    /**
     * Mirror of handleUnlikeSuccess: the first matching comment gains one like and a tracked id is
     * marked true. Example: likeCount 4 becomes 5.
     */
    private void handleLikeSuccess(EventParams eventParams) {
        LikeItem likeInfo = (LikeItem) eventParams.obj;

        for (CommentInfo commentTemp : allComments) {
            if (commentTemp.id.equals(likeInfo.resId)) {
                commentTemp.likeCount++;
                break;
            }
        }

        if (likeStates.containsKey(likeInfo.resId)) {
            likeStates.put(likeInfo.resId, true);
        }

        adapter.setData(allComments);
        adapter.notifyDataSetChanged();
    }

    /**
     * A failed unlike sets the tracked state back to true. likeCount is left alone because only a
     * successful unlike decrements it. A null or empty id changes nothing.
     */
    private void handleUnlikeFail(EventParams eventParams) {
        String res_id = (String) eventParams.obj;

        if (!TextUtils.isEmpty(res_id)) {
            if (likeStates.containsKey(res_id)) {
                likeStates.put(res_id, true);
            }

            Map<String, Boolean> tempMap = new HashMap<String, Boolean>();
            tempMap.putAll(likeStates);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A failed like sets the tracked state back to false. The count was never raised, since only
     * handleLikeSuccess increments it.
     */
    private void handleLikeFail(EventParams eventParams) {
        String res_id = (String) eventParams.obj;

        if (!TextUtils.isEmpty(res_id)) {
            if (likeStates.containsKey(res_id)) {
                likeStates.put(res_id, false);
            }

            Map<String, Boolean> tempMap = new HashMap<String, Boolean>();
            tempMap.putAll(likeStates);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Merges the reported statuses into likeStates, adding ids not seen before so that later like
     * and unlike results can update them. A null or empty list returns without redrawing.
     */
    @SuppressWarnings("unchecked")
    private void handleLikeStates(EventParams eventParams) {
        List<LikeItem> likeInfos = (List<LikeItem>) eventParams.obj;
        if (likeInfos == null || likeInfos.size() == 0)
            return;
        for (LikeItem temp : likeInfos) {
            likeStates.put(temp.resId, temp.status);
        }

        Map<String, Boolean> tempMap = new HashMap<String, Boolean>();
        tempMap.putAll(likeStates);

        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when no logged-in user info is available.
     */
    private void refreshUserAvatar() {
        UserInfo userInfo = userInfoManager.getLoginUserInfo();

        if (userInfo != null) {
            ImageLoader.getInstance().displayImage(userInfo.avatarUrl, authorAvatar, avatarOptions);
        }
    }

    /**
     * Inserts the new comment at the head of the normal comments, still after the pinned ones.
     * Example: allComments [T1, T2, C1] becomes [T1, T2] after removeAll, comments becomes [N,
     * C1], and allComments ends as [T1, T2, N, C1]. A null object leaves everything unchanged.
     */
    private void handleCommentPosted(EventParams eventParams) {
        CommentInfo commentInfo = (CommentInfo) eventParams.obj;

        if (commentInfo != null) {
            // This is the same show type updateCommentView uses when there are rows, so a
            // previously empty list becomes visible.
            stateLayout.setShowType(3);
            commentDialog.hideKeyboardDelayed();

            allComments.removeAll(comments);
            comments.add(0, commentInfo);
            allComments.addAll(comments);

            // 初始化点赞状态
            likeStates.put(commentInfo.id, false);
            adapter.setData(allComments);
            adapter.notifyDataSetChanged();
        }
    }

    /***********************************************************************************************************************
     ***************************************************** 数据请求 **********************************************************
     ***********************************************************************************************************************/

    // 请求评论列表
    private void requestComments(String preId, int refreshStateValue, int pageSize) {
        // Only the latest id is matched, so any pending reply to an earlier list request is
        // ignored. A null preId is sent as "", and a negative pageSize is sent as 10. The fields
        // are put into jsonBusi[1], and jsonBusi[0] is what is serialized and started. A
        // JSONException is only printed, and no request is sent.
        try {
            commentListBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(commentListBusiId, 92);

            jsonBusi[1].put("type", type);
            jsonBusi[1].put("res_id", resId);
            jsonBusi[1].put("pre_id", preId == null ? "" : preId);
            jsonBusi[1].put("start_cache", startFromCache);

            if (pageSize < 0) {
                jsonBusi[1].put("page_size", 10);
            } else {
                jsonBusi[1].put("page_size", pageSize);
            }

            jsonBusi[1].put("refresh_state", refreshStateValue);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private void handleCommentList(EventParams eventParams, boolean isSuccess) {

        ArrayList<CommentInfo> cmtList = (ArrayList<CommentInfo>) eventParams.obj;


        // A successful refresh replaces the normal comments; otherwise the page is appended, as
        // after load more.
        if (refreshing && isSuccess) {
            comments.clear();
        }
        comments.addAll(cmtList);
        allComments.clear();

        allComments.addAll(topComments);

        allComments.addAll(comments);
        // Runs before the footer update. It also calls listView.loadComplete, ending the load-more
        // state on both success and failure.
        updateCommentView();


        if (isSuccess) {
            // On success arg1 is the end flag. On failure the same field is passed to
            // showLoadError as the error value.
            final int listEnd = eventParams.arg1;
            updateListFooter(listEnd);
        } else {
            listFooter.setShowType(3);
            if (allComments.isEmpty()) {
                // The error view replaces the list only when nothing at all is shown. Otherwise
                // only the footer changes.
                UiHelper.showLoadError(stateLayout, eventParams.arg1);
            }
        }

        // 登录后请求点赞状态
        if (loginInfo.isLogin()) {
            UserInfo userInfo = userInfoManager.getLoginUserInfo();

            if (userInfo != null) {
                // Every list result asks again for the states of all shown ids, pinned ones
                // included.
                requestLikeStates(userInfo.userId, toJsonIds(allComments));
            }
        }
    }


    /**
     * Maps the end flag to footer show types: 1 gives 3, 0 gives 1, and any other value gives 0.
     */
    private void updateListFooter(int listEnd) {

        if (listEnd == 1) {
            listFooter.setShowType(3);
        } else if (listEnd == 0) {
            listFooter.setShowType(1);
        } else {
            listFooter.setShowType(0);
        }
    }

    /**
     * Keeps the order of the given list, one entry per comment.
     */
    private JSONArray toJsonIds(List<CommentInfo> cmtInfos) {
        JSONArray jsCmtIds = new JSONArray();

        for (CommentInfo temp : cmtInfos) {
            jsCmtIds.put(temp.id);
        }

        return jsCmtIds;
    }

    /**
     * An empty list shows the empty-state picture and texts. Otherwise the list is shown, and a
     * refresh also jumps back to the first row.
     */
    private void updateCommentView() {
        if (allComments == null || allComments.isEmpty()) {
            stateLayout.showStandardResources(R.drawable.msg_empty, R.string.comment_empty, R.string.content_empty4);
        } else {
            stateLayout.setShowType(3);
            adapter.setData(allComments);
            adapter.notifyDataSetChanged();

            if (refreshing) {
                // 回到列表顶部
                listView.setSelection(0);
            }
        }

        listView.loadComplete();
    }

    /**
     * The footer's retry asks again for the page after the last normal comment, like onLoadMore,
     * but leaves refreshing as it is. With no normal comments it does nothing.
     */
    @Override
    public void onRetry() {
        //有数据时才能刷新
        if(comments.size() != 0) {
            listFooter.setShowType(1);
            CommentInfo lastCmt = comments.get(comments.size() - 1);

            if(lastCmt != null){
                requestComments(lastCmt.id, 1,
                        10);
            }
        }
    }

    /**
     * The loading view's retry restarts the whole chain from the pinned comments with
     * refresh_state 1, without changing refreshing.
     */
    @Override
    public void onRefresh() {
        stateLayout.setShowType(1);
        requestCommentList("", "", type, 1);
    }

    // 发送点赞请求
    private void requestLike(String resId) {
        // Asks to like one comment with the fixed type 2; the list and post requests send the
        // fragment's type instead. Events 200 and 201 are handled only for the latest likeBusiId.
        try {
            likeBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(likeBusiId, 80);

            jsonBusi[1].put("type", 2);
            jsonBusi[1].put("res_id", resId);

            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestUnlike(String resId) {
        // Counterpart of requestLike. Only the latest unlikeBusiId is matched by events 202 and
        // 203.
        try {
            unlikeBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(unlikeBusiId, 81);

            jsonBusi[1].put("type", 2);
            jsonBusi[1].put("res_id", resId);

            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 发表评论
    private void postComment(String content, String cmtId) {
        // A null reference id is sent as "". The result arrives as event 230 or 231 matched on
        // postCommentBusiId.
        try {
            postCommentBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(postCommentBusiId, 91);

            jsonBusi[1].put("type", type);
            jsonBusi[1].put("res_id", resId);
            jsonBusi[1].put("comment_content", content);
            jsonBusi[1].put("ref_id", cmtId == null ? "" : cmtId);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 获取点赞状态
    private void requestLikeStates(String userId, JSONArray resIds) {
        // resIds is the JSON array built by toJsonIds. The result arrives as event 206.
        try {
            likeStateBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(likeStateBusiId, 83);

            jsonBusi[1].put("type", 2);
            jsonBusi[1].put("user_id", userId);
            jsonBusi[1].put("res_ids", resIds);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***********************************************************************************************************************
     ***************************************************** 滑动 **************************************************************
     ***********************************************************************************************************************/

    private float mLastMotionY;

    // 监听列表滚动，向上滑动时通知外部
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        // Reports only growth of the first visible index, for example 3 to 4. Equal values return
        // early, and a smaller index is stored without a callback.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem == lastFirstVisibleItem) {
                return;
            } else if (firstVisibleItem > lastFirstVisibleItem) {
                if (scrollCallBack != null) {
                    scrollCallBack.onScrollDown();
                }
            }

            lastFirstVisibleItem = firstVisibleItem;
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        // onPullDown fires on each move step with the finger going down while row 0 is first and
        // its top is at or below the list's top edge. The break for a missing first child skips
        // updating mLastMotionY. Returning false leaves scrolling to the ListView.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionY = event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    final float tempMoveY = event.getRawY();

                    // 手指向下拖动且列表位于顶部时通知外部
                    if ((tempMoveY - mLastMotionY > 0) && (lastFirstVisibleItem == 0) && (listView.getCount() > 0)) {
                        View firstChild = listView.getChildAt(0);
                        if (firstChild == null) {
                            break;
                        }

                        if (firstChild.getTop() >= 0) {
                            if (scrollCallBack != null) {
                                scrollCallBack.onPullDown();
                            }
                        }
                    }

                    mLastMotionY = tempMoveY;
                    break;

                default:
                    break;
            }

            // 不拦截触摸事件，交由ListView自己处理
            return false;
        }

    };

    /****
     * ** UI操作
     ***/
    private View.OnClickListener clickListener = new View.OnClickListener() {

        // Dispatches by view id. The avatar opens the logged-in user's page, the input bar opens a
        // top-level comment dialog with an empty id and nickname, refresh reloads from the pinned
        // comments, and close calls closeCallback.
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.img_fake_autor_avatar:
                    boolean bIsLogin = LoginChecker.checkLogin(getContext());
                    if (bIsLogin) {
                        // The local loginInfo shadows the field of the same name, so the field is
                        // reached through CommentFragment.this.
                        LoginInfo loginInfo = CommentFragment.this.loginInfo.getLoginInfo();
                        if (loginInfo != null) {
                            openMePage(loginInfo.userId);
                        }
                    }
                    break;

                case R.id.tv_fake_open_comment:
                    boolean isLogin = LoginChecker.checkLogin(getContext());

                    if (isLogin) {
                        if (draftContents.containsKey("")) {
                            commentDialog.setRemainsWords(draftContents.get(""));
                        } else {
                            commentDialog.clearRemainsWords();
                        }

                        // 弹窗时显示草稿
                        commentDialog.showDialog(getFragmentManager(), "", "");
                    }
                    break;

                case R.id.iv_comment_refresh:
                    // Setting refreshing makes the reloaded first page replace the current
                    // comments and scroll to the top.
                    refreshing = true;
                    stateLayout.setShowType(1);
                    requestCommentList("", "", type, 1);
                    break;

                case R.id.iv_comment_close:
                    if (closeCallback != null) {
                        closeCallback.onClose();
                    }
                    break;

                default:
                    break;
            }

        }

    };

    private OnItemClickListener<CommentInfo> itemListener = new OnItemClickListener<CommentInfo>() {

        @Override
        public void onItemClick(View view, CommentInfo data, ListViewHolder viewHolder) {
            switch (view.getId()) {
                case R.id.container:
                    if (data != null) {
                        if (draftContents.containsKey("")) {
                            commentDialog.setRemainsWords(draftContents.get(""));
                        } else {
                            commentDialog.clearRemainsWords();
                        }

                        commentDialog.showDialog(getFragmentManager(), data.id, data.user.nickName);
                    }
                    break;

                case R.id.img_comment_avatar:
                    Intent target = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity"); // 进入"我"
                    target.putExtra("me_page_user_id", data.userId);
                    Router.getInstance().startIntercepted(getContext(), target);
                    break;

                case R.id.container_ref_comment:
                    // A quoted comment marked deleted opens nothing.
                    if (!data.refDeleted) {
                        showRefDialog(data);
                    }
                    break;
                case R.id.cb_comment_zan:
                    // The box's current checked state is taken as the user's new choice. Without a
                    // login it is flipped back and no request is made.
                    CheckBox checkBox = (CheckBox) view;
                    boolean isLogin = LoginChecker.checkLogin(getActivity());

                    if (!isLogin) {
                        checkBox.setChecked(!checkBox.isChecked());
                        return;
                    }

                    final boolean checked = checkBox.isChecked();

                    if (checked) {
                        requestLike(data.id);
                    } else {
                        requestUnlike(data.id);
                    }
            }
            // This sits outside the switch, so the settings button reaches it. The menu gets the
            // comment id and its author's id before it is shown over the root view.
            if(view.getId() == R.id.cmt_setting){
                settingMenu.setResId(data.id);
                settingMenu.updateForUser(data.userId);

                settingMenu.show(rootView);
            }
        }
    };

    /**
     * The quote dialog is filled with the tapped comment before it is shown.
     */
    private void showRefDialog(CommentInfo data) {
        refCommentDialog.setCommentInfo(data);
        refCommentDialog.showDialog(getFragmentManager());
    }

    // 举报评论
    private void reportComment(String reportContent, String resId) {
        // Sends the report text with the comment id and the fixed type 2. The outcome is toasted
        // on event 250 or 251 for the latest complaintBusiId.
        try {
            complaintBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(complaintBusiId, 100);

            jsonBusi[1].put("res_id", resId);
            jsonBusi[1].put("type", 2);
            jsonBusi[1].put("comment", reportContent);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getPageName() {
        // Returns the fixed tag value.
        return tag;
    }

    /**
     * Despite its name, dis_X holds the raw Y distance from the gesture's start, so the method
     * returns true for downward movement and false otherwise.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float dis_X = e2.getRawY() - e1.getRawY();

            if (dis_X > 0.0f) { // 向下滑动
                return true;
            }

            return false; // 向上滑动
        }
    };

// 请求置顶评论
private void requestCommentList(String req_id, String version, int res_type, int refreshStateValue) {
    // Pinned-comment request. res_type is sent as type, req_id is sent as platform, and version as
    // version; every caller in this class passes "" for both. A new listBusiId means only the
    // latest pinned result starts the normal page request.
    try {
        listBusiId = engineManager.nextBusiId();


        JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(listBusiId, 1250);

        jsonBusi[1].put("res_id", resId);
        jsonBusi[1].put("version", version);
        jsonBusi[1].put("platform", req_id);
        jsonBusi[1].put("type", res_type);
        jsonBusi[1].put("refresh_state", refreshStateValue);
        jsonBusi[1].put("start_cache", startFromCacheRef);

        engineManager.startBusi(jsonBusi[0].toString());
    } catch (JSONException e) {
        e.printStackTrace();
    }
}
}
