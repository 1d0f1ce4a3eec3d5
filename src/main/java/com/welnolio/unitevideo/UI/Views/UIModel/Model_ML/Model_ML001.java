/*
 * Shows a titled vertical list of up to three BaseData items with a "more" label under it.
 * initView builds the views once, starts the model hidden and attaches a spacing decoration.
 * bindItems then fills the title and list, shows or hides the whole model and the more label, and
 * sends item and more taps to one BottomClickListener. bindItems must run after initView, since it
 * uses the fields that initView assigns.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_ML;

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
import com.welnolio.unitevideo.UI.Views.Adapter.ModelML001Adapter;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.List;

public class Model_ML001 extends BaseModel {

    public TextView titleLabel;
    public RecyclerView recyclerView;
    public TextView moreLabel;

    /**
     * Callback for the two kinds of taps: an item row, which comes with the adapter's view holder,
     * and the more label.
     */
    public interface BottomClickListener {
        void onItemClick(View view, BaseData baseData, BaseRecyclerViewAdapter.BaseViewHolder baseViewHolder);

        void onMoreClick();
    }

    public Model_ML001(Context context) {
        super(context);
    }

    public Model_ML001(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_ML001(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View initView(Context context) {
        // Inflating with a null parent drops the layout root's own params, so addView below gives
        // it full width and content height.
        View view = LayoutInflater.from(context).inflate(R.layout.yf_model_ml001, null);
        titleLabel = (TextView) view.findViewById(R.id.lbl_ml001_1);
        recyclerView = (RecyclerView) view.findViewById(R.id.rec_ml001_1);
        moreLabel = (TextView) view.findViewById(R.id.lbl_ml001_2);
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The model stays hidden until bindItems receives a non-empty list.
        setVisibility(GONE);
        // The decoration is added only here, once; adding it in bindItems would stack extra
        // offsets on every bind.
        setItemDecoration(recyclerView);
        return view;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void fillData(Object object) {
        super.fillData(object);
    }

    public void bindItems(String title, List<BaseData> list, final BottomClickListener bottomClick) {
        // The title is set even when the list turns out empty, though the model is then hidden.
        titleLabel.setText(title);
        if (CollectionUtils.isEmpty(list)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // A list of five shows its first three items and the more label; a list of three shows all
        // three and hides the label. subList returns a view backed by the caller's list, not a
        // copy.
        if (list.size() > 3) {
            list = list.subList(0, 3);
            moreLabel.setVisibility(VISIBLE);
        } else {
            moreLabel.setVisibility(GONE);
        }

        // Each call builds a fresh layout manager and adapter, so the adapter and listener from an
        // earlier bind are dropped.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ModelML001Adapter modelML001Adapter = new ModelML001Adapter(getContext());
        modelML001Adapter.setData2(list);
        modelML001Adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<BaseData>() {
            @Override
            public void onItemClick(View itemView, BaseData data, BaseRecyclerViewAdapter.BaseViewHolder holder) {
                // A null listener is allowed, and taps are then ignored.
                if (bottomClick != null) {
                    bottomClick.onItemClick(itemView, data, holder);
                }
            }
        });
        recyclerView.setAdapter(modelML001Adapter);
        // With nested scrolling and focus turned off, the short list does not scroll on its own or
        // take focus.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);

        moreLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomClick != null) {
                    bottomClick.onMoreClick();
                }
            }
        });
    }

    private void setItemDecoration(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Offsets are 16dp converted to pixels. The first item gets only a bottom gap, and
                // later items get top and bottom gaps, so adjacent items end up 32dp apart and the
                // first item has no gap above it.
                int position = parent.getChildAdapterPosition(view);
                int spaceSize = DensityUtils.dipToPx(getContext(), 16.0F);
                if (position == 0) {
                    outRect.bottom = spaceSize;
                } else {
                    outRect.top = spaceSize;
                    outRect.bottom = spaceSize;
                }
            }
        });
    }

}
