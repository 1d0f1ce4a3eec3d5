/*
 * Shows one question-and-answer entry: a question line, an answer line and a count line, plus two
 * item containers and a gray band view that callers reach through public fields. The layout is
 * inflated into this view, and each child is looked up in initView, so every setter depends on
 * initView having run first. The count line can be written three ways: as raw text, from two
 * counts, or from a CuriousnessInfo. Whichever of these runs last wins.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_W;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

public class ModelQuestionAndAnswerItem_W011 extends BaseModel {

    public TextView questionTv;
    public TextView answerTv;

    /**
     * Private, unlike the other views, so the count line is only written through the three setters
     * below.
     */
    private TextView countTv;
    public RelativeLayout answerItem;
    public RelativeLayout questionItem;
    public View bandGrayView;

    public ModelQuestionAndAnswerItem_W011(Context context) {
        super(context);
    }

    public ModelQuestionAndAnswerItem_W011(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelQuestionAndAnswerItem_W011(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        // Passing this as the root attaches the layout's views directly to this view, which is why
        // the findViewById calls on this find them.
        inflate(context, R.layout.yf_model_question_and_answer_item, this);
        questionTv = (TextView) findViewById(R.id.ymqaai_question_tv);
        answerTv = (TextView) findViewById(R.id.ymqaai_answer_tv);
        countTv = (TextView) findViewById(R.id.ymqaai_count_tv);
        answerItem = (RelativeLayout) findViewById(R.id.ymqaai_answer_item);
        questionItem = (RelativeLayout) findViewById(R.id.ymqaai_question_item);
        bandGrayView = findViewById(R.id.ymaii_band_gray_dp8);
        return null;
    }

    @Override
    protected void initEvent() {

    }

    public void setSameQuestionAndAnswerCntText(String text) {
        countTv.setText(text);
    }

    /**
     * Builds the same label as setCuriousnessInfo. With answerCnt 3 and askCnt 5, the text is 回答,
     * the formatted 3, the · separator, 关注此问题 and then the formatted 5.
     */
    public void setCounts(int answerCnt, int askCnt) {
        countTv.setText("回答 " + DataTranslateUtil.formatCountOrZero(answerCnt)
                + " · 关注此问题 " + DataTranslateUtil.formatCountOrZero(askCnt));
    }

    public void setQuestionText(String text) {
        questionTv.setText(text);
    }

    public void setAnswerText(String text) {
        answerTv.setText(text);
    }

    /**
     * A null info leaves all three lines unchanged. A null answer skips only the answer line, so
     * that line keeps whatever text it held before.
     */
    public void setCuriousnessInfo(CuriousnessInfo curiousnessInfo) {
        if (curiousnessInfo != null) {
            if (curiousnessInfo.answer != null && curiousnessInfo.answer instanceof ShortCommentDetail) {
                ShortCommentDetail shortCommentDetail = curiousnessInfo.answer;
                setAnswerText(shortCommentDetail.content);
                UiLogger.debug("22", "shortCommentDetail.comment:" + shortCommentDetail.content);
            }
            setQuestionText(curiousnessInfo.title);
            UiLogger.info("22", "curiousnessInfo.title:" + curiousnessInfo.title);
            setSameQuestionAndAnswerCntText("回答 " + DataTranslateUtil.formatCountOrZero(curiousnessInfo.answerCount) + " · 关注此问题 "
                    + DataTranslateUtil.formatCountOrZero(curiousnessInfo.followCount));
        }
    }

}
