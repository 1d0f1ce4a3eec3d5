/*
 * Drives one Android camera and one microphone, passing raw preview frames and PCM audio chunks to
 * a RecorderListener, each stamped by a shared RecordPtsTimer. openCamera must succeed before
 * startRecording, and the preview only starts if setPreviewTexture ran before openCamera.
 * startRecording resets the clock, starts an AudioRecordThread on the process-wide audio looper
 * and registers this object as the preview callback; stopRecording and closeCamera undo those
 * steps. Both capture paths check the recording flag before stamping and delivering. Focus, zoom,
 * torch and still capture all edit the cached cameraParams and push them back through
 * applyParameters, which re-reads the camera's actual values afterwards.
 */
package com.dravilix.yflive.recorder;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.util.Pools;
import android.view.TextureView;

import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.BitmapSaver;
import com.dravilix.yflive.RecordUtils;
import com.dravilix.yflive.RecordPtsTimer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CameraRecorder implements Camera.PreviewCallback {
    private static final String TAG = "RecorderDevice";
    /**
     * Number of preview callback buffers queued per registration; the audio pool holds two fewer,
     * eight arrays.
     */
    private static final int BUFFER_COUNT = 10;

    /**
     * One audio looper thread shared by every instance and started once at class load; nothing in
     * this class quits it, and each AudioRecordThread posts its read loop onto it.
     */
    private static final HandlerThread audioThread = new HandlerThread("audio_source");

    /**
     * Chosen once at class load: true selects setPreviewCallbackWithBuffer with preallocated
     * frames, false lets the camera allocate a new array for each frame.
     */
    private static final boolean useCallbackBuffer = RecordUtils.isSpecialDevice();

    /**
     * Static pool of audio read buffers shared by all instances; run() takes arrays from it and
     * recycleBuffer returns them. It is synchronized because reading and recycling can happen on
     * different threads.
     */
    static final Pools.SynchronizedPool<byte[]> bufferPool = new Pools.SynchronizedPool<>(BUFFER_COUNT - 2);

    static {
        audioThread.start();
    }

    /**
     * Gates delivery: frames and audio chunks that arrive while this is false are dropped without
     * taking a timestamp.
     */
    private boolean recording;
    /**
     * -1 means no camera is open; openCamera compares against it to skip reopening the same id.
     */
    private int cameraId = -1;
    private Camera camera;
    private Camera.Parameters cameraParams;

    /**
     * Id of the last camera opened; unlike cameraId, closeCamera leaves it unchanged.
     */
    private int previewCameraId = -1;

    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Log.v(TAG, "focus result:" + success + " " + camera);
        }
    };
    private RecorderListener deviceCallback;
    private AudioRecordThread recordThread;
    /**
     * Supplies audio and video presentation timestamps; reset at each startRecording, before audio
     * starts or the preview callback is registered.
     */
    private RecordPtsTimer timestampClock = new RecordPtsTimer();
    private RecordParams recordParams = null;
    private String outputPath = null;

    /**
     * Set false inside the JPEG callback while the preview is stopped, and true again once it
     * restarts; takePicture is skipped while it is false.
     */
    private boolean pictureReady = true;
    /**
     * Camera id saved when takePicture is called; the JPEG callback uses it to choose the rotation
     * variant.
     */
    private int pictureCameraId = 0;
    private TextureView previewTexture;
    /**
     * Static, so isFrontCamera reflects the most recent openCamera across all instances;
     * closeCamera resets it to -1.
     */
    private static int lastCameraId = -1;

    public CameraRecorder(RecorderListener listener) {
        deviceCallback = listener;
    }

    /**
     * Returns false only when no camera is open. Audio start failures are caught inside
     * AudioRecordThread, so true can come back with no audio flowing while video frames still
     * arrive.
     */
    public boolean startRecording(RecordParams params) {
        boolean result = false;
        final Camera camera = this.camera;
        if (camera == null) {
            Log.w(TAG, "can't start record, camera is not init.");
        } else {
            result = true;
            timestampClock.reset();
            // Stopping the previous audio loop first releases its AudioRecord; the new loop is
            // posted to the same looper and runs only after the old run() returns.
            if (recordThread != null) {
                recordThread.stopAudio();
                recordThread = null;
            }
            recordThread = new AudioRecordThread(audioThread.getLooper());
            recordThread.startAudio(params);

            // params is read here only to size the callback buffers when useCallbackBuffer is set.
            setPreviewCallback(camera, this, params);

            recording = true;

        }
        return result;
    }

    /**
     * Always returns true. The preview callback is detached and audio stopped only when the
     * recordParams field is null or live; otherwise camera and microphone keep running and only
     * the cleared recording flag drops their data.
     */
    public boolean stopRecording() {
        final Camera camera = this.camera;
        if (camera == null) {
            Log.d(TAG, "camera is not open, no need stop record.");
        } else {

            if (recordParams == null || recordParams.isLive()) {
                setPreviewCallback(camera, null, null);

                if (recordThread != null) {
                    recordThread.stopAudio();
                    recordThread = null;
                }
            }
            recording = false;
            timestampClock.logStats();
        }
        return true;
    }

    /**
     * Re-registers the preview callback, which in buffer mode queues a fresh set of arrays, only
     * while recording is still true; after stopRecording it logs a state error and returns false.
     * Audio is not restarted here.
     */
    public boolean resumeRecording(RecordParams params) {
        boolean result = false;
        final Camera camera = this.camera;
        if (camera != null) {
            if (recording) {
                setPreviewCallback(camera, this, params);

                result = true;
            } else {
                Log.w(TAG, "state error.");
            }
        } else {
            Log.w(TAG, "can't continue record, camera is not init.");
        }
        return result;
    }

    /**
     * stopRecording runs first so audio is stopped before closeCamera releases the camera;
     * closeCamera itself only detaches the preview callback.
     */
    public void destroy() {
        stopRecording();
        closeCamera();
    }

    public boolean isRecording() {
        return recording;
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getPreviewCameraId() {
        return previewCameraId;
    }

    public boolean isFlashSupported() {
        return cameraParams == null ? false : RecordUtils.supportsTorch(cameraParams);
    }

    public boolean isAutoFocusSupported() {
        return cameraParams != null && RecordUtils.getAutoFocusMode(cameraParams) != null;
    }

    /**
     * Returns false if no camera is open or the flash mode is rejected; on rejection
     * applyParameters has already re-read cameraParams, so the cache still matches the camera.
     */
    public boolean setTorch(boolean on) {
        boolean result = false;
        final Camera camera = this.camera;
        final Camera.Parameters params = this.cameraParams;
        if (camera != null && params != null) {
            try {
                params.setFlashMode(RecordUtils.getFlashModeValue(params, on));
                applyParameters(camera, params);
                result = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Cancels any running focus pass, clears the focus areas, switches to the mode
     * RecordUtils.getFocusMode picks, and starts a new autofocus. On this path configureFocus
     * ignores the rect, so focusArea does not change the outcome and may be null.
     */
    public boolean focusOnArea(Rect focusArea) {
        boolean result = true;

        final Camera camera = this.camera;
        Camera.Parameters params = this.cameraParams;
        if (camera != null && params != null) {
            try {
                camera.cancelAutoFocus();
                configureFocus(true, focusArea, params);
                applyParameters(camera, params);
                camera.autoFocus(autoFocusCallback);
            } catch (Throwable e) {
                e.printStackTrace();
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Focuses on one rectangle in the -1000..1000 coordinate space that Camera.Area uses. A null
     * or empty rect returns false without touching the camera; a driver exception is printed and
     * also yields false.
     */
    public boolean setFocusArea(Rect focusArea) {
        boolean result = false;

        final Camera camera = this.camera;
        Camera.Parameters params = this.cameraParams;

        if (camera == null || params == null || focusArea == null || focusArea.isEmpty()) {
            return result;
        }

        try {
            camera.cancelAutoFocus();
            configureFocus(false, focusArea, params);
            applyParameters(camera, params);
            camera.autoFocus(autoFocusCallback);
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same as setFocusArea, but also toggles zoom within the same setParameters call.
     */
    public boolean focusAndZoom(Rect focusArea) {
        boolean result = false;
        final Camera camera = this.camera;
        Camera.Parameters params = this.cameraParams;

        if (camera == null || params == null || focusArea == null || focusArea.isEmpty()) {
            return result;
        }

        try {
            camera.cancelAutoFocus();
            configureFocus(false, focusArea, params);
            configureZoom(params);
            applyParameters(camera, params);
            camera.autoFocus(autoFocusCallback);
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns true without reopening if id is already open. Otherwise the current camera is
     * released first so only one Camera is held at a time; any failure releases whatever was
     * opened and returns false.
     */
    public boolean openCamera(RecordParams params, int id) {
        boolean result = true;
        if (cameraId == id) {
            Log.v(TAG, "camera has opened:" + id);
        } else {
            try {
                closeCamera();
                Camera camera = Camera.open(id);
                // Rotates the displayed preview 90 degrees; the byte arrays passed to
                // onPreviewFrame are not rotated by this.
                camera.setDisplayOrientation(90);
                this.camera = camera;
                Camera.Parameters recParams = camera.getParameters();
                cameraParams = recParams;
                cameraId = id;
                previewCameraId = id;
                lastCameraId = id;
                Log.v(TAG, "open camera:" + id);

                // A texture set after openCamera is not attached by this class, so preview would
                // not start until the camera is reopened.
                if (previewTexture != null) {
                    camera.setPreviewTexture(previewTexture.getSurfaceTexture());
                    applyRecordParams(recParams, params);
                    try {
                        applyParameters(camera, recParams);
                    } catch (RuntimeException e) {
                        // a camera that refuses some record parameters still previews with its own
                    }
                    camera.startPreview();
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
                closeCamera();
                result = false;
            }
        }
        return result;

    }

    /**
     * Always returns true and does nothing when no camera is open. The callback is removed and the
     * preview stopped before the texture is detached and the camera released, so frame delivery
     * ends before release.
     */
    public boolean closeCamera() {
        if (camera != null) {
            setPreviewCallback(camera, null, null);
            camera.stopPreview();
            try {
                camera.setPreviewTexture(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.release();
            Log.v(TAG, "close camera:" + cameraId);
            camera = null;
            cameraParams = null;
            // previewCameraId is not reset, so it still reports the last camera after closing.
            cameraId = -1;
            lastCameraId = -1;
        }
        return true;
    }

    /**
     * Returns an array to the shared audio pool. When the pool already holds eight arrays the
     * extra one is dropped; releasing an array that is already pooled throws.
     */
    public void recycleBuffer(byte[] buff) {
        bufferPool.release(buff);
    }

    /**
     * In buffer mode the camera fills only queued arrays and drops frames once all ten are in use,
     * so each frame array must come back here. In normal mode this does nothing.
     */
    public void addPreviewBuffer(byte[] buff) {
        final Camera camera = this.camera;
        if (useCallbackBuffer && camera != null) {
            camera.addCallbackBuffer(buff);
        }
    }

    /**
     * Rethrows setParameters failures to the caller, but the finally block refreshes cameraParams
     * from the camera either way, so a rejected change does not stay in the cache.
     */
    private void applyParameters(Camera camera, Camera.Parameters params) {
        try {
            camera.setParameters(params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        } finally {
            cameraParams = camera.getParameters();
        }
    }

    /**
     * Copies format, size and frame rate from recordParams, and turns on stabilization, auto white
     * balance and auto antibanding where the camera lists them. Picture size is set equal to
     * preview size; if the camera rejects any of this, openCamera keeps the camera's own values.
     */
    private void applyRecordParams(Camera.Parameters cameraParams, RecordParams recordParams) {
        cameraParams.setPreviewFormat(recordParams.previewFormat);
        cameraParams.setPreviewSize(recordParams.previewWidth, recordParams.previewHeight);
        cameraParams.setPictureSize(recordParams.previewWidth, recordParams.previewHeight);
        cameraParams.setPreviewFrameRate(recordParams.frameRate);
        // no per-device adjustment is made here
        if (!"honor".equalsIgnoreCase(Build.BRAND) && !"huawei".equalsIgnoreCase(Build.BRAND) && !"MI 2".equalsIgnoreCase(Build.MODEL)) {
        }
        if (cameraParams.isVideoStabilizationSupported()) {
            cameraParams.setVideoStabilization(true);
        }
        List<String> vals = cameraParams.getSupportedWhiteBalance();
        if (vals != null && vals.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
            cameraParams.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }
        vals = cameraParams.getSupportedAntibanding();
        if (vals != null && vals.contains(Camera.Parameters.ANTIBANDING_AUTO)) {
            cameraParams.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
        }

        if ("GT-N7100".equals(Build.MODEL) ||
                "GT-I9308".equals(Build.MODEL) ||
                "GT-I9300".equals(Build.MODEL)) {
            cameraParams.set("cam_mode", 1);
        }
    }

    /**
     * true clears the focus areas (when the camera supports any) and selects
     * RecordUtils.getFocusMode; false makes focusArea the only area and selects
     * RecordUtils.getAutoFocusMode. The caller still has to push params through applyParameters.
     */
    private void configureFocus(boolean autoFocus, Rect focusArea, Camera.Parameters params) {
        if (autoFocus) {
            if (params.getMaxNumFocusAreas() > 0) {
                params.setFocusAreas(null);
            }
            String val = RecordUtils.getFocusMode(params);
            if (val != null) {
                params.setFocusMode(val);
            }
        } else {
            ArrayList<Camera.Area> focusAreas = new ArrayList<>();
            // 1000 is the highest weight Camera.Area accepts; with a single area the weight has no
            // relative effect.
            focusAreas.add(new Camera.Area(focusArea, 1000));
            if (params.getMaxNumFocusAreas() > 0) {
                params.setFocusAreas(focusAreas);
            }
            String val = RecordUtils.getAutoFocusMode(params);
            if (val != null) {
                params.setFocusMode(val);
            }
        }
    }

    /**
     * Example: maxZoom 60 gives a quarter of 15, so current 0 becomes 15 and current 15 or more
     * becomes 0. With maxZoom below 4 the quarter is 0, so zoom stays 0.
     */
    private void configureZoom(Camera.Parameters params) {
        Log.v(TAG, "zoom supported: " + params.isZoomSupported());
        Log.v(TAG, "smooth zoom supported: " + params.isSmoothZoomSupported());

        if (params.isZoomSupported()) {
            Log.v(TAG, "max zoom: " + params.getMaxZoom());
            Log.v(TAG, "current zoom: " + params.getZoom());

            int maxZoom = params.getMaxZoom();
            int currentZoom = params.getZoom();
            // toggles between no zoom and a quarter of the maximum zoom
            if (currentZoom >= maxZoom / 4) {
                currentZoom = 0;
            } else {
                currentZoom = maxZoom / 4;
            }

            Log.v(TAG, "new current zoom: " + params.getZoom());
            params.setZoom(currentZoom);
        }
    }

    /**
     * Called on the audio looper thread for each chunk read. initDurations receives every chunk
     * size, even while not recording; only recorded chunks take the next audio timestamp and reach
     * the listener, which can hand the array back through recycleBuffer.
     */
    void onAudioData(byte[] buff, int size) {
        RecordPtsTimer.initDurations(size);
        if (recording) {
            long ts = timestampClock.nextAudioPts();
            deviceCallback.onAudioFrame(buff, size, ts);
        }
    }

    /**
     * Stamps and forwards a whole preview frame; size is the full array length because the camera
     * fills each array with one frame.
     */
    private void onVideoData(byte[] buff, int size) {
        if (recording) {
            long ts = timestampClock.nextVideoPts();
            deviceCallback.onVideoFrame(buff, size, ts);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data != null) {
            onVideoData(data, data.length);
        }
    }

    /**
     * Handler bound to the shared audio looper that posts itself as a Runnable; run() then blocks
     * that looper in a read loop until stopAudio clears running.
     */
    final class AudioRecordThread extends Handler implements Runnable {

        private AudioRecord audioRecord;

        /**
         * volatile because stopAudio runs on the caller's thread while run() polls it on the audio
         * thread.
         */
        private volatile boolean running;

        public AudioRecordThread(Looper looper) {
            super(looper);
        }

        /**
         * Does nothing while already running. If creating or starting the AudioRecord fails, the
         * exception is only printed and running stays false, so no loop is posted.
         */
        public void startAudio(RecordParams params) {
            if (!running) {
                try {
                    audioRecord = createAudioRecord(params);
                    audioRecord.startRecording();
                    running = true;
                    post(this);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Drops a loop that is posted but not yet started, clears running so an active loop exits
         * after its current read, then releases the AudioRecord.
         */
        public void stopAudio() {
            if (running) {
                removeCallbacksAndMessages(null);
                running = false;
                try {
                    audioRecord.release();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                audioRecord = null;
            }
        }

        @Override
        public void run() {

            final AudioRecord audioRec = audioRecord;
            if (audioRec == null) {
                return;
            }
            try {
                while (running) {
                    // Reuses a pooled array when one is free, otherwise allocates 4096 bytes. At
                    // the default 44100 Hz mono 16-bit, 4096 bytes are 2048 samples, about 46 ms
                    // of audio.
                    byte[] buff = bufferPool.acquire();
                    if (buff == null) {
                        buff = new byte[4096];
                    }
                    // A zero or negative result, which read uses for error codes, is skipped, and
                    // that array is not returned to the pool.
                    int fetchSize = audioRec.read(buff, 0, 4096);
                    if (fetchSize > 0) {
                        onAudioData(buff, fetchSize);
                    }
                    Thread.yield();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "read audio data finished");
        }

        /**
         * Uses the minimum buffer size for the given rate, channel and encoding; for an
         * unsupported combination getMinBufferSize returns a negative code, the constructor
         * throws, and startAudio catches it.
         */
        private AudioRecord createAudioRecord(RecordParams params) {
            int buffSize = AudioRecord.getMinBufferSize(params.audioSampleRate, params.channelConfig, params.audioEncoding);
            return new AudioRecord(params.audioSource, params.audioSampleRate, params.channelConfig, params.audioEncoding, buffSize);
        }

        /**
         * Logs every audio effect on the device, then turns on echo cancellation, gain control and
         * noise suppression for this record's session wherever create returns an effect; all
         * errors are printed and ignored.
         */
        private void enableAudioEffects(AudioRecord audioRecord) {
            try {
                int audioSessionId = audioRecord.getAudioSessionId();
                for (AudioEffect.Descriptor descriptor : AudioEffect.queryEffects()) {
                    Log.v(TAG, "AudioEffect: type=" + descriptor.type +
                            " mode=" + descriptor.connectMode +
                            " name=" + descriptor.name +
                            " impl=" + descriptor.implementor);
                }
                AcousticEchoCanceler echoCanceler = AcousticEchoCanceler.create(audioSessionId);
                if (echoCanceler != null && !echoCanceler.getEnabled()) {
                    Log.v(TAG, "enable AcousticEchoCanceler");
                    echoCanceler.setEnabled(true);
                }
                AutomaticGainControl gainControl = AutomaticGainControl.create(audioSessionId);
                if (gainControl != null && !gainControl.getEnabled()) {
                    Log.v(TAG, "enable AutomaticGainControl");
                    gainControl.setEnabled(true);
                }
                NoiseSuppressor noiseSuppressor = NoiseSuppressor.create(audioSessionId);
                if (noiseSuppressor != null && !noiseSuppressor.getEnabled()) {
                    Log.v(TAG, "enable NoiseSuppressor");
                    noiseSuppressor.setEnabled(true);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares the most recently opened camera id with the front camera id; after closeCamera
     * lastCameraId is -1.
     */
    public static final boolean isFrontCamera() {
        return lastCameraId == RecordUtils.getFrontCameraId();
    }

    public void setPreviewTexture(TextureView previewTexture) {
        this.previewTexture = previewTexture;
    }

    /**
     * A null callback unregisters in whichever mode is active. Otherwise buffer mode queues
     * BUFFER_COUNT fresh frame arrays before registering, so recordParams is read only on that
     * path and must not be null there.
     */
    private void setPreviewCallback(Camera camera, Camera.PreviewCallback callback, RecordParams recordParams) {
        if (callback == null) {
            if (useCallbackBuffer) {
                camera.setPreviewCallbackWithBuffer(null);
            } else {
                camera.setPreviewCallback(null);
            }
        } else if (useCallbackBuffer) {
            // each callback buffer holds one preview frame
            int frameSize = recordParams.previewWidth * recordParams.previewHeight * ImageFormat.getBitsPerPixel(recordParams.previewFormat) / 8;

            // With the defaults, 640x480 YV12 at 12 bits per pixel, each array is 640*480*12/8 =
            // 460800 bytes, so ten take about 4.6 MB. Each call allocates a new set.
            for (int i = 0; i < BUFFER_COUNT; i++) {
                byte[] buff = new byte[frameSize];
                camera.addCallbackBuffer(buff);
            }
            camera.setPreviewCallbackWithBuffer(callback);
        } else {
            camera.setPreviewCallback(callback);
        }
    }

    /**
     * Decodes the JPEG, stops the preview while a bitmap rotated 90 degrees goes to the stored
     * callback, then restarts the preview. A null or undecodable JPEG skips the callback, but the
     * preview is still restarted.
     */
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera pictureCamera) {
            Log.i(TAG, "myJpegCallback:onPictureTaken...");
            Bitmap bitmap = null;
            if (data != null) {
                bitmap = BitmapFactory
                        .decodeByteArray(data, 0, data.length);
                camera.stopPreview();
                pictureReady = false;
            }
            if (bitmap != null && pictureCallback != null) {
                // The third rotateBitmap argument differs between the back camera and the others,
                // chosen from the camera id saved at capture time.
                if (pictureCameraId == RecordUtils.getBackCameraId()) {
                    pictureCallback.onBitmapReady(BitmapSaver.rotateBitmap(90, bitmap, true));
                } else {
                    pictureCallback.onBitmapReady(BitmapSaver.rotateBitmap(90, bitmap, false));
                }
                Log.i(TAG, "camaraPicIv  setImageBitmap...");
            }
            camera.startPreview();
            pictureReady = true;
        }
    };
    private BitmapCallback pictureCallback;

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bmp);
    }

    /**
     * Ignored when pictureReady is false or no camera is open. If takePicture throws, the
     * exception is printed and neither the callback nor the camera id is stored.
     */
    public void takePicture(BitmapCallback callback) {
        if (pictureReady && camera != null) {
            Log.i(TAG, "doTakePicture...");
            try {
                camera.takePicture(null, null, jpegCallback);
                this.pictureCallback = callback;
                this.pictureCameraId = getCameraId();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
