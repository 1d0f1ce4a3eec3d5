/*
 * Follow button with three states, shown as a label and an add icon. setState picks the label
 * text, the icon's visibility and the label's selected flag. A click on the state area passes the
 * current state to the registered callback, which is left to decide what to do and to call
 * setState with the new value.
 */
package com.welnolio.unitevideo.UI.Views.Btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;

public class FollowBtn extends RelativeLayout {

	/**
	 * The only codes setState renders. Any other value hides the whole state area.
	 */
	public static final int STATE_UNFOLLOWED = 0;
	public static final int STATE_FOLLOWED = 1;
	public static final int STATE_MUTUAL = 2;

	private TextView stateText;
	private ImageView addIcon;
	private LinearLayout stateArea;
	/**
	 * Starts at 0, the unfollowed code, but the views are not updated until setState runs. Until
	 * then, getState and clicks both report 0.
	 */
	private int state;


	public interface StateClickCallback{
		void onStateClick(int state);
	}
	
	private StateClickCallback callBack;

	public void setCallBack(StateClickCallback mCallBack) {
		this.callBack = mCallBack;
	}



	public FollowBtn(Context context) {
		super(context);
		initView(context, null);
	}

	public FollowBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public FollowBtn(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		//载入布局
		LayoutInflater.from(context).inflate(R.layout.mode_follow_btn, this);


		stateText = (TextView) findViewById(R.id.tv_state_name);
		// Starts selected, matching the flag that setState uses for the unfollowed state.
		stateText.setSelected(true);
		addIcon = (ImageView) findViewById(R.id.img_state_ico_add);
		stateArea = (LinearLayout) findViewById(R.id.ll_state_area);

		StateClickListener viewClickListener = new StateClickListener();
		stateArea.setOnClickListener(viewClickListener);
	}

	public void setState(int state) {
		this.state = state;
		stateArea.setVisibility(VISIBLE);
		if (state == STATE_UNFOLLOWED) {            // 如果当前状态是未关注
			stateText.setText("关注");
			addIcon.setVisibility(VISIBLE);
			stateText.setSelected(true);
		} else if(state == STATE_FOLLOWED) {                                                    // 已关注
			stateText.setText("已关注");
			addIcon.setVisibility(GONE);
			stateText.setSelected(false);
		} else if(state == STATE_MUTUAL) {                                        // 互相关注
			stateText.setText("互相关注");
			addIcon.setVisibility(GONE);
			stateText.setSelected(false);
		} else {
			// The unknown code is still stored above, so getState returns it even though the
			// button is hidden.
			stateArea.setVisibility(GONE);
		}
	}

	public int getState(){
		return state;
	}

	private class StateClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_state_area:
					// With no callback registered the click is ignored and nothing changes.
					if (callBack != null) {
						callBack.onStateClick(state);
					}
					break;
			}
		}
	};
}
