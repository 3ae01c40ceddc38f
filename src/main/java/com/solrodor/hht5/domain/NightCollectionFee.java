/*
 * Decides whether the current moment falls inside a night collection window read from the
 * pd_price_nighttime table. The query selects rows for an origin zone, a destination zone and a
 * limit type. The builder turns the stored start and end times into today's date at those hours
 * and minutes, and it also records now. getStartDateTime and getEndDateTime shift one end by a day
 * when the window spans midnight. isApplicable then tests whether now lies strictly between them,
 * and EMPTY is never applicable.
 */
package com.solrodor.hht5.domain;

import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.util.Clock;

import org.joda.time.DateTime;

public class NightCollectionFee {
    public static final String TABLE_LEGACY_NIGHT_COLLECTION_FEE = "pd_price_nighttime";

    public static final String COL_ORIGIN_CODE = "source_zone_code";
    public static final String COL_DESTINATION_CODE = "dest_zone_code";
    public static final String COL_LIMIT_TYPE_CODE = "limit_type_code";

    public static final String COL_NIGHT_TIME_START = "night_time_start";
    public static final String COL_NIGHT_TIME_END = "night_time_end";

    public static final NightCollectionFee EMPTY = new EmptyNightCollectionFee();

    /**
     * Three placeholders, bound in order: origin zone code, destination zone code, limit type
     * code.
     */
    public static final SqlQuery QUERY_LOAD_NIGHT_COLLECTION_FEES_BY_ROUTE_AND_TIME_AND_LIMIT_TYPE = QueryStatement.select("*")
            .from(TABLE_LEGACY_NIGHT_COLLECTION_FEE)
            .where(SqlExpression.equal(COL_ORIGIN_CODE, "?"))
            .and(SqlExpression.equal(COL_DESTINATION_CODE, "?"))
            .and(SqlExpression.equal(COL_LIMIT_TYPE_CODE, "?"))
            .toQuery();

    public static final ModelBuilder<NightCollectionFee> NIGHT_COLLECTION_FEES_BUILDER = new ModelBuilder<NightCollectionFee>() {
        @Override
        public NightCollectionFee buildModel(Cursor cursor) {
            // The start time, the end time and now each come from a separate Clock.now() call, so
            // they can differ by the time the builder takes to run.
            DateTime startDateTime = getDateTimeByHourMinute(
                    DatabaseActions.readCursorString(cursor, COL_NIGHT_TIME_START));
            DateTime endDateTime = getDateTimeByHourMinute(
                    DatabaseActions.readCursorString(cursor, COL_NIGHT_TIME_END));
            return new NightCollectionFee(Clock.now(), startDateTime, endDateTime);
        }

        private int getHour(String dateTimeString) {
            // Expects at least four digits in HHmm form; for "2230" this gives hour 22, and
            // getMinute gives 30. Shorter text throws from substring, and non-numeric text throws
            // from Integer.valueOf.
            return Integer.valueOf(dateTimeString.substring(0, 2));
        }

        private int getMinute(String dateTimeString) {
            return Integer.valueOf(dateTimeString.substring(2, 4));
        }

        private DateTime getDateTimeByHourMinute(String dateTimeString) {
            // Only the hour and minute change, so seconds and milliseconds stay those of the
            // current moment.
            return Clock.now().withHourOfDay(getHour(dateTimeString)).withMinuteOfHour(getMinute(dateTimeString));
        }
    };

    private final DateTime startDateTime;
    private final DateTime endDateTime;
    private final DateTime nowDateTime;

    public NightCollectionFee(DateTime now, DateTime startDateTime, DateTime endDateTime) {
        nowDateTime = now;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
    }

    /**
     * Moves the start back one day only in the early-morning part of a window that spans midnight.
     * With 22:00 to 06:00 and now 02:00, start becomes yesterday 22:00 while end stays today
     * 06:00.
     */
    public DateTime getStartDateTime() {
        return endTimeAndNowTimeCrossDay()
                ? startDateTime.minusDays(1)
                : startDateTime;
    }

    private boolean endTimeAndNowTimeCrossDay() {
        return endTimeCrossDay() && nowDateTime.isBefore(endDateTime);
    }

    /**
     * When start is after end and now is not before end, the end moves to tomorrow, e.g. 06:00
     * tomorrow. At 02:00 in a 22:00 to 06:00 window it stays today 06:00.
     */
    public DateTime getEndDateTime() {
        return endTimeCrossDay() && !endTimeAndNowTimeCrossDay() ? endDateTime.plusDays(1) : endDateTime;
    }

    /**
     * True when the stored start is later in the day than the end, e.g. 22:00 and 06:00, meaning
     * the window spans midnight.
     */
    private boolean endTimeCrossDay() {
        return startDateTime.isAfter(endDateTime);
    }

    /**
     * Both bounds are exclusive, so now exactly at the start or end is not applicable. With 22:00
     * to 06:00, at 23:00 the window is today 22:00 to tomorrow 06:00 and applies; at 12:00 the
     * same window does not.
     */
    public boolean isApplicable() {
        return nowDateTime.isAfter(getStartDateTime()) && nowDateTime.isBefore(getEndDateTime());
    }

    /**
     * Overrides only isApplicable, which returns false without reading the null times passed to
     * the parent.
     */
    private static class EmptyNightCollectionFee extends NightCollectionFee {
        private EmptyNightCollectionFee() {
            super(null, null, null);
        }

        @Override
        public boolean isApplicable() {
            return false;
        }
    }
}
