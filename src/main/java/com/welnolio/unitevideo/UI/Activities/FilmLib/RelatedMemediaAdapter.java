/*
 * Adapter that binds related media entries to rows, each showing a cover, an avatar, the author's
 * nickname, a title and a relative time text. Universal Image Loader loads both pictures, using
 * one option set for covers and one for avatars. Every row uses view type 0 and the same holder.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.UI.Utils.ElapsedTimeFormat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class RelatedMemediaAdapter extends BaseRecyclerViewAdapter<PublishBundle> {
    private DisplayImageOptions imageOptions;
    private DisplayImageOptions avatarOptions;
    public RelatedMemediaAdapter(Context context) {
        super(context);
        // Cover pictures show a placeholder while loading and are cached in memory and on disk.
        // RGB_565 uses two bytes per pixel instead of four.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.article_background).cacheInMemory(true).
                cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // The avatar uses the same placeholder for an empty URI, a failure and loading. It is
        // scaled exactly and drawn with 360-pixel rounded corners.
        avatarOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.dm_a)
                .showImageOnFail(R.drawable.dm_a).showImageOnLoading(R.drawable.dm_a).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(360)).build();
    }

    @Override
    protected void bindItemViewHolder(BaseRecyclerViewAdapter.BaseViewHolder holder, PublishBundle data) {
        // Skips null data and holders of any other type, since the base adapter works with
        // BaseViewHolder.
        if (data != null && holder != null) {
            if (holder instanceof MediaViewHolder) {
                MediaViewHolder viewHolder = (MediaViewHolder) holder;
                ImageLoader.getInstance().displayImage(data.coverUrl, viewHolder.coverView, imageOptions);
                // Without an author the avatar shows the placeholder and the name is cleared.
                if(data.author!=null){
                    ImageLoader.getInstance().displayImage(data.author.avatarUrl,viewHolder.platformIcon,avatarOptions);
                    viewHolder.authorView.setText(data.author.nickName);
                } else {
                    ImageLoader.getInstance().displayImage(null,viewHolder.platformIcon,avatarOptions);
                    viewHolder.authorView.setText("");
                }
                viewHolder.titleView.setText(data.title);
                // The field is named durationView, but it receives the time elapsed since
                // createTime formatted as text.
                viewHolder.durationView.setText(ElapsedTimeFormat.formatElapsedTime(data.createTime));
            }
        }
    }

    @Override
    protected BaseRecyclerViewAdapter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent view.
        View view = LayoutInflater.from(context).inflate(R.layout.yf_list_item_film_related_film_memedia, null);
        return new MediaViewHolder(view);
    }

    class MediaViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
        //封面
        ImageView coverView;
        //三方类型
        ImageView platformIcon;
        TextView authorView;
        //时长
        TextView durationView;
        //标题
        TextView titleView;
        /**
         * Looks up the five child views once per holder and passes the row view to
         * bindClickListener.
         */
        public MediaViewHolder(View itemView) {
            super(itemView);
            coverView =(ImageView)findView(R.id.memedia_cover);
            durationView=(TextView)findView( R.id.duration);
            titleView =(TextView)findView(R.id.memedia_title);
            platformIcon =(ImageView)findView(R.id.iv_history_platform);
            authorView =(TextView)findView(R.id.tv_author);
            bindClickListener(itemView);
        }
    }

    /**
     * There is one row layout, so every position reports type 0.
     */
    @Override
    protected int getItemType(int position) {
        return 0;
    }



}
