package com.dravilix.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager used by the app's tabbed pages.
 */
public class SimpleViewPager extends ViewPager {
	public SimpleViewPager(Context context) {
		super(context);
	}

	public SimpleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
