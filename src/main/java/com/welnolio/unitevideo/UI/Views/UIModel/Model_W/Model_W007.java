/*
 * A clickable text block: setContent fills its text, and a tap anywhere on this view calls the
 * ClickCallback given to setCallback. The callback is read when the tap happens, so it may be set
 * or replaced at any time. With no callback, the tap does nothing.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_W;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

public class Model_W007 extends BaseModel {

    private TextView contentTv;

    public Model_W007(Context context) {
        super(context);
    }

    public Model_W007(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_W007(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initEvent() {
        // The listener sits on this view itself, not on the text view, so the whole area of the
        // block reacts to taps.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.onClicked();
                }
            }
        });
    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.view_w007, this);

        contentTv = (TextView) findViewById(R.id.tv_content);


        return this;
    }

    public void setContent(String content){
        contentTv.setText(content);
    }

    private ClickCallback callback;

    public void setCallback(ClickCallback callback) {
        this.callback = callback;
    }

    public interface ClickCallback{
        void onClicked();
    }
}
