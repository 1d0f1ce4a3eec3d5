package com.welnolio.unitevideo.UI.Views.Player;

/**
 * Notified with the new local index.
 */
public interface OnLocalIndexChangeListener {

    void onLocalIndexChanged(int localIndex);
}
