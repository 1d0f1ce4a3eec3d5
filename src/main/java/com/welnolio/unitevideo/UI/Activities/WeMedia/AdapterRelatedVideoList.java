/*
 * Lists related videos as Model_B005 cards showing the cover, title and time elapsed since
 * createTime, using one view type. The item count is overridden so that at most ten data items
 * appear, plus the base adapter's header and footer rows when present.
 */
package com.welnolio.unitevideo.UI.Activities.WeMedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ElapsedTimeFormat;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_B.Model_B005;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

class AdapterRelatedVideoList extends BaseRecyclerViewAdapter<PublishBundle> {

    /**
     * Only a loading placeholder is set, so empty or failing cover URLs fall back to the image
     * loader's default handling.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.article_background)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    AdapterRelatedVideoList(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseRecyclerViewAdapter.BaseViewHolder holder, PublishBundle data) {
        // Null data and holders of any other type are skipped.
        if (data == null || holder == null || !(holder instanceof ItemViewHolder))
            return;

        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        ImageLoader.getInstance().displayImage(data.coverUrl, viewHolder.cardView.cover, imageOptions);

        viewHolder.cardView.nameView.setText(data.title);
        viewHolder.cardView.durationView.setText(ElapsedTimeFormat.formatElapsedTime(data.createTime));
    }

    @Override
    protected BaseRecyclerViewAdapter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Model_B005 cardView = new Model_B005(context);
        return new ItemViewHolder(cardView);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // data, headerView, footerView and footerEnabled are inherited from
        // BaseRecyclerViewAdapter.
        int size = data == null ? 0 : data.size();
        // show at most 10 items
        if (data != null && data.size() > 10) {
            size = 10;
        }
        if (headerView != null) {
            size += 1;
        }

        // The footer counts only when it exists and is enabled; a disabled footer adds nothing.
        if (footerView != null && footerEnabled) {
            size += 1;
        }

        return size == 0 ? 0 : size;
    }

    private class ItemViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
        Model_B005 cardView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.cardView = (Model_B005)itemView;
            bindClickListener(itemView);
        }

    }
}
