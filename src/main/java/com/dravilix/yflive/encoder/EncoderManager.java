/*
 * Moves audio and video encoding off the caller's thread. pushAudio and pushVideo wrap each buffer
 * in a task and post it to one of two HandlerThreads, so each stream's encode calls run one at a
 * time in posting order. The threads and handlers are static, started when the class loads and
 * shared by every instance. start and stop first drop all pending tasks, then start or stop both
 * encoders, and they return true whatever the encoders report.
 */
package com.dravilix.yflive.encoder;

import android.os.Handler;
import android.os.HandlerThread;

public class EncoderManager {
	private AacEncoder audioEncoder; 
	private AvcEncoder videoEncoder; 
	private EncoderCallback callback;

	/**
	 * Keeps the caller's array itself rather than a copy, so the caller must leave it unchanged
	 * until the task has run.
	 */
	abstract class EncodeTask implements Runnable {
		byte[] data;
		int length;
		long timestamp;

		public EncodeTask(byte[] data, int length, long timestamp) {
			this.data = data;
			this.length = length;
			this.timestamp = timestamp;
		}
	}

	final class VideoTask extends EncodeTask {
		public VideoTask(byte[] data, int length, long timestamp) {
			super(data, length, timestamp);
		}
		
		@Override
		public void run() {
			videoEncoder.encode(data, length, timestamp);
		}
	}

	final class AudioTask extends EncodeTask {
		public AudioTask(byte[] data, int length, long timestamp) {
			super(data, length, timestamp);
		}

		@Override
		public void run() {
			audioEncoder.encode(data, length, timestamp);
		}
	}

	private static final HandlerThread audioThread = new HandlerThread("audio_encoder");
	private static final HandlerThread videoThread = new HandlerThread("vidio_encoder");
	static {
		audioThread.start();
		videoThread.start();
	}

	private static final Handler audioHandler = new Handler(audioThread.getLooper());
	private static final Handler videoHandler = new Handler(videoThread.getLooper());

	public EncoderManager(EncoderCallback callback) {
		this.callback = callback;
		audioEncoder = new AacEncoder(callback);
		videoEncoder = new AvcEncoder(callback);
	}

	public boolean start(final EncoderParams params) {
		// A null token removes every pending task on the handler, including tasks posted by other
		// instances.
		audioHandler.removeCallbacksAndMessages(null);
		videoHandler.removeCallbacksAndMessages(null);

		audioEncoder.start(params);
		videoEncoder.start(params);
		return true;
	}

	public boolean stop() {
		audioHandler.removeCallbacksAndMessages(null);
		videoHandler.removeCallbacksAndMessages(null);

		audioEncoder.stop();
		videoEncoder.stop();
		return true;
	}

	public void pushAudio(byte[] data, int length, long timestamp) {
		final AudioTask task = new AudioTask(data, length, timestamp);
		audioHandler.postDelayed(task, 0);
	}

	public void pushVideo(byte[] data, int length, long timestamp) {
		final VideoTask task = new VideoTask(data, length, timestamp);
		videoHandler.postDelayed(task, 0);
	}
}
