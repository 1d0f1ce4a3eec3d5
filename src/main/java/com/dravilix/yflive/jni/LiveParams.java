/*
 * Settings object whose fields LiveJni.startLive reads one by one: the source video size and
 * format first, then the source audio, then the encoder size, frame rate, bit rates and quality.
 * Each value goes to the native layer in that order. The defaults describe a 640x480 YV12 source
 * that is encoded at the same size.
 */
package com.dravilix.yflive.jni;

import android.graphics.ImageFormat;
import android.media.MediaCodecInfo;
import android.media.MediaRecorder;

public class LiveParams {

    public static final int LEVEL_LOW = 0;
    public static final int LEVEL_MEDIUM = 1;
    public static final int LEVEL_HIGH = 2;

    public String url;
    public int retryCount;
    public int timeoutMs;
    public int reconnectCount;


    public String audioMimeType = "audio/mp4a-latm";
    public int audioProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    public int audioMode = MediaRecorder.AudioSource.DEFAULT;
    public int srcAudioFormat = 1;
    public int audioSampleSize = 16;
    public int audioChannelMode = 1;
    public int audioBitRate = 64000;
    /**
     * srcSampleRate goes to the source audio setup and encodeSampleRate goes to InitAudioCodec.
     * Both default to 44100, so the two match unless one of them is changed.
     */
    public int srcSampleRate = 44100;

    public String videoMimeType = "video/avc";
    public int videoProfile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
    public int videoLevel = 1;
    public int srcVideoFormat = ImageFormat.YV12;
    public int videoWidth = 640;
    public int videoHeight = 480;
    public int encodeWidth = 640;
    public int encodeHeight = 480;

    public int frameRate = 15;
    /**
     * Evaluates to 838860, which is handed to InitVideoCodec as the video bit rate.
     */
    public int videoBitRate = 819200 + 19660;
    public int flipType = 0;
    public int x = 0;
    public int quality = 0;

    public int encodeSampleRate = 44100;
    public int defaultAudioBitRate = 64000;
    /**
     * startLive passes audioChannels both as the source channel count and as the encoder channel
     * count, so this one value sets both.
     */
    public int audioChannels = 1;
}
