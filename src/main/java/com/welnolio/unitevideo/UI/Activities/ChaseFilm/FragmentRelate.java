package com.welnolio.unitevideo.UI.Activities.ChaseFilm;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.AdapterSeries;
import com.welnolio.unitevideo.UI.Activities.FilmLib.FragmentSeries;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_N.Model_N011;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentRelate extends BaseFragment implements Model_N011.CloseCallback{

    private AdapterSeries adapter;
    private List<FilmInfo> films;

    /**
     * This listener is set from outside through setCallback and is invoked on every onTabShown
     * when present.
     */
    private FragmentSeries.BackListener callback;

    public interface Callback2{
        public void onCallback();
    }


    @Override
    public void onTabShown() {
        // Without a callback set, showing the tab has no effect.
        if(callback != null){
            callback.onBack();
        }
    }

    public void setCallback(FragmentSeries.BackListener mCallBack){
        this.callback = mCallBack;
    }

    @Override
    protected String getPageName() {
        return "FragmentRelate";
    }

    @Override
    protected void initData() {
        films = new ArrayList<>();
        adapter = new AdapterSeries(getContext());

        // The films are copied out of the "TEMP" parcelable list; a missing bundle or key leaves
        // an empty grid.
        Bundle bundle = getArguments();
        if(bundle != null){
            List<FilmInfo> dataBeanList = bundle.getParcelableArrayList("TEMP");
            if(dataBeanList != null){
                films.addAll(dataBeanList);
            }
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View mRootView =  inflater.inflate(R.layout.yf_fragment_series, null);

        Model_N011 title_bar = (Model_N011) mRootView.findViewById(R.id.title_bar);
        // The title bar reports its close action to this fragment through the CloseCallback
        // interface.
        title_bar.setmCallBack(this);
        title_bar.setTitle(getContext().getString(R.string.yf_relate_films_title));
        RecyclerView rv = (RecyclerView) mRootView.findViewById(R.id.rv);
        // The grid uses 3 columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        rv.setLayoutManager(gridLayoutManager);
        // The 16dp value is converted to pixels once and captured by the decoration, so it is not
        // recomputed for each item.
        final int dip_16 = DensityUtils.dip2px(getContext(), 16);
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every cell, including those in the first row, gets the same 16dp top gap, and no
                // other side is offset.
                outRect.top = dip_16;
            }
        });
        rv.setAdapter(adapter);
        // The films were loaded in initData, so they are shown as soon as the view is built.
        adapter.setData2(films);
        adapter.notifyDataSetChanged();
        return mRootView;
    }

    @Override
    protected void initViews() {
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmInfo>() {
            @Override
            public void onItemClick(View childView, FilmInfo data, BaseRecyclerViewAdapter.BaseViewHolder holder) {
                String path = "naifei://film/detail?filmid=" + data.fid;
                Uri uri = Uri.parse(path);
                openUri(uri);
            }
        });
    }

    @Override
    protected void releaseData() {

    }

    private void openUri(Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        // The launch goes through Router.startIntercepted with the fragment's context.
        Router.getInstance().startIntercepted(getContext(), intent);
    }

}
