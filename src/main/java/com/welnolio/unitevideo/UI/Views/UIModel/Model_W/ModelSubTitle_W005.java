/*
 * Section header row with a title, a more text and a more icon, inflated into this view. titleTv,
 * moreTv and moreIv are public so callers can style them or attach listeners, and no click
 * handling is set here.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_W;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

public class ModelSubTitle_W005 extends BaseModel {

    public ModelSubTitle_W005(Context context) {
        super(context);
    }

    public ModelSubTitle_W005(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelSubTitle_W005(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public TextView titleTv;
    public TextView moreTv;
    public ImageView moreIv;

    @Override
    protected void initEvent() {

    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.yf_model_sub_title, this);
        // Must run after the inflate above, since the lookups search this view's children.
        getViews();
        return this;
    }

    private void getViews() {
        titleTv = (TextView) findViewById(R.id.ymst_title_tv);
        moreTv = (TextView) findViewById(R.id.ymst_more_tv);
        moreIv = (ImageView) findViewById(R.id.ymst_more_iv);
    }

    public void setTitle(String title){
        titleTv.setText(title);
    }

    public void bindData (BaseData data){

    }

    /**
     * Takes a string resource id and resolves it through mContext, so an id that is not a string
     * resource throws Resources.NotFoundException.
     */
    public void setTitle(int title) {
        String titleStr = mContext.getResources().getString(title);
        titleTv.setText(titleStr);
    }
}
