package com.welnolio.unitevideo.UI.Views.Player;

/**
 * 播放器屏幕状态监听器
 */
public interface ScreenStateListener {
    /**
     * 进入全屏播放
     */
    void onEnterFullScreen();

    /**
     * 退出全屏
     */
    void onExitFullScreen();
}
