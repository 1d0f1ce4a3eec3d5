/*
 * Shows video in a TextureView. It listens to its own SurfaceTexture and passes availability,
 * resizing and destruction to its RenderSurface, which notifies the RenderCallbacks. Sizing goes
 * through a VideoMeasurer read in onMeasure. Unlike the SurfaceView variant, the buffer size can
 * only be set once a texture exists.
 */
package com.dravilix.player.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

/**
 * A TextureView the player draws into; its callbacks are told through RenderSurface.
 */
public class TextureRenderView extends TextureView implements RenderView, TextureView.SurfaceTextureListener {
	private final VideoMeasurer measurer;
	private final RenderSurface render = new RenderSurface(this);

	public TextureRenderView(Context context) {
		super(context);
		measurer = new VideoMeasurer(this);
		setSurfaceTextureListener(this);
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
		// Before the texture is available, the requested size is dropped rather than kept for
		// later.
		if (render.surfaceTexture != null) {
			render.surfaceTexture.setDefaultBufferSize(width, height);
		}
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
		requestLayout();
	}

	@Override
	public void setVideoRotation(int rotation) {
		measurer.setVideoRotation(rotation);
		// Besides informing the measurer, the whole view is rotated by the same number of degrees;
		// for example, 90 turns it a quarter turn.
		setRotation(rotation);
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
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		render.surfaceTexture = surface;
		// Availability is always reported as a creation, and the format argument is always 0 from
		// this view.
		render.changed(true, 0, width, height);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		render.changed(false, 0, width, height);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		render.destroyed();
		// Returning true lets the TextureView release the SurfaceTexture; RenderSurface has
		// already dropped its references and released its wrapping Surface.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
