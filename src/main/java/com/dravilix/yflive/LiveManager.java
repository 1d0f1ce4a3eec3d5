/*
 * Coordinates a camera recorder, a TextureView preview surface and the native live streamer behind
 * LiveJni as one state machine. The activity lifecycle (resumePreview and pausePreview) and the
 * TextureView surface callbacks each set a readiness flag, and whichever arrives second opens a
 * camera. Losing either one stops the stream and closes the camera. Encoded frames from the
 * recorder are pushed straight to LiveJni, while native events come back through onEvent and are
 * relayed to the LiveStateListener through a Handler. State changes made through setState are not
 * reported to the listener; only the move to STATE_PREVIEWING on event 257 is.
 */
package com.dravilix.yflive;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.view.TextureView;

import com.dravilix.base.utils.Log;
import com.dravilix.yflive.encoder.EncoderCallback;
import com.dravilix.yflive.jni.LiveEventListener;
import com.dravilix.yflive.jni.LiveJni;
import com.dravilix.yflive.jni.LiveParams;
import com.dravilix.yflive.recorder.CameraRecorder;
import com.dravilix.yflive.recorder.RecordParams;
import com.dravilix.yflive.recorder.RecorderListener;

/**
 * The camera opens only when both the activity (resumePreview) and the surface are ready.
 * startLive needs STATE_READY. Native event 257 then starts recording and moves to
 * STATE_PREVIEWING.
 */
