/*
 * Shows every film worker passed in the list intent extra, with their count in the title, and
 * opens a worker's content screen when a row is tapped. The list is read once in initData and
 * bound to the adapter in initView; nothing is loaded or listened for afterwards.
 */
package com.welnolio.unitevideo.UI.Activities.FilmWorker;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Film.FilmWorkerInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class FilmWorkersAllActivity extends BaseCustomToolBarActivity {
    private AdapterAllActorsVertical adapter;
    private ArrayList<FilmWorkerInfo> workers = new ArrayList<>();

    @Override
    protected View createCustomView() {
        return LinearLayout.inflate(this, R.layout.yf_activity_filmworks_all, null);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {

    }

    @Override
    protected void initData() {
        // Replaces the empty default list with the parcelable extra, which initView uses for both
        // the title count and the adapter data.
        workers = getIntent().getParcelableArrayListExtra("list");
    }
    @Override
    protected void releaseResources(){

    }

    @Override
    protected void initView() {
        super.initView();
        // The count in the title is the number of workers received, e.g. 8 workers give the
        // formatted string with 8.
        setTitleText(String.format(getString(R.string.str_film_worker_all_count) ,workers.size()));
        RecyclerView mRecView = (RecyclerView) findViewById(R.id.rec_film_work);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecView.setLayoutManager(layoutManager);
        adapter = new AdapterAllActorsVertical(this);
        // This screen always uses MODE_COOPERATION, while the fragment lets its caller choose.
        adapter.setUsageType(AdapterAllActorsVertical.MODE_COOPERATION);
        adapter.setData2(workers);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmWorkerInfo>(){

            @Override
            public void onItemClick(View view, FilmWorkerInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                // The switch has only a default branch, so a tap on any view of a row opens that
                // worker's content screen.
                switch (view.getId()){
                    default: {
                        // The target is named by an action string and started through Router, with
                        // the worker's fmid passed as film_id.
                        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkerContent");
                        intent.putExtra("film_id", data.getFmid());
                        intent.putExtra("film_worker_name", data.getName());
                        Router.getInstance().startIntercepted(FilmWorkersAllActivity.this, intent);
                    }
                }
            }
        });
        mRecView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }
}
