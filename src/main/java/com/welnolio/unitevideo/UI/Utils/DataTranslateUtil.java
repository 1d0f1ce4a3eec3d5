/*
 * Turns raw counts, second-based timestamps, JSON and free text into display strings. The count
 * formatters shorten large counts with 万 and 亿 suffixes or cap them. The date helpers multiply
 * seconds by 1000 and compare calendar years with the current time to choose between a full
 * pattern and a month-day pattern; formatRelativeTimeDetail first tries minute and hour phrases.
 * The text helpers trim, truncate, format to one decimal or collect "text" fields from a JSON
 * array. All methods are static and share no state.
 */
package com.welnolio.unitevideo.UI.Utils;

import android.text.TextUtils;

import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataTranslateUtil {

    private static final String TAG = "DataTranslateUtil";

    /**
     * Zero or negative gives "". Below 10000 the number is shown as is. Above 1000000 it is whole
     * 万 by integer division, so 2500000 gives "250万". Otherwise it is one-decimal 万, where a
     * second decimal of 5 or more bumps the first: 15678 gives 1.5678, 156.78 % 10 is 6.78, so 0.1
     * is added and the cut to one decimal gives "1.6万", while 20000 gives "2万". From 100000000 up,
     * whole 亿 is shown, so 250000000 gives "2亿".
     */
    public static String formatCount(int count) {
        if (count <= 0) {
            return "";
        }
        if (count < 10000) {
            return String.valueOf(count);
        }
        if (count < 100000000) {
            if (count > 1000000) {
                return (count / 10000) + "万";
            }
            Float countFloat = count / 10000f;
            if (countFloat * 100 % 10 >4.999) {
                countFloat += 0.1f;
            }
            float result = ((int) (countFloat * 10)) / 10f;
            if (result % 1f == 0f) {
                return (int) result + "万";
            }
            return result + "万";
        }
        return ((int) (count / 100000000f)) + "亿";
    }

    /**
     * Same rules as formatCount, except that zero and negative counts give "0" instead of an empty
     * string.
     */
    public static String formatCountOrZero(int count) {
        if (count <= 0) {
            return "0";
        }
        if (count < 10000) {
            return String.valueOf(count);
        }
        if (count < 100000000) {
            if (count > 1000000) {
                return (count / 10000) + "万";
            }
            Float countFloat = count / 10000f;
            if (countFloat * 100 % 10 >4.999) {
                countFloat += 0.1f;
            }
            float result = ((int) (countFloat * 10)) / 10f;
            if (result % 1f == 0f) {
                return (int) result + "万";
            }
            return result + "万";
        }
        return ((int) (count / 100000000f)) + "亿";
    }

    /**
     * Zero or negative gives "", 1 to 999 gives the number, and anything larger gives "999+".
     */
    public static String formatCountCapped(int count) {
        if (count <= 0) {
            return "";
        }
        if (count < 1000) {
            return "" + count;
        }
        return "999+";
    }

    /**
     * No lower bound: any count under 100, negatives included, is returned as text, so -5 gives
     * "-5"; 100 and above give "99+".
     */
    public static String formatCountCapped99(int count) {
        if (count < 100) {
            return "" + count;
        }
        return "99+";
    }

    /**
     * timestamp is in seconds and is scaled to milliseconds for Date.
     */
    public static String formatTimestamp(long timestamp, String format) {

        Date date = new Date(timestamp * 1000L);
        return StringUtils.formatDate(date, format);
    }

    /**
     * Checks "01" through "12" in that order and replaces every occurrence of only the first code
     * found, so "12月" becomes "十二月"; a string with no code comes back unchanged.
     */
    public static String toChineseMonth(String month) {
        if (month.contains("01")) {
            month = month.replace("01", "一");
        } else if (month.contains("02")) {
            month = month.replace("02", "二");
        } else if (month.contains("03")) {
            month = month.replace("03", "三");
        } else if (month.contains("04")) {
            month = month.replace("04", "四");
        } else if (month.contains("05")) {
            month = month.replace("05", "五");
        } else if (month.contains("06")) {
            month = month.replace("06", "六");
        } else if (month.contains("07")) {
            month = month.replace("07", "七");
        } else if (month.contains("08")) {
            month = month.replace("08", "八");
        } else if (month.contains("09")) {
            month = month.replace("09", "九");
        } else if (month.contains("10")) {
            month = month.replace("10", "十");
        } else if (month.contains("11")) {
            month = month.replace("11", "十一");
        } else if (month.contains("12")) {
            month = month.replace("12", "十二");
        }
        return month;
    }

    public static String formatDate(long time) {
        String formatYMD = "yyyy-MM-dd";
        String formatMD = "MM-dd";
        return formatDateSmart(time, formatYMD, formatMD);
    }

    /**
     * time is in seconds; zero or negative gives "". Only calendar years are compared, so a post
     * from 31 December viewed on 1 January already uses formatYMD, while anything dated in the
     * current or a later year uses formatMD.
     */
    public static String formatDateSmart(long time, String formatYMD, String formatMD) {
        if (time <= 0) {
            return "";
        }
        long now = System.currentTimeMillis();
        Date postday = new Date(time * 1000);
        Date today = new Date(now);

        Calendar postCalendar = Calendar.getInstance();
        postCalendar.setTime(postday);
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(today);

        int year = todayCalendar.get(Calendar.YEAR) - postCalendar.get(Calendar.YEAR);

        if (year > 0) {
            return StringUtils.formatDate(postday, formatYMD);
        } else {
            return StringUtils.formatDate(postday, formatMD);
        }
    }

    public static String formatRelativeTime(long timestamp) {

        // Only exactly 0 counts as missing; negative timestamps reach the detail method.
        if (timestamp == 0) {
            return "";
        }

        String formatYMD = "yyyy-MM-dd";
        String formatMD = "MM-dd";
        return formatRelativeTimeDetail(timestamp, formatYMD, formatMD);
    }

    /**
     * timestamp is in seconds, and a time after now is logged and shown as "刚刚". Under 1 minute
     * gives "刚刚" and under 60 minutes "N分钟前". Under 24 hours gives whole hours, so 90 minutes
     * gives "1小时前". Older times fall back to the same year test as formatDateSmart.
     */
    public static String formatRelativeTimeDetail(long timestamp, String formatYMD, String formatMD) {

       long ts = timestamp * 1000;

        long now = System.currentTimeMillis();
        long subTime = now - ts;

        if (subTime < 0) {
            Log.e(TAG,"格式化时间错误  subTime < 0");
            return "刚刚";
        }

        long min = subTime / 1000 / 60;
        int hour = (int) (min / 60);

        Date postday = new Date(ts);
        Date today = new Date(now);
        Calendar postCalendar = Calendar.getInstance();
        postCalendar.setTime(postday);
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(today);

        int year = todayCalendar.get(Calendar.YEAR) - postCalendar.get(Calendar.YEAR);
        if (min < 1) {
            return "刚刚";
        } else if (min < 60) {  //1分钟到1小时
                return min + "分钟前";
        } else if (min < 60 * 24) {
            return hour + "小时前";
        } else {
            if (year > 0) {
                return StringUtils.formatDate(postday, formatYMD);
            } else {
                return StringUtils.formatDate(postday, formatMD);
            }
        }
    }

    /**
     * Seconds in, calendar year in the default time zone out; zero or negative gives 0.
     */
    public static int getYear(long time) {
        if (time <= 0) {
            return 0;
        }
        Date postday = new Date(time * 1000);
        Calendar postCalendar = Calendar.getInstance();
        postCalendar.setTime(postday);
        return postCalendar.get(Calendar.YEAR);
    }

    public static int getCurrentYear() {
        long curTime = System.currentTimeMillis();
        Date curDate = new Date(curTime);

        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTime(curDate);
        return curCalendar.get(Calendar.YEAR);
    }

    public static JSONArray toJsonArray(List<String> list) {
        JSONArray jsonArray = new JSONArray();
        for (String item: list) {
            jsonArray.put(item);
        }
        return jsonArray;
    }

    /**
     * Keeps the first maxCharCnt characters and appends "...#" when the name is longer, so
     * "abcdef" with 4 gives "abcd...#"; a limit of zero or less returns the name untouched.
     */
    public static String truncateName(String name, int maxCharCnt) {
        if (maxCharCnt <= 0) {
            return name;
        }
        int len = name.length();
        if (len > maxCharCnt) {
            name = name.substring(0, maxCharCnt);
            name += "...#";
        }
        return name;
    }

    /**
     * Strips leading and trailing spaces and newlines but never below one character, then
     * collapses runs of newlines into one. The last loop is needed because replaceAll works on
     * non-overlapping pairs: three newlines become two on the first pass and one on the second.
     */
    public static String trimComment(String srcString) {
        while (srcString.startsWith("\n") || srcString.startsWith(" ")) {
            if (srcString.length() > 1) {
                srcString = srcString.substring(1, srcString.length());
            } else {
                break;
            }
        }

        while (srcString.endsWith("\n") || srcString.endsWith(" ")) {
            if (srcString.length() > 1) {
                srcString = srcString.substring(0, srcString.length() - 1);
            } else {
                break;
            }
        }
        while (srcString.contains("\n\n")) {
            srcString = srcString.replaceAll("\\n\\n", "\n");
        }
        return srcString;
    }

    public static String formatOneDecimal(double x) {
        // A new Formatter is built on each call; the result always has one digit after the decimal
        // separator, even for whole values.
        return new Formatter().format("%.1f", x).toString();
    }

    public static String formatOneDecimalF(float x) {
        return new Formatter().format("%.1f", x).toString();
    }

    public static String xmlToText(String xml) {
        return "";
    }

    /**
     * Expects a JSON array of objects. Each non-empty "text" value is joined with newlines and the
     * result trimmed, so [{"text":"a"},{"x":1},{"text":"b"}] gives "a" and "b" on two lines. Input
     * that is not an array, or an element that is not an object, throws JSONException, and the
     * whole call returns "", dropping any text already collected.
     */
    public static String extractJsonTexts(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return "";
        }

        StringBuilder resultBuilder = new StringBuilder();
        
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                
                if (jsonObject.has("text")) {
                    String text = jsonObject.optString("text");
                    if (!TextUtils.isEmpty(text)) {
                        resultBuilder.append(text).append("\n");
                    }
                }
            }
            
            return resultBuilder.toString().trim();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
