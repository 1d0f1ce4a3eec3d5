/*
 * Builds the question-and-answer card shown in the community feed. initView inflates the card's
 * layout into this model, caches its child views and makes the title bold. The setters then fill
 * two children from a CuriousnessInfo: like and comment counts and user info go to the
 * comment-and-like child, while the answer, question title and count line go to the
 * question-and-answer child. Every setter uses fields that getViews assigns, so they only work
 * after initView has run. updateCounts rewrites the count line alone, so counts can change without
 * rebinding the whole card.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.ModelQuestionAndAnswerItem_W011;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.ModelCommentAndLike_X002;

/**
 * @Description 社区流中问答类型item
 */
public class ModelQuestionAndAnswerInCommunity extends BaseModel {
    /**
     * The child-view fields are public so that code holding the card can reach them directly. Each
     * one is assigned in getViews and stays null until then.
     */
    public LinearLayout rootLayout;
    public LinearLayout qaContainer;
    public ModelCommentAndLike_X002 commentAndLikeModel;//点赞，评论
    public ModelQuestionAndAnswerItem_W011 qaItem;//问答item
    public ModelFilmItem filmItem;//影片信息
    public TextView showAllTv;//查看全部
    public RelativeLayout titleContainer;//标题部分
    public View bottomGrayBar;
    public TextView titleTv;

    public ModelQuestionAndAnswerInCommunity(Context context) {
        super(context);
    }

    public ModelQuestionAndAnswerInCommunity(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelQuestionAndAnswerInCommunity(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        // Passing this as the root attaches the layout's views as children of this model. That is
        // what lets the findViewById calls in getViews find them.
        View.inflate(context, R.layout.yf_model_question_and_answer, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {
        
    }

    /**
     * Each child is found by id and cast to a fixed type. If the layout's view types change, the
     * matching cast throws ClassCastException.
     */
    private void getViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ymqaai_root);
        qaContainer = (LinearLayout) findViewById(R.id.ymqaa_qa_container);
        commentAndLikeModel = (ModelCommentAndLike_X002) findViewById(R.id.ymqaa_comment_like);
        qaItem = (ModelQuestionAndAnswerItem_W011) findViewById(R.id.ymqaa_question_and_answer);
        filmItem = (ModelFilmItem) findViewById(R.id.ymqaa_film_item);
        showAllTv = (TextView) findViewById(R.id.ymqaa_show_all_tv);
        titleContainer = (RelativeLayout) findViewById(R.id.title_container);
        bottomGrayBar = findViewById(R.id.bottom_gray_bar);
        titleTv = (TextView) findViewById(R.id.ymqaa_tv1);
        // The StyleSpan covers the whole text, from 0 to its length, so every character of the
        // fixed title shows in bold.
        Spannable msp = new SpannableString("你问我答");
        msp.setSpan(new StyleSpan(Typeface.BOLD), 0, msp.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleTv.setText(msp);
    }

    /**
     * A null argument leaves every child as it was. Otherwise all three areas are rewritten:
     * counts, user info, answer, question, question visibility and the count line.
     */
    public void setCuriousnessInfo(CuriousnessInfo curiousnessInfo) {
        if (curiousnessInfo != null) {
            commentAndLikeModel.setLikeCnt(curiousnessInfo.likeCount);
            commentAndLikeModel.setCommentCnt(curiousnessInfo.commentCount);
            commentAndLikeModel.setUserInfo(curiousnessInfo.userInfo);
            if (curiousnessInfo.answer != null && curiousnessInfo.answer instanceof ShortCommentDetail) {
                ShortCommentDetail shortCommentDetail = curiousnessInfo.answer;
                qaItem.setAnswerText(shortCommentDetail.content);
            } else {
                // Setting empty text when there is no answer matters because the view may still
                // hold an earlier item's answer.
                qaItem.setAnswerText("");
            }
            qaItem.setQuestionText(curiousnessInfo.title);
            // The question item is hidden when answerCount is zero or negative.
            if (curiousnessInfo.answerCount <= 0) {
                qaItem.questionItem.setVisibility(View.GONE);
            } else {
                qaItem.questionItem.setVisibility(View.VISIBLE);
            }
            // The line is built as a label, the formatCountOrZero output for answerCount, a
            // separator, a second label, and then the formatted followCount.
            qaItem.setSameQuestionAndAnswerCntText("回答数 " + DataTranslateUtil.formatCountOrZero(curiousnessInfo.answerCount)
                    + " · 关注此问题 " + DataTranslateUtil.formatCountOrZero(curiousnessInfo.followCount));
        }
    }

    /**
     * This matches setCuriousnessInfo except that commentAndLikeModel (likes, comments, user info) is
     * left as it was.
     */
    public void setCuriousnessInfoWithNoUserInfo(CuriousnessInfo curiousnessInfo) {
        if (curiousnessInfo != null) {
            if (curiousnessInfo.answer != null && curiousnessInfo.answer instanceof ShortCommentDetail) {
                ShortCommentDetail shortCommentDetail = curiousnessInfo.answer;
                qaItem.setAnswerText(shortCommentDetail.content);
            } else {
                qaItem.setAnswerText("");
            }
            qaItem.setQuestionText(curiousnessInfo.title);
            if (curiousnessInfo.answerCount <= 0) {
                qaItem.questionItem.setVisibility(View.GONE);
            } else {
                qaItem.questionItem.setVisibility(View.VISIBLE);
            }
            qaItem.setSameQuestionAndAnswerCntText("回答数 " + DataTranslateUtil.formatCountOrZero(curiousnessInfo.answerCount)
                    + " · 关注此问题 " + DataTranslateUtil.formatCountOrZero(curiousnessInfo.followCount));
        }
    }

    /**
     * Only the count line changes here. The question item's visibility is not recomputed, so
     * passing an answerNum of 0 does not hide it the way the setters do.
     */
    public void updateCounts(int answerNum,int concernNum){
        qaItem.setSameQuestionAndAnswerCntText("回答数 " + DataTranslateUtil.formatCountOrZero(answerNum)
                + " · 关注此问题 " + DataTranslateUtil.formatCountOrZero(concernNum));
    }

    /**
     * Returns the same object as the public commentAndLikeModel field.
     */
    public ModelCommentAndLike_X002 getModelCommentAndLike() {
        return commentAndLikeModel;
    }

    /**
     * Returns the same object as the public qaItem field.
     */
    public ModelQuestionAndAnswerItem_W011 getModelQuestionAndAnswerItem() {
        return qaItem;
    }
}
