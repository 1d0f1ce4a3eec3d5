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
     * 视频恢复播放
     */
    void resume();

    /**
     * 释放资源
     */
    void release();

    /**
     * 设置控制条模式.{@link #MODE_FULLSCREEN}, {@link #MODE_SMALL}
     */
    void setMode(int mode);

    /**
     * 加入容器
     */
    void attachView(FrameLayout parent);

    /**
     * 从视图容器中移出
     */
    void detachView(FrameLayout parent);
}
