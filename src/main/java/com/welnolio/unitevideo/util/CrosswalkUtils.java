/*
 * Helpers for the libxwalkcore.so library kept in an app-private directory: building its path,
 * checking that the file exists, describing the CPU from the os.arch property, and storing an MD5
 * string in private preferences.
 */
package com.welnolio.unitevideo.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class CrosswalkUtils {

    private static final String LIB_DIR = "xwalkcore";
    private static final String LIB_FILE_NAME = "libxwalkcore.so";

    private static final String PREF_NAME = "PREFERENCE_Crosswalk";
    private static final String KEY_MD5 = "KEY_SO_MD5";
    private static final String KEY_ARCH = "KEY_OS_ARCH";


    public static void saveMd5(Context ctx, String md5){
        SharedPreferences sf = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(KEY_MD5, md5);
        // apply saves in the background, so saveMd5 returns before the value reaches disk.
        editor.apply();
    }


    private static String loadMd5(Context ctx){
        SharedPreferences sf = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        String md5 = sf.getString(KEY_MD5, "");

        return md5;
    }

    public static String getArch(Context ctx){
        String arc = System.getProperty("os.arch");

        if (arc == null){
            return null;
        }

        // Any name containing "86" counts as x86, e.g. "i686" or "x86_64"; everything else, such
        // as "aarch64", is reported as "arm".
        if (arc.contains("86")){
            return "x86";
        }

        return "arm";
    }

    public static String getArchBits(Context ctx){
        String arc = System.getProperty("os.arch");

        if (arc == null){
            return null;
        }

        // Only the substring "64" decides: "aarch64" and "x86_64" give "64", while "armv7l" gives
        // "32".
        if (arc.contains("64")){
            return "64";
        }

        return "32";
    }


    public static String getLibPath(Context ctx){
        File libPath = ctx.getDir(LIB_DIR, Context.MODE_PRIVATE);
        // This only builds the path string; nothing checks that the file is there.
        String soPath = libPath.getAbsolutePath() + "/" + LIB_FILE_NAME;
        return soPath;
    }

    public static boolean isLibInstalled(Context ctx){
        boolean isInstalled = false;

        // getDir creates the directory when it is missing, so in practice the file check below
        // decides the result.
        File libPath = ctx.getDir(LIB_DIR, Context.MODE_PRIVATE);
        if (libPath.exists()){
            File so = new File(libPath.getAbsolutePath(), LIB_FILE_NAME);
            if (so.exists()) {
                isInstalled = true;
            }
        }

        return isInstalled;
    }
}
