/*
 * A collector keeps only the audio bytes the encoder reports and accepts every other callback. Two
 * 1500-byte chunks are encoded, and the collected bytes must equal the two chunks joined in order.
 */
package com.dravilix.yflive.encoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric's MediaCodec hands each input buffer (512 bytes) through unchanged, so what the
 * encoder reports as encoded is the audio it queued.
 */
@RunWith(RobolectricTestRunner.class)
public class AacEncoderTest {

	static class Collector implements EncoderCallback {
		final ByteArrayOutputStream encoded = new ByteArrayOutputStream();

		@Override
		public boolean onAudioEncoded(int flags, int size, byte[] frame, long timestamp, long beginTime) {
			encoded.write(frame, 0, size);
			return true;
		}

		@Override
		public boolean onVideoEncoded(int flags, int size, byte[] frame, long timestamp, long beginTime) {
			return true;
		}

		@Override
		public boolean onVideoFrame(byte[] frame, byte[] buff) {
			return true;
		}

		@Override
		public boolean isActive() {
			return true;
		}

		@Override
		public void onVideoRaw(byte[] frame) {
		}

		@Override
		public void onAudioRaw(byte[] frame) {
		}
	}

	@Test
	public void audioLongerThanOneInputBufferIsEncodedWhole() {
		Collector collector = new Collector();
		AacEncoder encoder = new AacEncoder(collector);
		assertTrue(encoder.start(new EncoderParams()));

		// Each chunk spans almost three input buffers (512 + 512 + 476 bytes), so it must be split
		// across them; the second holds i * 7 so that its bytes differ from the first's.
		byte[] first = new byte[1500];
		byte[] second = new byte[1500];
		for (int i = 0; i < 1500; i++) {
			first[i] = (byte) i;
			second[i] = (byte) (i * 7);
		}
		encoder.encode(first, first.length, 0);
		encoder.encode(second, second.length, 17006);
		encoder.stop();

		byte[] expected = new byte[3000];
		System.arraycopy(first, 0, expected, 0, 1500);
		System.arraycopy(second, 0, expected, 1500, 1500);
		// Any dropped, repeated or reordered piece changes the 3000-byte result.
		assertArrayEquals(expected, collector.encoded.toByteArray());
	}
}
