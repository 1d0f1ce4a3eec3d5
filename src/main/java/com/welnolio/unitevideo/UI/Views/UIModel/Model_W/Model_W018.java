/*
 * General text view, per its doc comment, that displays content from view_w018 through either
 * fillData with a String or setContent.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_W;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

/**
 * 通用的文字显示视图
 */
public class Model_W018 extends BaseModel {

    public Model_W018(Context context) {
        super(context);
    }

    public Model_W018(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_W018(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView contentTv;

    @Override
    protected View initView(Context context) {
        // Attached to this view as the root, so the lookup below finds the label among its
        // children.
        inflate(context, R.layout.view_w018, this);
        contentTv = (TextView) findViewById(R.id.lbl_w018);
        return this;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
        // Only String data changes the text; other types keep the current text after the base
        // class handles them.
        if (data instanceof String) {
            contentTv.setText(data.toString());
        }
    }

    public void setContent(String content) {
        contentTv.setText(content);
    }

}
