package com.welnolio.unitevideo.UI.Views.Player;

/**
 * Notified with the new size as a single int value.
 */
public interface OnSizeChangeListener {

    void onSizeChanged(int size);
}
