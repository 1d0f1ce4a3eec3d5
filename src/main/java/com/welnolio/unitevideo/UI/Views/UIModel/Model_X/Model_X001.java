/*
 * Wraps a single label from an inflated layout and records each data object passed to fillData on
 * that label as its tag.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_X;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

/**
 * 标签
 * 
 */
public class Model_X001 extends BaseModel {

    private TextView labelView;

    public Model_X001(Context context) {
        super(context);
    }

    public Model_X001(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_X001(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View initView(Context context) {
        // The layout is inflated with a null parent, so the layout params of its root are dropped.
        // The explicit full-width, wrap-height params passed to addView take their place.
        View view = LayoutInflater.from(context).inflate(R.layout.view_x001, null);
        labelView = (TextView) view.findViewById(R.id.lbl_x001);
        this.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Returns the inflated child rather than this view itself.
        return view;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
        // This method sets only the tag on the label and leaves its text unchanged.
        labelView.setTag(data);
    }

}
