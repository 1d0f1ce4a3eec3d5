/*
 * Shows a vertical list of BlockPage sections. Each section has a title and its own horizontal
 * FilmHorzonItemAdapter, which is created once per holder and given new items on each bind.
 * Clicking a film builds a detail URI from its fid and hands it to Router. When a horizontal list
 * stops scrolling with its last item visible, the ScrollListener's onListEnd receives that
 * section.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.resstate.BlockPage;
import com.welnolio.unitevideo.R;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.List;

public class FilmRecAdapter extends BaseRecyclerViewAdapter<BlockPage> {

    private ScrollListener scrollListener;

    public FilmRecAdapter(Context context) {
        super(context);
    }

    /**
     * Only one listener is kept, and the callback is skipped while it is null.
     */
    public void setOnLastItemVisibleListener(ScrollListener onItemScrollListener) {
        this.scrollListener = onItemScrollListener;
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, BlockPage data) {
        if (holder != null && holder instanceof TypeHolder && data != null) {
            TypeHolder viewHolder = (TypeHolder) holder;
            viewHolder.titleView.setText(data.getName());
            // The inner adapter belongs to the holder, so a recycled row reuses it. setData2
            // followed by notifyDataSetChanged replaces all of its contents.
            FilmHorzonItemAdapter adapter = viewHolder.listAdapter;
            List<BaseData> list = data.getItems();
            adapter.setData2(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yf_item_home_rec_filmtype, null);
        return new TypeHolder(view);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    public interface ScrollListener {
        public void onListEnd(BlockPage data);
    }

    class TypeHolder extends BaseViewHolder {

        TextView titleView;
        FilmHorzonItemAdapter listAdapter;

        public TypeHolder(View itemView) {
            super(itemView);
            titleView = (TextView) findView(R.id.tv_type);
            RecyclerView rv_filmtype = (RecyclerView) findView(R.id.rv_filmtype);
            // The inner list is not focusable and does not scroll in a nested way, which leaves
            // vertical scrolling to the outer list.
            rv_filmtype.setFocusable(false);
            rv_filmtype.setNestedScrollingEnabled(false);
            rv_filmtype.setFocusableInTouchMode(false);

            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            rv_filmtype.setLayoutManager(linearLayoutManager);
            final int dip_8 = DensityUtils.dip2px(context, 8.0f);
            // 8dp gap after every item, plus a leading gap before the first one
            rv_filmtype.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // The first item gets 8dp on both sides and every other item only on its
                    // right. For three items that is 8 + 8 at the start, then 8 after each of the
                    // other two.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = dip_8;
                        outRect.right = dip_8;
                    } else {
                        outRect.right = dip_8;
                    }
                }
            });
            listAdapter = new FilmHorzonItemAdapter(context);
            rv_filmtype.setAdapter(listAdapter);
            listAdapter.setOnItemClickListener(new OnItemClickListener<BaseData>() {
                @Override
                public void onItemClick(View view, BaseData data, BaseViewHolder viewHolder) {
                    if (data instanceof FilmInfo) {
                        FilmInfo filmInfo = (FilmInfo) data;
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The film's fid goes into the filmid query parameter, and
                        // Router.startIntercepted receives the intent.
                        intent.setData(Uri.parse("naifei://film/detail?filmid=" + filmInfo.fid));
                        Router.getInstance().startIntercepted(context, intent);
                    }
                }
            });
            // report when the horizontal list has been scrolled to its last item
            rv_filmtype.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Checked only once scrolling settles, not on every scrolled frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                        // getAdapterPosition can be negative while the outer list is changing its
                        // layout, so out-of-range values end the check here.
                        int temp = TypeHolder.this.getAdapterPosition();
                        if (temp < 0 || temp >= data.size()) {
                            return;
                        }
                        // data is the outer adapter's list, so this takes the items of the section
                        // at this row's position.
                        List<BaseData> list = data.get(temp).getItems();
                        // This counts as the end when the value from linearLayoutManager.findLastVisibleItemPosition()
                        // equals the section's last index. For 10 items that is index 9.
                        if (lastVisiblePosition == list.size() - 1) {
                            if (scrollListener != null) {
                                // The section passed to the listener is looked up with
                                // getBindPosition, while the bounds check above used
                                // getAdapterPosition.
                                scrollListener.onListEnd(getItem(TypeHolder.this.getBindPosition()));
                            }
                        }
                    }
                }

            });
        }
    }
}
