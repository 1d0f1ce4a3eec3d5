/*
 * An EditText that hands every key to one listener before the input method sees it, and that keeps
 * the keyboard's editor action key visible. Once a listener is set, it receives pre-IME keys in
 * place of the default handling.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class KeyImeEditText extends EditText {

	private OnKeyPreImeListener keyImeListener;

	public KeyImeEditText(Context context) {
		super(context);
	}

	public KeyImeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyImeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setKeyImeChangeListener(OnKeyPreImeListener l) {
		keyImeListener = l;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyImeListener != null) {
			keyImeListener.onKeyPreIme(keyCode, event);
			// Returning true marks the event as consumed, so the default pre-IME handling never
			// runs for any key while a listener is set.
			return true;
		} else {
			return super.onKeyPreIme(keyCode, event);
		}
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection connection = super.onCreateInputConnection(outAttrs);
		// This runs after super has filled outAttrs. It clears the flag super may set for
		// multi-line fields, so the keyboard shows its action key and not only a newline.
		outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
		return connection;
	}

	public interface OnKeyPreImeListener {
		void onKeyPreIme(int keyCode, KeyEvent event);
	}
}
