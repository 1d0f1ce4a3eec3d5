/*
 * Binds FilmInfo rows to Model_U008 cards for the film list. Each card shows the duration text,
 * the short title and a 16:9 cover. The title takes a highlight color when the row's fid matches
 * the playing id, and a preview icon appears for previewable films whose video_status is 0.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.Model_U008;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class AdapterAllInterview extends BaseRecyclerViewAdapter<FilmInfo> {
    /**
     * -1 until set. Each row's fid is compared with it at bind time, so a change shows only after
     * the rows are rebound.
     */
    private int playingFilmId = -1;

    public AdapterAllInterview(Context context) {
        super(context);
    }

    public void setPlayingFilmId(int mFilmId) {
        playingFilmId = mFilmId;
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, FilmInfo data) {
        if(holder == null || !(holder instanceof ViewHolder) || data == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.card.durationView.setText(data.periods_str);
        viewHolder.card.contentView.setText(data.short_title);
        ImageLoader.getInstance().displayImage(data.simpleImage.img_16_9, viewHolder.card.coverView);
        // Both branches set a color, so a recycled card never keeps the previous row's highlight.
        if(playingFilmId == data.fid) {
            viewHolder.card.contentView.setTextColor(context.getResources().getColor(R.color.colorTextApp12Red));
        } else {
            viewHolder.card.contentView.setTextColor(context.getResources().getColor(R.color.colorTextApp0));
        }
        // The icon shows only when both conditions hold; otherwise it is GONE, again so that
        // recycled cards are reset.
        if(data.video_status == 0 && data.flags.prevueable) {
            viewHolder.card.prevueIconView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.card.prevueIconView.setVisibility(View.GONE);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Model_U008 model_u008 = new Model_U008(context);
        return new ViewHolder(model_u008);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    private class ViewHolder extends BaseViewHolder {
        Model_U008 card;
        public ViewHolder(View itemView) {
            super(itemView);
            // The cast holds because createItemViewHolder always passes a Model_U008.
            this.card = (Model_U008)itemView;
            bindClickListener(itemView);
        }
    }

}
