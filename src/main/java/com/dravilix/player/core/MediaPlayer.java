/*
 * Declares the player contract: callers register listeners for errors, completion, preparation,
 * buffering and video size, and give a data source and an output Surface or SurfaceHolder. They
 * then control playback and read position, size and buffering figures. Integer constants group
 * codes for events, errors, buffering info, options, seek modes, scaling, stream types and states.
 */
package com.dravilix.player.core;

import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * MediaPlayer
 *
 */
public interface MediaPlayer {
    int EVENT_RENDER_START = 902;

    /**
     * The nonzero option values are distinct powers of two (1, 2, 4, 8), so each holds its own
     * bit; OPTION_DISABLED is 0 and has no bit.
     */
    int OPTION_DISABLED = 0;
    int OPTION_ENABLED = 1;
    int OPTION_AUTO = 2;
    int OPTION_FORCED = 4;
    int OPTION_PREFERRED = 8;

    /**
     * Seek modes run in sequence from 0 to 3, so each names a single choice rather than a bit to
     * combine with others.
     */
    int SEEK_PREVIOUS = 0;
    int SEEK_NEXT = 1;
    int SEEK_EXACT = 2;
    int SEEK_CLOSEST = 3;

    int SCALE_FIT = 1;
    int SCALE_FILL = 2;
    int SCALE_CROP = 3;

    /**
     * Message what: error
     */
    int EVENT_ERROR = 1;

    int EVENT_PREPARED = 900;

    int EVENT_COMPLETION = 901;





    /**
     * Error codes span both negative and positive values, so testing only for negatives would miss
     * ERROR_SERVER_DIED and ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK.
     */
    int ERROR_TIMED_OUT = -110;

    /*
      错误码: 服务无响应
    */
    int ERROR_SERVER_DIED = 100;

    int ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    int ERROR_IO = -1004;
    int ERROR_MALFORMED = -1007;
    int ERROR_UNSUPPORTED = -1010;





    int STATE_IDLE = 0;
    int STATE_PREPARED = 1;
    int STATE_ERROR = -1;


    int setMute(int one);
    int getMute();


    /**
     * error listener
     */
    interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }
    void setOnErrorListener(OnErrorListener listener);

    interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    void setOnCompletionListener(OnCompletionListener listener);


    /**
     * prepared listener
     */
    interface OnPreparedListener {
        /**
         * Both callbacks share one listener, so an implementer must supply onRenderStart even when
         * only onPrepared matters.
         */
        void onPrepared(MediaPlayer mp);
        void onRenderStart(MediaPlayer mp);
    }
    void setOnPreparedListener(OnPreparedListener listener);


    /**
     *缓冲事件反馈
     */
    int INFO_BUFFER_START = 700;  //buffer begin
    int INFO_BUFFER_END = 701;    //buffer stop
    int INFO_BITRATE    = 702;    //bitrate change

    /**
     * INFO_ codes fill 700 to 703, 800 to 802 and 10001 to 10002, and none of them overlap the 900
     * to 902 EVENT_ codes.
     */
    int INFO_NETWORK = 703;
    int INFO_VIDEO_SIZE  = 800;
    int INFO_SEEK_COMPLETE = 801;
    int INFO_SUBTITLE    = 802;

    int INFO_VIDEO_ROTATION_CHANGED = 10001;
    int INFO_AUDIO_RENDERING_START = 10002;

    interface OnBufferingListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
        void onBufferStart(MediaPlayer mp, int percent);
        void onBufferEnd(MediaPlayer mp, int percent);
    }
    void setOnBufferingUpdateListener(OnBufferingListener listener);

    /**
     * Surface
     */
    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder sh);

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    int TYPE_VIDEO = 1;
    int TYPE_AUDIO = 2;
    void setOption(int category, String name, long value);
    void setOption(int category, String name, String value);


    void stop();
    void setVolume(float vol);

    void setLooping(boolean looping);

    /**
     *设置url
     */
    void setDataSource(String path);
    void prepareAsync();




    boolean isPlaying();
    void start();
    void pause();
    /**
     * Positions are read back as long but seekTo takes int, so a value must fit in int before it
     * is passed here.
     */
    void seekTo(int time);
    long getCurrentPosition();
    long getDuration();
    int getVideoWidth();
    int getVideoHeight();
    byte[] getCurrentPlayFrame();
    long getHavePlayDuration();

    //播放器重置
    void reset();
    float getPropertyFloat(int id,float defaultValue);

    String getHostIP();

    void setPropertyFloat(int id,float flat);

    long getLastBufferingTime();
    long getLastBufferingData();


    //释放
    void release();
}
