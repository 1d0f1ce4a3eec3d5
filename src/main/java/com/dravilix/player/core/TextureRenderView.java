package com.dravilix.player.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A TextureView the player draws into. Its callbacks follow MediaPlayerWrapper's use of them:
 * onSurfaceChanged when a surface is there to draw on, onRenderSizeChanged when its size
 * changes, onSurfaceCreated when it is gone.
 */
public class TextureRenderView extends TextureView implements RenderView, TextureView.SurfaceTextureListener {
	private final VideoMeasurer measurer;
	private final CopyOnWriteArrayList<RenderCallback> callbacks = new CopyOnWriteArrayList<RenderCallback>();
	private SurfaceTexture surfaceTexture;
	private int surfaceWidth;
	private int surfaceHeight;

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
		return surfaceTexture != null;
	}

	@Override
	public void setSurfaceSize(int width, int height) {
		if (surfaceTexture != null) {
			surfaceTexture.setDefaultBufferSize(width, height);
		}
	}

	@Override
	public void addCallback(RenderCallback callback) {
		callbacks.addIfAbsent(callback);
		if (surfaceTexture != null) {
			callback.onSurfaceChanged(new Holder(), surfaceWidth, surfaceHeight);
		}
	}

	@Override
	public void removeCallback(RenderCallback callback) {
		callbacks.remove(callback);
	}

	@Override
	public void setVideoSize(int width, int height) {
		measurer.setVideoSize(width, height);
		requestLayout();
	}

	@Override
	public void setVideoRotation(int rotation) {
		measurer.setVideoRotation(rotation);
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
		surfaceTexture = surface;
		surfaceWidth = width;
		surfaceHeight = height;
		for (RenderCallback c : callbacks) {
			c.onSurfaceChanged(new Holder(), width, height);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		for (RenderCallback c : callbacks) {
			c.onRenderSizeChanged(new Holder(), 0, width, height);
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		for (RenderCallback c : callbacks) {
			c.onSurfaceCreated(new Holder());
		}
		surfaceTexture = null;
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	private class Holder implements RenderHolder {
		@Override
		public RenderView getRenderView() {
			return TextureRenderView.this;
		}

		@Override
		public void attachPlayer(MediaPlayer mediaPlayer) {
			if (mediaPlayer != null) {
				mediaPlayer.setSurface(surfaceTexture == null ? null : new Surface(surfaceTexture));
			}
		}

		@Override
		public SurfaceHolder getSurfaceHolder() {
			return null;
		}

		@Override
		public Surface getSurface() {
			return surfaceTexture == null ? null : new Surface(surfaceTexture);
		}

		@Override
		public SurfaceTexture getSurfaceTexture() {
			return surfaceTexture;
		}
	}
}
