/*
 * Gives uniform pointer access to a MotionEvent. create first tries the MultiTouchEvent subclass,
 * which uses the per-pointer MotionEvent methods, and falls back to this class if that throws
 * VerifyError. This base class reports exactly one pointer, with id 0.
 */
package com.dravilix.base.widget;

import android.view.MotionEvent;

public class MotionEventWrapper {

    protected MotionEvent event;

    protected MotionEventWrapper(MotionEvent event) {
        this.event = event;
    }

    public static MotionEventWrapper create(MotionEvent event) {
        MotionEventWrapper wrapper;
        try {
            wrapper = new MultiTouchEvent(event);
        } catch (VerifyError e) {
            wrapper = new MotionEventWrapper(event);
        }
        return wrapper;
    }

    public int getAction() {
        return event.getAction();
    }

    public float getX() {
        return event.getX();
    }

    public float getXAt(int pointerIndex) {
        checkPointerIndex(pointerIndex);
        // Any accepted index returns the primary pointer's coordinates.
        return getX();
    }

    public float getY() {
        return event.getY();
    }

    public float getYAt(int pointerIndex) {
        checkPointerIndex(pointerIndex);
        return getY();
    }

    public int getPointerCount() {
        return 1;
    }

    public int getPointerId(int pointerIndex) {
        checkPointerIndex(pointerIndex);
        return 0;
    }

    private void checkPointerIndex(int pointerIndex) {
        // Only indices above zero are rejected, so zero or a negative index yields the primary
        // pointer.
        if (pointerIndex > 0) {
            throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
        }
    }

}
