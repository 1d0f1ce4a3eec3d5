/*
 * Static wrapper around the native DlanMediaController. Every method first asks isCloseDlna and
 * returns 0 without touching the controller when DLNA is off, so a 0 result can mean either
 * "disabled" or a real reply. The off decision combines a load-failure flag set by initDlna, the
 * device CPU architecture, and a "close_dlna" config flag. The config manager is looked up lazily
 * and cached in a static field. Most calls log begin/end around the native call. The pass-through
 * setters and getters do not log.
 */
package com.welnolio.unitevideo.CastScreen.NfDlna;

import com.welnolio.nfdlna.DlanMediaController;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.CastScreen.CastLog;
import com.welnolio.unitevideo.config.ConfigManager;
import com.dravilix.base.utils.DensityUtils;

public class NfDlnaWrapper {
    public static final String TAG = "NF_DLNA_WRAPPER";

    /**
     * Cached after the first successful lookup. A null lookup is retried on the next isCloseDlna
     * call.
     */
    private static ConfigManager mCfg = null;
    /**
     * Starts true and is set false only when initDlna catches a NullPointerException. It is never
     * reset, so from then on every wrapper call returns 0 for the rest of the process.
     */
    private static boolean mLoadLibOK = true;

    // DLNA stays off when the native library failed to load, the CPU is unknown or x86, or the config turns it off
    private static boolean isCloseDlna() {
        if(mLoadLibOK == false) {
            return true;
        }

        // The value is compared by exact strings "X86" and "X64". Any other value, for example
        // "ARM", passes this check, and a null value closes DLNA.
        final String cpu_arch = DensityUtils.getCpuArch();

        if(cpu_arch == null || cpu_arch.equals("X86")
                || cpu_arch.equals("X64")) {
            return true;
        }

        if(mCfg == null) {
            mCfg = (ConfigManager)FilmtalentApplication.queryPlugin("CFG_MGR");
        }
        if(mCfg != null) {
            // A missing key defaults to false, so DLNA stays on. If the config plugin is
            // unavailable, the method also falls through to false.
            return mCfg.getBoolean("close_dlna", false);
        }
        return false;
    }

    /**
     * Returns 0 when closed or when the native call throws NullPointerException. Otherwise it
     * returns the native result. After the catch, the load flag closes every later call, including
     * this one.
     */
    public static int initDlna(Object clsEvent, String strMethod) {
        if(isCloseDlna()) {
            return 0;
        }
        CastLog.d(TAG, "initDlna begin");

        int iRet = 0;
        try {
            iRet = DlanMediaController.initDlna(clsEvent, strMethod);
            CastLog.d(TAG, "initDlna end");
        } catch (NullPointerException e) {
            CastLog.e(TAG, "initDlna Error: unsupport lib.");
            mLoadLibOK = false;
            iRet = 0;
        }

        return iRet;
    }

    public static int unInitDlna() {
        if(isCloseDlna()) {
            return 0;
        }

        CastLog.d(TAG, "unInitDlna begin");
        // Unlike initDlna, nothing is caught here, so any exception from the controller reaches
        // the caller.
        int iRet = DlanMediaController.unInitDlna();
        CastLog.d(TAG, "unInitDlna end");
        return iRet;
    }

    public static int startDlna() {
        if(isCloseDlna()) {
            return 0;
        }

        CastLog.d(TAG, "startDlna begin");
        int iRet = DlanMediaController.startDlna();
        CastLog.d(TAG, "startDlna end");
        return iRet;
    }

    public static int stopDlna() {
        if(isCloseDlna()) {
            return 0;
        }
        CastLog.d(TAG, "stopDlna begin");
        int iRet = DlanMediaController.stopDlna();
        CastLog.d(TAG, "stopDlna end");
        return iRet;
    }

    public static int playVideo(String device_uuid, String url, String metadata, String title) {
        if(isCloseDlna()) {
            return 0;
        }
        CastLog.d(TAG, "playVideo begin device_uuid=" + device_uuid + " ,url=" + url);
        // The controller receives title before metadata, the reverse of this method's own
        // parameter order.
        int iRet = DlanMediaController.playVideo(device_uuid, url, title, metadata);
        CastLog.d(TAG, "playVideo end device_uuid=" + device_uuid);
        return iRet;
    }

    public static int stopPlay(String device_uuid) {
        if(isCloseDlna()) {
            return 0;
        }
        CastLog.d(TAG, "stopPlay begin device_uuid=" + device_uuid);
        int iRet = DlanMediaController.stopPlay(device_uuid);
        CastLog.d(TAG, "stopPlay end device_uuid=" + device_uuid);
        return iRet;
    }

