/*
 * Shows activity records as related-resource items, each a ModelRelatedResourcesItem view built in
 * code rather than inflated from a layout. Binding passes the record's extra field to that view.
 */
package com.welnolio.unitevideo.UI.Activities.Topic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.Data.topic.ActivityInfo;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelRelatedResourcesItem;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class ResourceListAdapter extends BaseRecyclerViewAdapter<ActivityInfo> {
    public ResourceListAdapter(Context context) {
        super(context);
    }


    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, ActivityInfo data) {
        // A null holder or record is skipped and the row keeps whatever it showed before.
        if (holder == null || data == null)
            return;

        if(holder instanceof ResourceViewHolder){
            ResourceViewHolder realHolder = ((ResourceViewHolder)holder);
            realHolder.resourceView.setData(data.extra);
        }

    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ResourceViewHolder(new ModelRelatedResourcesItem(context));
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    private class ResourceViewHolder extends BaseViewHolder {
        public ModelRelatedResourcesItem resourceView;
        /**
         * 16dp is converted once per holder and used as top padding, which spaces the items apart.
         */
        int topPadding = DensityUtils.dip2px(context,16);
        public ResourceViewHolder(View itemView) {
            super(itemView);
            resourceView = (ModelRelatedResourcesItem)itemView;
            resourceView.setPadding(0,topPadding,0,0);
            // Clicks are reported from the item's rootLayout and not from the whole view.
            bindClickListener(resourceView.rootLayout);
        }
    }
}
