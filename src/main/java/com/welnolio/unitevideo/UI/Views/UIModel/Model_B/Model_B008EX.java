/*
 * Single film tile that inflates its layout into itself and exposes the image, title and subtitle
 * views as public fields for callers to fill; initEvent adds no listeners.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_B;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

public class Model_B008EX extends BaseModel {

	public ImageView image;
	public TextView titleView;
	public TextView subtitleView;

	public Model_B008EX(Context context) {
		super(context);
	}	public Model_B008EX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public Model_B008EX(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	protected View initView(Context context){
		inflate(context, R.layout.yf_model_b008ex, this);
		// These lookups run after inflate; an id missing from the layout leaves its field null.
		this.image = (ImageView)findViewById(R.id.img_b008_1);
        this.titleView = (TextView)findViewById(R.id.lbl_b008_1_1);
        this.subtitleView = (TextView)findViewById(R.id.lbl_b008_1_2);

		return this;
	}

	@Override
	protected void initEvent() {

	}
}
