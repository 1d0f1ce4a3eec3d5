package com.dravilix.yflive.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.dravilix.base.utils.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Wraps one MediaCodec AAC encoder. Each encode call feeds its data through as many input buffers
 * as it needs and then drains every output that is ready at that moment.
 */
public class AacEncoder {
	private static final String TAG = "RecorderAacEncoder";

	private EncoderCallback callback;

	private MediaCodec codec;

	private boolean started;

	private int bytesPerSecond;

	public AacEncoder(EncoderCallback callback) {
		this.callback = callback;
	}

	/**
	 * A second call while started does nothing and returns true. On failure started stays false,
	 * so later encode calls only log a warning.
	 */
	public boolean start(EncoderParams params) {
		boolean res = true;
		if (!started) {
			try {
				codec = MediaCodec.createEncoderByType(params.audioMime);
				codec.configure(
						createFormat(params),
						null,
						null,
						MediaCodec.CONFIGURE_FLAG_ENCODE);
				codec.start();
				bytesPerSecond = params.sampleRate * params.channelCount * params.audioBitDepth / 8;
				started = true;
				
			} catch (Throwable e) {
				e.printStackTrace();
				if (codec != null) {
					codec.release();
					codec = null;
				}
				res = false;
			}
		}
		return res;
	}

	/**
	 * A repeat call does nothing; the method always returns true.
	 */
	public boolean stop() {
		if (started) {
			codec.stop();
			codec.release();
			codec = null;
			started = false;
		}
		return true;
	}

	public void encode(byte[] data, int length, long pts) {
		if (!started) {
			Log.w(TAG, "encoder is not started");
			return;
		}

		// Locals keep one codec and callback reference for the whole call, even if stop clears the
		// fields meanwhile.
		final EncoderCallback callback = this.callback;
		final MediaCodec codec = this.codec;


		try {
			final ByteBuffer[] inputBuffers= codec.getInputBuffers();
			final ByteBuffer[] outputBuffers = codec.getOutputBuffers();

			int byteOffset = 0;
			while (length > 0) {
				// Timeout -1 blocks this thread until the codec frees an input buffer.
				int inputBufferId = codec.dequeueInputBuffer(-1);
				if (inputBufferId >= 0) {
					ByteBuffer inputBuffer = inputBuffers[inputBufferId];
					((Buffer) inputBuffer).clear();

					int capacity = inputBuffer.capacity();
					if (capacity >= length) {
						inputBuffer.put(data, byteOffset, length);
						codec.queueInputBuffer(inputBufferId, 0, length, pts, 0);
						length = 0;
					} else {
						// the part that fits into the input buffer is queued, the rest goes to the next one
						inputBuffer.put(data, byteOffset, capacity);
						codec.queueInputBuffer(inputBufferId, 0, capacity, pts, 0);
						length -= capacity;
						byteOffset += capacity;
						pts += (1000000L * capacity) / bytesPerSecond;
					}
				}
			}
			// The raw callback always gets the whole array.
			callback.onAudioRaw(data);

			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			// Timeout 0 only polls. Outputs not yet finished are drained by a later encode call.
			int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0); 
			while(outputBufferIndex >= 0) { 
				ByteBuffer buffer = outputBuffers[outputBufferIndex]; 
				// Empty output buffers are released without a callback.
				if(bufferInfo.size > 0) {
					byte[] outData = new byte[bufferInfo.size];
					((Buffer) buffer).position(bufferInfo.offset);
					buffer.get(outData, 0, bufferInfo.size);

					// Passes the pts of the last input chunk queued by this call (the caller's pts advanced
					// past the earlier chunks) and the codec's own presentation time.
					callback.onAudioEncoded(bufferInfo.flags, bufferInfo.size, outData, pts, bufferInfo.presentationTimeUs);
				}

				// Every dequeued output buffer must be released, empty or not, or the codec runs
				// out of output slots.
				codec.releaseOutputBuffer(outputBufferIndex, false); 
				outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0); 
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * With the defaults this is 44100 Hz mono AAC LC at 64000 bps.
	 */
	private MediaFormat createFormat(EncoderParams params) {
		MediaFormat format = MediaFormat.createAudioFormat(params.audioMime, params.sampleRate, params.channelCount);
		format.setInteger(MediaFormat.KEY_AAC_PROFILE, params.aacProfile);
		format.setInteger(MediaFormat.KEY_BIT_RATE, params.audioBitrate);
		return format;
	}
	
}
