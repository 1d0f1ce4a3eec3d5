/*
 * Lays out a film worker's photos as a horizontal strip of square thumbnails, three per screen
 * width after subtracting a pixel margin passed in by the caller. The constructor builds the image
 * options and the tile size once. Every holder created afterwards sizes its single ImageView from
 * itemWidth, and binding only starts loading the photo's thumbnail URL into it.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnolio.unitevideo.Data.Film.FilmWorkerPicInfo;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

/**
 * 影人相框        该adapter横向布局影人图片
 * FilmWorkerHorzonItemAdapter的数据是FilmInfo结构，
 * FilmWorkerPicHorzonItemAdapter的数据结构是FilmWorkerPicInfo
 */
public class FilmWorkerPicHorzonItemAdapter extends BaseRecyclerViewAdapter<FilmWorkerPicInfo> {

    /**
     * Built once in the constructor and shared by all binds.
     */
    private DisplayImageOptions displayOptions;

    private int itemWidth;//item宽度为(屏幕宽度 - fixDimen)的三分之一

    /**
     * Unlike the other strip adapters, fixDimen is subtracted as raw pixels with no dp conversion.
     * For example, a 1080 px screen with fixDimen 120 gives (1080 - 120) / 3 = 320 px tiles.
     */
    public FilmWorkerPicHorzonItemAdapter(Context context, boolean isNeedRounded, int fixDimen) {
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

        itemWidth = DensityUtils.getScreenWidth(this.context);
        itemWidth = (itemWidth - fixDimen) / 3;
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, FilmWorkerPicInfo data) {
        if (holder != null && holder instanceof PicItemViewHolder && data != null && data instanceof FilmWorkerPicInfo) {
            PicItemViewHolder viewHolder = (PicItemViewHolder) holder;
            FilmWorkerPicInfo filmInfo = data;
            // An empty thumbnail URL or a failed load leaves the placeholder drawable showing.
            ImageLoader.getInstance().displayImage(filmInfo.getThumb(), viewHolder.cover, displayOptions);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without a parent; the holder sets the cover size on the child view afterwards.
        View convertView = inflater.inflate(R.layout.item_film_worker_pic, null);
        return new PicItemViewHolder(convertView);
    }

    @Override
    protected int getItemType(int position) {
        // Only one view type exists, so createItemViewHolder ignores viewType.
        return 0;
    }

    class PicItemViewHolder extends BaseViewHolder {

        ImageView cover;

        public PicItemViewHolder(View itemView) {
            super(itemView);
            bindClickListener(itemView);

            cover = (ImageView) findView(R.id.RecMovieCover);

            //修改宽高
            ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
            layoutParams.width = itemWidth;
            // The height equals the width, so each tile is square, for example 320 by 320 px.
            layoutParams.height = (int) (itemWidth * 1.0f);

            bindClickListener(itemView);
        }
    }


}
