/*
 * A title row with a play icon and a playing label, switched between two states. showPlaying shows
 * the label and sets the icon to au_b; hidePlaying hides the label with GONE and sets the icon to
 * aj_a. These two calls are the only writers of these two views, so the shown state is whichever
 * ran last.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_W;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

public class Model_W014 extends BaseModel {

    private ImageView playIcon;
    private TextView titleTv;
    private TextView playingTv;

    public Model_W014(Context context) {
        super(context);
    }

    public Model_W014(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_W014(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.yf_model_w014, this);
        playIcon = (ImageView) findViewById(R.id.iv_playicon);
        titleTv = (TextView) findViewById(R.id.thisTitle);
        playingTv = (TextView) findViewById(R.id.tv_playing);
        return this;
    }

    @Override
    protected void initEvent() {

    }

    public void setTitle(String txt) {
        titleTv.setText(txt);
    }

    public void showPlaying() {
        playingTv.setVisibility(View.VISIBLE);
        playIcon.setImageResource(R.drawable.au_b);
    }

    public void hidePlaying() {
        // GONE removes the label from layout, so the row gives up its space while not playing.
        playingTv.setVisibility(View.GONE);
        playIcon.setImageResource(R.drawable.aj_a);
    }
}
