package com.dravilix.player.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A SurfaceView the player draws into. Its callbacks follow MediaPlayerWrapper's use of them:
 * onSurfaceChanged when a surface is there to draw on, onRenderSizeChanged when its size
 * changes, onSurfaceCreated when it is gone.
 */
public class SurfaceRenderView extends SurfaceView implements RenderView, SurfaceHolder.Callback {
	private final VideoMeasurer measurer;
	private final CopyOnWriteArrayList<RenderCallback> callbacks = new CopyOnWriteArrayList<RenderCallback>();
	private SurfaceHolder surfaceHolder;
	private int surfaceWidth;
	private int surfaceHeight;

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
		return surfaceHolder != null;
	}

	@Override
	public void setSurfaceSize(int width, int height) {
		getHolder().setFixedSize(width, height);
	}

	@Override
	public void addCallback(RenderCallback callback) {
		callbacks.addIfAbsent(callback);
		if (surfaceHolder != null) {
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
		getHolder().setFixedSize(width, height);
		requestLayout();
	}

	@Override
	public void setVideoRotation(int rotation) {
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
		surfaceHolder = holder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		boolean first = surfaceWidth == 0 && surfaceHeight == 0;
		surfaceHolder = holder;
		surfaceWidth = width;
		surfaceHeight = height;
		for (RenderCallback c : callbacks) {
			if (first) {
				c.onSurfaceChanged(new Holder(), width, height);
			} else {
				c.onRenderSizeChanged(new Holder(), format, width, height);
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		for (RenderCallback c : callbacks) {
			c.onSurfaceCreated(new Holder());
		}
		surfaceHolder = null;
		surfaceWidth = 0;
		surfaceHeight = 0;
	}

	private class Holder implements RenderHolder {
		@Override
		public RenderView getRenderView() {
			return SurfaceRenderView.this;
		}

		@Override
		public void attachPlayer(MediaPlayer mediaPlayer) {
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
		}

		@Override
		public SurfaceHolder getSurfaceHolder() {
			return surfaceHolder;
		}

		@Override
		public Surface getSurface() {
			return surfaceHolder == null ? null : surfaceHolder.getSurface();
		}

		@Override
		public SurfaceTexture getSurfaceTexture() {
			return null;
		}
	}
}
