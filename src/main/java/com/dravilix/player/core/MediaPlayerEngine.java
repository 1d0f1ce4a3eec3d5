package com.dravilix.player.core;

/**
 * Does not extend MediaPlayer; with its suffixed names one class can implement both interfaces,
 * and release() is the only method they share by signature.
 */
public interface MediaPlayerEngine {


    void setOnStateListener(PlayerListener listener);

    void setRenderView(RenderView holder);

    void setVolume(float vol);

    void setLooping(boolean looping);

    void setSourcePath(String path);

    void setSpeed(int speed);

    void setVideoPath(String path);

    void setPropertyFloat(int id,float flat);

    void resume();

    void onActivityResume();

    int getDuration();

    int getCurrentPosition();

    byte[] getCurrentPlayFrame();

    int getSpeed();

    float getPropertyFloat(int id,float defaultValue);

    boolean isLooping();

    boolean canSeek();

    void recreatePlayer();

    void destroy();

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

    int getBufferingPercent();

    int getVideoRotation();

    void setStreamType(int streamType);
}
