/*
 * Feeds a list of question items (CuriousnessInfo) into ModelQuestionAndAnswerItem_W011 views.
 * Each row gets two counts read from the LocalStore plugin, keyed by type 15 and the item's id.
 * The answer area is hidden whenever the first count is zero or less. Every row uses the same view
 * type, and the item count adds optional header and footer rows to the data size.
 */
package com.welnolio.unitevideo.UI.Activities.Curiousness;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.ModelQuestionAndAnswerItem_W011;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.Map;

public class QAListAdapter extends BaseRecyclerViewAdapter<CuriousnessInfo> {
    LocalStore resStateManager;
    private Map<String,Boolean> followedQuestionMap;
    public QAListAdapter(Context context){
        super(context);
        this.context = context;
        resStateManager = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, CuriousnessInfo data) {
        if(data == null || holder == null)
            return;
        UiLogger.debug("","" + data);
        if (holder instanceof QuestionViewHolder) {
            QuestionViewHolder viewHolder = (QuestionViewHolder) holder;
            ModelQuestionAndAnswerItem_W011 modelQuestionAndAnswerItem = viewHolder.itemModel;
            modelQuestionAndAnswerItem.setCuriousnessInfo(data);
            // Both counts come from the LocalStore plugin for the same key. The getRank value
            // fills the first count, the getPriority value the second, and a zero or negative
            // first count also hides answerItem.
            int answerNum = resStateManager.getRank(15,data.id);
            int askNum = resStateManager.getPriority(15,data.id);
            modelQuestionAndAnswerItem.setSameQuestionAndAnswerCntText("回答 " + DataTranslateUtil.formatCountOrZero(answerNum) + " · " + "关注此问题 " + DataTranslateUtil.formatCountOrZero(askNum));
            if (answerNum <= 0){
                modelQuestionAndAnswerItem.answerItem.setVisibility(View.GONE);
            }else {
                modelQuestionAndAnswerItem.answerItem.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Since getItemType always returns 0, every row is built as a QuestionViewHolder whose
        // item view is the model itself.
        return new QuestionViewHolder(new ModelQuestionAndAnswerItem_W011(context));
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Example: 5 data items with a header and an enabled footer give 7. A footer that is
        // present but disabled is not counted.
        int itemCount = (data == null ? 0 : data.size());
        if (headerView != null) itemCount++;
        if (footerView != null && footerEnabled) itemCount++;
        return itemCount == 0 ? 0 : itemCount;
    }

    private class QuestionViewHolder extends BaseViewHolder {
        ModelQuestionAndAnswerItem_W011 itemModel;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            // The cast depends on createItemViewHolder always passing a
            // ModelQuestionAndAnswerItem_W011 as the item view.
            itemModel = (ModelQuestionAndAnswerItem_W011) itemView;
            itemModel.bandGrayView.setVisibility(View.VISIBLE);
            // Both sub-areas are handed to the base adapter's click binding, so taps on either
            // part of a row reach its listeners.
            bindClickListener(itemModel.answerItem);
            bindClickListener(itemModel.questionItem);
        }
    }
}
