/*
 * Shows FilmInfo posters in a single horizontal row, each with its name, recommendation and, for
 * category 2, an episodes label. Items are typed as BaseData, and any item that is not a FilmInfo
 * is skipped during bind. The poster width is a third of the screen after 48dp is taken out, and
 * each holder sizes the poster at 3:4 from that width when it is created.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Film.EpisodesModel;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.util.ImageHelper;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class FilmHorzonItemAdapter extends BaseRecyclerViewAdapter<BaseData> {

    /**
     * This initializer runs after the superclass constructor, so context is already set. The
     * constructor then narrows the value.
     */
    private int itemWidth = DensityUtils.getScreenWidth(context);

    public FilmHorzonItemAdapter(Context context) {
        super(context);
        // 6 * 8 = 48dp is removed before dividing by three. On a 1080px screen at density 3 that
        // is (1080 - 144) / 3 = 312px.
        itemWidth = (itemWidth - DensityUtils.dip2px(this.context, 6 * 8)) / 3;
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, BaseData data) {
        if (holder == null || !(holder instanceof ItemHolder)) {
            return;
        }

        // A non-FilmInfo item leaves the recycled row showing whatever it showed before.
        if (data == null || !(data instanceof FilmInfo)) {
            return;
        }
        ItemHolder viewHolder = (ItemHolder) holder;
        FilmInfo filmInfo = (FilmInfo) data;
        ImageHelper.displayImage(context, filmInfo.thumb_url_vertical, viewHolder.coverView);
        viewHolder.nameView.setText(filmInfo.short_title);
        viewHolder.recommendView.setText(filmInfo.recommend);
        // The episodes label is hidden when episodes_str is empty or the category is not 2.
        // Otherwise UiHelper.bindEpisodesLabel fills it.
        if (StringUtils.isEmpty(filmInfo.episodes_str) || filmInfo.category != 2) {
            viewHolder.episodesView.setVisibility(View.GONE);
        } else {
            UiHelper.bindEpisodesLabel(viewHolder.episodesView, filmInfo, filmInfo.category);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yf_item_home_rec_movie_type, null);
        return new ItemHolder(view);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    class ItemHolder extends BaseViewHolder {

        ImageView coverView;
        TextView ratingView;
        TextView nameView;
        TextView recommendView;
        EpisodesModel episodesView;

        public ItemHolder(View itemView) {
            super(itemView);
            bindClickListener(itemView);
            coverView = (ImageView) findView(R.id.RecMovieCover);
            ratingView = (TextView) findView(R.id.tv_pingfen);
            // The rating view is hidden in every row but still takes up its space.
            ratingView.setVisibility(View.INVISIBLE);
            nameView = (TextView) findView(R.id.RecMovieName);
            recommendView = (TextView) findView(R.id.RecMovieRecommend);
            episodesView = (EpisodesModel) findView(R.id.episodesModel);
            // 3:4 poster
            ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
            layoutParams.width = itemWidth;
            // With itemWidth 312 the height is (int) (312 * 1.3333334) = 416px. The name is held
            // to the same width so it lines up with the poster.
            layoutParams.height = (int) (itemWidth * 1.3333334F);

            ViewGroup.LayoutParams textviewParams = nameView.getLayoutParams();
            textviewParams.width = itemWidth;

            bindClickListener(itemView);
        }
    }
}
