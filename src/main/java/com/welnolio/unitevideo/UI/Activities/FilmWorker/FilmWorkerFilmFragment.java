/*
 * Shows a paged list of FilmInfo items for the film id and sort order given to setFilter, which
 * the engine loads and returns as events. Each load builds a business packet, stores its id in
 * requestId and starts it. EventNotify accepts only the success or error event whose busiId
 * matches, so replies to older requests are dropped. Refresh, scroll-to-end and the reply handler
 * share page and listEnd: a refresh resets both, and each accepted reply moves page on. The events
 * registered in initData are unregistered in releaseData.
 */
package com.welnolio.unitevideo.UI.Activities.FilmWorker;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Film.FilmListPage;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Adapter.FilmWorkerFilmItemAdapter;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilmWorkerFilmFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, EventListener {
    private final String tag = "FilmWorkerFilmFragment";
    private EventApi eventManager;
    private EngineApi engineManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Film id and sort sent with every request; both stay 0 until setFilter is called.
     */
    private int filmId;
    private int sort;
    /**
     * Id of the latest request; any reply carrying a different busiId is ignored.
     */
    private int requestId;
    /**
     * Next page to request, starting at 1; reset by onRefresh and incremented once per accepted
     * reply.
     */
    private int page = 1;
    private boolean listEnd;
    private List<FilmInfo> films = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private FilmWorkerFilmItemAdapter adapter;
    private ListFooterView footerHelper;
    private ListLoadingView stateLayout;

    @Override
    protected String getPageName() {
        return tag;
    }

    @Override
    protected void initData() {
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        // Event 1793 leads to onFilmsLoaded and 1794 to the error view in EventNotify.
        eventManager.registerEvent(1793, this);
        eventManager.registerEvent(1794, this);
    }

    @Override
    protected void releaseData() {
        eventManager.unregisterEvent(1793, this);
        eventManager.unregisterEvent(1794, this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View mRootView = inflater.inflate(R.layout.fragment_film_worker_film, null);
        swipeRefreshLayout = (SwipeRefreshLayout)mRootView.findViewById(R.id.swipeRefresh);
        RecyclerView rec_film = (RecyclerView) mRootView.findViewById(R.id.rec_film);
        layoutManager = new LinearLayoutManager(getContext());
        rec_film.setLayoutManager(layoutManager);
        adapter = new FilmWorkerFilmItemAdapter(getContext());
        rec_film.setAdapter(adapter);
        FrameLayout flContaint = (FrameLayout) mRootView.findViewById(R.id.fl_parent);
        stateLayout = new ListLoadingView(getContext(), flContaint, rec_film);
        // The whole-list state and the footer both start in loading because initViews sends the
        // first request straight away.
        stateLayout.setShowType(ListLoadingView.STATE_LOADING);
        footerHelper = new ListFooterView(getContext(), adapter);
        footerHelper.setEndText(getResources().getString(R.string.yf_common_list_end));
        footerHelper.setShowType(ListFooterView.STATE_LOADING);
        return mRootView;
    }

    @Override
    protected void initViews() {
        swipeRefreshLayout.setOnRefreshListener(this);
        stateLayout.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                FilmWorkerFilmFragment.this.onRefresh();
            }
        });
        adapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Only a non-empty list that has not reached its end asks for the next page, so
                // scrolling does nothing before the first reply or after the server reports the
                // end.
                if (films.size() != 0 && !listEnd) {
                    requestFilms();
                }
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmInfo>() {
            @Override
            public void onItemClick(View view, FilmInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                switch (view.getId()){
                    case R.id.item:
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // Opens the detail screen through Router with a VIEW intent whose data URI
                        // carries the clicked film's fid.
                        intent.setData(Uri.parse("naifei://film/detail?filmid=" + data.fid));
                        Router.getInstance().startIntercepted(getContext(), intent);
                        break;
                }
            }
        });
        // First load, using whatever filmId and sort setFilter stored before this point.
        onRefresh();
    }

    private void requestFilms() {
        try {
            // Overwriting requestId makes the replies to any earlier request stale for
            // EventNotify.
            requestId = engineManager.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(requestId, 1152);
            jsStart[1].put("fmid", filmId);
            jsStart[1].put("resd", "");
            jsStart[1].put("page", page);
            jsStart[1].put("sort", sort);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        if (eventId == 1793 && requestId == eventParams.busiId) {
            onFilmsLoaded(eventParams);
        }
        if (eventId == 1794 && requestId == eventParams.busiId) {
            UiHelper.showLoadError(stateLayout, eventParams.arg1);
        }
        // The pull-to-refresh spinner is stopped on every notification, whether or not it matched
        // a request.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void onFilmsLoaded(EventParams eventParams) {
        FilmListPage mFilmWorkerPicContent = (FilmListPage) eventParams.obj;
        // This local list holds only the new page; this.films is the accumulated list.
        List<FilmInfo> films = mFilmWorkerPicContent.getFilms();
        // isEnded picks the footer: the no-more text plus listEnd, or a loading footer for the
        // next page.
        if (mFilmWorkerPicContent.isEnded()) {
            footerHelper.setShowType(ListFooterView.STATE_NO_MORE);
            listEnd = true;
        } else {
            footerHelper.setShowType(ListFooterView.STATE_LOADING);
        }
        // A first page replaces the list instead of appending. For example, after a refresh page
        // is 1, the old items are cleared, say 20 new ones are added and page becomes 2, so the
        // next scroll asks for page 2.
        if (page == 1) {
            this.films.clear();
        }
        page++;
        this.films.addAll(films);
        adapter.setData2(this.films);
        adapter.notifyDataSetChanged();
        // The empty state shows only when the whole list is empty, not when a later page adds
        // nothing.
        if (this.films.size() == 0) {
            stateLayout.setShowType(ListLoadingView.STATE_EMPTY);
        } else {
            stateLayout.setShowType(ListLoadingView.STATE_SHOW_DATA);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 before the request makes its reply clear the old list.
        page = 1;
        listEnd = false;
        requestFilms();
    }

    /**
     * These values are read only when a request is built, so a new filter shows on the next
     * onRefresh.
     */
    public void setFilter(int mFmid, int sort) {
        this.filmId = mFmid;
        this.sort = sort;
    }
}
