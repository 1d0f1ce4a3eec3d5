/*
 * Receives encoder results: encoded audio and video frames with codec flags, size and two
 * timestamps, raw input frames, and an activity query.
 */
package com.dravilix.yflive.encoder;

public interface EncoderCallback {
	abstract boolean onAudioEncoded(int flags, int size, byte[] frame, long timestamp, long beginTime);
	abstract boolean onVideoEncoded(int flags, int size, byte[] frame, long timestamp, long beginTime);
	abstract boolean onVideoFrame(byte[] frame, byte[] buff);
	abstract boolean isActive();
	abstract void onVideoRaw(byte[] frame);
	abstract void onAudioRaw(byte[] frame);
}
