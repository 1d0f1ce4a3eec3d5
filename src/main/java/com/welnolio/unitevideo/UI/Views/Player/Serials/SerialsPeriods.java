/*
 * Shows a vertical list of serial episodes or films inside a frame and passes row taps to a
 * callback supplied by the caller. The three-argument constructor runs initView, which inflates
 * the layout, sets up the RecyclerView with a linear manager and a spacing decoration, and creates
 * the adapter and its click listener. The setters below all work through the views and adapter
 * that initView builds, so they rely on it having run. The adapter decides which row is
 * highlighted as playing, using either an episode's local index or a film id.
 */
package com.welnolio.unitevideo.UI.Views.Player.Serials;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.ItemClickCallBack;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.SerialsItem;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.SerialsSelectorView;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.List;

public class SerialsPeriods extends FrameLayout implements SerialsSelectorView {
    /**
     * Stays null until setItemClickCallBackToUI is called, and taps are dropped while it is null.
     */
    private ItemClickCallBack clickCallback;
    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    private SerialsPeriodsAdapter adapter;
    private LinearLayout rootLayout;

    public SerialsPeriods(Context context) {
        super(context);
        this.context = context;
    }

    public SerialsPeriods(Context context, AttributeSet attrs) {
        // Passes a defStyleAttr of 0, so views inflated from XML also go through initView.
        this(context, attrs, 0);
    }

    public SerialsPeriods(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @Override
    public void setData(List<SerialsItem> data) {
        // A null list is ignored and the current rows stay. A non-null list replaces the adapter's
        // data, and then every row is redrawn.
        if (data != null) {
            adapter.setData2(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPlayingItemByIdx(int local) {
        // The adapter calls notifyDataSetChanged itself, so the old and new playing rows both
        // repaint.
        adapter.setPlayingLocalIndex(local);
    }

    /**
     * Highlights by film id instead of index. The adapter only checks this value for items of type
     * 2.
     */
    public void setPlayingFilmItem(int fid) {
        adapter.setPlayingFilmId(fid);
    }

    @Override
    public void setPlayingItemByIdxOncreate(int idx) {

    }

    @Override
    public void setItemClickCallBackToUI(ItemClickCallBack clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void initView() {
        // Inflated with a null parent, so the root layout params in the XML are not applied. The
        // view is attached to this frame by addView at the end of this method.
        rootView = LayoutInflater.from(context).inflate(R.layout.yf_custom_serials_periods, null);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_root_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_serials);
        LinearLayoutManager gridLayoutManagerComment = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(gridLayoutManagerComment);
        // 16dp is converted to pixels once and captured by the decoration below. For example, at
        // density 2.0 it becomes 32px.
        final int dip_16 = DensityUtils.dipToPx(getContext(), 16.0F);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first row gets 16dp above and below it, and every later row gets 16dp below
                // only. The list therefore starts with a 16dp gap and keeps a 16dp gap between
                // consecutive rows.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = dip_16;
                    outRect.bottom = dip_16;
                } else {
                    outRect.bottom = dip_16;
                }
            }
        });
        // The adapter has to exist before setItemClickListener runs, because that method registers
        // the listener on it.
        adapter = new SerialsPeriodsAdapter(context);
        recyclerView.setAdapter(adapter);
        addView(rootView);

        setItemClickListener();
    }

    private void setItemClickListener() {
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<SerialsItem>() {
            @Override
            public void onItemClick(View view, SerialsItem data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                // If no callback has been set, the tapped item is silently ignored.
                if (clickCallback != null) {
                    clickCallback.onItemSelected(data);
                }
            }
        });
    }

    /**
     * Colors the inner LinearLayout from the inflated layout, not this FrameLayout itself.
     */
    public void setRootViewBkColor(int color) {
        rootLayout.setBackgroundColor(color);
    }

    /**
     * Sets the title color for rows that are not playing. The adapter redraws every row so the
     * change appears at once.
     */
    public void setNoSelectContentTextColor(int color) {
        adapter.setNoSelectTextColor(color);
    }
}
