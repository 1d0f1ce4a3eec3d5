package com.welnolio.unitevideo.App;

/**
 * Holder of the settings classes under the names some callers use; each is the class of
 * App.config / App.constants.
 */
public class AppConfig {
	public static class PathConfig extends com.welnolio.unitevideo.App.config.PathConfig {
	}

	public static class UiConfig extends com.welnolio.unitevideo.App.config.UiConfig {
	}

	public static class BusiProtocol extends com.welnolio.unitevideo.App.constants.BusiProtocol {
	}
}
