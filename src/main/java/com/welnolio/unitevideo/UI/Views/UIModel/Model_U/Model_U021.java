/*
 * Lays out a card from yf_model_u021 whose root is sized from the screen width, with a 16:9 image
 * above a title and a content line. initView inflates the layout into this view, fixes the root's
 * width, finds the children and then sizes the image from that width. The setters write text or
 * load a URL through ImageHelper, so initView must have run first.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_U;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.media.MediaInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.welnolio.unitevideo.util.ImageHelper;
import com.dravilix.base.utils.DensityUtils;

public class Model_U021 extends BaseModel {

    public ImageView imageView;

    protected TextView titleView;

    public TextView contentView;

    public Model_U021(Context context) {
        super(context);
    }

    public Model_U021(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_U021(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.yf_model_u021, this);

        View ll021 = findViewById(R.id.ll_u021);//根背景

        // Example: a 1080 px screen where 8 dp is 24 px gives (1080 - 120) / 2 = 480 px wide, so
        // the image below is 480 * 9 / 16 = 270 px tall.
        int nW = fitWidthToScreen(ll021);
        // Must come before the image params are set, since imageView is null until the children
        // are found.
        getViews();
        // 16:9 image
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                nW * 9 / 16);
        lp.setMargins(1, 1, 1, 1);
        imageView.setLayoutParams(lp);

        return this;
    }

    @Override
    protected void initEvent() {

    }

    private void getViews() {
        imageView = (ImageView) findViewById(R.id.u021_image);
        titleView = (TextView) findViewById(R.id.u021_title);
        contentView = (TextView) findViewById(R.id.u021_content);
    }

    public void setImage(String url) {
        ImageHelper.displayImage(mContext, url, imageView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }


    /**
     * Takes the title from url, the cover image from format and the content from path.
     */
    public void setColumnDetail(MediaInfo columnDetail) {
        setTitle(columnDetail.url);
        setImage(columnDetail.format);//封面
        setContent(columnDetail.path);
    }

    /**
     * 适应屏幕
     */
    private int fitWidthToScreen(View view) {
        // Five 8 dp gaps are taken off the screen width before halving; the result is applied to
        // the given view as RelativeLayout params with wrapping height, and returned.
        int dip_8 = DensityUtils.dip2px(mContext, 8.0F);
        int screenWidth = DensityUtils.getScreenWidth(mContext);
        int nW = (screenWidth - dip_8 * 5) / 2;

        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(nW,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(indicatorParams);
        return nW;
    }
}
