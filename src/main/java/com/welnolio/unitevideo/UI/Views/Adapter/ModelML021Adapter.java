/*
 * Shows worker pictures in a grid, three to a row, each as a square thumbnail loaded through
 * Universal Image Loader. The constructor works out the cell width once, from the screen width and
 * a dp gap. Every PicViewHolder created afterwards sizes its cover from that width, so the width
 * has to be set before the list creates any holder. Binding only loads the item's thumbnail URL
 * into the cover, using the adapter's display options.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnolio.unitevideo.Data.Film.FilmWorkerPicInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class ModelML021Adapter extends BaseRecyclerViewAdapter<BaseData> {

    /**
     * Built in the constructor. The article background shows while loading, on failure and for an
     * empty URI. Images are cached in memory and on disk, scaled exactly to the view and decoded
     * as RGB_565.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Pixel width of one cell, shared by every holder this adapter creates.
     */
    private int itemWidth;

    public ModelML021Adapter(Context context, boolean isNeedRounded, int distance) {
        super(context);
        if (isNeedRounded) {
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.article_background)
                    .showImageOnFail(R.drawable.article_background)
                    .showImageOnLoading(R.drawable.article_background)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        } else {
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.article_background)
                    .showImageOnFail(R.drawable.article_background)
                    .showImageOnLoading(R.drawable.article_background)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        // three items share the remaining width of a row
        itemWidth = DensityUtils.getScreenWidth(this.context);
        // Example: a 1080 px screen with a 30 dp distance at density 3 loses 90 px, giving (1080 -
        // 90) / 3 = 330 px per cell. Integer division drops any remainder.
        itemWidth = (itemWidth - DensityUtils.dpToPx(this.context, distance))/3;
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, BaseData data) {
        // Binds only a PicViewHolder paired with FilmWorkerPicInfo data. Any other pair sets
        // nothing on the row.
        if (holder != null && holder instanceof PicViewHolder &&
                data != null && data instanceof FilmWorkerPicInfo) {
            PicViewHolder viewHolder = (PicViewHolder) holder;
            FilmWorkerPicInfo filmInfo = (FilmWorkerPicInfo) data;
            ImageLoader.getInstance().displayImage(filmInfo.getThumb(), viewHolder.cover, displayOptions);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_film_worker_pic, null);
        return new PicViewHolder(view);
    }

    @Override
    protected int getItemType(int position) {
        // All rows share one view type, so every row is built by createItemViewHolder the same
        // way.
        return 0;
    }

    class PicViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
        ImageView cover;

        public PicViewHolder(View itemView) {
            super(itemView);
            bindClickListener(itemView);
            cover = (ImageView) findView(R.id.RecMovieCover);
            // Edits the cover's existing layout params in place rather than setting new ones. This
            // relies on the inflated layout having given the cover its params.
            ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
            layoutParams.width = itemWidth;
            // The factor 1 makes the height equal to the width, so each cover is square, for
            // example 330 by 330 px.
            layoutParams.height = (int)(itemWidth * 1.f);
            bindClickListener(itemView);
        }
    }
}
