/*
 * Shows a paged list of film workers matching a search keyword and opens a detail screen when one
 * is tapped. The keyword arrives as the "key" intent extra. requestFilms sends business request
 * 555 through the engine and records its busi id. The answer comes back through EventNotify as
 * event 918 (results) or 919 (failure), and is handled only when its busi id matches the latest
 * request. handleFilms appends each page, updates the status and footer views and stores the
 * returned page number, which the last-item listener then increments; both events are registered
 * in initData and unregistered in releaseResources.
 */
package com.welnolio.unitevideo.UI.Activities.Search;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Film.FilmWorkerDetail;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Adapter.SearchFilmWorkerAdapter;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMoreFilmActivity extends BaseCustomToolBarActivity implements EventListener {

    private RecyclerView                filmRecycler;
    private ArrayList<FilmWorkerDetail> films;
    private SearchFilmWorkerAdapter     filmAdapter;

    private EngineApi engineMgr;
    /**
     * Busi id of the most recent request. Every requestFilms call overwrites it, so replies to an
     * earlier request no longer match in EventNotify and are dropped.
     */
    private int       requestId   = -1;
    private EventApi  eventMgr;

    /**
     * Set to true by handleFilms when a reply marks the last page (arg2 == 1), which stops
     * onLastItemVisible from requesting more. Any reply that has more pages sets it back to false.
     */
    private boolean loadingMore = false;

    private String      keyword = "";
    /**
     * Page number reported by the last reply (eventParams.arg1), starting at 1. The next page is
     * requested as page + 1.
     */
    private int         page    = 1;
    private ListFooterView footerView;

    //点击item跳转到详情
    private BaseRecyclerViewAdapter.OnItemClickListener<FilmWorkerDetail> itemClickListener =
        new BaseRecyclerViewAdapter.OnItemClickListener<FilmWorkerDetail>() {
            @Override
            public void onItemClick(View view, FilmWorkerDetail data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                if (data != null) {
                    // The detail screen is addressed by an action string rather than a class, and
                    // is started through Router.startIntercepted with the film id and name as
                    // extras.
                    Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkerContent");
                    intent.putExtra("film_id", data.getFmid());
                    intent.putExtra("film_worker_name", data.getName());
                    Router.getInstance().startIntercepted(SearchMoreFilmActivity.this, intent);
                }
            }
        };
    private ListLoadingView statusView;

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_search_more_film, null);
    }

    @Override
    protected void initData() {
        films = new ArrayList<FilmWorkerDetail>();
        engineMgr = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventMgr = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        eventMgr.registerEvent(918, this);
        eventMgr.registerEvent(919, this);
        // getStringExtra returns null when the extra is absent, so it is replaced by "" before it
        // reaches the adapter and requestFilms.
        keyword = getIntent().getStringExtra("key");
        if (keyword == null) {
            keyword = "";
        }
    }

    @Override
    protected void initView() {
        super.initView();
        filmRecycler = (RecyclerView) findView(R.id.rec_film);
        filmRecycler.setLayoutManager(new LinearLayoutManager(this));
        filmRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first item gets 16dp above and 20dp below, and every other item only 20dp
                // below. The gap between items stays 20dp and only the top of the list gets the
                // extra margin.
                int position = parent.getChildLayoutPosition(view);
                //position == 0 第一个
                if (position == 0) {
                    outRect.top = DensityUtils.dp2px(SearchMoreFilmActivity.this, 16.0F);
                    outRect.bottom = DensityUtils.dp2px(SearchMoreFilmActivity.this, 20.0F);
                } else {
                    outRect.bottom = DensityUtils.dp2px(SearchMoreFilmActivity.this, 20.0F);
                }
            }
        });
        filmAdapter = new SearchFilmWorkerAdapter(this);
        filmAdapter.setKeyword(keyword);
        filmRecycler.setAdapter(filmAdapter);
        footerView = new ListFooterView(this, filmAdapter);
        // The footer starts in its loading state, and statusView covers the list with a loading
        // state until the first reply arrives.
        footerView.setShowType(ListFooterView.STATE_LOADING);
        FrameLayout flContent = (FrameLayout) findView(R.id.fl_contain);
        statusView = new ListLoadingView(this, flContent, filmRecycler);
        statusView.setShowType(ListLoadingView.STATE_LOADING);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // 上拉加载更多
        filmAdapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (loadingMore) {
                    return;
                }
                // Nothing is requested while the list is empty; the first page comes from
                // initListener or the refresh listener.
                if (films.size() != 0) {
                    if (loadingMore) {
                        return;
                    }
                    FilmWorkerDetail filmInfo = films.get(films.size() - 1);
                    if (filmInfo != null) {
                        // Requests the page after the last one received. For example, with page 2
                        // stored from the previous reply, page 3 is requested.
                        requestFilms(keyword, page + 1);
                    }
                }
            }
        });
        statusView.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                statusView.setShowType(ListLoadingView.STATE_LOADING);
                // Retries with the stored page, which is still the initial 1 if no reply has
                // arrived yet.
                requestFilms(keyword, page);
            }
        });

        filmAdapter.setOnItemClickListener(itemClickListener);
        // Initial request for page 1; its reply is handled in EventNotify.
        requestFilms(keyword, page);
    }

    @Override
    protected void releaseResources() {
        eventMgr.unregisterEvent(918, this);
        eventMgr.unregisterEvent(919, this);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {

    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        if (eventId == 918 && eventParams.busiId == requestId) {
            handleFilms(eventParams);
        } else if (eventId == 919 && eventParams.busiId == requestId) {
            // A failure while nothing is shown replaces the list with the error view for code
            // arg1. With items already shown, only the footer switches to retry, so the loaded
            // pages stay visible.
            if (films.isEmpty()) {
                UiHelper.showLoadError(statusView, eventParams.arg1);
            } else {
                footerView.setShowType(ListFooterView.STATE_RETRY);
            }
        }
    }

    private void handleFilms(final EventParams eventParams) {
        ArrayList<FilmWorkerDetail> filmsList = (ArrayList<FilmWorkerDetail>) eventParams.obj;
        films.addAll(filmsList);
        filmAdapter.setData2(films);
        // Index of the first new row. With 10 items held and 5 received, films grows to 15 and
        // rows 10 to 14 are announced as inserted; an empty page announces nothing.
        int insert = films.size() - filmsList.size();
        if (filmsList.size() > 0) {
            filmAdapter.notifyItemRangeInserted(insert, filmsList.size());
        }
        // films is empty here only if every reply so far was empty. In that case the empty state
        // is shown and the footer is left unchanged.
        if (films.isEmpty()) {
            statusView.setShowType(ListLoadingView.STATE_EMPTY);
        } else {
            statusView.setShowType(ListLoadingView.STATE_SHOW_DATA);
            if (eventParams.arg2 == 1) {
                loadingMore = true;
                footerView.setShowType(ListFooterView.STATE_NO_MORE);
            } else {
                loadingMore = false;
                footerView.setShowType(ListFooterView.STATE_LOADING);
            }
        }
        // arg1 is stored as the current page even when the result list is empty.
        page = eventParams.arg1;
    }

    private void requestFilms(String key, int page) {
        JSONObject[] object;
        try {
            // A fresh busi id is taken for each request. The fields are put into object[1], while
            // object[0] is what gets serialized and handed to startBusi.
            requestId = engineMgr.nextBusiId();
            object = BusiProtocol.newBusiPacket(requestId, 555);
            object[1].put("key", key);
            object[1].put("page", page);
            engineMgr.startBusi(object[0].toString());
        } catch (JSONException e) {
            // On a JSONException nothing is sent, so no event will arrive and the status views
            // keep their current state; requestId has already been replaced by then.
            e.printStackTrace();
        }
    }
}
