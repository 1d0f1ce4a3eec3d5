package com.dravilix.base.widget;

import android.view.View;

/**
 * Keeps a floating view centred on a point of its parent.
 */
public class DragHelper {
	private View view;

	public void setView(View view) {
		this.view = view;
	}

	public void moveTo(float x, float y) {
		if (view == null) {
			return;
		}
		view.setTranslationX(x - view.getWidth() / 2f);
		view.setTranslationY(y - view.getHeight() / 2f);
	}
}
