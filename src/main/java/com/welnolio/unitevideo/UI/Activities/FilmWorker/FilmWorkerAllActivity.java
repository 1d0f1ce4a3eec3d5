/*
 * Shows every film worker passed in the launching intent in a three-column grid, titled with their
 * count, and opens a worker's detail screen when a cell is tapped. initData reads the serialized
 * list, and initView builds the grid, its spacing, the adapter, the click handling and the title
 * from it. The screen makes no requests and registers for nothing, so releaseResources has nothing
 * to free.
 */
package com.welnolio.unitevideo.UI.Activities.FilmWorker;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Film.FilmWorkerInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Adapter.FilmWorkerHorzonForFilmDetailItemAdapter;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class FilmWorkerAllActivity extends BaseCustomToolBarActivity {
    private ArrayList<FilmWorkerInfo> filmWorkers = new ArrayList<>();
    private RecyclerView recyclerView;
    private FilmWorkerHorzonForFilmDetailItemAdapter adapter;


    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_filmworker_all, null);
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
        // The extra must hold an ArrayList of FilmWorkerInfo; the cast is unchecked. A missing
        // extra leaves filmWorkers null, replacing the empty list set at declaration.
        filmWorkers = (ArrayList<FilmWorkerInfo>) getIntent().getSerializableExtra("activity_film_worker_all_res");
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = (RecyclerView) findView(R.id.rec_film_work);
        // The span count of 3 must match the % 3 arithmetic in the item decoration below, which
        // picks out the right-hand column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                int bottom = DensityUtils.dip2px(FilmWorkerAllActivity.this, 14f);
                int distance = DensityUtils.dip2px(FilmWorkerAllActivity.this, 12f);
                // Both branches of the ternary give 12dp, so every cell gets the same top offset.
                int top = pos < 3 ? DensityUtils.dip2px(FilmWorkerAllActivity.this, 12f) : distance;
                // With one cell per span, (pos+1)%3==0 selects the right-hand column, for example
                // positions 2, 5 and 8. Those cells also get a 12dp right inset while the others
                // get 0, giving 12dp gaps between columns and at both edges.
                if ((pos + 1) % 3 == 0) {
                    outRect.bottom = bottom;
                    outRect.left = distance;
                    outRect.right = distance;
                    outRect.top = top;
                } else {
                    outRect.bottom = bottom;
                    outRect.left = distance;
                    outRect.right = 0;
                    outRect.top = top;
                }
            }
        });
        adapter = new FilmWorkerHorzonForFilmDetailItemAdapter(this, false, 48);
        recyclerView.setAdapter(adapter);
        // filmWorkers must already be filled by initData, because it is handed to the adapter here
        // and its size is used for the title.
        adapter.setData2(filmWorkers);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmWorkerInfo>() {
            @Override
            public void onItemClick(View view, FilmWorkerInfo filmWorker, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                // Only clicks on the view with id R.id.item open a detail screen. Clicks on other
                // ids are ignored.
                switch (view.getId()) {
                    case R.id.item:
                        // The detail screen is opened through an implicit action string. The
                        // worker's getFmid value travels as film_id, its name as film_worker_name,
                        // and Router.startIntercepted performs the launch.
                        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkerContent");
                        intent.putExtra("film_id", filmWorker.getFmid());
                        intent.putExtra("film_worker_name", filmWorker.getName());
                        Router.getInstance().startIntercepted(FilmWorkerAllActivity.this, intent);
                        break;
                }
            }
        });
        // The string resource is formatted with the list size, so twelve workers put 12 into the
        // title text.
        setTitleText(String.format(getString(R.string.str_film_worker_all_count), filmWorkers.size()));
    }

    @Override
    protected void initListener() {
        super.initListener();
    }
}
