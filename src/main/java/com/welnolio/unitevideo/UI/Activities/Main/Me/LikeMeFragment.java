package com.welnolio.unitevideo.UI.Activities.Main.Me;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.PlaybackInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Activities.Me.MePage.InfoAboutMeAdapter;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter.ListViewHolder;
import com.dravilix.base.widget.list.BaseListViewAdapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeMeFragment extends BaseFragment implements EventListener{
    private EventApi eventManager;
    private EngineApi engineManager;
    View rootView;
    private final String tag = "LikeMeFragment";
    private LoadMoreListView listView;
    private InfoAboutMeAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private int busiId = -1;
    private List<PlaybackInfo> dataList;

    private ListLoadingView emptyStateView;
    private ListFooterView loadMoreFooter;
    private boolean loadingMore = false;
    private TextView msgNotifyView;
    private boolean visibleToUser = false;      // 对用户可见（Fragment切换）

    @Override
    protected String getPageName() {
        return tag;
    }

    @Override
    protected void initData() {
        // 获取事件管理器和请求处理接口
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        // 注册事件
        eventManager.registerEvent(718, this);
        eventManager.registerEvent(719, this);
        eventManager.registerEvent(700, this);
        eventManager.registerEvent(710, this);
        //init data
        dataList = new ArrayList<PlaybackInfo>();
        // The initial request is sent here, so its reply can arrive before or after the views
        // exist.
        loadPage("");
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.yf_activity_me_favorite_like, null);
        msgNotifyView = (TextView)rootView.findViewById(R.id.tv_msg_notify);
        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.fmm_swipe_container);
        listView = (LoadMoreListView)rootView.findViewById(R.id.lv_favorite_like);
        adapter = new InfoAboutMeAdapter(getContext());
        listView.setAdapter(adapter);

        FrameLayout flListContent = (FrameLayout)rootView.findViewById(R.id.fl_content);
        View llBrother = rootView.findViewById(R.id.ll_brother);
        emptyStateView = new ListLoadingView(getContext(), flListContent, llBrother);
        emptyStateView.setShowType(ListLoadingView.STATE_LOADING);

        loadMoreFooter = new ListFooterView(getContext(), listView);
        loadMoreFooter.setEndText(getResources().getString(R.string.yf_common_list_end));
        // setEndText supplies the text for the footer's end state, type 3, which is used when the
        // last page arrives.
        loadMoreFooter.setShowType(ListFooterView.STATE_HIDDEN);

        return rootView;
    }

    @Override
    protected void initViews() {
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more needs at least one item, since the cursor is taken from the last item.
                // If that item is null, no request is sent, but loadingMore stays true.
                if(dataList.size() != 0) {
                    loadingMore = true;
                    PlaybackInfo dynamicInfo = dataList.get(dataList.size() - 1);
                    if (dynamicInfo != null) {
                        loadPage(dynamicInfo.playUrl);
                    }
                }
            }
        });

        emptyStateView.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                emptyStateView.setShowType(ListLoadingView.STATE_LOADING);
                // Every refresh path clears loadingMore so that the reply replaces the list
                // instead of appending to it.
                loadingMore = false;
                loadPage("");
            }
        });

        loadMoreFooter.setRetryListener(new ListFooterView.OnRetryListener() {
            @Override
            public void onRetry() {

            }
        });

        loadMoreFooter.setShowMoreListener(new ListFooterView.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                if(dataList.size() != 0) {
                    loadingMore = true;
                    PlaybackInfo dynamicInfo = dataList.get(dataList.size() - 1);
                    if (dynamicInfo != null) {
                        loadPage(dynamicInfo.playUrl);
                    }
                }
            }
        });

        msgNotifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingMore = false;
                loadPage("");
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener<PlaybackInfo>() {
            @Override
            public void onItemClick(View v, PlaybackInfo itemData, ListViewHolder holder) {
                if(itemData != null && holder != null) {
                    switch (v.getId()){
                        case R.id.ymui_user_avatar:
                        case R.id.ymui_user_name:
                            Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                            intent.putExtra("me_page_user_id",itemData.subtitle);
                            Router.getInstance().startIntercepted(getContext(), intent);
                            break;
                        case R.id.ymlmi_comment_text:           // 评论内容
                        case R.id.ymlmi_u001:
                        case R.id.ymlmi_u006:
                        case R.id.ymlmi_short_comment_container:
                            // For position 2, navigation uses the comment's relatedResInfo.
                            // openItemDetail uses resType/resId instead and is not reached from
                            // here.
                            if (itemData.position == 2) {
                                CommentInfo commentInfo = (CommentInfo)itemData.extra;
                                openResource(commentInfo.relatedResInfo.type, commentInfo.relatedResInfo.resId);
                            } else {
                                openItemDetail(itemData.position, itemData.extra);
                            }
                            break;
                        case R.id.ymlmi_curiousness_container:
                            // The position field acts as the content type. Position 11 must carry
                            // a ShortCommentDetail, and position 15 must carry a CuriousnessInfo
                            // directly.
                            if (itemData.position == 11) {
                                if (itemData.extra instanceof ShortCommentDetail) {
                                    ShortCommentDetail shortCommentDetail = (ShortCommentDetail)(itemData.extra);
                                    // A question reply whose extra is not a CuriousnessInfo
                                    // is treated as a deleted question.
                                    if (!(shortCommentDetail.extra instanceof CuriousnessInfo)) {
                                        UiHelper.showToast(getContext(), "问题已被删除");
                                        break;
                                    }
                                    CuriousnessInfo curiousnessInfo = (CuriousnessInfo)(shortCommentDetail.extra);
                                    boolean notEmpty = showDeletedIfEmpty(curiousnessInfo.id, "问题");
                                    if (!notEmpty) {
                                        Intent curiousDetailIntent = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousnessDetailActivity");
                                        curiousDetailIntent.putExtra("curiousness_id", curiousnessInfo.id);
                                        curiousDetailIntent.putExtra("film_id", curiousnessInfo.filmId);
                                        curiousDetailIntent.putExtra("like_count", curiousnessInfo.likeCount);
                                        Router.getInstance().startIntercepted(getContext(), curiousDetailIntent);
                                    }
                                }
                            } else if (itemData.position == 15) {
                                CuriousnessInfo curiousnessInfo = (CuriousnessInfo)(itemData.extra);
                                boolean notEmpty = showDeletedIfEmpty(curiousnessInfo.id, "问题");
                                if (!notEmpty) {
                                    Intent curiousDetailIntent = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousnessDetailActivity");
                                    curiousDetailIntent.putExtra("curiousness_id", curiousnessInfo.id);
                                    curiousDetailIntent.putExtra("film_id", curiousnessInfo.filmId);
                                    curiousDetailIntent.putExtra("like_count", curiousnessInfo.likeCount);
                                    Router.getInstance().startIntercepted(getContext(), curiousDetailIntent);
                                }
                            }
                            break;
                    }
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadingMore = false;
                loadPage("");
            }
        });

        listView.setOnTopCanLoadListener(new LoadMoreListView.OnTopCanLoadListener() {
            @Override
            public void onTopCanLoad(boolean bIsCanLoad) {
                // Pull-to-refresh is enabled only while the list reports it can load from the top,
                // so the swipe does not fight list scrolling.
                swipeRefreshLayout.setEnabled(bIsCanLoad);
            }
        });
    }

    @Override
    protected void releaseData() {
        eventManager.unregisterEvent(718, this);
        eventManager.unregisterEvent(719, this);
        eventManager.unregisterEvent(700, this);
        eventManager.unregisterEvent(710, this);
    }

    /**
     * Returns true when resId is null or empty, after showing a "deleted" toast. Callers navigate
     * only on false.
     */
    private boolean showDeletedIfEmpty(String resId, String resName) {
        boolean ret = false;
        if (TextUtils.isEmpty(resId)) {
            UiHelper.showToast(getContext(), resName + "已被删除");
            ret = true;
        }
        return ret;
    }

    /**
     * Numeric ids of zero or below count as deleted.
     */
    private boolean showDeletedIfInvalid(int resId, String resName) {
        boolean ret = false;
        if (resId <= 0) {
            UiHelper.showToast(getContext(), resName + "已被删除");
            ret = true;
        }
        return ret;
    }

    public void loadPage(String id){
        try {
            // nextBusiId() gives a fresh request id per call, which EventNotify matches
            // against args.busiId, so it has to be stored before the request starts.
            busiId = engineManager.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(busiId, 453);
            JSONObject jsParams = jsStart[1];
            // An empty pre_id asks for the first page. Otherwise it is the playUrl of the last
            // loaded item, which serves as the paging cursor.
            jsParams.put("pre_id", id);
            // Each page holds at most 10 items.
            jsParams.put("page_size", 10);
            engineManager.startBusi(jsStart[0].toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Marks the messages of one type as read (busi 401), which clears that unread count.
     *
     * @param type 消息类型
     */
    private void clearMsgCount(int type) {
        try {
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(engineManager.nextBusiId(), 401);
            JSONObject jsParams = jsStart[1];
            jsParams.put("type", type);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * type selects the cast of baseData, so the type and the data class must agree or a
     * ClassCastException follows. A null baseData or an unlisted type does nothing.
     */
    private void openItemDetail(int type, BaseData baseData){
        if(null != baseData){
            //文章
            if(type == 1){
                ArticleInfo articleInfo = (ArticleInfo)baseData;
                boolean notEmpty = showDeletedIfEmpty(articleInfo.id, "文章");
                if (!notEmpty) {
                    Intent intent = new Intent("com.welnolio.unitevideo.ui.article.details");
                    intent.putExtra("faid", articleInfo.id);
                    Router.getInstance().startIntercepted(getContext(), intent);
                }
            } else if(type == 2){       // 评论
                CommentInfo commentInfo = (CommentInfo)baseData;
                boolean notEmpty = showDeletedIfEmpty(commentInfo.resId, "评论");
                if (!notEmpty) {
                    openResource(commentInfo.resType, commentInfo.resId);
                }
            } else if(type == 4){   //片单
                RecommendFilmList filmCardInfo = (RecommendFilmList)baseData;
                boolean notEmpty = showDeletedIfInvalid(filmCardInfo.id, "片单");
                if (!notEmpty) {
                    Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                    intent.putExtra("flid", filmCardInfo.id);
                    Router.getInstance().startIntercepted(getContext(), intent);
                }
            }else if(type ==  5){       //短视频
                PublishBundle userVideoInfo = (PublishBundle)baseData;
                boolean notEmpty = showDeletedIfEmpty(userVideoInfo.id, "短视频");
                if (!notEmpty) {
                    Intent intent = new Intent("com.welnolio.unitevideo.UI.Activity.WeMedia");
                    intent.putExtra("wid", userVideoInfo.id);
                    Router.getInstance().startIntercepted(getContext(), intent);
                }
            } else if (type == 11) {
                ShortCommentDetail shortCommentDetail = (ShortCommentDetail)baseData;
                // A short comment of type 15 is an answer and opens the answer page; any other
                // type opens the short-comment page. In both cases deleteStatus 1 only shows a
                // toast.
                if (shortCommentDetail.type == 15) {
                    if (shortCommentDetail.deleteStatus == 1) {
                        UiHelper.showToast(getContext(), "回答已被删除");
                    } else {
                        Intent curiousAnswerDetailIntent = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousAnswerDetailActivity");
                        curiousAnswerDetailIntent.putExtra("discuss_id", shortCommentDetail.id);
                        Router.getInstance().startIntercepted(getContext(), curiousAnswerDetailIntent);
                    }
                } else {
                    if (shortCommentDetail.deleteStatus == 1) {
                        UiHelper.showToast(getContext(), "短评已被删除");
                    } else {
                        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.ShortComment.ShortCommentDetailActivity");
                        intent.putExtra("scid", shortCommentDetail.id);
                        Router.getInstance().startIntercepted(getContext(), intent);
                    }
                }
            } else if (type == 15) {
                CuriousnessInfo curiousnessInfo = (CuriousnessInfo)(baseData);
                boolean notEmpty = showDeletedIfEmpty(curiousnessInfo.id, "问题");
                if (!notEmpty) {
                    Intent curiousDetailIntent = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousnessDetailActivity");
                    curiousDetailIntent.putExtra("curiousness_id", curiousnessInfo.id);
                    curiousDetailIntent.putExtra("film_id", curiousnessInfo.filmId);
                    curiousDetailIntent.putExtra("like_count", curiousnessInfo.likeCount);
                    Router.getInstance().startIntercepted(getContext(), curiousDetailIntent);
                }
            }
        }
    }

    private void openResource(int type, String resId){
        // 评论对应的文章
        if(type == 1){
            Intent intent = new Intent("com.welnolio.unitevideo.ui.article.details");
            intent.putExtra("faid", resId);
            Router.getInstance().startIntercepted(getContext(), intent);
        }else if(type == 4){    // 评论对应的片单
            Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
            // Film lists and films take an int extra, so a non-numeric resId makes the tap do
            // nothing.
            if (StringUtils.isNumeric(resId)) {
                intent.putExtra("flid", Integer.valueOf(resId));
                Router.getInstance().startIntercepted(getContext(), intent);
            }
        }else if(type == 5){    // 评论对应的短视频
            Intent intent = new Intent("com.welnolio.unitevideo.UI.Activity.WeMedia");
            intent.putExtra("wid", resId);
            Router.getInstance().startIntercepted(getContext(), intent);
        }else if (type ==3){    // 评论对应的电影
            Intent intent = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
            if (StringUtils.isNumeric(resId)) {
                int filmid = Integer.valueOf(resId).intValue();
                intent.putExtra("filmid", filmid);
                Router.getInstance().startIntercepted(getContext(), intent);
            }
        } else if (type == 11) {
            Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.ShortComment.ShortCommentDetailActivity");
            intent.putExtra("scid", resId);
            Router.getInstance().startIntercepted(getContext(), intent);
        }
    }

    @Override
    public void EventNotify(int eventID, EventParams args) {
        // 718：列表请求成功，719：列表请求失败
        if(718 == eventID && args.busiId == busiId){
            if(!loadingMore){
                dataList.clear();
            }
            // Type 2 is requested only while the page is visible, so a list loaded in the
            // background leaves the unread state alone.
            if (visibleToUser) {
                clearMsgCount(2);
            }
            handleListResult(args);
            swipeRefreshLayout.setRefreshing(false);
        }else if(719 == eventID && args.busiId == busiId ){
            // With an empty list the error goes to the full-page state view; otherwise only the
            // footer switches to type 2.
            UiHelper.showErrorCode(getContext(), args.arg1);
            if(dataList.size() == 0) {
                UiHelper.showLoadError(emptyStateView, args.arg1);
            }else{
                loadMoreFooter.setShowType(ListFooterView.STATE_RETRY);
            }
            swipeRefreshLayout.setRefreshing(false);
        } else if (eventID == 700) {
            // Only arg1 values 2 and 3 with a non-zero count arg2 matter here. When the page is
            // visible, a tappable banner with the count is shown. When it is hidden, the first
            // page is reloaded without a banner.
            if ((args.arg1 == 2 || args.arg1 == 3) && args.arg2 != 0) {
                if (visibleToUser) {
                    String exclamation = String.format(getString(R.string.yf_me_page_favorite_like_new_msg_count), args.arg2);
                    msgNotifyView.setText(exclamation);
                    msgNotifyView.setVisibility(View.VISIBLE);
                } else {
                    loadingMore = false;
                    loadPage("");
                }
            }
        } else if (eventID == 710) {
            // Type 2 is the same value this fragment passes to clearMsgCount. On it the host's
            // like counter is reset to 0 and the banner is hidden. The cast assumes the host is
            // MyMessageActivity.
            if (args.arg1 == 2) {
                MyMessageActivity activityMsg = (MyMessageActivity)getActivity();
                activityMsg.showCount(activityMsg.likeCountView, 0);
                msgNotifyView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * params.obj is expected to hold the page as an ArrayList of PlaybackInfo. arg1 == 1 marks the
     * last page.
     */
    private void handleListResult(EventParams params){
        List<PlaybackInfo> resultList = (ArrayList<PlaybackInfo>)params.obj;
        boolean endFlag = false;
        boolean isMoveListToBegin = false;
        if(params.arg1 == 1){
            endFlag = true;
        }
        // If the list is empty and the reply is empty too, the empty-state resources are shown, the
        // adapter is refreshed and the method returns early, leaving the footer untouched.
        if(dataList.size() == 0){
            if(resultList.size() == 0){
                emptyStateView.showStandardResources(R.drawable.msg_empty, R.string.msg_empty, R.string.msg_empty1);
                adapter.setData(dataList);
                adapter.notifyDataSetChanged();
                return;
            }else{
                emptyStateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
                listView.loadComplete();
                // The first page that has data scrolls to the top only after the adapter has been
                // refreshed below.
                isMoveListToBegin = true;
            }
        }else if (resultList.size() > 0){
            listView.loadComplete();
        }
        if(endFlag){
            loadMoreFooter.setShowType(ListFooterView.STATE_NO_MORE);
        }else{
            loadMoreFooter.setShowType(ListFooterView.STATE_LOADING);
        }

        dataList.addAll(resultList);
        adapter.setData(dataList);
        adapter.notifyDataSetChanged();
        if (isMoveListToBegin) {
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visibleToUser = true;       // 当前可见
            // getActivity() can be null when the hint arrives before attachment. Unread likes are cleared
            // only when the host reports a positive likeCount.
            MyMessageActivity activityMsg = (MyMessageActivity)getActivity();
            if (activityMsg != null) {
                if (activityMsg.likeCount > 0) {
                    clearMsgCount(2);
                }
            }
        } else {
            visibleToUser = false;      // 当前不可见
        }
    }
}
