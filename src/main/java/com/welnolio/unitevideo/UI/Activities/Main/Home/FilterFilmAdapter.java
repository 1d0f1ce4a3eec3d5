/*
 * Binds film items into three-column cards for a recycler adapter. Each card shows a cover sized
 * from the screen width, a title, a recommendation line, an optional trailer label, a rating and
 * an episode count. displayMode, set by the caller, decides whether the episode string label and
 * the episode count are shown. bindItemViewHolder drives binding and delegates episodes to
 * bindEpisodes; that result, together with the rating, toggles the bottom mask.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Home;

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
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class FilterFilmAdapter extends BaseRecyclerViewAdapter<FilmInfo> {

    private int itemWidth;
    /**
     * Defaults to 1, a value for which neither the episode string label nor bindEpisodes shows
     * anything.
     */
    private int displayMode = 1;

    public FilterFilmAdapter(Context context) {
        super(context);

        // Width of one of three columns: screen width minus 48dp of spacing, divided by 3.
        // Example: a 1080 px screen at density 3 gives (1080 - 144) / 3 = 312 px.
        itemWidth = DensityUtils.getScreenWidth(this.context);
        itemWidth = (itemWidth - DensityUtils.dip2px(this.context, 48.0f)) / 3;
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, FilmInfo data) {
        // Skips binding when the holder is not this adapter's ViewHolder or the item is null,
        // which leaves the card's previous content in place.
        if (holder != null && holder instanceof ViewHolder && data != null) {
            ViewHolder movieHolder = (ViewHolder) holder;
            movieHolder.nameView.setText(data.short_title == null ? "" : data.short_title);
            movieHolder.recommendView.setText(data.recommend == null ? "" : data.recommend);

            // 设置标签
            if (!StringUtils.isEmpty(data.episodes_str) && displayMode == 2) {
                movieHolder.labelView.setText(data.episodes_str);
                movieHolder.labelView.setVisibility(View.VISIBLE);
                movieHolder.labelTitleView.setVisibility(View.GONE);
            } else if (data.video_status == 0 && data.flags != null && data.flags.prevueable) {
                movieHolder.labelTitleView.setText(R.string.str_trailer);
                movieHolder.labelView.setVisibility(View.GONE);
                movieHolder.labelTitleView.setVisibility(View.VISIBLE);
            } else {
                movieHolder.labelView.setVisibility(View.GONE);
                movieHolder.labelTitleView.setVisibility(View.GONE);
            }
            // Runs after every branch, so labelView always ends hidden and only labelTitleView can
            // stay visible.
            movieHolder.labelView.setVisibility(View.GONE);


            // 设置集数
            boolean showEpisodes = bindEpisodes(data, movieHolder);

            // 设置评分
            if (data.pingfen > 0) {
                movieHolder.ratingView.setVisibility(View.VISIBLE);
                // Rounds to one decimal. Example: 7.86 becomes round(78.6) = 79, then 7.9.
                float rating = (float) (Math.round(data.pingfen * 10) / 10.0f);
                movieHolder.ratingView.setText("豆瓣" + rating);
            } else {
                movieHolder.ratingView.setVisibility(View.GONE);

            }

            // The bottom mask appears only when a rating or episode text is shown on the card.
            if (data.pingfen > 0 || showEpisodes) {
                movieHolder.bottomMaskView.setVisibility(View.VISIBLE);
            } else {
                movieHolder.bottomMaskView.setVisibility(View.GONE);
            }

            ImageLoader.getInstance().displayImage(data.thumb_url_vertical, movieHolder.coverView, imageOptions);
        }
    }

    /**
     * Returns whether episode text was shown. Only modes 2, 6 and 8 are handled; for any other
     * mode it returns false and leaves episodesView untouched. Example: episodes 10 with
     * episodes_ok 10 gives the complete text with 10. Episodes 5 with episodes_ok 12 gives the
     * updated-to text with 5. Episodes 0 with episodes_ok 0 hides the view.
     */
    private boolean bindEpisodes(FilmInfo data, ViewHolder movieHolder) {
        boolean showEpisodes = false;
        if (displayMode == 2
                | displayMode == 6
                | displayMode == 8) {

            if (data.episodes == data.episodes_ok && data.episodes > 0) {
                showEpisodes = true;
                movieHolder.episodesView.setVisibility(View.VISIBLE);
                movieHolder.episodesView.setText(data.episodes_ok + "集全");
            } else if (data.episodes < data.episodes_ok) {
                showEpisodes = true;
                movieHolder.episodesView.setVisibility(View.VISIBLE);
                movieHolder.episodesView.setText("更新至" + data.episodes + "集");
            } else {
                movieHolder.episodesView.setVisibility(View.GONE);
            }
        }
        return showEpisodes;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_ attributes on the item's root element in XML
        // are not applied.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_item_home_rec_movie, null));
    }


    /**
     * One option set for all covers: the same placeholder for an empty URI, a failure and loading,
     * with memory and disk caching, exact scaling and RGB_565 bitmaps.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.article_background)
            .showImageOnFail(R.drawable.article_background)
            .showImageOnLoading(R.drawable.article_background)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public class ViewHolder extends BaseViewHolder {

        ImageView coverView;
        TextView nameView;
        TextView recommendView;
        TextView labelView;
        TextView labelTitleView;
        TextView ratingView;
        TextView episodesView;
        View bottomMaskView;

        public ViewHolder(View itemView) {
            super(itemView);
            bindClickListener(itemView);

            nameView = (TextView) findView(R.id.RecMovieName);
            coverView = (ImageView) findView(R.id.RecMovieCover);
            ratingView = (TextView) findView(R.id.tv_pingfen);
            episodesView = (TextView) findView(R.id.tv_episodes);
            labelView = (TextView) findView(R.id.lbl_lable);
            labelTitleView = (TextView) findView(R.id.lbl_lable_title);
            recommendView = (TextView) findView(R.id.lbl_reconmend);
            bottomMaskView = findView(R.id.bottom_black_bg);

            // Cover height is 4/3 of the column width, so a 312 px column gives a 416 px cover.
            // This relies on itemWidth having been set in the constructor, and the params object
            // is changed in place before the view is first laid out.
            ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
            layoutParams.height = (int) (itemWidth * (1.3333334f));

            bindClickListener(itemView);
        }
    }

    @Override
    protected int getItemType(int position) {
        // Every position uses the same single view type.
        return 0;
    }

    /**
     * Affects only items bound after the call; nothing here rebinds items already shown.
     */
    public void setDisplayMode(int mType) {
        displayMode = mType;
    }
}
