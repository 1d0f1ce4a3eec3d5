/*
 * General text view, as its doc comment says, that draws its label with fake bold on by default.
 * Text comes from fillData or setContent, and setTextBold switches the synthetic bold of the
 * label's paint on or off.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_W;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

/**
 * 通用的文字显示视图
 */
public class Model_W003 extends BaseModel {
    public Model_W003(Context context) {
        super(context);
    }

    public Model_W003(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_W003(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView label;

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.view_w003, this);
        label = (TextView) findViewById(R.id.lbl_w003);
        // Fake bold thickens the glyph strokes on the paint itself, so it works even when the font
        // has no bold face.
        label.getPaint().setFakeBoldText(true);
        return this;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
        // Non-String data is ignored here, so the label keeps its previous text.
        if (data instanceof String) {
            label.setText(data.toString());
        }
    }

    public void setContent(String content) {
        label.setText(content);
    }

    public void setTextBold(boolean isBold) {
        TextPaint tp = label.getPaint();
        tp.setFakeBoldText(isBold);
    }

    public TextView getLbl_w003() {
        return label;
    }

}
