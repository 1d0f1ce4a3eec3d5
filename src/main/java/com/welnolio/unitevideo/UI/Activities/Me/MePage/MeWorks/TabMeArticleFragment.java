/*
 * Shows a paged, pull-to-refresh list of articles and lets the user open, like, edit or delete
 * them. Every page load goes through requestArticles, which sends a request through the engine and
 * remembers its busi id. EventNotify later receives the result or failure as an event, ignores any
 * whose id does not match, and hands results to handleArticles. handleArticles merges the page
 * into the shared articles list and updates the loading and footer views. lastId, reachedEnd and
 * loadMoreMode hold the paging state that the refresh, load-more and retry listeners reset or
 * advance before each request.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage.MeWorks;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.ResLikeBean;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.resstate.ResFlagInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentPopupWindow;
import com.welnolio.unitevideo.UI.Activities.Main.Community.TabPage;
import com.welnolio.unitevideo.UI.Utils.BusiDataCache;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.DialogHelper;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with eventApi in initData, so EventNotify is called for each subscribed event id
 * until releaseData removes the registrations.
 */
public class TabMeArticleFragment extends BaseFragment implements EventListener, TabPage{

    @Override
    protected String getPageName() {
        return "TabMeArticleFragment";
    }

    //////////////////////////////////////////////////
    // LogicLib
    protected LocalStore resStateManager;
    //////////////////////////////////////////////////
    // UI
    private View rootView;
    private LoadMoreListView listView;
    private SwipeRefreshLayout swipeRefresh;
    private ListLoadingView listLoadingView;
    private ListFooterView listFooterView;

    //////////////////////////////////////////////////
    private ArticleAdapter articleAdapter;
    /**
     * Backing list handed to the adapter through setData. It is cleared on a fresh load and
     * appended on load-more, and the id of its last element is the cursor for the next page.
     */
    private List<ArticleInfo> articles;
    private final String logTag = "TabMeArticleFragment";
    private EngineApi engineApi;
    private EventApi eventApi;

    //////////////////////////////////////////////////
    // Popup
    private CommentPopupWindow commentPopup = null;

    //////////////////////////////////////////////////
    // Paging and request state
    private String lastId = "";
    /**
     * Sent as the request limit; a page with fewer items than this is treated as the last one.
     */
    private int pageSize = 10;
    /**
     * Set once no further page should be requested. The load-more and show-more listeners check
     * it; every path that restarts from the first page clears it.
     */
    private boolean reachedEnd = false;
    /**
     * Tells handleArticles whether the incoming page is appended (true) or replaces the list
     * (false). Every trigger sets it before calling requestArticles.
     */
    private boolean loadMoreMode = false;
    /**
     * Set while a swipe refresh is pending and cleared when the list request succeeds or fails.
     */
    private boolean isRefreshing = false;
    /**
     * Id of the latest list request. Replies carrying any other id are ignored, so only the newest
     * request's result is applied.
     */
    private int listBusiId = -1;
    /**
     * Flags for the item shown in the popup. It is reset to null before each fetch, so edit and
     * delete refuse until the 3230 reply stores the flags.
     */
    ResFlagInfo resFlagInfo = null;
    /**
     * Busi id of the popup flags request, matched against 3230 and 3231 events.
     */
    int commentBusiId = -1;
    /**
     * Busi id of the pending delete, matched against 138 and 139 events.
     */
    int deleteBusiId = -1;


    @Override
    protected void initData() {
        articles = new ArrayList<>();
        engineApi = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventApi = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        resStateManager = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");

        // Events come in pairs matched by busi id: 802/803 for the list, 3230/3231 for popup flags
        // and 138/139 for delete. 127 and 129 reload the list with no id check.
        eventApi.registerEvent(802, this);
        eventApi.registerEvent(803, this);
        eventApi.registerEvent(3230, this);
        eventApi.registerEvent(3231, this);
        eventApi.registerEvent(138, this);
        eventApi.registerEvent(139, this);
        eventApi.registerEvent(127, this);
        eventApi.registerEvent(129, this);
    }

