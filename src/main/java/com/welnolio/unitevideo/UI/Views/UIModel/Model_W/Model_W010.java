/*
 * A title line and a content line inflated from yf_model_w010 into this view, each set by its own
 * setter. Both text views are also public fields, so callers can restyle them once initView has
 * looked them up.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_W;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

public class Model_W010 extends BaseModel {

    public TextView titleTv;
    public TextView contentTv;

    public Model_W010(Context context) {
        super(context);
    }

    public Model_W010(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_W010(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        // Inflated into this view as the root, so the findViewById calls below search the newly
        // added children.
        inflate(mContext, R.layout.yf_model_w010, this);
        titleTv = (TextView) findViewById(R.id.w010_title);
        contentTv = (TextView) findViewById(R.id.w010_content);
        return this;
    }

    @Override
    protected void initEvent() {

    }

    public void setTitle(String name) {
        titleTv.setText(name);
    }
    public void setContent(String name) {
        contentTv.setText(name);
    }

}
