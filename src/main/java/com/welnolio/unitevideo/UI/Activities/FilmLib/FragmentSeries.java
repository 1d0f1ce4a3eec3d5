/*
 * Shows a three-column grid of films fetched from the engine, and opens a film's detail page when
 * a tile is tapped. isSeries decides whether the fetch is by keyword or by film id. Each request
 * takes a fresh busi id and sends a JSON packet. Replies arrive through the event manager, and
 * EventNotify handles only those whose busiId matches the latest id, so older replies are dropped.
 * The four result handlers switch the ListLoadingView between empty, failure and data states and
 * feed the adapter. initData must run before createContentView, which uses the adapter, and
 * createContentView must run before initViews, which uses stateView and sends the first request.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_N.Model_N011;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSeries extends BaseFragment implements EventListener, Model_N011.CloseCallback {

    /**
     * Lets the host react when onTabShown fires; onBack is the only call made on it.
     */
    public interface BackListener {
        public void onBack();
    }

    private final String tag = "FragmentSeries";
    private EngineApi engineManager;
    private EventApi eventManager;
    private ListLoadingView stateView;
    private AdapterSeries adapter;
    /**
     * Holds the ids of the newest keyword and film requests. Both are -1 until the first request,
     * and each new request overwrites its id, so replies to older requests no longer match in
     * EventNotify.
     */
    private int searchBusiId = -1;
    private int filmBusiId = -1;
    private BackListener callback;
    /**
     * Chooses which request initViews and the refresh button send: true uses keyword, false uses
     * filmId. It is read at each request, so the setters must run before initViews to affect the
     * first one.
     */
    private boolean isSeries = true;
    private int filmId = -1;
    private String keyword = "";
    private String title;

    /**
     * Like setSeries and setKeyword, this only stores the value; it takes effect at the next
     * request.
     */
    public void setFilmId(int fid) {
        filmId = fid;
    }

    public void setSeries(boolean series) {
        isSeries = series;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCallBack(BackListener mCallBack) {
        callback = mCallBack;
    }

    @Override
    protected String getPageName() {
        return tag;
    }


    @Override
    protected void initData() {
        adapter = new AdapterSeries(getContext());
        // Both plugins are looked up by name from the application, and the casts assume the
        // registered objects implement these interfaces.
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        // 177/178 answer the keyword request, 175/176 the film id request
        eventManager.registerEvent(177, this);
        eventManager.registerEvent(178, this);
        eventManager.registerEvent(175, this);
        eventManager.registerEvent(176, this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View mRootView = inflater.inflate(R.layout.yf_fragment_series, null);
        Model_N011 title_bar = (Model_N011) mRootView.findViewById(R.id.title_bar);
        title_bar.setmCallBack(this);
        // title is read only here, so setTitle must come before the view is built for the bar to
        // show it.
        if (!TextUtils.isEmpty(title)) {
            title_bar.setTitle(title);
        }
        RecyclerView rv = (RecyclerView) mRootView.findViewById(R.id.rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        rv.setLayoutManager(gridLayoutManager);
        final int dip_16 = DensityUtils.dip2px(getContext(), 16.0F);
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item, first row included, gets a 16dp gap above it; no side or bottom
                // offset is set.
                outRect.top = dip_16;
            }
        });
        rv.setAdapter(adapter);
        FrameLayout ll_container = (FrameLayout) mRootView.findViewById(R.id.ll_container);
        // The state view switches between rv and its status screens inside ll_container, and it
        // stays in the loading state until a reply arrives.
        stateView = new ListLoadingView(getContext(), ll_container, rv);
        stateView.setShowType(ListLoadingView.STATE_LOADING);
        return mRootView;
    }

    @Override
    protected void initViews() {
        // The first request goes out as soon as the views are ready; the refresh listener below
        // repeats the same choice.
        if (isSeries) {
            requestSeries(keyword);
        } else {
            requestFilmDetail(filmId);
        }
        stateView.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                if (isSeries) {
                    requestSeries(keyword);
                } else {
                    requestFilmDetail(filmId);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmInfo>() {
            @Override
            public void onItemClick(View view, FilmInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                // Builds a deep-link URI from the tapped film's fid, so fid 42 gives a query
                // ending in filmid=42, and routes it as a VIEW intent.
                String path = "naifei://film/detail?filmid=" + data.fid;
                Uri uri = Uri.parse(path);
                openDetail(uri);
            }
        });
    }

    private void openDetail(Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        Router.getInstance().startIntercepted(getContext(), intent);
    }

    @Override
    protected void releaseData() {
        // Drops the same four registrations made in initData so the event manager stops calling
        // this fragment.
        eventManager.unregisterEvent(177, this);
        eventManager.unregisterEvent(178, this);
        eventManager.unregisterEvent(175, this);
        eventManager.unregisterEvent(176, this);
    }

    @Override
    public void EventNotify(int eventId, EventParams param) {
        // Each branch also checks busiId, so only the reply to the latest request of that kind is
        // handled; keyword and film id requests are tracked separately.
        if (eventId == 177 && param.busiId == searchBusiId) {
            onSeriesRefreshed(param);
        } else if (eventId == 178 && param.busiId == searchBusiId) {
            onSeriesLoaded(param);
        } else if (eventId == 175 && param.busiId == filmBusiId) {
            onFilmListRefreshed(param);
        } else if (eventId == 176 && param.busiId == filmBusiId) {
            onFilmListLoaded(param);
        }
    }

    /**
     * An empty result here shows the network-failure state, whereas onFilmListRefreshed shows the
     * empty state; a non-empty list replaces the adapter data and redraws the whole grid.
     */
    private void onFilmListLoaded(EventParams param) {
        // param.obj is cast unchecked, so the sender must put a List of FilmInfo there.
        List<FilmInfo> list = (List<FilmInfo>) param.obj;
        if (CollectionUtils.isEmpty(list)) {
            stateView.setShowType(ListLoadingView.STATE_NET_FAIL);
        } else {
            stateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
            adapter.setData2(list);
            adapter.notifyDataSetChanged();
        }
    }

    private void onFilmListRefreshed(EventParams param) {
        List<FilmInfo> list = (List<FilmInfo>) param.obj;
        if (CollectionUtils.isEmpty(list)) {
            stateView.setShowType(ListLoadingView.STATE_EMPTY);
        } else {
            stateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
            adapter.setData2(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirrors onFilmListLoaded for keyword replies: an empty list means STATE_NET_FAIL.
     */
    private void onSeriesLoaded(EventParams param) {
        List<FilmInfo> list = (List<FilmInfo>) param.obj;
        if (CollectionUtils.isEmpty(list)) {
            stateView.setShowType(ListLoadingView.STATE_NET_FAIL);
        } else {
            stateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
            adapter.setData2(list);
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * An empty list here means STATE_EMPTY, unlike onSeriesLoaded.
     */
    private void onSeriesRefreshed(EventParams param) {
        List<FilmInfo> list = (List<FilmInfo>) param.obj;
        if (CollectionUtils.isEmpty(list)) {
            stateView.setShowType(ListLoadingView.STATE_EMPTY);
        } else {
            stateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
            adapter.setData2(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Forwards to the host's BackListener when one is set, and does nothing otherwise.
     */
    @Override
    public void onTabShown() {
        if (callback != null) {
            callback.onBack();
        }
    }

    /**
     * Empty or null titles are ignored, so a previously set title stays.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
    }

    private void requestSeries(String keyword) {
        try {
            // The id is taken before the packet is built. If building fails below, older replies
            // still stop matching, and the state view stays as it was.
            searchBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = com.welnolio.unitevideo.App.constants.BusiProtocol.newBusiPacket(searchBusiId, 77);
            // The keyword goes into the second object of the pair, while the first object is
            // serialized and sent; a JSONException is only logged.
            jsonBusi[1].put("keyword", keyword);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestFilmDetail(int film_id) {
        try {
            // Follows the same flow as requestSeries, using request type 76 and film_id; updating
            // filmBusiId makes earlier film replies be ignored.
            filmBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = com.welnolio.unitevideo.App.constants.BusiProtocol.newBusiPacket(filmBusiId, 76);
            jsonBusi[1].put("film_id", film_id);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
