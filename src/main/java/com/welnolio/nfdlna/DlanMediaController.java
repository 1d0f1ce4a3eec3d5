/*
 * Exposes DLNA media-controller operations as static methods, each forwarding its arguments
 * unchanged to the same-named NfDlnaJni method and returning that int. A static initializer first
 * tries to load the native library nfdlna-jni. Any Throwable from that load is swallowed, so the
 * class still loads when the library is missing. The class also defines nineteen int event codes
 * numbered 1 to 19.
 */
package com.welnolio.nfdlna;

public class DlanMediaController {
	/**
	 * The event codes are consecutive ints from 1 to 19; keep them distinct so that each incoming
	 * code matches exactly one constant.
	 */
	public final static int DLNA_EVEN_ONMRADDED = 1;
	public final static int DLNA_EVEN_ONMRREMOVE = 2;
	public final static int DLNA_EVEN_ONPLANEND = 3;
	public final static int DLNA_EVEN_ONPLAYRESULT = 4;
	public final static int DLNA_EVEN_ONSTOPESULT = 5;
	public final static int DLNA_EVEN_ONSEEKRESULT = 6;
	public final static int DLNA_EVEN_ONGETPLAYPOSRESULT = 7;
	public final static int DLNA_EVEN_ONSETPLAYMODERESULT = 8;
	public final static int DLNA_EVEN_ONNEXTRESULT = 9;
	public final static int DLNA_EVEN_ONPAUSERESULT = 10;
	public final static int DLNA_EVEN_ONSETMUTERESULT = 11;
	public final static int DLNA_EVEN_ONGETMUTERESULT = 12;
	public final static int DLNA_EVEN_ONSETVOLUMERESULT = 13;
	public final static int DLNA_EVEN_ONGETVOLUMERESULT = 14;
	public final static int DLNA_EVEN_ONGETDURATIONRESULT = 15;
	public final static int DLNA_EVEN_ONGETTRANSPORTINFORESULT = 16;
	public final static int DLNA_EVEN_ONGETPROTOCOLINFORESULT = 17;
	public final static int DLNA_EVEN_ONGETMEDIAINFORESULT = 18;
	public final static int DLNA_EVEN_ONSEARCHRESULT = 19;

	static {
		// Catching Throwable also covers UnsatisfiedLinkError, so a missing library does not abort
		// class initialization; nothing is logged and no flag records the failure.
		try {
			System.loadLibrary("nfdlna-jni");
		}catch (Throwable e) {
		}
	}
	
	/**
	 * All DLNA entry points are static natives bound to the library loaded above. Each one returns
	 * an int status. (The library can't be had here: each entry point hands on to its stand-in, NfDlnaJni.)
	 */
	public static int initDlna(Object dlanMediaListener, String modulePath) { return NfDlnaJni.initDlna(dlanMediaListener, modulePath); }
	/**
	 * None of the wrappers below adds logic: there are no null checks, no cached state and no
	 * retries, and each returns exactly what NfDlnaJni returns.
	 */
	public static int unInitDlna() { return NfDlnaJni.unInitDlna(); }
	public static int startDlna() { return NfDlnaJni.startDlna(); }
	public static int stopDlna() { return NfDlnaJni.stopDlna(); }
	public static int getDeviceNum() { return NfDlnaJni.getDeviceNum(); }
	/**
	 * Both arguments go through untouched; how searchtime is measured and whether waitFinish
	 * blocks is decided by NfDlnaJni, not here.
	 */
	public static int searchDevice(int searchtime, boolean waitFinish) { return NfDlnaJni.searchDevice(searchtime, waitFinish); }
	/**
	 * All four strings, including Cookie, are passed as given, with no encoding or validation on
	 * this side.
	 */
	public static int playVideo(String devcieUUID, String videoPath, String videoName, String Cookie) { return NfDlnaJni.playVideo(devcieUUID, videoPath, videoName, Cookie); }
	public static int playNext(String devcieUUID) { return NfDlnaJni.playNext(devcieUUID); }
	public static int stopPlay(String devcieUUID) { return NfDlnaJni.stopPlay(devcieUUID); }
	/**
	 * targetTime is a String passed through unchanged, so its format is whatever NfDlnaJni
	 * accepts.
	 */
	public static int seek(String devcieUUID, String targetTime) { return NfDlnaJni.seek(devcieUUID, targetTime); }
	public static int getPlayPos(String devcieUUID) { return NfDlnaJni.getPlayPos(devcieUUID); }
	public static int setPlayMode(String devcieUUID, String mode) { return NfDlnaJni.setPlayMode(devcieUUID, mode); }
	public static int getTransportInfo(String devcieUUID) { return NfDlnaJni.getTransportInfo(devcieUUID); }
	public static int getProtocolInfo(String devcieUUID) { return NfDlnaJni.getProtocolInfo(devcieUUID); }
	
	public static int pause(String devcieUUID) { return NfDlnaJni.pause(devcieUUID); }
	public static int resume(String devcieUUID) { return NfDlnaJni.resume(devcieUUID); }
	
	public static int setMute(String devcieUUID, boolean desiredmute) { return NfDlnaJni.setMute(devcieUUID, desiredmute); }
	public static int getMute(String devcieUUID) { return NfDlnaJni.getMute(devcieUUID); }
	public static int setNextURL(String devcieUUID, String videoPath) { return NfDlnaJni.setNextURL(devcieUUID, videoPath); }
	/**
	 * desiredvolume is forwarded without any range clamping.
	 */
	public static int setVolume(String devcieUUID, int desiredvolume) { return NfDlnaJni.setVolume(devcieUUID, desiredvolume); }
	public static int getVolume(String devcieUUID) { return NfDlnaJni.getVolume(devcieUUID); }
	public static int getDuration(String devcieUUID) { return NfDlnaJni.getDuration(devcieUUID); }
}
