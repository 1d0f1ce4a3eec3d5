/*
 * Shows film workers as a horizontal strip of cards, each with a photo and a name, three cards per
 * screen width after subtracting a margin given in dp. The constructor picks round or plain image
 * options and computes the card width once. Every holder created later reads isRounded and
 * itemWidth to size its cover and name, so both fields must be set before the first holder is
 * built. Binding only loads the vertical thumbnail and sets the name.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmWorkerInfo;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

/**
 * 影人相框        该adapter横向布局影人头像，item上显示的是影人的照片和名称
 * FilmWorkerHorzonItemAdapter的数据是FilmInfo结构，
 * FilmWorkerHorzonForFilmDetailItemAdapter的数据结构是FilmWorkerInfo
 */
public class FilmWorkerHorzonForFilmDetailItemAdapter extends BaseRecyclerViewAdapter<FilmWorkerInfo> {

    /**
     * Chosen once in the constructor from isNeedRounded and reused for every bind.
     */
    private DisplayImageOptions displayOptions;

    private int itemWidth;
    private boolean isRounded;

    public FilmWorkerHorzonForFilmDetailItemAdapter(Context context, boolean isNeedRounded, int fixPx) {
        super(context);
        isRounded = isNeedRounded;
        if (isNeedRounded) {
            // Rounds the loaded bitmap's corners with a radius of 360; in this mode the holder
            // also makes the cover square.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.article_background)
                    .showImageOnFail(R.drawable.article_background)
                    .showImageOnLoading(R.drawable.article_background)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(360))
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

        // fixPx is in dp and is converted to pixels before it is subtracted. For example, on a
        // 1080 px screen where fixPx comes to 144 px, each card is (1080 - 144) / 3 = 312 px wide;
        // integer division drops any remainder.
        itemWidth = DensityUtils.getScreenWidth(this.context);
        itemWidth = (itemWidth - DensityUtils.dipToPx(this.context,fixPx)) / 3;
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, FilmWorkerInfo data) {
        if (holder != null && holder instanceof FilmDetailViewHolder && data != null && data instanceof FilmWorkerInfo) {
            FilmDetailViewHolder viewHolder = (FilmDetailViewHolder) holder;
            FilmWorkerInfo filmInfo = data;
            // An empty thumbnail URL or a failed load leaves the placeholder drawable in place.
            ImageLoader.getInstance().displayImage(filmInfo.getThumb_vertical(), viewHolder.cover, displayOptions);
            viewHolder.name.setText(filmInfo.getName());
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without a parent; the cover and name layout params are then edited in the
        // holder before the view is attached.
        View convertView = inflater.inflate(R.layout.item_film_worker_forfilmdetail, null);
        return new FilmDetailViewHolder(convertView);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    class FilmDetailViewHolder extends BaseViewHolder {

        ImageView cover;
        TextView name;
        TextView role;

        public FilmDetailViewHolder(View itemView) {
            super(itemView);
            bindClickListener(itemView);

            cover = (ImageView) findView(R.id.RecMovieCover);
            name = (TextView) findView(R.id.RecMovieName);
            role = (TextView) findView(R.id.role);

            //修改宽高
            ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
            layoutParams.width = itemWidth;
            // The default cover is roughly 4:3 tall. The float factor is slightly under 4/3 and
            // the cast truncates, so a 312 px width gives a height of 415 px.
            layoutParams.height = (int) (itemWidth * 1.3333333f);

            ViewGroup.LayoutParams textviewParams = name.getLayoutParams();
            textviewParams.width = itemWidth;

            if (isRounded) {
                name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                // Rounded mode overrides that height so the cover is square, matching the rounded
                // image.
                layoutParams.height = itemWidth;
            } else {
                name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }

            bindClickListener(itemView);
        }
    }


}
