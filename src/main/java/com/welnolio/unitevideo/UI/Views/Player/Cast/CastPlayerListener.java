/*
 * Commands the player gives a cast control view: select a device, start or stop playback, label
 * the resolution, and switch the full-screen layout.
 */
package com.welnolio.unitevideo.UI.Views.Player.Cast;

import com.welnolio.unitevideo.Data.CastScreen.CastDevice;

public interface CastPlayerListener {
    void setSelectVisible(boolean show);
    void playVideo(int type, String fid, String vid, int definition, int position, String title);
    void stopVideo();
    void setNextVisible(boolean show);
    void enterFullScreen();
    void exitFullScreen();
    void setCastDevice(CastDevice device);
    void setResolution(int resolution);
}
