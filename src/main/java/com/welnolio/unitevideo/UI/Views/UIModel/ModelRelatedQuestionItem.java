/*
 * A related-question row that shows a question title, an answer count and a follow count in three
 * TextViews found in initView. setCuriousnessInfo copies the title, answerCount and followCount
 * through the three setters, which can also be called on their own.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;

/**
 * @Description 相关好问item
 */
public class ModelRelatedQuestionItem extends BaseModel{
    public TextView titleTv;
    public TextView answerCntTv;
    public TextView askCntTv;

    public ModelRelatedQuestionItem(Context context) {
        super(context);
    }

    public ModelRelatedQuestionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelRelatedQuestionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        View.inflate(context, R.layout.yf_model_related_question_item, this);
        titleTv = (TextView) findViewById(R.id.ymrqi_title_tv);
        answerCntTv = (TextView) findViewById(R.id.ymrqi_answer_cnt_tv);
        askCntTv = (TextView) findViewById(R.id.ymrqi_ask_cnt_tv);
        return null;
    }

    @Override
    protected void initEvent() {

    }

    /**
     * A null argument leaves all three texts as they were.
     */
    public void setCuriousnessInfo(CuriousnessInfo curiousnessInfo) {
        if (curiousnessInfo != null) {
            setQuestionText(curiousnessInfo.title);
            setAnswerNum(curiousnessInfo.answerCount);
            setAskrNum(curiousnessInfo.followCount);
        }
    }

    public void setQuestionText(String question) {
        titleTv.setText(question);
    }

    /**
     * The text is a fixed label followed by the formatCountOrZero output for the number.
     */
    public void setAnswerNum(int answerNum) {
        answerCntTv.setText("回答 " + DataTranslateUtil.formatCountOrZero(answerNum));
    }

    /**
     * Writes followCount, or askNum, as a fixed label followed by its formatted count.
     */
    public void setAskrNum(int askNum) {
        askCntTv.setText("关注问题 " + DataTranslateUtil.formatCountOrZero(askNum));
    }
}
