/*
 * Receives the episode entry tapped while the selector is in single-select mode.
 */
package com.welnolio.unitevideo.UI.Views.SerialsSelector;

public interface ItemClickCallBack {
    void onItemSelected(SerialsItem item);
}
