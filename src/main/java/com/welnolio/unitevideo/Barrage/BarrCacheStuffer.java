/*
 * Loads avatar images for danmaku items whose text is Spanned and puts each image in front of the
 * item's caption. prepareDrawing posts the item to a private handler thread, which hands the
 * download to a cached thread pool. A finished download becomes a rounded drawable and is posted
 * back to the handler thread to be cached by URL; the item's text is rebuilt and the view is asked
 * to invalidate the item. The constructor starts the thread, and release stops both the thread and
 * the pool.
 */
package com.welnolio.unitevideo.Barrage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Spanned;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BarrCacheStuffer extends master.flame.danmaku.danmaku.model.android.BaseCacheStuffer.Proxy implements android.os.Handler.Callback	{
	public static final String TAG = "BarrCacheStufferAdapter";
	
	public static final String THREAD_NAME = "threadid_barrcache_opt";
	/**
	 * Codes read by handleMessage: MSG_LOAD_IMAGE carries a danmaku whose image should be fetched,
	 * and MSG_IMAGE_LOADED carries a finished CommentData to store in drawableCache.
	 */
	public static final int MSG_LOAD_IMAGE 	= 1;	
	public static final int MSG_IMAGE_LOADED 	= 2;
	public static final int MSG_UPDATE 		= 3;
	
	EventApi eventManager;
	/**
	 * Downloads run here so the handler thread is never blocked on network reads; the pool reuses
	 * idle threads and adds one when every thread is busy.
	 */
	ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Keyed by image URL; entries are added only on the handler thread and removed only by
	 * clearCache.
	 */
	LinkedHashMap<String, Drawable> drawableCache = new LinkedHashMap<String, Drawable>();
	
	/**
	 * The object a danmaku must carry in tag for loading: url is the image source, text is the
	 * caption placed after the image, and drawable is filled after a download.
	 */
	public class CommentData {
		public String url = null;
		public Drawable drawable = null;
		public boolean loaded = false;
		public String text = "";
	};
	
	private HandlerThread handlerThread;
	private Handler handler;
	private master.flame.danmaku.controller.IDanmakuView danmakuView;
	private int imageSize;
	private Drawable defaultDrawable;
	
	/**
	 * Only the map is emptied; drawables already built into danmaku text stay in place.
	 */
	public void clearCache(){
		drawableCache.clear();
	}

	/**
	 * Quits the handler thread and shuts the download pool down; the stuffer is unusable after.
	 */
	public void release() {
		handlerThread.quit();
		executor.shutdown();
	}

	public BarrCacheStuffer(master.flame.danmaku.controller.IDanmakuView danmakuView) {
		super();
		this.danmakuView = danmakuView;
		// The thread must be started before getLooper is called, or there is no looper to build
		// the handler on.
		handlerThread = new HandlerThread(THREAD_NAME);
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper(), this);
		
		imageSize = FilmtalentApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp30);
		// Fallback avatar: dm_a is made into a round drawable and bounded to an imageSize square,
		// the same size given to downloaded images.
		Bitmap drawBitmap = BitmapFactory.decodeResource(FilmtalentApplication.getAppContext().getResources(), R.drawable.dm_a);
		defaultDrawable = DanmakuDrawables.createRoundDrawable(drawBitmap, imageSize/2);
		defaultDrawable.setBounds(0, 0, imageSize, imageSize);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_LOAD_IMAGE) {
			// Returning true marks the message as handled even when there is nothing to load.
			if (msg.obj == null) return true;
			final master.flame.danmaku.danmaku.model.BaseDanmaku danmaku = (master.flame.danmaku.danmaku.model.BaseDanmaku)msg.obj;						
			// Items with a null tag are skipped. A non-null tag must be a CommentData, or the cast
			// below fails.
			if (danmaku == null || danmaku.tag == null) return true;
			
			executor.execute(new Runnable() {				
				@Override
				public void run() {
					// tag is read again on the pool thread, and nothing is loaded if it is null by
					// then.
					if (danmaku.tag != null ) {
						final CommentData data = (CommentData)danmaku.tag;
						final String strUrl = data.url;					
						InputStream in = null;
						Drawable drawable = null;
						try {
							// A null or malformed url throws here and is caught below, so the
							// drawable stays null and the item is left unchanged.
							URL url = new URL(strUrl);							
							URLConnection url_con = url.openConnection();
							in = url_con.getInputStream();
							final Bitmap bitmap = BitmapFactory.decodeStream(in);
							if (bitmap != null) {
								drawable = new DanmakuDrawables.RoundBitmapDrawable(bitmap, imageSize);
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
							
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							// Runs on success and failure alike; in is still null if the
							// connection failed before the stream opened.
							master.flame.danmaku.danmaku.util.IOUtils.closeQuietly(in);
						}
						
						if (drawable != null) {
							// Bounds are set before the drawable goes into an ImageSpan, since the
							// span measures the image from its bounds.
							drawable.setBounds(0, 0, imageSize, imageSize);							
							data.drawable = drawable;
							// The cache write is handed to the handler thread instead of being
							// done on this pool thread, so only that thread writes drawableCache.
							handler.obtainMessage(MSG_IMAGE_LOADED, data).sendToTarget();			 													
							// buildSpannableContent returns null when data.text is empty, so such
							// an item ends up with null text.
							danmaku.text = DanmakuDrawables.buildSpannableContent(data.drawable,  data.text);						
							invalidateDanmaku(danmaku);
						}						
					}					
				}
			});						
		}  
		
		else if (msg.what == MSG_IMAGE_LOADED) {
			// The object is always the CommentData posted from the download runnable above.
			final CommentData data = (CommentData)msg.obj;
			drawableCache.put(data.url, data.drawable);			
		}  
		
		return true;
	}

	@Override
	public void prepareDrawing(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku, boolean fromWorkerThread) {
		// Any Spanned text posts a load request, including text already rebuilt with an image by
		// an earlier load.
		if (danmaku.text instanceof Spanned) {
			handler.obtainMessage(MSG_LOAD_IMAGE, danmaku).sendToTarget();
		}		
	}
	
	@Override
	public void releaseResource(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {
	} 

	/**
	 * Returns the cached drawable for url, or null when nothing has been cached under it.
	 */
	public Drawable getDrawable(String url) {
		Drawable drawable = drawableCache.get(url);
		if (drawable == null) {
			drawable = null;
		}
		return drawable;
	}
	
	public Drawable getDefaultDrawable() {
		return defaultDrawable;
	}
	
	/**
	 * Called from a pool thread once a download has replaced the danmaku's text; requestFlags is
	 * updated before the view is told.
	 */
	public void invalidateDanmaku(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {
		danmaku.requestFlags |= 2;		
		danmakuView.invalidateDanmaku(danmaku, false);
	}
}
