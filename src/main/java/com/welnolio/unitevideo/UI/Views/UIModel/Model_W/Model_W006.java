/*
 * Shows one block of text from the view_w006 layout, set through setContent. The text view is
 * looked up once after the layout is inflated into this view, so setContent works only after
 * initView has run.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_W;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

public class Model_W006 extends BaseModel {

    private TextView contentTv;

    public Model_W006(Context context) {
        super(context);
    }

    public Model_W006(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_W006(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initEvent() {
        
    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.view_w006, this);

        contentTv = (TextView) findViewById(R.id.tv_content);
        return this;
    }

    /**
     * Passing null clears the text, since TextView.setText treats null as empty.
     */
    public void setContent(String content){
        contentTv.setText(content);
    }
}
