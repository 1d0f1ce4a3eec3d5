/*
 * Searches users by keyword for one tab of a search screen and shows the results in a load-more
 * list. search starts a request only when the keyword changes to a non-empty value, and
 * requestUsers sends business request 558 typed "user" and records its busi id. Replies reach
 * EventNotify as event 906 (results) or 901 (failure), and only the reply matching the latest busi
 * id is handled. handleFirstPage replaces the list, handleMorePage appends to it, and both report
 * the item count to the TabStateListener. That listener must be set before any reply or
 * onTabShown, since it is called without a null check.
 */
package com.welnolio.unitevideo.UI.Activities.Search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.notice.NoticeInfo;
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
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchUsersFragment extends BaseFragment implements EventListener {
    private final String TAG             = "SearchUsersFragment";
    @Override
    protected String getPageName() {
        return TAG;
    }
    private       View  rootView;
    private LoadMoreListView    listView;
    private List<NoticeInfo>    users;
    private SearchUserInfoAdapter adapter;
    private ListLoadingView statusView;
    /**
     * Busi id of the latest request; each requestUsers call replaces it, so replies to older
     * requests fail the check in EventNotify.
     */
    private int           requestId = -1;
    private EngineApi     engineMgr;
    private EventApi      eventMgr;
    private String        keyword   = "";
    private TabStateListener callback;
    private int           page      = 1;
    /**
     * Set when a reply marks the last page (arg2 == 1). It blocks onLoadMore, but the footer retry
     * still requests.
     */
    private boolean       listEnded = false;
    private ListFooterView                 footerView;

    @Override
    protected void initData() {
        eventMgr = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineMgr = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventMgr.registerEvent(900, this);
        eventMgr.registerEvent(901, this);
        eventMgr.registerEvent(906, this);

        users = new ArrayList<NoticeInfo>();
    }

    @Override
    protected void releaseData() {
        eventMgr.unregisterEvent(900, this);
        eventMgr.unregisterEvent(901, this);
        eventMgr.unregisterEvent(906, this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_search_users, null);
        listView = (LoadMoreListView) rootView.findViewById(R.id.list_search_user);
        adapter = new SearchUserInfoAdapter(getContext());
        listView.setAdapter(adapter);
        FrameLayout flContent = (FrameLayout) rootView.findViewById(R.id.fl_contain);
        statusView = new ListLoadingView(getContext(), flContent, listView);
        // Starts hidden rather than loading, because nothing is requested until search is called
        // with a keyword.
        statusView.setShowType(ListLoadingView.STATE_HIDDEN);
        statusView.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 with the current keyword.
                page = 1;
                requestUsers(keyword, page);
            }
        });

        footerView = new ListFooterView(getContext(), listView);
        footerView.setEndText(getResources().getString(R.string.yf_common_list_end));
        footerView.setShowType(ListFooterView.STATE_HIDDEN);
        return rootView;
    }

    @Override
    protected void initViews() {

        adapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<NoticeInfo>() {
            @Override
            public void onItemClick(View view, NoticeInfo data, BaseListViewAdapter.ListViewHolder viewHolder) {
                SearchUserInfoAdapter.SearchUserInfoViewHolder holder = (SearchUserInfoAdapter.SearchUserInfoViewHolder) viewHolder;
                if (data == null && holder == null) {
                    return;
                }
                Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                intent.putExtra("me_page_user_id", data.userId);
                Router.getInstance().startIntercepted(getContext(), intent);
            }
        });
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once the last page has arrived, listEnded stays true, so reaching the bottom
                // sends nothing until a later reply clears it.
                if (!listEnded) {
                    requestUsers(keyword, page + 1);
                }
            }
        });

        footerView.setRetryListener(new ListFooterView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Without a network the retry only shows a toast. Otherwise it requests the page
                // after the last one received, which is the page whose load failed.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtil.show(getContext(), com.welnolio.unitevideo.R.string.yf_common_err_net_unknow_host);
                } else {
                    requestUsers(keyword, page + 1);
                }
            }
        });

    }

    public void setTabStateListener(TabStateListener callback) {
        this.callback = callback;
    }

    /**
     * 搜索用户 回调事件通知函数
     *
     * @param eventId     协议号
     * @param eventParams 状态返回参数
     */
    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // For a 901 failure, arg1 is passed as the code to both showErrorCode and showLoadError.
        // arg2 == 1 wipes the list and shows the error view; any other value keeps the list and
        // offers retry in the footer.
        if (901 == eventId && requestId == eventParams.busiId) {
            UiHelper.showErrorCode(getContext(), eventParams.arg1);
            if (eventParams.arg2 == 1) {
                users.clear();
                adapter.setData(users);
                adapter.notifyDataSetChanged();
                UiHelper.showLoadError(statusView, eventParams.arg1);
                footerView.setShowType(ListFooterView.STATE_HIDDEN);
            } else {
                footerView.setShowType(ListFooterView.STATE_RETRY);
            }
        } else if (906 == eventId && requestId == eventParams.busiId && eventParams.arg1 == 1) {//搜索返回
            handleFirstPage(eventParams);
        } else if (906 == eventId && requestId == eventParams.busiId) {//加载返回
            handleMorePage(eventParams);
        }
    }

    public void onTabShown() {
        statusView.setShowType(ListLoadingView.STATE_HIDDEN);
        // Reports tab 3 with a count of 0 each time the tab is shown, not the number of loaded
        // users.
        callback.onTabStateChanged(3, 0);
    }

    public void showContent() {
        statusView.setShowType(ListLoadingView.STATE_SHOW_DATA);
    }

    public void search(String text) {
        // Only a changed, non-empty keyword triggers a request. For example, with keyword "ab",
        // search("ab") does nothing, search("") stores "" without a request, and a following
        // search("ab") then requests page 1 again.
        if (keyword.equals(text) || text.equals("")) {
            keyword = text;
        } else {
            keyword = text;
            page = 1;
            requestUsers(keyword, page);
        }
    }

    @SuppressWarnings("unchecked")
    private void handleFirstPage(EventParams eventParams) {
        List<NoticeInfo> searchResult = (List<NoticeInfo>) eventParams.obj;
        // A null result list leaves the list, page and footer untouched, and listView.loadComplete
        // is not called.
        if (searchResult != null) {
            users.clear();
            users.addAll(searchResult);
            if (users.isEmpty()) {
                // An empty result shows the standard empty-search picture and two texts in place
                // of the list.
                statusView.showStandardResources(R.drawable.search_empty,R.string.no_search_result,R.string.no_search_result1);
            } else {
                statusView.setShowType(ListLoadingView.STATE_SHOW_DATA);
                adapter.setData(users);
                adapter.notifyDataSetChanged();
            }
            // Scrolls back to the top because the new result set replaces the old one.
            listView.setSelection(0);
            listView.loadComplete();
            //搜索成功后，更新搜索keyword和page
            Bundle data = eventParams.getData();
            if (data != null) {
                // The keyword is taken from the "director_name" entry of the reply's bundle when a
                // bundle is present, so later page requests use the keyword the reply carries.
                keyword = data.getString("director_name");
            }
            page = eventParams.arg1;
            if (eventParams.arg2 == 1) {
                listEnded = true;
                footerView.setShowType(ListFooterView.STATE_NO_MORE);
            } else {
                listEnded = false;
                footerView.setShowType(ListFooterView.STATE_LOADING);
            }
            callback.onTabStateChanged(3, users.size());
        }
    }

    @SuppressWarnings("unchecked")
    private void handleMorePage(EventParams eventParams) {
        List<NoticeInfo> loadResult = (List<NoticeInfo>) eventParams.obj;
        if (loadResult != null) {
            // Rows are appended without any check for duplicates, and the whole adapter is
            // refreshed rather than just a range.
            users.addAll(loadResult);
            statusView.setShowType(ListLoadingView.STATE_SHOW_DATA);
            adapter.setData(users);
            adapter.notifyDataSetChanged();
            page = eventParams.arg1;

            if (eventParams.arg2 == 1) {
                listEnded = true;
                footerView.setShowType(ListFooterView.STATE_NO_MORE);
            } else {
                listEnded = false;
                footerView.setShowType(ListFooterView.STATE_LOADING);
            }
            listView.loadComplete();
            callback.onTabStateChanged(3, users.size());
        }
    }

    private void requestUsers(String key, int page) {
        JSONObject[] object;
        try {
            // Sends the key, a fixed "from" value, the page and type "user" in object[1], while
            // object[0] is what gets serialized and passed to startBusi.
            requestId = engineMgr.nextBusiId();
            object = BusiProtocol.newBusiPacket(requestId, 558);
            object[1].put("key", key);
            object[1].put("from", "android_def");
            object[1].put("page", page);
            object[1].put("type", "user");
            engineMgr.startBusi(object[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
