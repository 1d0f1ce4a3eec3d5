/*
 * Wraps each RecommendFilmList in a ModelFilmCardImageItem view built in code rather than inflated
 * from a layout, and hands the whole object to that view to render. Items of any other BaseData
 * type are skipped, and the view keeps whatever it showed before.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelFilmCardImageItem;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class ModelChaseFilmCardAdapter extends BaseRecyclerViewAdapter<BaseData> {

    public ModelChaseFilmCardAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, BaseData data) {
        if(holder != null && data != null && data instanceof RecommendFilmList) {
            RecommendFilmList info = (RecommendFilmList) data;
            // The holder is cast without a type check, so it must come from this adapter's
            // createItemViewHolder.
            ChaseCardViewHolder viewHolder = (ChaseCardViewHolder)holder;
            viewHolder.filmCardView.setFilmCardInfo(info);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        ModelFilmCardImageItem filmCardItem = new ModelFilmCardImageItem(context);

        return new ChaseCardViewHolder(filmCardItem);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    private class ChaseCardViewHolder extends BaseViewHolder {
        ModelFilmCardImageItem filmCardView;
        public ChaseCardViewHolder(View itemView) {
            super(itemView);
            // The cast holds only because createItemViewHolder always passes a
            // ModelFilmCardImageItem; clicks are bound on the card view itself.
            filmCardView = (ModelFilmCardImageItem)itemView;
            bindClickListener(filmCardView);
        }
    }
}
