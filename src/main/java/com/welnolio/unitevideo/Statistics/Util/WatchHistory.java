/*
 * Keeps per-user watch times in one ConfigManager string of "userId:time" entries joined by "&",
 * such as "a:5&b:7". getWatchTime looks a user up, saveWatchTime updates or appends an entry, and
 * recordWatchTime does the same but also writes the result under a second key. Each call fetches
 * the "CFG_MGR" plugin and does nothing, or returns "0", when it is absent.
 */
package com.welnolio.unitevideo.Statistics.Util;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.config.ConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WatchHistory {
    private static final String KEY_HISTORY = "watch_history_time";
    private static final String KEY_HISTORY_TOTAL = "watch_history_time_total";


    public static String getWatchTime(String userId) {
        ConfigManager mCfg = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");

        if (mCfg == null) {
            return "0";
        }
        // An empty store splits into one empty entry, which matches no non-empty user id, so the
        // call falls through to "0".
        String strHistoryTime = mCfg.getString(KEY_HISTORY_TOTAL, "");
        String[] strHistoryTimes = strHistoryTime.split("&");
        if (strHistoryTimes != null && strHistoryTimes.length > 0) {
            for (int i = 0; i < strHistoryTimes.length; i++) {
                String[] strs = strHistoryTimes[i].split(":");
                // The first entry whose part before ":" equals userId wins, and its time is
                // returned as the stored string.
                if (userId.equals(strs[0])) {
                    return strs[1];
                }
            }
        }
        return "0";
    }

    /**
     * Example: with "a:5&b:7", saveWatchTime("b", "9") gives "b:9&a:5", and saveWatchTime("c",
     * "3") gives "a:5&b:7&c:3".
     */
    public static void saveWatchTime(String userId, String time) {
        ConfigManager mCfg = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
        if (mCfg != null) {
            String strHistoryTime = mCfg.getString(KEY_HISTORY_TOTAL, "");
            List<String> strHistoryTimes = new ArrayList<>();

            strHistoryTimes.addAll(Arrays.asList(strHistoryTime.split("&")));

            if (!strHistoryTime.isEmpty()) {
                for (int i = 0; i < strHistoryTimes.size(); i++) {
                    String[] strs = strHistoryTimes.get(i).split(":");
                    if (userId.equals(strs[0])) {
                        strHistoryTimes.remove(i);
                        // A matched entry moves to the front. Its time goes through
                        // Integer.parseInt, so it must be a decimal int string here, and "09" is
                        // stored as "9".
                        strHistoryTimes.add(0, userId + ":" + Integer.parseInt(time));
                        mCfg.putString(KEY_HISTORY_TOTAL, joinHistory(strHistoryTimes));
                        return;
                    } else {
                        // Reaching the last index without a match appends the raw time to the end
                        // of the original string. The loop then ends without returning.
                        if (i == strHistoryTimes.size() - 1) {
                            mCfg.putString(KEY_HISTORY_TOTAL, strHistoryTime + "&" + userId + ":" + time);
                        }

                    }
                }
            } else {
                mCfg.putString(KEY_HISTORY_TOTAL, userId + ":" + time);
            }
        }
    }

    /**
     * 记录历史播放记录,同时更新总记录和单次播放记录
     *
     * @param userId
     * @param time
     */
    public static void recordWatchTime(String userId, String time) {
        ConfigManager mCfg = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
        if (mCfg == null) {
            return;
        }

        String strHistoryTime = mCfg.getString(KEY_HISTORY_TOTAL, "");

        List<String> strHistoryTimes = new ArrayList<String>();

        strHistoryTimes.addAll(Arrays.asList(strHistoryTime.split("&")));

        if (!strHistoryTime.isEmpty()) {
            for (int i = 0; i < strHistoryTimes.size(); i++) {
                String[] strs = strHistoryTimes.get(i).split(":");
                if (userId.equals(strs[0])) {
                    strHistoryTimes.remove(i);
                    strHistoryTimes.add(0, userId + ":" + Integer.parseInt(time));
                    mCfg.putString(KEY_HISTORY_TOTAL, joinHistory(strHistoryTimes));
                    // The same joined string is written under both keys, so both keys hold the
                    // same content after each call.
                    mCfg.putString(KEY_HISTORY, joinHistory(strHistoryTimes));
                    return;
                } else {
                    if (i == strHistoryTimes.size() - 1) {
                        mCfg.putString(KEY_HISTORY_TOTAL, strHistoryTime + "&" + userId + ":" + time);
                        mCfg.putString(KEY_HISTORY, strHistoryTime + "&" + userId + ":" + time);
                    }
                }
            }
        } else {
            mCfg.putString(KEY_HISTORY_TOTAL, userId + ":" + time);
            mCfg.putString(KEY_HISTORY, userId + ":" + time);
        }
    }

    /**
     * Joins entries with "&" between them and none at either end; an empty list gives "".
     */
    private static String joinHistory(List<String> strLocal) {
        String localHistory = "";

        for (int i = 0; i < strLocal.size(); i++) {
            localHistory += strLocal.get(i);
            if (i != strLocal.size() - 1) {
                localHistory += "&";
            }
        }

        return localHistory;
    }
}
