/*
 * Binds related-article rows in a RecyclerView: each ArticleInfo supplies a cover image, a title
 * and, when user info is present, an author name and avatar. createItemViewHolder inflates one row
 * layout per holder, the holder looks up its views as soon as it is constructed, and
 * bindItemViewHolder fills them from the data. Images load asynchronously through the shared
 * ImageLoader, with one option set for covers and a rounded one for avatars. Every position
 * reports type 0, so all rows use the same holder class.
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

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class FilmRelatedArticleAdapter extends BaseRecyclerViewAdapter<ArticleInfo> {

    public FilmRelatedArticleAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, ArticleInfo data) {
        // A null item or holder is ignored, and a holder of any other class is left untouched.
        if (data == null || holder == null) return;
        if (holder instanceof FilmRelatedArticleViewHolder) {
            FilmRelatedArticleViewHolder hodle = (FilmRelatedArticleViewHolder) holder;
            ImageLoader.getInstance().displayImage(data.cover, hodle.coverView, articleOptions);
            hodle.titleView.setText(data.title);
            // Author name and avatar are written only when userInfo is non-null; otherwise this
            // call does not touch those two views.
            if (data.userInfo != null) {
                hodle.authorView.setText(data.userInfo.nickName);
                ImageLoader.getInstance().displayImage(data.userInfo.avatarUrl, hodle.authorAvatarView, avatarOptions);
            }
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without passing the parent, so the parent argument is unused here.
        return new FilmRelatedArticleViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_list_item_film_details_relate_article, null));
    }

    @Override
    protected int getItemType(int position) {
        // There is a single view type, so createItemViewHolder never needs to look at viewType.
        return 0;
    }

    public class FilmRelatedArticleViewHolder extends BaseViewHolder {

        /**
         * Field initializers run right after super(itemView) returns, so findView already has the
         * item view and rootLayout is set before the constructor hands it to bindClickListener.
         */
        private ImageView coverView = (ImageView) findView(R.id.img_article);
        private TextView titleView = (TextView) findView(R.id.tv_article_name);
        private TextView authorView = (TextView) findView(R.id.tv_article_autor_name);
        private LinearLayout rootLayout = (LinearLayout) findView(R.id.ll_article_list_root);
        private ImageView authorAvatarView = (ImageView) findView(R.id.iv_author);

        public FilmRelatedArticleViewHolder(View itemView) {
            super(itemView);
            bindClickListener(rootLayout);
        }
    }

    /**
     * The same background drawable is shown while loading, for an empty URL and on failure.
     * Results are cached in memory and on disk, and RGB_565 decodes at two bytes per pixel with no
     * alpha.
     */
    private DisplayImageOptions articleOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.article_background)
            .showImageOnFail(R.drawable.article_background)
            .showImageOnLoading(R.drawable.article_background)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * These match the cover options apart from their own placeholder and a RoundedBitmapDisplayer
     * with a 360-pixel corner radius, which turns a square avatar up to 720 pixels wide into a
     * circle.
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
