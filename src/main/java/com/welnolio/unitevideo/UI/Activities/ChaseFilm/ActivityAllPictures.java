/*
 * Shows every picture passed in through the "parinfo" intent extra as a three-column grid, with
 * the picture count in the title bar. initData fills the pictures list. initView reads it for the
 * title and the adapter, and the item click handler walks it again to build the URL array for the
 * full-screen browser. Tapping a cell opens a PictureBrowseDialogFragment at that picture, and
 * when the browser is dismissed the grid scrolls to the page it was closed on.
 */
package com.welnolio.unitevideo.UI.Activities.ChaseFilm;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welnolio.unitevideo.Data.Film.FilmWorkerPicInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Widget.rotateimage.PhotoView;
import com.welnolio.unitevideo.UI.Activities.Common.PictureBrowseDialogFragment;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Adapter.FilmWorkerPicHorzonItemAdapter;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_N.Model_N005;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 全部图片
 */
public class ActivityAllPictures extends BaseActivity implements View.OnClickListener, PhotoView.PhotoTapListener {

    private Model_N005 titleBar;
    private RecyclerView recyclerView;
    private FilmWorkerPicHorzonItemAdapter adapter;

    /** 用于加载的图片信息 */
    private List<FilmWorkerPicInfo> pictures;

    @Override
    protected void initData() {

        // Yields null when the extra is absent; the check below handles that case.
        pictures = getIntent().getParcelableArrayListExtra("parinfo");

        // Null and empty both become a fresh empty list, so initView can call pictures.size() and
        // hand the list to the adapter without its own null check.
        if (CollectionUtils.isEmpty(pictures)) {
            pictures = new ArrayList<>();
        }
    }

    @Override
    protected void initView() {

        //获取到数据需判空处理
        setContentView(R.layout.activity_casefilm_all_pics);
        titleBar = (Model_N005) findViewById(R.id.title);
        titleBar.setRightAreaVisible(false);
        // The picture count is the single format argument for the string resource, so an empty
        // list shows a count of 0.
        titleBar.setTitle(String.format(getString(R.string.str_film_worker_pic_count), pictures.size()));

        recyclerView = (RecyclerView) findViewById(R.id.rv);

        // 设置layoutManager
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // 添加ItemDecoration，留出Item之间的间隙
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                super.getItemOffsets(outRect, view, parent, state);

                // position%3 picks the column in the 3-span grid: positions 1, 4, 7 land in the
                // middle column and get 8 on both sides, making the gaps between columns. Outer
                // columns get no side offset. Every cell gets 8 on top. Rect offsets are in
                // pixels, not dp.
                int position = parent.getChildAdapterPosition(view);

                if( (position)%3 == 1)
                {
                    outRect.top = 8;
                    outRect.left = 8;
                    outRect.right = 8;
                } else
                {
                    outRect.top = 8;
                    outRect.left = 0;
                    outRect.right = 0;
                }
            }
        });

        // 设置adapter
        adapter = new FilmWorkerPicHorzonItemAdapter(this, false, 16);
        recyclerView.setAdapter(adapter);
        // Data is set after the adapter is attached, and notifyDataSetChanged makes the grid draw
        // it.
        adapter.setData2(pictures);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {

        titleBar.exitButton.setOnClickListener(this);

        // 设置item响应的事件
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmWorkerPicInfo>() {
            @Override
            public void onItemClick(View view, FilmWorkerPicInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                switch (view.getId()) {
                    case R.id.item:
                        // index stays 0 if no entry equals the clicked data, so the browser opens
                        // at the first picture. If several entries are equal, the last match wins
                        // because the loop does not stop early.
                        int index = 0;
                        // URLs are filled in list order, so browser page i matches grid position
                        // i; onDismiss relies on this when scrolling back.
                        String[] urls = new String[pictures.size()];
                        for (int i = 0; i < pictures.size(); i++) {
                            FilmWorkerPicInfo picInfo = pictures.get(i);
                            //找到当前图片的位置
                            if (picInfo.equals(data)) index = i;

                            urls[i] = picInfo.getRaw();
                        }

                        // A new dialog is created on each tap and replaces the field.
                        // browseListener and this activity, as the long-press callback, are
                        // attached before showIn.
                        browseDialog = new PictureBrowseDialogFragment();
                        browseDialog.setPictures(index, urls, pictures.size());
                        browseDialog.setPageListener(browseListener);
                        browseDialog.setLongClickCallback(ActivityAllPictures.this);
                        browseDialog.showIn(ActivityAllPictures.this);
                        break;
                }
            }
        });
    }

    private PictureBrowseDialogFragment browseDialog;
    /**
     * 图片浏览器回调
     */
    private PictureBrowseDialogFragment.OnPictureBrowseListener browseListener = new PictureBrowseDialogFragment
            .OnPictureBrowseListener() {

        @Override
        public void onLastPageReached() {
        }

        @Override
        public void onDismiss(int pageIndex) {
            // pageIndex is the browser page at dismissal, which is also the grid position because
            // the URLs were built in grid order.
            recyclerView.smoothScrollToPosition(pageIndex);
        }

    };

    @Override
    protected void releaseResources() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.exit:
                finish();
                break;
        }
    }
}
