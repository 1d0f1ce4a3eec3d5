/*
 * Shows answer and ask counts in two text views from an inflated layout. There are no setters, so
 * callers write to the public fields once initView has bound them.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_X;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

/**
 * 个人页（求助数）
 *
 */
public class Model_X006 extends BaseModel {

    public TextView answerCountView;

    public TextView askCountView;

    public Model_X006(Context context) {
        super(context);
    }

    public Model_X006(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_X006(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View initView(Context context) {
        // Inflates with the inherited mContext field; the context parameter is not used.
        inflate(mContext, R.layout.view_x006, this);
        answerCountView = (TextView)findViewById(R.id.x006_answer_cnt);
        askCountView = (TextView)findViewById(R.id.x006_ask_cnt);
        return this;
    }

    @Override
    protected void initEvent() {

    }
}
