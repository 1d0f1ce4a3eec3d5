/*
 * Universal Image Loader bitmap processor. It replaces each loaded bitmap with the result of
 * BitmapSaver.blur, using the scale and radius fixed at construction, and then recycles the input.
 */
package com.dravilix.base.blur;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.BitmapSaver;

public class BlurBitmapProcessor implements BitmapProcessor {

    private static final String TAG = "BlurBitmapProcessor";
    private float scale;
    private int radius;

    public BlurBitmapProcessor(float scale, int radius) {
        this.scale = scale;
        this.radius = radius;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        Log.d(TAG, "process bitmap: " + bitmap + " mScale: " + scale + " mRadio: " + radius);
        Bitmap outBitmap = BitmapSaver.blur(bitmap, scale, radius);
        // The input is recycled after blurring, so callers must not use it again. A null input
        // skips recycling, and the result of blur is still returned.
        if (bitmap != null) {
            bitmap.recycle();
        }
        return outBitmap;
    }
}
