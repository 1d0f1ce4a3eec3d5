/*
 * Shows a block of long, multi-line text. initView inflates the layout and binds its one text
 * view, and the setters then change that view's text, maximum line count and line spacing.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_W;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

/**
 * 标题+多行长内容
 *
 */
public class Model_W019 extends BaseModel {

    private TextView contentView;

    public Model_W019(Context context) {
        super(context);
    }

    public Model_W019(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_W019(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.view_w019, this);
        contentView = (TextView) findViewById(R.id.tv_contetn);
        return this;
    }

    @Override
    protected void initEvent() {

    }


    /**
     * Scales line spacing by multiplier and adds no extra pixels, so 1.5 gives lines one and a
     * half times the font's normal spacing. The call is skipped while contentView is still
     * unbound.
     */
    public void setLineMulti(float multiplier){
        if(contentView != null){
            contentView.setLineSpacing(0,multiplier);
        }
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setMaxLine(int maxLine){
        contentView.setMaxLines(maxLine);
    }

}
