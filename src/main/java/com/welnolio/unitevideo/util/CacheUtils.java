/*
 * Static helpers that store and read string, int and float values in one private preferences file,
 * all sharing a single SharedPreferences handle opened from whichever context reaches them first.
 */
package com.welnolio.unitevideo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheUtils {

    private static final String PREF_NAME = "cacheutils";
    /**
     * Null until the first call of any method; after that, the context passed in is not used
     * again.
     */
    private static SharedPreferences prefs = null;

    public static void putString2(Context ctx, String key, String desc){
        if(prefs == null){
            prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        // commit writes to disk synchronously on the calling thread before returning, and its
        // success flag is ignored.
        prefs.edit().putString(key, desc).commit();
    }

    public static String getString(Context ctx, String key, String defvalue){
        if(prefs == null){
            prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getString(key, defvalue);
    }


    public static void putInt2(Context ctx, String key, int desc){
        if(prefs == null){
            prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putInt(key, desc).commit();
    }

    public static int getInt(Context ctx, String key, int defvalue){
        if(prefs == null){
            prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        // Returns defvalue when the key is absent, e.g. getInt(ctx, "k", 5) gives 5 on a fresh
        // file; a key saved by putString2 makes it throw ClassCastException instead.
        return prefs.getInt(key, defvalue);
    }

    public static void putFloat2(Context ctx, String key, float desc){
        if(prefs == null){
            prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putFloat(key, desc).commit();
    }

    public static float getFloat(Context ctx, String key, float defvalue){
        if(prefs == null){
            prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getFloat(key, defvalue);
    }


}
