/*
 * Receives state, error and timestamped frame callbacks; CameraRecorder calls only onVideoFrame
 * and onAudioFrame.
 */
package com.dravilix.yflive.recorder;

public interface RecorderListener {

    public void onStateChanged(int state);

    public void onError(int errorCode, String errorInfo);

    public void onVideoFrame(byte[] frame, int frameSize, long timestamp);

    public void onAudioFrame(byte[] frame, int frameSize, long timestamp);
}
