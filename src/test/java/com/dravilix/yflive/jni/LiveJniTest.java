package com.dravilix.yflive.jni;

import static org.junit.Assert.assertArrayEquals;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** startLive hands the live parameters to the native pusher's video codec set-up. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveJniTest.RecordingLiveJni.class)
public class LiveJniTest {

	/** The native stand-in, keeping the arguments of the native video codec set-up. */
	@Implements(LiveJni.class)
	public static class RecordingLiveJni extends ShadowLiveJni {
		static int[] videoCodec;

		@Implementation
		protected int yf_livepush_native_InitVideoCodec(int width, int height, int framerate, int bitrate, int fliptype, int x, int quality) {
			videoCodec = new int[] {width, height, framerate, bitrate, fliptype, x, quality};
			return 0;
		}
	}

	/** A live screen's test may have made the singleton under the plain shadow; this test's shadow needs its own. */
	@Before
	public void newInstance() throws ReflectiveOperationException {
		Field instance = LiveJni.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void startLivePassesTheCropTypeAndTheFlipTypeEachInItsPlace() {
		LiveParams params = new LiveParams();
		params.url = "rtmp://127.0.0.1/live/test";
		params.flipType = 1;
		params.x = 2;
		LiveJni.getInstance().startLive(params);

		assertArrayEquals(new int[] {640, 480, 15, 838860, 1, 2, 0}, RecordingLiveJni.videoCodec);
	}
}
