/*
 * Shows up to two question-and-answer entries on the film detail page. Each row is a
 * ModelQuestionAndAnswerInCommunity view that the holder trims down. Comment and like counts come
 * from the LocalStore plugin at bind time, not from the item. getItemCount caps the data rows at
 * maxItems and adds slots for the header and footer. Only the last visible data row shows the
 * "show all" view.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelQuestionAndAnswerInCommunity;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class CuriousnessListAdapterInFilmDetail extends BaseRecyclerViewAdapter<CuriousnessInfo> {
    /**
     * Cap on data rows, used both in getItemCount and in choosing which row shows "show all".
     */
    private int maxItems = 2;
    protected LocalStore resStateManager;

    public CuriousnessListAdapterInFilmDetail(Context context) {
        super(context);
        this.context = context;
        resStateManager = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder viewHolder, CuriousnessInfo data) {
        if(data == null || viewHolder == null || !(viewHolder instanceof QaViewHolder)){
            return;
        }
        QaViewHolder holder = (QaViewHolder)viewHolder;
        final ModelQuestionAndAnswerInCommunity modelQuestionAndAnswerInCommunity = holder.modelView;
        modelQuestionAndAnswerInCommunity.setCuriousnessInfo(data);
        // Both counts are looked up by item id on every bind and passed to the model view.
        int commentsCount = resStateManager.getRank(15,data.id);
        int likeCount = resStateManager.getPriority(15,data.id);
        modelQuestionAndAnswerInCommunity.updateCounts(commentsCount,likeCount);
        // only the last shown item gets the "show all" view
        if(viewHolder.getLayoutPosition() == maxItems-1||viewHolder.getLayoutPosition() == this.data.size()-1){
            modelQuestionAndAnswerInCommunity.showAllTv.setVisibility(View.VISIBLE);
        }else{
            modelQuestionAndAnswerInCommunity.showAllTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new QaViewHolder(new ModelQuestionAndAnswerInCommunity(context));
    }

    @Override
    public int getItemCount() {
        // Example: 5 items, a header and an enabled footer give min(5, 2) + 1 + 1 = 4. With no
        // data and no header or footer the count is 0.
        int count = 0;
        if (data != null && data.size() != 0) {
            int dataCount = data.size();
            count +=dataCount;
        }
        if(count>maxItems){
            count = maxItems;
        }
        if (headerView != null) {
            count++;
        }
        if(footerView != null && footerEnabled){
            count++;
        }
        return count == 0 ? 0 : count;
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    private class QaViewHolder extends BaseViewHolder{
        ModelQuestionAndAnswerInCommunity modelView;

        public QaViewHolder(View itemView) {
            super(itemView);
            // The item view passed to the constructor is the model view itself.
            modelView = (ModelQuestionAndAnswerInCommunity)itemView;
            // Hides the comment and like block, the title container and the film item, removes the
            // container padding and limits the question to two lines.
            modelView.getModelCommentAndLike().setVisibility(View.GONE);
            modelView.titleContainer.setVisibility(View.GONE);
            modelView.filmItem.setVisibility(View.GONE);
            modelView.qaContainer.setPadding(0, 0, 0, 0);
            modelView.getModelQuestionAndAnswerItem().questionTv.setMaxLines(2);
            bindClickListener(modelView.showAllTv);
            bindClickListener(modelView.getModelQuestionAndAnswerItem().answerItem);
            bindClickListener(modelView.getModelQuestionAndAnswerItem().questionItem);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)modelView.bottomGrayBar.getLayoutParams();
            // The gray bar is shrunk to 1 pixel high.
            params.height = 1;
            modelView.bottomGrayBar.setLayoutParams(params);
        }
    }
}
