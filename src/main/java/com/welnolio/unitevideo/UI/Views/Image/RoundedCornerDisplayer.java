/*
 * Displays a loaded bitmap with rounded corners by setting a RoundedDrawable that paints the
 * bitmap through a shader. A bitmask of the CORNER_ flags picks which corners are rounded. An
 * optional target width and height first crops the bitmap to that aspect ratio. Only
 * ImageViewAware targets are accepted. When drawing, the drawable fills a rounded rectangle over
 * its bounds, then paints square patches over each corner left out of the mask.
 */
package com.welnolio.unitevideo.UI.Views.Image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dravilix.base.utils.BitmapSaver;

public class RoundedCornerDisplayer implements BitmapDisplayer {
    /**
     * Bit flags meant to be combined with the | operator. CORNER_ALL equals 15, with all four bits
     * set.
     */
    public static final int CORNER_TOP_LEFT     = 1 << 0;
    public static final int CORNER_TOP_RIGHT    = 1 << 1;
    public static final int CORNER_BOTTOM_LEFT  = 1 << 2;
    public static final int CORNER_BOTTOM_RIGHT = 1 << 3;
    public static final int CORNER_ALL          = CORNER_TOP_LEFT | CORNER_TOP_RIGHT | CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT;

    protected int cornerRadius;
    protected int corners;
    /**
     * If either of these is zero, the aspect-ratio crop is turned off and the bitmap is used as
     * given.
     */
    protected int scaleW = 0;
    protected int scaleH = 0;

    /**
     * @param cornerRadiusPixels
     *            圆角半径，作用于全部四个角
     */
    public RoundedCornerDisplayer(int cornerRadiusPixels) {
        this.cornerRadius = cornerRadiusPixels;
        this.corners = CORNER_ALL;
    }

    public RoundedCornerDisplayer(int cornerRadiusPixels, int corners) {
        this.cornerRadius = cornerRadiusPixels;
        this.corners = corners;
    }
    
    public RoundedCornerDisplayer(int cornerRadiusPixels, int corners, int width, int height) {
        this.cornerRadius = cornerRadiusPixels;
        this.corners = corners;
        this.scaleW = width;
        this.scaleH = height;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Any other kind of ImageAware makes display throw an IllegalArgumentException instead of
        // drawing anything.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
        // Each call builds a new drawable that carries this displayer's radius, corner mask and
        // crop size.
        imageAware.setImageDrawable(new RoundedDrawable(bitmap, cornerRadius, corners, scaleW, scaleH));
    }

    public static class RoundedDrawable extends Drawable {

        protected final float cornerRadius;
        private int corners;
        protected final RectF bounds = new RectF();

        protected final RectF bitmapRect;
        protected final BitmapShader bitmapShader;
        protected final Paint paint;

        public RoundedDrawable(Bitmap bitmap, int cornerRadius, int corners, int width, int height) {
            this.cornerRadius = cornerRadius;
            this.corners = corners;
            Bitmap paramBitmap = null;
            //给定宽高时按其宽高比从中间截取图片
            if (0 != height && 0 != width){
                // Keeps the bitmap's full width and derives the height from the target ratio. For
                // a bitmap 1080px wide and a target of 16 by 9, the ratio is about 1.78, and 1080
                // divided by it gives 607.5, which truncates to 607.
                float mTargetAspectRatio = width / (float) height;
                int targetWidth = bitmap.getWidth();
                int targetHeight = (int) (targetWidth / mTargetAspectRatio);
                paramBitmap = BitmapSaver.centerCrop(bitmap,targetWidth,targetHeight);
            }else{
                paramBitmap = bitmap;
            }
            // CLAMP repeats the edge pixels wherever the shader is sampled outside the bitmap. The
            // local matrix set in onBoundsChange maps the bitmap onto the bounds.
            bitmapShader = new BitmapShader(paramBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapRect = new RectF(0, 0, paramBitmap.getWidth(), paramBitmap.getHeight());

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(bitmapShader);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Only the width and height are kept. Drawing starts from 0,0, not from the left and
            // top of the given rect.
            this.bounds.set(0, 0, bounds.width(), bounds.height());

            Matrix shaderMatrix = new Matrix();
            // FILL scales each axis on its own, so the bitmap is stretched to the bounds without
            // keeping its aspect ratio. For example, a 200x100 bitmap in 100x100 bounds is scaled
            // by 0.5 across and by 1 down.
            shaderMatrix.setRectToRect(bitmapRect, this.bounds, Matrix.ScaleToFit.FILL);
            bitmapShader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

            // XOR with CORNER_ALL flips all four bits, which gives the corners to square off. For
            // example, a mask of 3 (both top corners) yields 12, so the two bottom corners are
            // repainted square.
            int notRoundedCorners = corners ^ CORNER_ALL;

            if ((notRoundedCorners & CORNER_TOP_LEFT) != 0) {
                // A square the size of the radius, painted with the same shader, covers the
                // rounded cut at this corner and restores a sharp corner.
                canvas.drawRect(0, 0, cornerRadius, cornerRadius, paint);
            }
            if ((notRoundedCorners & CORNER_TOP_RIGHT) != 0) {
                canvas.drawRect(bounds.right - cornerRadius, 0, bounds.right, cornerRadius, paint);
            }
            if ((notRoundedCorners & CORNER_BOTTOM_LEFT) != 0) {
                canvas.drawRect(0, bounds.bottom - cornerRadius, cornerRadius, bounds.bottom, paint);
            }
            if ((notRoundedCorners & CORNER_BOTTOM_RIGHT) != 0) {
                canvas.drawRect(bounds.right - cornerRadius, bounds.bottom - cornerRadius, bounds.right, bounds.bottom,
                        paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the rounded corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
