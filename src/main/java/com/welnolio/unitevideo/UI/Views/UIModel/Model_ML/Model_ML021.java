/*
 * Shows a titled horizontal list of BaseData items and a more label that carries a total count.
 * One adapter is created in initView and reused by every bindItems call, and the spacing
 * decoration reads that adapter's item count to find the last item. bindItems shows the model only
 * for a non-empty list. It chooses the more label from the caller's total rather than the list
 * size, and passes taps to one BottomClickListener along with the item's adapter position.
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
import com.welnolio.unitevideo.UI.Views.Adapter.ModelML021Adapter;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.List;

public class Model_ML021 extends BaseModel {

    public TextView titleLabel;
    public RecyclerView recyclerView;
    public TextView moreLabel;
    private ModelML021Adapter adapter;

    /**
     * Item taps carry the position the adapter reports for the tapped data.
     */
    public interface BottomClickListener {
        void onItemClick(View view, BaseData data, int postion, BaseRecyclerViewAdapter.BaseViewHolder holder);

        void onMoreClick();
    }

    public Model_ML021(Context context) {
        super(context);
    }

    public Model_ML021(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_ML021(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.yf_model_ml021, null);
        titleLabel = (TextView) view.findViewById(R.id.lbl_ml021_1);
        recyclerView = (RecyclerView) view.findViewById(R.id.rec_ml021_1);
        moreLabel = (TextView) view.findViewById(R.id.lbl_ml021_2);
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
        // The value is 16 * 3 = 48, and it goes only to the adapter constructor.
        int heiegt = 16 * 3;
        // The adapter is created once here and reused across binds; the decoration below depends
        // on this field being set.
        adapter = new ModelML021Adapter(getContext(), true, heiegt);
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

    public void bindItems(String title, List<BaseData> list, final int total, final BottomClickListener bottomClick) {
        titleLabel.setText(title);
        if (CollectionUtils.isEmpty(list)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        moreLabel.setVisibility(VISIBLE);
        // The label text is formatted with total from a string resource, and the check below then
        // decides whether the label stays visible.
        moreLabel.setText(String.format(getContext().getString(R.string.str_film_worker_count), total));
        // The total drives this, not the list size. A total of 12 shows the label with the
        // formatted count, while a total of 10 or less hides it, even when the list has many
        // items.
        if (total > 10) {
            moreLabel.setVisibility(VISIBLE);
            moreLabel.setText(String.format(getContext().getString(R.string.str_film_worker_count), total));
        } else {
            moreLabel.setVisibility(GONE);
        }
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        // A new horizontal layout manager is attached on each bind, while the adapter stays the
        // same.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The listener is replaced on each bind so taps reach the latest callback; a null callback
        // makes taps do nothing.
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<BaseData>() {
            @Override
            public void onItemClick(View itemView, BaseData data, BaseRecyclerViewAdapter.BaseViewHolder holder) {
                if (bottomClick != null) {
                    bottomClick.onItemClick(itemView, data,  adapter.getPosition(data), holder);
                }
            }
        });
        adapter.setData2(list);
        recyclerView.setAdapter(adapter);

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
                // Gaps are in dp converted to pixels: 16dp at the outer ends and below each item,
                // and 4dp on each inner side, so neighbours sit 8dp apart. With a single item only
                // the first branch runs, which leaves 4dp on its right.
                int position = parent.getChildAdapterPosition(view);
                int spaceSize = DensityUtils.dipToPx(getContext(), 16.0F);
                int innerSpace = DensityUtils.dipToPx(getContext(), 4.0F);
                if (position == 0) {
                    outRect.left = spaceSize;
                    outRect.right = innerSpace;
                    outRect.bottom = spaceSize;
                } else if (position + 1 == adapter.getItemCount()) {
                    outRect.right = spaceSize;
                    outRect.left = innerSpace;
                    outRect.bottom = spaceSize;
                } else {
                    outRect.left = innerSpace;
                    outRect.right = innerSpace;
                    outRect.bottom = spaceSize;
                }
            }
        });
    }

}
