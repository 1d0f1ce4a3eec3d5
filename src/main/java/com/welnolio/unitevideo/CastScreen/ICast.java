/*
 * Declares the plugin contract for screen casting. It covers wiring to the engine and event APIs,
 * DLNA setup and teardown, and device discovery, selection and connection. It also covers control
 * of playback on the chosen device (play/stop, replay, position, volume, resolution) and queries
 * about the current cast.
 */
package com.welnolio.unitevideo.CastScreen;

import android.app.Activity;

import com.welnolio.unitevideo.Data.CastScreen.CastDevice;
import com.welnolio.unitevideo.Data.CastScreen.PlayFileSelector;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.plugin.Plugin;

import java.util.List;

public interface ICast extends Plugin {

    /**
     * Paired with unInitEvent, just as initDlna is paired with unInitDlna. Both inits come before
     * the device and playback calls that use them.
     */
    void initEvent(EngineApi api, EventApi eventapi);
    void unInitEvent();

    void initDlna();
    void unInitDlna();

    void searchDevices(boolean bstart);
    void stopSearchDevices();
    CastDevice getCurrentDevice();
    int getDevicesCnt();
    List<CastDevice> getDevicesList();
    void SetCastDevice(CastDevice device);
    void StartDevice(Activity activity);
    void StopVideo();
    void CloseDevice();
    void ConnectDevice();

    // control
    void synVolumn();
    void switchSearchDevice(boolean bsearch);
    void setPlayVideoInfo(PlayFileSelector sel);
    void setCastPlayerVisible(boolean visible);
    void rePlay();
    void SetPlayStopStatus(boolean play);
    /**
     * The position is given in whole seconds.
     */
    void SetPlayPosition(int seconds);
    void setVolumn(int volumn);
    void changeResolution(String vid, int resolution);
    /**
     * CastFloatView shows its button only when this returns true for the given film id.
     */
    boolean isCastOnBaground(String fid);

    /**
     * May return null. CastFloatView reads fid, fileType and vid from the result.
     */
    PlayFileSelector getCurPlayInfo();
}
