/*
 * Binds related-video items into Model_U008 cards. Each card shows the title, the cover image
 * loaded through the shared ImageLoader, and the time elapsed since createTime, with every item
 * using one view type.
 */
package com.welnolio.unitevideo.UI.Activities.WeMedia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.UI.Utils.ElapsedTimeFormat;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.Model_U008;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class AdapterAllRelateVideos extends BaseRecyclerViewAdapter<PublishBundle>{

    public AdapterAllRelateVideos(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseRecyclerViewAdapter.BaseViewHolder holder, PublishBundle data) {
        // Null holders, null data and holders of any other type are left unbound.
        if(null == holder || null == data || !(holder instanceof AdapterAllRelateVideos.VideoViewHolder)){
            return;
        }

        AdapterAllRelateVideos.VideoViewHolder viewHoder = (AdapterAllRelateVideos.VideoViewHolder)holder;

        viewHoder.cardView.contentView.setText(data.title);
        ImageLoader.getInstance().displayImage(data.coverUrl, viewHoder.cardView.coverView);
        // The duration field holds the elapsed time since creation, not a play length.
        viewHoder.cardView.durationView.setText(ElapsedTimeFormat.formatElapsedTime(data.createTime));
    }

    @Override
    protected BaseRecyclerViewAdapter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Model_U008 cardView = new Model_U008(context);
        return new AdapterAllRelateVideos.VideoViewHolder(cardView);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    private class VideoViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
        Model_U008 cardView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.cardView = (Model_U008)itemView;
            // Registers the card with the base adapter's click handling, which is how the
            // activity's OnItemClickListener receives the item.
            bindClickListener(itemView);
        }

    }
}
