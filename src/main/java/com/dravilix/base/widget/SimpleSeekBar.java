/*
 * A plain SeekBar subclass; each constructor only forwards to SeekBar's, so it can be built in
 * code or inflated from layout XML.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The SeekBar of the player's controls.
 */
public class SimpleSeekBar extends SeekBar {
	public SimpleSeekBar(Context context) {
		super(context);
	}

	public SimpleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
