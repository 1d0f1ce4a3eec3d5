/*
 * Inflates a layout holding one image and adds it to this model at full width and content height.
 * fillData only hands the data to the base class, so callers fill the image through its getter.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_Q;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

/**
 * Q010
 */

public class Model_Q010 extends BaseModel {
    private ImageView imgQ010;

    public Model_Q010(Context context) {
        super(context);
    }

    public Model_Q010(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_Q010(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View initView(Context context) {
        // No parent is given to inflate, so the sizing comes from the params passed to addView.
        View modelView = LayoutInflater.from(context).inflate(R.layout.view_q010, null);
        imgQ010 = (ImageView) modelView.findViewById(R.id.img_q010);
        addView(modelView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return modelView;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
    }

    public ImageView getImg_q010() {
        return imgQ010;
    }
}
