/*
 * Displays a question text, a count and an extra label from an inflated layout. initView binds all
 * three text views, and the setters and getters work on them, so they need initView to have run
 * first. setQuestionStyle restyles the extra label and the question text in one call.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_W;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

/**
 * 互动详情：评论点赞弹框
 * 
 */
public class Model_W020 extends BaseModel {
    private TextView questionView;
    //评论数
    private TextView countView;
    //问题全文视图
    private TextView questionExtraView;
    private static final String TAG = "Model_W020";

    public Model_W020(Context context) {
        this(context, null);
    }

    public Model_W020(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_W020(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.yf_model_w020, this);
        questionView = (TextView) findViewById(R.id.ymqaai_question_tv);
        countView = (TextView)findViewById(R.id.ymqaai_count_tv);
        questionExtraView = (TextView)findViewById(R.id.ymqaai_question_tv1);

        return this;
    }

    @Override
    protected void initEvent() {

    }

    public void setContentText(String text) {
        questionView.setText(text);
    }

    public void setCountText(String text){
        countView.setText(text);
    }

    /**
     * Exposes the question view so callers can change it beyond its plain text.
     */
    public TextView getYmqaai_question_tv() {
        return questionView;
    }

    public TextView getYmqaai_count_tv() {
        return countView;
    }

    /**
     * All three int arguments are resource ids looked up through getResources, not raw colour
     * values. boderColor names a drawable used as the extra label's background, textColor colours
     * that label, and contentColor colours the question text set from content.
     */
    public void setQuestionStyle(String content,int textColor,int boderColor,int contentColor){
        questionExtraView.setBackground(getResources().getDrawable(boderColor));
        questionExtraView.setTextColor(getResources().getColor(textColor));

        questionView.setText(content);
        questionView.setTextColor(getResources().getColor(contentColor));
    }
}
