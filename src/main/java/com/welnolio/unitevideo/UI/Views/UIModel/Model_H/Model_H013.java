/*
 * A plain text input: initView inflates view_h013 without a parent, keeps its EditText and adds it
 * at full width. fillData writes String data into it, and getTxt_h013 exposes the field.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_H;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

/**
 * 文本输入模板
 */
public class Model_H013 extends BaseModel{

    private EditText editText;

    public Model_H013(Context context) {
        super(context);
    }

    public Model_H013(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_H013(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        // A null root means the layout's root parameters are ignored; the addView call below sets
        // MATCH_PARENT width and WRAP_CONTENT height.
        View view = LayoutInflater.from(context).inflate(R.layout.view_h013,null);
        editText = (EditText) view.findViewById(R.id.txt_h013);
        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        return view;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
        // Non-String data fails the cast with ClassCastException; null shows an empty field.
        editText.setText((String) data);
    }

    public EditText getTxt_h013() {
        return editText;
    }
}
