/*
 * Holds the recorder's audio and video settings: AAC mono 16-bit PCM at 44100 Hz and 64000 bps,
 * and AVC baseline fed by a 640x480 YV12 preview at 15 fps. Mode 1 is live; any other mode keeps
 * the same frame rate and bitrate but raises frameStride from 1 to 10. CameraRecorder reads the
 * public fields directly, and copy builds a separate object with every field carried over.
 */
package com.dravilix.yflive.recorder;

import android.graphics.ImageFormat;
import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.dravilix.base.utils.Log;

public class RecordParams {
    /**
     * Starts as 1 because the constructor applies live mode; isLive tests for exactly 1.
     */
    private int mode;
    private String outputDir;
    private String outputUrl;

    /** audio params */
    public String audioMime = MediaFormat.MIMETYPE_AUDIO_AAC;
    public int audioProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    public int audioSource = MediaRecorder.AudioSource.DEFAULT;
    public int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

    public int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    public int audioChannelCount = 1;

    public int audioBitrate = 64000;
    public int audioSampleRate = 44100;

    /** video params */
    public String videoMime = MediaFormat.MIMETYPE_VIDEO_AVC;
    public int videoProfile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;

    public int videoIFrameInterval = 1;

    public int previewFormat = ImageFormat.YV12;
    public int previewWidth = 640;
    public int previewHeight = 480;
    public int frameRate = 15;
    public int videoBitrate = 838860;

    public int frameStride = 1;

    public RecordParams() {
        applyMode(1);
    }

    /**
     * Always returns true. Selecting the current mode again does nothing, so hand-edited
     * frameRate, videoBitrate and frameStride are kept; a different mode overwrites all three.
     */
    public boolean setMode(int mode) {
        if (mode == this.mode) {
            Log.v("Params", "same mode: " + mode);
        } else {
            applyMode(mode);
        }
        return true;
    }

    public int getMode() {
        return mode;
    }

    public boolean isLive() {
        return mode == 1;
    }

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    /**
     * Never returns null: an unset directory reads as an empty string, and getOutputUrl does the
     * same.
     */
    public String getOutputDir() {
        return outputDir == null ? "" : this.outputDir;
    }

    public void setOutputUrl(String url) {
        this.outputUrl = url;
    }

    public String getOutputUrl() {
        return this.outputUrl == null ? "" : this.outputUrl;
    }

    public void reset() {

    }

    private void applyMode(int mode) {
        this.mode = mode;
        if (mode == 1) {
            frameRate = 15;
            videoBitrate = 838860;
            frameStride = 1;

        } else {
            frameRate = 15;
            videoBitrate = 838860;
            frameStride = 10;
        }
    }

    public RecordParams copy() {
        // The constructor applies the mode 1 defaults, and the assignments below overwrite them,
        // so the copy carries this object's mode and values.
        RecordParams dup = new RecordParams();
        dup.mode = this.mode;
        dup.outputDir = this.outputDir;
        dup.outputUrl = this.outputUrl;

        dup.audioMime = this.audioMime;
        dup.audioProfile = this.audioProfile;
        dup.audioSource = this.audioSource;
        dup.audioEncoding = this.audioEncoding;
        dup.channelConfig = this.channelConfig;
        dup.audioChannelCount = this.audioChannelCount;
        dup.audioBitrate = this.audioBitrate;
        dup.audioSampleRate = this.audioSampleRate;

        dup.videoMime = this.videoMime;
        dup.videoProfile = this.videoProfile;
        dup.videoIFrameInterval = this.videoIFrameInterval;

        dup.previewFormat = this.previewFormat;
        dup.previewWidth = this.previewWidth;
        dup.previewHeight = this.previewHeight;
        dup.frameRate = this.frameRate;
        dup.videoBitrate = this.videoBitrate;

        dup.frameStride = this.frameStride;
        return dup;
    }

    /**
     * Lists preview size, rates, bitrates, stride and audio settings only; mode, paths and codec
     * types are left out.
     */
    @Override
    public String toString() {
        return new StringBuilder(512)
                .append("type=")
                .append(" fw=").append(previewWidth)
                .append("fh=").append(previewHeight)
                .append(" fr=").append(frameRate)
                .append(" fbr=").append(videoBitrate)
                .append(" fi=").append(frameStride)
                .append(" ac=").append(audioChannelCount)
                .append(" abr=").append(audioBitrate)
                .append(" asr=").append(audioSampleRate)
                .toString();
    }
}
