/*
 * Shows CuriousnessInfo items in a RecyclerView in which each row is a ModelRelatedQuestionItem
 * view built in code rather than inflated from a layout. createItemViewHolder wraps that view in a
 * QuestionViewHolder, which hands it to the base adapter's click binding. bindItemViewHolder then
 * passes the whole data object to the view to render.
 */
package com.welnolio.unitevideo.UI.Activities.Curiousness;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelRelatedQuestionItem;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class RelatedQuestionListAdapter extends BaseRecyclerViewAdapter<CuriousnessInfo> {
    LocalStore resStateManager;


    public RelatedQuestionListAdapter(Context context) {
        super(context);
        this.context = context;
        // The plugin registered under "ResStateMgr" is cast to LocalStore, so a plugin of another
        // type under that key throws ClassCastException here.
        resStateManager = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");

    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, CuriousnessInfo data) {
        // Null data or a holder of another type returns without touching the row, so a recycled
        // row keeps whatever it showed before.
        if (data == null || holder == null || !(holder instanceof QuestionViewHolder)) {
            return;
        }
        QuestionViewHolder qaHolder = (QuestionViewHolder) holder;
        ModelRelatedQuestionItem modelQuestionAndAnswerItem = qaHolder.questionItem;
        modelQuestionAndAnswerItem.setCuriousnessInfo(data);
    }


    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new QuestionViewHolder(new ModelRelatedQuestionItem(context));
    }

    @Override
    protected int getItemType(int position) {
        // A single view type means every row comes from createItemViewHolder and shares one
        // recycling pool.
        return 0;
    }

    private class QuestionViewHolder extends BaseViewHolder {
        ModelRelatedQuestionItem questionItem;
        public QuestionViewHolder(View itemView) {
            super(itemView);
            questionItem = (ModelRelatedQuestionItem) itemView;
            bindClickListener(questionItem);
        }
    }
}
