/*
 * Models a foreign public holiday read from pd_abroad_holiday_tips. The builder reads country
 * name, holiday name and the holiday_date text, parsing the date with a yyyyMMdd formatter into a
 * DateTime at the start of that day. QUERY_HOLIDAY_BY_CITY_CODE selects one city's holidays within
 * a date range, and EMPTY offers a non-null holiday with blank names.
 */
package com.solrodor.hht5.domain;

import static com.solrodor.hht5.database.utils.DatabaseActions.readCursorString;

import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlColumn;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Holiday {

    private String countryName;

    private String holidayName;

    private DateTime holidayDateTime;


    public Holiday(String countryName, String holidayName, DateTime holidayDateTime) {
        this.countryName = countryName;
        this.holidayName = holidayName;
        this.holidayDateTime = holidayDateTime;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getHolidayName() {
        return holidayName;
    }

    public DateTime getHolidayDateTime() {
        return holidayDateTime;
    }

    public static final String TABLE_PD_ABROAD_HOLIDAY_TIPS = "pd_abroad_holiday_tips";

    public static final String COL_ID = "id";

    public static final String COL_COUNTRY_NAME = "country_name";

    public static final String COL_CITY_CODE = "city_code";

    public static final String COL_HOLIDAY_NAME = "holiday_name";

    public final static String COL_HOLIDAY_DATE = "holiday_date";

    /**
     * Placeholders bind as city code, range start, range end, with both bounds inclusive; the
     * bounds should use the same yyyyMMdd text as the column so the text comparison follows date
     * order.
     */
    public static final SqlQuery QUERY_HOLIDAY_BY_CITY_CODE =
            QueryStatement.select("*")
                    .from(TABLE_PD_ABROAD_HOLIDAY_TIPS)
                    .where(SqlExpression.equal(SqlColumn.column(COL_CITY_CODE), "?"))
                    .and(SqlExpression.expression(COL_HOLIDAY_DATE, ">=", "?"))
                    .and(SqlExpression.expression(COL_HOLIDAY_DATE, "<=", "?"))
                    .toQuery();

    private final static DateTimeFormatter HOLIDAY_DATETIME_FORMATTER =
            DateTimeFormat.forPattern("yyyyMMdd");

    public static final ModelBuilder<Holiday> HOLIDAY_MODEL_BUILDER = new ModelBuilder<Holiday>() {
        @Override
        public Holiday buildModel(Cursor cursor) {
            // DateTime.parse throws IllegalArgumentException when holiday_date does not fit
            // yyyyMMdd, so one malformed row stops the build.
            return new Holiday(
                    readCursorString(cursor, COL_COUNTRY_NAME),
                    readCursorString(cursor, COL_HOLIDAY_NAME),
                    DateTime.parse(readCursorString(cursor, COL_HOLIDAY_DATE),HOLIDAY_DATETIME_FORMATTER) );
        }
    };

    /**
     * EMPTY's date is parsed with HOLIDAY_DATETIME_FORMATTER, which must already be initialized;
     * it is declared above, and static fields initialize in source order.
     */
    public static final Holiday EMPTY =
            new Holiday("",
                        "",
                        DateTime.parse("19000101", HOLIDAY_DATETIME_FORMATTER));
}
