/*
 * A search tab that sends paged search requests to the engine and shows the returned notices in a
 * load-more list. A fresh search or a refresh asks for page 1, while load-more and footer retry
 * ask for page + 1. Each request stores a new busiId, so EventNotify handles events 900, 901 and
 * 907 only for the latest request. Event 907 either replaces the list (arg1 == 1) or appends to
 * it, then updates page, lastPage, the footer and the TabStateListener count. The three events are
 * registered in initData and unregistered in releaseData.
 */
package com.welnolio.unitevideo.UI.Activities.Search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.notice.NoticeBody;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.UI.Views.toast.ToastUtil;
import com.dravilix.base.utils.network.NetworkUtils;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter.ListViewHolder;
import com.dravilix.base.widget.list.BaseListViewAdapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchWorkersTabFragment extends BaseFragment implements EventListener {

    private final String TAG = "SearchWorkersFragment";

    private EngineApi engineManager;
    private EventApi eventManager;
    /**
     * Id of the most recent request, -1 until the first one; replies carrying any other id are
     * ignored, so an earlier request's late reply can't overwrite newer results.
     */
    private int busiId = -1;

    /**
     * Keyword reused by refresh, load-more and retry; handleSearchResult may overwrite it from the
     * reply's "director_name" extra.
     */
    private String searchKey = "";

    /**
     * Page number from the last successful reply; load-more and retry request the page after it.
     */
    private int page = 1;
    /**
     * True once a reply's arg2 is 1; after that load-more sends nothing, though footer retry still
     * can.
     */
    private boolean lastPage = false;
    private List<NoticeBody> resultList;

    private View rootView;
    private LoadMoreListView listView;
    private ListFooterView footer;
    private ListLoadingView statusView;

    private SearchWorksAdapter adapter;

    private TabStateListener tabStateListener;

    /**
     * Sent as "type" in every request, so it only affects requests made after setSearchType.
     */
    private int searchType = 0;


    public SearchWorkersTabFragment() {
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected void initData() {
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");

        // These three events must match the unregister calls in releaseData, or this fragment
        // keeps getting notified.
        eventManager.registerEvent(900, this);
        eventManager.registerEvent(901, this);
        eventManager.registerEvent(907, this);

        resultList = new ArrayList<>();
    }

    @Override
    protected void releaseData() {
        eventManager.unregisterEvent(900, this);
        eventManager.unregisterEvent(901, this);
        eventManager.unregisterEvent(907, this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_search_works_tab, null);
        listView = (LoadMoreListView) rootView.findViewById(R.id.list_search_works);
        adapter = new SearchWorksAdapter(getActivity());
        listView.setAdapter(adapter);
        FrameLayout mFlContent = (FrameLayout) rootView.findViewById(R.id.fl_contain);
        statusView = new ListLoadingView(getActivity(), mFlContent, listView);
        statusView.setShowType(ListLoadingView.STATE_LOADING);
        statusView.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 with the current keyword.
                page = 1;
                requestSearch(searchKey, page);
            }
        });
        footer = new ListFooterView(getActivity(), listView);
        footer.setEndText(getResources().getString(R.string.yf_common_list_end));
        // The footer stays hidden until a first result sets it to loading or no-more.
        footer.setShowType(ListFooterView.STATE_HIDDEN);


        return rootView;
    }

    @Override
    protected void initViews() {
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, after page 2 arrives with arg2 == 0, scrolling to the end requests
                // page 3.
                if (!lastPage) {
                    requestSearch(searchKey, page + 1);
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener<NoticeBody>() {
            @Override
            public void onItemClick(View view, NoticeBody data, ListViewHolder viewHolder) {
                // Only clicks on a LinearLayout whose notice has extra data open a page;
                // noticeType 1, 4 and 5 cast extra to their own type and pass its id, and any
                // other type does nothing.
                if (view instanceof LinearLayout && null != data.extra) {
                    if (data.noticeType == 1) {
                        ArticleInfo articleInfo = (ArticleInfo) data.extra;
                        String action = "com.welnolio.unitevideo.ui.article.details";
                        Intent intent = new Intent(action);
                        intent.putExtra("faid", articleInfo.id);
                        Router.getInstance().startIntercepted(getActivity(), intent);
                    } else if (data.noticeType == 4) {
                        RecommendFilmList filmCardInfo = (RecommendFilmList) data.extra;
                        String action = "com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity";
                        Intent intent = new Intent(action);
                        intent.putExtra("flid", filmCardInfo.id);
                        Router.getInstance().startIntercepted(getActivity(), intent);
                    } else if (data.noticeType == 5) {
                        PublishBundle userVideoInfo = (PublishBundle) data.extra;
                        String action = "com.welnolio.unitevideo.UI.Activity.WeMedia";
                        Intent intent = new Intent(action);
                        intent.putExtra("wid", userVideoInfo.id);
                        Router.getInstance().startIntercepted(getActivity(), intent);
                    }
                }
            }
        });
        footer.setRetryListener(new ListFooterView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Without a network only a toast is shown; otherwise the same next page that
                // load-more would fetch is requested again.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtil.show(getActivity(), R.string.yf_common_err_net_unknow_host);
                } else {
                    requestSearch(searchKey, page + 1);
                }
            }
        });
    }

    /**
     * The listener receives the tab state and the current result count.
     */
    public void setTabStateListener(TabStateListener tabStateListener) {
        this.tabStateListener = tabStateListener;
    }

    @Override
    public void EventNotify(int event, EventParams params) {
        // A 900 event for the current request needs no handling here.
        if (900 == event && busiId == params.busiId) {

        } else if (901 == event && busiId == params.busiId) {
            UiHelper.showErrorCode(getActivity(), params.arg1);
            // When arg2 is 1 the list is emptied and the error shown in the status view; on every
            // failure the footer switches to retry.
            if (params.arg2 == 1) {
                resultList.clear();
                adapter.setData(resultList);
                adapter.notifyDataSetChanged();
                UiHelper.showLoadError(statusView, params.arg1);
            }
            footer.setShowType(ListFooterView.STATE_RETRY);
        } else if (907 == event && busiId == params.busiId) {
            // arg1 == 1 marks a first-page reply that replaces the list; any other page is
            // appended.
            if (params.arg1 == 1) {
                //搜索结果
                handleSearchResult(params);
            } else {
                //下一页 搜索结果
                appendSearchResult(params);
            }
        }
    }

    /**
     * Hides the status view and reports the tab at top with a count of 0.
     */
    public void onTabShown() {
        statusView.setShowType(ListLoadingView.STATE_HIDDEN);
        if (null != tabStateListener) {
            tabStateListener.onTabStateChanged(TabStateListener.TAB_STATE_TOP, 0);
        }
    }

    public void showContent() {
        statusView.setShowType(ListLoadingView.STATE_SHOW_DATA);
    }

    private void handleSearchResult(EventParams params) {
        List<NoticeBody> tmpList = (List<NoticeBody>) params.obj;
        // A null list leaves all state untouched; an empty list shows the empty-result view but
        // leaves page, lastPage and the footer as they were.
        if (null == tmpList) {
            return;
        }
        resultList.clear();
        resultList.addAll(tmpList);
        if (resultList.isEmpty()) {
            statusView.showStandardResources(R.drawable.search_empty,
                    R.string.no_search_result, R.string.no_search_result1);
        } else {
            statusView.setShowType(ListLoadingView.STATE_SHOW_DATA);
            adapter.setData(resultList);
            adapter.notifyDataSetChanged();
            // A new result set starts scrolled to the top.
            listView.setSelection(0);
            listView.loadComplete();
            Bundle data = params.getData();
            if (data != null) {
                searchKey = data.getString("director_name");
            }
            // Always 1 here, since only arg1 == 1 replies reach this method.
            page = params.arg1;
            // arg2 == 1 marks the last page: the footer shows no-more and load-more stops
            // requesting.
            if (params.arg2 == 1) {
                lastPage = true;
                footer.setShowType(ListFooterView.STATE_NO_MORE);
            } else {
                lastPage = false;
                footer.setShowType(ListFooterView.STATE_LOADING);
            }
            if (null != tabStateListener) {
                tabStateListener.onTabStateChanged(TabStateListener.TAB_STATE_TOP, resultList.size());
            }
        }
    }

    private void appendSearchResult(EventParams params) {
        List<NoticeBody> tmpList = (List<NoticeBody>) params.obj;
        if (null == tmpList) {
            return;
        }
        resultList.addAll(tmpList);
        statusView.setShowType(ListLoadingView.STATE_SHOW_DATA);
        adapter.setData(resultList);
        adapter.notifyDataSetChanged();
        // For example, a page 2 reply with arg2 == 0 sets page to 2 and keeps the footer loading,
        // so the next load-more asks for page 3.
        page = params.arg1;
        if (params.arg2 == 1) {
            lastPage = true;
            footer.setShowType(ListFooterView.STATE_NO_MORE);
        } else {
            lastPage = false;
            footer.setShowType(ListFooterView.STATE_LOADING);
        }
        listView.loadComplete();
        if (null != tabStateListener) {
            // Reports the total count across all pages loaded, not just the appended page.
            tabStateListener.onTabStateChanged(TabStateListener.TAB_STATE_TOP, resultList.size());
        }
    }

    /**
     * Repeating the current keyword or passing an empty one only records it without a request; for
     * example, search("a") twice sends one request.
     */
    public void search(String keyword) {
        if (searchKey.equals(keyword) || keyword.equals("")) {
            searchKey = keyword;
            return;
        }
        searchKey = keyword;
        page = 1;
        requestSearch(searchKey, page);
    }

    /**
     * Each call takes a new busiId, which makes replies to earlier requests stale; the parameters
     * go into busiPacket[1] and busiPacket[0] is sent as a string for business 556. Nothing is
     * sent when engineManager is null, and a JSON error is only printed.
     */
    private void requestSearch(String key, int page) {
        JSONObject[] busiPacket;
        try {
            if (null != engineManager) {
                busiId = engineManager.nextBusiId();
                busiPacket = BusiProtocol.newBusiPacket(busiId, 556);
                busiPacket[1].put("key", key);
                busiPacket[1].put("from", "android_def");
                busiPacket[1].put("page", page);
                busiPacket[1].put("type", searchType);
                engineManager.startBusi(busiPacket[0].toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes effect on the next request only; results already shown are not refetched.
     */
    public void setSearchType(int mType) {
        this.searchType = mType;
    }
}
