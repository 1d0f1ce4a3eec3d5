/*
 * Shows a time string and a coloured state string. initView inflates view_h014 into this view and
 * caches both TextViews, which the two setters then write.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_H;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

/**
 * 时间与状态文本模板
 */
public class Model_H014 extends BaseModel{

    private TextView timeView;
    private TextView stateView;

    public Model_H014(Context context) {
        super(context);
    }

    public Model_H014(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_H014(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected View initView(Context context) {
        inflate(mContext, R.layout.view_h014,this);
        timeView = (TextView) findViewById(R.id.tvTime);
        stateView = (TextView) findViewById(R.id.tvState);
        return this;
    }

    @Override
    protected void initEvent() {

    }

    public void setTvTime(String strTime){
        timeView.setText(strTime);
    }

    public void setStateTextAndColor(String strState, int colorid){
        stateView.setText(strState);
        // colorid must be a color resource id, not a raw ARGB value; getColor resolves it and
        // throws Resources.NotFoundException for an unknown id.
        stateView.setTextColor(getResources().getColor(colorid));
    }
}
