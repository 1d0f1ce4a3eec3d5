/*
 * A ViewPager whose swiping can be switched off. Both touch methods return false without reaching
 * ViewPager when the flag is off, or when the pager is at item 0 and has no child views. In that
 * state the pager neither pages nor intercepts gestures from its children. Exceptions thrown by
 * ViewPager's own handling are caught and reported as an unhandled event.
 */
package com.welnolio.unitevideo.UI.Views.Banner.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BannerViewPager extends ViewPager {
    /**
     * True by default. setScrollable changes it at any time, and the change applies from the next
     * touch event.
     */
    private boolean isScrollable = true;
    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean onTouchEvent = false;
        if (isScrollable && (getCurrentItem() != 0 || getChildCount() != 0)) {
            try {
                onTouchEvent = super.onTouchEvent(ev);
            } catch (Exception e) {
                onTouchEvent = false;
            }
        }
        return onTouchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean onInterceptTouchEvent = false;
        if (isScrollable && (getCurrentItem() != 0 || getChildCount() != 0)) {
            try {
                onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                onInterceptTouchEvent = false;
            }
        }
        return onInterceptTouchEvent;
    }


    public void setScrollable(boolean scrollable){
        this.isScrollable = scrollable;
    }

}
