/*
 * Adds pinch callbacks to the standard gesture and double-tap listener methods. Each callback
 * receives the focus point and a phase value; the three PHASE constants are defined for that
 * value.
 */
package com.dravilix.base.widget;

import android.view.GestureDetector;

public interface PinchGestureListener extends GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    final public static int PHASE_BEGIN = 0;
    final public static int PHASE_UPDATE = 1;
    final public static int PHASE_END = 2;

    void onPinchBegin(float focusX, float focusY, int scalePhase);

    void onPinchUpdate(float focusX, float focusY, int scalePhase);

    void onPinchEnd(float focusX, float focusY, int scalePhase);
}
