/*
 * Shows the comment section for one resource: a count title, a capped list of hot and normal
 * comments, a footer, an empty placeholder, and popups for quoting, deleting and reporting.
 * loadComments saves the resource id and type and starts two request chains through the engine. In
 * the first, the hot-comment reply sets the page size for a normal-comment request, whose reply
 * builds the merged list and sends a like-state query. In the second, a count request updates the
 * title. Each request stores a fresh busi id in a field, and EventNotify acts on a reply only when
 * its busiId matches, so replies to older requests are dropped.
 */
package com.welnolio.unitevideo.UI.Activities.Common.Comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.ResLikeBean;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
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
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W002;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: the view model to show comments
 */

public class CommentModel extends RelativeLayout implements EventListener {
    /**
     * Title widget; showMoreCountText writes the formatted count into it, and onCommentsLoaded
     * sets "评论(0)" when the merged list is empty.
     */
    private Model_W002 titleView;
    /**
     * Last count received from event 220 or 221; the show-all footer text also reads it, so the
     * footer shows whichever count arrived before the list reply.
     */
    private int totalCount = 0;
    /**
     * Busi ids of the latest request of each kind, -1 until the first send; each new send
     * overwrites its field, so EventNotify ignores replies to earlier requests or to other views.
     */
    private int commentListBusiId = -1;
    private int commentListReqBusiId = -1;
    private int likeBusiId = -1;
    private int unlikeBusiId = -1;
    private int countBusiId = -1;
    private int likeStateBusiId = -1;
    private int deleteBusiId = -1;
    private int complaintBusiId = -1;
    private Context context;
    private EngineApi engineManager;
    private EventApi eventManager;
    private LoginService loginInfo;
    private ShowAllCallback showAllCallback;
    private ReplyCallback replyCallback;
    private RecyclerView recyclerView;
    /**
     * Hot-comment count is subtracted from this to get the normal-list page size; for example, 10
     * with 3 hot comments asks for 7.
     */
    private int maxShowCount = 10;
    private LinearLayout noCommentContainer;

    private ListFooterView loadMoreFooter;
    private CommentRecycleAdapter adapter;
    /**
     * allComments is rebuilt as topComments followed by normalComments and is the list handed to
     * the adapter.
     */
    private List<CommentInfo> topComments;
    private List<CommentInfo> normalComments;
    private List<CommentInfo> allComments;
    /**
     * Maps the id of each entry in allComments to its comment; it is only used as a membership
     * test, to decide whether like, unlike and delete events concern comments shown here.
     */
    private Map<String, CommentInfo> commentIdMap;

    //工作中临时状态的保存
    private String resId;
    private int resType;

    private LinearLayout rootLayout;
    private CommentRefDialog replyPopup;
    private CommentPopupWindow settingPopup;
    private ComplaintDialog inputDialog;
    /**
     * Comment whose setting button was tapped last; the delete and complaint callbacks read it
     * later, after their dialogs finish.
     */
    private CommentInfo selectedComment;



