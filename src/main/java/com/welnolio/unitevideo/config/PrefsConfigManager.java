/*
 * Keeps the app's settings in the private SharedPreferences file app_config. getInstance builds
 * the one shared instance, and initPlugin must run before any getter or setter because it opens
 * prefs. Each put starts its own editor, so two puts are two separate writes.
 */
package com.welnolio.unitevideo.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnolio.unitevideo.Data.BasePluginData;
import com.welnolio.unitevideo.plugin.Plugin;

/**
 * ConfigManager over one SharedPreferences file. Writes are applied at once in memory and saved in
 * the background.
 */
public class PrefsConfigManager extends BasePluginData implements ConfigManager {
	/**
	 * Serves both as the plugin name set in initPlugin and as the lock object for getInstance.
	 */
	public static final String TAG = "CFG_MGR";
	private static final String PREF_NAME = "app_config";

	private static PrefsConfigManager instance;

	private SharedPreferences prefs;

	/**
	 * Creates the instance on the first call only; the lock on TAG means two threads calling at
	 * once still get the same object.
	 */
	public static Plugin getInstance() {
		synchronized (TAG) {
			if (instance == null) {
				instance = new PrefsConfigManager();
			}
			return instance;
		}
	}

	private PrefsConfigManager() {
	}

	@Override
	public void initPlugin(Context context, String pluginPath) {
		pluginInfo.setName(TAG);
		// prefs stays null until this runs, so any get or put before initPlugin throws a
		// NullPointerException.
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public void uninitPlugin() {
	}

	@Override
	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	@Override
	public void putString(String key, String value) {
		// apply updates the in-memory values at once, so the next get sees the new value, and
		// writes the file in the background without returning an error.
		prefs.edit().putString(key, value).apply();
	}

	@Override
	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	@Override
	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	@Override
	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	@Override
	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	@Override
	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	@Override
	public void putFloat(String key, float value) {
		// ConfigManager declares no float getter, so the value is written here and not read back
		// through this interface.
		prefs.edit().putFloat(key, value).apply();
	}
}
