package com.welnolio.unitevideo.App;

/**
 * Holder of App.constants.PrefKeys under the name some callers use.
 */
public class AppConstants {
	public static class PrefKeys extends com.welnolio.unitevideo.App.constants.PrefKeys {
	}
}
