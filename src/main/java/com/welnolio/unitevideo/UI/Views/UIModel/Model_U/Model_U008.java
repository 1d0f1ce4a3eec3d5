/*
 * Video item with content text, duration, cover and a prevue icon. initView inflates the layout
 * into this view and keeps each child in a public field that callers fill directly. The fields are
 * declared after the constructors but are only assigned in initView, so they read null before it
 * runs.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_U;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

public class Model_U008 extends BaseModel {

    public Model_U008(Context context) {
        super(context);
    }

    public Model_U008(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_U008(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextView contentView;
    public TextView durationView;
    public ImageView coverView;
    public ImageView prevueIconView;


    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.yf_model_u008, this);
        contentView = (TextView) findViewById(R.id.content);
        durationView = (TextView) findViewById(R.id.duration);
        coverView = (ImageView) findViewById(R.id.cover);
        prevueIconView = (ImageView) findViewById(R.id.img_prevue_ico);
        return this;
    }

    @Override
    protected void initEvent() {

    }
}
