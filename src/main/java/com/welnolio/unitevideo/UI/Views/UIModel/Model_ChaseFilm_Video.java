/*
 * Shows a horizontal strip of up to ten clips, taken from the CreditEntry items whose target is a
 * PublishFileEx, with a title and a count label. initView inflates the layout, hides it and adds
 * an item decoration. bindClips filters and fills the clips, then builds a new MovieClipsAdapter
 * and stores it in clipsAdapter. The decoration reads that adapter's item count to space the last
 * item, so the two share clipsAdapter.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.Data.credit.CreditEntry;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.MovieClipsAdapter;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class Model_ChaseFilm_Video extends BaseModel {

    public TextView titleView;
    public RecyclerView recyclerView;
    public TextView moreView;
    /**
     * Replaced on every bindClips call that finds clips. The item decoration reads it, and it is
     * null until such a bind.
     */
    private MovieClipsAdapter clipsAdapter;

    public Model_ChaseFilm_Video(Context context) {
        super(context);
    }

    public Model_ChaseFilm_Video(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_ChaseFilm_Video(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.yf_model_ml021, null);
        titleView = (TextView) view.findViewById(R.id.lbl_ml021_1);
        recyclerView = (RecyclerView) view.findViewById(R.id.rec_ml021_1);
        moreView = (TextView) view.findViewById(R.id.lbl_ml021_2);
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibility(View.GONE);
        setItemDecoration(recyclerView);
        return view;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
    }

    public void bindClips(String title, List<BaseData> list, int total, final BottomClickListener bottomClick) {
        if (CollectionUtils.isEmpty(list)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            List<PublishFileEx> resList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                BaseData data = list.get(i);
                // Entries that are not CreditEntry, or whose target is not a PublishFileEx, are
                // skipped.
                if (data instanceof CreditEntry && ((CreditEntry) data).target instanceof PublishFileEx) {
                    PublishFileEx publishFileEx = (PublishFileEx) ((CreditEntry) data).target;
                    // The target objects are changed in place: url takes the entry's image, and
                    // local_index takes the index in the full input list. For example, the list
                    // [clip, other, clip] gives local_index 0 and 2.
                    publishFileEx.url = ((CreditEntry) data).image;
                    publishFileEx.local_index = i;
                    resList.add(publishFileEx);
                }
            }
            // When no entry passed the filter, the card stays hidden even though the input list
            // was not empty.
            if (resList.size() == 0) {
                setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                // total is separate from the list size. With total 12, "more" shows the formatted
                // count 12; with total 3 or less, it stays hidden.
                if (total > 3) {
                    moreView.setVisibility(View.VISIBLE);
                    moreView.setText(String.format(getContext().getString(R.string.str_film_worker_count), total));
                } else {
                    moreView.setVisibility(View.GONE);
                }
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setFocusable(false);
                recyclerView.setFocusableInTouchMode(false);
                clipsAdapter = new MovieClipsAdapter(getContext());
                clipsAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<PublishFileEx>() {
                    @Override
                    public void onItemClick(View view, PublishFileEx data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                        if (bottomClick != null) {
                            // The position reported is the clip's place in the adapter, as
                            // getPosition gives it, not its local_index.
                            bottomClick.onItemClick(view, data, clipsAdapter.getPosition(data), viewHolder);
                        }
                    }
                });
                // The cap is applied after filtering, so 14 valid clips show only the first 10.
                if (resList.size() > 10) {
                    resList = resList.subList(0, 10);
                }
                clipsAdapter.setData2(resList);
                recyclerView.setAdapter(clipsAdapter);
                moreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bottomClick != null) {
                            bottomClick.onMoreClick();
                        }
                    }
                });
            }
        }
    }

    private void setItemDecoration(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                int padding = DensityUtils.dip2px(getContext(), 16);
                int margin = DensityUtils.dip2px(getContext(), 4);
                // The first item gets 16dp on the left and 4dp on the right, the last gets 4dp on
                // the left and 16dp on the right, and middle items get 4dp on each side.
                // Neighbours are therefore 8dp apart with 16dp at both ends, and every item has
                // 16dp below. A single item takes the first branch, so it has only 4dp on its
                // right.
                if (position == 0) {
                    outRect.left = padding;
                    outRect.right = margin;
                    outRect.bottom = padding;
                } else if (position + 1 == clipsAdapter.getItemCount()) {
                    outRect.right = padding;
                    outRect.left = margin;
                    outRect.bottom = padding;
                }else {
                    outRect.left = margin;
                    outRect.right = margin;
                    outRect.bottom = padding;
                }
            }
        });
    }

    /**
     * onItemClick also receives the clip's adapter position; onMoreClick fires from the count
     * label.
     */
    public interface BottomClickListener {

        void onItemClick(View view, BaseData data, int position, BaseRecyclerViewAdapter.BaseViewHolder viewHolder);

        void onMoreClick();
    }
}
