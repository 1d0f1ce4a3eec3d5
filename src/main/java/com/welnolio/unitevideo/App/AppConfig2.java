package com.welnolio.unitevideo.App;

/**
 * Holder of the settings classes under the names some callers use; each is the class of
 * App.constants.
 */
public class AppConfig2 {
	public static class BusiProtocol extends com.welnolio.unitevideo.App.constants.BusiProtocol {
	}

	public static class PrefKeys extends com.welnolio.unitevideo.App.constants.PrefKeys {
	}

	public static class ThemeColors extends com.welnolio.unitevideo.App.constants.ThemeColors {
	}
}
