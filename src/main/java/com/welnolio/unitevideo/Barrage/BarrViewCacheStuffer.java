/*
 * Renders each danmaku as an inflated item layout with a round avatar and caption. prepare starts
 * a Universal Image Loader request into the DanmakuImageAware held in the item's tag, turning a
 * plain URL tag into one first; when the image arrives the aware object stores the bitmap and
 * invalidates the item. fillViewHolder then shows that bitmap rounded, or the dm_a placeholder
 * while none is loaded. releaseResource cancels the request and puts the bare URL back in tag, so
 * a later prepare starts over.
 */
package com.welnolio.unitevideo.Barrage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;

public class BarrViewCacheStuffer extends ViewCacheStuffer {
	
	private Context context;
	private int itemSize;
	private master.flame.danmaku.controller.IDanmakuView danmakuView;
	private DisplayImageOptions displayOptions;

	@Override
	public void onBindViewHolder(int type, ViewCacheStuffer.ViewHolder holder, master.flame.danmaku.danmaku.model.BaseDanmaku danmaku,
			master.flame.danmaku.danmaku.model.android.AndroidDisplayer.DisplayerConfig disp, TextPaint atextPaint) {
		// The cast holds because every holder is made by onCreateViewHolder as a BarrViewHolder.
		fillViewHolder(type, (BarrViewHolder)holder, danmaku, disp, atextPaint);
	}

	@Override
	public ViewCacheStuffer.ViewHolder onCreateViewHolder(int type) {
		return createViewHolder(type);
	}

	public void fillViewHolder(int type, BarrViewHolder holder, master.flame.danmaku.danmaku.model.BaseDanmaku danmaku,
			master.flame.danmaku.danmaku.model.android.AndroidDisplayer.DisplayerConfig disp, TextPaint atextPaint) {
		if (atextPaint != null) {
			// Copies the danmaku's paint settings onto the TextView so the laid-out text uses the
			// same size and colour.
			holder.text.getPaint().set(atextPaint);
		}
		
		// The placeholder is shown when the tag is not an aware object or its bitmap has not
		// arrived yet.
		if (danmaku.tag instanceof DanmakuImageAware) {
			DanmakuImageAware info = (DanmakuImageAware)danmaku.tag;
			Bitmap bitmap = null;
			if (info != null) {
				bitmap = info.bitmap;
			}
			if (bitmap != null) {
				// A new round drawable is made from the stored bitmap on every bind, with itemSize
				// as its thumbnail size.
				Drawable drawable = DanmakuDrawables.createRoundDrawable(bitmap, itemSize);
				holder.icon.setImageDrawable(drawable);
			} else {
				holder.icon.setImageResource(R.drawable.dm_a);
			}
		} else {
			holder.icon.setImageResource(R.drawable.dm_a);
		}		
		holder.text.setText(danmaku.text);
	}

	public BarrViewHolder createViewHolder(int type) {
		// Inflated without a parent; the cache stuffer measures and draws the view itself.
		View view = View.inflate(context, R.layout.layout_view_cache, null);
		return new BarrViewHolder(view);
	}

	public BarrViewCacheStuffer(Context context, master.flame.danmaku.controller.IDanmakuView danmakuView) {
		this.context = context;
		this.itemSize = FilmtalentApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp30);
		this.danmakuView = danmakuView;
		// Only disk caching is switched on; the other options keep their defaults.
		this.displayOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.build();
	}
	
	@Override
	public void releaseResource(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {
		if (danmaku.tag instanceof DanmakuImageAware) {
			final DanmakuImageAware imageAware = (DanmakuImageAware)danmaku.tag;
			ImageLoader.getInstance().cancelDisplayTask(imageAware);
			// Swapping the tag back to the URL String lets prepare's String branch build a fresh
			// aware object later.
			danmaku.setTag(imageAware.getImageUri());			
		}
	}
	
	@Override
	public void prepare(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku, boolean fromWorkerThread) {
		// Items already past their display time get no image request.
		if (danmaku.isTimeOut()) return;
		if (danmaku.tag instanceof DanmakuImageAware) {
			DanmakuImageAware imageAware = (DanmakuImageAware)danmaku.tag;
			ImageLoader.getInstance().displayImage(imageAware.getImageUri(), imageAware, displayOptions);			
		} else if (danmaku.tag instanceof String) {
			String url = (String)danmaku.tag;
			// A URL-only tag comes from releaseResource or from the caller; it is wrapped in an
			// aware object sized itemSize by itemSize before loading.
			DanmakuImageAware imageAware = new DanmakuImageAware(url, danmaku, itemSize, itemSize, danmakuView);
			danmaku.setTag(imageAware);
			ImageLoader.getInstance().displayImage(url, imageAware, displayOptions);
		}
	}
}