    @Override
    protected void releaseData() {
        // Mirrors every registration made in initData so no event reaches the fragment after
        // release.
        eventApi.unregisterEvent(802, this);
        eventApi.unregisterEvent(803, this);
        eventApi.unregisterEvent(3230, this);
        eventApi.unregisterEvent(3231, this);
        eventApi.unregisterEvent(138, this);
        eventApi.unregisterEvent(139, this);
        eventApi.unregisterEvent(127, this);
        eventApi.unregisterEvent(129, this);

        articleAdapter.clearHolders();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_me_article, null);
        // pull view
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.fmm_swipe_container);
        // list view
        articleAdapter = new ArticleAdapter(getActivity());
        listView = (LoadMoreListView) rootView.findViewById(R.id.lv_resource);
        listView.setAdapter(articleAdapter);
        FrameLayout flListContent = (FrameLayout) rootView.findViewById(R.id.fl_parent);
        listLoadingView = new ListLoadingView(getContext(), flListContent, swipeRefresh);
        // Starts in the loading state; handleArticles switches it to empty or data once the first
        // page arrives.
        listLoadingView.setShowType(ListLoadingView.STATE_LOADING);
        listFooterView = new ListFooterView(getContext(), listView);
        listFooterView.setEndText(getResources().getString(R.string.yf_common_list_end));
        listFooterView.setShowType(ListFooterView.STATE_HIDDEN);
        // request data
        requestArticles(lastId, pageSize);
        return rootView;
    }

    @Override
    protected void initViews() {
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skips paging when nothing is loaded yet or the end was reached. Example: with 10
                // articles loaded, the 10th article's id becomes lastId and is sent as priority.
                if (articles.size() != 0 && !reachedEnd) {
                    loadMoreMode = true;
                    lastId = articles.get(articles.size() - 1).id;
                    requestArticles(lastId, pageSize);
                }
            }
        });
        // retry to refresh
        listLoadingView.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Retry from the full-screen error resets all paging state and starts again from
                // the first page.
                listLoadingView.setShowType(ListLoadingView.STATE_LOADING);
                loadMoreMode = false;
                reachedEnd = false;
                lastId = "";
                requestArticles(lastId, pageSize);
            }
        });
        // retry load more
        listFooterView.setRetryListener(new ListFooterView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Reuses the current lastId without advancing it, so the failed page is requested
                // again rather than the next one.
                if(articles.size() != 0){
                    loadMoreMode = true;
                    requestArticles(lastId, pageSize);
                }
            }
        });
        // Same guard and cursor step as the scroll-triggered load-more.
        listFooterView.setShowMoreListener(new ListFooterView.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                if (articles.size() != 0 && !reachedEnd) {
                    loadMoreMode = true;
                    lastId = articles.get(articles.size() - 1).id;
                    requestArticles(lastId, pageSize);
                }
            }
        });

        // adapter item click
        articleAdapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<ArticleInfo>() {
            @Override
            public void onItemClick(View view, final ArticleInfo data, BaseListViewAdapter.ListViewHolder viewHolder) {
                // Clicks without bound data or a holder are ignored.
                if(data == null || viewHolder == null){
                    return;
                }

                switch (view.getId()) {

                    // 打开文章详情
                    case R.id.ymicl_tv_comment_count:
                    // Both the comment count and the content area open the details screen, but
                    // only when status is not 2.
                    case R.id.yma_article_content_container:
                        if(data.status != 2){
                            Intent intent = new Intent("com.welnolio.unitevideo.ui.article.details");
                            intent.putExtra("faid", data.id);
                            Router.getInstance().startIntercepted(getContext(), intent);
                        }
                        break;

                    // 跳转Me页
                    case R.id.ymicl_user_avatar:
                        if(data.userInfo != null) {
                            Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                            intent.putExtra("me_page_user_id", data.userInfo.userId);
                            Router.getInstance().startIntercepted(getContext(), intent);

                        }
                        break;

                    // 点赞
                    case R.id.ymicl_ck_like:
                        CheckBox checkBox = (CheckBox)view;
                        // The clicked CheckBox is passed so toggleLike can revert or disable it
                        // based on the cache result.
                        toggleLike(checkBox, data, data.id, 1, data.did);
                        break;

                    // 更多操作条目
                    case R.id.ymicl_user_more:
                        // The popup is created once and reused for every item.
                        if(commentPopup == null){
                            commentPopup = new CommentPopupWindow(getContext(), callBack);
                        }
                        if(data.status == 2){
                            commentPopup.showButtons(2);
                        }else{
                            commentPopup.showButtons(3);
                        }
                        commentPopup.setItemData(data);
                        // Button 3 stays disabled and the popup shows loading until the flags
                        // reply. The returned busi id is kept so EventNotify can match that reply.
                        commentPopup.setButtonsEnabled(3, false);
                        commentPopup.show();
                        commentPopup.setLoading(true);
                        resFlagInfo = null;
                        commentBusiId = BusiRequests.sendRid(1, data.id);

                        break;

                    default:
                        break;
                }
            }

        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets the cursor and end flag so the reply replaces the list.
                isRefreshing = true;
                loadMoreMode = false;
                lastId = "";
                reachedEnd = false;
                requestArticles(lastId, pageSize);
            }
        });

        // Swipe refresh is enabled only while the list reports bIsCanLoad.
        listView.setOnTopCanLoadListener(new LoadMoreListView.OnTopCanLoadListener() {
            @Override
            public void onTopCanLoad(boolean bIsCanLoad) {
                swipeRefresh.setEnabled(bIsCanLoad);
            }
        });
    }

    @Override
    public void onTabShown() {}

    @Override
    public void onTabRefresh() {
        // If the list is not at the top, the first call only scrolls up. When it is already at the
        // top and no refresh is running, the call shows the spinner and reloads from the first
        // page; while a refresh is running it does nothing.
        if (listView != null && listView.getFirstVisiblePosition() != 0) {
            listView.smoothScrollToPositionFromTop(0, 0);
        } else if (listView != null && listView.getFirstVisiblePosition() == 0 && swipeRefresh != null) {
            if (!swipeRefresh.isRefreshing()) {
                listView.smoothScrollToPositionFromTop(0, 0);
                swipeRefresh.setRefreshing(true);
                lastId = "";
                reachedEnd = false;
                loadMoreMode = false;
                requestArticles(lastId, pageSize);
            }
        }
    }

    /***
     * 主要处理点赞
     */
    public void toggleLike(CheckBox ckLike, BaseData item, String id, int type, long did){

        // checkbox checked改变, request改变
        int backRet = BusiDataCache.requestCheckState(getContext(), item, ckLike.isChecked(), id, type, did);
        // A zero return flips the box back to its previous checked state; any other value disables
        // the box.
        if(backRet == 0){
            ckLike.setChecked(ckLike.isChecked() ? false: true);
        }else {
            ckLike.setEnabled(false);
        }
    }

    @Override
    public void EventNotify(int what, EventParams params) {
        switch (what){
            case 802:
                // Replies to older list requests are dropped, because listBusiId only holds the
                // newest id.
                if(params.busiId == listBusiId){
                    handleArticles(params);
                    isRefreshing = false;
                    swipeRefresh.setRefreshing(false);
                }
                break;
            case 803:
                if(params.busiId == listBusiId){
                    // With nothing loaded, the whole area shows the error. Otherwise the footer
                    // offers a retry and the loaded rows stay.
                    if(articles.size() == 0){
                        UiHelper.showLoadError(listLoadingView, params.arg1);
                    }else{
                        listFooterView.setShowType(ListFooterView.STATE_RETRY);
                    }
                    swipeRefresh.setRefreshing(false);
                    isRefreshing = false;
                    UiHelper.showErrorCode(getContext(), params.arg1);
                }
                break;

            case 3230:
                if(params.busiId == commentBusiId){

                    // resFlagInfo now gates the edit and delete actions in callBack.
                    resFlagInfo = (ResFlagInfo)params.obj;
                    commentPopup.setLoading(false);
                    commentPopup.setButtonsEnabled(3, true);
                }
                break;

            case 3231:
                if(params.busiId == commentBusiId){
                    UiHelper.showErrorCode(getContext(), params.arg1);
                    // On failure button 3 stays disabled and resFlagInfo stays null, so edit and
                    // delete both show the fail dialog.
                    commentPopup.setLoading(false);
                }
                break;

            case 138:
                if(deleteBusiId == params.busiId){
                    UiHelper.showToastRes(getContext(), R.string.yf_article_details_del_ok);
                    // A confirmed delete reloads the list from the first page.
                    resetList();
                }
                break;

            case 139:
                if(deleteBusiId == params.busiId){
                    UiHelper.showErrorCode(getContext(), params.arg1);
                }
                break;

            case 127:
            case 129:
                // These events reload the list on every occurrence, with no busi id check.
                resetList();
                break;

            default:
                break;

        }
    }

    /**
     * Restarts paging from the first page without touching the loading view or the swipe spinner.
     */
    private void resetList(){
        loadMoreMode = false;
        reachedEnd = false;
        lastId = "";
        requestArticles(lastId, pageSize);
    }

    private void handleArticles(EventParams params) {
        // A reply whose arg1 is 3 is ignored entirely, leaving the list and views unchanged.
        if (params.arg1 != 3) {
            if (loadMoreMode) {} else {
                articles.clear();
            }
            List<ArticleInfo> tempList = (List<ArticleInfo>) params.obj;
            // arg2 equal to 1 marks the end, and a short page marks it too. Example: pageSize 10
            // with 7 items returned sets reachedEnd even when arg2 is 0.
            if (params.arg2 == 1) {
                reachedEnd = true;
            } else {
                reachedEnd = false;
            }

            if (tempList != null && tempList.size() > 0) {
                articles.addAll(tempList);
                if(tempList.size() < pageSize){
                    reachedEnd = true;   // 返回不足一页, 当做reached_end处理
                }
            }

            listView.loadComplete();
            if (articles.size() == 0) {
                listLoadingView.setShowType(ListLoadingView.STATE_EMPTY);

            } else {
                listLoadingView.setShowType(ListLoadingView.STATE_SHOW_DATA);
                // An empty page on top of existing data only shows the no-more footer and forces
                // reachedEnd. The adapter and per-item states are refreshed only when the page
                // brought items.
                if(tempList == null || tempList.size() == 0){
                    listFooterView.setShowType(ListFooterView.STATE_NO_MORE);
                    reachedEnd = true;
                }else{
                    if (reachedEnd) {
                        listFooterView.setShowType(ListFooterView.STATE_NO_MORE);
                    } else {
                        listFooterView.setShowType(ListFooterView.STATE_EMPTY);
                    }
                    articleAdapter.setData(articles);
                    articleAdapter.notifyDataSetChanged();
                    // States are queried for the whole list, not just the new page.
                    updateResStates(articles);
                }
            }
        }
    }

    private void requestArticles(String lastId, int pageSize) {
        // The footer shows loading for every request, including the first page.
        listFooterView.setShowType(ListFooterView.STATE_LOADING);
        try {
            // Each call takes a new busi id into listBusiId, so a reply still in flight for an
            // earlier call will be ignored. The parameters are put on busiObj[1] before busiObj[0]
            // is serialized and sent.
            listBusiId = engineApi.nextBusiId();
            JSONObject busiObj[] = BusiProtocol.newBusiPacket(listBusiId, 42);
            busiObj[1].put("priority", lastId);
            busiObj[1].put("limit", pageSize);
            engineApi.startBusi(busiObj[0].toString());
        } catch (JSONException e) {
            // On a JSON failure nothing is sent and the footer stays in the loading state.
            e.printStackTrace();
        }
    }

    private void updateResStates(List<ArticleInfo> articles) {

        // Source type used as the key for the cached counts below.
        int srcType = 1;
        LoginService login = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        List<ResLikeBean> resLikeList = new ArrayList<>();


        for(ArticleInfo item: articles){

            // 处理点赞字段
            ResLikeBean resLikeBean = new ResLikeBean();
            resLikeBean.resType = 1;
            resLikeBean.resId = "" +  item.id;

            // Caches the comment count with saveInt and the like count with putInt, both keyed by
            // source type 1 and the article id.
            resStateManager.saveInt(srcType, item.id, item.commentCount);
            resStateManager.putInt(srcType, item.id, item.likeCount);

            resLikeList.add(resLikeBean);
        }

        // The first query runs only for a logged-in user. The batched query for types 1 and 2 runs
        // whenever the list is non-empty, logged in or not.
        if(login.isLogin() && resLikeList.size() > 0){
            BusiRequests.queryTypeResources(resLikeList);
        }

        if(resLikeList.size() > 0){
            // 批量查询资源的状态
            BusiRequests.queryTypeResourcesByType(resLikeList, new int[]{1, 2});
        }
    }

    /**
     * Called by the popup: item 1 edits and item 2 deletes. Both first check resFlagInfo, which is
     * null until the flags reply arrives.
     */
    CommentPopupWindow.CommentPopupCallBack callBack = new CommentPopupWindow.CommentPopupCallBack() {
        @Override
        public void onItemSelected(int itemId, final Object itemData) {

            switch (itemId) {
                // 编辑
                case 1:
                    if(resFlagInfo == null || !resFlagInfo.editable){
                        DialogHelper.showEditStatusFailDialog(getContext());
                        return;
                    }
                    if(itemData == null || !(itemData instanceof ArticleInfo)){
                        return;
                    }

                    ArticleInfo itemArticle = (ArticleInfo)itemData;
                    Intent intent = new Intent("com.welnolio.unitevideo.ArticleEdit");
                    intent.putExtra("article_detail_info", itemArticle);
                    // The whole article is passed to the edit screen together with edit type 80.
                    intent.putExtra("article_edit_type", 80);
                    Router.getInstance().startIntercepted(getContext(), intent);
                    break;

                // 删除
                case 2:

                    if(resFlagInfo == null || !resFlagInfo.deletable){
                        DialogHelper.showEditStatusFailDialog(getContext());
                        return;
                    }

                    if(itemData == null || !(itemData instanceof ArticleInfo)){
                        return;
                    }
                    final ArticleInfo itemDetailInfo = (ArticleInfo)itemData;

                    PromptDialog promptDialog = new PromptDialog(getContext());
                    promptDialog.setCallback(new PromptDialog.Callback2() {
                        @Override
                        public void onConfirm() {
                            // Only records the busi id here. The later 138 event shows a toast and
                            // reloads the list, and 139 shows the error.
                            deleteBusiId = BusiRequests.deleteArticle("" + itemDetailInfo.id);
                        }

                        @Override
                        public void onCancel() {
                            promptDialog.dismiss();
                        }
                    });
                    promptDialog.show();
                    break;

                default:
                    break;
            }

        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Redraws the rows from the current articles each time the fragment starts.
        articleAdapter.notifyDataSetChanged();
    }
}
