/*
 * Lists a film worker's works as a horizontal strip of poster cards, three per screen width minus
 * a fixed 48 dp margin. Each card shows a vertical poster, the film name, at most one corner label
 * and a play icon. The card width is computed once in the constructor and applied to each new
 * holder's cover and name views. Binding then sets only content and visibility, and writes every
 * view in each branch so a reused holder carries nothing over from the previous film.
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
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

/**
 * 影人作品横向列表item
 */
public class FilmWorkerHorzonItemAdapter extends BaseRecyclerViewAdapter<FilmInfo> {

    /**
     * One options object shared by all binds: a placeholder drawable for loading, an empty URL and
     * failure, memory and disk caching, exact scaling and RGB_565 decoding.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.article_background)
            .showImageOnFail(R.drawable.article_background)
            .showImageOnLoading(R.drawable.article_background)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();


    private int itemWidth;


    public FilmWorkerHorzonItemAdapter(Context context) {
        super(context);
        itemWidth = DensityUtils.getScreenWidth(this.context);
        // For example, on a 1080 px screen where 48 dp comes to 144 px, each card is (1080 - 144)
        // / 3 = 312 px wide.
        itemWidth = (itemWidth - DensityUtils.dipToPx(this.context,48)) / 3;
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, FilmInfo data) {
        if (holder != null && holder instanceof HorzonItemViewHolder && data != null && data instanceof FilmInfo) {
            HorzonItemViewHolder viewHolder = (HorzonItemViewHolder) holder;
            FilmInfo filmInfo = data;
            ImageLoader.getInstance().displayImage(filmInfo.thumb_url_vertical, viewHolder.cover, displayOptions);
            viewHolder.name.setText(filmInfo.name);
            //只显示集数,没有集数显示预告
            if (!StringUtils.isEmpty(data.episodes_str)) {
                viewHolder.episodesLabel.setText(data.episodes_str);
                viewHolder.episodesLabel.setVisibility(View.VISIBLE);
                viewHolder.trailerLabel.setVisibility(View.GONE);
            } else if (data.video_status == 0 && data.flags != null && data.flags.prevueable) {
                viewHolder.trailerLabel.setText(R.string.str_trailer);
                viewHolder.episodesLabel.setVisibility(View.GONE);
                viewHolder.trailerLabel.setVisibility(View.VISIBLE);
            }else{
                viewHolder.episodesLabel.setVisibility(View.GONE);
                viewHolder.trailerLabel.setVisibility(View.GONE);
            }
            // The play icon needs non-null flags and then shows for video_status 1, a previewable
            // film or a playable one. It is decided separately from the labels, so a card can show
            // both an episodes label and the icon.
            if ( data.flags != null &&
                    (data.video_status == 1 || data.flags.prevueable || data.flags.playable)) {
                viewHolder.playIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.playIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without a parent; the holder sets the cover and name sizes on the child views
        // afterwards.
        View convertView = inflater.inflate(R.layout.yf_item_filmwork_content_film, null);
        return new HorzonItemViewHolder(convertView);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    class HorzonItemViewHolder extends BaseViewHolder {

        ImageView cover;
        ImageView playIcon;
        TextView name;
        TextView episodesLabel;
        TextView trailerLabel;

        public HorzonItemViewHolder(View itemView) {
            super(itemView);
            bindClickListener(itemView);

            cover = (ImageView) findView(R.id.RecMovieCover);
            playIcon = (ImageView) findView(R.id.imv_play);
            name = (TextView) findView(R.id.RecMovieName);
            episodesLabel = (TextView) findView(R.id.lbl_lable);
            trailerLabel = (TextView) findView(R.id.lbl_lable_title);



            //修改宽高
            ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
            layoutParams.width = itemWidth;
            // The height is about 4:3 of the width and truncated by the cast, so a 312 px card
            // gets a 415 px cover.
            layoutParams.height = (int) (itemWidth * 1.3333333f);

            ViewGroup.LayoutParams textviewParams = name.getLayoutParams();
            // The name gets the same width as the cover, so the text column never makes the card
            // wider than its poster.
            textviewParams.width = itemWidth;

            bindClickListener(itemView);
        }
    }


}
