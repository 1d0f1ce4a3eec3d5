/*
 * An AutoCompleteTextView that filters at any text length and holds back a chosen suggestion until
 * the caller applies it.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.dravilix.base.utils.Log;

public class MyAutoCompleteTextView extends AutoCompleteTextView {

	private final static String TAG = "MyAutoCompleteTextView";
	private CharSequence pendingText;
	
	public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Defers the replacement until applyPendingText() is called
	@Override
	protected void replaceText(final CharSequence text) {
		Log.i(TAG, "replaceText");
		pendingText = text;
		
	}

	@Override
	public boolean enoughToFilter() {
		// This always returns true, so filtering runs even on an empty field.
		return true;
	}

	public void applyPendingText(){
		// This applies the text stored by the latest replaceText call. The text stays stored, so
		// calling again reapplies it.
		super.replaceText(pendingText);
	}
}
