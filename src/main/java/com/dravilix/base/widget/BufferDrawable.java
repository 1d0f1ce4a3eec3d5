/*
 * Draws a bit field as vertical bars across the drawable's bounds, inside a rounded-rect clip. The
 * bounds width is split into bitCount equal segments, and each run of consecutive set bits is
 * filled as one rectangle with the grey gradient. Callers supply the bits and their length through
 * setBits and the radius through setCornerRadius. After startFLash, the next draw paints the whole
 * bounds with the white shader instead, and the draws after it go back to bars.
 */
package com.dravilix.base.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.util.BitSet;

public class BufferDrawable extends Drawable {

    public static final String TAG = "BufferDrawable";

    /**
     * Set by startFLash and cleared by the first draw that sees it, so a flash lasts exactly one
     * draw call.
     */
    private boolean flashing = false;

    /**
     * Number of leading bits drawn; draw does nothing when this is zero or less, or when it
     * exceeds bits.size().
     */
    private int bitCount;

    private float cornerRadius;

    /**
     * Pixel width of one bit; for example, bounds 200 px wide with 50 bits gives 4 px per bit.
     */
    private float segmentWidth;

    private Shader darkShader = new LinearGradient(0, 0, 100, 100, new int[] {
            0xff9d9d9d, 0xffa1a1a1, 0xffb1b1b1 }, null, Shader.TileMode.MIRROR);

    private Shader lightShader = new LinearGradient(0, 0, 100, 100, new int[] {
            0xffffffff, 0xffffffff, 0xffffffff }, null, Shader.TileMode.MIRROR);

    private Paint paint = new Paint();

    private BitSet bits;

    /**
     * Taken on the first bar draw; segmentWidth is computed only on that pass, so a later change
     * of bounds width or bitCount does not update it.
     */
    private Rect cachedBounds;

    public BufferDrawable(Rect r) {
        paint.setShader(darkShader);
        setBounds(r);
    }

    public BitSet getBits() {
        return bits;
    }

    public void setBits(BitSet bufferField, int length) {
        bits = bufferField;
        bitCount = length;
    }

    public void startFLash() {
        flashing = true;
    }

    @Override
    public void draw(Canvas canvas) {

        if (flashing) {
            paint.setShader(lightShader);
            canvas.save();
            canvas.drawRect(this.getBounds(), paint);
            canvas.restore();
            flashing = false;
        } else {

            if (bits == null || bitCount <= 0 || bits.size() < bitCount) {
                return;
            }

            if (cachedBounds == null) {
                cachedBounds = this.getBounds();
                segmentWidth = (float) cachedBounds.width() / bitCount;
            }
            // Starts as a zero-width rectangle at the left edge spanning the full height, and
            // grows rightward as set bits are read.
            RectF rf = new RectF();
            rf.left = cachedBounds.left;
            rf.right = cachedBounds.left;
            rf.top = cachedBounds.top;
            rf.bottom = cachedBounds.bottom;

            canvas.save();
            canvas.translate(0, 0); //need to be optimize
            // clip to a rounded rect
            RectF r = new RectF(cachedBounds);
            // Every bar is clipped to this rounded rectangle, so bars at the ends take the rounded
            // corners.
            Path path = new Path();
            path.addRoundRect(r, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(path);
            paint.setShader(darkShader);
            // A set bit widens the current run. A clear bit right after a set bit draws the run
            // and starts the next one after the clear segment. Otherwise a clear bit moves both edges one
            // segment right.
            for (int i = 0; i < bitCount; i++) {
                if (bits.get(i)) {
                    rf.right += segmentWidth;
                    // A run that reaches the last bit has no clear bit after it to trigger
                    // drawing, so it is drawn here.
                    if (i == bitCount - 1) {
                        canvas.drawRect(rf, paint);
                    }
                } else {
                    // Example with segmentWidth 10 and bits 1,1,0,1: right grows to 20, the clear
                    // bit draws [0,20] and moves left and right to 30, skipping the clear segment,
                    // then the last bit draws [30,40].
                    if (i - 1 >= 0 && bits.get(i - 1)) {
                        canvas.drawRect(rf, paint);
                    }
                    rf.left = rf.right + segmentWidth;
                    rf.right = rf.left;
                }
            }
            canvas.restore();
        }
    }

    @Override
    public int getOpacity() {
        // Returns 0, the value of PixelFormat.UNKNOWN.
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    public void setCornerRadius(float corners) {
        cornerRadius = corners;
    }
}
