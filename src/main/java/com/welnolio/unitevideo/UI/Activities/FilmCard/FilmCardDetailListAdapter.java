/*
 * Lists FilmInfo items in a RecyclerView, each row showing a cover, a name, a score and the
 * recommendation text. The constructor computes one item width, a third of the screen width after
 * 16dp margins on each side, and each FilmHodle sizes its cover to that width at a 3:4
 * width-to-height ratio. Taps on a row's background layout go to the base adapter's click binding.
 */
package com.welnolio.unitevideo.UI.Activities.FilmCard;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class FilmCardDetailListAdapter extends BaseRecyclerViewAdapter<FilmInfo> {
    public FilmCardDetailListAdapter(Context context) {
        super(context);
        // For example, a 1080 px screen at density 3 gives 1080 - 96 = 984, and 984 / 3 = 328 px.
        itemWidth = DensityUtils.getScreenWidth(context);
        itemWidth -= DensityUtils.dip2px(context, 16 * 2); // 左右边距
        itemWidth = itemWidth / 3; // 一行3个

        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background)
                .showImageOnLoading(R.drawable.article_background)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    private int itemWidth;

    private DisplayImageOptions imageOptions;

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, FilmInfo data) {
        // Null data or a holder of another type leaves the row as it was.
        if (data == null || holder == null || !(holder instanceof FilmHodle)) {
            return;
        }
        FilmHodle filmHodle = (FilmHodle) holder;
        ImageLoader.getInstance().displayImage(data.thumb_url_vertical, filmHodle.coverImage, imageOptions);
        filmHodle.nameText.setText(data.name);
        UiHelper.setScoreText(filmHodle.gradeText, data);
        filmHodle.descText.setText(data.recommend);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout's root layout_ attributes are not applied
        // to the row.
        return new FilmHodle(LayoutInflater.from(context).inflate(R.layout.yf_list_item_film_card_film, null));
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    public class FilmHodle extends BaseViewHolder {
        LinearLayout backgroundLayout;
        ImageView coverImage;
        TextView nameText;
        TextView gradeText;
        TextView descText;

        public FilmHodle(View itemView) {
            super(itemView);
            backgroundLayout = (LinearLayout) findView(R.id.ll_background);
            coverImage = (ImageView) findView(R.id.img_film_cover);
            nameText = (TextView) findView(R.id.tv_film_name);
            gradeText = (TextView) findView(R.id.tv_dou_grade);
            descText = (TextView) findView(R.id.tv_film_des);
            // The cover is 4/3 as tall as it is wide; with a 328 px width, 328 × 4 / 3 = 437.33,
            // cast to 437 px. The params object is changed in place before the view is laid out.
            ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = (int) (itemWidth * (4f / 3));

            bindClickListener(backgroundLayout);
        }
    }
}
