/*
 * A section view that inflates a layout with a title and a RecyclerView and exposes both as public
 * fields for the caller to fill. setTopTitleBottomMargin changes the gap under the title.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.dravilix.base.utils.DensityUtils;

public class ModelFinishPageMoreUserVideo extends BaseModel {

    public ModelFinishPageMoreUserVideo(Context context) {
        super(context);
    }

    public ModelFinishPageMoreUserVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelFinishPageMoreUserVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public RecyclerView videoRecyclerView;
    public TextView titleText;

    @Override
    protected View initView(Context context) {
        View view = View.inflate(context, R.layout.model_finish_page_more_user_video, this);
        videoRecyclerView = (RecyclerView) findViewById(R.id.mfpmuv_rcv);
        titleText = (TextView) findViewById(R.id.mfpmuv_title_tv);
        return view;
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Converts the dp value to pixels; for example, 8 dp on a density-2.0 screen becomes 16 px.
     * The cast only works while the title sits directly inside a LinearLayout in this layout.
     */
    public void setTopTitleBottomMargin(int bottomMarginDp) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleText.getLayoutParams();
        lp.bottomMargin = DensityUtils.dip2px(mContext, bottomMarginDp);
        // Setting the changed params back makes the view lay itself out again with the new margin.
        titleText.setLayoutParams(lp);
    }

}
