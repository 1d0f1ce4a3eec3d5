/*
 * Adapts a List<T> to a RecyclerView, optionally wrapping the data rows with one header at
 * position 0 and one footer at the last position. getItemCount and getItemViewType add these extra
 * rows with the two negative view types, and dataIndex maps other adapter positions back to list
 * indexes. Subclasses supply data rows through createItemViewHolder, bindItemViewHolder and
 * getItemType. Data holders get this adapter as click target, and onBindViewHolder records their
 * data index in bindPosition so onClick can find the item. The footer row counts only when a
 * footer view is set and footerEnabled is true, and refreshItem needs setRecyclerView and a
 * LinearLayoutManager.
 */
package com.dravilix.base.widget.list;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.R;
import com.dravilix.base.utils.Log;

import java.util.List;

/**
 * @brief 列表适配器
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final String TAG = "BaseRecyclerViewAdapter";

    /**
     * getItemType must not return these values, or createBaseViewHolder builds header or footer
     * holders for data rows.
     */
    protected static final int HEADER_VIEW_TYPE = -30481;
    protected static final int FOOTER_VIEW_TYPE = -30482;

    public interface OnItemClickListener<T> {
        public void onItemClick(View itemView, T item, BaseViewHolder holder);
    }

    public interface OnLastItemVisibleListener {
        public void onLastItemVisible();
    }

    /**
     * bindPosition holds the data index, not the adapter position, and stays -1 until a non-null
     * item is bound.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View.OnClickListener clickListener;
        public int bindPosition = -1;
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        private void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        protected <VT extends View> VT findView(@IdRes int id) {
            return itemView.findViewById(id);
        }

        public int getBindPosition() {
            return bindPosition;
        }

        /**
         * Subclasses call this on views that should report item clicks; the click reaches the
         * adapter only for data holders, since only they get the adapter as clickListener.
         */
        public void bindClickListener(View view) {
            view.setTag(R.id.tag_view_holder, this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

    /**
     * Wraps headerView as given; it gets no click listener and is never passed to
     * bindItemViewHolder.
     */
    public class HeaderViewHolder extends BaseViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class FooterViewHolder extends BaseViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected Context context;
    protected List<T> data;
    protected OnItemClickListener<T> listener;
    private View emptyView;
    protected View headerView;
    protected View footerView;
    /**
     * The footer row exists only while this is true and footerView is set; the last-item callback
     * also requires it.
     */
    protected boolean footerEnabled = false;
    protected OnLastItemVisibleListener lastItemVisibleListener;
    private RecyclerView recyclerView;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent,viewType);
    }

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * sizeDp becomes the height of new LayoutParams unchanged, with width MATCH_PARENT; passing
     * null removes the footer row.
     */
    public void setFooterView(View footerView,int sizeDp){
        if (footerView != null) {
            footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,sizeDp));
        }
        this.footerView = footerView;
    }

    public void setFooterViewSize(View footerView,int sizeDpWith,int sizeDpHeight){
        if (footerView != null) {
            footerView.setLayoutParams(new ViewGroup.LayoutParams(sizeDpWith,sizeDpHeight));
        }
        this.footerView = footerView;
    }

    public void setFooterLayout(int layoutResId,int sizeDp){
        // Inflating without a parent drops the layout root's own parameters, so the size passed
        // here replaces them.
        View footerView = LayoutInflater.from(context).inflate(layoutResId,null);
        setFooterView(footerView,sizeDp);
    }

    public void setFooterLayoutSize(int layoutResId,int sizeDpWith,int sizeDpHeight){
        View footerView = LayoutInflater.from(context).inflate(layoutResId,null);
        setFooterViewSize(footerView,sizeDpWith,sizeDpHeight);
    }

    public void setFooterEnabled(boolean enabled) {
        this.footerEnabled = enabled;
    }

    public void setHeaderView(View headerView,int sizeDp){
        if (headerView != null) {
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sizeDp));
        }
        this.headerView = headerView;
    }

    public void setHeaderLayout(int layoutResId,int sizeDp) {
        // The size passed here replaces the root parameters that inflating without a parent drops.
        headerView = LayoutInflater.from(context).inflate(layoutResId,null);
        setHeaderView(headerView,sizeDp);
    }

    /**
     * Shows the view at once whatever the current data; setData2 later hides or shows it.
     */
    public void setEmptyView(View view){
        emptyView = view;
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener){
        this.listener = listener;
    }

    public void setRecyclerView(RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView()
    {
        return recyclerView;
    }


    @Override
    public void onClick(View v) {
        Object object = v.getTag(R.id.tag_view_holder);
        Log.d(TAG,"onClick obj: " + object);
        if (object != null && (object instanceof BaseViewHolder) && listener != null) {
            BaseViewHolder holder = (BaseViewHolder) object;
            // bindPosition is already a data index, so dataIndex is not applied here.
            T item = getItem(holder.bindPosition);
            listener.onItemClick(v, item, holder);
        }
    }

    /**
     * Only data holders are given this adapter as click target; header and footer holders wrap the
     * stored views directly.
     */
    public BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG,"onCreateViewHolder viewType: " + viewType);
        BaseViewHolder holder = null;
        if (viewType == HEADER_VIEW_TYPE){
            holder = new HeaderViewHolder(headerView);
        }else if (viewType == FOOTER_VIEW_TYPE){
            holder = new FooterViewHolder(footerView);
        }else {
            holder = createItemViewHolder(parent,viewType);
            holder.setClickListener(this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        // Counts the rows that are not data, to tell whether any data rows exist.
        int spHeaderFooterCount = 0;
        if (null != headerView) {
            spHeaderFooterCount++;
        }
        if (null != footerView && footerEnabled) {
            spHeaderFooterCount++;
        }
        // Example: 3 items with header and enabled footer give 5 rows, and binding position 4, the
        // footer, calls onLastItemVisible. With footerEnabled but no footer view, 3 items and a
        // header give 4 rows, and binding data position 3 fires it. It fires on every bind of that
        // position.
        if (lastItemVisibleListener != null && footerEnabled) {
            if (getItemCount() - spHeaderFooterCount > 0) {
                if (position == getItemCount() - 1) {
                    lastItemVisibleListener.onLastItemVisible();
                }
            }
        }
        if (viewType == HEADER_VIEW_TYPE || viewType == FOOTER_VIEW_TYPE) {
            return;
        }
        int itemPos = dataIndex(position);
        T item = getItem(itemPos);
        // Out-of-range indexes leave the holder unbound, keeping its previous bindPosition.
        if (item != null) {
            BaseViewHolder holder = (BaseViewHolder) viewHolder;
            holder.bindPosition = itemPos;
            bindItemViewHolder(holder, item);
        }
    }

    /** Maps an adapter position to a data index, one less when a header takes position 0. */
    private int dataIndex(int position) {
        return headerView == null ? position : position - 1;
    }

    public int getPosition(T t){
        if (data != null && data.contains(t)) {
            return data.indexOf(t);
        }else {
            return -1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header check comes first. Example: 2 items with header and enabled footer give
        // header, getItemType(1), getItemType(2) and footer for positions 0 to 3; getItemType
        // receives the adapter position, not the data index.
        if (position == 0 && null != headerView) {
            return HEADER_VIEW_TYPE;
        }
        if (position == getItemCount() - 1 && null != footerView && footerEnabled) {
                return FOOTER_VIEW_TYPE;
        }
        return getItemType(position);
    }

    /**
     * position is an adapter position, header included. Nothing happens without a RecyclerView,
     * without a LinearLayoutManager, or when the position is off screen.
     */
    public void refreshItem(int position) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager =recyclerView.getLayoutManager();
        if (layoutManager == null || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager)layoutManager;
        int firstVisibleItem = manager.findFirstVisibleItemPosition();
        int lastVisibleItem = manager.findLastVisibleItemPosition();
        if (position >= firstVisibleItem && position <= lastVisibleItem) {
            // Assumes the children are laid out in position order from the first visible position.
            int viewIndex = position - firstVisibleItem;
            View view = recyclerView.getChildAt(viewIndex);
            if (view != null){
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder == null) {
                    return;
                }
                // Header and footer holders are skipped; the item is fetched by data index, so a
                // header shifts it down by one.
                if (holder instanceof BaseViewHolder && !(holder instanceof BaseRecyclerViewAdapter.HeaderViewHolder)
                        && !(holder instanceof BaseRecyclerViewAdapter.FooterViewHolder)) {
                    bindItemViewHolder((BaseViewHolder) holder, getItem(dataIndex(position)));
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // Example: 4 items with a header and a set but disabled footer count 5.
        int count = data == null ? 0 : data.size();
        if (null != headerView) {
            count++;
        }
        if (null != footerView && footerEnabled) {
            count++;
        }
        return count == 0 ? 0 : count;
    }

    /**
     * Stores the reference and sets the empty view GONE for a non-empty list and VISIBLE for null
     * or empty; no notify call is made here.
     */
    public void setData2(List<T> data) {
        this.data = data;
        if (emptyView != null) {
            if (data != null && data.size() > 0) {
                emptyView.setVisibility(View.GONE);
            }else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setData(List<T> data) { setData2(data); }

    /**
     * Takes a data index and returns null for any index outside the list.
     */
    public T getItem(int pos) {
        if (data != null && data.size() > 0 && pos >= 0 && pos < data.size()) {
            return data.get(pos);
        }
        return null;
    }

    public View getFooterView() {
        return footerView;
    }

    protected abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);
    protected abstract void bindItemViewHolder(BaseViewHolder holder, T item);
    protected abstract int getItemType(int position);

}
