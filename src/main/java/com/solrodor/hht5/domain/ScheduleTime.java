/*
 * Works out a daily time from the last digits of the logged-in account id and returns its next
 * occurrence.
 */
package com.solrodor.hht5.domain;

import android.content.Context;

import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;

import org.joda.time.DateTime;

public class ScheduleTime {
    /**
     * Read once per instance, and the three indexes below are derived from it at construction. An
     * id shorter than five characters gives a negative index, and getTime then throws.
     */
    private String employeeId = Configuration.getLogInSessionAccountID();
    private final int hourIndex = employeeId.length() - 1;
    private final int minuteIndex = hourIndex - 2;
    private final int secondIndex = minuteIndex - 2;

    public ScheduleTime(Context context) {}

    public DateTime getTime(){
        // For the id "012345", the indexes are 5, 3 and 1. The hour is 5 + 12 = 17, the minute is
        // 34 and the second is 12, giving 17:34:12.
        int hour = getHour();
        int minute = getMinute();
        int second = getSecond();
        DateTime scheduleTime = Clock.now().withHourOfDay(hour).withMinuteOfHour(minute).withSecondOfMinute(second);
        // Once today's time has passed, the same time tomorrow is returned.
        if (scheduleTime.isBefore(Clock.now())) {
            scheduleTime = scheduleTime.plusDays(1);
        }
        return scheduleTime;
    }

    private int getHour(){
        // Uses one digit plus 12, so digit ids give hours from 12 to 21. A non-digit character
        // throws NumberFormatException.
        return Integer.parseInt(employeeId.substring(hourIndex)) + 12;
    }

    private int getMinute() {
        return Integer.parseInt(employeeId.substring(minuteIndex, hourIndex)) % 60;
    }

    private int getSecond() {
        return Integer.parseInt(employeeId.substring(secondIndex, minuteIndex)) % 60;
    }
}
