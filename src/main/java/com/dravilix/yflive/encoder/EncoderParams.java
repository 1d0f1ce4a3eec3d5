/*
 * Holds the mutable audio and video settings both encoders read, as public fields plus a mode, an
 * output directory and a URL. The mode sets the video frame rate, bitrate and key frame interval
 * through applyMode, which the constructor runs for mode 0. copy builds a fresh instance and then
 * overwrites every field, so the mode-derived values come from the source, including any edited
 * after the mode was set.
 */
package com.dravilix.yflive.encoder;

import android.graphics.ImageFormat;
import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.dravilix.base.utils.Log;

public class EncoderParams {

	private int mode;
	private String directory;
	private String url;

	// audio params
	public String audioMime = MediaFormat.MIMETYPE_AUDIO_AAC; // audio/mp4a-latm
	public int aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC; //MediaFormat.KEY_AAC_PROFILE
	public int audioSource = MediaRecorder.AudioSource.DEFAULT;
	public int audioMode = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * AacEncoder derives bytes per second from this, sampleRate and channelCount: 44100 * 1 * 16 /
	 * 8 = 88200.
	 */
	public int audioBitDepth = 16;
	public int channelCount = 1;
	public int audioBitrate = 64000;
	public int sampleRate = 44100; 

	// video params
	public String videoMime = MediaFormat.MIMETYPE_VIDEO_AVC; // video/avc
	public int videoRotation = 1;
	public int videoLayout = 1;
	public int colorFormat = ImageFormat.YV12;
	/**
	 * AvcEncoder allocates width*height*3/2 bytes per frame from these, which is 460800 for
	 * 640x480.
	 */
	public int width = 640;
	public int height = 480;
	public int frameRate;
	public int videoBitrate;
	public int keyFrameInterval;

	public EncoderParams() {
		applyMode(0);
	}

	public boolean setMode(int mode) {
		// Reapplies only when the mode changes, so fields edited by hand survive setting the
		// current mode again.
		if (mode == this.mode) {
			Log.v("Paramss", "same mode: " + mode);
		} else {
			applyMode(mode);
		}
		return true;
	}

	public int getMode() {
		return this.mode;
	}

	public boolean isFastMode() {
		return mode == 1;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public String getDirectory() {
		// Both getters return an empty string in place of null.
		return directory == null ? "" : directory;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return this.url == null ? "" : url;
	}

	private void applyMode(int mode) {
		this.mode = mode;
		// Any mode other than 1 takes the second branch. Only the key frame interval differs
		// between the branches: 1 against 10 seconds, the unit MediaFormat uses for
		// KEY_I_FRAME_INTERVAL.
		if (mode == 1) {
			this.frameRate = 15;
			// 0.8 * 1024 * 1024 = 838860.8, which is truncated to 838860 bits per second.
			this.videoBitrate = (int)(0.8 * 1024 * 1024);
			this.keyFrameInterval = 1;
		} else {
			this.frameRate = 15;
			this.videoBitrate = (int)(0.8 * 1024 * 1024);
			this.keyFrameInterval = 10;
		}
	}

	public EncoderParams copy() {
		EncoderParams params = new EncoderParams();
		params.mode = mode;
		params.directory = directory;
		params.url = url;
		params.audioMime = audioMime;
		params.aacProfile = aacProfile;
		params.audioSource = audioSource;
		params.audioMode = audioMode;
		params.audioBitDepth = audioBitDepth;
		params.channelCount = channelCount;
		params.audioBitrate = audioBitrate;
		params.sampleRate = sampleRate;
		params.videoMime = videoMime;
		params.videoRotation = videoRotation;
		params.videoLayout = videoLayout;
		params.colorFormat = colorFormat;
		params.width = width;
		params.height = height;
		params.frameRate = frameRate;
		params.videoBitrate = videoBitrate;
		params.keyFrameInterval = keyFrameInterval;
		return params;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(512);
		sb.append("type=").append(" ");
		sb.append("fw=").append(width);
		sb.append("fh=").append(height);
		sb.append(" fr=").append(frameRate);
		sb.append(" fbr=").append(videoBitrate);
		sb.append(" fi=").append(keyFrameInterval);
		sb.append(" ac=").append(channelCount);
		sb.append(" abr=").append(audioBitrate);
		sb.append(" asr=").append(sampleRate);
		return sb.toString();
	}


}
