package com.dravilix.base.widget;

import android.support.v4.view.ViewPager;

/**
 * Implementations receive the bound pager's page events and can forward them to a listener set
 * here.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     */
    void setViewPager(ViewPager view);

    /**
     * Set the current page of both the ViewPager and indicator.
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	void setViewPager(ViewPager view, int initialPosition);
}
