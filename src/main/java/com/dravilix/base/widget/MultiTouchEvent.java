/*
 * Forwards pointer-index queries straight to the wrapped MotionEvent's per-pointer methods. Unlike
 * the base class, it reports every pointer of the event and does no index check of its own.
 */
package com.dravilix.base.widget;

import android.view.MotionEvent;

public class MultiTouchEvent extends MotionEventWrapper {

    protected MultiTouchEvent(MotionEvent event) {
        super(event);
    }

    @Override
    public float getXAt(int pointerIndex) {
        return event.getX(pointerIndex);
    }

    @Override
    public float getYAt(int pointerIndex) {
        return event.getY(pointerIndex);
    }

    @Override
    public int getPointerCount() {
        return event.getPointerCount();
    }

    @Override
    public int getPointerId(int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }

}
