/*
 * Shows ArticleInfo rows, each with a cover image, a title and an author line made of an avatar
 * and a nickname. Two Universal Image Loader option sets are kept: one for covers and one for
 * avatars. Avatars are decoded to the exact view size and drawn with rounded corners. Each bind
 * reloads both images, so recycled rows do not keep the pictures of the article they showed
 * before.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class RelatedArticleAdapter extends BaseRecyclerViewAdapter<ArticleInfo> {

    /**
     * Covers set only a loading placeholder; these options give no dedicated image for an empty or
     * failed URI.
     */
    private DisplayImageOptions coverOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.article_background)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * One placeholder serves for the empty, failed and loading states. A 360 px corner radius
     * makes any avatar view up to 720 px square draw as a circle.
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

    public RelatedArticleAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, ArticleInfo data) {
        if (data == null || holder == null) {
            return;
        }

        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder mHolder = (ArticleViewHolder) holder;
            ImageLoader.getInstance().displayImage(data.cover, mHolder.coverView, coverOptions);
            // Without userInfo the avatar falls back to the empty-URI placeholder and the author
            // text is cleared.
            if (data.userInfo != null) {
                ImageLoader.getInstance().displayImage(data.userInfo.avatarUrl, mHolder.avatarView, avatarOptions);
                mHolder.authorView.setText(data.userInfo.nickName);
            } else {
                // Loading a null URI, instead of skipping the call, makes the recycled view show
                // the empty-URI placeholder rather than the previous author's avatar.
                ImageLoader.getInstance().displayImage(null, mHolder.avatarView, avatarOptions);
                mHolder.authorView.setText("");
            }
            mHolder.titleView.setText(data.title);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated without a parent, so the root layout attributes from the XML are
        // not used.
        View view = LayoutInflater.from(context).inflate(R.layout.yf_list_item_film_related_film_article, null);
        ArticleViewHolder viewHolder = new ArticleViewHolder(view);
        return viewHolder;
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    /**
     * The view ids are looked up once per holder, and the click listener covers the whole row.
     */
    class ArticleViewHolder extends BaseViewHolder {
        ImageView coverView;
        TextView titleView;
        ImageView avatarView;
        TextView authorView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            coverView = findView(R.id.article_cover);
            titleView = findView(R.id.article_title);
            avatarView = findView(R.id.iv_history_platform);
            authorView = findView(R.id.tv_author);

            bindClickListener(itemView);
        }
    }
}
