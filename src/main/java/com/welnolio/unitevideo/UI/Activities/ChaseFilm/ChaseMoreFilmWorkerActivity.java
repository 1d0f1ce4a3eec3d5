/*
 * Shows a vertical list of guests passed in through the "list" intent extra, and opens a guest's
 * worker page when a row is tapped. initData reads the list, initView hands it to the adapter and
 * adds spacing between rows, and initListener attaches the click handler. The click handler builds
 * an intent from the tapped guest's fmid and name and routes it through Router.
 */
package com.welnolio.unitevideo.UI.Activities.ChaseFilm;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Film.SpecialGuest;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Adapter.ChaseFilmWorkerAdapter;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;

/**
 *  成员列表页面
 */

public class ChaseMoreFilmWorkerActivity extends BaseCustomToolBarActivity {
    private EngineApi engineManager;
    private EventApi eventManager;

    private RecyclerView recyclerView;
    private ChaseFilmWorkerAdapter adapter;
    private ArrayList<SpecialGuest> guests;
    private ListLoadingView stateView;
    private ListFooterView emptyView;

    private int selectedPosition = -1;

    @Override
    public View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_search_more_film, null);
    }

    @Override
    protected void initData() {
        guests = new ArrayList<>();
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        // The list comes from the serializable "list" extra and replaces the empty list created
        // above, so the screen shows only what the caller passed in.
        guests = (ArrayList<SpecialGuest>) getIntent().getSerializableExtra("list");

    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = (RecyclerView) findView(R.id.rec_film);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The item decoration adds spacing only; it does not change the order or content of the
        // rows.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Only the item for which getChildLayoutPosition returns 0 gets a 16dp top gap, and every item gets
                // 20dp below, so the list starts 16dp down with even spacing between rows.
                int pos = parent.getChildLayoutPosition(view);
                if(pos == 0){
                    outRect.top = DensityUtils.dip2px(ChaseMoreFilmWorkerActivity.this, 16);
                    outRect.bottom = DensityUtils.dip2px(ChaseMoreFilmWorkerActivity.this, 20);
                } else {
                    outRect.bottom = DensityUtils.dip2px(ChaseMoreFilmWorkerActivity.this, 20);
                }
            }
        });
        adapter = new ChaseFilmWorkerAdapter(this);
        // The adapter gets its data before it is attached, so the first layout already has every
        // guest; nothing in this class changes the list after this point.
        adapter.setData2(guests);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The adapter is created in initView, so this method must run after initView or the
        // listener call fails on a null adapter.
        adapter.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void releaseResources() {

    }

    private BaseRecyclerViewAdapter.OnItemClickListener<SpecialGuest> itemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener<SpecialGuest>() {
        @Override
        public void onItemClick(View childView, SpecialGuest data, BaseRecyclerViewAdapter.BaseViewHolder holder) {
            // A tap that delivers no guest does nothing, so no intent is started without an fmid
            // and a name.
            if(data != null){
                // The target screen is named only by this action string, and the launch goes
                // through Router.startIntercepted rather than startActivity.
                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkerContent");
                intent.putExtra("film_id", data.fmid);
                intent.putExtra("film_worker_name", data.name);
                Router.getInstance().startIntercepted(ChaseMoreFilmWorkerActivity.this, intent);
            }
        }
    };

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {

    }
}