    public CommentModel(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CommentModel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CommentModel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * initViews must run before bindListeners, which attaches listeners to the adapter, footer and
     * popups that initViews creates. The ids registered here are the ones EventNotify dispatches
     * on, and any id added here needs a matching line in unregisterEvents.
     */
    protected void init(Context context,  AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        this.topComments = new ArrayList<>();
        this.normalComments = new ArrayList<>();
        this.allComments = new ArrayList<>();
        this.commentIdMap = new HashMap<>();

        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        loginInfo = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        initViews(context);
        bindListeners();
        // 注册Event监听事件
        eventManager.registerEvent(2201, this);
        eventManager.registerEvent(2202, this);
        eventManager.registerEvent(242, this);
        eventManager.registerEvent(243, this);
        eventManager.registerEvent(200, this);
        eventManager.registerEvent(201, this);
        eventManager.registerEvent(202, this);
        eventManager.registerEvent(203, this);
        eventManager.registerEvent(230, this);
        eventManager.registerEvent(246, this);
        eventManager.registerEvent(247, this);
        eventManager.registerEvent(220, this);
        eventManager.registerEvent(221, this);
        eventManager.registerEvent(210, this);
        eventManager.registerEvent(250, this);
        eventManager.registerEvent(251, this);
    }

    /**
     * Description: release event handler
     */
    public void unregisterEvents() {
        // Mirrors the sixteen registrations in init one for one; nothing in this class calls it,
        // so the host has to call it when the view is discarded.
        eventManager.unregisterEvent(2201, this);
        eventManager.unregisterEvent(2202, this);
        eventManager.unregisterEvent(242, this);
        eventManager.unregisterEvent(243, this);
        eventManager.unregisterEvent(200, this);
        eventManager.unregisterEvent(201, this);
        eventManager.unregisterEvent(202, this);
        eventManager.unregisterEvent(203, this);
        eventManager.unregisterEvent(230, this);
        eventManager.unregisterEvent(246, this);
        eventManager.unregisterEvent(247, this);
        eventManager.unregisterEvent(220, this);
        eventManager.unregisterEvent(221, this);
        eventManager.unregisterEvent(210, this);
        eventManager.unregisterEvent(250, this);
        eventManager.unregisterEvent(251, this);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_model_comment, this);
        recyclerView = (RecyclerView) findViewById(R.id.rec_comment);
        // The adapter is created before the footer because the footer's constructor takes the
        // adapter.
        adapter = new CommentRecycleAdapter(context);
        // 创建footer
        loadMoreFooter = new ListFooterView(context, adapter);
        loadMoreFooter.setEndText(this.context.getString(R.string.yf_common_list_end));
        // Starts at show type 0; onCommentsLoaded later switches it to 4 or 5 depending on how
        // many comments arrived.
        loadMoreFooter.setShowType(0);
        loadMoreFooter.setShowMoreText(getResources().getString(R.string.yf_common_show_more_comment));
        noCommentContainer = (LinearLayout) findViewById(R.id.mw002_no_comment_container);
        noCommentContainer.setOnClickListener(noCommentClickListener);

        // With auto-measure on and nested scrolling off, the list measures to its full content
        // height and does not scroll by itself; setFocusable(false) keeps it from taking focus.
        LinearLayoutManager gridLayoutManagerComment = new LinearLayoutManager(this.context);
        gridLayoutManagerComment.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManagerComment);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        titleView = (Model_W002) findViewById(R.id.mw002_comment_num);
        titleView.setTitle("评论");

        rootLayout = (LinearLayout) findViewById(R.id.ll_root_comment_model);

