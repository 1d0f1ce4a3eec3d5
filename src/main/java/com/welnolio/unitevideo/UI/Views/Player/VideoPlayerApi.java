/*
 * Contract for a video player that plays VideoPlayBean items. Callers set or play a bean and drive
 * playback with start, pause, seekTo and replay. They can read position, duration, buffering data
 * and process status, and call release when done. The nested listener interfaces carry buffer,
 * error, state and readiness callbacks, each passing the bean it concerns.
 */
package com.welnolio.unitevideo.UI.Views.Player;

import com.welnolio.unitevideo.UI.Views.Player.controller.BasePlayViewController;

public interface VideoPlayerApi {

    /**
     * 缓冲监听
     */
    public interface BufferListener {
        /**
         * Buffer start and end report a type code. Progress arrives as a BufferData holding the
         * percentage and the time buffering began.
         */
        void onBufferEnd(VideoPlayBean data, int type);
        void onBufferChanged(VideoPlayBean data, BufferData bufferData);
        void onBufferStart(VideoPlayBean data, int type);
    }

    /**
     * 播放错误监听器
     */
    public interface PlayErrorListener {
        /**
         * errorType is 1 for an engine error and 3 for a buffer timeout.
         */
        void onError(VideoPlayBean data, int errorType, int errorCode);
    }

    /**
     * 视频状态变化监听器
     */
    public interface VideoStateListener {
        void onVideoPrepared(VideoPlayBean data);
        void onVideoStarted(VideoPlayBean data);
        void onVideoPaused(VideoPlayBean data);
        void onVideoStopped(VideoPlayBean data);
        void onVideoCompleted(VideoPlayBean data);
    }

    /**
     * 播放器就绪监听器
     */
    public interface PlayerReadyListener {
        void onReady();
    }

    void setCurrentVideo(VideoPlayBean videoPlayBean);

    /**
     * 直接播放指定的视频
     */
    void play(VideoPlayBean videoPlayBean);

    /**
     * 获取当前播放的视频
     */
    VideoPlayBean getCurrentVideo();


    void setHttpProxy(String proxy);

    int setMute(int mute);

    /**
     * 开始播放
     */
    void start();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * seekto
     *
     * @param msec
     */
    void seekTo(int msec);

    float getFloatProperty(int property, float defaultValue);

    void setFloatProperty(int property, float value);

    BasePlayViewController getController();

    boolean canSeek();

    /**
     * In milliseconds, the unit seekTo takes.
     */
    int getCurrentPosition();

    /**
     * Both buffering getters return long values, while getCurrentPosition and getDuration return
     * int.
     */
    long getLastBufferingTime();

    void release();

    /**
     * 获取已缓冲位置
     */
    long getLastBufferingData();

    int getDuration();

    /**
     * 重新播放当前视频
     */
    void replay();

    BufferData getBufferData();

    long getHavePlayDuration();

    /**
     * Reports the current stage as a VideoProcessStatus value such as IDLE, PLAY, COMPLETE or
     * ERROR.
     */
    VideoProcessStatus getProcessStatus();

    void setRatioMode(int mode);

    void setCodecType(int codecType);

    void completePlay();
}
