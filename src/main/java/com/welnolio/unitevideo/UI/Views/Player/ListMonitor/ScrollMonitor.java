/*
 * Common contract for the list monitors, covering a listener for playback events, the wrapper
 * currently playing, an auto-play toggle, and release of pending work.
 */
package com.welnolio.unitevideo.UI.Views.Player.ListMonitor;

import com.welnolio.unitevideo.UI.Views.Player.widget.BaseVideoViewWrapper;

public interface ScrollMonitor {

    /**
     * 设置播放的回调
     *
     * @param listener
     */
    void setListener(ScrollMonitorListener listener);

    BaseVideoViewWrapper getPlayingWrapper();

    /**
     * The monitor's scroll-out test measures this wrapper, so it must be updated whenever playback
     * moves to another view.
     */
    void setPlayingWrapper(BaseVideoViewWrapper wrapper);

    /**
     * 设置ListView是否自动检查播放
     * 如果控制了列表中只适合有一个VideoPlayView播放，则不需要检查
     * 没控制的情况下则需要检查
     * @param checkListAutoPlay
     */
    void setCheckAutoPlay(boolean checkListAutoPlay);

    boolean isCheckAutoPlay();

    void release();

    /**
     * Each callback receives the monitor that raised it, so one listener can serve several lists
     * and tell them apart.
     */
    interface ScrollMonitorListener{
        void onPlayScrollOut(ScrollMonitor monitor);

        void onPlayWrapperPicked(ScrollMonitor scrollMonitor, BaseVideoViewWrapper wrapper);

        void onAutoStartPlay(ScrollMonitor monitor,BaseVideoViewWrapper wrapper);

    }
}
