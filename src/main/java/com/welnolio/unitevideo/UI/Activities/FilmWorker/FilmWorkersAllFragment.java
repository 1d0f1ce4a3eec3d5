/*
 * Fragment version of the all-workers list. A caller supplies workers, an optional title, a usage
 * type and a back callback, and the fragment shows them in a vertical list whose rows open a
 * worker's content screen. The setters only store values and createContentView reads them, so they
 * take effect only when set before the view is built. The adapter is created in initData and must
 * exist before createContentView binds data to it.
 */
package com.welnolio.unitevideo.UI.Activities.FilmWorker;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Film.FilmWorkerInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_N.Model_N011;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilmWorkersAllFragment extends BaseFragment {
    private AdapterAllActorsVertical adapter;
    private Model_N011 titleBar;
    private String title;
    private ArrayList<FilmWorkerInfo> workers = new ArrayList<>();
    private FilmWorkersAllCallback callback;
    /**
     * Handed to the adapter's setUsageType when the view is built; 0 unless setUsageType was
     * called first.
     */
    private int usageType;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCallback(FilmWorkersAllCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String getPageName() {
        return "FilmWorkersAllFragment";
    }

    @Override
    protected void initData() {
        adapter = new AdapterAllActorsVertical(getContext());
    }

    public void setUsageType(int usageType) {
        this.usageType = usageType;
    }

    public void setWorkers(List<FilmWorkerInfo> workers) {
        // Copies the items into the fragment's own list, so later changes to the caller's list do
        // not reach the adapter.
        this.workers.clear();
        this.workers.addAll(workers);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View mRoot = inflater.inflate(R.layout.yf_fragment_filmworks_all, null);
        titleBar = (Model_N011) mRoot.findViewById(R.id.title_bar);
        // A null or empty title falls back to a fixed default text.
        if (TextUtils.isEmpty(title))
            titleBar.setTitle("全部影人");
        else
            titleBar.setTitle(title);
        RecyclerView mRecView = (RecyclerView) mRoot.findViewById(R.id.rec_film_work);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecView.setLayoutManager(layoutManager);
        adapter.setData2(workers);
        adapter.setUsageType(usageType);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmWorkerInfo>() {
            @Override
            public void onItemClick(View view, FilmWorkerInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                // Only a default branch exists, so a tap on any view of a row routes to the
                // content screen with the worker's fmid as film_id and its name.
                switch (view.getId()) {
                    default: {
                        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkerContent");
                        intent.putExtra("film_id", data.getFmid());
                        intent.putExtra("film_worker_name", data.getName());
                        Router.getInstance().startIntercepted(getContext(), intent);
                    }
                }
            }
        });
        mRecView.setAdapter(adapter);
        return mRoot;
    }

    @Override
    protected void initViews() {
        // The title bar's close callback forwards to onBack only when a callback was set; without
        // one, closing does nothing here.
        titleBar.setmCallBack(new Model_N011.CloseCallback() {
            @Override
            public void onTabShown() {
                if (callback != null)
                    callback.onBack();
            }
        });
    }

    @Override
    protected void releaseData() {

    }

    public interface FilmWorkersAllCallback {
        void onBack();
    }
}
