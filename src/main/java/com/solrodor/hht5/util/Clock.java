package com.solrodor.hht5.util;

import android.content.Context;

import com.solrodor.hht5.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import java.util.Date;

/**
 * The app's time. After login it follows the server time, so every Joda DateTime.now() in the app
 * keeps the offset between the server clock and the device clock.
 */
public final class Clock {
    private static final String YMD_COMPACT = "yyyyMMdd";
    private static final String YMD = "yyyy-MM-dd";
    private static final String YMD_HMS = "yyyy-MM-dd HH:mm:ss";
    private static final String YMD_HM = "yyyy-MM-dd HH:mm";
    private static final String HMS = "HH:mm:ss";
    private static final String HM = "HH:mm";
    private static final String MONTH_DAY = "MM-dd";

    private Clock() {
    }

    public static void setReferenceTime(DateTime referenceTime) {
        DateTimeUtils.setCurrentMillisOffset(referenceTime.getMillis() - System.currentTimeMillis());
    }

    public static DateTime now() {
        return DateTime.now();
    }

    /**
     * Midnight at the start of the current day; with tomorrow() it bounds today's records.
     */
    public static DateTime today() {
        return now().withTimeAtStartOfDay();
    }

    public static DateTime tomorrow() {
        return today().plusDays(1);
    }

    public static DateTime yesterday() {
        return today().minusDays(1);
    }

    /**
     * Midnight of the first day of the current month.
     */
    public static DateTime thisMonth() {
        return today().withDayOfMonth(1);
    }

    public static DateTime getThreeMonthAgoOfDate() {
        return today().minusMonths(3);
    }

    /**
     * The compact form that the info database's date columns hold, e.g. "20140621".
     */
    public static String formatToYMD(DateTime dateTime) {
        return dateTime.toString(YMD_COMPACT);
    }

    public static String getYmdOfDate(DateTime dateTime) {
        return dateTime.toString(YMD);
    }

    public static String getYmdOfDate(Date date) {
        return getYmdOfDate(new DateTime(date));
    }

    public static String getYMdHmsOfDate(DateTime dateTime) {
        return dateTime.toString(YMD_HMS);
    }

    public static String getFormatDateTime(Date date) {
        return new DateTime(date).toString(YMD_HM);
    }

    public static String getHmsOfDate(DateTime dateTime) {
        return dateTime.toString(HMS);
    }

    public static String getHmOfDate(Date date) {
        return new DateTime(date).toString(HM);
    }

    public static String getMonthAndDayOfDate(DateTime dateTime) {
        return dateTime.toString(MONTH_DAY);
    }

    /**
     * Tells how many calendar days lie from the start day to the target day: the same day, N days
     * after, or N days before.
     */
    public static String getIntervalDaysDescription(Context context, Date start, Date target) {
        int days = Days.daysBetween(new LocalDate(start), new LocalDate(target)).getDays();
        if (days == 0) {
            return context.getString(R.string.same_day_text);
        }
        return days > 0
                ? context.getString(R.string.after_interval_day_text, days)
                : context.getString(R.string.before_interval_day_text, -days);
    }
}
