/*
 * Holds a community question-and-answer row, finding its ModelQuestionAndAnswerInCommunity child
 * by id once when the holder is created, so it is not searched for on each bind.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community.Holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelQuestionAndAnswerInCommunity;

public class AskAndQueHolder extends RecyclerView.ViewHolder {
    private ModelQuestionAndAnswerInCommunity askAndAnswerModel;

    public AskAndQueHolder(View itemView) {
        super(itemView);
        askAndAnswerModel = (ModelQuestionAndAnswerInCommunity) itemView.findViewById(R.id.yliaaq_model_ask_and_answer);
    }
}
