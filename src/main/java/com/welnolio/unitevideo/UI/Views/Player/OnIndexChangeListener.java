/*
 * Callback that receives the new index when the index changes.
 */
package com.welnolio.unitevideo.UI.Views.Player;

public interface OnIndexChangeListener {
    void onIndexChanged(int newIndex);
}