        // One instance of each popup is made here and reused for every item.
        replyPopup = new CommentRefDialog(context);
        settingPopup = new CommentPopupWindow(context);
        inputDialog = new ComplaintDialog(context);
    }

    private void bindListeners() {
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<CommentInfo>() {
            @Override
            public void onItemClick(View view, CommentInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                // Dispatches on the id of the child view that was clicked inside the row.
                switch (view.getId()) {
                    case R.id.img_comment_avatar:
                        // 点击头像，进入当前用户的详情页
                        if (data != null) {
                            openUserPage(data.userId);
                        }
                        break;
                    case R.id.container:
                        // 点击Item，进入回复评论页
                        if (replyCallback != null && data != null) {
                            replyCallback.onReply(data.id, data.user);
                        }
                        break;
                    case R.id.cb_comment_zan:
                        // The click has already toggled the checkbox, so when the login check
                        // fails it is flipped back to match the unchanged like state.
                        final CheckBox likeCheckBox = (CheckBox) view;
                        if (!LoginChecker.checkLogin(context)) {
                            likeCheckBox.setChecked(!likeCheckBox.isChecked());
                            break;
                        }
                        // The new checked state chooses like or unlike. Type 2 is the same type
                        // used for comment like states in queryLikeStates and in the adapter's
                        // store lookups. The returned id is what events 200, 201 and 203 are
                        // compared against.
                        boolean currSelected = likeCheckBox.isChecked();
                        if (currSelected) {
                            likeBusiId = BusiRequests.likeResource(
                                    data.id, 2);
                        } else {
                            unlikeBusiId = BusiRequests.unlikeResource(
                                    data.id, 2);
                        }
                        break;
                    case R.id.container_ref_comment:
                        // 点击回复框容器
                        if (!data.refDeleted) {
                            replyPopup.setCommentInfo(data);
                            replyPopup.show();
                        }
                        break;
                    case R.id.cmt_setting:
                        selectedComment = data;
                        settingPopup.setItemData(selectedComment);
                        String commentUserId = loginInfo.getUserID();
                        // The own-comment case passes 2 and all others pass 4; the popup callback
                        // below treats item 2 as delete and item 4 as the complaint input.
                        if (data != null && commentUserId.equals(data.userId)) {
                            settingPopup.showButtons(2);
                        } else {
                            settingPopup.showButtons(4);
                        }

                        settingPopup.show();
                        break;
                    default:
                        break;
                }
            }
        });

        loadMoreFooter.setShowMoreListener(new ListFooterView.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                if (showAllCallback != null) {
                    showAllCallback.onShowAll();
                }
            }
        });

        // Replying from the quote dialog targets the quoted comment (refCid) and its author, and
        // passes a null user when refComment is absent.
        replyPopup.setCallBack(new CommentRefDialog.CommentRefCallBack() {
            @Override
            public void onReply(CommentInfo commentInfo) {
                if (replyCallback != null && commentInfo != null) {
                    replyCallback.onReply(commentInfo.refCid,
                            commentInfo.refComment != null ? commentInfo.refComment.user : null);
                }
            }
        });
        settingPopup.setCallBack(new CommentPopupWindow.CommentPopupCallBack() {
            @Override
            public void onItemSelected(int clickItem, Object itemData) {
                if (clickItem == 2) {
                    if (selectedComment != null) {
                        // deleteBusiId is set only when the dialog reports its request id, so
                        // delete-failure event 247 matches only after that point.
                        BusiRequests.showDelCommentDialog(context, resType, resId, selectedComment.id,
                                new BusiRequests.BusiCallback() {
                                    @Override
                                    public void onBusiFinished(int busiId) {
                                        deleteBusiId = busiId;
                                    }
                                });
                    }
                } else if (clickItem == 4) {
                    inputDialog.show();
                }
            }
            @Override
            public void onCancel() {
            }
        });

        inputDialog.setCallback(new ComplaintDialog.ComplaintCallback() {
            @Override
            public void onComplaintSubmit(String complaint) {
                if (selectedComment != null) {
                    postComplaint(complaint, selectedComment.id);
                }
            }
        });
    }

    /**
     * Description: load comments
     * @param resId  resource id
     * @param resType  resource type
     */
    public void loadComments(final String resId, final int resType) {
        // Both fields are saved before the requests because every request builder reads them.
        this.resId = resId;
        this.resType = resType;
        // 获取热门评论
        requestComments(0);
        // 获取评论数
        requestCommentCount();
    }

    /**
     * Description: refresh comments
     */
    public void refreshComments() {
        //重新拉取热门评论
        requestComments(1);
    }

    /**
     * Only affects the page size of the next normal-list request; nothing is re-requested here.
     */
    public void setMaxShowCommentList(int max) {
        this.maxShowCount = max;
    }

    public void setReplyCallback(ReplyCallback callback) {
        replyCallback = callback;
    }

    public void setShowAllCommentCallback(ShowAllCallback callback) {
        showAllCallback = callback;
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // Replies to list, count, like-state and complaint requests are matched against the stored
        // busi ids. Events 200, 202, 230 and 246 are taken for any busi id and are then narrowed
        // inside their handlers by comment type, resource or the id map. Failures 2202 and 243 go
        // to the same handlers as success.
        if (eventId == 2201
                && eventParams.busiId == commentListBusiId) {
            // 获取热门评论ok
            onTopCommentsLoaded(eventParams);
        } else if (eventId == 2202
                && eventParams.busiId == commentListBusiId) {
            // 获取热门评论fail
            onTopCommentsLoaded(eventParams);
        } else if (eventId == 242
                && eventParams.busiId == commentListReqBusiId) {
            // 获取评论OK
            onCommentsLoaded(eventParams);
        } else if (eventId == 243
                && eventParams.busiId == commentListReqBusiId) {
            // 获取评论FAIL
            onCommentsLoaded(eventParams);
        } else if (eventId == 200) {
            // 点赞OK
            if (likeBusiId == eventParams.busiId) {
                // The toast appears only for this view's own like request, while the redraw below
                // runs for any like that hits a shown comment.
                UiHelper.showToastRes(context, R.string.yf_common_has_like);
            }
            onLikeSuccess(eventParams);
        } else if (eventId == 201
                && (likeBusiId == eventParams.busiId)) {
            // 点赞FAIL
            UiHelper.showErrorOrDescRes(context, R.string.yf_article_details_like_failt, eventParams.arg1);
            onLikeFailed(eventParams);
        } else if (eventId == 202) {
            // 取消点赞OK
            UiHelper.showToastRes(context, R.string.yf_common_has_no_like);
            onUnlikeSuccess(eventParams);
        } else if (eventId == 203
                && (unlikeBusiId == eventParams.busiId)) {
            // 取消点赞FAIL
            UiHelper.showErrorOrDescRes(context, R.string.yf_article_details_no_like, eventParams.arg1);
            onUnlikeFailed(eventParams);
        } else if (eventId == 230) {
            // 新增评论OK
            onNewComment(eventParams);
        } else if (eventId == 246) {
            // 删除评论OK
            onCommentUpdated(eventParams);
        } else if (eventId == 247
                && (deleteBusiId == eventParams.busiId)) {
            // 删除评论FAIL
            UiHelper.showErrorCode(context, eventParams.arg1);
        } else if (eventId == 220
                && eventParams.busiId == countBusiId) {
            // 获取评论总数OK
            totalCount = eventParams.arg1;
            // On success the count comes from arg1, and on failure, in the next branch, from arg2.
            updateCountTitle();
        } else if (eventId == 221
                && eventParams.busiId == countBusiId) {
            // 获取评论总数FAIL
            totalCount = eventParams.arg2;
            updateCountTitle();
        } else if (eventId == 210
                && eventParams.busiId == likeStateBusiId) {
            // Like states live in the LocalStore that the adapter reads, so a redraw is enough to
            // show them.
            onRefreshAdapter(eventParams);
        } else if (eventId == 250
                && eventParams.busiId == complaintBusiId) {
            UiHelper.showToastRes(context, R.string.yf_article_details_complaint_ok);
        } else if (eventId == 251
                && eventParams.busiId == complaintBusiId) {
            UiHelper.showErrorOrDescRes(context, R.string.yf_article_details_complaint_failt, eventParams.arg1);
        }
    }

    //点赞评论OK
    private void onLikeSuccess(EventParams params) {
        // Only events with arg2 equal to 2 (the comment like type) are handled; here obj is a
        // LikeItem, while the other three like handlers receive the comment id as a String.
        if (params.arg2 == 2) {
            LikeItem likeItem = (LikeItem) params.obj;
            if (likeItem != null && likeItem.resId != null
                    && commentIdMap.containsKey(likeItem.resId)) {
                adapter.setData2(allComments);
                adapter.notifyDataSetChanged();
            }
        }
    }

    //点赞评论FAIL
    private void onLikeFailed(EventParams params) {
        if (params.arg2 == 2) {
            // The redraw happens only if the id belongs to a comment currently shown.
            String moodId = (String) params.obj;
            if (moodId != null && commentIdMap.containsKey(moodId)) {
                adapter.setData2(allComments);
                adapter.notifyDataSetChanged();
            }
        }
    }

    //取消点赞评论OK
    private void onUnlikeSuccess(EventParams params) {
        if (params.arg2 == 2) {
            String moodId = (String) params.obj;
            if (moodId != null && commentIdMap.containsKey(moodId)) {
                adapter.setData2(allComments);
                adapter.notifyDataSetChanged();
            }
        }
    }

    //取消点赞评论FAIL
    private void onUnlikeFailed(EventParams params) {
        if (params.arg2 == 2) {
            String moodId = (String) params.obj;
            if (moodId != null && commentIdMap.containsKey(moodId)) {
                adapter.setData2(allComments);
                adapter.notifyDataSetChanged();
            }
        }
    }

    //添加的评论OK
    private void onNewComment(EventParams eventParams) {
        // Only comments for the current resource type and id are accepted. The new comment is
        // placed right after the hot comments: top [H1] and normal [A, B] become all [H1, New, A,
        // B]. The re-requests at the end later replace this local insertion with server data.
        CommentInfo comment = (CommentInfo) eventParams.obj;
        if (comment != null && comment.resType == resType
                && comment.resId != null
                && comment.resId.equals(resId)) {
            // removeAll compares with equals, which drops the old normal entries so they can be
            // re-added behind the new one.
            allComments.removeAll(normalComments);
            normalComments.add(0, comment);
            allComments.addAll(normalComments);

            adapter.setData2(allComments);
            adapter.notifyDataSetChanged();
            commentIdMap.clear();
            for (CommentInfo cmt : allComments) {
                commentIdMap.put(cmt.id, cmt);
            }
            //重新拉取热门评论
            requestComments(1);
            // 刷新评论数
            requestCommentCount();
        }
    }

    //删除评论OK
    private void onCommentUpdated(EventParams eventParams) {
        // obj is the deleted comment's id; the list and count are reloaded only if that comment is
        // shown here.
        String commentId = (String) eventParams.obj;
        if (commentId != null && commentIdMap.containsKey(commentId)) {
            //更新评论列表
            requestComments(1);
            //更新评论数
            requestCommentCount();
        }
    }

    //获得热门评论OK
    private void onTopCommentsLoaded(EventParams eventParams) {
        // Page size is maxShowCount minus the hot count, for example 10 − 4 = 6. The reply's arg2
        // is forwarded as refresh_state of the normal-list request.
        topComments = (List<CommentInfo>) eventParams.obj;
        int pageSize = maxShowCount - topComments.size();
        int refreshStat = eventParams.arg2;
        requestCommentList(refreshStat, pageSize);
    }

    //获得comment列表OK
    private void onCommentsLoaded(EventParams eventParams) {
        // A missing list is treated as empty, so the empty placeholder is shown.
        List<CommentInfo> comments = (List<CommentInfo>) eventParams.obj;
        if (comments == null) {
            comments = new ArrayList<>();
        }
        // 为现有评论列表
        normalComments = comments;
        // 评论列表超过10条需要显示更多评论按钮，不足10条显示end
        if (normalComments.size() + topComments.size() > 10) {
            loadMoreFooter.setShowType(4);
            loadMoreFooter.setShowMoreText("查看全部" + totalCount + "条评论");
        } else {
            loadMoreFooter.setShowType(5);
        }
        //除去推荐评论，需要额外填充的评论
        while (normalComments.size() > (10 - topComments.size())) {
            normalComments.remove(normalComments.size() - 1);
        }

        // 所有评论 = 热门评论 + 普通评论
        allComments.clear();
        allComments.addAll(topComments);
        allComments.addAll(normalComments);
        commentIdMap.clear();
        for (CommentInfo cmt : allComments) {
            commentIdMap.put(cmt.id, cmt);
        }
        // 刷新adapter
        adapter.setData2(allComments);
        adapter.notifyDataSetChanged();
        // The placeholder and the list are shown alternately; the placeholder click asks the host
        // to write a comment.
        if (allComments.size() == 0) {
            noCommentContainer.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
            titleView.setTitle("评论(0)");
        } else {
            noCommentContainer.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
        }
        //查询点赞状态
        queryLikeStates(allComments);
    }

    // 刷新评论总数
    private void updateCountTitle() {
        showMoreCountText(totalCount);
    }

    //调整adapter
    private void onRefreshAdapter(EventParams eventParams) {
        adapter.setData2(allComments);
        adapter.notifyDataSetChanged();
    }

    private void showMoreCountText(int count) {
        // The count is passed through UiHelper.formatCountOrZero before it is inserted into the
        // format string.
        titleView.fillData(String.format(context.getString(R.string.yf_common_show_more_num_comment1), UiHelper.formatCountOrZero(count, true)));
    }

    /**
     * Description: 进入用户主页
     */
    private void openUserPage(String userId) {
        // Opens the user page by intent action with the user id as an extra, and routes it through
        // Router.startIntercepted instead of starting the activity directly.
        Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
        intent.putExtra("me_page_user_id", userId);
        Router.getInstance().startIntercepted(context, intent);
    }

    /**
     * Description: 无评论时点击，去写评论
     */
    private OnClickListener noCommentClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the placeholder container is handled; other ids fall through.
            switch (v.getId()) {
                case R.id.mw002_no_comment_container:
                    if (replyCallback != null) {
                        replyCallback.onWriteComment();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param refreshState 0：重载模式，1：刷新模式
     */
    private void requestComments(int refreshState) {
        try {
            // 申请新的流水号，供回包对比
            commentListBusiId = engineManager.nextBusiId();
            JSONObject[] busiJson = BusiProtocol.newBusiPacket(commentListBusiId, 1250);
            JSONObject busiBodyJson = busiJson[1];
            busiBodyJson.put("res_id", resId);
            busiBodyJson.put("type", resType);
            busiBodyJson.put("refresh_state", refreshState);
            engineManager.startBusi(busiJson[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestCommentList(int reFreshStat, int pageSize) {
        try {
            // 申请新的流水号，供回包对比
            commentListReqBusiId = engineManager.nextBusiId();
            JSONObject[] busiJson = BusiProtocol.newBusiPacket(commentListReqBusiId, 94);
            JSONObject busiBodyJson = busiJson[1];
            // 获取除热门评论外的评论
            busiBodyJson.put("type", resType);
            busiBodyJson.put("res_id", resId);
            busiBodyJson.put("page_size", pageSize);
            busiBodyJson.put("refresh_state", reFreshStat);
            engineManager.startBusi(busiJson[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void queryLikeStates(List<CommentInfo> allComments) {
        // Sent only for a logged-in user and a non-empty list, with one entry per shown comment,
        // all of type 2.
        if (loginInfo.isLogin() && allComments != null && allComments.size() != 0) {
            List<ResLikeBean> subLikeList = new ArrayList<>();
            for (CommentInfo subComment : allComments) {
                ResLikeBean bean = new ResLikeBean();
                bean.resId = subComment.id;
                bean.resType = 2;
                subLikeList.add(bean);
            }
            // The reply (event 210) only triggers a redraw.
            likeStateBusiId = BusiRequests.queryTypeResources(subLikeList);
        }
    }

    /**
     * 获取评论总数
     */
    private void requestCommentCount() {
        try {
            // Replies arrive as events 220 and 221, which set totalCount and the title.
            countBusiId = engineManager.nextBusiId();
            JSONObject[] busiJSON = BusiProtocol.newBusiPacket(countBusiId, 90);
            JSONObject busiBodyJSON = busiJSON[1];
            // 获取当前资源评论数量
            busiBodyJSON.put("type", resType);
            busiBodyJSON.put("res_id", resId);
            engineManager.startBusi(busiJSON[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void postComplaint(String complaint, String commentId) {
        try {
            // The complaint targets the comment id as res_id with type 2; replies arrive as events
            // 250 and 251.
            complaintBusiId = engineManager.nextBusiId();
            JSONObject[] busiJSON = BusiProtocol.newBusiPacket(complaintBusiId, 100);
            JSONObject busiBodyJSON = busiJSON[1];
            // 举报评论
            busiBodyJSON.put("res_id", commentId);
            busiBodyJSON.put("type", 2);
            busiBodyJSON.put("comment", complaint);
            engineManager.startBusi(busiJSON[0].toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setXmlForFilmCard(int xmlType) {
        // Switches to the film-card look. A new footer with another layout replaces the old one,
        // so the show-more listener is bound again. Colors become transparent and white, and
        // setXmlType makes holders created after this call use the alternate row layout.
        if (adapter != null) {
            //创建footer
            loadMoreFooter = new ListFooterView(context, adapter,
                    R.layout.yf_view_footer_loading_forfilmcard);
            loadMoreFooter.setShowMoreListener(new ListFooterView.OnShowMoreListener() {
                @Override
                public void onShowMore() {
                    if (showAllCallback != null) {
                        showAllCallback.onShowAll();
                    }
                }
            });
            rootLayout.setBackgroundColor(getResources().getColor(R.color.trans));
            titleView.getLbl_w002().setTextColor(getResources().getColor(R.color.white));
            titleView.getLbl_w002().setBackgroundColor(getResources().getColor(R.color.transparent));
            noCommentContainer.setBackgroundColor(Color.TRANSPARENT);
            TextView tvCommendGuide = (TextView) noCommentContainer.findViewById(R.id.vnc_tv1);
            tvCommendGuide.setTextColor(Color.WHITE);
            adapter.setXmlType(xmlType);
        }
    }

    public void addHeaderView(View headerView, int height) {
        // The header view and height are handed to the adapter.
        adapter.setHeaderView(headerView, height);
    }

    public LinearLayout getLlRoot() {
        return rootLayout;
    }

    public void dismissPopups() {
        // Each popup is dismissed only if it is showing.
        if (replyPopup != null && replyPopup.isShowing()) {
            replyPopup.dismiss();
        }

        if (settingPopup != null && settingPopup.isShowing()) {
            settingPopup.dismiss();
        }
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
    }

    public void onPause() {

    }

    /**
     * Description:  回复评论回调
     */
    public interface ReplyCallback {
        void onWriteComment();
        void onReply(String commentId, UserInfo userInfo);
    }

    /**
     * Description:  加载更多评论、显示更多评论
     */
    public interface ShowAllCallback {
        void onShowAll();
    }
}
