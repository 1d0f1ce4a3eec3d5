/*
 * Binds FilmInfo rows to Model_B008EX cards showing the short title, the recommendation text and
 * the vertical thumbnail; every row uses one view type.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_B.Model_B008EX;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class AdapterSeries extends BaseRecyclerViewAdapter<FilmInfo> {
    public AdapterSeries(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, FilmInfo data) {
        // Null holders, null data and holders of another type are skipped without touching the
        // card.
        if(holder == null || data == null || !(holder instanceof ViewHolder)) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.card.titleView.setText(data.short_title);
        viewHolder.card.subtitleView.setText(data.recommend);
        ImageLoader.getInstance().displayImage(data.thumb_url_vertical, viewHolder.card.image);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Model_B008EX card =  new Model_B008EX(context);
        return new ViewHolder(card);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    private class ViewHolder extends BaseViewHolder {
        Model_B008EX card;
        public ViewHolder(View itemView) {
            super(itemView);
            // The cast holds because createItemViewHolder always passes a Model_B008EX.
            this.card = (Model_B008EX) itemView;
            bindClickListener(itemView);
        }
    }

}
