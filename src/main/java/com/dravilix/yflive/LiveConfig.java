/*
 * Holds the fixed audio, camera and video encoding settings of the live module as public
 * constants. Several are defined in terms of others, so changing a base value also changes its
 * aliases.
 */
package com.dravilix.yflive;

import android.hardware.Camera;

public class LiveConfig {

    public static final String AUDIO_MIME_TYPE = "audio/mp4a-latm";
    /**
     * 2 is the MPEG-4 audio object type for AAC Low Complexity.
     */
    public static final int AUDIO_AAC_PROFILE_LC = 2;
    public static final int AUDIO_SAMPLE_RATE = 44100;
    public static final int AUDIO_BITRATE = 64000;
    public static final int AUDIO_BITS_PER_SAMPLE = 16;
    /**
     * Follows from 16 bits per sample divided by 8.
     */
    public static final int AUDIO_BYTES_PER_SAMPLE = 2;
    public static final int AUDIO_CHANNEL_MONO = 1;
    public static final int AUDIO_SOURCE_MIC = 0x00000001;

    public static final String CAMERA_SELECT_AUTO = "auto";
    public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;
    
    public static final int COLOR_FORMAT_YV12 = 0x32315659;
    public static final int RESOLUTION_VGA_WIDTH = 640;
    public static final int RESOLUTION_VGA_HEIGHT = 480;
    public static final int RESOLUTION_QVGA_WIDTH = 320;
    public static final int RESOLUTION_QVGA_HEIGHT = 240;
    public static final String VIDEO_MIME_TYPE = "video/avc";
    
    /**
     * Default, capture and preview sizes all alias the VGA resolution, 640x480.
     */
    public static final int VIDEO_WIDTH_DEFAULT = RESOLUTION_VGA_WIDTH;
    public static final int VIDEO_HEIGHT_DEFAULT = RESOLUTION_VGA_HEIGHT;
    public static final int CAPTURE_WIDTH = RESOLUTION_VGA_WIDTH;
    public static final int CAPTURE_HEIGHT = RESOLUTION_VGA_HEIGHT;
    public static final int PREVIEW_WIDTH = RESOLUTION_VGA_WIDTH;
    public static final int PREVIEW_HEIGHT = RESOLUTION_VGA_HEIGHT;
    
    public static final int VIDEO_FPS_MAX = 15;
    public static final int VIDEO_FPS_DEFAULT = VIDEO_FPS_MAX;
    public static final int VIDEO_FPS_MIN = 10;
    
    /**
     * Low and high frame rates reuse the minimum and maximum, so the tiers are 10, 12 and 15 fps.
     */
    public static final int VIDEO_FPS_LOW = VIDEO_FPS_MIN;
    public static final int VIDEO_FPS_MID = 12;
    public static final int VIDEO_FPS_HIGH = VIDEO_FPS_MAX;
    
    /** 0.8Mb/s*/
    public static final int VIDEO_BITRATE_MAX = 838860;
    /**
     * Bitrates here count a megabit as 1024*1024 bits: 0.8 * 1048576 = 838860.8, truncated to
     * 838860. LiveManager.startLive scales its bitRate the same way.
     */
    public static final int VIDEO_BITRATE_DEFAULT = VIDEO_BITRATE_MAX;
    /** 0.12Mb/s*/
    public static final int VIDEO_BITRATE_MIN = 125829;
    
    /** 0.4Mb/s*/
    public static final int VIDEO_BITRATE_LOW = 419430;
    /** 0.6Mb/s*/
    public static final int VIDEO_BITRATE_MID = 629145;
    /** 0.8Mb/s*/
    public static final int VIDEO_BITRATE_HIGH = 838860;

    public static final int VIDEO_SOURCE_CAMERA = 1;
    public static final int VIDEO_SOURCE_SURFACE = 2;
    public static final int I_FRAME_INTERVAL = 10;
    
    public static final int VIDEO_FLAG_NONE = 0;
    
}
