/*
 * Collects table names, column names and ready-made SQL for looking up postcode data in
 * pd_abroad_postcode_cur, and for details in pd_abroad_postcode_pre as well. The class has no
 * instance methods: callers run these SqlQuery objects elsewhere and map each result row with one
 * of the three shared builders. Each builder reads columns by name, so it only fits a query that
 * selects those exact names. CityBuilder fits the two city queries, PostcodeBuilder the
 * postcode-range query and PostcodeDetailBuilder the detail query.
 */
package com.solrodor.hht5.database;

import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.domain.City;
import com.solrodor.hht5.domain.Postcode;
import com.solrodor.hht5.domain.PostcodeDetail;

public class PostcodeRepository {
    public static final String TABLE_ABROAD_POSTCODE_CUR = "pd_abroad_postcode_cur";
    public static final String TABLE_ABROAD_POSTCODE_PRE = "pd_abroad_postcode_pre";

    public static final String COL_COVERAGE_AREA = "coverage_area";
    public static final String COL_COUNTRY_CODE = "des_country_code";
    public static final String COL_CITY_CODE = "des_city_code";
    public static final String COL_POSTCODE_BEGIN = "postcode_begin";
    public static final String COL_POSTCODE_END = "postcode_end";
    public static final String COL_ID = "id";
    public static final String COL_CITY = "city";
    public static final String COL_ENABLED = "enabled";
    public static final String COL_VALIDATE_TM = "validate_tm";
    public static final String COL_ADDITIONAL_WORKING_DAY = "additional_working_day";
    public static final String COL_REMARK = "remark";

    /**
     * The builders have no fields, so one shared instance of each serves every call; their private
     * constructors keep other classes from making more.
     */
    public static CityBuilder cityBuilder = new CityBuilder();
    public static PostcodeBuilder postcodeBuilder = new PostcodeBuilder();
    public static PostcodeDetailBuilder postcodeDetailBuilder = new PostcodeDetailBuilder();

    /**
     * One parameter, the country code; DISTINCT collapses rows that repeat the same city code and
     * city into one pair.
     */
    public static final SqlQuery QUERY_ALL_CITIES_FROM_COUNTRY_CODE =
            QueryStatement.selectDistinct(COL_CITY_CODE, COL_CITY)
            .from(TABLE_ABROAD_POSTCODE_CUR)
            .where(SqlExpression.equal(COL_COUNTRY_CODE, "?"))
            .toQuery();

    /**
     * Three parameters in order: country code, city code and city name; each matching row gives
     * one begin and end range.
     */
    public static final SqlQuery QUERY_POSTCODES_FROM_COUNTRY_CODE_AND_CITY_CODE =
            QueryStatement.select(COL_POSTCODE_BEGIN, COL_POSTCODE_END)
            .from(TABLE_ABROAD_POSTCODE_CUR)
            .where(SqlExpression.equal(COL_COUNTRY_CODE, "?"))
            .and(SqlExpression.equal(COL_CITY_CODE, "?"))
            .and(SqlExpression.equal(COL_CITY, "?"))
            .toQuery();

    /**
     * Written with literal names equal to the COL_ constants. Takes three parameters: the country
     * code, then the same postcode twice, once for each bound. A row matches when postcode_begin
     * <= postcode <= postcode_end: with a range of 1000 to 1999, postcode 1500 matches and 2000
     * does not.
     */
    public static final SqlQuery QUERY_CITY_FROM_COUNTRY_CODE_AND_POSTCODE =
            QueryStatement.select("city", "des_city_code")
            .from("pd_abroad_postcode_cur")
            .where(SqlExpression.equal("des_country_code", "?"))
            .and(SqlExpression.expression("postcode_begin", "<=", "?"))
            .and(SqlExpression.expression("postcode_end", ">=", "?"))
            .toQuery();

