/*
 * One Matrix holds the picture's whole transform, and every gesture adds to it with a post* call.
 * prepare() builds the scale, tap/scroll and rotate detectors. onTouchEvent switches the view to
 * MATRIX scale type on the first touch, fits the picture, and then feeds each event to all three
 * detectors. The scale and degrees fields track the zoom and the turn the matrix holds, and
 * fitToView rebuilds the matrix from them.
 */
package com.welnolio.unitevideo.UI.Views.Widget.rotateimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Image view for the picture browser: after prepare() it can be pinched to zoom, dragged, turned
 * with two fingers and double tapped (fit / 2x); a tap and a long press go to the
 * PhotoTapListener. With auto-fit on, the picture is fitted to the screen after each gesture.
 */
public class PhotoView extends ImageView implements RotateListener {

    public interface PhotoTapListener {
        default void onPhotoTap(MotionEvent e, View view) {
        }

        default void onLongTap(MotionEvent e, View view) {
        }
    }

    /**
     * Upper bound of scale; the lower bound is 1, the fitted size.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private boolean prepared = false;
    private boolean autoFitScreen = true;
    /**
     * Zoom relative to the fitted picture: pinches keep it between 1 and 4, a double tap sets it
     * to 2, and fitToView resets it to 1.
     */
    private float scale = 1f;
    /**
     * Total turn since the last fit; fitToView rounds it to a multiple of 90.
     */
    private float degrees = 0f;
    private PhotoTapListener tapListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private RotateGestureDetector rotateDetector;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Until this runs, onTouchEvent passes events to ImageView; later calls return early, so the
     * detectors are built once.
     */
    public void prepare() {
        if (prepared) {
            return;
        }
        prepared = true;
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The factor applied is taken from the clamped result: at scale 3.5 a pinch factor
                // of 1.5 would give 5.25, which is clamped to 4, so the matrix gets 4 / 3.5 ≈
                // 1.14.
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = next / scale;
                scale = next;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onPhotoTap(e, PhotoView.this);
                }
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onLongTap(e, PhotoView.this);
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed in, a double tap goes back to the fitted view; otherwise it zooms 2x
                // around the tap point.
                if (scale > 1f) {
                    fitToView();
                } else {
                    scale = 2f;
                    matrix.postScale(2f, 2f, e.getX(), e.getY());
                    setImageMatrix(matrix);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only a zoomed picture moves. The distances are the previous position minus the
                // current one, hence the negation.
                if (scale > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
        rotateDetector = new RotateGestureDetector(this);
    }

    public void setLongClickCallback(PhotoTapListener listener) {
        tapListener = listener;
    }

    public void setAutoFitScreen(boolean autoFit) {
        autoFitScreen = autoFit;
    }

    @Override
    public void onRotate(float deltaDegrees, float centerX, float centerY) {
        degrees += deltaDegrees;
        matrix.postRotate(deltaDegrees, centerX, centerY);
        setImageMatrix(matrix);
    }

    /**
     * Puts the picture back centred and fitted inside the view, turned to the nearest quarter.
     */
    private void fitToView() {
        Drawable d = getDrawable();
        scale = 1f;
        // For example, 100 degrees gives 100 / 90 ≈ 1.11, which rounds to 1, so 90; 140 gives ≈
        // 1.56, which rounds to 2, so 180.
        degrees = Math.round(degrees / 90f) * 90f;
        // The fields are reset even before layout; the matrix is then left as it is.
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        Matrix rotate = new Matrix();
        rotate.setRotate(degrees);
        // The rotated bounds can start at negative coordinates; translating by -left and -top
        // moves them to the origin, so the fit sees the turned picture's box.
        rotate.mapRect(src);
        matrix.reset();
        matrix.postRotate(degrees);
        matrix.postTranslate(-src.left, -src.top);
        src.offsetTo(0, 0);
        Matrix fit = new Matrix();
        // CENTER keeps the aspect ratio and centres the box in the view.
        fit.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.postConcat(fit);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!prepared || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // the gestures work on the matrix; start from the fitted picture
            setScaleType(ScaleType.MATRIX);
            fitToView();
        }
        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Lifting a finger at scale 1 or less re-fits the picture, which snaps any leftover turn
        // to a quarter.
        if (autoFitScreen && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scale <= 1f) {
            fitToView();
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
