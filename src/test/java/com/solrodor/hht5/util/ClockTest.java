/*
 * Checks that Clock, once given a reference time, derives now, the day and month boundaries and
 * its text formats from that time. The reference is two seconds before midnight, so today is still
 * the reference day and tomorrow the next one.
 */
package com.solrodor.hht5.util;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ClockTest {

    @After
    public void restoreSystemTime() {
        // Returns Joda's current-time source to the system clock after each test, the same reset
        // TaskListActivityTest performs after fixing it.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void followsTheServerTimeWithItsDayBoundariesAndFormats() {
        Clock.setReferenceTime(new DateTime(2014, 6, 21, 23, 59, 58));
        DateTime now = Clock.now();

        assertEquals("2014-06-21 23:59:58", Clock.getYMdHmsOfDate(now));
        assertEquals(new DateTime(2014, 6, 21, 0, 0), Clock.today());
        assertEquals(new DateTime(2014, 6, 22, 0, 0), Clock.tomorrow());
        assertEquals(new DateTime(2014, 6, 20, 0, 0), Clock.yesterday());
        assertEquals(new DateTime(2014, 6, 1, 0, 0), Clock.thisMonth());
        // Three calendar months back from the reference day, same day of month, at midnight.
        assertEquals(new DateTime(2014, 3, 21, 0, 0), Clock.getThreeMonthAgoOfDate());
        // The info database's date columns hold this form and are compared with it as text.
        assertEquals("20140621", Clock.formatToYMD(now));
        assertEquals("2014-06-21", Clock.getYmdOfDate(now.toDate()));
        // Hours and minutes only; the seconds of 23:59:58 are dropped, not rounded.
        assertEquals("23:59", Clock.getHmOfDate(now.toDate()));
    }
}
