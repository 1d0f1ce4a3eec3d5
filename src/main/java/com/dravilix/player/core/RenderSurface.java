/*
 * Keeps the current drawing target of one render view, either a SurfaceHolder or a SurfaceTexture,
 * and passes surface events on to the registered callbacks. The owning view writes the holder or
 * texture field and calls changed and destroyed from its own surface callbacks. Callbacks and
 * players then read the surface through the RenderHolder methods. A Surface wrapped around a
 * texture is created lazily and reused until the texture changes or the surface is destroyed.
 */
package com.dravilix.player.core;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The surface a SurfaceRenderView or TextureRenderView has now, handed to its callbacks as their
 * holder: onSurfaceCreated when a surface is there to draw on, onSurfaceChanged when its size
 * changes, onSurfaceDestroyed when it is gone.
 */
class RenderSurface implements RenderView.RenderHolder {
	/**
	 * Copy-on-write, so callbacks can be added or removed while changed or destroyed is iterating
	 * over the list.
	 */
	final CopyOnWriteArrayList<RenderView.RenderCallback> callbacks = new CopyOnWriteArrayList<RenderView.RenderCallback>();
	private final RenderView view;
	SurfaceHolder surfaceHolder;
	SurfaceTexture surfaceTexture;
	private Surface surface;
	private SurfaceTexture surfaceSource;
	int width;
	int height;

	RenderSurface(RenderView view) {
		this.view = view;
	}

	boolean isReady() {
		return surfaceHolder != null || surfaceTexture != null;
	}

	void addCallback(RenderView.RenderCallback callback) {
		// addIfAbsent keeps a callback from being registered, and so notified, twice.
		callbacks.addIfAbsent(callback);
		// A callback added after the surface exists is told at once, with the last known size,
		// instead of waiting for the next change.
		if (isReady()) {
			callback.onSurfaceCreated(this, width, height);
		}
	}

	void changed(boolean first, int format, int width, int height) {
		this.width = width;
		this.height = height;
		for (RenderView.RenderCallback c : callbacks) {
			// first chooses created over changed; a texture view always passes true when its
			// texture becomes available.
			if (first) {
				c.onSurfaceCreated(this, width, height);
			} else {
				c.onSurfaceChanged(this, format, width, height);
			}
		}
	}

	void destroyed() {
		for (RenderView.RenderCallback c : callbacks) {
			c.onSurfaceDestroyed(this);
		}
		// Only a Surface this object built from a texture is released here; the surface of a
		// holder is left alone.
		if (surface != null) {
			surface.release();
			surface = null;
			surfaceSource = null;
		}
		surfaceHolder = null;
		surfaceTexture = null;
		// A 0x0 size marks the surface as gone; SurfaceRenderView reads 0x0 to report the next
		// size change as a creation.
		width = 0;
		height = 0;
	}

	@Override
	public RenderView getRenderView() {
		return view;
	}

	@Override
	public void attachPlayer(MediaPlayer mediaPlayer) {
		// A SurfaceRenderView's player gets the holder, and any other view's player gets a Surface
		// built from the texture; a null player is ignored.
		if (mediaPlayer != null && view instanceof SurfaceRenderView) {
			mediaPlayer.setDisplay(surfaceHolder);
		} else if (mediaPlayer != null) {
			mediaPlayer.setSurface(getSurface());
		}
	}

	@Override
	public SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}

	@Override
	public Surface getSurface() {
		if (surfaceHolder != null) {
			return surfaceHolder.getSurface();
		}
		if (surfaceTexture == null) {
			return null;
		}
		// Rebuilds the wrapper when none exists or the texture was replaced, releasing the old one
		// first so that at most one wrapper is live.
		if (surface == null || surfaceSource != surfaceTexture) {
			if (surface != null) {
				surface.release();
			}
			surface = new Surface(surfaceTexture);
			surfaceSource = surfaceTexture;
		}
		return surface;
	}

	@Override
	public SurfaceTexture getSurfaceTexture() {
		return surfaceTexture;
	}
}
