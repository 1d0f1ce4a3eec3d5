package com.welnolio.unitevideo.log;

import com.welnolio.unitevideo.plugin.Plugin;

/**
 * Each call gives a new log plugin; the caller names it and sets its path, level and flag.
 */
public class LogManager {
	public static Plugin create() {
		return new LogPlugin();
	}
}
