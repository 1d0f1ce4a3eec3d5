/*
 * Shows a paged list of CuriousnessInfo items for one film, with swipe refresh, a refresh callback
 * on the loading view, a load-more footer and taps that open detail screens. loadPage sends a busi
 * packet with code 1351 carrying filmId, the page and a page size of 10 through the engine plugin.
 * The result comes back asynchronously through EventNotify as event 2401 or 2402. handleListResult
 * then merges the page into items, updates the adapter, the status view and the footer, and
 * advances page. initData registers eight events and starts the first load, and releaseData
 * unregisters the same eight.
 */
package com.welnolio.unitevideo.UI.Activities.Curiousness;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class CuriousnessListFragment extends BaseFragment implements EventListener {
    public static final String TAG = "CuriousnessListFragment";
    /**
     * Busi id of the newest request. Responses carrying any other id are ignored, so an older
     * request still in flight cannot overwrite a newer result.
     */
    private int pendingBusiId = -1;

    private EngineApi engineManager;
    private EventApi eventManager;
    private SwipeRefreshLayout refreshLayout;
    private ListLoadingView statusHelper;
    private ListFooterView loadMoreHelper;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private QAListAdapter adapter;
    /**
     * While true, scrolling to the end requests nothing. Only handleListResult sets it, from the
     * arg1 of the latest matching result.
     */
    private boolean isLoading = false;
    /**
     * Next page to request, starting at 1. It advances only after a result whose arg1 is 0, and
     * every refresh path resets it to 1.
     */
    private int page = 1;
    private List<CuriousnessInfo> items = new ArrayList<>();
    private String filmId;
    private LinearLayout container;

    @Override
    protected String getPageName() {
        return TAG;
    }

    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    @Override
    protected void initData() {
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        // releaseData unregisters this same list of ids. An id added here without a matching line
        // there stays registered after release.
        eventManager.registerEvent(2401, this);
        eventManager.registerEvent(2402, this);
        eventManager.registerEvent(2403, this);
        eventManager.registerEvent(2407, this);
        eventManager.registerEvent(1901, this);
        eventManager.registerEvent(1907, this);
        eventManager.registerEvent(3101, this);
        eventManager.registerEvent(3103, this);

        // The first request goes out during initData, so filmId must be set before then for it to
        // be sent.
        loadPage(page, 10);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_curiousness_list, null);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srl_swipe_refresh);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_list);
        container = (LinearLayout) v.findViewById(R.id.ll_container);
        statusHelper = new ListLoadingView(getContext(), container, refreshLayout);
        statusHelper.setShowType(1);

        adapter = new QAListAdapter(getContext());
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        loadMoreHelper = new ListFooterView(getContext(), adapter);
        loadMoreHelper.setEndText(getString(R.string.yf_common_list_end));
        loadMoreHelper.setShowType(0);
        loadMoreHelper.setShowMoreText(getResources().getString(R.string.yf_common_loding_show_more));
        return v;
    }

    @Override
    protected void initViews() {
        adapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // After a result with a nonzero arg1, further scrolls send nothing until a later
                // matching result with arg1 of 0 clears the flag.
                if (!isLoading) {
                    loadPage(page, 10);
                }
            }
        });
        statusHelper.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Both refresh paths reset to page 1, which makes handleListResult replace the
                // list instead of appending to it.
                page = 1;
                loadPage(page, 10);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadPage(page, 10);
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<CuriousnessInfo>() {
            @Override
            public void onItemClick(View view, CuriousnessInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                Intent intent;
                switch (view.getId()) {
                    // The row root and the question area open the same detail screen, passing the
                    // item's id and like count.
                    case R.id.ylic_root:{
                        intent = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousnessDetailActivity");
                        intent.putExtra("curiousness_id", data.id);
                        intent.putExtra("like_count", data.likeCount);
                        Router.getInstance().startIntercepted(getContext(), intent);
                    }
                    break;
                    case R.id.ymqaai_question_item:{
                        intent = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousnessDetailActivity");
                        intent.putExtra("curiousness_id", data.id);
                        intent.putExtra("like_count", data.likeCount);
                        Router.getInstance().startIntercepted(getContext(), intent);
                    }
                    break;
                    case R.id.ymqaai_answer_item: {
                        // The answer area opens the answer detail, with its id, only when answer
                        // holds a ShortCommentDetail. A null or other answer shows a toast
                        // instead.
                        if (data.answer != null && data.answer instanceof ShortCommentDetail) {
                            ShortCommentDetail scd = (ShortCommentDetail) data.answer;
                            intent = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousAnswerDetailActivity");
                            intent.putExtra("discuss_id", scd.id);
                            Router.getInstance().startIntercepted(getContext(), intent);
                        } else {
                            UiHelper.showToast(getContext(), "无回答数据");
                        }
                    }
                    break;
                }
            }
        });
    }

    @Override
    protected void releaseData() {
        eventManager.unregisterEvent(2401, this);
        eventManager.unregisterEvent(2402, this);
        eventManager.unregisterEvent(2403, this);
        eventManager.unregisterEvent(2407, this);
        eventManager.unregisterEvent(1901, this);
        eventManager.unregisterEvent(1907, this);
        eventManager.unregisterEvent(3101, this);
        eventManager.unregisterEvent(3103, this);
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // List results and load errors must match pendingBusiId; all the other events are handled
        // whatever busiId they carry.
        if (eventId == 2401 && eventParams.busiId == pendingBusiId) {
            handleListResult(eventParams);
            refreshLayout.setRefreshing(false);
        } else if (eventId == 2402 && eventParams.busiId == pendingBusiId) {
            UiHelper.showLoadError(statusHelper, eventParams.arg1);
            refreshLayout.setRefreshing(false);
        } else if (eventId == 2403) {
            handleRefreshEvent(eventParams);
        } else if (eventId == 2407) {
            handleReloadEvent(eventParams);
        } else if (eventId == 1901){
            page = 1;
            loadPage(page, 10);
        } else if (eventId == 1907) {
            adapter.notifyDataSetChanged();
        } else if (eventId == 3101) {
            adapter.notifyDataSetChanged();
        } else if (eventId == 3103) {
            adapter.notifyDataSetChanged();
        }
    }

    private void handleListResult(EventParams eventParams) {
        // An arg1 of 0 is the only case that advances page and allows more scroll loads; any other
        // value blocks them.
        boolean isLoadFinish = eventParams.arg1 == 0;
        List<CuriousnessInfo> src = (List<CuriousnessInfo>) eventParams.obj;
        // Page 1 replaces the list with the event's own list object and scrolls to the top, and
        // later pages append to that object. For example, after two pages of 10 items, a refresh
        // result of 10 leaves 10 items, not 30.
        if (page != 1) {
            items.addAll(src);
        } else {
            recyclerView.scrollToPosition(0);
            items = src;
        }
        adapter.setData2(items);
        adapter.notifyDataSetChanged();
        // The status view depends on whether the combined list is empty, not on the size of this
        // page alone.
        if (items.size() <= 0) {
            statusHelper.setShowType(0);
        } else {
            statusHelper.setShowType(3);
        }

        if (isLoadFinish) {
            loadMoreHelper.setShowType(1);
            // page moves forward only here, so an error or an ignored response leaves the next
            // request on the same page.
            page ++;
            isLoading = false;
        } else {
            isLoading = true;
            loadMoreHelper.setShowType(3);
        }
    }

    /**
     * The event parameters are not read; any such event reloads page 1.
     */
    private void handleRefreshEvent(EventParams eventParams) {
        page = 1;
        loadPage(page, 10);
    }

    private void handleReloadEvent(EventParams eventParams) {
        page = 1;
        loadPage(page, 10);
    }

    /**
     * The page parameter shadows the field, and callers pass the field. A new busi id is taken
     * before the packet is built. Even if a JSONException then stops the send, responses to
     * earlier requests are ignored from this point on.
     */
    private void loadPage(int page, int pageSize){
        try {
            pendingBusiId = engineManager.nextBusiId();
            // Parameters are written into element 1 of the returned pair, and element 0 is
            // serialized and handed to the engine.
            org.json.JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(pendingBusiId, 1351);
            jsonBusi[1].put("film_id", filmId);
            jsonBusi[1].put("page_size", pageSize);
            jsonBusi[1].put("page", page);
            jsonBusi[1].put("hot", 0);
            jsonBusi[1].put("start_cache", false);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }
}