    public static int seek(String device_uuid, String pos) {
        if(isCloseDlna()) {
            return 0;
        }
        CastLog.d(TAG, "seek begin device_uuid=" + device_uuid);
        // The position is a string and is forwarded unchanged, with no parsing or validation here.
        int iRet = DlanMediaController.seek(device_uuid, pos);
        CastLog.d(TAG, "seek end device_uuid=" + device_uuid);
        return iRet;
    }

    public static int getPlayPos(String device_uuid) {
        if(isCloseDlna()) {
            return 0;
        }
        CastLog.d(TAG, "getPlayPos begin device_uuid=" + device_uuid);
        int iRet = DlanMediaController.getPlayPos(device_uuid);
        CastLog.d(TAG, "getPlayPos end device_uuid=" + device_uuid);
        return iRet;
    }

    public static int pause(String device_uuid) {
        if(isCloseDlna()) {
            return 0;
        }
        CastLog.d(TAG, "pause begin device_uuid=" + device_uuid);
        int iRet = DlanMediaController.pause(device_uuid);
        CastLog.d(TAG, "pause end device_uuid=" + device_uuid);
        return iRet;
    }

    public static int resume(String device_uuid) {
        if(isCloseDlna()) {
            return 0;
        }
        CastLog.d(TAG, "resume begin device_uuid=" + device_uuid);
        int iRet = DlanMediaController.resume(device_uuid);
        CastLog.d(TAG, "resume end device_uuid=" + device_uuid);
        return iRet;
    }

    public static int setPlayMode(String device_uuid, String playmode) {
        if(isCloseDlna()) {
            return 0;
        }
        // This method and the setters and getters below forward straight to the controller without
        // logging.
        return DlanMediaController.setPlayMode(device_uuid,playmode);

    }
    public static int setNextURL(String device_uuid, String url) {
        if(isCloseDlna()) {
            return 0;
        }
        return DlanMediaController.setNextURL(device_uuid, url);

    }
    public static int playNext(String device_uuid) {
        if(isCloseDlna()) {
            return 0;
        }
        return DlanMediaController.playNext(device_uuid);
    }

    public static int getDuration(String device_uuid) {
        if(isCloseDlna()) {
            return 0;
        }
        // A 0 here is indistinguishable between DLNA being closed and a device reporting zero.
        return DlanMediaController.getDuration(device_uuid);

    }

    public static int setMute(String device_uuid, boolean mute) {
        if(isCloseDlna()) {
            return 0;
        }
        return DlanMediaController.setMute(device_uuid, mute);
    }

    public static int getMute(String device_uuid) {
        if(isCloseDlna()) {
            return 0;
        }
        return DlanMediaController.getMute(device_uuid);
    }

    public static int setVolume(String device_uuid, int volume) {
        if(isCloseDlna()) {
            return 0;
        }
        CastLog.d(TAG, "setVolume begin device_uuid=" + device_uuid);
        int iRet = DlanMediaController.setVolume(device_uuid, volume);
        CastLog.d(TAG, "setVolume end device_uuid=" + device_uuid);
        return iRet;
    }

    public static int getVolume(String device_uuid) {
        if(isCloseDlna()) {
            return 0;
        }
        return DlanMediaController.getVolume(device_uuid);
    }

    public static int searchDevice(int requestTime, boolean callBack) {
        if(isCloseDlna()) {
            return 0;
        }
        // Both arguments go unchanged to the native search. When DLNA is closed, the method
        // returns 0 and no search happens.
        return DlanMediaController.searchDevice(requestTime, callBack);
    }

    public static int getDeviceNum() {
        if(isCloseDlna()) {
            return 0;
        }
        return DlanMediaController.getDeviceNum();
    }

    public static int getTransportInfo(String device_uuid) {
        if(isCloseDlna()) {
            return 0;
        }

        CastLog.d(TAG, "getTransportInfo begin device_uuid=" + device_uuid);
        // The native int status is returned as is. Callers must tell it apart from the 0 returned
        // when DLNA is closed.
        int nRet = DlanMediaController.getTransportInfo(device_uuid);
        CastLog.d(TAG, "getTransportInfo end device_uuid=" + device_uuid);
        return  nRet;
    }

    public static int getProtocolInfo(String device_uuid) {
        if(isCloseDlna()) {
            return 0;
        }

        return DlanMediaController.getProtocolInfo(device_uuid);
    }
}
