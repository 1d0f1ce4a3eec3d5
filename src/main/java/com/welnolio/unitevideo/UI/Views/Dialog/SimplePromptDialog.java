/*
 * Prompt dialog with a message and two buttons, built by the construction hooks of
 * FullScreenDialog. setupContent sets the layout and finds the message view, and setupListeners
 * makes both buttons only dismiss. The message can be replaced after construction with a string or
 * a string resource.
 */
package com.welnolio.unitevideo.UI.Views.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.R;

public class SimplePromptDialog extends FullScreenDialog {
	private TextView messageText;
	
	public SimplePromptDialog(Context context) {
		super(context);
	}

	public void setMessage(String text) {
		this.messageText.setText(text);
	}

	public void setMessageRes(int rId) {
		this.messageText.setText(getContext().getResources().getString(rId));
	}
	
	@Override
	protected void setupContent() {
		setContentView(R.layout.yf_dialog_prompt);
		messageText = (TextView)findViewById(R.id.text_prompt);
	}
	
	@Override
	protected void setupListeners() {
		PromptButtonListener viewClick = new PromptButtonListener();
		// Both ids must exist in the prompt layout; otherwise findViewById returns null and
		// construction throws.
		findViewById(R.id.btn_cancle).setOnClickListener(viewClick);
		findViewById(R.id.btn_ok).setOnClickListener(viewClick);
	}
	
	private class PromptButtonListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Both buttons only close the dialog; no result is reported to the caller.
			case R.id.btn_cancle:
				dismiss();
				break;
			case R.id.btn_ok:
				dismiss();
				break;
			}
		}
	};

}
