package com.welnolio.unitevideo.UI.Views.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnolio.unitevideo.R;

public class ConfirmDialog extends FullScreenDialog {
	private TextView messageText;
	private Button cancelButton;
	private Button okButton;
	private ConfirmCallback callback = null;

	public ConfirmDialog(Context context) {
		super(context);
	}

	public ConfirmDialog(Context context, int layoutId) {
		super(context, layoutId);
	}


	@Override
	protected void setupContent() {
		// -1 or 0 selects the default layout. Any other value is used as a layout id.
		if (layoutId == -1 || layoutId == 0) {
			setContentView(R.layout.yf_layout_dialog_default);
		} else {
			setContentView(layoutId);
		}
		// A custom layout may lack any of these views, which is why every setter checks for null.
		messageText = (TextView)findViewById(R.id.text_prompt);
		cancelButton = (Button)findViewById(R.id.btn_cancle);
		okButton = (Button)findViewById(R.id.btn_ok);
	}
	
	public void setCallback(ConfirmCallback dialogCallback) {
		callback = dialogCallback;
	}
	
	public void setMessage(String text) {
		if (messageText != null) {
			messageText.setText(text);
		}
	}

	public void setMessage(int rId) {
		if (messageText != null) {
			messageText.setText(getContext().getResources().getString(rId));
		}
	}

	public void setButtonTexts(String mTextCancle, String mTextOK) {
		if (cancelButton != null) {
			cancelButton.setText(mTextCancle);
		}
		if (okButton != null) {
			okButton.setText(mTextOK);
		}
	}

	/**
	 * 隐藏cancle按钮
	 */
	public void hideCancel() {
		if (cancelButton != null) {
			cancelButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏ok按钮
	 */
	public void hideOk() {
		if (okButton != null) {
			okButton.setVisibility(View.GONE);
		}

	}
	
	@Override
	protected void setupListeners() {
		ConfirmButtonListener viewClick = new ConfirmButtonListener();
		if (okButton != null) {
			okButton.setOnClickListener(viewClick);
		}
		if (cancelButton != null) {
			cancelButton.setOnClickListener(viewClick);
		}
		
		// Cancelling by back press or outside touch reports onCancel, the same as the cancel
		// button.
		setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismiss();
				if (callback != null) {
					callback.onCancel();
				}
			}
		});
	}
	
	private class ConfirmButtonListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancle:
				// dismiss() does not trigger the cancel listener, so onCancel fires once per
				// cancel-button press.
				dismiss();
				if (callback != null) {
					callback.onCancel();
				}
				break;
			case R.id.btn_ok:
				// The dialog is dismissed before the callback runs, so the callback may show
				// another dialog.
				dismiss();
				if (callback != null) {
					callback.onConfirm();
				}
				break;
			default:
				break;
			}
		}
	};


	/**
	 * onCancel covers both the cancel button and cancellation of the dialog.
	 */
	public interface ConfirmCallback{
		public void onConfirm();
		public void onCancel();
	}
}
