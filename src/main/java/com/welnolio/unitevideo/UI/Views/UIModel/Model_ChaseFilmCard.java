/*
 * Shows a vertical card with a title, up to three BaseData items drawn by
 * ModelChaseFilmCardAdapter, and a "more" label that appears only when items were cut off.
 * initView inflates the layout, hides it and adds one item decoration. Each bindList call then
 * builds a fresh layout manager and adapter and sends item and more clicks to the caller's
 * listener.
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
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Adapter.ModelChaseFilmCardAdapter;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.List;

public class Model_ChaseFilmCard extends BaseModel {

    public TextView titleView;
    public RecyclerView recyclerView;
    public TextView moreView;

    public Model_ChaseFilmCard(Context context) {
        super(context);
    }

    public Model_ChaseFilmCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_ChaseFilmCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.yf_model_chase_film_card, null);
        titleView = (TextView) view.findViewById(R.id.lbl_ml001_1);
        recyclerView = (RecyclerView) view.findViewById(R.id.rec_ml001_1);
        moreView = (TextView) view.findViewById(R.id.lbl_ml001_2);
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibility(View.GONE);
        // The decoration is added once, at inflation; bindList only swaps the layout manager and
        // adapter, so the spacing never stacks up.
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

    public void bindList(String title, List<BaseData> list, final BottomClickListener bottomClick) {
        // The title is set even when the list is empty and the card is about to be hidden.
        titleView.setText(title);
        if (CollectionUtils.isEmpty(list)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // With five items the first three are shown and "more" appears; with exactly three,
            // "more" stays hidden.
            if (list.size() > 3) {
                // subList is a view backed by the caller's list, not a copy.
                list = list.subList(0, 3);
                moreView.setVisibility(View.VISIBLE);
            } else {
                moreView.setVisibility(View.GONE);
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            ModelChaseFilmCardAdapter adapter = new ModelChaseFilmCardAdapter(getContext());
            adapter.setData2(list);
            adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<BaseData>() {
                @Override
                public void onItemClick(View view, BaseData data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                    // The item click is passed on unchanged, including the adapter's view holder.
                    bottomClick.onItemClick(view, data, viewHolder);
                }
            });
            recyclerView.setAdapter(adapter);
            // With nested scrolling turned off, an enclosing scrolling parent handles the scroll
            // instead of this list.
            recyclerView.setNestedScrollingEnabled(false);
            // The list cannot take focus, so gaining focus does not make a scrolling parent jump
            // to it.
            recyclerView.setFocusable(false);
            recyclerView.setFocusableInTouchMode(false);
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

    private void setItemDecoration(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                int padding = DensityUtils.dip2px(getContext(), 16);
                // The first item gets only a 16dp bottom offset, and every later item gets 16dp
                // above and below, so neighbouring items end up 32dp apart.
                if (position == 0) {
                    outRect.bottom=padding;
                } else {
                    outRect.top = padding;
                    outRect.bottom = padding;
                }
            }
        });
    }

    /**
     * onItemClick passes on the adapter's click arguments; onMoreClick fires from the "more"
     * label.
     */
    public interface BottomClickListener {

        void onItemClick(View view, BaseData data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder);

        void onMoreClick();
    }
}
