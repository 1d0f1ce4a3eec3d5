/*
 * Provides one per-install identifier, resolved once and then cached in a static field for the
 * life of the process. A non-empty device id from DensityUtils wins. Otherwise the order is the
 * value in private shared preferences, then the one in the file at
 * AppConfig.PathConfig.configIniFile, then a fresh random UUID. The chosen value is written back
 * to whichever of the two stores lacks it, so later launches find it again.
 */
package com.welnolio.unitevideo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnolio.unitevideo.App.AppConfig;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.FileBytesReader;
import com.dravilix.base.utils.StringUtils;

import java.io.File;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UuidUtil {
    private static final String TAG = "UuidUtil";

    private static final String PREFERENCE_NAME = "PREFERENCE_UUID";
    private static final String UUID_KEY = "UUID";
    /**
     * Shared by both getUuid overloads; it stays null until the first call loads a value.
     */
    private static String cachedUuid = null;

    public static String getUuid(Context context) {
        if (cachedUuid == null) {
            // Locks on the TAG string constant, so both overloads share one lock and loadUuid runs
            // once even when threads race. The second null check skips loading if another thread
            // finished while this one waited.
            synchronized (TAG) {
                if (cachedUuid == null) {
                    cachedUuid = loadUuid(context);
                }
            }
        }

        return cachedUuid;
    }

    public static String getUuid() {
        if (cachedUuid == null) {
            synchronized (TAG) {
                if (cachedUuid == null) {
                    // Uses the application context, so this overload needs no Context argument.
                    cachedUuid = loadUuid(FilmtalentApplication.getAppContext());
                }
            }
        }

        return cachedUuid;
    }

    private static String loadUuid(Context context) {
        // A non-empty device id is taken as is without the isValidUuid checks, and it overwrites
        // both stored copies below.
        String uuid = DensityUtils.getDeviceId(context, true);
        Log.d(TAG, "getUuidFromStorage id: " + uuid);

        if (StringUtils.isEmpty(uuid)) {
            uuid = readUuidFromPrefs(context);
            String uuidSdCard = readUuidFromSdCard();
            // Trace: if preferences hold a valid id and the file holds another id or nothing, the
            // file is rewritten with the preference value. If preferences are invalid but the file
            // is valid, the file's value is copied into preferences.
            if (isValidUuid(uuid)) {
                if (!uuid.equals(uuidSdCard)) {
                    saveUuidToSdCard(uuid);
                }
            } else {
                if (isValidUuid(uuidSdCard)) {
                    uuid = uuidSdCard;
                } else {
                    // Reached only when neither store holds a valid id; the new value goes to the
                    // file here and to preferences just below.
                    uuid = generateUuid(context);
                    saveUuidToSdCard(uuid);
                }

                saveUuidToPrefs(context, uuid);
            }
        } else {
            saveUuidToPrefs(context, uuid);
            saveUuidToSdCard(uuid);
        }
        return uuid;
    }

    private static String generateUuid(Context context) {
        return formatUuid(UUID.randomUUID().toString());
    }

    private static String readUuidFromPrefs(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(UUID_KEY, null);
        return uuid;
    }

    private static void saveUuidToPrefs(Context ctx, String id) {
        if (id != null) {
            SharedPreferences sp = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            // commit writes synchronously, so the value is on disk before loadUuid returns.
            sp.edit().putString(UUID_KEY, id).commit();
        }
    }

    private static String readUuidFromSdCard() {
        String pathStr = AppConfig.PathConfig.configIniFile;
        if (pathStr == null) {
            return null;
        }
        String uuid = null;
        File f = new File(pathStr);
        if(f != null && f.exists()) {
            uuid = FileBytesReader.readString(f);
        }

        if (uuid != null) {
            // Trimming removes surrounding whitespace or a trailing newline in the file, so the
            // comparison and validation in loadUuid see the bare id.
            uuid = uuid.trim();
        }

        return uuid;
    }

    private static void saveUuidToSdCard(String id) {
        String path = AppConfig.PathConfig.configIniFile;
        if (path != null && id != null) {
            FileBytesReader.writeString(id, path, false);
        }
    }

    private static String formatUuid(String uuid) {
        return ((uuid != null) ? StringUtils.normalize(uuid) : uuid);
    }

    private static boolean isValidUuid(String imeiStr) {
        // Null or empty strings, and any value listed in DensityUtils.INVALID_IDS, are rejected
        // first.
        if (!StringUtils.isEmpty(imeiStr)) {
            for (String s : DensityUtils.INVALID_IDS) {
                if (imeiStr.equals(s)) {
                    return false;
                }
            }

            Pattern pattern = null;
            Matcher matcher = null;
            boolean found = false;
            // find searches for a match anywhere in the string. A 32-character value passes only
            // if all 32 characters are in the class. Any other length passes if it contains 12
            // consecutive hex digits somewhere, such as a 20-character value with 12 hex digits
            // inside.
            if (imeiStr.length() == 32) {
                pattern = Pattern.compile("[0-9|a-f]{32}");
                matcher = pattern.matcher(imeiStr);
                found = matcher.find();
            } else {
                pattern = Pattern.compile("[0-9a-fA-F]{12}");
                matcher = pattern.matcher(imeiStr);
                found = matcher.find();
            }

            return found;
        }
        return false;
    }

}
