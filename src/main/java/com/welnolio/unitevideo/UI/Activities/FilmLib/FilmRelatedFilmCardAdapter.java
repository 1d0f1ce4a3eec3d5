/*
 * Binds recommended film-card rows: each RecommendFilmList item shows a cover, a title and a
 * formatted film count. When user info exists, it also shows an author name and a round avatar.
 * Holders are created from one row layout and look up their views at construction.
 * bindItemViewHolder then fills them and loads images asynchronously through the shared
 * ImageLoader, with separate option sets for covers and avatars. All positions report view type 0,
 * so one holder class serves every row.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class FilmRelatedFilmCardAdapter extends BaseRecyclerViewAdapter<RecommendFilmList> {

    public FilmRelatedFilmCardAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, RecommendFilmList data) {
        // A null item or holder is skipped, and a holder that is not a FilmCardHodle is left as it
        // is.
        if (data == null || holder == null) return;
        if (holder instanceof FilmCardHodle) {
            FilmCardHodle filmCardHodle = (FilmCardHodle) holder;
            ImageLoader.getInstance().displayImage(data.coverUrl, filmCardHodle.coverView, options);
            filmCardHodle.nameView.setText(data.title);
            // The string resource is the format pattern and filmNum its only argument; a
            // placeholder in that resource that does not fit filmNum's type makes String.format
            // throw.
            filmCardHodle.countView.setText(String.format(context.getString(R.string.yf_common_film_xx_count), data.filmNum));
            // Name and avatar are set only when userInfo is non-null; otherwise those views are
            // not written in this call.
            if (data.userInfo != null) {
                filmCardHodle.authorView.setText(data.userInfo.nickName);
                ImageLoader.getInstance().displayImage(data.userInfo.avatarUrl, filmCardHodle.authorAvatarView, avatarOptions);
            }
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without passing the parent, so the parent argument goes unused.
        return new FilmCardHodle(LayoutInflater.from(context).inflate(R.layout.yf_list_item_film_related_film_card, null));
    }

    @Override
    protected int getItemType(int position) {
        // With only type 0, viewType in createItemViewHolder carries no information.
        return 0;
    }

    public class FilmCardHodle extends BaseViewHolder {

        /**
         * These initializers run right after super(itemView), so findView works on the item view
         * and rootLayout is ready when the constructor registers it with bindClickListener.
         */
        LinearLayout rootLayout = (LinearLayout) findView(R.id.ll_list_root);
        ImageView coverView = (ImageView) findView(R.id.img_cover);
        TextView nameView = (TextView) findView(R.id.tv_film_card_name);
        TextView authorView = (TextView) findView(R.id.tv_film_card_autor_name);
        ImageView authorAvatarView = (ImageView) findView(R.id.img_autor_avatar);
        TextView countView = (TextView) findView(R.id.tv_film_count);

        public FilmCardHodle(View itemView) {
            super(itemView);
            bindClickListener(rootLayout);
        }
    }

    /**
     * The background drawable stands in while loading, for an empty URL and on failure. Bitmaps
     * are cached in memory and on disk, scaled exactly and decoded as RGB_565, and
     * SimpleBitmapDisplayer shows them as they are.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.article_background)
            .showImageOnFail(R.drawable.article_background)
            .showImageOnLoading(R.drawable.article_background)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    /**
     * The avatar options use their own placeholder and a 360-pixel corner radius, which renders a
     * square avatar up to 720 pixels wide as a circle.
     */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.dm_a)
            .showImageOnFail(R.drawable.dm_a)
            .showImageOnLoading(R.drawable.dm_a)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer(360))
            .build();
}
