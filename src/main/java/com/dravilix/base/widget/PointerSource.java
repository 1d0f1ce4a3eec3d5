/*
 * Exposes the pointer count and per-index pointer id, the same two queries MotionEventWrapper
 * offers.
 */
package com.dravilix.base.widget;

public interface PointerSource {
    int getPointerCount();

    int getPointerId(int index);
}
