package valrobex.com.distributewater.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类，日期字符串格式统一为 yyyy-MM-dd
 */
public class TimeUtils {

    private static final String DATE_SHORT = "yyyy-MM-dd";

    /**
     * 获取现在时间
     *
     * @return 返回短时间字符串格式 yyyy-MM-dd
     */
    public static String getStringDateShort() {
        return new SimpleDateFormat(DATE_SHORT).format(new Date());
    }

    /**
     * 获取当前年月 yyyy-MM
     */
    public static String getStringMonth() {
        return new SimpleDateFormat("yyyy-MM").format(new Date());
    }

    /**
     * 获取当前年份 yyyy
     */
    public static String getStringYear() {
        return new SimpleDateFormat("yyyy").format(new Date());
    }

    /**
     * 获取当前月份 MM（01-12）
     */
    public static String getStringMonthOfYear() {
        return new SimpleDateFormat("MM").format(new Date());
    }

    /**
     * 得到一个日期往后推 delay 天的日期，delay 为负数时往前推
     *
     * @param nowdate yyyy-MM-dd
     * @param delay   天数
     * @return yyyy-MM-dd，日期格式不对时返回空字符串
     */
    public static String getNextDay(String nowdate, String delay) {
        return addDays(nowdate, Integer.parseInt(delay.trim()));
    }

    /**
     * 得到一个日期往前推 delay 天的日期，delay 为负数时往后推（"-10" 即10天后）
     *
     * @param nowdate yyyy-MM-dd
     * @param delay   天数
     * @return yyyy-MM-dd，日期格式不对时返回空字符串
     */
    public static String getBeforDay(String nowdate, String delay) {
        return addDays(nowdate, -Integer.parseInt(delay.trim()));
    }

    /**
     * 两个日期间相差的天数 date1 - date2（date1 在后时为正数）
     *
     * @param date1 yyyy-MM-dd
     * @param date2 yyyy-MM-dd
     * @return 天数，日期格式不对时返回0
     */
    public static long getDays(String date1, String date2) {
        Date d1 = YYYY_MM_DD_2_DATA(date1);
        Date d2 = YYYY_MM_DD_2_DATA(date2);
        if (d1 == null || d2 == null) {
            return 0;
        }
        // 四舍五入，避免夏令时造成的23/25小时误差
        return Math.round((d1.getTime() - d2.getTime()) / (24 * 60 * 60 * 1000.0));
    }

    /**
     * yyyy-MM-dd 字符串转 Date，格式不对时返回null
     */
    public static Date YYYY_MM_DD_2_DATA(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_SHORT).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String addDays(String nowdate, int days) {
        Date date = YYYY_MM_DD_2_DATA(nowdate);
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(DATE_SHORT).format(calendar.getTime());
    }
}
