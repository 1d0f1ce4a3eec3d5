/*
 * Shows the replies and comments addressed to the current user as a paged list, and lets the user
 * open the resource behind each item or answer it. List data moves in both directions through the
 * engine: requestReplyList sends a request and records listRequestId, and EventNotify later
 * receives the matching result. onReplyListLoaded then either replaces or extends the shared
 * comments list, depending on isLoadingMore. A reply starts when the user taps an item:
 * currentComment is saved and the shared commentDialog opens. The dialog's submit callback picks
 * the sendComment arguments from the item's resType, and replyRequestId matches the send result.
 * The isVisible flag, set by setUserVisibleHint, decides whether a new-message count shows a
 * banner or silently reloads the list.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Me;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentDialogFragment;
import com.welnolio.unitevideo.UI.Activities.Me.MePage.LikeMeAdapter;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.dravilix.base.utils.Log;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter.ListViewHolder;
import com.dravilix.base.widget.list.BaseListViewAdapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentReplyFragment extends BaseFragment implements EventListener {
    private static final String TAG = "CommentReplyFragment";

    private EventApi eventManager;
    private EngineApi engineManager;
    View rootView;
    private TextView newMsgNotifyView;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private LikeMeAdapter adapter;
    private ListLoadingView stateView;
    private ListFooterView footerView;
    /**
     * Stays -1 until the first request. Each new list request overwrites it, so a result event
     * still carrying an older busiId no longer matches and is ignored.
     */
    private int listRequestId = -1;
    /**
     * Holds the busiId of the latest sendComment call. Events 230 and 231 are acted on only when
     * their busiId equals this value.
     */
    private int replyRequestId = -1;
    /**
     * Mirrors the value last passed to setUserVisibleHint. EventNotify reads it to choose between
     * showing the banner and reloading silently, and to decide whether to clear the unread count.
     */
    private boolean isVisible;

    private CommentDialogFragment commentDialog;
    /**
     * Decides whether the next result is appended or replaces the list. Only the two load-more
     * paths set it to true, and every first-page request path resets it to false.
     */
    private boolean isLoadingMore = false;

    /**
     * The event handler and listeners call size() on this list, so it must exist before any of
     * them runs. The adapter is handed this same list instance.
     */
    private List<CommentInfo> comments = null;
    /**
     * Set only when the reply button is tapped, and read by the dialog's submit callback. While it
     * is null, a submit sends nothing.
     */
    private CommentInfo currentComment;

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected void initData() {
        // The plugins are looked up by string key and cast directly, so the registry must return
        // objects of these types.
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        // reply list loaded / failed
        eventManager.registerEvent(716, this);
        eventManager.registerEvent(717, this);
        // new message count changed
        eventManager.registerEvent(700, this);
        // new message mark cleared
        eventManager.registerEvent(710, this);
        // reply sent / failed
        eventManager.registerEvent(230, this);
        eventManager.registerEvent(231, this);
        // The list is created before the first request so that the result handler's size checks
        // work. An empty pre_id asks for the first page.
        comments = new ArrayList<>();
        requestReplyList("");
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated without a parent; the base fragment receives the returned view as the page
        // content.
        rootView = inflater.inflate(R.layout.yf_activity_me_comment_reply, null);
        newMsgNotifyView = (TextView) rootView.findViewById(R.id.tv_msg_notify);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fmm_swipe_container);
        listView = (LoadMoreListView) rootView.findViewById(R.id.lv_comment_reply);
        adapter = new LikeMeAdapter(getContext());
        listView.setAdapter(adapter);

        FrameLayout flListContent = (FrameLayout) rootView.findViewById(R.id.fl_content);
        View llBrother = rootView.findViewById(R.id.ll_brother);
        // The state view shares fl_content with ll_brother and starts in the loading state until
        // the first result or error arrives.
        stateView = new ListLoadingView(getContext(), flListContent, llBrother);
        stateView.setShowType(ListLoadingView.STATE_LOADING);

        // The footer starts in the loading state. onReplyListLoaded later switches it to no-more
        // or loading, and the error path switches it to retry.
        footerView = new ListFooterView(getContext(), listView);
        footerView.setEndText(getResources().getString(R.string.yf_common_list_end));
        footerView.setShowType(ListFooterView.STATE_LOADING);

        // One dialog instance is reused for every reply. Its context is bound here, before any
        // showDialog call.
        commentDialog = new CommentDialogFragment();
        commentDialog.bindContext(getContext());
        return rootView;
    }

    @Override
    protected void initViews() {
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pagination works by cursor: the id of the last loaded comment is sent as pre_id.
                // When the list is empty nothing is requested, because the first page comes only
                // from the refresh paths.
                if (comments.size() != 0) {
                    isLoadingMore = true;
                    CommentInfo msg = (CommentInfo) comments.get(comments.size() - 1);
                    if (msg != null) {
                        requestReplyList(msg.id);
                    }

                }
            }
        });
        // Retrying after a full-page error reloads the first page in replace mode.
        stateView.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                stateView.setShowType(ListLoadingView.STATE_LOADING);
                isLoadingMore = false;
                requestReplyList("");
            }
        });
        footerView.setRetryListener(new ListFooterView.OnRetryListener() {
            @Override
            public void onRetry() {

            }
        });
        // Runs the same cursor request as the scroll load-more, for when the user taps the footer.
        footerView.setShowMoreListener(new ListFooterView.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                if (comments.size() != 0) {
                    isLoadingMore = true;
                    CommentInfo msg = (CommentInfo) comments.get(comments.size() - 1);
                    if (msg != null) {
                        requestReplyList(msg.id);
                    }
                }
            }
        });
        // Tapping the new-message banner reloads the first page. Event 710 is what hides the
        // banner.
        rootView.findViewById(R.id.tv_msg_notify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLoadingMore = false;
                requestReplyList("");
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener<CommentInfo>() {
            @Override
            public void onItemClick(View view, CommentInfo data, ListViewHolder viewHolder) {
                // Clicks without item data or a holder are dropped before the view id is
                // inspected.
                if (null == data || null == viewHolder) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.ymui_user_avatar:
                    case R.id.ymui_user_name://用户头像
                        // Opens the profile page through an implicit action string, with the
                        // item's userId as the extra, and lets Router intercept the start.
                        Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                        intent.putExtra("me_page_user_id", data.userId);
                        Router.getInstance().startIntercepted(getContext(), intent);
                        break;
                    case R.id.ymlmi_reply_tv: {//回复
                        // When the item's resource counts as deleted, the dialog is not opened.
                        // For types checked through isDeleted, that method also shows its own
                        // toast.
                        if (isResourceDeleted(data.resType, data.resource)) {//已删除
                            UiHelper.showToast(getContext(), "该内容已删除，无法进行评论操作");
                        } else {
                            currentComment = data;
                            // The dialog gets the resource id and the author's nickname. The id it
                            // wants to reference comes back later as ref_cid in onSubmit.
                            commentDialog.showDialog(getFragmentManager(), data.resId, data.user.nickName);
                        }
                    }
                    break;
                    case R.id.ymlmi_comment_text:
                        // resType 15 is routed as a short comment whose inner type is 15. For
                        // example, with resId "a1", openResource takes the type 11 branch, then
                        // the inner type == 15 branch, and opens the answer detail screen with
                        // discuss_id "a1".
                        if (data.resType == 15) {
                            ShortCommentDetail comment = new ShortCommentDetail();
                            comment.id = data.resId;
                            comment.type = data.resType;
                            if(comment.status!=1) {
                                openResource(11, comment);
                            }
                        } else {
                            openResource(data);
                        }
                        break;
                    case R.id.ymlmi_u001:
                    case R.id.ymlmi_u006:
                    case R.id.ymlmi_curiousness_container:
                    case R.id.ymlmi_short_comment_container:
                    // Each of these tap targets opens the item's resource through the resType
                    // dispatcher.
                    case R.id.ymlmi_related_film://电影封面
                        openResource(data);
                        break;
                    default:
                }
            }
        });

        commentDialog.setSubmitCallback(new CommentDialogFragment.SubmitCallback() {
            @Override
            public void onSubmit(String content, String ref_cid) {
                // The target is chosen by resType. Type 2 replies to the nested comment's refType
                // and refCid. Type 15 sends type 11 with resId and an empty ref. Every other type
                // goes through sendReply, which takes the id from the resource object.
                if(currentComment != null) {
                    if(currentComment.resType == 2) {
                        sendComment(content, ref_cid, currentComment.refComment.refType, currentComment.refComment.refCid);
                    }else if(currentComment.resType == 15) {
                        sendComment(content, "", 11, currentComment.resId);
                    }else {
                        sendReply(content, ref_cid);
                    }
                }
            }
        });
        // 顶部下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoadingMore = false;
                requestReplyList("");
            }
        });

        // Pull-to-refresh is enabled only while the list reports that it can load from the top, so
        // dragging in the middle of the list scrolls instead of refreshing.
        listView.setOnTopCanLoadListener(new LoadMoreListView.OnTopCanLoadListener() {
            @Override
            public void onTopCanLoad(boolean bIsCanLoad) {
                refreshLayout.setEnabled(bIsCanLoad);
            }
        });
    }

    /**
     * Takes the resource id from the field that matches both resType and the resource's class.
     * When the two disagree, no branch matches and nothing is sent. Numeric ids are made into
     * strings by concatenation; for example, a film fid of 42 is sent as "42".
     */
    private void sendReply(String content, String ref_cid) {
        if (currentComment.resType == 1 && currentComment.resource instanceof ArticleInfo) {
            ArticleInfo articleInfo = (ArticleInfo) currentComment.resource;
            sendComment(content, ref_cid, currentComment.resType, articleInfo.id);
        } else if (currentComment.resType == 11 && currentComment.resource instanceof ShortCommentDetail) {
            ShortCommentDetail shortCommentDetail = (ShortCommentDetail) currentComment.resource;
            sendComment(content, ref_cid, currentComment.resType, shortCommentDetail.id);
        } else if (currentComment.resType == 5 && currentComment.resource instanceof PublishBundle) {
            PublishBundle userVideoInfo = (PublishBundle) currentComment.resource;
            sendComment(content, ref_cid, currentComment.resType, userVideoInfo.id);
        } else if (currentComment.resType == 4 && currentComment.resource instanceof RecommendFilmList) {
            RecommendFilmList filmCardInfo = (RecommendFilmList) currentComment.resource;
            sendComment(content, ref_cid, currentComment.resType, filmCardInfo.id + "");
        } else if (currentComment.resType == 3 && currentComment.resource instanceof FilmInfo) {
            FilmInfo filmInfo = (FilmInfo) currentComment.resource;
            sendComment(content, ref_cid, currentComment.resType, filmInfo.fid + "");
        } else if (currentComment.resType == 15) {
            sendComment(content, ref_cid, currentComment.resType, currentComment.resId);
        }
    }

    /**
     * Types 1, 3, 4, 5, 11 and 15 pass the stored resource through unchanged. For type 2, the
     * resource type is worked out from the resource's class. Any other resType is ignored.
     */
    private void openResource(CommentInfo data) {
        switch (data.resType) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 11:
            case 15:
                openResource(data.resType, data.resource);
                break;
            case 2://评论里嵌套的评论
                int type = getResourceType(data.resource);
                openResource(type, data.resource);
                break;
        }
    }

    /**
     * Maps a resource's class to the type codes used by openResource. Any other class, or null,
     * gives -1, and openResource only logs that case.
     */
    private int getResourceType(BaseData res_info) {
        int type;
        if (res_info instanceof ArticleInfo) {
            type = 1;
        } else if (res_info instanceof RecommendFilmList) {
            type = 4;
        } else if (res_info instanceof PublishBundle) {
            type = 5;
        } else if (res_info instanceof FilmInfo) {
            type = 3;
        } else if (res_info instanceof ShortCommentDetail) {
            type = 11;
        } else if(res_info instanceof CuriousnessInfo) {
            type = 15;
        } else
            type = -1;
        return type;
    }

    /**
     * Casts res_info according to type, so the caller must pass an object of the matching class or
     * the cast throws. Each branch first checks that the id still exists, then starts the detail
     * screen through Router.
     */
    private void openResource(int type, BaseData res_info) {
        if (type == 1) {
            ArticleInfo articleInfo = (ArticleInfo) res_info;
            if (!isDeleted(articleInfo.id, "文章")) {
                Intent mIntent = new Intent("com.welnolio.unitevideo.ui.article.details");
                mIntent.putExtra("faid", articleInfo.id);
                Router.getInstance().startIntercepted(getContext(), mIntent);
            }
        } else if (type == 4) {
            RecommendFilmList filmCardInfo = (RecommendFilmList) res_info;
            if (!isDeleted(filmCardInfo.id, "片单")) {
                Intent mIntent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                mIntent.putExtra("flid", filmCardInfo.id);
                Router.getInstance().startIntercepted(getContext(), mIntent);
            }
        } else if (type == 5) {
            PublishBundle userVideoInfo = (PublishBundle) res_info;
            if (!isDeleted(userVideoInfo.id, "短视频")) {
                Intent myIntent = new Intent("com.welnolio.unitevideo.UI.Activity.WeMedia");
                myIntent.putExtra("wid", userVideoInfo.id);
                Router.getInstance().startIntercepted(getContext(), myIntent);
            }
        } else if (type == 3) {
            FilmInfo filmInfo = (FilmInfo) res_info;
            if (!isDeleted(filmInfo.fid, "视频")) {
                Intent intent = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
                intent.putExtra("filmid", filmInfo.fid);
                Router.getInstance().startIntercepted(getContext(), intent);
            }
        } else if (type == 11) {
            ShortCommentDetail shortCommentDetail = (ShortCommentDetail) res_info;
            // Inside type 11, an inner type of 15 means an answer and opens the answer screen with
            // discuss_id. Other inner types open the short-comment screen with scid. In both
            // cases, status 1 means deleted and shows a toast instead.
            if(shortCommentDetail.type == 15) {
                if(shortCommentDetail.status == 1) {
                    UiHelper.showToast(getContext(), "回答已被删除");
                }else {
                    Intent goToIntent = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousAnswerDetailActivity");
                    goToIntent.putExtra("discuss_id", shortCommentDetail.id);
                    Router.getInstance().startIntercepted(getContext(), goToIntent);
                }
            }else {
                if (shortCommentDetail.status == 1) {
                    UiHelper.showToast(getContext(), "短评已被删除");
                } else {
                    Intent mIntent = new Intent("com.welnolio.unitevideo.UI.Activities.ShortComment.ShortCommentDetailActivity");
                    mIntent.putExtra("scid", shortCommentDetail.id);
                    Router.getInstance().startIntercepted(getContext(), mIntent);
                }
            }
        }else if(type == 15) {
            // Besides its id, the question screen also receives the film id and like count carried
            // by the resource.
            CuriousnessInfo curiousnessInfo = (CuriousnessInfo) res_info;
            if(!isDeleted(curiousnessInfo.id, "问题")) {
                Intent mIntent = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousnessDetailActivity");
                mIntent.putExtra("curiousness_id", curiousnessInfo.id);
                mIntent.putExtra("film_id", curiousnessInfo.filmId);
                mIntent.putExtra("like_count", curiousnessInfo.likeCount);
                Router.getInstance().startIntercepted(getContext(), mIntent);
            }
        }else {
            Log.e(TAG, "");
        }
    }

    /**
     * Runs the same per-type deletion checks as openResource without navigating anywhere. For
     * every type except 11, isDeleted also shows a toast when it reports a deletion. Unknown types
     * count as not deleted.
     */
    private boolean isResourceDeleted(int type, BaseData res_info) {
        boolean isDelete = false;
        if (type == 1) {
            ArticleInfo articleInfo = (ArticleInfo) res_info;
            isDelete = isDeleted(articleInfo.id, "文章");
        } else if (type == 4) {
            RecommendFilmList filmCardInfo = (RecommendFilmList) res_info;
            isDelete = isDeleted(filmCardInfo.id, "片单");
        } else if (type == 5) {
            PublishBundle userVideoInfo = (PublishBundle) res_info;
            isDelete = isDeleted(userVideoInfo.id, "短视频");
        } else if (type == 3) {
            FilmInfo filmInfo = (FilmInfo) res_info;
            isDelete = isDeleted(filmInfo.fid, "视频");
        } else if (type == 11) {
            ShortCommentDetail shortCommentDetail = (ShortCommentDetail) res_info;
            if (shortCommentDetail.status == 1) {
                isDelete = true;
            } else {
                isDelete = false;
            }
        } else if(type == 15) {
            CuriousnessInfo curiousnessInfo = (CuriousnessInfo) res_info;
            isDelete = isDeleted(curiousnessInfo.id, "问题");
        }else {
            Log.e(TAG, "");
        }

        return isDelete;
    }

    /**
     * A null or empty id counts as deleted and shows a toast. For example, "" returns true and
     * "abc" returns false.
     */
    private boolean isDeleted(String id, String resourceTypeName) {
        boolean isDelete = false;
        if (TextUtils.isEmpty(id)) {
            UiHelper.showToast(getContext(), resourceTypeName + "已被删除");
            isDelete = true;
        }
        return isDelete;
    }

    /**
     * Ids of zero or below count as deleted. For example, 0 and -1 return true and 7 returns
     * false.
     */
    private boolean isDeleted(int id, String resourceTypeName) {
        boolean isDelete = false;
        if (id <= 0) {
            UiHelper.showToast(getContext(), resourceTypeName + "已被删除");
            isDelete = true;
        }
        return isDelete;
    }

    @Override
    protected void releaseData() {
        // Unregisters exactly the six events registered in initData. The two lists must stay in
        // step, or the bus keeps calling this fragment after release.
        eventManager.unregisterEvent(716, this);
        eventManager.unregisterEvent(717, this);
        eventManager.unregisterEvent(700, this);
        eventManager.unregisterEvent(710, this);
        eventManager.unregisterEvent(230, this);
        eventManager.unregisterEvent(231, this);
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // Only the result for the newest list request counts. A successful load while the page is
        // visible also clears the unread count, since the user is looking at the list.
        if (716 == eventId && listRequestId == eventParams.busiId) {
            if (isVisible) {
                Log.v(TAG, "EVENT_GET_COMMENT_REPLY_LIST_OK   isVisible");
                clearMsgCount(1);
            }
            onReplyListLoaded(eventParams);
            // The pull-to-refresh spinner stops only after the data has been applied.
            refreshLayout.setRefreshing(false);
        } else if (717 == eventId && listRequestId == eventParams.busiId) {
            // With nothing loaded yet, a failure shows the full-page error built from arg1.
            // Otherwise the data already on screen stays, and the footer offers a retry.
            if (comments.size() == 0) {
                UiHelper.showLoadError(stateView, eventParams.arg1);
            } else {
                footerView.setShowType(ListFooterView.STATE_RETRY);
            }
            refreshLayout.setRefreshing(false);
        } else if (eventId == 700) {
            // arg1 == 1 selects the reply count and arg2 carries the new count, formatted into the
            // banner text. When the page is hidden, the first page is reloaded instead, so the
            // list is fresh when it is shown.
            if (eventParams.arg1 == 1) {// msg
                if (eventParams.arg2 != 0) {
                    String format = String.format(getString(R.string.yf_me_page_comment_new_msg_count), eventParams.arg2);
                    if (isVisible) {
                        newMsgNotifyView.setText(format);
                        newMsgNotifyView.setVisibility(View.VISIBLE);
                        Log.v(TAG, "EVENT_SVR_NEWMSGCOUNT_CHANGE   isVisible");
                    } else {
                        isLoadingMore = false;
                        requestReplyList("");
                        Log.v(TAG, "EVENT_SVR_NEWMSGCOUNT_CHANGE   isVisible = false");
                    }
                }
            }
        } else if (eventId == 710) {
            if (eventParams.arg1 == 1) {
                // Assumes the host activity is MyMessageActivity, and resets its reply badge to 0
                // along with hiding the banner.
                MyMessageActivity activity = (MyMessageActivity) getActivity();
                activity.showCount(activity.replyCountView, 0);
                newMsgNotifyView.setVisibility(View.GONE);
            }
        } else if (eventId == 230 && eventParams.busiId == replyRequestId) {
            // 发送评论成功
            commentDialog.hideKeyboardDelayed();
            // On success, the dialog hides its keyboard and clears its draft text, so the next
            // reply starts empty.
            UiHelper.showToast(getContext(), "已回复");
            commentDialog.clearRemainsWords();
        } else if (eventId == 231 && eventParams.busiId == replyRequestId) {
            // 发送评论失败
            UiHelper.showCommentError(getContext(), eventParams.arg1);
            // Both error helpers receive the same arg1 code, along with the fixed "reply failed"
            // text.
            UiHelper.showErrorOrDesc(getContext(), "回复失败", eventParams.arg1);
        }
    }



    /**
     * request
     **/
    public void requestReplyList(String pre_id) {
        try {
            // A new busiId is taken for every request before the packet is built. Parameters go
            // into element 1, while element 0 is serialized and sent. A null pre_id is sent as "".
            listRequestId = engineManager.nextBusiId();
            JSONObject[] jsReply = BusiProtocol.newBusiPacket(listRequestId, 451);
            jsReply[1].put("pre_id", pre_id == null ? "" : pre_id);
            engineManager.startBusi(jsReply[0].toString());
        } catch (JSONException e) {
            // A JSON failure is only printed. listRequestId has already moved on, so a late result
            // for the previous request is ignored from then on.
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private void onReplyListLoaded(EventParams eventParams) {
        // obj must hold the page as an ArrayList of CommentInfo, and arg1 == 1 marks the last
        // page.
        List<CommentInfo> tempCommentList = (ArrayList<CommentInfo>) eventParams.obj;
        int listEndInt = eventParams.arg1;
        boolean isTop = false;

        // isTop is set only when nothing was loaded before this result. An empty first page shows
        // the empty-state resources, clears the unread count and returns without touching the
        // footer or adapter.
        if (comments.size() == 0) {
            if (tempCommentList.size() == 0) {
                stateView.showStandardResources(R.drawable.msg_empty, R.string.msg_empty, R.string.msg_empty1);
                clearMsgCount(1);
                return;
            }
            listView.loadComplete();
            isTop = true;
            stateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
        } else {
            listView.loadComplete();
        }

        if (listEndInt == 1) {
            footerView.setShowType(ListFooterView.STATE_NO_MORE);
        } else {
            footerView.setShowType(ListFooterView.STATE_LOADING);
        }
        // Refreshes replace the list and load-more results extend it. For example, 20 loaded plus
        // a load-more page of 20 gives 40, while a refresh returning 20 leaves 20.
        if (!isLoadingMore) {
            comments.clear();
        }
        comments.addAll(tempCommentList);

        adapter.setData(comments);
        adapter.notifyDataSetChanged();
        // A first page that arrived into an empty list scrolls back to the top.
        if (isTop) {
            listView.smoothScrollToPosition(0);
        }
    }

    private void clearMsgCount(int type) {
        try {
            // Sends request type 401 with the given type. The busiId is not kept, so no response
            // is ever matched. Every caller here passes 1.
            JSONObject[] jsRequest = BusiProtocol.newBusiPacket(engineManager.nextBusiId(), 401);
            jsRequest[1].put("type", type);
            engineManager.startBusi(jsRequest[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendComment(String content, String ref_cid, int res_type, String res_id) {
        try {
            // The busiId is stored before sending so that event 230 or 231 can be matched to this
            // send. A null ref_cid is sent as "".
            replyRequestId = engineManager.nextBusiId();
            JSONObject[] jsSendComment = BusiProtocol.newBusiPacket(replyRequestId,
                    91);
            jsSendComment[1].put("type", res_type);
            jsSendComment[1].put("res_id", res_id);
            jsSendComment[1].put("comment_content", content);
            jsSendComment[1].put("ref_id", ref_cid == null ? "" : ref_cid);
            engineManager.startBusi(jsSendComment[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores visibility for EventNotify. getActivity() may be null before attach, hence the check.
     * The count is cleared only when the host's replyCount is above zero.
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        if (isVisible) {
            this.isVisible = true;
            MyMessageActivity activity = (MyMessageActivity) getActivity();
            if (activity != null && activity.replyCount > 0) {
                clearMsgCount(1);
            }
        } else {
            // With the flag false, a new-message event reloads the list silently instead of
            // showing the banner.
            this.isVisible = false;
        }
    }

}
