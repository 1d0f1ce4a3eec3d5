package com.welnolio.unitevideo.log;

import com.welnolio.unitevideo.App.FilmtalentApplication;

/**
 * Static logging of the UI side through the "LOG_UI" plugin. Messages are dropped while that
 * plugin does not exist yet (before FilmtalentApplication.initPlugins).
 */
public class LogUtil {
	private static final String TAG = "LogUtil";
	private static LogPlugin logger = null;
	// queryPlugin itself logs through here while the plugins are missing: that inner call drops
	// its message instead of looking the plugin up again.
	private static boolean lookingUp = false;

	private static LogPlugin getLogger() {
		synchronized (TAG) {
			if (logger == null && !lookingUp) {
				lookingUp = true;
				try {
					logger = (LogPlugin) FilmtalentApplication.queryPlugin("LOG_UI");
				} finally {
					lookingUp = false;
				}
			}
			return logger;
		}
	}

	public static void verbose(String tag, String msg) {
		if (getLogger() != null) {
			getLogger().verbose(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		verbose(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (getLogger() != null) {
			getLogger().debug(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void warn(String tag, String msg) {
		if (getLogger() != null) {
			getLogger().warn(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		warn(tag, msg);
	}

	public static void error(String tag, String msg) {
		if (getLogger() != null) {
			getLogger().error(tag, msg);
		}
	}
}
