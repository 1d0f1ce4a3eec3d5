package com.welnolio.unitevideo.App.config;

public class UiConfig {
	/**
	 * Characters a nickname may not contain.
	 */
	public static final char[] separatorChars = { ' ', '\t', ',', '，', ';', '；', ':', '：', '|', '/', '\\', '@', '#' };
}
