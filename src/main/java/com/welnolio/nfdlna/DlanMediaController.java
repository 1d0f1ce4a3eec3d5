package com.welnolio.nfdlna;

/**
 * Event identifiers, numbered consecutively from 1 to 19. Each value must stay distinct so one
 * event cannot be read as another.
 */
public class DlanMediaController {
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
		// A load failure is swallowed, so the class still loads. Every native method below then
		// throws UnsatisfiedLinkError on its first call.
		try {
			System.loadLibrary("nfdlna-jni");
		}catch (Throwable e) {
		}
	}
	
	/**
	 * All DLNA entry points are static natives bound to the library loaded above. Each one returns
	 * an int status.
	 */
	public native static int initDlna(Object dlanMediaListener, String modulePath);
	public native static int unInitDlna();
	public native static int startDlna();
	public native static int stopDlna();
	public native static int getDeviceNum();
	public native static int searchDevice(int searchtime, boolean waitFinish);
	public native static int playVideo(String devcieUUID, String videoPath, String videoName, String Cookie);
	public native static int playNext(String devcieUUID);
	public native static int stopPlay(String devcieUUID);
	public native static int seek(String devcieUUID, String targetTime);
	public native static int getPlayPos(String devcieUUID);
	public native static int setPlayMode(String devcieUUID, String mode);
	public native static int getTransportInfo(String devcieUUID);
	public native static int getProtocolInfo(String devcieUUID);
	
	public native static int pause(String devcieUUID);
	public native static int resume(String devcieUUID);
	
	public native static int setMute(String devcieUUID, boolean desiredmute);
	public native static int getMute(String devcieUUID);
	public native static int setNextURL(String devcieUUID, String videoPath);
	public native static int setVolume(String devcieUUID, int desiredvolume);
	public native static int getVolume(String devcieUUID);
	public native static int getDuration(String devcieUUID);
}
