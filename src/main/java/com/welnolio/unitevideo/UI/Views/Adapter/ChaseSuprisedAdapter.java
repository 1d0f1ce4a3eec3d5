/*
 * Shows FilmInfo cards in two columns, each with a 16:9 cover, a short title and a recommendation
 * line. The card width is computed once in the constructor from the screen width. Each holder's
 * constructor applies that width and the derived height to its cover before any bind, so
 * bindItemViewHolder only sets text and starts the image load.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class ChaseSuprisedAdapter extends BaseRecyclerViewAdapter<FilmInfo> {

    private DisplayImageOptions displayOptions;
    private Context context;

    private int itemWidth;

    public ChaseSuprisedAdapter(Context context) {
        super(context);
        this.context = context;
        // Two 16dp side margins and one 8dp gap between columns are removed, and the rest is
        // halved. On a 1080px screen at density 3 this gives (1080 - 48*2 - 24) / 2 = 480px.
        itemWidth = (DensityUtils.getScreenWidth(this.context) - DensityUtils.dip2px(this.context, 16) * 2 - DensityUtils.dip2px(this.context, 8)) / 2;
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

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, FilmInfo data) {
        // The cast below is unchecked. createItemViewHolder only ever creates SuprisedHolder.
        if (data == null || holder == null) {
            return;
        }
        SuprisedHolder viewHolder = (SuprisedHolder) holder;
        viewHolder.titleView.setText(data.short_title);
        viewHolder.recommendView.setText(data.recommend);
        final String url = data.simpleImage.img_16_9;
        ImageLoader.getInstance().displayImage(url, viewHolder.coverView, displayOptions);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the context kept in this class and a null root.
        return new SuprisedHolder(LayoutInflater.from(context).inflate(R.layout.yf_list_item_chase_suprised, null));
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    class SuprisedHolder extends BaseViewHolder {

        ImageView coverView;
        TextView titleView;
        TextView recommendView;

        public SuprisedHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) findView(R.id.img_1);
            // The cover's LayoutParams are changed in place and then set again, so the view picks
            // up the new size.
            ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
            layoutParams.width = itemWidth;
            // 16:9 cover
            layoutParams.height = (int) (itemWidth / 1.7777778F);
            coverView.setLayoutParams(layoutParams);
            titleView = (TextView) findView(R.id.lbl_1);
            recommendView = (TextView) findView(R.id.lbl_2);
            bindClickListener(itemView);
        }
    }
}
