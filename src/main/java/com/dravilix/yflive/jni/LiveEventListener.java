package com.dravilix.yflive.jni;

/**
 * Jni Transcode interface class.
 */
public interface LiveEventListener {
	 /**
	  * Receives msgID, wParam and lParam unchanged from LiveJni.postEventFromNative.
	  */
	 public void onEvent(int event, int wParam, int lParam);
}
