/*
 * Turns millisecond or second timestamps and yyyyMMdd-style integers into display strings, either
 * through a fresh SimpleDateFormat per call or by slicing the number's decimal digits.
 */
package com.welnolio.unitevideo.UI.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具类
 */
public class DateFormatUtil {
    /**
     * 根据时间戳得到特定的时间格式
     *
     * @param time   单位毫秒
     * @param format 时间格式
     * @return 时间字符串
     */
    public static String formatTime(long time, String format) {
        // Any exception from building the pattern or formatting, such as an invalid pattern, is
        // swallowed and the empty string is returned.
        String result = "";
        try {
            final Date date = new Date(time);
            // Uses the device's default locale, unlike formatChineseDate, which pins Locale.CHINA.
            final SimpleDateFormat formatter = new SimpleDateFormat(format);
            result = formatter.format(date);
        } catch (final Exception ex) {
        }
        return result;
    }

    /**
     * 中文日期格式化
     *
     * @param time 时间戳（秒）
     * @return 中文时间字符串
     */
    public static String formatChineseDate(long time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月dd日",
                Locale.CHINA);
        long lcc_time = Long.valueOf((int) time);
        // Input is in seconds, so it is scaled by 1000 to the milliseconds Date expects.
        String times = sdr.format(new Date(lcc_time * 1000L));
        return times;

    }

    /**
     * 格式化日期
     *
     * @param pubdate 剧的上映日期 年月日
     * @return 年月份
     */
    public static String formatYearMonth(int pubdate) {
        String result = "";
        if (0 ==pubdate){
            return result;
        }
        String temp = String.valueOf(pubdate);
        // At least seven digits are needed: 201903 returns empty, while 20190305 gives year 2019
        // and month 03.
        if (temp.length() <= 6) {
            return result;
        }
        String year = temp.substring(0, 4);//年
        String momthtemp = temp.substring(4, 6);//月
        char monthFirstLetterChar = temp.charAt(4);
        // A leading zero in the month is dropped, so 20190305 becomes 2019年3月 while 20191205 stays
        // 2019年12月.
        if (String.valueOf(monthFirstLetterChar).equals("0")) {
            momthtemp = momthtemp + "";// 拼接字符
            monthFirstLetterChar = (momthtemp.charAt(1));
            momthtemp = monthFirstLetterChar + "";
        }
        result = year + "年" + momthtemp + "月";
        return result;
    }

    /**
     * 格式化日期
     *
     * @param pubdate 剧的上映日期 年月日
     * @return 年-月-日
     */
    public static String formatFullDate(int pubdate) {
        String result = "";
        // Unlike formatYearMonth, negative values are rejected here too, not only zero.
        if (0 >= pubdate) {
            return result;
        }
        String temp = String.valueOf(pubdate);
        if (temp.length() <= 6) {
            return result;
        }
        String year = temp.substring(0, 4);//年
        String momthtemp = temp.substring(4, 6);//月
        // The day is everything after the sixth digit and keeps its leading zero, so 20190305
        // gives 2019-3-05.
        String daytemp = temp.substring(6);//日
        char monthFirstLetterChar = temp.charAt(4);
        if (String.valueOf(monthFirstLetterChar).equals("0")) {
            momthtemp = momthtemp + "";// 拼接字符
            monthFirstLetterChar = (momthtemp.charAt(1));
            momthtemp = monthFirstLetterChar + "";
        }
        result = year + "-" + momthtemp + "-" + daytemp;
        return result;
    }
}
