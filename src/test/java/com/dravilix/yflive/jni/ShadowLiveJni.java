// Stand-in for the native libraries ijkffmpeg and transcode behind LiveJni: skips loading them; the native push calls do nothing.
package com.dravilix.yflive.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Registered as a Robolectric shadow, LiveJni is instrumented: its static initializer (which
 * loads the two libraries) is replaced by this one, and its native methods become no-ops.
 */
@Implements(LiveJni.class)
public class ShadowLiveJni {
	@Implementation
	protected static void __staticInitializer__() {
	}
}
