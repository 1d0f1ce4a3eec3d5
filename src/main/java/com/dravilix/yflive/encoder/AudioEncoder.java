/*
 * Contract for an audio encoder: start it with params, feed it timestamped byte chunks, then stop
 * it.
 */
package com.dravilix.yflive.encoder;

public interface AudioEncoder {
	boolean start(EncoderParams params);
	boolean stop();
	void encode(byte[] data, int length, long pts);
}
