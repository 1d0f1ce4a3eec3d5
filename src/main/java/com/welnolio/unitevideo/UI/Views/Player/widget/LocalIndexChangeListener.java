package com.welnolio.unitevideo.UI.Views.Player.widget;

/**
 * 播放集数改变的监听.
 */

public interface LocalIndexChangeListener {
    /**
     * Called with the play type and the new local index after the episode changes.
     */
    void onLocalIndexChanged(int playType, int localIndex);
}
