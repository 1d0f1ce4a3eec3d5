/*
 * Shows the films attached to a topic comment as rows with a vertical thumbnail, a name, a score
 * and a delete icon. JoinTopicActivity sets the list with setData2 and gets taps on the delete
 * icon through relatedFilmDeleteListener, which removes the film. Every image state, whether
 * empty, loading or failed, falls back to the same gray shape.
 */
package com.welnolio.unitevideo.UI.Activities.Topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class RelatedFilmListAdapter extends BaseRecyclerViewAdapter<FilmInfo> {
    private final DisplayImageOptions imageOptions;
    public RelatedFilmListAdapter(Context context) {
        super(context);
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, FilmInfo data) {
        // The cast holds because createItemViewHolder only ever builds RelatedFilmViewHolder.
        RelatedFilmViewHolder rflViewHolder = (RelatedFilmViewHolder)holder;
        rflViewHolder.nameText.setText(data.name);
        // UiHelper.setScoreText formats the score from the whole FilmInfo.
        UiHelper.setScoreText(rflViewHolder.scoreText,data);
        ImageLoader.getInstance().displayImage(data.thumb_url_vertical,rflViewHolder.coverImage,imageOptions);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.yf_list_item_relate_film,parent,false);
        RelatedFilmViewHolder rflViewHolder = new RelatedFilmViewHolder(view);
        return rflViewHolder;
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    private class RelatedFilmViewHolder extends BaseViewHolder {
        private ImageView coverImage,deleteButton;
        private TextView nameText,scoreText;
        public RelatedFilmViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView)itemView.findViewById(R.id.ylirf_iv);
            nameText = (TextView)itemView.findViewById(R.id.ylirf_film_name);
            scoreText = (TextView)itemView.findViewById(R.id.ylirf_film_scroe);
            deleteButton = (ImageView)itemView.findViewById(R.id.ylirf_iv_delete_film);
            // Only the delete icon reports clicks, and the handler in JoinTopicActivity checks its
            // id.
            bindClickListener(deleteButton);
        }
    }
}
