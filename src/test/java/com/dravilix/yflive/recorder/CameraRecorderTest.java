/*
 * A recorder opens the camera and records with default parameters. The collector keeps each audio
 * frame's timestamp and releases a latch after two frames, and the test checks the spacing between
 * the two.
 */
package com.dravilix.yflive.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Robolectric's microphone fills each 4096-byte read at once, which is 46440 us of 44100 Hz 16-bit mono. */
@RunWith(RobolectricTestRunner.class)
public class CameraRecorderTest {

	static class Collector implements RecorderListener {
		final List<Long> audioPts = new ArrayList<>();
		final CountDownLatch twoAudioFrames = new CountDownLatch(2);

		@Override
		public void onStateChanged(int state) {
		}

		@Override
		public void onError(int errorCode, String errorInfo) {
		}

		@Override
		public void onVideoFrame(byte[] frame, int frameSize, long timestamp) {
		}

		/**
		 * Synchronized like the read below, since frames arrive while the test thread waits on the
		 * latch.
		 */
		@Override
		public synchronized void onAudioFrame(byte[] frame, int frameSize, long timestamp) {
			audioPts.add(timestamp);
			twoAudioFrames.countDown();
		}
	}

	@Test
	public void eachAudioBufferAdvancesTheAudioTimestampByItsDuration() throws InterruptedException {
		Collector collector = new Collector();
		CameraRecorder recorder = new CameraRecorder(collector);
		assertTrue(recorder.openCamera(new RecordParams(), 0));
		assertTrue(recorder.startRecording(new RecordParams()));
		// Waits at most ten seconds for two frames, failing instead of hanging.
		assertTrue(collector.twoAudioFrames.await(10, TimeUnit.SECONDS));
		recorder.destroy();

		synchronized (collector) {
			// 4096 bytes are 2048 16-bit samples, and 2048 / 44100 s is 46439.9 us, which rounds
			// to 46440.
			assertEquals(46440, collector.audioPts.get(1) - collector.audioPts.get(0));
		}
	}
}
