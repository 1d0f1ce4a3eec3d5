/*
 * A title bar with an exit control and a bold title; tapping exit calls the CloseCallback if one
 * is set.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_N;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

public class Model_N011 extends BaseModel implements View.OnClickListener {

    /**
     * Its one method, onTabShown, is what a tap on the exit view triggers.
     */
    public interface CloseCallback{
        void onTabShown();
    }
    private CloseCallback closeCallback;

    public void setmCallBack(CloseCallback mCallBack) {
        this.closeCallback = mCallBack;
    }

    private TextView titleView;

    public Model_N011(Context context) {
        super(context);
    }

    public Model_N011(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_N011(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View initView(Context context) {
        View.inflate(context, R.layout.yf_model_n011, this);
        // The view handles its own clicks, and the callback field can be set before or after this,
        // since it is read only at tap time.
        findViewById(R.id.exit).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        // Fake bold makes the paint draw the title thicker without needing a bold typeface.
        titleView.getPaint().setFakeBoldText(true);
        return this;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.exit:
                if(closeCallback != null){
                    closeCallback.onTabShown();
                }
                break;
        }
    }

    public void setTitle(String title){
        // Null or empty titles are ignored, so the previous text stays.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
    }
}
