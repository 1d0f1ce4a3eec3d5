/*
 * Drives a danmaku view for a video screen. init builds an empty parser and a DanmakuContext that
 * renders items through BarrViewCacheStuffer, then prepares the view. Until the view reports
 * prepared(), single items are dropped and list items are queued; prepared() starts the view and
 * replays the queue. pause, resume, show, hide and seekTo do nothing unless the view is prepared.
 * After releaseDanmaku they and addDanmaku return without effect.
 */
package com.welnolio.unitevideo.Barrage;

import android.content.Context;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class BarrController implements master.flame.danmaku.controller.DrawHandler.Callback{
	
	private master.flame.danmaku.controller.IDanmakuView danmakuView 		= null;	
	private DanmakuContext danmakuContext 				= null;
	private BaseDanmakuParser	parser 								= null;
	/**
	 * Created in init and released in releaseDanmaku; the DanmakuContext is given a separate
	 * BarrViewCacheStuffer for drawing.
	 */
	private BarrCacheStuffer cacheStuffer = null;	
	private Context context								= null;	
	private EventApi eventManager						= null;	
	/**
	 * Items given while the view was not ready. They are replayed in prepared().
	 */
	private List<BarrData> pendingList = new ArrayList<BarrData>();	
	
	public BarrController(Context contex) {
		this.context = contex;
		// Pixel size of dp30, used as both avatar width and height in addDanmaku.
		this.itemSize = FilmtalentApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp30);
	}
	private int itemSize;
	
	/**
	 * Returns false, and does no setup beyond storing the two arguments, when danmakuView is null.
	 */
	public boolean init(EventApi evnet, master.flame.danmaku.controller.IDanmakuView danmakuView) {
		boolean bRet = false;
		this.eventManager = evnet;
		this.danmakuView = danmakuView;
		if (this.danmakuView != null) {
			this.danmakuView.setCallback(this);			
			
			HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();  
			HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>(); 	
			// Key 1 is the same type value that addDanmaku passes to createDanmaku, so items added
			// here fall under this setting.
			overlappingEnablePair.put(1, true); 
			overlappingEnablePair.put(5, true); 
			
			// The parser yields an empty collection, so the view starts with no items and every
			// item comes from addDanmaku.
			this.parser = createParser(null); 
			this.danmakuContext = DanmakuContext.create();
			this.cacheStuffer = new BarrCacheStuffer(this.danmakuView);
			
			// Items render through BarrViewCacheStuffer with a null proxy, duplicate texts are
			// kept as separate items, scroll speed is scaled by 1.2 and gaps between items are
			// dp4.
			danmakuContext.setDanmakuStyle(2, new float[]{3.0f}).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f).setScaleTextSize(1.0f).setCacheStuffer(new BarrViewCacheStuffer(context, this.danmakuView), null).setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair).setDanmakuMargin(context.getResources().getDimensionPixelSize(R.dimen.dp4));
			
			// The context must be fully configured before prepare; readiness arrives later through
			// prepared().
			this.danmakuView.prepare(this.parser, danmakuContext);
			this.danmakuView.enableDanmakuDrawingCache(true);
			bRet = true;
		}
		return bRet;
	}	
	
	public void release() {		
		releaseDanmaku();
	}
		
	/**
	* 暂停播放
	*/
	public void pause(){
		if (this.danmakuView != null && this.danmakuView.isPrepared()) {
			this.danmakuView.pause();
		}
	}
	
	/**
	* 恢复播放
	*/
	public void resume(boolean seekFirst){
		if (this.danmakuView != null && this.danmakuView.isPrepared()) {
			this.danmakuView.resume();
			// startTime is 0 until setStartTime is called, so seekFirst then seeks to the start of
			// the timeline.
			if (seekFirst) {
				seekTo(startTime);
			}
		}
	}
	
	/**
	* 显示弹幕view
	*/
	public void show() {
		if (this.danmakuView != null && this.danmakuView.isPrepared()) {
			this.danmakuView.show();
		}
	}
	
	/**
	* 隐藏弹幕view
	*/
	public void hide() {
		if (this.danmakuView != null && this.danmakuView.isPrepared()) {
			this.danmakuView.hide();
		}
	}
	
	
	/**
	* 跳转到指定播放位置
	*/
	public void seekTo(long pos){
		if (this.danmakuView != null && this.danmakuView.isPrepared()) {
			this.danmakuView.seekTo(pos);
		}
	}
	
	/**
	* 资源释放
	*/
	public void releaseDanmaku(){
		if(this.danmakuView != null){
			this.danmakuView.release();
			// Nulling the field makes later calls on this controller skip the view, and a second
			// release does nothing.
			this.danmakuView = null;
		}
		if (this.cacheStuffer != null) {
			this.cacheStuffer.clearCache();
			this.cacheStuffer.release();
			this.cacheStuffer = null;
		}
	}
	/**
	 * Position used by resume(true) and by drawingFinished.
	 */
	private long startTime;
	public void setStartTime(long beginTime) {
		startTime = beginTime;
	}
	
	public void clearDanmakus() {
		if (danmakuView != null) {
			danmakuView.removeAllDanmakus(true);
		}
	}
	
	/**
	* 添加一条弹幕播放
	* @param avatar 弹幕icon
	* @param comment 弹幕文字
	*/
	public void addDanmaku(String avatar, String comment, long posTime) {
		// The item is dropped silently when the view is missing or isPrepared() is false. Use
		// addDanmakuList to queue items instead.
		if (danmakuView == null || !danmakuView.isPrepared()) return;		
		// comment must not be null. Newlines become spaces and anything over 15 characters is cut:
		// a 20-character comment keeps its first 15 and gains "..." for 18 in all, while a
		// 15-character one is unchanged.
		String newText = comment.replace('\n', ' ');
		if (newText.length() > 15) {
			newText = newText.substring(0, 15) + "...";		
		}
		master.flame.danmaku.danmaku.model.BaseDanmaku danmaku = this.danmakuContext.mDanmakuFactory.createDanmaku(1, this.danmakuContext); 
		// When the factory returns null the item is silently skipped.
		if (danmaku != null) {
			danmaku.setTime(posTime);
			// Text size is dp14 in pixels, and the colour is opaque white in ARGB.
			danmaku.textSize = context.getResources().getDimensionPixelSize(R.dimen.dp14);
			danmaku.textColor = 0xffffffff;
			danmaku.text = newText;
			// Avatar loading is left to BarrViewCacheStuffer, which expects a DanmakuImageAware in
			// tag.
			DanmakuImageAware imageAware = new DanmakuImageAware(avatar, danmaku, itemSize, itemSize, danmakuView);
			danmaku.setTag(imageAware);			
			danmakuView.addDanmaku(danmaku);			
		}
	}
	
	/**
	* 创建空的弹幕解析器，不读取传入的数据
	*/
	private BaseDanmakuParser createParser(InputStream stream){
		// The stream is ignored; the parser exists only so the view can be prepared.
		return new BaseDanmakuParser() {			
			@Override
			protected IDanmakus parse() {
				return new master.flame.danmaku.danmaku.model.android.Danmakus();
			}
		};
	}		

	@Override
	public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer timer) {
		
	}

	@Override
	public void drawingFinished() {
		// Each time drawing finishes, the view is sent back to startTime.
		seekTo(startTime);
	}

	@Override
	public void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {
	}

	@Override
	public void prepared() {
		// The view is started before the replay, so isPrepared() holds and addDanmaku accepts the
		// queued items.
		danmakuView.start();		
		if (pendingList == null || pendingList.isEmpty()) {
			return;
		}
		for (BarrData item : pendingList) {
			addDanmaku(item.avatar, item.comment, item.time);
		}
	}
	
	public void addDanmakuList(List<BarrData> listData) {
		// The new list always replaces the old queue and shown items are removed first, so a null
		// or empty list just clears everything.
		pendingList.clear();
		clearDanmakus();
		// When the view is not ready, items are queued for prepared() instead of being added.
		if (danmakuView == null || !danmakuView.isPrepared()) {
			if (listData != null) {
				pendingList.addAll(listData);
			}
			return;
		}
		if (listData == null || listData.isEmpty()) {
			return;
		} 
		for (BarrData item : listData) {
			addDanmaku(item.avatar, item.comment, item.time);
		}
	}
}
