/*
 * Author header row with avatar, type label, name, author and publish time views. initView
 * inflates the layout into this view and stores each child in a public field, and callers fill and
 * style those views directly. The fields stay null until initView has run.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_U;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

/**
 * 作者信息：头像，用户名，标签，发布时间
 */

public class Model_U004 extends BaseModel {
    public ImageView iconView;
    public TextView typeView;
    public TextView nameView;
    public TextView authorView;
    public TextView publishTimeView;

    public Model_U004(Context context) {
        super(context);
    }

    public Model_U004(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_U004(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        // Inflating with this as the parent attaches the children, which is what lets the
        // following findViewById calls find them.
        inflate(context, R.layout.yf_model_u004, this);
        iconView = (ImageView) findViewById(R.id.icon);
        typeView = (TextView) findViewById(R.id.type);
        nameView = (TextView) findViewById(R.id.name);
        authorView = (TextView) findViewById(R.id.author);
        publishTimeView = (TextView) findViewById(R.id.publish_time);
        return this;
    }

    @Override
    protected void initEvent() {

    }
}
