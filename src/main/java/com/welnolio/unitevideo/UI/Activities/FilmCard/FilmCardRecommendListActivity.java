/*
 * Shows a paged, pull-to-refresh list of recommended film cards for one film list, whose id comes
 * from the "id" intent extra. onRefresh resets to page 1 and requests it, scrolling to the last
 * item requests the next page, and replies arrive through EventNotify. The end of the list is
 * signalled by the reply's arg1 being 1. Results for page 1 replace the stored items, later pages
 * are appended, and the whole list is then given to the adapter.
 */
package com.welnolio.unitevideo.UI.Activities.FilmCard;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Adapter.RecommendFilmCardAdapter;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilmCardRecommendListActivity extends BaseCustomToolBarActivity implements SwipeRefreshLayout.OnRefreshListener, EventListener {

    private EventApi eventManager;
    private EngineApi engineManager;
    private SwipeRefreshLayout swipeRefresh;
    private RecommendFilmCardAdapter adapter;
    private  boolean isLastPage;
    private int page = 1;
    /**
     * Stays -1 when the intent has no "id" extra, and then onRefresh sends nothing.
     */
    private int filmListId;
    /**
     * Business id of the latest page request; each request replaces it, so replies to older
     * requests are ignored.
     */
    private int busiId = -1;
    private ListLoadingView statusView;
    private ListFooterView footerView;

    /**
     * All loaded cards in order. The adapter is given this whole list after each non-empty page.
     */
    private List<RecommendFilmList> items = new ArrayList<>();

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_news_flash, null);
    }

    @Override
    protected void initData() {
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager.registerEvent(1316, this);
        eventManager.registerEvent(1317, this);
        filmListId = getIntent().getIntExtra("id", -1);

    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(1316, this);
        eventManager.unregisterEvent(1317, this);
    }

    @Override
    protected void initView() {
        super.initView();
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        RecyclerView rec_film = (RecyclerView) findViewById(R.id.rec_film);
        rec_film.setLayoutManager(new LinearLayoutManager(this));
        rec_film.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 1px gap under every row.
                outRect.bottom = 1;
            }
        });
        adapter = new RecommendFilmCardAdapter(this);
        adapter.setListType(-1);
        rec_film.setAdapter(adapter);
        FrameLayout flContaint = (FrameLayout) findViewById(R.id.fl_parent);
        statusView = new ListLoadingView(this, flContaint, rec_film);
        statusView.setShowType(1);
        footerView = new ListFooterView(this, adapter);
        footerView.setEndText(getResources().getString(R.string.yf_common_list_end));
        footerView.setShowType(1);
    }

    @Override
    protected void initListener() {
        super.initListener();
        swipeRefresh.setOnRefreshListener(this);
        statusView.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                // The status view's retry starts over from page 1, just like a swipe.
                FilmCardRecommendListActivity.this.onRefresh();
            }
        });
        adapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Nothing is requested before any card has loaded, or once the last page is known.
                if (items.size() != 0 && !isLastPage) {
                    requestPage();
                }
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<RecommendFilmList>() {
            @Override
            public void onItemClick(View rowView, RecommendFilmList data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                intent.putExtra("flid", data.id);
                Router.getInstance().startIntercepted(FilmCardRecommendListActivity.this, intent);
            }
        });
        // The first load starts here, after every listener is in place.
        onRefresh();
    }

    @Override
    public void onRefresh() {

        // With no film list id the refresh does nothing, and the status view keeps the type set in
        // initView.
        if (filmListId != -1) {
            page = 1;
            isLastPage = false;
            requestPage();
        }
    }

    /**
     * Requests the current page. Only handleListResult advances page, so a failed request is
     * retried with the same page.
     */
    private void requestPage() {
        try {
            busiId = engineManager.nextBusiId();
            JSONObject[] packet = BusiProtocol.newBusiPacket(busiId, 813);
            packet[1].put("film_list_id", filmListId);
            packet[1].put("page", page);
            engineManager.startBusi(packet[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {

    }

    @Override
    public void EventNotify(int msgId, EventParams params) {

        // An error reply goes to the status view whether or not cards are already loaded.
        if (msgId == 1316 && busiId == params.busiId) {
            handleListResult(params);
        } else if (msgId == 1317 && busiId == params.busiId) {
            UiHelper.showLoadError(statusView, params.arg1);
        }
        // Stops the swipe spinner after every notification, including ones whose business id does
        // not match.
        swipeRefresh.setRefreshing(false);
    }

    private void handleListResult(EventParams params) {
        // An arg1 of 1 marks the last page; any other value leaves more to load.
        if (params.arg1 == 1) {
            footerView.setShowType(3);
            isLastPage = true;
        } else {
            footerView.setShowType(1);
        }
        List<RecommendFilmList> list = (List<RecommendFilmList>) params.obj;
        // An empty page changes neither page nor items, so cards already shown stay after a
        // refresh that returns nothing. Page 1 clears the old items first, so a refresh does not
        // duplicate them. For example, after pages 1 and 2 have loaded, a refresh sets page to 1,
        // the reply clears and refills items, and page becomes 2.
        if (list != null && list.size() > 0) {
            if (page == 1) {
                items.clear();
            }
            page++;
            items.addAll(list);
            adapter.setData2(items);
            adapter.notifyDataSetChanged();
        }
        // The status view shows type 0 when no card is loaded and type 3 otherwise.
        if (items.size() == 0) {
            statusView.setShowType(0);
        } else {
            statusView.setShowType(3);
        }
    }
}