    /**
     * Takes twelve arguments: the group (country code, postcode, postcode, today's date), repeated
     * for each of the three SELECTs. It returns current rows that are already valid and not
     * overridden by id in the pre table, plus pre rows that are already valid and have enabled =
     * '1'. A current row is hidden by any matching, valid pre row with the same id, whether or not
     * that row is enabled. validate_tm is compared as a string with the Clock.formatToYMD output, so the
     * stored values must use that same format for the ordering to hold.
     */
    public static final SqlQuery QUERY_DETAIL_FROM_COUNTRY_CODE_AND_POSTCODE =
            new SqlQuery("select " + COL_COVERAGE_AREA + ", " + COL_POSTCODE_BEGIN + "," + COL_POSTCODE_END + ","
                                    + COL_ADDITIONAL_WORKING_DAY + ", " + COL_REMARK + " from " + TABLE_ABROAD_POSTCODE_CUR
                                    + " where " + COL_COUNTRY_CODE + " = ? and " + COL_POSTCODE_BEGIN + " <= ? "
                                    + "and " + COL_POSTCODE_END + " >= ? and " + COL_VALIDATE_TM + " <= ? "
                                    + "and " + COL_ID + " not in (select " + COL_ID+ " from " + TABLE_ABROAD_POSTCODE_PRE
                                    + " where " + COL_COUNTRY_CODE + " = ? and " + COL_POSTCODE_BEGIN + " <= ? "
                                    + "and " + COL_POSTCODE_END + " >= ? and " + COL_VALIDATE_TM + " <= ?) "
                                    + "union all "
                                    + "select " + COL_COVERAGE_AREA + ", " + COL_POSTCODE_BEGIN + "," + COL_POSTCODE_END + ","
                                    + COL_ADDITIONAL_WORKING_DAY + ", " + COL_REMARK + " from " + TABLE_ABROAD_POSTCODE_PRE
                                    + " where " + COL_COUNTRY_CODE + " = ? and " + COL_POSTCODE_BEGIN + " <= ? "
                                    + "and " + COL_POSTCODE_END + " >= ? and " + COL_VALIDATE_TM + " <= ?"
                                    + " and " + COL_ENABLED + " = '1'"
            );

    /**
     * Serves QUERY_DETAIL_FROM_COUNTRY_CODE_AND_POSTCODE, whose select list is exactly the five
     * columns read here.
     */
    static class PostcodeDetailBuilder implements ModelBuilder<PostcodeDetail> {

        private PostcodeDetailBuilder() {
        }

        @Override
        public PostcodeDetail buildModel(Cursor cursor) {

            // The constructor takes coverage area, additional working day and remark in that
            // order; the postcode bounds are set afterwards.
            PostcodeDetail postCodeDetail = new PostcodeDetail(
                    DatabaseActions.readCursorString(cursor, COL_COVERAGE_AREA),
                    DatabaseActions.readCursorString(cursor, COL_ADDITIONAL_WORKING_DAY),
                    DatabaseActions.readCursorString(cursor, COL_REMARK));

            postCodeDetail.setPostcodeBegin(DatabaseActions.readCursorString(cursor, COL_POSTCODE_BEGIN));
            postCodeDetail.setPostcodeEnd(DatabaseActions.readCursorString(cursor, COL_POSTCODE_END));
            return postCodeDetail;
        }
    }

    /**
     * Reads only the two bounds, matching the select list of
     * QUERY_POSTCODES_FROM_COUNTRY_CODE_AND_CITY_CODE.
     */
    static class PostcodeBuilder implements ModelBuilder<Postcode> {
        private PostcodeBuilder() {
        }

        @Override
        public Postcode buildModel(Cursor cursor) {

            Postcode postCode = new Postcode();
            postCode.setPostcodeBegin(DatabaseActions.readCursorString(cursor, COL_POSTCODE_BEGIN));
            postCode.setPostcodeEnd(DatabaseActions.readCursorString(cursor, COL_POSTCODE_END));
            return postCode;

        }
    }

    static class CityBuilder implements ModelBuilder<City> {
        private CityBuilder() {
        }

        @Override
        public City buildModel(Cursor cursor) {

            // City takes the name first and the code second; the column order in each query
            // doesn't matter, since both values are read by name.
            return new City(DatabaseActions.readCursorString(cursor, COL_CITY),
                    DatabaseActions.readCursorString(cursor, COL_CITY_CODE));
        }
    }
}
