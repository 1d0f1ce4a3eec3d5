/*
 * An image-loader target bound to one danmaku. The loader hands the decoded bitmap to
 * setImageBitmap, which keeps it in bitmap for BarrViewCacheStuffer to draw and asks the view,
 * held weakly so this object does not keep it alive, to redraw that danmaku.
 */
package com.welnolio.unitevideo.Barrage;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;

import java.lang.ref.WeakReference;

public class DanmakuImageAware extends NonViewAware {
	public Bitmap bitmap;
	private int danmakuHash;
	private WeakReference<master.flame.danmaku.controller.IDanmakuView> viewRef;
	private long createTime;
	private master.flame.danmaku.danmaku.model.BaseDanmaku danmaku;

	public DanmakuImageAware(String imageUri, master.flame.danmaku.danmaku.model.BaseDanmaku danmaku, int width, int height, master.flame.danmaku.controller.IDanmakuView danmakuView) {
		this(imageUri, new ImageSize(width, height), ViewScaleType.FIT_INSIDE);
		// The null check follows this(), which Java requires to come first, so a null danmaku
		// still throws before the object is used.
		if (danmaku == null) throw new IllegalArgumentException("danmaku may not be null");
		
		this.danmaku = danmaku;
		// Returned by getId; the loader identifies display targets by this id, so it is tied to
		// the danmaku.
		this.danmakuHash = danmaku.hashCode();
		this.viewRef = new WeakReference<master.flame.danmaku.controller.IDanmakuView>(danmakuView);
		this.createTime = master.flame.danmaku.danmaku.util.SystemClock.uptimeMillis();		
	}

	private DanmakuImageAware(String imageUri, ImageSize imageSize, ViewScaleType scaleType) {
		super(imageUri, imageSize, scaleType);
	}
	
	@SuppressWarnings("unused")
	private DanmakuImageAware(ImageSize imageSize, ViewScaleType scaleType) {
		super(imageSize, scaleType);
	}

	@Override
	public int getId() {
		return danmakuHash;
	}

	public String getImageUri() {
		return imageUri;
	}

	@Override
	public boolean setImageDrawable(Drawable drawable) {
		return super.setImageDrawable(drawable);
	}

	@Override
	public boolean setImageBitmap(Bitmap bm) {
		this.bitmap = bm;
		
		master.flame.danmaku.controller.IDanmakuView view = viewRef.get();
		if (view != null) {
			// If the view has been collected, the bitmap is still stored and shown on the next
			// bind.
			view.invalidateDanmaku(danmaku, true);			
		}
		
		return true;
	}
}
