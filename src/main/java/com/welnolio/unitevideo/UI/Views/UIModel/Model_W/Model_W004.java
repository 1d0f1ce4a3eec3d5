/*
 * Single text label added as a child that fills the width and wraps its height. Its only input is
 * String data passed to fillData.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_W;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

public class Model_W004 extends BaseModel {
    public Model_W004(Context context) {
        super(context);
    }

    public Model_W004(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_W004(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView label;

    @Override
    protected View initView(Context context) {
        // Inflated with no parent, so the layout's root parameters are discarded and replaced by
        // those in the addView call below.
        View view = LayoutInflater.from(context).inflate(R.layout.view_w004, null);
        label = (TextView) view.findViewById(R.id.lbl_w004);
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
        // Other data types leave the label untouched after the base class handles them.
        if (data instanceof String) {
            label.setText(data.toString());
        }
    }

}
