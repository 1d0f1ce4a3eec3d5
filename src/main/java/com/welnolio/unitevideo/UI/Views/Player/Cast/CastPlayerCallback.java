package com.welnolio.unitevideo.UI.Views.Player.Cast;

/**
 * What the cast view asks of the player that hosts it. onPositionChanged gets seconds.
 */
public interface CastPlayerCallback {
    void onPlayNext();

    void onPositionChanged(int position);

    void onCloseClick();

    void onDeviceClick();

    void onFullScreenClick();

    void onResolutionClick();

    void onSelectClick();

    void onExitCast();
}
