package com.welnolio.unitevideo.UI.Views.Player;

/**
 * 控制条的展示和隐藏通知
 */
public interface ControlVisibilityListener {
    /**
     * 控制条展示
     */
    void onShow();

    /**
     * 控制条隐藏
     */
    void onHide();
}