public class LiveManager implements
        TextureView.SurfaceTextureListener,
        RecorderListener,
        EncoderCallback,
        LiveEventListener {
    public static final int STATE_ERROR_FATAL = -2;
    /** the camera could not be opened. */
    public static final int STATE_ERROR       = -1;
    /** the camera is closed. */
    public static final int STATE_IDLE        = 0;
    /** the camera is open but live hasn't started, the state can start live */
    public static final int STATE_READY       = 1;
    /** live has been requested, the stream hasn't started yet */
    public static final int STATE_LIVING       = 2;
    /** the stream has started and the camera is recording, the state can stop live */
    public static final int STATE_PREVIEWING       = 3;
    
    /**
     * Message kinds for mainHandler: an error code in arg1, or an old/new state pair in arg1 and
     * arg2.
     */
    private static final int MSG_PERFORM_ERROR = 0;
    private static final int MSG_ON_STATE_CHANGE = 1;
    
    public static final int RECORD_MODE_DEFAULT = 0;
    public static final int RECORD_MODE_SPECIAL = 1;
    
    private String TAG = "LiveMgr";
    
    private LiveParams liveParams;
    private String streamUrl;
    /**
     * Zero leaves the LiveParams default untouched in startLive.
     */
    private int videoQuality;
    /**
     * In units of 1024*1024 bits per second: 0.5 becomes (int)(0.5 * 1048576) = 524288 in
     * startLive, and zero keeps the LiveParams default.
     */
    private float bitRate;
    
    private LiveStateListener liveListener;
    /**
     * openCamera refuses to run unless both flags are true.
     */
    private boolean surfaceReady = false;
    private boolean activityReady = false;
    private int state = STATE_IDLE;
    /**
     * The same options are passed when opening the camera and when starting or resuming recording.
     */
    private RecordParams cameraOptions = new RecordParams();
    private CameraRecorder cameraController = new CameraRecorder(this);
    private TextureView textureView;
    
    /**
     * init live module
     * @param logDir directory of the live log
     */
    public void init(String logDir) {
        LiveJni.getInstance().setLiveLogPath(logDir);
        // init also registers this manager as the receiver of the native events delivered to
        // onEvent.
        LiveJni.getInstance().init(this);
    }
    
    public void uninit() {
        LiveJni.getInstance().uninit();
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }
    
    public void setVideoQuality(int quality) {
        this.videoQuality = quality;
    }
    
    public void setBitRate(float bitRate) {
        this.bitRate = bitRate;
    }
    
    public boolean startLive() {
        int state = getState();
        if (state != STATE_READY) {
            return false;
        }
        
        // A fresh LiveParams is built on every start, so settings left at zero fall back to the
        // LiveParams defaults rather than to a previous run's values.
        liveParams = new LiveParams();
        liveParams.url = this.streamUrl;
        if (videoQuality != 0) {
            liveParams.quality = this.videoQuality;
        }
        if (bitRate != 0) {
            liveParams.videoBitRate = (int) (bitRate * 1024 * 1024);
        }
        
        LiveJni.getInstance().startLive(liveParams);
        // The state moves to LIVING right after the native call; PREVIEWING follows only when
        // event 257 arrives.
        setState(STATE_LIVING);
        return true;
    }

    /**
     * Always returns true and does nothing outside LIVING or PREVIEWING. State goes back to READY,
     * so startLive can run again.
     */
    public boolean stopLive() {
        int state = getState();
        if (state == STATE_PREVIEWING || state == STATE_LIVING) {
            // The outer check already guarantees a recording state, so this always moves the state
            // back to READY before recording and the native stream are stopped.
            if (isRecording()) {
                setState(STATE_READY);
            }
            cameraController.stopRecording();
            LiveJni.getInstance().stopLive();
        }
        return true;
    }
    
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
            int height) {
        // Mirrors resumePreview: the camera opens only if the activity side is already ready.
        surfaceReady = true;
        if (activityReady) {
            restoreCamera();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceReady = false;
        // Stops any live stream and closes the camera, moving the state to IDLE if the close
        // succeeds.
        onSurfaceLost();
        // Returning true lets the framework release the SurfaceTexture once this callback returns.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
            int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onError(int err, String errMsg) {
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onVideoFrame(byte[] data, int length, long pts) {
        // liveParams is set only by startLive, so a frame arriving before that would throw
        // NullPointerException.
        LiveJni.getInstance().sendFrameData(data, liveParams.encodeWidth, length, pts);
    }

    @Override
    public void onAudioFrame(byte[] data, int length, long pts) {
        // Audio is forwarded without reading liveParams.
        LiveJni.getInstance().sendAudioData(data, length, pts);
    }

    @Override
    public void onAudioRaw(byte[] data) {
    }

    @Override
    public void onVideoRaw(byte[] data) {
    }

    /**
     * These encoder hooks do no work here and simply report true.
     */
    @Override
    public boolean onAudioEncoded(int offset, int length, byte[] data,
            long timestampNs, long sampleTime) {
        return true;
    }

    @Override
    public boolean onVideoEncoded(int offset, int length, byte[] data,
            long timestampNs, long renderTimeNs) {
        return true;
    }

    @Override
    public boolean onVideoFrame(byte[] plane_0, byte[] plane_1) {
        return true;
    }

    @Override
    public boolean isActive() {
        return true;
    }
    
    public void setPreviewTexture(TextureView textureView) {
        // Unhooks the previous view so that its surface events no longer reach this manager.
        if (this.textureView != null) {
            this.textureView.setSurfaceTextureListener(null);
        }
        this.textureView = textureView;
        cameraController.setPreviewTexture(textureView);
        if (textureView != null) {
            textureView.setSurfaceTextureListener(this);
            // A view whose surface already exists is marked ready here directly, instead of
            // waiting for the available callback.
            if (textureView.isAvailable()) {
                surfaceReady = true;
                if (activityReady) {
                    openDefaultCamera();
                }
            }
        }
    }
    
    /**
     * Tries the recorder's preferred camera id, then the back camera, then the front one, so the
     * same id may be tried twice. Only when all three fail does the state become STATE_ERROR and
     * the result false.
     */
    private boolean openDefaultCamera() {
        int camDesire = cameraController.getPreviewCameraId();
        boolean ret = true;
        if (!tryOpenCamera(camDesire)) {
            camDesire = RecordUtils.getBackCameraId();
            if (!tryOpenCamera(camDesire)) {
                camDesire = RecordUtils.getFrontCameraId();
                if (!tryOpenCamera(camDesire)) {
                    setErrorState(-1);
                    ret = false;
                }
            }
        }
        return ret;
    }
    
    private boolean tryOpenCamera(int openCameraId) {
        boolean ret = true;
        // A negative id is rejected without touching the camera. openCamera is called with post
        // false, so a failed attempt leaves the state alone for the next fallback.
        if (openCameraId >= 0 && openCamera(openCameraId, false)) {
            setState(STATE_READY);
        } else {
            ret = false;
        }
        return ret;
    }
    
    private void restoreCamera() {
        openDefaultCamera();
    }
    
    private void onSurfaceLost() {
        // The stream is stopped before the camera closes, so recording ends while the camera is
        // still open.
        stopLive();
        stopCamera(true);
    }
    
    /**
     * get current record state.
     * @return the current record state value.
     */
    protected int getState() {
        return state;
    }
    
    public boolean isRecording() {
        int state = getState();
        return isRecordingState(state);
    }
    
    public static final boolean isRecordingState(int state) {
        return state == STATE_LIVING || state == STATE_PREVIEWING;
    }
    
    /**
     * Only stores the value, and no listener is notified; setting the current state again just
     * logs.
     */
    protected void setState(int state) {
        if (state == this.state) {
            Log.v(TAG, "the same record state:" + state);
        } else {
            this.state = state;
        }
    }
    
    private void setErrorState(int id) {
        setState(STATE_ERROR);
    }
    
    /**
     * Returns whether the recorder closed the camera; the state becomes IDLE only when it did and
     * sendStateChangeEvent is true.
     */
    private boolean stopCamera(boolean sendStateChangeEvent) {
        boolean ret = false;
        if (cameraController.closeCamera()) {
            if (sendStateChangeEvent) {
                setState(STATE_IDLE);
            }
            ret = true;
        }
        return ret;
    }
    
    private boolean openCamera(int camId, boolean post) {
        boolean ret = false;
        // Both readiness flags must be set. With post true, a failed open also moves the state to
        // STATE_ERROR.
        if (activityReady && surfaceReady) {
            if (!cameraController.openCamera(cameraOptions, camId)) {
                if (post) {
                    setErrorState(camId);
                }
            } else {
                ret = true;
            }
        } else {
            Log.d(TAG, "activity or surface is not prepared, can't open camera.");
        }
        return ret;
    }
    
    public void setLiveListener(LiveStateListener listener) {
        this.liveListener = listener;
    }
    
    public void resumePreview() {
        // The flag check makes repeated resumes harmless, and pausePreview mirrors it.
        if (!activityReady) {
            activityReady = true;
            if (surfaceReady) {
                restoreCamera();
            }
        }
    }
    
    public void pausePreview() {
        if (activityReady) {
            activityReady = false;
            // Pausing tears down the same way as a lost surface, even though the surface itself
            // may still exist.
            onSurfaceLost();
        }
    }

    /**
     * Example: while PREVIEWING on the back camera, the camera is closed with the state kept, the
     * front camera is opened (tryOpenCamera sets READY), recording resumes and PREVIEWING is
     * restored. From LIVING, recording is not resumed, because event 257 starts it later. When not
     * recording, closing sets IDLE and a successful open sets READY.
     */
    public boolean switchCamera() {
        boolean ret = false;
        if (!RecordUtils.hasBothCameras()) {
            Log.d(TAG, "not support switch camera.");
            ret = false;
        } else {
            int saveState = getState();
            boolean wasRecording = isRecordingState(saveState);
            int saveCameraId = getCameraId();
            stopCamera(!wasRecording);
            int openCameraId;
            if (RecordUtils.getBackCameraId() == saveCameraId) {
                openCameraId = RecordUtils.getFrontCameraId();
            } else {
                openCameraId = RecordUtils.getBackCameraId();
            }
            if (tryOpenCamera(openCameraId)) {
                if (saveState == STATE_PREVIEWING) {
                    cameraController.resumeRecording(cameraOptions);
                }
                if (wasRecording) {
                    setState(saveState);
                }
                ret = true;
            } else {
                // The failed open left the saved recording state in place, so stopLive still sees
                // it and stops the stream before the state becomes STATE_ERROR.
                if (wasRecording) {
                    stopLive();
                }
                setErrorState(openCameraId);
            }
        }
        return ret;
    }
    
    public int getCameraId() {
        return cameraController.getCameraId();
    }
    
    @Override
    public void onEvent(int msgId, int wParam, int lParam) {
        // Codes 256 and 336 to 340 are passed to the listener as errors, 257 marks the stream
        // start, and any other id is ignored.
        switch (msgId) {
        case 256:
            postError(256);
            break;
        case 257:
            // the stream has started, begin recording
            cameraController.startRecording(cameraOptions);
            // postStateChange runs before setState so that the message carries the state the
            // manager was in before the change.
            postStateChange(state, STATE_PREVIEWING);
            setState(STATE_PREVIEWING);
            break;
        case 336:
            postError(336);
            break;
        case 337:
            postError(337);
            break;
        case 338:
            postError(338);
            break;
        case 339:
            postError(339);
            break;
        case 340:
            postError(340);
            break;

        default:
            break;
        }
    }

    /**
     * Errors and state changes go through mainHandler, so the listener runs on the handler's
     * thread rather than on the calling thread.
     */
    void postError(int errid) {
        Message msg = new Message();
        msg.what = MSG_PERFORM_ERROR;
        msg.arg1 = errid;
        mainHandler.sendMessage(msg);
    }
    
    void postStateChange(int oldState, int newState) {
        Message msg = new Message();
        msg.what = MSG_ON_STATE_CHANGE;
        msg.arg1 = oldState;
        msg.arg2 = newState;
        mainHandler.sendMessage(msg);
    }

    /**
     * Built when the manager is constructed, so it uses the looper of the constructing thread.
     * liveListener is called without a null check, so setLiveListener must come before any posted
     * message is handled.
     */
    private Handler mainHandler = new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_PERFORM_ERROR:
                liveListener.onError(msg.arg1);
                break;
                
            case MSG_ON_STATE_CHANGE:
                liveListener.onStateChanged(msg.arg1, msg.arg2);
                break;

            default:
                break;
            }
            return true;
        }
    });
}
