/*
 * Static block: initView inflates its layout into itself and returns it, keeping no view
 * references, data or listeners.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_B;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

public class Model_B009 extends BaseModel {

	public Model_B009(Context context) {
		super(context);
	}	public Model_B009(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public Model_B009(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	protected View initView(Context context){
		// This inflates with the inherited mContext rather than the context parameter passed in.
		inflate(mContext, R.layout.yf_model_b009, this);
		return this;
	}

	@Override
	protected void initEvent() {
		
	}
}
