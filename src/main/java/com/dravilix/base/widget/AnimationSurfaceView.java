/*
 * SurfaceView that plays a one-shot frame animation from an array of drawable resource ids, drawn
 * transparently above the window. Two threads share an unbounded bitmap queue: ReadThread decodes
 * each frame in order and enqueues it, and DrawThread dequeues each frame, scales it to the
 * surface, posts it and recycles it. startAnim only marks playback as wanted until surfaceChanged
 * reports a non-zero size, and surfaceChanged then starts the threads. surfaceDestroyed cancels
 * playback, and setAnimFrameIds must come before startAnim.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dravilix.base.utils.Log;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class AnimationSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "AnimationSurfaceView";
    /**
     * Written by surfaceChanged on the UI thread and read by the worker threads, hence volatile.
     */
    private volatile int viewWidth, viewHeight;
    private Paint paint;
    private LinkedBlockingQueue<Bitmap> bitmapQueue;
    private int[] animFrameIds;

    /**
     * startAnim sets this so a later surfaceChanged can begin playback; it is cleared when the
     * surface is destroyed or the last frame has been drawn.
     */
    private volatile boolean animStarted = false;
    private ReadThread readThread;
    private DrawThread drawThread;

    public AnimationSurfaceView(Context context) {
        this(context, null);
    }

    public AnimationSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.d(TAG, "ScreenCleftAnimView create");
        bitmapQueue = new LinkedBlockingQueue<Bitmap>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // Keeps a transparent surface above the window, so only the frames show.
        setZOrderOnTop(true);
        setBackgroundColor(Color.TRANSPARENT);
        SurfaceHolder surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
    }

    public void setAnimFrameIds(int[] framesId) {
        this.animFrameIds = framesId;
    }

    /**
     * Interrupts both threads without waiting for them. It then recycles and removes any decoded
     * frames still queued, so they are not drawn later.
     */
    public void stopAnim() {
        if (readThread != null) {
            readThread.interrupt();
            readThread = null;
        }
        if (drawThread != null) {
            drawThread.interrupt();
            drawThread = null;
        }
        Iterator<Bitmap> iterator = bitmapQueue.iterator();
        while (iterator.hasNext()) {
            Bitmap bitmap = iterator.next();
            bitmap.recycle();
            iterator.remove();
        }
    }

    public void startAnim() {
        Log.d(TAG, "startAnim mWidth: " + viewWidth + " mHeight: " + viewHeight);
        if (animFrameIds == null || animFrameIds.length <= 0) {
            return;
        }
        animStarted = true;
        // Without a size there is nothing to scale to; because animStarted is now set,
        // surfaceChanged starts drawing once the size is known.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        startDrawAnim();
    }

    private void startDrawAnim() {
        Log.d(TAG, "startDrawAnim");
        // Playback restarts from the first frame, so earlier threads and their queued bitmaps are
        // discarded first.
        stopAnim();
        if (animFrameIds == null || animFrameIds.length <= 0) {
            return;
        }
        readThread = new ReadThread();
        readThread.start();
        drawThread = new DrawThread();
        drawThread.start();
    }

    private void drawFrame(Bitmap bitmap) {
        Log.d(TAG, "drawCanvas bitmap: " + bitmap + " getWidth(): " + getWidth() + " getHeight(): " + getHeight());
        SurfaceHolder surfaceHolder = getHolder();
        Canvas canvas = surfaceHolder.lockCanvas();
        // lockCanvas returns null when the surface is not ready, and the frame is then dropped.
        if (canvas == null) {
            Log.d(TAG, "drawCanvas canvas is null");
            return;
        }
        // Clears the previous frame to full transparency; a transparent fill in the default blend
        // mode would leave it in place.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (bitmap != null) {
            // A null source rect scales the whole bitmap to the view size.
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, viewWidth, viewHeight), paint);
        }
        surfaceHolder.unlockCanvasAndPost(canvas);
        if(bitmap != null){
            // Each frame is shown only once, so its pixels are freed right after posting.
            bitmap.recycle();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged width: " + width + " height: " + height + " mStartAnim: " + animStarted);
        viewWidth = width;
        viewHeight = height;
        // Playback starts here only when startAnim asked for it and the size is usable.
        if (viewWidth <= 0 || viewHeight <= 0 || !animStarted) {
            return;
        }
        startDrawAnim();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        animStarted = false;
        stopAnim();
    }

    class ReadThread extends Thread {
        @Override
        public void run() {
            int[] framesId = animFrameIds;
            if (framesId == null || framesId.length <= 0) {
                return;
            }
            Log.d(TAG, "ReadThread mWidth: " + viewWidth + " mHeight: " + viewHeight);
            // Decodes frames in array order, so the queue holds them in play order.
            for (int resId : framesId) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
                Log.d(TAG, "ReadThread bitmap: " + bitmap);
                try {
                    bitmapQueue.put(bitmap);
                } catch (InterruptedException e) {
                    Log.e(TAG, "ReadThread: " + e.toString());
                    e.printStackTrace();
                    break;
                }
            }
            Log.d(TAG, "ReadThread finish");
        }
    }

    class DrawThread extends Thread {
        private int frameIndex = 0;
        @Override
        public void run() {
            int[] framesId = animFrameIds;
            if (framesId == null || framesId.length <= 0) {
                return;
            }
            // Counting frames instead of watching the queue ends the loop after exactly one draw
            // per id, unless the thread is interrupted.
            while (frameIndex < framesId.length) {
                // poll returns at once if a frame is ready; otherwise take blocks until ReadThread
                // supplies the next one or the thread is interrupted.
                Bitmap bitmap = bitmapQueue.poll();
                if (bitmap == null) {
                    Log.d(TAG, "DrawThread bitmap null");
                    try {
                        bitmap = bitmapQueue.take();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Log.e(TAG, "DrawThread: " + e.toString());
                        break;
                    }
                }
                drawFrame(bitmap);
                frameIndex++;
            }
            // A null frame just clears the surface, leaving it empty after the last frame.
            drawFrame(null);
            // Ends the request, so a later surfaceChanged does not replay the animation.
            animStarted = false;
            Log.d(TAG, "DrawThread finish: " + frameIndex);
        }
    }
}
