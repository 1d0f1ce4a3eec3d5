/*
 * Empty model: initView inflates nothing and returns null, and initEvent registers no listeners,
 * so an instance carries no content of its own.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_B;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

public class Model_B006 extends BaseModel {

	public Model_B006(Context context) {
		super(context);
	}	public Model_B006(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public Model_B006(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	protected View initView(Context context){
		return null;
	}

	@Override
	protected void initEvent() {


	}


}
