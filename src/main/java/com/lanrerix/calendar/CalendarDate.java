/*
 * Holds one Gregorian day plus an optional mark, and works out everything else on demand. It turns
 * its fields into a noon Calendar and hands that to CalendarUtils, storing nothing it derives, so
 * every getter recomputes. Equality and hashing use only the yyyyMMdd key, so two dates with
 * different marks are equal; CalendarView relies on this to look marks up by key and to compare
 * cells with today and the selection.
 */
package com.lanrerix.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A day of the calendar (month 1-12), with its mark (scheme text and colour) and what is worked out
 * from the date: weekday, lunar date, festivals and solar term. toString() is the yyyyMMdd key.
 */
public class CalendarDate {
    private int year;
    private int month;
    private int day;
    private String scheme;
    private int schemeColor;

    static CalendarDate of(int year, int month, int day) {
        CalendarDate date = new CalendarDate();
        date.year = year;
        date.month = month;
        date.day = day;
        return date;
    }

    Calendar toCalendar() {
        // Calendar months count from 0, hence month - 1; the noon time keeps the instant away from
        // the edges of the day.
        return new GregorianCalendar(year, month - 1, day, 12, 0);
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

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    /** 0 = Sunday ... 6 = Saturday. */
    public int getWeekday() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives the 0-based
        // range; a Monday gives 2 - 1 = 1.
        return toCalendar().get(Calendar.DAY_OF_WEEK) - 1;
    }

    public int getWeekOfYear() {
        return toCalendar().get(Calendar.WEEK_OF_YEAR);
    }

    public int getWeekOfMonth() {
        return toCalendar().get(Calendar.WEEK_OF_MONTH);
    }

    /** The lunar year (as the Gregorian year it mostly falls in), month and day. */
    public CalendarDate getLunar() {
        int[] lunar = CalendarUtils.lunar(this);
        // The leap flag in lunar[3] is dropped here, so callers that need it use getLeapMonth,
        // which repeats the ICU computation.
        return of(lunar[0], lunar[1], lunar[2]);
    }

    /** The lunar month when this day lies in a leap month, else 0. */
    public int getLeapMonth() {
        int[] lunar = CalendarUtils.lunar(this);
        return lunar[3] == 1 ? lunar[1] : 0;
    }

    public String getTraditionalFestival() {
        return CalendarUtils.traditionalFestival(this);
    }

    public String getGregorianFestival() {
        return CalendarUtils.gregorianFestival(this);
    }

    public String getSolarTerm() {
        return CalendarUtils.solarTerm(year, month, day);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDate && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // Locale.US keeps the digits ASCII whatever the default locale; 2024, 3, 7 gives 20240307,
        // the key that CalendarView's mark map uses.
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }
}
