/*
 * Turns two-finger movement into rotation steps. It follows the angle of the line through pointers
 * 0 and 1, taken from its slope with atan, so angles lie between -90 and 90 degrees. When a second
 * pointer goes down, or one of two goes up, the baseline angle is reset. Each move event reports
 * the change since the last event, together with the midpoint of the two pointers.
 */
package com.welnolio.unitevideo.UI.Views.Widget.rotateimage;

import android.view.MotionEvent;

public class RotateGestureDetector {

    /**
     * Steps larger than this are dropped. For example, when the line turns past vertical, 89°
     * becomes -89°, a jump of -178° that is not reported.
     */
    private static final int MAX_ROTATE_STEP = 120;

    public RotateGestureDetector(RotateListener listener) {
        this.listener = listener;
    }

    private RotateListener listener;

    private float prevSlope;
    private float currSlope;

    private float x0;
    private float y0;

    private float x1;
    private float y1;

    public void onTouchEvent(MotionEvent event) {
        final int Action = event.getActionMasked();
        switch (Action) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    prevSlope = computeSlope(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    currSlope = computeSlope(event);
                    // Example: pointers at (0,0) and (100,100) give a slope of 1, or 45°. Moving
                    // the second pointer to (100,0) gives 0°, so -45 is reported. If both pointers
                    // share an x, the float division gives infinity, which atan maps to 90°.
                    double currDegrees = Math.toDegrees(Math.atan(currSlope));
                    double prevDegrees = Math.toDegrees(Math.atan(prevSlope));

                    double deltaSlope = currDegrees - prevDegrees;

                    if (Math.abs(deltaSlope) <= MAX_ROTATE_STEP) {
                        if (listener != null) {
                            listener.onRotate((float) deltaSlope, (x1 + x0) / 2, (y1 + y0) / 2);
                        }
                    }
                    // The baseline moves forward even when a step is dropped, so the next step is
                    // measured from the current angle.
                    prevSlope = currSlope;
                }

                break;
        }
    }

    private float computeSlope(MotionEvent event) {
        x0 = event.getX(0);
        y0 = event.getY(0);

        x1 = event.getX(1);
        y1 = event.getY(1);

        // Also stores both pointers' coordinates, which onTouchEvent uses for the midpoint it
        // reports.
        return (y1 - y0) / (x1 - x0);
    }

}
