/*
 * Binds film worker entries into fixed-size cells, each with a square thumbnail loaded through
 * Universal Image Loader, a name and a cooperation-count label. The constructor computes the
 * thumbnail size once from the screen width. Every view holder created afterwards applies that
 * size to its icon, so all cells match.
 */
package com.welnolio.unitevideo.UI.Activities.FilmWorker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmWorkerInfo;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

class RelateWorkerAdapter extends BaseRecyclerViewAdapter<FilmWorkerInfo> {

    private DisplayImageOptions imageOptions;
    private int itemSize;


    RelateWorkerAdapter(Context context) {
        super(context);
        // Shared by all rows: a placeholder while loading, memory and disk caching, and RGB_565
        // bitmaps at 2 bytes per pixel instead of 4.
        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.article_background)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        itemSize = DensityUtils.getScreenWidth(context);
        // Five cells share the width left after 78dp. On a 1080px screen where 78dp is 234px,
        // (1080 - 234) / 5 gives 169px per icon, since integer division drops the remainder.
        itemSize = (itemSize - DensityUtils.dip2px(context, 78f))/5;
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, FilmWorkerInfo data) {
        // A null item, a null holder or a holder of another class is skipped without binding.
        if (data != null && holder != null) {
            if (holder instanceof WorkerViewHolder) {
                WorkerViewHolder viewHolder = (WorkerViewHolder) holder;
                ImageLoader.getInstance().displayImage(data.getThumb_vertical(), viewHolder.workerIcon, imageOptions);
                viewHolder.workerName.setText(data.getName());
                // Counts above 99 are capped at 99 in the label; counts up to 99 are shown as they
                // are.
                if (data.getCount() > 99) {
                    viewHolder.cooperateCount.setText("合作99次");
                } else {
                    viewHolder.cooperateCount.setText("合作" + data.getCount() + "次");
                }
            }
        }
    }

    @Override
    protected int getItemType(int position) {
        // A single item type, so every row uses WorkerViewHolder.
        return 0;
    }


    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.yf_item_worker_relate_worker, null);
        return new WorkerViewHolder(view);
    }


    private class WorkerViewHolder extends BaseViewHolder {
        ImageView workerIcon;
        TextView workerName;
        TextView cooperateCount;

        public WorkerViewHolder(final View itemView) {
            super(itemView);

            workerIcon = (ImageView) findView(R.id.worker_icon);
            workerName = (TextView) findView(R.id.worker_name);
            cooperateCount = (TextView) findView(R.id.worker_coperate_count);
            // Width and height both take itemSize, so the icon is square and the same size in
            // every cell.
            ViewGroup.LayoutParams lp  = workerIcon.getLayoutParams();
            lp.width = itemSize;
            lp.height =itemSize;
            bindClickListener(itemView);
        }
    }


}
