/*
 * Video item with a cover, name, duration, preview icon and playing-tips group, all exposed as
 * public fields for callers to fill. initView inflates the layout and sizes the cover container so
 * that two 16:9 covers fit across the screen.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_B;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.dravilix.base.utils.DensityUtils;

public class Model_B005 extends BaseModel{

	public ImageView cover;
	public TextView durationView;
	public TextView nameView;
	public ImageView prevueIcon;
	public ViewGroup playingTips;
	
	public Model_B005(Context context) {
		super(context);	
	}
	

	public Model_B005(Context context, AttributeSet attrs) {
		super(context, attrs);
	}



	public Model_B005(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	protected View initView(Context context){
	    inflate(context, R.layout.yf_model_b005, this);
	    cover = (ImageView)findViewById(R.id.cover);
	    nameView = (TextView)findViewById(R.id.tv_name);
	    durationView = (TextView)findViewById(R.id.tv_duration);
	    prevueIcon = (ImageView)findViewById(R.id.img_prevue_ico);
	    RelativeLayout container_cover = (RelativeLayout) findViewById(R.id.container_cover);
	    playingTips = (ViewGroup) findViewById(R.id.RootPlayingTips);

        int screenWith = DensityUtils.getScreenWidth(context);
	    // In landscape, the screen height is used in place of the width as the base length.
	    if(DensityUtils.isLandscape(context)){
            screenWith = DensityUtils.getScreenHeight(context);
        }

        // The width is half of the base length minus 40dp. For example, 1080 px at density 3 gives
        // (1080 - 120) / 2 = 480 wide and 480 * 9 / 16f = 270 tall.
        int mImgWith =
                (screenWith - DensityUtils.dip2px(context, 40)) / 2;
        // This edits the inflated params in place, so any other rules the layout XML set on the
        // container are kept.
        container_cover.getLayoutParams().width = mImgWith;
        container_cover.getLayoutParams().height = (int)(mImgWith * 9 / 16f);
		return this;
	}

	@Override
	protected void initEvent() {
	}

}
