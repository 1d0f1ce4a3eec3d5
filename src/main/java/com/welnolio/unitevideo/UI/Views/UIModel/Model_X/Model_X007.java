/*
 * Holds one ShowTitleAndNumTextView from an inflated layout, exposed as a public field that
 * callers fill directly once initView has bound it.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_X;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.TextView.ShowTitleAndNumTextView;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

/**
 * 刷剧题和评论数
 * 
 */
public class Model_X007 extends BaseModel {

    public ShowTitleAndNumTextView titleView;

    public Model_X007(Context context) {
        super(context);
    }

    public Model_X007(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_X007(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View initView(Context context) {
        // Uses the inherited mContext rather than the context argument, and returns this view
        // itself as the root.
        inflate(mContext, R.layout.view_x007, this);
        titleView = (ShowTitleAndNumTextView)findViewById(R.id.tv_title);
        return this;
    }

    @Override
    protected void initEvent() {

    }
}
