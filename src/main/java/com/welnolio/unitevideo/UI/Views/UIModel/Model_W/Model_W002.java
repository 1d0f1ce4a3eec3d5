/*
 * Single text label whose layout is inflated without a parent and then added as a child that fills
 * the width and wraps its height. Text can arrive through fillData or setTitle, and getLbl_w002
 * hands out the label for further styling.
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

public class Model_W002 extends BaseModel {
    public Model_W002(Context context) {
        super(context);
    }

    public Model_W002(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_W002(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView label;

    @Override
    protected View initView(Context context) {
        // With a null root, the layout's own root layout parameters are dropped, so the addView
        // call below has to supply them.
        View view = LayoutInflater.from(context).inflate(R.layout.view_w002, null);
        label = (TextView) view.findViewById(R.id.lbl_w002);
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
        // Only String data sets the label; any other type leaves the text as it was once the base
        // class has handled it.
        if (data instanceof String) {
            label.setText(data.toString());
        }
    }

    public void setTitle(String title) {
        label.setText(title);
    }

    public TextView getLbl_w002() {
        return label;
    }

}
