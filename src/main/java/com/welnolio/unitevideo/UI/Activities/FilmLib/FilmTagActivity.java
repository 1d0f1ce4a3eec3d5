/*
 * Shows a three-column grid of films for the tag name passed in the film_tag extra, loading them a
 * page at a time. Each request sends business 1154 with the tag and page number through the engine
 * and keeps its busiId. The reply comes back as event 1941 with a FilmListState or as event 1942
 * with an error code, and only the reply whose busiId matches is handled. handleFilmList appends
 * the films, updates the footer and empty views and advances the page. A swipe, a retry from the
 * loading view or the first listener setup restarts at page 1, and reaching the last item loads
 * the next page until the end is reported.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Film.FilmListState;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Adapter.FilmAdapter;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilmTagActivity extends BaseCustomToolBarActivity implements
        SwipeRefreshLayout.OnRefreshListener, EventListener {

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_filmtag, null);
    }

    /**
     * Tag text from the film_tag extra; it is sent as the request's type parameter and also shown
     * as the title.
     */
    private String tagName;

    /* service components */
    private EngineApi engineManager;
    private EventApi eventManager;
    /**
     * Id of the most recent request; replies carrying any other busiId are ignored by EventNotify.
     */
    private int busiId;

    /* page objects */
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ListLoadingView loadingHelper;
    private ListFooterView footerHelper;

    /* data objects */
    private FilmAdapter adapter;
    /**
     * Next page to request; onRefresh resets it to 1 and each handled film-list reply advances it
     * by one.
     */
    private int page = 1;
    private List<FilmInfo> films = new ArrayList<>();
    /**
     * Set once a reply reports the list has ended; it stops paging until the next refresh clears
     * it.
     */
    private boolean reachedEnd;

    @Override
    protected void initData() {
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        // Events 1941 (film list) and 1942 (error) both go to EventNotify; releaseResources
        // unregisters the same two ids.
        eventManager.registerEvent(1941, this);
        eventManager.registerEvent(1942, this);
        tagName = getIntent().getStringExtra("film_tag");
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(1941, this);
        eventManager.unregisterEvent(1942, this);
    }

    @Override
    protected void initView() {
        super.initView();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        recyclerView = (RecyclerView) findView(R.id.rec_tag);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the last item (list footer) spans the whole row
                if (position == adapter.getItemCount() - 1) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                final int dip_distance = DensityUtils.dip2px(FilmTagActivity.this, 2.0f);
                final int dip_top1 = DensityUtils.dip2px(FilmTagActivity.this, 14.0f);
                final int dip_top2 = DensityUtils.dip2px(FilmTagActivity.this, 6.0f);
                // Positions 0 to 2 make up the first grid row and get a 14dp top gap, later rows
                // get 6dp, and every item gets 2dp on the left.
                if (position < 3) {
                    outRect.top = dip_top1;
                    outRect.left = dip_distance;
                } else {
                    outRect.top = dip_top2;
                    outRect.left = dip_distance;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new FilmAdapter(this, 8);
        recyclerView.setAdapter(adapter);
        FrameLayout flContaint = (FrameLayout) findViewById(R.id.fl_contain);
        loadingHelper = new ListLoadingView(this, flContaint, recyclerView);
        loadingHelper.setShowType(ListLoadingView.STATE_LOADING);
        // The footer helper attaches to the adapter; its footer is the last position, which the
        // span lookup widens to the full row.
        footerHelper = new ListFooterView(this, adapter);
        footerHelper.setEndText(getResources().getString(R.string.yf_common_list_end));
        footerHelper.setShowType(ListFooterView.STATE_LOADING);
        setTitleText(tagName);
    }

    @Override
    protected void initListener() {
        super.initListener();

        refreshLayout.setOnRefreshListener(this);
        // A retry from the loading view runs the same onRefresh as a swipe, so it also starts
        // again from page 1.
        loadingHelper.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                FilmTagActivity.this.onRefresh();
            }
        });
        adapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Paging starts only after the first page has produced films and stops once the
                // end has been reported.
                if (films.size() != 0 && !reachedEnd)
                    requestFilms();
            }


        });
        adapter.setOnItemClickListener( new BaseRecyclerViewAdapter.OnItemClickListener<FilmInfo>() {
            @Override
            public void onItemClick(View view, FilmInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                if (data != null) {
                    // The tapped film's fid goes under filmid, and the router opens the film
                    // details screen; null items are ignored.
                    Intent intent = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
                    intent.putExtra("filmid",  data.fid);
                    Router.getInstance().startIntercepted(FilmTagActivity.this, intent);
                }
            }
        });
        // The first page is requested once all listeners are in place.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Old films stay on screen until the page-1 reply arrives; handleFilmList clears them at
        // that point.
        reachedEnd = false;
        page = 1;
        requestFilms();
    }

    private void requestFilms() {
        try{
            // A fresh busiId on every call replaces the previous one, so only the reply to this
            // call is accepted.
            busiId = engineManager.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(busiId, 1154);
            // The tag and page are written into jsStart[1] before jsStart[0] is serialized and
            // started. A JSONException is only printed, and no request is sent.
            jsStart[1].put("type", tagName);
            jsStart[1].put("page", page);
            engineManager.startBusi(jsStart[0].toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        if (eventId == 1941 && busiId == eventParams.busiId) {
            handleFilmList(eventParams);
        }
        if (eventId == 1942 && busiId == eventParams.busiId) {
            UiHelper.showLoadError(loadingHelper, eventParams.arg1);
        }
        // The swipe spinner stops on every event of either id, even one for another busiId.
        refreshLayout.setRefreshing(false);
    }

    private void handleFilmList(EventParams eventParams) {
        FilmListState mFilmTagList = (FilmListState) eventParams.obj;
        // This local list shadows the field; this.films is the list shown on screen.
        List<FilmInfo> films = mFilmTagList.getFilms();
        if (mFilmTagList.isEnded()) {
            footerHelper.setShowType(ListFooterView.STATE_NO_MORE);
            reachedEnd = true;
        } else {
            footerHelper.setShowType(ListFooterView.STATE_LOADING);
        }
        // A page-1 reply replaces the whole list and is redrawn with notifyDataSetChanged; later
        // pages are appended.
        if (page == 1) {
            this.films.clear();
        }
        // For example, with 30 films shown and 30 new ones, positionNotify is 29 and
        // notifyItemRangeInserted(30, 30) covers positions 30 to 59.
        int positionNotify;
        if (this.films.size() == 0) {
            positionNotify = 0;
        } else {
            positionNotify = this.films.size() - 1;
        }
        this.films.addAll(films);
        adapter.setData2(this.films);
        if (page == 1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(positionNotify + 1, films.size());
        }
        // The page advances after every handled reply, including one that returned no films.
        page++;

        // The empty view appears only when no films have been collected at all.
        if (this.films.size() == 0)
            loadingHelper.setShowType(ListLoadingView.STATE_EMPTY);
        else
            loadingHelper.setShowType(ListLoadingView.STATE_SHOW_DATA);
    }

    @Override
    protected void onConfirmClicked() {

    }

    @Override
    protected void onCloseClicked() {
        // The toolbar's close button ends the activity.
        finish();
    }
}
