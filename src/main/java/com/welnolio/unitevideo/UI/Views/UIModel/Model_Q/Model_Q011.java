/*
 * Inflates a layout holding one text label, adds it at full width and content height, and fillData
 * shows the given string in that label.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_Q;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

/**
 * Q011
 */

public class Model_Q011 extends BaseModel {
    private TextView lblQ011;
    public Model_Q011(Context context) {
        super(context);
    }

    public Model_Q011(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_Q011(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View initView(Context context) {
        // Inflated with no parent; addView below supplies the width and height.
        View modelView = LayoutInflater.from(context).inflate(R.layout.view_q011, null);
        lblQ011 = (TextView) modelView.findViewById(R.id.lbl_q011);
        addView(modelView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return modelView;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
        // The data must be a String; any other type throws ClassCastException before the label
        // changes.
        String titleName = (String)data;
        lblQ011.setText(titleName);
    }

    public TextView getLbl_q011() {
        return lblQ011;
    }
}
