/*
 * A DanmakuView subclass that adds no behaviour: each of its three constructors passes its
 * arguments straight to the matching parent constructor.
 */
package com.welnolio.unitevideo.Barrage;

import android.content.Context;
import android.util.AttributeSet;

import master.flame.danmaku.ui.widget.DanmakuView;

public class BarrBaseView extends DanmakuView {
	
	public BarrBaseView(Context context) {
		super(context);
	}
	
	public BarrBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarrBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
