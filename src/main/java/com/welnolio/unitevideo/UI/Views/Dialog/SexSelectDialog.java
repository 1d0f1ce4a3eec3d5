/*
 * A full-screen popup that lets the user pick man or woman, or cancel, and reports the choice to a
 * SelectListener. The constructor inflates the layout and sets the push animation. initViews looks
 * up the root layout, two radio buttons and the cancel button, and bindListeners routes all four
 * to one SexClickListener.
 */
package com.welnolio.unitevideo.UI.Views.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.R;

public class SexSelectDialog extends BasePopupWindow {
	public interface SelectListener {
		void onSexSelected(int selected);

		void onCancel();
	}

	private RelativeLayout popupLayout;
	private RadioButton manRadio;
	private RadioButton womanRadio;
	private Button cancelButton;
	private SelectListener listener;

	public SexSelectDialog(Context context) {
		super(LayoutInflater.from(context).inflate(
				R.layout.yf_popup_window_select_sex, null), LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.Popup_Animation_PushDownUp);
	}

	@Override
	public void initViews() {
		popupLayout = (RelativeLayout) findView(R.id.popup_window_select_sex);
		manRadio = (RadioButton) findView(R.id.radio_btn_select_man);
		womanRadio = (RadioButton) findView(R.id.radio_btn_select_woman);
		cancelButton = (Button) findView(R.id.btn_cancle);
	}

	@Override
	public void bindListeners() {
		SexClickListener viewClick = new SexClickListener();
		popupLayout.setOnClickListener(viewClick);
		manRadio.setOnClickListener(viewClick);
		womanRadio.setOnClickListener(viewClick);
		cancelButton.setOnClickListener(viewClick);
	}

	@Override
	public void onPopupShown() {

	}

	@Override
	public void onPopupDismissed() {

	}

	public class SexClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A tap on the root layout dismisses the popup without notifying anyone. Man reports 1
			// and woman reports 0. The radio buttons and cancel act only when a listener is set,
			// and they dismiss the popup before calling it.
			switch (v.getId()) {
			case R.id.popup_window_select_sex:
				dismiss();
				break;
			case R.id.radio_btn_select_man:
				if (listener != null) {
					dismiss();
					listener.onSexSelected(1);
				}
				break;
			case R.id.radio_btn_select_woman:
				if (listener != null) {
					dismiss();
					listener.onSexSelected(0);
				}
				break;
			case R.id.btn_cancle:
				if (listener != null) {
					dismiss();
					listener.onCancel();
				}
				break;
			}
		}

	}

	/**
	 * Without a listener, only a tap on the background closes the popup.
	 */
	public void setListener(SelectListener listener) {
		this.listener = listener;
	}
}
