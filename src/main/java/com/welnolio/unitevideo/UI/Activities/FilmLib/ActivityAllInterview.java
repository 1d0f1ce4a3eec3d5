/*
 * Shows a vertical list of films found for a name passed in the launching intent, and lets the
 * user pick one. initData reads the extras, builds the adapter and registers one listener for
 * events 3279 and 3280. initView sets up the list and puts the loading view into its loading
 * state. initListener wires the clicks and sends the first request. Replies arrive through the
 * listener, which accepts only those whose busiId equals the latest request id, and switch the
 * loading view to data, empty or failure; releaseResources removes both registrations.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_N.Model_N005;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityAllInterview extends BaseActivity implements View.OnClickListener {
    private Model_N005 titleBar;
    private ListLoadingView loadingHelper;
    private AdapterAllInterview adapter;
    private EventApi eventManager;
    /**
     * Id returned by the most recent request. It starts at -1 and each request overwrites it, so
     * the listener ignores replies to earlier requests.
     */
    private int requestId = -1;
    private EventListener eventListener;
    /**
     * Film id the adapter highlights; -1 when the intent gives none.
     */
    private int playingFilmId;
    String filmName;
    private int gotoMode = 0; // 0 返回结果 1 跳转播放页

    /**
     * Backing list handed to the adapter; cleared and refilled on each non-empty result.
     */
    List<FilmInfo> films = new ArrayList<FilmInfo>();

    @Override
    protected void initData() {
        // One listener serves both event ids. The busiId check drops replies meant for other
        // requests: after a refresh moves requestId from 5 to 6, a late reply with busiId 5 is not
        // shown.
        eventListener = new EventListener() {
            @Override
            public void EventNotify(int eventId, EventParams eventParams) {
                if(eventId == 3279 && eventParams.busiId==requestId) {
                    onLoadSucceeded(eventParams);
                } else if(eventId == 3280 && eventParams.busiId==requestId) {
                    onLoadFailed(eventParams);
                }
            }
        };

        Intent intent = getIntent();
        gotoMode = intent.getIntExtra("ACTIVITY_CHASE_FILM_PLAY_DIRECT_GOTO", 0);
        filmName = intent.getStringExtra("name");
        playingFilmId = intent.getIntExtra("playing", -1);
        // A missing name becomes an empty string, so the request always carries a name string.
        if(filmName==null) {
            filmName = "";
        }

        adapter = new AdapterAllInterview(this);
        adapter.setPlayingFilmId(playingFilmId);

        // The event manager is looked up by its plugin key. Both events are registered before any
        // request is sent, and releaseResources removes both registrations.
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        eventManager.registerEvent(3279, eventListener);
        eventManager.registerEvent(3280, eventListener);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_all_interview);
        titleBar = (Model_N005) findViewById(R.id.title_bar);
        titleBar.setTitle("选集");
        titleBar.setRightAreaVisible(false);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        // Converted from dp to px once and captured by the decoration below.
        final int dip_16 = DensityUtils.dip2px(this, 16.0F);
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item, the first included, gets 16dp of space above it and no other offset.
                outRect.top = dip_16;
            }
        });
        rv.setAdapter(adapter);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_container);
        loadingHelper = new ListLoadingView(this, frameLayout, rv);
        // The list stays in the loading state until a matching reply arrives.
        loadingHelper.setShowType(ListLoadingView.STATE_LOADING);
    }

    @Override
    protected void initListener() {
        // Uses views and the adapter created in initView and initData, so both must have run
        // first.
        titleBar.exitButton.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmInfo>() {
            @Override
            public void onItemClick(View view, FilmInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                if (data == null) {
                    return;
                }

                // Mode 0 hands the chosen fid back to the caller with result code 201 and closes
                // this screen. Mode 1 opens the play screen through the router and leaves this one
                // open. Any other mode ignores the click.
                if (gotoMode == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("fid", data.fid);
                    setResult(201, intent);
                    finish();
                } else if(gotoMode == 1) {
                    Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.ChaseFilm.ChaseFilmPlayActivity");
                    intent.putExtra("filmid", data.fid);
                    intent.putExtra("immediately", 1);
                    Router.getInstance().startIntercepted(ActivityAllInterview.this, intent);
                }
            }
        });
        loadingHelper.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                // A retry sends the same request again, with the same name.
                requestInterviews(filmName, false);
            }
        });

        requestInterviews(filmName, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit:
                finish();
                break;
        }
    }

    private void onLoadFailed(EventParams eventParams) {
        loadingHelper.setShowType(ListLoadingView.STATE_NET_FAIL);
    }

    private void onLoadSucceeded(EventParams eventParams) {
        // The reply's obj is cast to a list of FilmInfo. A null or empty list shows the empty
        // state and leaves the previous films and adapter untouched.
        List<FilmInfo> data = (List<FilmInfo>) eventParams.obj;
        if(CollectionUtils.isEmpty(data)) {
            loadingHelper.setShowType(ListLoadingView.STATE_EMPTY);
        } else {
            loadingHelper.setShowType(ListLoadingView.STATE_SHOW_DATA);
            // Items are copied into films, so the adapter holds this activity's list rather than
            // the event's.
            films.clear();
            films.addAll(data);
            adapter.setData2(films);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(3279, eventListener);
        eventManager.unregisterEvent(3280, eventListener);
    }

    /**
     * Sends business request 2000 with the name and the getexinfo flag; every shown caller passes
     * false. If building the parameters throws, the stack trace is printed and requestId keeps its
     * previous value, so the screen stays in its current state.
     */
    private void requestInterviews(String filmName, boolean hasExInfoEx) {
        try {
            JSONObject params = new JSONObject();
            params.put("name", filmName);
            params.put("getexinfo", hasExInfoEx);
            requestId = BusiRequests.startBusiWithParams(2000, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
