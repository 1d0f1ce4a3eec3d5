// Stand-in for the nfdlna-jni native DLNA library: a control point over the renderers it knows, answering through the listener's callback method.
package com.welnolio.nfdlna;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class NfDlnaJni {

	private static class Renderer {
		NFDlanDevice device = new NFDlanDevice();
		String url;
		String nextUrl;
		String title;
		String state = "NO_MEDIA_PRESENT";
		int position; // seconds played before playingSince
		long playingSince;
		int volume = 50;
		boolean mute;
		String playMode = "NORMAL";

		int currentPosition() {
			if ("PLAYING".equals(state)) {
				return position + (int) ((System.currentTimeMillis() - playingSince) / 1000);
			}
			return position;
		}
	}

	private static final Map<String, Renderer> renderers = new LinkedHashMap<String, Renderer>();
	private static final Map<String, Renderer> found = new LinkedHashMap<String, Renderer>();
	private static Object listener;
	private static Method callback;
	private static boolean started;

	static {
		addRenderer("uuid:nfdlna-standin-renderer-0001", "Living Room TV", "02:00:00:00:00:01", "127.0.0.1", 49152,
				"NfDlna stand-in", "0001");
	}

	private static void addRenderer(String uuid, String name, String mac, String ip, int port,
			String manufacture, String serial) {
		Renderer r = new Renderer();
		r.device.init(uuid, name, mac, ip, port);
		r.device.setManufacture(manufacture, serial);
		renderers.put(uuid, r);
	}

	private static void notify(int event, int result, String uuid, int nparam, String strparam, Object obj) {
		Method m = callback;
		if (m == null) {
			return;
		}
		try {
			m.invoke(listener, event, result, uuid, nparam, strparam, obj);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Renderer renderer(String uuid) {
		return uuid == null ? null : found.get(uuid);
	}

	/**
	 * A new listener starts a new session: the renderers are announced again on the next search.
	 */
	public static synchronized int initDlna(Object dlanMediaListener, String method) {
		listener = dlanMediaListener;
		callback = null;
		found.clear();
		for (Method m : dlanMediaListener.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == 6) {
				callback = m;
			}
		}
		return callback == null ? -1 : 0;
	}

	public static synchronized int unInitDlna() {
		listener = null;
		callback = null;
		found.clear();
		started = false;
		return 0;
	}

	public static synchronized int startDlna() {
		started = true;
		return 0;
	}

	public static synchronized int stopDlna() {
		started = false;
		return 0;
	}

	public static synchronized int getDeviceNum() {
		return found.size();
	}

	public static synchronized int searchDevice(int searchtime, boolean waitFinish) {
		if (!started) {
			return -1;
		}
		for (Map.Entry<String, Renderer> e : renderers.entrySet()) {
			if (!found.containsKey(e.getKey())) {
				found.put(e.getKey(), e.getValue());
				notify(DlanMediaController.DLNA_EVEN_ONMRADDED, 0, e.getKey(), 0, e.getValue().device.device_name,
						e.getValue().device);
			}
		}
		notify(DlanMediaController.DLNA_EVEN_ONSEARCHRESULT, 0, null, found.size(), null, null);
		return 0;
	}

	public static synchronized int playVideo(String uuid, String videoPath, String videoName, String cookie) {
		Renderer r = renderer(uuid);
		if (r == null || videoPath == null) {
			notify(DlanMediaController.DLNA_EVEN_ONPLAYRESULT, -1, uuid, 0, null, null);
			return -1;
		}
		r.url = videoPath;
		r.title = videoName;
		r.position = 0;
		r.state = "PLAYING";
		r.playingSince = System.currentTimeMillis();
		notify(DlanMediaController.DLNA_EVEN_ONPLAYRESULT, 0, uuid, 0, null, null);
		return 0;
	}

	public static synchronized int playNext(String uuid) {
		Renderer r = renderer(uuid);
		if (r == null || r.nextUrl == null) {
			notify(DlanMediaController.DLNA_EVEN_ONNEXTRESULT, -1, uuid, 0, null, null);
			return -1;
		}
		String next = r.nextUrl;
		r.nextUrl = null;
		playVideo(uuid, next, r.title, null);
		notify(DlanMediaController.DLNA_EVEN_ONNEXTRESULT, 0, uuid, 0, null, null);
		return 0;
	}

	public static synchronized int stopPlay(String uuid) {
		Renderer r = renderer(uuid);
		if (r == null) {
			return -1;
		}
		r.position = r.currentPosition();
		r.state = "STOPPED";
		notify(DlanMediaController.DLNA_EVEN_ONSTOPESULT, 0, uuid, 0, null, null);
		return 0;
	}

	/**
	 * targetTime is "H:MM:SS" (or plain seconds).
	 */
	public static synchronized int seek(String uuid, String targetTime) {
		Renderer r = renderer(uuid);
		int seconds = -1;
		if (targetTime != null) {
			try {
				seconds = 0;
				for (String part : targetTime.trim().split(":")) {
					seconds = seconds * 60 + Integer.parseInt(part.trim());
				}
			} catch (NumberFormatException e) {
				seconds = -1;
			}
		}
		if (r == null || r.url == null || seconds < 0) {
			notify(DlanMediaController.DLNA_EVEN_ONSEEKRESULT, -1, uuid, 0, null, null);
			return -1;
		}
		r.position = seconds;
		r.playingSince = System.currentTimeMillis();
		notify(DlanMediaController.DLNA_EVEN_ONSEEKRESULT, 0, uuid, seconds, null, null);
		return 0;
	}

	/**
	 * Answers with the position (seconds) as result and the duration as nparam; the stand-in plays no media,
	 * so the duration is not known (0).
	 */
	public static synchronized int getPlayPos(String uuid) {
		Renderer r = renderer(uuid);
		if (r == null) {
			return -1;
		}
		notify(DlanMediaController.DLNA_EVEN_ONGETPLAYPOSRESULT, r.currentPosition(), uuid, 0, null, null);
		return 0;
	}

	public static synchronized int setPlayMode(String uuid, String mode) {
		Renderer r = renderer(uuid);
		if (r == null) {
			return -1;
		}
		r.playMode = mode;
		notify(DlanMediaController.DLNA_EVEN_ONSETPLAYMODERESULT, 0, uuid, 0, mode, null);
		return 0;
	}

	public static synchronized int getTransportInfo(String uuid) {
		Renderer r = renderer(uuid);
		if (r == null) {
			return -1;
		}
		notify(DlanMediaController.DLNA_EVEN_ONGETTRANSPORTINFORESULT, 0, uuid, 0, r.state, null);
		return 0;
	}

	public static synchronized int getProtocolInfo(String uuid) {
		Renderer r = renderer(uuid);
		if (r == null) {
			return -1;
		}
		notify(DlanMediaController.DLNA_EVEN_ONGETPROTOCOLINFORESULT, 0, uuid, 0, "http-get:*:*:*", null);
		return 0;
	}

	public static synchronized int pause(String uuid) {
		Renderer r = renderer(uuid);
		if (r == null || !"PLAYING".equals(r.state)) {
			notify(DlanMediaController.DLNA_EVEN_ONPAUSERESULT, -1, uuid, 0, null, null);
			return -1;
		}
		r.position = r.currentPosition();
		r.state = "PAUSED_PLAYBACK";
		notify(DlanMediaController.DLNA_EVEN_ONPAUSERESULT, 0, uuid, 0, null, null);
		return 0;
	}

	public static synchronized int resume(String uuid) {
		Renderer r = renderer(uuid);
		if (r == null || r.url == null) {
			notify(DlanMediaController.DLNA_EVEN_ONPLAYRESULT, -1, uuid, 0, null, null);
			return -1;
		}
		if (!"PLAYING".equals(r.state)) {
			r.state = "PLAYING";
			r.playingSince = System.currentTimeMillis();
		}
		notify(DlanMediaController.DLNA_EVEN_ONPLAYRESULT, 0, uuid, 0, null, null);
		return 0;
	}

	public static synchronized int setMute(String uuid, boolean desiredmute) {
		Renderer r = renderer(uuid);
		if (r == null) {
			return -1;
		}
		r.mute = desiredmute;
		notify(DlanMediaController.DLNA_EVEN_ONSETMUTERESULT, 0, uuid, desiredmute ? 1 : 0, null, null);
		return 0;
	}

	public static synchronized int getMute(String uuid) {
		Renderer r = renderer(uuid);
		if (r == null) {
			return -1;
		}
		notify(DlanMediaController.DLNA_EVEN_ONGETMUTERESULT, r.mute ? 1 : 0, uuid, 0, null, null);
		return 0;
	}

	public static synchronized int setNextURL(String uuid, String videoPath) {
		Renderer r = renderer(uuid);
		if (r == null) {
			return -1;
		}
		r.nextUrl = videoPath;
		return 0;
	}

	public static synchronized int setVolume(String uuid, int desiredvolume) {
		Renderer r = renderer(uuid);
		if (r == null) {
			return -1;
		}
		r.volume = Math.max(0, Math.min(100, desiredvolume));
		notify(DlanMediaController.DLNA_EVEN_ONSETVOLUMERESULT, 0, uuid, r.volume, null, null);
		return 0;
	}

	public static synchronized int getVolume(String uuid) {
		Renderer r = renderer(uuid);
		if (r == null) {
			return -1;
		}
		notify(DlanMediaController.DLNA_EVEN_ONGETVOLUMERESULT, r.volume, uuid, 0, null, null);
		return 0;
	}

	public static synchronized int getDuration(String uuid) {
		Renderer r = renderer(uuid);
		if (r == null) {
			return -1;
		}
		notify(DlanMediaController.DLNA_EVEN_ONGETDURATIONRESULT, 0, uuid, 0, null, null);
		return 0;
	}
}
