/*
 * Adapts a list of CollectionInfo to a list whose items switch between two item views by list
 * size: exactly one collection shows the Model_U022 view, and any other count shows Model_U021.
 * setData2 records the size, and both holder creation and binding read it, so the size must be set
 * before the list is redrawn.
 */
package com.welnolio.unitevideo.UI.Activities.Common.RelatedColumns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.Data.collection.CollectionInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.Model_U021;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.Model_U022;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * 相关专栏的RecycleView Adapter
 */
public class RelatedColumnsAdapter extends BaseRecyclerViewAdapter<CollectionInfo> {

    /**
     * Size of the last non-null list passed to setData2; it stays 0 until then.
     */
    private int itemCount = 0;
    /**
     * Layout inflated for every item. It is changed through setItemLayoutId, which only affects
     * holders created afterwards.
     */
    private int itemLayoutId = R.layout.yf_item_relatecolumns;

    public RelatedColumnsAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, CollectionInfo data) {
        if (data != null && holder != null && holder instanceof ColumnViewHolder) {
            ColumnViewHolder viewHolder = ((ColumnViewHolder) holder);
            // itemCount comes from setData2. A reused holder may have been created with another
            // count, so binding sets visibility from the current count and fills the view that is
            // shown: Model_U022 for exactly one item, Model_U021 otherwise.
            if (itemCount == 1) {
                viewHolder.model021View.setVisibility(View.GONE);
                viewHolder.model022View.setVisibility(View.VISIBLE);
                viewHolder.model022View.setImage(data.getCoverImage());
                viewHolder.model022View.setTitle(data.getName());
                viewHolder.model022View.setContetn(data.getDesc());
            } else {
                viewHolder.model021View.setVisibility(View.VISIBLE);
                viewHolder.model022View.setVisibility(View.GONE);
                viewHolder.model021View.setImage(data.getCoverImage());
                viewHolder.model021View.setTitle(data.getName());
                viewHolder.model021View.setContent(data.getDesc());
            }
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // With one item the layout is inflated against the RecyclerView, so its root layout params
        // are resolved from the parent. Otherwise it is inflated with no parent and those params
        // are not applied.
        if (itemCount == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    itemLayoutId, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    itemLayoutId, null);
        }
        return new ColumnViewHolder(view, itemCount);
    }

    @Override
    protected int getItemType(int position) {
        // Every row reports type 0, so all holders come from the same branch of
        // createItemViewHolder.
        return 0;
    }

    @Override
    public void setData2(List<CollectionInfo> data) {
        super.setData2(data);
        // A null list leaves the previous count in place.
        if(data!=null){
            itemCount =data.size();
        }

    }

    private class ColumnViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
        /**
         * Field initializers run after super(itemView) returns, so both lookups happen once the
         * base holder has its view.
         */
        public Model_U021 model021View = (Model_U021) findView(R.id.mode_u021);
        public Model_U022 model022View = (Model_U022) findView(R.id.mode_u022);

        public ColumnViewHolder(View itemView,int dataSize) {
            super(itemView);

            if (dataSize == 1) {
                model021View.setVisibility(View.GONE);
                model022View.setVisibility(View.VISIBLE);
            } else {
                model021View.setVisibility(View.VISIBLE);
                model022View.setVisibility(View.GONE);
            }
            bindClickListener(itemView);
        }
    }

    public  void  setItemLayoutId(int  layout){
        itemLayoutId=layout;
    }
}
