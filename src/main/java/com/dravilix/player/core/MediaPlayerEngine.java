package com.dravilix.player.core;

/**
 * Does not extend MediaPlayer; with its suffixed names one class can implement both interfaces,
 * and release() is the only method they share by signature.
 */
public interface MediaPlayerEngine {


    void setOnStateListener(PlayerListener listener);

    void setRenderView(RenderView holder);

    void setVolume2(float vol);

    void setLooping2(boolean looping);

    void setSourcePath(String path);

    void setSpeed(int speed);

    void setDataSource2(String path);

    void setPropertyFloat2(int id,float flat);

    void release();

    void prepareAsync2();

    int getVideoWidth3();

    int getVideoHeight3();

    byte[] getCurrentPlayFrame2();

    int getSpeed();

    float getPropertyFloat2(int id,float defaultValue);

    boolean isLooping();

    boolean isPlaying2();

    void start3();

    void stop2();

    void releaseDisplay();

    MediaPlayerStatus getStatus();

    void pause2();

    void reset2();

    void seekTo2(int time);

    long getDuration2();

    int setMute2(int flag);

    long getCurrentPosition2();

    //获取播放时长
    long getHavePlayDuration2();

    String getHostIP2();

    int getBufferingPercent();

    int getVideoRotation();

    void setStreamType(int streamType);
}
