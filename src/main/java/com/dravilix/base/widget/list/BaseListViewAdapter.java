/*
 * Adapts a List<T> to an AbsListView, leaving row creation and binding to subclasses through
 * createItemViewHolder and bindItemViewHolder. getView creates a ListViewHolder only when no
 * recycled view is offered and stores it as the row's plain tag. On each call it then records the
 * row position and points the holder's click forwarding at this adapter before binding. Sub-views
 * passed to bindClickListener or bindLongClickListener carry the holder under
 * R.id.tag_view_holder, so the adapter's onClick and onLongClick can fetch the item by the
 * holder's position and pass it to the item listeners. refreshItem finds rows through the plain
 * tag and does nothing until setListView is called.
 */
package com.dravilix.base.widget.list;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.welnolio.unitevideo.R;
import com.dravilix.base.utils.Log;

import java.util.List;

/**
 * @brief 列表适配器
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "BaseListViewAdapter";
    protected Context context;
    protected List<T> data;
    private View emptyView;
    private AbsListView listView;

    public interface OnItemClickListener<T> {
        public void onItemClick(View itemView, T item, ListViewHolder holder);
    }

    protected OnItemClickListener<T> itemClickListener;

    public interface OnItemLongClickListener<T> {
        public void onItemLongClick(View itemView, T item, ListViewHolder holder);
    }

    protected OnItemLongClickListener<T> itemLongClickListener;

    /**
     * Holds one row view; position stays -1 until getView assigns it, and getView also sets the
     * adapter as the target of both forwarded listeners.
     */
    public static class ListViewHolder implements View.OnClickListener, View.OnLongClickListener {
        protected View itemView;
        private View.OnClickListener clickListener;
        private View.OnLongClickListener longClickListener;

        private int position = -1;

        public ListViewHolder(View view) {
            itemView = view;
        }

        private void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        private void setLongClickListener(View.OnLongClickListener longClickListener) {
            this.longClickListener = longClickListener;
        }

        protected <VT extends View> VT findView(@IdRes int id) {
            return itemView.findViewById(id);
        }

        public int getPosition() {
            return position;
        }

        /**
         * Tags the sub-view with this holder under a keyed tag, so the adapter can recover the row
         * position on click while the row root keeps its plain tag for getView and refreshItem.
         */
        protected void bindClickListener(View view) {
            view.setTag(R.id.tag_view_holder, this);
            view.setOnClickListener(this);
        }

        protected void bindLongClickListener(View view) {
            view.setTag(R.id.tag_view_holder, this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                longClickListener.onLongClick(v);
            }
            // Returns true whether or not a listener is set, so the long click is consumed in
            // every case.
            return true;
        }
    }

    public BaseListViewAdapter(Context context) {
        this.context = context;
    }

    protected abstract ListViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItemViewHolder(ListViewHolder viewHolder, T item, int position);

    /**
     * Stores the list reference and, if an empty view is set, hides it for a non-empty list and
     * shows it for null or empty; no notify call is made here.
     */
    public void setData(List<T> data){
        this.data = data;
        if (emptyView != null) {
            if (data != null && data.size() > 0) {
                emptyView.setVisibility(View.GONE);
            }else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener){
        this.itemLongClickListener = listener;
    }

    /**
     * Rebinds only the visible row whose holder position matches. It does nothing when no list
     * view is set, when getItem yields null for an out-of-range position, or when the row is off
     * screen.
     */
    public void refreshItem(int position) {
        T item = getItem(position);
        if (listView == null || item == null) {
            return;
        }
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            if (view != null) {
                Object obj = view.getTag();
                if (obj != null && obj instanceof ListViewHolder) {
                    ListViewHolder vh = (ListViewHolder) obj;
                    if (vh.position == position) {
                        bindItemViewHolder(vh, item, position);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Uses equals, so it returns the index of the first equal element, or -1 when data is null or
     * holds no such element.
     */
    public int getPosition(T t){
        if (data != null && data.contains(t)) {
            return data.indexOf(t);
        }else {
            return -1;
        }
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag(R.id.tag_view_holder);
        Log.d(TAG,"onClick obj: " + object);
        if (object != null && (object instanceof ListViewHolder) && itemClickListener != null) {
            ListViewHolder holder = (ListViewHolder) object;
            T item = getItem(holder.position);
            itemClickListener.onItemClick(v, item, holder);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Object object = v.getTag(R.id.tag_view_holder);
        Log.d(TAG,"onClick obj: " + object);
        if (object != null && (object instanceof ListViewHolder) && itemLongClickListener != null) {
            ListViewHolder holder = (ListViewHolder) object;
            T item = getItem(holder.position);
            itemLongClickListener.onItemLongClick(v, item, holder);
        }
        return true;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // Any position outside the list, including on null or empty data, yields null instead of
        // throwing.
        if (data != null && data.size() > 0 && position >= 0 && position < data.size()) {
            return data.get(position);
        }else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids follow row positions, not items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = null;
        // A new holder is made only when nothing is recycled; a null holder from
        // createItemViewHolder makes getView return null.
        if (convertView == null) {
            int viewType = getItemViewType(position);
            holder = createItemViewHolder(parent,viewType);
            if (holder == null) {
                return null;
            }
            convertView = holder.itemView;
            convertView.setTag(holder);
        }else {
            // A recycled row is expected to carry the holder that was set as its tag when it was
            // created.
            holder = (ListViewHolder) convertView.getTag();
        }
        // Position and listeners are reset on every call because a recycled holder may last have
        // shown another row.
        holder.position = position;
        holder.setClickListener(this);
        holder.setLongClickListener(this);
        Log.d(TAG, "getView  position = " + position);
        bindItemViewHolder(holder, getItem(position), position);
        return convertView;
    }
}
