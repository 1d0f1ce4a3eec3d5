/*
 * Shows a full-screen prompt with a message, an OK button and a cancel button, using a layout the
 * caller passes in or a default one. showPrompt runs three steps in order: setupContent inflates
 * the layout and looks up the three views, setButtonTexts fills them, and setupListeners wires the
 * buttons. A click on either button reports to the Callback2, if one is set, and then dismisses
 * the dialog.
 */
package com.welnolio.unitevideo.UI.Views.Dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnolio.unitevideo.R;

public class PromptDialog extends FullScreenDialog {
	private Button cancelButton;
	private Button okButton;
	private TextView promptView;
	private Callback2 callback;

	public PromptDialog(Context context) {
		super(context);
	}

	public PromptDialog(Context context, @LayoutRes int themeResId) {
		super(context, themeResId);
	}

	public PromptDialog(Context context, @LayoutRes int themeResId,
			@StyleRes int funcType) {
		super(context, themeResId, funcType);
	}

	public void setCallback(Callback2 callback) {
		this.callback = callback;
	}

	/**
	 * 显示弹窗
	 */
	public void showPrompt(@LayoutRes final int layoutId, final String prompt,
			final String OKText, final String cancelText) {
		// This is stored before setupContent runs because setupContent reads it, and a value of 0
		// selects the default layout.
		this.layoutId = layoutId;
		setupContent();
		// This must follow setupContent, since the text setters use the views it looks up.
		setButtonTexts(prompt, OKText, cancelText);
		setupListeners();
	}

	/**
	 * 设置提示文字与按钮文字
	 */
	public void setButtonTexts(String... texts) {
		// Texts are matched by position: index 0 is the prompt, 1 the OK label and 2 the cancel
		// label, and any later ones are ignored. Both buttons start hidden and reappear only for a
		// non-null label, so setButtonTexts("Delete?", "OK") shows the prompt and the OK button
		// alone.
		okButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		for (int i = 0; i < texts.length; i++) {
			String text = texts[i];
			switch (i) {
			case 0:
				if (text != null) {
					promptView.setText(text);
				}
				break;
			case 1:
				if (text != null) {
					okButton.setText(text);
					okButton.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				if (text != null) {
					cancelButton.setText(text);
					cancelButton.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	@Override
	protected void setupContent() {
		// A layoutId of 0 means no layout was given, and a custom layout needs the same view ids
		// for the lookups below to find its views.
		if (layoutId == 0) {
			setContentView(R.layout.yf_dialog_article_clear_prompt);
		} else {
			setContentView(layoutId);
		}
		cancelButton = (Button) findViewById(R.id.btn_cancle);
		okButton = (Button) findViewById(R.id.btn_ok);
		promptView = (TextView) findViewById(R.id.tv_prompt_content);
	}

	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancle:
				if (callback != null) {
					callback.onCancel();
				}
				// The dialog closes on either button whether or not a callback is set.
				dismiss();
				break;
			case R.id.btn_ok:
				if (callback != null) {
					callback.onConfirm();
				}
				dismiss();
				break;
			}
		}
	}

	@Override
	protected void setupListeners() {
		ButtonClickListener viewClick = new ButtonClickListener();
		if (okButton != null) {
			okButton.setOnClickListener(viewClick);
		}
		if (cancelButton != null) {
			cancelButton.setOnClickListener(viewClick);
		}
	}

	public void setPromptText(final int resId) {
		promptView.setText(resId);
	}

	public void setOkText(final int resId) {
		String text = null;
		Resources res = getContext().getResources();
		text = res.getString(resId);
		okButton.setText(text);
	}
	public void setOkTextColor(int color){
		okButton.setTextColor(color);
	}
	public interface Callback2 {
		void onConfirm();
		void onCancel();
	}
}
