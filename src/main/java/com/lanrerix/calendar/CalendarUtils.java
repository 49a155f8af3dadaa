/*
 * Static helpers behind CalendarDate and CalendarView. Date stepping and month length go through
 * java.util.Calendar, and lunar dates through an ICU ChineseCalendar set to the same instant.
 * Festival names come from two tables keyed by MMdd plus a few rule-based days. Solar terms come
 * from an approximate sun position computed from a Julian day. Every method recomputes from its
 * arguments, the default time zone and, for today, the clock.
 */
package com.lanrerix.calendar;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * Date arithmetic of the calendar; lunar dates from ICU's ChineseCalendar; festivals; solar terms
 * from the sun's apparent longitude (a term begins when it reaches a multiple of 15 degrees).
 */
public final class CalendarUtils {
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    /** From 0 degrees (the March equinox) on, 15 degrees apart. */
    private static final String[] TERMS = {"春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑",
            "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒", "立春", "雨水", "惊蛰"};
    private static final String[] GREGORIAN_FESTIVALS = {"0101元旦", "0214情人节", "0308妇女节", "0312植树节",
            "0401愚人节", "0501劳动节", "0504青年节", "0601儿童节", "0701建党节", "0801建军节", "0910教师节",
            "1001国庆节", "1224平安夜", "1225圣诞节"};
    private static final String[] LUNAR_FESTIVALS = {"0101春节", "0115元宵节", "0505端午节", "0707七夕",
            "0715中元节", "0815中秋节", "0909重阳节", "1208腊八节"};

    private CalendarUtils() {
    }

    /** The stem-branch (干支) name of a lunar year, e.g. 2020 -> 庚子. */
    public static String formatLunarYear(int year) {
        int index = year - 4;
        // Adding m before the second % keeps indexes in range for years below 4, where Java's %
        // goes negative. For 1984 the index is 1980, and 1980 % 10 = 0 and 1980 % 12 = 0, the
        // first character of each string.
        return "" + STEMS.charAt((index % 10 + 10) % 10) + BRANCHES.charAt((index % 12 + 12) % 12);
    }

    static CalendarDate of(Calendar calendar) {
        return CalendarDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    static CalendarDate today() {
        return of(Calendar.getInstance());
    }

    static CalendarDate add(CalendarDate date, int field, int amount) {
        Calendar calendar = date.toCalendar();
        calendar.add(field, amount);
        // Calendar.add carries into larger fields, so one day after 31 December is 1 January of
        // the next year.
        return of(calendar);
    }

    static int daysInMonth(CalendarDate date) {
        // Follows the real month length: 29 for February 2024, 28 for February 2023.
        return date.toCalendar().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** {lunar year, month, day, 1 if a leap month else 0}. */
    static int[] lunar(CalendarDate date) {
        ChineseCalendar chinese = new ChineseCalendar();
        chinese.setTimeInMillis(date.toCalendar().getTimeInMillis());
        // ICU's MONTH is 0-based, hence + 1; IS_LEAP_MONTH is 1 in a leap month and 0 otherwise.
        return new int[]{chinese.get(ChineseCalendar.EXTENDED_YEAR) - 2637, chinese.get(ChineseCalendar.MONTH) + 1,
                chinese.get(ChineseCalendar.DAY_OF_MONTH), chinese.get(ChineseCalendar.IS_LEAP_MONTH)};
    }

    static String traditionalFestival(CalendarDate date) {
        int[] lunar = lunar(date);
        // A leap month gets no festival, so a repeated month number does not repeat its festivals.
        if (lunar[3] == 1) {
            return "";
        }
        int[] next = lunar(add(date, Calendar.DAY_OF_MONTH, 1));
        // The eve is the last day of lunar month 12, found by checking that the next day is 1/1;
        // this works whether the month has 29 or 30 days.
        if (lunar[1] == 12 && next[1] == 1 && next[2] == 1) {
            return "除夕";
        }
        return find(LUNAR_FESTIVALS, lunar[1], lunar[2]);
    }

    /** Fixed-date festivals, and those on the n-th weekday of a month. */
    static String gregorianFestival(CalendarDate date) {
        // nth is the 7-day block of the month that holds the day: days 1-7 give 1, 8-14 give 2 and
        // 22-28 give 4. 10 May 2020 was a Sunday with (10 - 1) / 7 + 1 = 2, so the May rule
        // matches it.
        int nth = (date.getDay() - 1) / 7 + 1;
        int weekday = date.getWeekday();
        if (date.getMonth() == 5 && weekday == 0 && nth == 2) {
            return "母亲节";
        } else if (date.getMonth() == 6 && weekday == 0 && nth == 3) {
            return "父亲节";
        } else if (date.getMonth() == 11 && weekday == 4 && nth == 4) {
            return "感恩节";
        }
        return find(GREGORIAN_FESTIVALS, date.getMonth(), date.getDay());
    }

    private static String find(String[] table, int month, int day) {
        String key = String.format("%02d%02d", month, day);
        for (String entry : table) {
            if (entry.startsWith(key)) {
                // Each entry is a 4-digit MMdd key followed by the name; the first match wins, and
                // a miss returns an empty string.
                return entry.substring(4);
            }
        }
        return "";
    }

    /** The solar term that begins on this day in China time (UTC+8), or "". */
    static String solarTerm(int year, int month, int day) {
        // julianDay gives 0h UT, so subtracting 8 hours gives midnight UTC+8, and [start, start +
        // 1) spans that calendar day.
        double start = julianDay(year, month, day) - 8 / 24.0;
        int before = (int) (sunLongitude(start) / 15);
        int after = (int) (sunLongitude(start + 1) / 15);
        // The sun moves about one degree a day, so at most one 15-degree boundary falls within a
        // day. Differing sectors mean a term began that day, and after names it. Wrapping past 360
        // gives before 23 and after 0, the first TERMS entry.
        return before == after ? "" : TERMS[after];
    }

    /** Julian day at 0h UT of a Gregorian date. */
    private static double julianDay(int year, int month, int day) {
        if (month <= 2) {
            year--;
            month += 12;
        }
        int century = year / 100;
        // January and February count as months 13 and 14 of the previous year, and the century
        // terms apply the Gregorian correction. For 1 January 2000: year 1999, month 13, century
        // 19, so 2452653 + 428 + 1 + 2 - 19 + 4 - 1524.5 = 2451544.5.
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + 2 - century + century / 4 - 1524.5;
    }

    /** The sun's apparent ecliptic longitude in degrees (Meeus, Astronomical Algorithms ch. 25, low accuracy). */
    private static double sunLongitude(double julianDay) {
        // t counts Julian centuries of 36525 days from JD 2451545.0.
        double t = (julianDay - 2451545.0) / 36525;
        double anomaly = Math.toRadians(357.52911 + 35999.05029 * t);
        double node = Math.toRadians(125.04 - 1934.136 * t);
        // Mean longitude plus the equation of centre from the mean anomaly, less small aberration
        // and nutation terms driven by the lunar node, gives the apparent longitude.
        double longitude = 280.46646 + 36000.76983 * t
                + (1.914602 - 0.004817 * t) * Math.sin(anomaly) + 0.019993 * Math.sin(2 * anomaly)
                + 0.000289 * Math.sin(3 * anomaly) - 0.00569 - 0.00478 * Math.sin(node);
        // Java's % keeps the dividend's sign, so adding 360 and applying % again maps any result
        // into [0, 360).
        return (longitude % 360 + 360) % 360;
    }
}
