/*
 * Wraps a MediaPlayerView as a VideoPlayerApi. play() first resets any current video, then picks
 * the proxy path over the plain path and applies a start position taken from the optional
 * PlaylistCallback. Engine events arrive on the inner PlayerCallback, which updates the shared
 * status field and fans each event out to four listener lists; a view controller, when set, joins
 * all four. While buffering, a main-looper handler re-runs onBufferUpdate every PROGRESS_INTERVAL
 * until buffering ends, an error is reported or release() clears the queue. release() saves the
 * position, resets the view and moves currentBean to lastBean; releaseAll() also drops listeners
 * and the controller and releases the view.
 */
package com.welnolio.unitevideo.UI.Views.Player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.UI.Views.Player.controller.BasePlayViewController;
import com.welnolio.unitevideo.config.ConfigManager;
import com.welnolio.unitevideo.log.LogUtil;
import com.dravilix.player.core.PlayerListener;
import com.dravilix.player.widget.MediaPlayerView;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerCompound implements VideoPlayerApi {

	// for Log TAG
	private static final String TAG = "VideoPlayerCompound";

	/**
	 * Longest a buffering episode may last, in milliseconds, measured from
	 * bufferData.bufferBeginTime, before onBufferUpdate pauses playback and reports an error.
	 */
	private static final long BUFFER_TIMEOUT = 30 * 1000;
	
	/**
	 * Delay in milliseconds between buffer-progress ticks posted while bufferData is present.
	 */
	private static final long PROGRESS_INTERVAL = 800; 

	/**
	 * The only message kind MessageHandler acts on; it runs updateBufferMessage.
	 */
	private static final int MSG_UPDATE_BUFFER = 1;

	private MediaPlayerView playerView;
	private PlayerCallback playerCallback;
	private BasePlayViewController viewController;
	private List<BufferListener> bufferListeners;
	private List<VideoStateListener> playStateListeners;
	private List<PlayErrorListener> errorListeners;
	private List<PlayerReadyListener> renderListeners;
	private ConfigManager configManager;

	/**
	 * Written by the engine callbacks, completePlay, the buffer timeout and release; release reads
	 * it to decide whether the position is saved.
	 */
	private VideoProcessStatus status = VideoProcessStatus.IDLE;
	private VideoPlayBean currentBean;
	/**
	 * Survives release so getCurrentVideo can still return the last played bean; only releaseAll
	 * sets it to null.
	 */
	private VideoPlayBean lastBean;
	private Handler handler;
	/**
	 * Non-null while a buffering episode is being timed: play and onBufferStart create it, while
	 * onBufferEnd and release clear it.
	 */
	private BufferData bufferData = null;
	private boolean seekPending = false;
	/**
	 * While true the buffer timeout cannot fire, and each tick moves bufferBeginTime to now, so
	 * suspended time is not counted.
	 */
	private boolean bufferingSuspended = false;//暂停播放器的缓冲。

	// SAVE PLAY POSITION, IF RECORDER SET
	private PlaylistCallback recorder;

	/**
	 * When the CFG_MGR plugin is present, the render view mode comes from the code_type setting
	 * (default 1); without the plugin, initRenderView is not called here.
	 */
	public VideoPlayerCompound(Context context) {
		MediaPlayerView playerView = new MediaPlayerView(context);
		configManager = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
		if (configManager != null) {
			// the configured codec type selects the player view mode
			int codeType = configManager.getInt("code_type", 1);
			if (codeType == 1) {
				playerView.initRenderView(2);
			}else{
				playerView.initRenderView(1);
			}
		}
		initPlayerView(playerView);
	}

	/**
	 * Takes the caller's view as it is, without choosing a render view mode.
	 */
	public VideoPlayerCompound(MediaPlayerView playerView) {
		initPlayerView(playerView);
	}

	/**
	 * Shared by both constructors. Registering PlayerCallback routes every engine event into this
	 * class, and the handler runs on the main looper, so buffer ticks and the listener calls they
	 * trigger happen on the main thread.
	 */
	private void initPlayerView(MediaPlayerView playerView) {
		this.playerView = playerView;
		playerCallback = new PlayerCallback();
		this.playerView.setMediaPlayerListener(playerCallback);
		playStateListeners = new ArrayList<VideoStateListener>();
		errorListeners = new ArrayList<PlayErrorListener>();
		bufferListeners = new ArrayList<BufferListener>();
		renderListeners = new ArrayList<PlayerReadyListener>();
		handler = new MessageHandler(Looper.getMainLooper());
	}

	/** 释放PlayerView */
	public void releaseAll() {
		LogUtil.verbose(TAG, "release: " + status);
		// release() runs before the lists are cleared, so listeners still receive onVideoStopped
		// for the current video; the view itself is released last.
		this.release();
		playStateListeners.clear();
		errorListeners.clear();
		bufferListeners.clear();
		renderListeners.clear();
		lastBean = null;
		if (viewController != null) {
			viewController.release();
			viewController.setVideoPlayer(null);
			viewController = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		this.playerView.release();
	}

	public View getView() {
		return playerView;
	}

	/**
	 * Detaches the previous controller from all four listener lists and hides its view before
	 * attaching the new one; passing null only detaches.
	 */
	public void setViewController(BasePlayViewController controller) {
		if (viewController != null) {
			playStateListeners.remove(viewController);
			bufferListeners.remove(viewController);
			errorListeners.remove(viewController);
			renderListeners.remove(viewController);
			viewController.hideControlView(false);
			viewController.removeAllMessages();
			viewController.setVideoPlayer(null);
			viewController = null;
		}

		if (controller != null) {
			viewController = controller;
			viewController.setVideoPlayer(this);
			playerView.setMediaControlView(viewController.createView(playerView));
			// The controller's onPause runs before it is added to the listener lists.
			viewController.onPause();
			bufferListeners.add(controller);
			errorListeners.add(controller);
			playStateListeners.add(controller);
			renderListeners.add(controller);
		}

	}

	public void setRecorder(PlaylistCallback recorder) {
		this.recorder = recorder;
	}

	public void setSurfaceVisibility(int visibility) {
		playerView.setSurfaceViewVisibility(visibility);
	}

	public void setPreviewBitmap(Bitmap bitmap) {
		playerView.setPreviewData(bitmap);
	}

	/** 获取本地播放记录 */
	private int getStartPosition() {
		// Without a recorder every video starts at 0.
		return recorder != null ? recorder.getPlayPosition(currentBean) : 0;
	}

	/** 保存播放记录 */
	private void savePlayPosition(int playPos) {
		if (recorder != null) {
			recorder.savePlayPosition(currentBean, playPos);
		}
	}

	public void notifyRecorderPlayStart() {
		if (recorder != null) {
			recorder.onPlayStart(currentBean);
		}
	}

	@Override
	public void setCurrentVideo(VideoPlayBean playBean) {
		currentBean = playBean;
	}

	@Override
	public void replay() {
		// After release currentBean is null, and play ignores null, so this does nothing then.
		play(currentBean);
	}

	@Override
	public void play(VideoPlayBean playBean) {

		LogUtil.verbose(TAG, "setVideoPlayBean this: " + this + " playBean: " + playBean + " mPlayBean: " + currentBean + " mProcessStatus: " + status + " mViewController: " + viewController);

		if (playBean != null) {
			// Resetting first sends onVideoStopped for the old video and saves its position while
			// currentBean still points to it.
			if (currentBean != null) {
				//如果正在播放
				release();
			}
			if (configManager != null) {
				// The codec type is re-read on every play, so a changed setting applies from the
				// next video.
				int codeType = configManager.getInt("code_type", 1);
				playerView.setPlayEngineCodecType(codeType);
			}
			currentBean = playBean;
			lastBean = playBean;
			// create buffer data
			createBufferData();
			// A null or empty proxyPath falls back to path.
			if (playBean.proxyPath != null && !playBean.proxyPath.isEmpty()) {
				playPath(playBean.proxyPath);
			} else {
				playPath(playBean.path);
			}

			notifyRecorderPlayStart();
		}
	}

	private void playPath(String path){
		playerView.setVideoPath(path);
		// The lookup uses the currentBean that play has just set; only a positive position is
		// applied, and 0 starts from the beginning.
		int startPos = getStartPosition();
		LogUtil.verbose(TAG, "setToPlay startPos: " + startPos);
		if (startPos > 0) {
			playerView.setStartPos(startPos);
			seekPending = true;
		}
	}
	
	public void stopPlayer(){
		playerView.onActivityPause();
	}

	@Override
	public BufferData getBufferData() {
		return bufferData;
	}

	@Override
	public void setHttpProxy(String proxy) {
		playerView.setHttpProxy(proxy);
	}

	@Override
	public VideoProcessStatus getProcessStatus() {
		return status;
	}

	@Override
	public void completePlay() {
		status = VideoProcessStatus.COMPLETE;
		// Same effect as the engine's onCompletion callback, for callers that end playback
		// themselves.
		savePlayPosition(playerView.getCurrentPosition());
		notifyPlayComplete();
	}

	@Override
	public void setRatioMode(int mode) {
		playerView.setSurfaceRatioMode(mode);
	}

	@Override
	public void start() {
		playerView.start();
	}

	@Override
	public void pause() {
		playerView.pause();
	}

	@Override
	public int getDuration() {
		return playerView.getDuration();
	}

	public Bitmap getCurrentFrame() {
		byte[] bmp = playerView.getCurrentPlayFrame();
		// Returns null when the engine has no frame; BitmapFactory also returns null when the
		// bytes cannot be decoded.
		return bmp != null ? BitmapFactory.decodeByteArray(bmp, 0, bmp.length) : null;
	}

	public boolean isActivityPaused() {
		return playerView.isActivityPaused();
	}

	@Override
	public void seekTo(int pos) {
		playerView.seekTo(pos);
		seekPending = true;
	}

	public void suspendBuffering(){
		// Unlike stopPlayer, this also sets bufferingSuspended, so a stall during the suspension
		// never trips the buffer timeout.
		bufferingSuspended = true;
		playerView.onActivityPause();
	}
	
	public void resumeBuffering(){
		bufferingSuspended = false;
		playerView.onActivityResume();
	}
	
	@Override
	public boolean canSeek() {
		return playerView.canSeek();
	}

	@Override
	public int setMute(int mute) {
		return playerView.setMuteMode(mute);
	}

	@Override
	public int getCurrentPosition() {
		return playerView.getCurrentPosition();
	}

	@Override
	public long getLastBufferingTime() {
		return playerView.getLastBufferingTime();
	}

	@Override
	public long getLastBufferingData() {
		return playerView.getLastBufferingData();
	}

	@Override
	public long getHavePlayDuration() {
		return playerView.getHavePlayDuration();
	}

	@Override
	public VideoPlayBean getCurrentVideo() {
		// Falls back to lastBean, so callers still see the video after release.
		return currentBean != null ? currentBean : lastBean;
	}

	@Override
	public BasePlayViewController getController() {
		return viewController;
	}

	public int getVideoWidth() {
		return playerView.getVideoWidth();
	}

	public int getVideoHeight() {
		return playerView.getVideoHeight();
	}

	@Override
	public void release() {

		LogUtil.verbose(TAG, "reset this: " + this + " mPlayBean: " + currentBean + " mProcessStatus: " + status);

		// Listeners get onVideoStopped with the outgoing bean before it is cleared.
		if (currentBean != null) {
			notifyReset();
		}
		// Saves only when playback had started; IDLE, START, COMPLETE and ERROR skip it, and
		// completion has already saved its own position.
		if (status == VideoProcessStatus.PLAY || status == VideoProcessStatus.PAUSE) {
			savePlayPosition(playerView.getCurrentPosition()); // 保存播放记录
		}

		LogUtil.verbose(TAG, "reset getHostIP: " + playerView.getHostIP());
		playerView.reset();
		if (viewController != null) {
			viewController.removeAllMessages();
		}
		// Removing every pending message stops the buffer polling loop.
		handler.removeCallbacksAndMessages(null);
		status = VideoProcessStatus.IDLE;
		if (currentBean != null) {
			lastBean = currentBean;
		}
		currentBean = null;
		bufferData = null;
		seekPending = false;
	}

	@Override
	public void setCodecType(int codecType) {
		playerView.setPlayEngineCodecType(codecType);
	}

	@Override
	public float getFloatProperty(int property, float defaultValue) {
		return playerView.getFloatProperty(property, defaultValue);
	}

	@Override
	public void setFloatProperty(int property, float value) {
		playerView.setFloatProperty(property, value);
	}

	public void addBufferListener(BufferListener listener) {
		// Null is ignored. The same listener added twice is stored and notified twice, and one
		// remove drops only one entry.
		if (listener != null) {
			bufferListeners.add(listener);
		}
	}

	public void removeBufferListener(BufferListener listener) {
		if (listener != null) {
			bufferListeners.remove(listener);
		}
	}

	public void addPlayStateListener(VideoStateListener listener) {
		if (listener != null) {
			playStateListeners.add(listener);
		}
	}

	public void removePlayStateListener(VideoStateListener listener) {
		if (listener != null) {
			playStateListeners.remove(listener);
		}
	}

	public void addErrorListener(PlayErrorListener listener) {
		if (listener != null) {
			errorListeners.add(listener);
		}
	}

	public void removeErrorListener(PlayErrorListener listener) {
		if (listener != null) {
			errorListeners.remove(listener);
		}
	}

	public void addRenderListener(PlayerReadyListener listener) {
		if (listener != null) {
			renderListeners.add(listener);
		}
	}

	public void removeRenderListener(PlayerReadyListener listener) {
		if (listener != null) {
			renderListeners.remove(listener);
		}
	}

	private void onRenderStart() {

	}

	private void onBufferStart(int type) {
		// An existing bufferData is kept, so timing started by play() is not restarted.
		if (bufferData == null) {
			createBufferData();
		}

		if (bufferListeners != null && bufferListeners.size() > 0) {
			for (BufferListener listener : bufferListeners) {
				listener.onBufferStart(currentBean, type);
			}
		}
		// Removing before sending keeps at most one tick pending.
		handler.removeMessages(MSG_UPDATE_BUFFER);
		handler.sendEmptyMessageDelayed(MSG_UPDATE_BUFFER, PROGRESS_INTERVAL);
	}

	private void onBufferEnd(int type) {
		// Clearing bufferData makes a tick that is still pending return early in onBufferUpdate.
		bufferData = null;
		if (bufferListeners != null && bufferListeners.size() > 0) {
			for (BufferListener listener : bufferListeners) {
				listener.onBufferEnd(currentBean, type);
			}
		}
		handler.removeMessages(MSG_UPDATE_BUFFER);
	}

	private void createBufferData() {
		// Wall-clock start time that the timeout check compares against.
		bufferData = new BufferData();
		bufferData.bufferBeginTime = System.currentTimeMillis();
	}

	/**
	 * Called both by the engine and by the MSG_UPDATE_BUFFER tick. Each call while bufferData exists
	 * schedules the next tick, so polling continues until onBufferEnd, notifyError or release
	 * removes the message.
	 */
	private void onBufferUpdate(int percent) {
		if (bufferData == null) {
			return;
		}
		bufferData.percent = percent;
		if (bufferListeners != null && bufferListeners.size() > 0) {
			for (BufferListener listener : bufferListeners) {
				listener.onBufferChanged(currentBean, bufferData);
			}
		}
		handler.removeMessages(MSG_UPDATE_BUFFER);
		// Measured from bufferData.bufferBeginTime. With ticks every 800 ms the timeout is first met on
		// the 38th tick: 38 * 800 = 30400 >= 30000.
		long bufferDuration = System.currentTimeMillis() - bufferData.bufferBeginTime;
		LogUtil.verbose(TAG, "handleBufferUpdate percent: " + percent + " bufferDuration: " + bufferDuration);
		if (!bufferingSuspended && bufferDuration >= BUFFER_TIMEOUT) {
			// buffering took too long: stop and report a buffer timeout
			status = VideoProcessStatus.PAUSE;
			playerView.pause();
			onBufferEnd(3);
			// The timeout is reported with errorType 3 and errorCode 5121. onBufferEnd(3) runs first, so
			// listeners see buffering end before they see the error.
			notifyError(3, 5121);
		} else {
			handler.sendEmptyMessageDelayed(MSG_UPDATE_BUFFER, PROGRESS_INTERVAL);
			if (bufferingSuspended) {
				// The start time slides forward on each tick while suspended, so after a 60 s
				// suspension bufferDuration starts again near 0 once resumed.
				bufferData.bufferBeginTime = System.currentTimeMillis();
			}
		}
	}
	
	/** 播放完成 */
	private void notifyPlayComplete() {
		if (playStateListeners != null && playStateListeners.size() > 0) {
			for (VideoStateListener listener : playStateListeners) {
				listener.onVideoCompleted(currentBean);
			}
		}
	}

	/** 错误时 */
	private void notifyError(int errorType, int errorCode) {
		if (errorListeners != null && errorListeners.size() > 0) {
			for (PlayErrorListener listener : errorListeners) {
				listener.onError(currentBean, errorType, errorCode);
			}
		}
		// An error also ends buffer polling.
		handler.removeMessages(MSG_UPDATE_BUFFER);
	}

	/** 准备完成 */
	private void notifyPrepared() {
		if (playStateListeners != null && playStateListeners.size() > 0) {
			for (VideoStateListener listener : playStateListeners) {
				listener.onVideoPrepared(currentBean);
			}
		}
	}

	/** 暂停 */
	private void notifyPaused() {
		if (playStateListeners != null && playStateListeners.size() > 0) {
			for (VideoStateListener listener : playStateListeners) {
				listener.onVideoPaused(currentBean);
			}
		}
	}

	/** 播放 */
	private void notifyPlayed() {
		if (playStateListeners != null && playStateListeners.size() > 0) {
			for (VideoStateListener listener : playStateListeners) {
				listener.onVideoStarted(currentBean);
			}
		}
	}

	/** 重置播放 */
	private void notifyReset() {
		if (playStateListeners != null && playStateListeners.size() > 0) {
			for (VideoStateListener listener : playStateListeners) {
				listener.onVideoStopped(currentBean);
			}
		}
		
	}

	/**
	 * Maps each engine callback to a status change and a listener notification: onPrepared sets
	 * START, onStart sets PLAY, onPause sets PAUSE, onCompletion sets COMPLETE and onError sets
	 * ERROR.
	 */
	private class PlayerCallback implements PlayerListener {

		/** 首帧渲染 */
		@Override
		public void onRenderStart() {
			LogUtil.verbose(TAG, "onRenderStart");
			VideoPlayerCompound.this.onRenderStart();
		}

		/** 开始缓冲 */
		@Override
		public void onBufferStart(int bufferMode) {
			LogUtil.verbose(TAG, "onBufferStart");
			VideoPlayerCompound.this.onBufferStart(bufferMode);
		}

		/** 缓冲进度更新 */
		@Override
		public void onBufferingUpdate(int percent) {
			LogUtil.verbose(TAG, "onBufferUpdate percent: " + percent);
			onBufferUpdate(percent);
		}

		/** 结束缓冲 */
		@Override
		public void onBufferEnd(int bufferMode) {
			LogUtil.verbose(TAG, "onBufferEnd");
			VideoPlayerCompound.this.onBufferEnd(bufferMode);
		}
		

		@Override
		public void onCompletion() {
			status = VideoProcessStatus.COMPLETE;
			savePlayPosition(playerView.getCurrentPosition()); // 保存播放记录
			notifyPlayComplete();
		}

		/** 错误 */
		@Override
		public void onError(int errorCode) {
			status = VideoProcessStatus.ERROR;
			// engine errors are reported offset from 5120
			int appPlayEngErrId = 5120 + Math.abs(errorCode);
			notifyError(1, appPlayEngErrId);
		}
		

		/** 准备完成 */
		@Override
		public void onPrepared() {
			LogUtil.verbose(TAG, "onPrepared");
			status = VideoProcessStatus.START;
			notifyPrepared();
		}

		/** 播放 */
		@Override
		public void onStart() {
			LogUtil.verbose(TAG, "onPlayed");
			status = VideoProcessStatus.PLAY;
			notifyPlayed();
		}

		/** 暂停 */
		@Override
		public void onPause() {
			LogUtil.verbose(TAG, "onPaused");
			status = VideoProcessStatus.PAUSE;
			notifyPaused();
		}

		@Override
		public void onVideoSizeChanged(int width, int height) {
			if (renderListeners != null && renderListeners.size() > 0) {
				for (PlayerReadyListener listener : renderListeners) {
					listener.onReady();
				}
			}
		}

	}

	/**
	 * Bound to the main looper by initPlayerView; messages other than MSG_UPDATE_BUFFER are
	 * ignored.
	 */
	private class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_BUFFER:
				updateBufferMessage();
				break;
			}
		}

	}
	
	private void updateBufferMessage() {
		LogUtil.verbose(TAG, "handleUpdateBufferMsg mPlayBufferData: " + bufferData);
		// When bufferData is null the 0 is never stored, because onBufferUpdate returns first;
		// otherwise the last reported percentage is sent again so the timeout check runs even when
		// the engine stays silent.
		onBufferUpdate(bufferData != null ? bufferData.percent : 0);
	}

}
