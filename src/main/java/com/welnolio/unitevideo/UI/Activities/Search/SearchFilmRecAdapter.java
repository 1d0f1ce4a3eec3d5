/*
 * Adapts precise-match films into rows for a recycler, each with a cover, name, score, director
 * line and actor line. The constructor derives one cover width from the screen width, and every
 * view holder applies that width and a 4:3 height to its cover. Images load through Universal
 * Image Loader with one shared set of display options, and a tap on a row's background is routed
 * through the base adapter's click binding.
 */
package com.welnolio.unitevideo.UI.Activities.Search;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class SearchFilmRecAdapter extends BaseRecyclerViewAdapter<FilmInfo> {

    private DisplayImageOptions displayOptions;
    /**
     * Cover width in pixels: the screen width minus 32 dp, divided by three. With a 1080 px screen
     * where 32 dp is 96 px, this gives (1080 - 96) / 3 = 328 px.
     */
    private int itemWidth = 0;

    public SearchFilmRecAdapter(Context context) {
        super(context);

        itemWidth = DensityUtils.getScreenWidth(context);
        itemWidth -= DensityUtils.dip2px(context, 16*2);
        itemWidth = itemWidth / 3;

        // One options object is shared by all rows: the same placeholder for an empty URI, a
        // failed load or a load in progress, memory and disk caching, RGB_565 bitmaps, and corners
        // rounded by 2 dp.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background)
                .showImageOnLoading(R.drawable.article_background)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(DensityUtils.dip2px(context, 2)))
                .build();
    }


    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, FilmInfo data) {
        // Skips null data and holders of any other type, so those rows keep whatever they showed
        // before.
        if (data != null && (holder != null && holder instanceof FilmHodle) ) {
            FilmHodle filmHodle = (FilmHodle) holder;
            ImageLoader.getInstance().displayImage(data.thumb_url_vertical, filmHodle.coverImage, displayOptions);
            // The name is parsed as HTML, so markup in it is rendered rather than shown as text.
            filmHodle.nameText.setText(Html.fromHtml(data.name));
            UiHelper.setScoreText(filmHodle.gradeText, data);
            // The director and actor names are joined by UiHelper and put into the format strings
            // from resources.
            String director = String.format(context.getString(R.string.yf_search_director), UiHelper.joinNames(context, data.director));
            String actor = String.format(context.getString(R.string.yf_search_actor), UiHelper.joinNames(context, data.actor));
            filmHodle.directorText.setText(director);
            filmHodle.actorText.setText(actor);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated without a parent, so the layout's root layout params are not
        // applied.
        return new FilmHodle(LayoutInflater.from(context).inflate(R.layout.yf_list_item_search_film, null));
    }

    @Override
    protected int getItemType(int i) {
        // All rows use one view type, so createItemViewHolder always builds a FilmHodle.
        return 0;
    }


    public class FilmHodle extends BaseViewHolder {

        LinearLayout llBackground;
        ImageView coverImage;
        TextView nameText;
        TextView gradeText;
        TextView directorText;
        TextView actorText;

        public FilmHodle(View itemView) {
            super(itemView);

            llBackground = (LinearLayout) findView(R.id.ll_background);
            coverImage = (ImageView) findView(R.id.img_film_cover);
            nameText = (TextView) findView(R.id.tv_film_name);
            gradeText = (TextView) findView(R.id.tv_dou_grade);
            directorText = (TextView) findView(R.id.tv_director);
            actorText = (TextView) findView(R.id.tv_actors);

            // Changes the existing layout params in place: the cover takes itemWidth, and its
            // height is about four thirds of that, so 328 becomes (int) 437.33 = 437 px.
            ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = (int) (itemWidth * 1.3333334f);

            // Clicks on the row background go to the listener set with setOnItemClickListener.
            bindClickListener(llBackground);
        }
    }
}
