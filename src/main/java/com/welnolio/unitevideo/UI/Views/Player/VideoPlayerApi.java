package com.welnolio.unitevideo.UI.Views.Player;

import com.welnolio.unitevideo.UI.Views.Player.controller.BasePlayViewController;

/**
 * Contract for a video player: playback control, status and buffer queries, and the listener types
 * it reports to.
 */
public interface VideoPlayerApi {

    /**
     * 播放器变化监听
     */
    public interface PlayerChangeListener {
        /**
         * The seek position is passed as a percentage, the same unit seekTo takes.
         */
        void onSeekChanged(VideoPlayBean data, int seekPercent);
        void onBufferChanged(VideoPlayBean data, BufferData bufferData);
        void onDefinitionChanged(VideoPlayBean data, int definition);
    }

    /**
     * 缓冲更新监听器
     */
    public interface BufferUpdateListener {
        /**
         * Both values are percentages: the buffer level and the amount it changed.
         */
        void onBufferUpdate(VideoPlayBean data, int bufferPercent, int bufferUpdatePercent);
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
     * 结束播放
     */
    void stop();

    /**
     * seekto
     *
     * @param msec
     */
    void seekTo(int msec);

    float getFloatProperty(int property, float defaultValue);

    void setFloatProperty(int property, float value);

    BasePlayViewController getController();

    boolean isPlaying();

    /**
     * In milliseconds, the unit seekTo takes.
     */
    int getCurrentPosition();

    long getLastBufferingTime();

    void release();

    /**
     * 获取已缓冲位置
     */
    long getLastBufferingData();

    int getDuration();

    /**
     * 清除所有状态
     */
    void reset();

    BufferData getBufferData();

    long getHavePlayDuration();

    /**
     * Returns one of the VideoProcessStatus states.
     */
    VideoProcessStatus getProcessStatus();

    void setRatioMode(int mode);

    void setCodecType(int codecType);

    void completePlay();
}
