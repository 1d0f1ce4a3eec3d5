/*
 * A "next video" view that inflates a layout with a cover, a title, a countdown, a play button and
 * a time label. It exposes them as public fields for the caller to fill and wire.
 * setTopContainerBottomMargin adjusts the gap below the top container.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.dravilix.base.utils.DensityUtils;

public class ModelFinishPageNextUserVideo extends BaseModel {

    public ModelFinishPageNextUserVideo(Context context) {
        super(context);
    }

    public ModelFinishPageNextUserVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelFinishPageNextUserVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Public views that the caller fills; initEvent adds no handlers, so clicks on playButton must
     * be wired from outside.
     */
    public ImageView coverImage;
    public LinearLayout topContainer;
    public TextView titleText, countDownText, playButton, timeText;

    @Override
    protected View initView(Context context) {
        View view = View.inflate(context, R.layout.model_finish_page_next_user_video, this);
        coverImage = (ImageView) findViewById(R.id.mfpnuv_img_iv);
        titleText = (TextView) findViewById(R.id.mfpnuv_title_iv);
        countDownText = (TextView) findViewById(R.id.mfpnuv_count_down_iv);
        playButton = (TextView) findViewById(R.id.mfpnuv_play_btn);
        timeText = (TextView) findViewById(R.id.mfpnuv_tv_time);
        topContainer=(LinearLayout)findViewById(R.id.top_container);
        return view;
    }

    @Override
    protected void initEvent() {

    }

    /**
     * The dp value is converted with dip2px before it is applied. The cast requires the top
     * container's parent in this layout to be a RelativeLayout.
     */
    public void setTopContainerBottomMargin(int bottomMarginDp){
        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)topContainer.getLayoutParams();
        lp.bottomMargin= DensityUtils.dip2px(mContext,bottomMarginDp);
        topContainer.setLayoutParams(lp);
    }


}
