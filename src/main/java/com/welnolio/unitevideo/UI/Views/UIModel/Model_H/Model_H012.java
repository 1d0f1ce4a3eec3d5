/*
 * A text input that swallows the Enter key so no line break is typed. initView inflates view_h012
 * without a parent, grabs its EditText, installs the key filter and adds the view at full width.
 * fillData writes String data into the field, and getTxt_h012 exposes the field for reading.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_H;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

/**
 * 文本输入模板，按下回车键不换行
 */
public class Model_H012 extends BaseModel{

    private EditText editText;

    public Model_H012(Context context) {
        super(context);
    }

    public Model_H012(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_H012(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        // With a null root, the layout's own root parameters are dropped; the addView call below
        // supplies MATCH_PARENT width and WRAP_CONTENT height.
        View view = LayoutInflater.from(context).inflate(R.layout.view_h012,null);
        editText = (EditText) view.findViewById(R.id.txt_h012);
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // 消费回车键的按下事件
                if(keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                    // Returning true consumes only the Enter ACTION_DOWN; the matching ACTION_UP
                    // and every other key return false and go through as usual.
                    return true;
                }
                else{
                    return false;
                }
            }
        });
        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Returns the inflated child rather than this.
        return view;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
        // The cast throws ClassCastException for non-String data; null passes the cast and leaves
        // the field empty.
        editText.setText((String) data);
    }

    public EditText getTxt_h012() {
        return editText;
    }

}
