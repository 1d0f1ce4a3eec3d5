/*
 * Shows a paged list of articles with pull-to-refresh, load-more and per-item like toggling. Every
 * server call goes out as an asynchronous request to the engine plugin, and the replies come back
 * through EventNotify. Each request stores a fresh id from nextBusiId, and EventNotify matches
 * most replies against the latest stored id, so a reply to an older request of the same kind is
 * ignored. When a list page arrives, handleArticleList appends it to articles, then asks for like
 * states and counts for the whole list. A like click disables its check box until a success reply
 * updates the count and re-enables it, or a failure reply redraws the list. The events registered
 * in initData must stay paired with those unregistered in releaseData.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community.Adapter.Fragment;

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
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.ResLikeBean;
import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Main.Community.TabPage;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabArticleFragment extends BaseFragment implements EventListener, TabPage {

    /**
     * 日志标记
     */
    private final String logTag = "TabArticleFragment";

    /**
     * 根布局
     */
    private View rootView;

    /**
     * 资源列表
     */
    private LoadMoreListView listView;

    /**
     * 用于自动刷新
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * 列表底部状态与加载更多
     */
    private ListFooterView listFooter;

    /**
     * 列表状态与刷新把
     */
    private ListLoadingView loadingState;

    /**
     * 数据源
     */
    private List<ArticleInfo> articles;

    /**
     * 资源列表适配器
     */
    private ArticleAdapter articleAdapter;

    /**
     * 注册事件管理
     */
    private EventApi eventManager;

    /**
     * 引擎管理
     */
    private EngineApi engineManager;

    /**
     * 登录信息
     */
    private LoginService loginInfoManager;

    /**
     * 业务id，用于判定列表数据
     */
    private int listBusiId = -1;

    /**
     * 标记是否是加载更多
     */
    private boolean isLoadingMore = false;

    /**
     * 存储每个资源id是否被点赞,Map(id, likeState)
     */
    private Map<String, Boolean> resourceLikedStates = new HashMap<String, Boolean>();

    /**
     * These two values select which counter applyCountChange edits. Every call in this class
     * passes likeCountType.
     */
    private final int commentCountType = 1347;
    private final int likeCountType = 1348;

    /**
     * 点赞业务id，取消点赞业务id
     */
    private int cancelLikeBusiId = -1;
    private int likeBusiId = -1;

    /**
     * 查询资源列表的喜欢状态
     */
    private int likeListBusiId = -1;

    /**
     * 当前页数
     */
    private int page = 1;

    /**
     * 每页大小
     */
    private int pageSize = 10;

    /**
     * 判断是否还有更多
     */
    private boolean noMoreData = false;

    /**
     * 评论与喜欢数量查询业务id
     */
    private int commentCountBusiId = -1;

    @Override
    protected String getPageName() {
        return logTag;
    }

    @Override
    protected void initData() {
        articles = new ArrayList<ArticleInfo>();

        // The three managers are looked up from the application by name and must all exist before
        // events are registered or requests are sent.
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        loginInfoManager = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");

        // As EventNotify handles them: 926/927 are the list reply and list failure, 200/201 like,
        // 202/203 cancel like, 206/207 like-status list, and 280/281 the count query.
        eventManager.registerEvent(926, this);
        eventManager.registerEvent(927, this);
        eventManager.registerEvent(200, this);
        eventManager.registerEvent(201, this);
        eventManager.registerEvent(202, this);
        eventManager.registerEvent(203, this);
        eventManager.registerEvent(206, this);
        eventManager.registerEvent(207, this);
        eventManager.registerEvent(280, this);
        eventManager.registerEvent(281, this);
    }

    @Override
    protected void releaseData() {
        // Must mirror the set in initData. Any id left registered would keep calling this fragment
        // after it is released.
        eventManager.unregisterEvent(926, this);
        eventManager.unregisterEvent(927, this);
        eventManager.unregisterEvent(200, this);
        eventManager.unregisterEvent(201, this);
        eventManager.unregisterEvent(202, this);
        eventManager.unregisterEvent(203, this);
        eventManager.unregisterEvent(206, this);
        eventManager.unregisterEvent(207, this);
        eventManager.unregisterEvent(280, this);
        eventManager.unregisterEvent(281, this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_outlook_article, null);
        // 刷新控件
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fmm_swipe_container);
        // 初始化ListView相关
        articleAdapter = new ArticleAdapter(getActivity());
        listView = (LoadMoreListView) rootView.findViewById(R.id.lv_article);
        listView.setAdapter(articleAdapter);

        // 加载更多, 加载失败重试, 手动加载更多
        FrameLayout flListContent = (FrameLayout) rootView.findViewById(R.id.fl_parent);
        // The loading view starts in its loading state and the footer starts hidden. The first
        // page (page 1, 10 items) is requested as soon as the view is built.
        loadingState = new ListLoadingView(getContext(), flListContent, refreshLayout);
        loadingState.setShowType(ListLoadingView.STATE_LOADING);
        listFooter = new ListFooterView(getContext(), listView);
        listFooter.setEndText(getResources().getString(R.string.yf_common_list_end));
        listFooter.setShowType(ListFooterView.STATE_HIDDEN);

        requestArticleList(page, pageSize);
        return rootView;
    }

    @Override
    protected void initViews() {

        // 加载更多
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is skipped while the list is empty or the last reply marked the end.
                // isLoadingMore makes the 926 handler append rows instead of clearing them. For
                // example, with two pages shown, this asks for page 3.
                if (articles.size() == 0 || noMoreData) {
                    return;
                }
                isLoadingMore = true;
                page++;
                requestArticleList(page, pageSize);
            }
        });
        loadingState.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to page 1 and clears isLoadingMore so the next 926 reply replaces the
                // list instead of appending to it.
                loadingState.setShowType(ListLoadingView.STATE_LOADING);
                isLoadingMore = false;
                noMoreData = false;
                page = 1;
                // 请求列表
                requestArticleList(page, pageSize);
            }
        });
        listFooter.setRetryListener(new ListFooterView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Resends the current page without incrementing it, because page was already
                // advanced when the failed load-more was sent.
                if (articles.size() == 0) {
                    return;
                }
                isLoadingMore = true;
                requestArticleList(page, pageSize);
            }
        });
        listFooter.setShowMoreListener(new ListFooterView.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                if (articles.size() == 0 || noMoreData) {
                    return;
                }
                isLoadingMore = true;
                page++;
                requestArticleList(page, pageSize);
            }
        });
        // item点击事件
        articleAdapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<ArticleInfo>() {
            @Override
            public void onItemClick(View view, ArticleInfo data, BaseListViewAdapter.ListViewHolder viewHolder) {

                if (data != null && viewHolder != null) {
                    // Article body and comment count open the details screen with the article id.
                    // The avatar opens the user's page only when userInfo exists. The like box
                    // goes to handleLikeClick with resource type 1.
                    switch (view.getId()) {
                        // 资讯主体
                        case R.id.yma_article_content_container:
                        case R.id.ymicl_tv_comment_count: {
                            Intent intent = new Intent("com.welnolio.unitevideo.ui.article.details");
                            intent.putExtra("faid", data.id);
                            Router.getInstance().startIntercepted(getContext(), intent);
                            break;
                        }
                        // 用户头像
                        case R.id.ymicl_user_avatar: {
                            if (data.userInfo != null) {
                                Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                                intent.putExtra("me_page_user_id", data.userInfo.userId);
                                Router.getInstance().startIntercepted(getContext(), intent);
                            }
                            break;
                        }
                        // 点赞
                        case R.id.ymicl_ck_like: {
                            CheckBox checkBox = (CheckBox) view;
                            handleLikeClick(checkBox, data.id, 1);
                            break;
                        }
                    }
                }
            }
        });
        // 设置刷新监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Same reset as the loading-view refresh, but the swipe control is already showing
                // its own spinner.
                isLoadingMore = false;
                page = 1;
                noMoreData = false;
                // 请求列表
                requestArticleList(page, pageSize);
            }
        });
        // 设置滚动事件监听，用于判断下拉刷新的时机
        listView.setOnTopCanLoadListener(new LoadMoreListView.OnTopCanLoadListener() {
            @Override
            public void onTopCanLoad(boolean bIsCanLoad) {
                // Swipe refresh is enabled only while the list reports it is at the top, so
                // pulling down elsewhere just scrolls the list.
                refreshLayout.setEnabled(bIsCanLoad);
            }
        });

    }

    @Override
    public void onTabShown() {

    }

    @Override
    public void onTabRefresh() {
        // A first tap while scrolled only scrolls back to the top. A tap when the list is already
        // at the top, with no refresh running, shows the spinner and reloads page 1.
        if (listView != null && listView.getFirstVisiblePosition() != 0) {
            listView.smoothScrollToPositionFromTop(0, 0);
            return;
        }

        if (listView != null &&
                listView.getFirstVisiblePosition() == 0 &&
                refreshLayout != null && !refreshLayout.isRefreshing()) {
            // 先滑上去
            listView.smoothScrollToPositionFromTop(0, 0);
            refreshLayout.setRefreshing(true);

            // 请求视频列表
            page = 1;
            noMoreData = false;
            isLoadingMore = false;
            requestArticleList(page, pageSize);
        }
    }

    /**
     * 点赞状态切换
     */
    public void handleLikeClick(CheckBox checkBox, String resId, int type) {
        // 先登陆
        if (!LoginChecker.checkLogin(getContext())) {
            // The box has already flipped its checked state on the click. When the login check
            // fails, it is flipped back so the view still matches the unchanged like state.
            checkBox.setChecked((checkBox.isChecked() ? false : true));
            return;
        }

        // 判断点赞还是取消赞
        boolean isLikeClick = checkBox.isChecked();
        // The checked state after the click decides the request: checked sends a like (operation
        // 80), unchecked sends a cancel (operation 81). Either way the box stays disabled until a
        // reply arrives.
        if (isLikeClick) {
            requestLike(resId, type);
        } else {
            requestCancelLike(resId, type);
        }

        // 防止重复点赞
        checkBox.setEnabled(false);
    }

    @Override
    public void EventNotify(int msgid, EventParams arg) {
        // A refresh (isLoadingMore false) clears articles so the page replaces the list. A
        // load-more keeps the rows and the new page is appended.
        if (msgid == 926 && arg.busiId == listBusiId) {
            if (!isLoadingMore) {
                articles.clear();
            }

            handleArticleList(arg);
            refreshLayout.setRefreshing(false);

        } else if (msgid == 927 && arg.busiId == listBusiId) {
            // With no rows yet, the error takes over the whole loading view. Otherwise the footer
            // switches to retry and the existing rows stay visible.
            if (articles.size() == 0) {
                // 请求列表为空，第一屏网络错误
                UiHelper.showLoadError(loadingState, arg.arg1);
            } else {
                // 下拉刷新或上拉加载更多请求失败
                listFooter.setShowType(ListFooterView.STATE_RETRY);
            }
            refreshLayout.setRefreshing(false);

            // 检查协议号
            UiHelper.showErrorCode(getContext(), arg.arg1);

        } else if (msgid == 200) {
            // This reply is not matched by busi id. Only items of type 1 update: the count rises
            // by 1, the resource is marked liked, and the map goes back to the adapter.
            UiHelper.showToastRes(getContext(), R.string.yf_common_has_like);

            // 点赞成功更新数据
            LikeItem likeInfo = (LikeItem) arg.obj;
            if (likeInfo.type == 1) {
                UiLogger.verbose(logTag, "点赞成功 resId = " + likeInfo.resId);
                updateLikeCount(likeInfo.resId, 1, likeCountType);

                // 算出点赞状态，并刷新列表视图
                articleAdapter.setLikedResources(resourceLikedStates);
            }

        } else if (msgid == 201 && arg.busiId == likeBusiId) {
            UiLogger.error(logTag, "点赞失败 resId = " + arg.arg1);
            UiHelper.showErrorOrDescRes(getContext(), R.string.yf_article_details_like_failt, arg.arg1);

            // 点赞失败则复位
            articleAdapter.notifyDataSetChanged();

        } else if (msgid == 202) {
            UiHelper.showToastRes(getContext(), R.string.yf_common_has_no_like);

            // 取消点赞成功更新数据
            String resId = (String) arg.obj;
            // The reply's obj is the resource id string. The count drops by 1 but is floored at 0,
            // and the resource is marked not liked.
            updateLikeCount(resId, -1, likeCountType);

            UiLogger.verbose(logTag, "取消点赞成功 resourcesLikedData.size() = " + resourceLikedStates.size());

            // 算出点赞状态，并刷新列表视图
            articleAdapter.setLikedResources(resourceLikedStates);
        } else if (msgid == 203 && arg.busiId == cancelLikeBusiId) {
            UiHelper.showErrorOrDescRes(getContext(), R.string.yf_article_details_no_like, arg.arg1);
            UiLogger.error(logTag, "取消点赞失败 resId = " + arg.obj.toString());

            // 取消点赞失败则复位
            articleAdapter.notifyDataSetChanged();

        } else if (msgid == 206 && arg.busiId == likeListBusiId) {
            // The reply's obj is a list of LikeItem. These entries are merged into
            // resourceLikedStates, and ids missing from the reply keep their earlier state.
            List<LikeItem> likeInfoList = (List<LikeItem>) arg.obj;
            if (likeInfoList != null) {
                // 计算每一项的点赞状态
                putLikeStates(resourceLikedStates, likeInfoList);

                UiLogger.verbose(logTag, "获取列表资源喜欢状态成功 resourcesLikedData.size() = " + resourceLikedStates.size() + "  ,likeInfoList.size() = " + likeInfoList.size());

                // 重新填充列表
                articleAdapter.setLikedResources(resourceLikedStates);
                articleAdapter.notifyDataSetChanged();

            }

        } else if (msgid == 207 && arg.busiId == likeListBusiId) {
            UiLogger.error(logTag, "获取列表资源喜欢状态失败");

        } else if (msgid == 280 && arg.busiId == commentCountBusiId) {
            UiLogger.error(logTag, "查询列表资源喜欢数和评论数成功");
            // On success the list is only redrawn; nothing is read from the reply here.
            articleAdapter.notifyDataSetChanged();

        } else if (msgid == 281 && arg.busiId == commentCountBusiId) {
            UiLogger.error(logTag, "查询列表资源喜欢数和评论数失败");

        }
    }

    /**
     * 计算喜欢项的状态
     */
    private void putLikeStates(Map<String, Boolean> mMapState, List<LikeItem> likeInfoList) {
        // A later entry with the same resId overwrites an earlier one.
        for (int i = 0; i < likeInfoList.size(); i++) {
            LikeItem likeInfo = likeInfoList.get(i);
            mMapState.put(likeInfo.resId, likeInfo.status);
        }
    }

    /**
     * 资讯列表事件处理
     */
    private void handleArticleList(EventParams arg) {
        List<ArticleInfo> list = (List<ArticleInfo>) arg.obj;

        // arg2 equal to 1 marks the last page. A short page also ends paging: 7 items with
        // pageSize 10 sets noMoreData.
        if (arg.arg2 == 1) {
            noMoreData = true;
        } else {
            noMoreData = false;
        }

        if (list != null && list.size() > 0) {
            articles.addAll(list);
            if (list.size() < pageSize) {
                noMoreData = true;
            }
        }

        // 停止加载更多
        listView.loadComplete();

        // An empty list at this point, such as a refresh that returned nothing, shows the empty
        // state instead of rows.
        if (articles.size() == 0) {
            loadingState.setShowType(ListLoadingView.STATE_EMPTY);
        } else {
            loadingState.setShowType(ListLoadingView.STATE_SHOW_DATA);
            // An empty page with rows already shown turns the footer to no-more and stops further
            // load-more.
            if (list == null || list.size() == 0) {
                listFooter.setShowType(ListFooterView.STATE_NO_MORE);
                noMoreData = true;
            } else {
                if (noMoreData) {
                    listFooter.setShowType(ListFooterView.STATE_NO_MORE);
                } else {
                    listFooter.setShowType(ListFooterView.STATE_EMPTY);
                }

                // 设置数据源
                articleAdapter.setData(articles);

                // 刷新列表视图
                articleAdapter.notifyDataSetChanged();

                // 请求点赞状态
                queryLikeStatus(articles);

                // 请求点赞数和评论数
                queryCountsAndLikes();
            }
        }
    }

    /**
     * 查询点赞数和评论数
     */
    private void queryCountsAndLikes() {
        // With no articles, no count query is sent and commentCountBusiId keeps its previous
        // value.
        if (articles.size() <= 0) {
            return;
        }
        int[] queryType = {1, 2};

        List<ResLikeBean> resTypeBeanList = new ArrayList<ResLikeBean>();
        for (int i = 0; i < articles.size(); i++) {
            ArticleInfo articleInfo = articles.get(i);
            ResLikeBean resTypeBean = new ResLikeBean();
            // Every entry in the count query is sent with resource type 1, the same type used for
            // likes here.
            resTypeBean.resType = 1;
            resTypeBean.resId = articleInfo.id;
            resTypeBeanList.add(resTypeBean);
        }

        // 批量查询点赞数和评论数
        commentCountBusiId = BusiRequests.queryTypeResourcesByType(resTypeBeanList, queryType);
    }

    /**
     * 查询列表点赞状态
     */
    public void queryLikeStatus(List<ArticleInfo> articleInfos) {
        // 要查询喜欢状态的item.id列表
        List<String> articleIdList = new ArrayList<String>();
        for (int i = 0; i < articleInfos.size(); i++) {
            ArticleInfo articleInfo = articles.get(i);
            String id = articleInfo.id;
            articleIdList.add(id);
        }

        // No like-status request is sent for an empty list.
        if (!articleIdList.isEmpty()) {
            queryResourceLikes(articleIdList, 1);
        }
    }

    /**
     * 查询列表id的赞状态
     */
    private void queryResourceLikes(List<String> idList, int type) {
        // Like states are only requested for a logged-in user. Otherwise resourceLikedStates keeps
        // what it already holds.
        LoginInfo loginInfo = loginInfoManager.getLoginInfo();
        if (loginInfo != null) {
            requestLikeStatusList(loginInfo.userId, DataTranslateUtil.toJsonArray(idList), type);
        }
    }

    /**
     * 根据id修改点赞数目
     *
     * @param resId       资源id
     * @param changed     变化量
     * @param countType   数量类型:评论数或点赞数
     */
    private void updateLikeCount(String resId, int changed, int countType) {
        applyCountChange(articles, resId, changed, countType);
    }

    /**
     * 更新点赞（评论）数量
     *
     * @param datas     适配器数据源
     * @param resId     资源id
     * @param changed   变化量
     * @param countType 数量类型:评论数或点赞数
     */
    private void applyCountChange(List<ArticleInfo> datas, String resId, int changed, int countType) {
        // Only the first article with a matching id is changed; the break stops the scan. Counts
        // are floored at 0, so likeCount 0 with changed -1 stays 0. For likes, a positive change
        // records liked and any other change records not liked, then the row on screen is updated.
        for (int i = 0; i < datas.size(); i++) {
            boolean findLike = false;
            ArticleInfo articleInfo = datas.get(i);
            if (resId.equals(articleInfo.id)) {
                if (countType == likeCountType) {
                    articleInfo.likeCount += changed;
                    articleInfo.likeCount = articleInfo.likeCount < 0 ? 0 : articleInfo.likeCount;
                    findLike = true;
                } else if (countType == commentCountType) {
                    articleInfo.commentCount += changed;
                    articleInfo.commentCount = articleInfo.commentCount < 0 ? 0 : articleInfo.commentCount;
                }

                // 保存点赞状态
                if (findLike) {
                    if (changed > 0) {
                        resourceLikedStates.put(resId, true);
                    } else {
                        resourceLikedStates.put(resId, false);
                    }

                    // 局部UI刷新
                    refreshItemLikeView(changed, i, articleInfo.likeCount);
                }
                break;
            }
        }
    }

    /**
     * 刷新单项的点赞状态
     *
     * @param nowLikeCnt 当前喜欢数
     */
    private void refreshItemLikeView(int changed, int position, int nowLikeCnt) {
        // Only a row that is on screen has a holder to update. Off-screen rows get their state
        // when they are next bound from the adapter.
        ArticleAdapter.ArticleViewHolder articleHodler = getViewHolder(position);
        if (articleHodler != null) {
            CheckBox cb = articleHodler.article.getModelCommentAndLike().getLikeCntCb();

            if (changed > 0) {
                cb.setChecked(true);
                // A liked item with a count of 0 shows 1 instead, so the number agrees with the
                // checked box.
                if (nowLikeCnt == 0) {
                    nowLikeCnt = 1;
                }
            } else {
                cb.setChecked(false);
            }
            // 更新显示点赞数
            cb.setText(DataTranslateUtil.formatCount(nowLikeCnt));

            // 标记为可以点击
            cb.setEnabled(true);
        }
    }

    /**
     * 获取ViewHolder
     */
    public ArticleAdapter.ArticleViewHolder getViewHolder(int index) {
        int visiblePosition;
        int lastPosition;
        int position;
        View view;
        ArticleAdapter.ArticleViewHolder articleViewHolder = null;

        // The index is mapped to a child of the list view. Example: first visible 5, last 9, index
        // 7 gives child 2, while index 12 or a negative index gives null.
        if (index >= 0) {
            visiblePosition = listView.getFirstVisiblePosition();
            lastPosition = listView.getLastVisiblePosition();

            position = index - visiblePosition;
            // 只取当前可见的子View
            if (position >= 0 && position <= lastPosition - visiblePosition) {
                view = listView.getChildAt(position);
                // The row's tag must be the ArticleViewHolder that the adapter stored on it.
                articleViewHolder = (ArticleAdapter.ArticleViewHolder) view.getTag();
            }
        }

        return articleViewHolder;
    }

    /**
     * 请求资讯列表
     */
    private void requestArticleList(int page, int pageSize) {
        // Every list request, including refresh and retry, puts the footer into its loading state
        // first.
        listFooter.setShowType(ListFooterView.STATE_LOADING);
        JSONObject[] jsStart;
        try {
            // A new id replaces listBusiId, so EventNotify ignores replies to earlier list
            // requests. Element 1 of the packet takes the parameters and element 0 is the one
            // sent; operation 40 carries page and limit.
            listBusiId = engineManager.nextBusiId();
            jsStart = BusiProtocol.newBusiPacket(listBusiId, 40);
            jsStart[1].put("page", page);
            jsStart[1].put("limit", pageSize);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞
     *
     * @param id   资源id
     * @param type 资源类型
     */
    private void requestLike(String id, int type) {
        UiLogger.verbose(logTag, "点赞" + "  id:" + id);
        try {
            // likeBusiId is only compared in the 201 failure branch; the 200 success branch does
            // not check it.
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
     *
     * @param id   资源id
     * @param type 资源类型
     */
    private void requestCancelLike(String id, int type) {
        UiLogger.verbose(logTag, "取消赞" + "  id:" + id);
        try {
            // cancelLikeBusiId is only compared in the 203 failure branch; the 202 success branch
            // does not check it.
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
     * 获取资源赞状态列表
     */
    private void requestLikeStatusList(String userId, JSONArray cmts, int type) {
        try {
            // The id is stored before the packet is built, so if the packet comes back null, no
            // request is sent but replies to the previous like-status request no longer match.
            likeListBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(likeListBusiId, 83);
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
}
