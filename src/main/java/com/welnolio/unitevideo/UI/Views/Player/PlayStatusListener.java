package com.welnolio.unitevideo.UI.Views.Player;

/**
 * status is always one of the three STATUS_ codes declared here.
 */
public interface PlayStatusListener {
    int STATUS_PLAYING = 1;
    int STATUS_PAUSED = 2;
    int STATUS_STOPPED = 3;

    /**
     * 播放的状态发生变化
     *
     * @param position
     *            播放位置
     * @param status
     *            新的状态码 {@link #STATUS_PLAYING}, {@link #STATUS_PAUSED}, {@link #STATUS_STOPPED}
     */
    void onStatusChanged(int position, int status);
}
