/*
 * Abstract wrapper over one SharedPreferences file in which callers address entries by int ids.
 * Subclasses supply the file name and map each id to a string key. Every getter and setter
 * resolves the id through keyOf, and a null context or a null mapped key skips storage. Storage
 * comes from getPreferences, which uses the instance cached by open until close clears it, and
 * otherwise fetches the file by name on each call.
 */
package com.dravilix.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PreferenceHelper2 {
	
    /**
     * commit writes synchronously and returns whether it succeeded. A null context or an unmapped
     * key returns false without writing.
     */
    public boolean putString(Context context, int key, String value) {
    	boolean ret = false;
        if (context != null) {
            String mappingKey = keyOf(key);
            if (mappingKey != null) {
                SharedPreferences shares = getPreferences(context);
                ret = shares.edit().putString(mappingKey, value).commit();
            }
        }
        return ret;
    }

    public boolean putInt(Context context, int key, int value) {
    	boolean ret = false;
        if (context != null) {
            String mappingKey = keyOf(key);
            if (mappingKey != null) {
                SharedPreferences shares = getPreferences(context);
                ret = shares.edit().putInt(mappingKey, value).commit();
            }
        }
        return ret;
    }

    public boolean putBoolean(Context context, int key, boolean value) {
        boolean ret = false;
        if (context != null) {
            String mappingKey = keyOf(key);
            if (mappingKey != null) {
                SharedPreferences shares = getPreferences(context);
                ret = shares.edit().putBoolean(mappingKey, value).commit();
            }
        }
        return ret;
    }

    public boolean putLong(Context context, int key, long value) {
        boolean ret = false;
        if (context != null) {
            String mappingKey = keyOf(key);
            if (mappingKey != null) {
                SharedPreferences shares = getPreferences(context);
                ret = shares.edit().putLong(mappingKey, value).commit();
            }
        }
        return ret;
    }

    /**
     * Same as getIntOrDefault with 0 as the default, used for a missing entry, an unmapped key or
     * a null context.
     */
    public int getInt(Context context, int key) {
        return getIntOrDefault(context, key, 0);
    }
    
	/**
	 * defaultValue is returned both when the key is unmapped or the context is null, and when the
	 * stored entry is absent.
	 */
	public int getIntOrDefault(Context context, int key, int defaultValue) {
		int ret = defaultValue;
        if (context != null) {
            String mappingKey = keyOf(key);
            if (mappingKey != null) {
                SharedPreferences shares = getPreferences(context);
                ret = shares.getInt(mappingKey, defaultValue);
            }
        }
        return ret;
    }
	
	public String getStringOrDefault(Context context, int key, String def) {
		String ret = def;
        if (context != null) {
            String mappingKey = keyOf(key);
            if (mappingKey != null) {
                SharedPreferences shares = getPreferences(context);
                ret = shares.getString(mappingKey, def);
            }
        }
        return ret;
    }

    /**
     * Falls back to false, as getBooleanOrDefault does with a false default.
     */
    public boolean getBoolean(Context context, int key) {
    	boolean ret = false;
        if (context != null) {
            String mappingKey = keyOf(key);
            if (mappingKey != null) {
                SharedPreferences shares = getPreferences(context);
                ret = shares.getBoolean(mappingKey, false);
            }
        }
        return ret;
    }
    
	public boolean getBooleanOrDefault(Context context, int key, boolean value) {
		boolean ret = value;
        if (context != null) {
            String mappingKey = keyOf(key);
            if (mappingKey != null) {
                SharedPreferences shares = getPreferences(context);
                ret = shares.getBoolean(mappingKey, value);
            }
        }
        return ret;
    }

    /**
     * Falls back to 0, as getLongOrDefault does with a 0 default.
     */
    public long getLong(Context context, int key) {
    	long ret = 0;
        if (context != null) {
            String mappingKey = keyOf(key);
            if (mappingKey != null) {
                SharedPreferences shares = getPreferences(context);
                ret = shares.getLong(mappingKey, 0);
            }
        }
        return ret;
    }

    public long getLongOrDefault(Context context, int key, long defValue) {
    	long ret = defValue;
        if (context != null) {
            String mappingKey = keyOf(key);
            if (mappingKey != null) {
                SharedPreferences shares = getPreferences(context);
                ret = shares.getLong(mappingKey, defValue);
            }
        }
        return ret;
    }

    /**
     * Get the preferences file name
     */
    protected abstract String getPreferencesName();
    
    /**
     * Get the preference key mapped to the given key id
     */
    protected abstract String keyOf(int key);
    
    /**
     * Caches the preferences object so later calls reuse it instead of fetching the file each
     * time. It must be given a non-null context.
     */
    public void open(Context context) {
    	preferences = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
    }

    /**
     * Clears the cache, so later calls fetch the file by name again.
     */
    public void close() {
    	preferences = null;
    }
    
    /**
     * Set by open and cleared by close. When non-null it is used for every call, whatever context
     * is passed.
     */
    private SharedPreferences preferences;
    
    /**
     * Returns null for a null context even when a cached instance exists. Every public method
     * checks the context first, so they never reach this with null.
     */
    protected SharedPreferences getPreferences(Context context) {
        SharedPreferences shares = null;
        if (context != null) {
            shares = (preferences != null) ? preferences : context.getSharedPreferences(getPreferencesName(),
                    Context.MODE_PRIVATE);
        }
        return shares;
    }
}
