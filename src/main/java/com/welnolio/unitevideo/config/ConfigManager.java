package com.welnolio.unitevideo.config;

import com.welnolio.unitevideo.plugin.Plugin;

/**
 * The app's settings store, the plugin "CFG_MGR". Keys are the App.constants.PrefKeys strings;
 * each getter returns its default while the key is unset.
 */
public interface ConfigManager extends Plugin {
	public String getString(String key, String defValue);

	public void putString(String key, String value);

	public int getInt(String key, int defValue);

	public void putInt(String key, int value);

	public boolean getBoolean(String key, boolean defValue);

	public void putBoolean(String key, boolean value);

	public long getLong(String key, long defValue);

	public void putLong(String key, long value);

	public void putFloat(String key, float value);
}
