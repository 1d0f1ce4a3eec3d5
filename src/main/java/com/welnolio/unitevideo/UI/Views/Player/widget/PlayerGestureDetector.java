/*
 * Turns the raw touch events of one view into tap callbacks and classified slide callbacks. The
 * constructor builds a platform GestureDetector whose callbacks each forward to the listener, then
 * makes this object the layer's touch listener, so onTouch feeds every event to that detector. On
 * each scroll step, onSlide classifies the gesture once, while slide is SLIDE_NONE, and report
 * sends the step to the matching slide method. On up or cancel, onTouch sends the end report and
 * resets slide, so the next scroll is classified anew.
 */
package com.welnolio.unitevideo.UI.Views.Player.widget;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reads the gestures on the player's ui layer: taps and double taps go straight to the listener;
 * a scroll is classed once, at its start, as a seek (mostly horizontal), a brightness slide (left
 * half) or a volume slide (right half), and then reported as begin (0), sliding (1) and end (2).
 */
public class PlayerGestureDetector implements View.OnTouchListener {

    /**
     * Gives onShowPress and onLongPress empty bodies; the other tap, fling and scroll methods of
     * both interfaces stay abstract, and their return values pass back through the detector to
     * onTouch.
     */
    public static abstract class GestureListener implements GestureDetector.OnGestureListener,
            GestureDetector.OnDoubleTapListener {

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        /**
         * distanceY is the step (up is positive), rate the step as a share of the layer height.
         */
        public abstract void onBrightnessSlide(float distanceY, float rate, int action);

        /**
         * Same sign and rate rule as the brightness slide: on a 1080 px high layer, a 54 px upward
         * step gives distanceY 54 and rate 0.05.
         */
        public abstract void onVolumeSlide(float distanceY, float rate, int action);

        /**
         * distanceX is the step (left is positive), rate the step as a share of the layer width.
         */
        public abstract void onProgressSlide(float distanceX, float rate, int action);
    }

    /**
     * SLIDE_NONE means no scroll has been classified yet in the current gesture, and it is the
     * only state in which onSlide classifies.
     */
    private static final int SLIDE_NONE = 0;
    private static final int SLIDE_BRIGHTNESS = 1;
    private static final int SLIDE_VOLUME = 2;
    private static final int SLIDE_PROGRESS = 3;

    private final GestureListener listener;
    private final View layer;
    private final GestureDetector detector;
    /**
     * Written by onSlide at the first scroll step and put back to SLIDE_NONE by onTouch on up or
     * cancel; report reads it to pick the callback.
     */
    private int slide = SLIDE_NONE;

    public PlayerGestureDetector(Activity activity, GestureListener listener, View layer) {
        this.listener = listener;
        this.layer = layer;
        detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The listener's answer becomes part of what the detector returns for the down
                // event, and onTouch hands that result back to the view.
                return PlayerGestureDetector.this.listener.onDown(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return PlayerGestureDetector.this.listener.onSingleTapUp(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return PlayerGestureDetector.this.listener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return PlayerGestureDetector.this.listener.onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return PlayerGestureDetector.this.listener.onDoubleTapEvent(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return PlayerGestureDetector.this.listener.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // onSlide runs before the listener's own onScroll, so the begin and sliding
                // reports of a step come before the raw scroll callback for it.
                onSlide(e1, distanceX, distanceY);
                return PlayerGestureDetector.this.listener.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        layer.setOnTouchListener(this);
    }

    private void onSlide(MotionEvent start, float distanceX, float distanceY) {
        // The sizes are clamped to at least 1, so a layer that is not laid out yet still gives a
        // finite rate instead of a division by zero.
        int width = Math.max(layer.getWidth(), 1);
        int height = Math.max(layer.getHeight(), 1);
        if (slide == SLIDE_NONE) {
            // Only the first step decides: dx -3 and dy 10 make a vertical slide, and a tie such
            // as 5 and 5 counts as seeking.
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                slide = SLIDE_PROGRESS;
            } else if (start != null && start.getX() < width / 2f) {
                slide = SLIDE_BRIGHTNESS;
            } else {
                slide = SLIDE_VOLUME;
            }
            // The first step is reported twice, once as begin (0) and then, just below, as sliding
            // (1), with the same distances.
            report(0, distanceX, distanceY, width, height);
        }
        report(1, distanceX, distanceY, width, height);
    }

    private void report(int action, float distanceX, float distanceY, int width, int height) {
        // With slide at SLIDE_NONE no case matches and nothing is sent. Example: on a 1000 px wide
        // layer, distanceX -20 (finger moved right) gives rate -0.02.
        switch (slide) {
            case SLIDE_BRIGHTNESS:
                listener.onBrightnessSlide(distanceY, distanceY / height, action);
                break;
            case SLIDE_VOLUME:
                listener.onVolumeSlide(distanceY, distanceY / height, action);
                break;
            case SLIDE_PROGRESS:
                listener.onProgressSlide(distanceX, distanceX / width, action);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The event goes to the detector first, so any scroll step it carries is reported before
        // the end report below.
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Only a gesture that was classified as a slide gets an end report; a plain tap sends
        // none. The masked action is used so pointer index bits don't hide up or cancel.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && slide != SLIDE_NONE) {
            // The end report carries zero distances, so its rate is 0 too.
            report(2, 0, 0, Math.max(layer.getWidth(), 1), Math.max(layer.getHeight(), 1));
            // Reset only after report, because report reads slide to choose the callback.
            slide = SLIDE_NONE;
        }
        return handled;
    }
}
