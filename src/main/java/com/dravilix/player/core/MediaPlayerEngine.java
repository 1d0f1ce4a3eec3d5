/*
 * Declares a playback controller that takes a RenderView, a PlayerListener, a video path and a
 * start position. It then plays, pauses and seeks, reports status, size and buffering figures, and
 * has hooks for the activity pausing and resuming.
 */
package com.dravilix.player.core;

/**
 * Does not extend MediaPlayer.
 */
public interface MediaPlayerEngine {


    void setOnStateListener(PlayerListener listener);

    void setRenderView(RenderView renderView);

    void setVolume(float vol);

    void setLooping(boolean looping);

    void setHttpProxy(String proxy);

    void seekTo(int msec);

    void setVideoPath(String path);

    void setPropertyFloat(int id,float value);

    void release();

    void onActivityResume();

    /**
     * Duration and position come back as int here, unlike the long values MediaPlayer returns.
     */
    int getDuration();

    int getCurrentPosition();

    byte[] getCurrentPlayFrame();

    int getMute();

    float getPropertyFloat(int id,float defaultValue);

    boolean isActivityPaused();

    boolean canSeek();

    void recreatePlayer();

    void reset();

    void pause();

    MediaPlayerStatus getStatus();

    void onActivityPause();

    void play();

    void setStartPosition(int time);

    long getLastBufferingData();

    int setMute(int flag);

    long getLastBufferingTime();

    //获取播放时长
    long getHavePlayDuration();

    String getHostIP();

    int getVideoWidth();

    int getVideoHeight();

    void setCodecType(int codecType);
}
