// Stand-in for com.haibin:calendarview Calendar: one day (year, month 1-12, day) with its marks (scheme) and lunar text.
package com.haibin.calendarview;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class Calendar {

    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] LUNAR_DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    private int year;
    private int month;
    private int day;
    int schemeColor;
    String scheme;
    final List<Scheme> schemes = new ArrayList<>();

    static class Scheme {
        final int color;
        final String text;

        Scheme(int color, String text) {
            this.color = color;
            this.text = text;
        }
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void addScheme(int color, String text) {
        schemes.add(new Scheme(color, text));
    }

    /** 农历：初一显示月名（闰月加“闰”），其它显示日名 */
    public String getLunar() {
        // Below Android N this stub gives an empty string, because
        // android.icu.util.ChineseCalendar only exists from that level on; the library works out
        // lunar text with its own code and does not depend on android.icu.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "";
        }
        android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar(
                new java.util.GregorianCalendar(year, month - 1, day).getTime());
        int lunarDay = lunar.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
        if (lunarDay == 1) {
            String name = LUNAR_MONTHS[lunar.get(android.icu.util.ChineseCalendar.MONTH)];
            return lunar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + name : name;
        }
        return LUNAR_DAYS[lunarDay - 1];
    }

    /** yyyyMMdd，作为标记日期表的键 */
    @Override
    public String toString() {
        return year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }
}
