/*
 * Lays out a card from yf_model_u022 with a 16:9 image sized from the screen width, plus title and
 * content text. initView inflates into this view and finds the children before sizing the image;
 * the setters write text or load a URL through ImageHelper.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_U;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.welnolio.unitevideo.util.ImageHelper;
import com.dravilix.base.utils.DensityUtils;

public class Model_U022 extends BaseModel {

    private ImageView imageView;

    protected TextView titleView;

    protected TextView contentView;

    public Model_U022(Context context) {
        super(context);
    }

    public Model_U022(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_U022(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.yf_model_u022, this);

        getViews();
        int dip_32 = DensityUtils.dip2px(mContext, 32.0F);
        int screenWidth = DensityUtils.getScreenWidth(mContext);
        // Only the height comes from nW; the width stays MATCH_PARENT. Example: a 1080 px screen
        // where 32 dp is 96 px gives nW 984 and a height of 984 * 9 / 16 = 553 px after integer
        // division.
        int nW = screenWidth - dip_32;
        // 16:9 image
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                nW * 9 / 16);
        imageView.setLayoutParams(lp);

        return this;
    }

    @Override
    protected void initEvent() {

    }

    private void getViews() {
        imageView = (ImageView) findViewById(R.id.u022_image);
        titleView = (TextView) findViewById(R.id.u022_title);
        contentView = (TextView) findViewById(R.id.u022_content);
    }

    public void setImage(String url) {
        ImageHelper.displayImage(mContext, url, imageView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContetn(String content) {
        contentView.setText(content);

    }

}
