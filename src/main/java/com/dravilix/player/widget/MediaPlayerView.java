/*
 * Video player widget that stacks a render view, a preview image and an optional control view
 * inside one RelativeLayout, and forwards playback calls to a MediaPlayerEngine built around that
 * render view. The view registers itself as the engine's PlayerListener, so engine events pass
 * through here first. Size changes resize the render view, and the first rendered frame hides the
 * preview image. Start, pause and completion also call DensityUtils before or after being relayed
 * to the outside listener. Render view sizing comes from the ratio mode, the video size and the
 * container size, and the same computation fills the surface offsets that onLayout uses to place
 * the render view. initRenderView must have run before any playback or sizing method, since they
 * all use the engine or render view it creates.
 */
package com.dravilix.player.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.player.core.MediaPlayerEngine;
import com.dravilix.player.core.MediaPlayerStatus;
import com.dravilix.player.core.MediaPlayerWrapper;
import com.dravilix.player.core.PlayerListener;
import com.dravilix.player.core.RenderView;
import com.dravilix.player.core.SurfaceRenderView;
import com.dravilix.player.core.TextureRenderView;

public class MediaPlayerView extends RelativeLayout implements PlayerListener {
    private static final String TAG = "MediaPlayerView";
    
    /**
     * Render type codes for initRenderView; any other value falls back to the texture render view,
     * the same as RENDER_TEXTURE.
     */
    public static final int RENDER_SURFACE = 1;
    public static final int RENDER_TEXTURE = 2;
    private RenderView renderView;
    private MediaPlayerEngine engine;
    /**
     * Outside listener that receives the engine events relayed by this view; it may be null, in
     * which case events are only handled locally.
     */
    private PlayerListener listener;

    /**
     * Ratio modes read by computeLayoutParams: FIT keeps the whole frame inside the container,
     * FILL covers the container and lets the overflow extend past its edges, and STRETCH uses the
     * container size as is. Any other value gets a 4:3 box.
     */
    public static final int RATIO_ASPECT_FIT = 100;
    public static final int RATIO_ASPECT_FILL = 200;
    public static final int RATIO_STRETCH = 300;
    private int ratioMode = RATIO_ASPECT_FIT;

    /** the view size of video image source in video container */
    private int contentWidth = 0;
    private int contentHeight = 0;
    /**
     * Render view bounds in container coordinates, written by computeSurfaceOffsets and applied in
     * onLayout; they keep their previous values whenever the size computation takes the zero-size
     * path.
     */
    private int surfaceLeft = 0;
    private int surfaceTop = 0;
    private int surfaceRight = 0;
    private int surfaceBottom = 0;
    
    private View controlView;
    private ImageView previewImage;
    
    /**
     * No render view or engine is created here, so initRenderView must be called before any
     * playback or sizing method is used.
     */
    public MediaPlayerView(Context context) {
        super(context, null);
    }

