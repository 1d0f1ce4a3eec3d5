package com.welnolio.unitevideo.UI.Views.Player.widget;

/**
 * 界面大小改变的监听.
 */

public interface SizeChangeListener {
    /**
     * Called with the new width and height after the size changes.
     */
    void onSizeChanged(int w, int h);
}
