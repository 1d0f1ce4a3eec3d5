package com.dravilix.yflive;

import com.dravilix.base.utils.Log;

public class RecordPtsTimer {

	private static final String tag = "RecorderPTS";

	// vars for calculating pts
	private static boolean needInit = true;
	private static float audioFrameDuration = 0;
	private static float videoFrameDuration = 0;
	private long startTime = 0;
	private long audioStartTime = 0;
	private long frameStartTime = 0;
	private float ptsOffset;
	private int audioCount = 0;
	private int frameCount = 0;
	private long firstOffset = 0;

	/**
	 * 初始化audio 音频以及video 视频帧每一帧的播放时长
	 */
	public static final boolean initDurations(float dataLength) {
		if (!needInit || dataLength <= 0) {
			return false;
		}
		// Microseconds per audio buffer: bytes / 1 / 2 / 44100, e.g. 4096 bytes gives about 46440
		// us.
		audioFrameDuration = 1e6f *  dataLength / LiveConfig.AUDIO_CHANNEL_MONO / LiveConfig.AUDIO_BYTES_PER_SAMPLE / LiveConfig.AUDIO_SAMPLE_RATE;
		videoFrameDuration = 66666.0f;
		Log.w(tag, "init audio duration: " + audioFrameDuration);
		Log.w(tag, "init frame duration: " + videoFrameDuration);
		needInit = false;
		return true;
	}

	/**
	 * 重置PTS
	 */
	public final void reset() {
		ptsOffset = 0;
		startTime = System.nanoTime() / 1000;
		audioStartTime = 0;
		frameStartTime = 0;
		audioCount = 0;
		frameCount = 0;
		firstOffset = 0;
	}

	public final long nextAudioPts() {
		// If video started first, audio timestamps are shifted by the gap so both share the video
		// clock. If audio comes first, it simply starts at 0.
		if (audioCount == 0) {
			synchronized (this) {
				audioStartTime = System.nanoTime() / 1000;
				Log.v(tag, "audio 0 time =" + audioStartTime);
				if (frameStartTime > 0) {
					firstOffset = audioStartTime - frameStartTime;
					Log.v(tag, "frame first, offset=" + firstOffset);
				}
			}
		}
		// The first buffer gets 0 or the offset, and each later one a buffer's duration more.
		long pts = Math.round((double) firstOffset + (double) audioFrameDuration * audioCount);
		++audioCount;
		return pts;
	}

	public final long nextVideoPts() {
		if (frameCount == 0) {
			synchronized (this) {
				frameStartTime = System.nanoTime() / 1000;
				Log.v(tag, "frame 0 time =" + frameStartTime);
				if (audioStartTime > 0) {
					frameStartTime = audioStartTime;
				}
			}
		}
		++frameCount;
		// Video timestamps are wall-clock time since the first frame (or the first audio buffer if
		// audio started first), not frameCount times a frame duration.
		return System.nanoTime() / 1000 - frameStartTime;
	}

	public final void logStats() {
		long time = System.nanoTime() / 1000;
		Log.v(tag, "record time: now=" + time + " start=" + startTime
				+ " duration=" + (time - startTime));
		Log.v(tag,
				"audio data count: "
						+ audioCount);
		Log.v(tag,
				"frame data count: "
						+ frameCount);
	}
}
