/*
 * Parses date strings in the "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" patterns and turns them into
 * Chinese-style day strings, weekday names and hour:minute text. Each method builds its own
 * SimpleDateFormat on every call, so no formatter state is shared between calls or threads. Parse
 * failures are printed and mapped to null, an empty string or a zero time instead of being thrown.
 */
package com.baidu.duer.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Description: 日期转化工具类
 */
public final class DateUtils {

    /**
     * 把yyyy-MM-dd HH:mm:ss日期字符串转换成Calendar，解析失败返回null
     */
    public static Calendar parseDateToCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            // A null or unparseable string throws inside the try and makes the method return null;
            // the formatter is lenient, so out-of-range fields roll over, e.g. month 13 moves into
            // the next year.
            calendar.setTime(format.parse(date));
            return calendar;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatDate(String date, String typeFormat) {
        String theDate = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        SimpleDateFormat typeformat = null;
        // "year" gives the full date with the 年月日 suffixes and "month" drops the year; any other
        // typeFormat returns "" even when the input parses.
        if ("year".equals(typeFormat)) {
            typeformat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        } else if ("month".equals(typeFormat)) {
            typeformat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        }
        try {
            Date dates = format.parse(date);
            if (typeformat != null) {
                theDate = typeformat.format(dates);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return theDate;
    }

    public static String formatDate(Date date, String typeFormat) {
        // Unlike the String overload, an unknown typeFormat yields null here rather than "".
        String theDate = null;
        SimpleDateFormat typeformat = null;
        if ("year".equals(typeFormat)) {
            typeformat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        } else if ("month".equals(typeFormat)) {
            typeformat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        }
        if (typeformat != null) {
            theDate = typeformat.format(date);
        }
        return theDate;
    }

    public static String formatDateYear(String date, String typeFormat) {
        String theDate = "";
        // Only the date part is required; parse reads from the start of the string, so trailing
        // time text such as " HH:mm:ss" is ignored.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat typeformat = null;
        if ("year".equals(typeFormat)) {
            typeformat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        } else if ("month".equals(typeFormat)) {
            typeformat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        }
        try {
            Date dates = format.parse(date);
            if (typeformat != null) {
                theDate = typeformat.format(dates);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return theDate;
    }

    /**
     * 获取日期是星期几
     *
     * @param number number=1表示返回类似于“星期六”字样，其他值表示返回类似于“周六”字样
     */
    public static String getDayOfWeek(Date date, int number) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        final int dayOfWeek = cal != null ? cal.get(Calendar.DAY_OF_WEEK) : -1;
        String week = "";
        // Calendar numbers the days from SUNDAY = 1 to SATURDAY = 7; a value outside these falls
        // through to the default and returns "".
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                week = number == 1 ? "星期日" : "周日";
                break;
            case Calendar.MONDAY:
                week = number == 1 ? "星期一" : "周一";
                break;
            case Calendar.TUESDAY:
                week = number == 1 ? "星期二" : "周二";
                break;
            case Calendar.WEDNESDAY:
                week = number == 1 ? "星期三" : "周三";
                break;
            case Calendar.THURSDAY:
                week = number == 1 ? "星期四" : "周四";
                break;
            case Calendar.FRIDAY:
                week = number == 1 ? "星期五" : "周五";
                break;
            case Calendar.SATURDAY:
                week = number == 1 ? "星期六" : "周六";
                break;
            default:
                break;
        }
        return week;
    }

    /**
     * @param strDate "yyyy-MM-dd HH:mm:ss"
     */
    public static String getDayOfTime(String strDate) {
        String hour = "0";
        String mintue = "0";
        // If parsing fails the result stays "0:0".
        Calendar cal = parseDateToCalendar(strDate);
        if (cal != null) {
            int hourInt = cal.get(Calendar.HOUR_OF_DAY);
            hour = hourInt + "";
            int mintueInt = cal.get(Calendar.MINUTE);
            mintue = mintueInt + "";
        }
        // Neither field is zero-padded, so nine minutes past five reads "5:9" and 14:07 reads
        // "14:7".
        return hour + ":" + mintue;
    }

    /**
     * 转换日期格式：小时:分钟
     */
    public static String getDayOfTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        String hours = hour + "";
        int mintue = cal.get(Calendar.MINUTE);
        String mintues = mintue + "";
        // Same unpadded form as the String overload, e.g. 09:05 gives "9:5".
        return hours + ":" + mintues;
    }

    /**
     * 字符串转Calendar
     *
     * @param date "yyyy-MM-dd HH:mm:ss"
     */
    public static Calendar getCalendar(String date) {
        parseDateToCalendar(date);
        // Returns null for unparseable input, as parseDateToCalendar does.
        return parseDateToCalendar(date);

    }

}
