/*
 * Shows video in a SurfaceView. It registers for the holder's callbacks at construction, records
 * the holder in its RenderSurface, and turns the holder's created, changed and destroyed events
 * into RenderCallback calls. Sizing is delegated to a VideoMeasurer that onMeasure consults, so
 * the size and aspect setters end by requesting layout.
 */
package com.dravilix.player.core;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * A SurfaceView the player draws into; its callbacks are told through RenderSurface.
 */
public class SurfaceRenderView extends SurfaceView implements RenderView, SurfaceHolder.Callback {
	private final VideoMeasurer measurer;
	private final RenderSurface render = new RenderSurface(this);

	public SurfaceRenderView(Context context) {
		super(context);
		measurer = new VideoMeasurer(this);
		getHolder().addCallback(this);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public boolean isReady() {
		return render.isReady();
	}

	@Override
	public void setSurfaceSize(int width, int height) {
		getHolder().setFixedSize(width, height);
	}

	@Override
	public void addCallback(RenderCallback callback) {
		render.addCallback(callback);
	}

	@Override
	public void removeCallback(RenderCallback callback) {
		render.callbacks.remove(callback);
	}

	@Override
	public void setVideoSize(int width, int height) {
		measurer.setVideoSize(width, height);
		// The buffer is fixed to the video's pixel size, while the view itself is sized by the
		// measurer.
		getHolder().setFixedSize(width, height);
		requestLayout();
	}

	@Override
	public void setVideoRotation(int rotation) {
		// Rotation only reaches the measurer; unlike TextureRenderView, the view itself is not
		// rotated.
		measurer.setVideoRotation(rotation);
	}

	@Override
	public void setAspectRatio(int aspectRatio) {
		measurer.setAspectRatioMode(aspectRatio);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measurer.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(measurer.getMeasuredWidth(), measurer.getMeasuredHeight());
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Storing the holder makes isReady true, but callbacks are first told in surfaceChanged,
		// once the size is known.
		render.surfaceHolder = holder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The render size is 0x0 until the first change after creation, and destroyed resets it,
		// so each new surface is reported once as created and afterwards as changed.
		boolean first = render.width == 0 && render.height == 0;
		render.surfaceHolder = holder;
		render.changed(first, format, width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		render.destroyed();
	}
}
