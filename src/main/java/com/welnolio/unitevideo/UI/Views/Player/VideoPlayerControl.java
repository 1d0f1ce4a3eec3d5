package com.welnolio.unitevideo.UI.Views.Player;

import android.widget.FrameLayout;

/**
 * 播放器控制条
 */
public interface VideoPlayerControl {
    /**
     * 全屏模式
     */
    int MODE_FULLSCREEN = 1;
    /**
     * 小屏模式
     */
    int MODE_SMALL = 1 << 1;

    /**
     * 显示
     */
    void show();

    /**
     * 隐藏
     */
    void hide();

    /**
     * 视频暂停
     */
    void pause();

    /**
     * 锁屏
     */
    void onScreenLocked();

    /**
     * 解除锁屏
     */
    void onScreenUnlocked();

    /**
     * 投屏点击: 1 投屏按钮, 2 设备按钮
     */
    void onCastClick(int clickType);

    /**
     * 加入容器
     */
    void attachView(FrameLayout parent);

    /**
     * 从视图容器中移出
     */
    void detachView(FrameLayout parent);
}