    public MediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initRenderView(RENDER_TEXTURE);
    }

    public MediaPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRenderView(RENDER_TEXTURE);
    }
    
    /**
     * Called from onVideoSizeChanged; the video size is stored before updateLayout so that
     * computeLayoutParams sees the new aspect ratio.
     */
    private void setContentSize(int width, int height) {
        contentHeight = height;
        contentWidth = width;
        updateLayout();
    }
    
    /**
     * Builds the render view for the type, wraps it in a new MediaPlayerWrapper and subscribes
     * this view to that engine's events. Children are added render view first, then preview image,
     * so the preview draws over the video until onRenderStart hides it; a control view added later
     * draws above both.
     */
    public void initRenderView(int renderType) {
        setBackgroundColor(Color.BLACK);
        if (renderType == RENDER_SURFACE) {
            renderView = new SurfaceRenderView(getContext());
        } else if (renderType == RENDER_TEXTURE) {
            renderView = new TextureRenderView(getContext());
        } else {
            renderView = new TextureRenderView(getContext());
        }
        
        engine = new MediaPlayerWrapper(renderView);
        engine.setOnStateListener(this);

        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        super.addView(renderView.getView(), param);

        // The preview starts hidden and is shown only by setPreviewData with a non-null bitmap.
        previewImage = new ImageView(getContext());
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previewImage.setVisibility(View.GONE);
        previewImage.setBackgroundColor(Color.BLACK);
        LayoutParams param1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        super.addView(previewImage, param1);
    }
    
    /**
     * visibility is a View visibility constant; the comparison avoids a redundant set.
     */
    public void setSurfaceViewVisibility(int visibility) {
        if (renderView.getView().getVisibility() != visibility) {
            renderView.getView().setVisibility(visibility);
        }
    }

    /**
     * Hands the engine the same render view that was given to its constructor, binding it again.
     */
    public void attachRenderView() {
        engine.setRenderView(renderView);
    }
    
    public void setPreviewData(Bitmap bmp) {
        Log.d(TAG, "setPreviewData bitmap: " + bmp);
        previewImage.setImageBitmap(bmp);
        // A null bitmap clears the image but leaves visibility unchanged, so a visible preview
        // stays visible with nothing in it.
        if (bmp != null && (previewImage.getVisibility() != View.VISIBLE)) {
            previewImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.d(TAG, "onFinishInflate");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.d(TAG, "onLayout change:" + changed + " l: " + l + " t: " + t + " r: " + r + " b: " + b);
        // Sizing is skipped until the render view exists, and it is redone only when the container
        // bounds changed; otherwise the previous placement stays.
        if (renderView == null || !changed) {
            return ;
        }
        Log.i(TAG, "onLayout rest params");
        updateLayout();
        // super.onLayout has already placed the child from its params; this call overrides those
        // bounds with the offsets computed just now.
        renderView.getView().layout(surfaceLeft, surfaceTop, surfaceRight, surfaceBottom);
    }
    
    /**
     * Recomputes the render view params from the current ratio mode, video size and container
     * size; setLayoutParams then requests a new layout. Needs initRenderView to have run.
     */
    public void updateLayout() {
        RelativeLayout.LayoutParams params = computeLayoutParams(ratioMode, contentWidth, contentHeight);
        renderView.getView().setLayoutParams(params);
    }

    /**
     * compute surfaceview LayoutParams based on the given ratio mode, video
     * size and container size.
     * 
     * @param mode
     *            ratio mode
     * @param width
     *            surface view source width
     * @param height
     *            surface view source height
     * @return proper width/height/other LayoutParams according to given video
     *         size and container size.
     */
    private LayoutParams computeLayoutParams(int mode, int width, int height) {
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        RelativeLayout.LayoutParams params;

        // Until both the container and the video have a size, the render view simply fills the
        // container, centred, and the surface offsets are left untouched.
        if (viewWidth == 0 || viewHeight == 0 || width == 0 || height == 0) {
            Log.w(TAG, "getSurfaceviewLayoutParams>>>container size is zero.");
            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            return params;
        }
        
        // Ratios are float width/height, and the int casts below truncate the results. Example
        // used below: container 1080x1920 (0.5625) and video 1920x1080 (about 1.778).
        float containerRatio = (float) viewWidth / viewHeight;
        final float videoRatio = (float) width / height;
        
        int targetWidth = viewWidth;
        int targetHeight = viewHeight;
        switch (mode) {
            case RATIO_ASPECT_FIT:
                // Zero sizes have already returned above, so the 4:3 branches in FIT and FILL are
                // reached only for negative dimensions.
                if (height > 0 && width > 0) {
                    // FIT for the example: the container ratio is smaller, so the width stays 1080
                    // and targetHeight = (int)(1080 / 1.778) = 607, giving a 1080x607 box.
                    if (containerRatio > videoRatio) {
                        // container is wider than the video, fit to its height
                        targetWidth = (int) (viewHeight * videoRatio);
                    } else {
                        // container is taller than the video, fit to its width
                        targetHeight = (int) (viewWidth / videoRatio);
                    }
                } else {
                    // here use 4/3 as surface ratio
                    targetWidth = Math.min(viewHeight * 4 / 3, viewWidth);
                    targetHeight = Math.min(viewWidth * 3 / 4, viewHeight);
                }
                break;

            case RATIO_ASPECT_FILL:
                if (height > 0 && width > 0) {
                    // FILL for the same example: the height stays 1920 and targetWidth =
                    // (int)(1920 * 1.778) = 3413, so the render view extends past both sides of
                    // the container.
                    if (containerRatio > videoRatio) {
                        // container is wider than the video, fill its width
                        targetHeight = (int) (viewWidth / videoRatio);
                    } else {
                        // container is taller than the video, fill its height
                        targetWidth = (int) (viewHeight * videoRatio);
                    }
                } else {
                    // here use 4/3 as surface ratio
                    targetWidth = Math.min(viewHeight * 4 / 3, viewWidth);
                    targetHeight = Math.min(viewWidth * 3 / 4, viewHeight);
                }
                break;

            case RATIO_STRETCH:
                // fill the whole container
                break;

            // Unknown modes get the largest 4:3 box that fits: a 1920x1080 container gives
            // min(1440, 1920) by min(1440, 1080), which is 1440x1080.
            default:
                targetWidth = Math.min(viewHeight * 4 / 3, viewWidth);
                targetHeight = Math.min(viewWidth * 3 / 4, viewHeight);
                break;
        }
        Log.i(TAG, "getSurfaceviewLayoutParams>>>container size:" + viewWidth + "x" + viewHeight 
                + ",surface size:" + width + "x" + height 
                + ",target size:" + targetWidth + "x" + targetHeight);

        // Centres the target box: for the FIT example, top = (1920 - 607) / 2 = 656 and bottom =
        // 656 + 607 = 1263, with left 0 and right 1080.
        computeSurfaceOffsets(viewWidth, viewHeight, targetWidth, targetHeight);
        params = new RelativeLayout.LayoutParams(targetWidth, targetHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        return params;
    }
    
    /**
     * cw and ch are the container size, and sw and sh are the target size. Integer division
     * truncates toward zero, so a FILL box wider than the container gets a negative left, e.g.
     * (1080 - 3413) / 2 = -1166.
     */
    private void computeSurfaceOffsets(int cw, int ch, int sw, int sh) {
        surfaceLeft = (cw - sw) / 2;
        surfaceTop = (ch - sh) / 2;
        surfaceRight = surfaceLeft + sw;
        surfaceBottom = surfaceTop + sh;
    }
    
    public void setMediaPlayerListener(PlayerListener l) {
        this.listener = l;
    }

    /**
     * Replaces any previous control view. The fully transparent background lets the video show
     * through, and adding the view last puts it above the render view and preview image.
     */
    public void setMediaControlView(View v) {
        if(controlView != null) {
            removeView(controlView);
        }
        v.setBackgroundColor(Color.argb(0x00, 0xFF, 0xFF, 0xFF));
        this.controlView = v;
        super.addView(controlView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
    
    /**
     * Takes effect at once through updateLayout, which stores the new params and requests a
     * layout.
     */
    public void setSurfaceRatioMode(int mode) {
        ratioMode = mode;
        updateLayout();
    }
    
    public void setPlayEngineCodecType(int codecType) {
        engine.setCodecType(codecType);
    }
    
    /**
     * getContext() must be an Activity here and in every other DensityUtils call in this class, or
     * the cast throws ClassCastException.
     */
    public void setVideoPath(String path) {
        engine.setVideoPath(path);
        
        DensityUtils.onPlayStart((Activity)getContext());
    }
    
    public void start() {
        engine.play();
    }
    
    public void setStartPos(int msec) {
        engine.setStartPosition(msec);
    }
    
    public void setVolume(float volume) {
        engine.setVolume(volume);
    }
    
    public void setLooping(boolean isLooping) {
        engine.setLooping(isLooping);
    }
    
    public void setHttpProxy(String proxy) {
        engine.setHttpProxy(proxy);
    }
    
    public void pause() {
        engine.pause();
    }
    
    public void onActivityResume() {
        engine.onActivityResume();
    }
    
    public int getDuration() {
        return engine.getDuration();
    }
    
    /**
     * Once playback has completed, the duration is reported instead of the engine position, so
     * progress reads as finished.
     */
    public int getCurrentPosition() {
        return engine.getStatus() == MediaPlayerStatus.COMPLETED ? engine.getDuration() : engine.getCurrentPosition();
    }
    
    public byte[] getCurrentPlayFrame() {
        return engine.getCurrentPlayFrame();
    }
    
    public String getHostIP() {
        return engine.getHostIP();
    }
    
    public boolean canSeek() {
        return engine.canSeek();
    }
    
    public void seekTo(int msec) {
        engine.seekTo(msec);
    }
    
    public int getVideoWidth() {
        return engine.getVideoWidth();
    }
    
    public int getVideoHeight() {
        return engine.getVideoHeight();
    }
    
    /**
     * Releases the engine and detaches the control view; the render view and the preview bitmap
     * are kept, unlike in reset.
     */
    public void release() {
        engine.release();
        
        if(controlView != null) {
            removeView(controlView);
            controlView = null;
        }
        
        DensityUtils.onPlayStop((Activity)getContext());
    }
    
    /**
     * Resets the engine and clears the preview bitmap, but keeps the control view attached, unlike
     * release.
     */
    public void reset() {
        engine.reset();
        previewImage.setImageBitmap(null);
        
        DensityUtils.onPlayStop((Activity)getContext());
    }
    
    public void recreatePlayer() {
        engine.recreatePlayer();
    }
    
    public void onActivityPause() {
        engine.onActivityPause();
    }
    
    public boolean isActivityPaused() {
        return engine.isActivityPaused();
    }
    
    public int setMuteMode(int mute) {
        return engine.setMute(mute);
    }
    
    public int getMute() {
        return engine.getMute();
    }
    
    public long getLastBufferingTime() {
        return engine.getLastBufferingTime();
    }
    
    public long getLastBufferingData() {
        return engine.getLastBufferingData();
    }
    
    public long getHavePlayDuration() {
        return engine.getHavePlayDuration();
    }
    
    public float getFloatProperty(int category, float defaultValue) {
        return engine.getPropertyFloat(category, defaultValue);
    }
    
    public void setFloatProperty(int category, float value) {
        engine.setPropertyFloat(category, value);
    }

    @Override
    public void onRenderStart() {
        Log.d(TAG, "onRenderStart");
        // The first rendered frame replaces the preview image, so the preview is hidden before the
        // listener hears about it.
        previewImage.setVisibility(View.GONE);
        if (listener != null) {
            listener.onRenderStart();
        }
    }

    /**
     * Buffer, error and prepared events are relayed unchanged, and only when a listener is set.
     */
    @Override
    public void onBufferStart(int type) {
        if (listener != null) {
            listener.onBufferStart(type);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onBufferEnd(int type) {
        if (listener != null) {
            listener.onBufferEnd(type);
        }
    }

    @Override
    public void onCompletion() {
        if (listener != null) {
            listener.onCompletion();
        }
        
        // The outside listener is notified first, then DensityUtils.onPlayStop runs, as it does in
        // onPause, reset and release; onStart and setVideoPath pair it with onPlayStart.
        DensityUtils.onPlayStop((Activity)getContext());
    }

    @Override
    public void onError(int errorCode) {
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    @Override
    public void onPrepared() {
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.onStart();
        }
        
        DensityUtils.onPlayStart((Activity)getContext());
    }
    
    @Override
    public void onPause() {
        if (listener != null) {
            listener.onPause();
        }
        
        DensityUtils.onPlayStop((Activity)getContext());
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // The render view is resized to the new video size before the listener is told.
        setContentSize(width, height);
        if (listener != null) {
            listener.onVideoSizeChanged(width, height);
        }
    }
    
}
