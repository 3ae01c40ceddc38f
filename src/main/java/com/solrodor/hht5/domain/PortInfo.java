/*
 * Collects table and column names, SQL queries and cursor builders for finding a destination port
 * from a source city. A port is found either by destination country and postcode range in
 * pd_postcode_port, or by destination country, province and city in pd_prov_city_port. The
 * province and city queries list the choices for the second path, and PROVINCE_BUILDER and
 * CITY_BUILDER read those choices back.
 */
package com.solrodor.hht5.domain;

import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;

public class PortInfo {

    public static final String COL_ID = "id";
    public static final String COL_SOU_COUNTRY_CODE = "sou_country_code";
    public static final String COL_SOU_CITY_CODE = "sou_city_code";
    public static final String COL_DES_COUNTRY_CODE = "des_country_code";
    public static final String COL_DES_COVR_AREA_VALID = "des_covr_area_valid";
    public static final String COL_DES_POSTCODE_BEGIN = "des_postcode_begin";
    public static final String COL_DES_POSTCODE_END = "des_postcode_end";
    public static final String COL_DES_DEPT = "des_dept";
    public static final String COL_DES_PROVINCE = "des_province";
    public static final String COL_DES_CITY = "des_city";
    public static final String COL_DES_PORT = "des_port";

    public static final String TABLE_PD_POSTCODE_PORT = "pd_postcode_port";
    public static final String TABLE_PD_PROV_CITY_PORT = "pd_prov_city_port";

    /**
     * Four placeholders in order: source city, destination country, then the postcode twice. A row
     * matches when begin <= postcode <= end, e.g. postcode 1500 fits a row spanning 1000 to 1999.
     */
    public static final SqlQuery QUERY_PORT_INFO_BY_POST_CODE = QueryStatement.select(COL_DES_PORT)
            .from(TABLE_PD_POSTCODE_PORT)
            .where(SqlExpression.equal(COL_SOU_CITY_CODE, "?"))
            .and(SqlExpression.equal(COL_DES_COUNTRY_CODE, "?"))
            .and(SqlExpression.expression(COL_DES_POSTCODE_BEGIN, "<=", "?"))
            .and(SqlExpression.expression(COL_DES_POSTCODE_END, ">=", "?"))
            .toQuery();

    /**
     * Joins pd_abroad_area_code where des_country_code equals areacode, then filters by source
     * city and areanumber. Any returned row means that source city has postcode-based port rows
     * for that area number.
     */
    public static final SqlQuery QUERY_SUPPORTED_PORT_DESTINATION_CODE = QueryStatement
            .select(COL_SOU_CITY_CODE)
            .from("pd_postcode_port")
            .join("pd_abroad_area_code").on(COL_DES_COUNTRY_CODE, "areacode")
            .where(SqlExpression.equal(COL_SOU_CITY_CODE, "?"))
            .and(SqlExpression.equal("areanumber", "?"))
            .toQuery();

    /**
     * Four placeholders in order: source city, destination country, province, city.
     */
    public static final SqlQuery QUERY_PORT_INFO_BY_LOCATION = QueryStatement.select(COL_DES_PORT)
            .from(TABLE_PD_PROV_CITY_PORT)
            .where(SqlExpression.equal(COL_SOU_CITY_CODE, "?"))
            .and(SqlExpression.equal(COL_DES_COUNTRY_CODE, "?"))
            .and(SqlExpression.equal(COL_DES_PROVINCE, "?"))
            .and(SqlExpression.equal(COL_DES_CITY, "?"))
            .toQuery();

    /**
     * DISTINCT returns each province once even when it has several city rows; bind source city,
     * then destination country.
     */
    public static final SqlQuery QUERY_PROVINCE_BY_COUNTRY_CODE = QueryStatement.selectDistinct(COL_DES_PROVINCE)
            .from(TABLE_PD_PROV_CITY_PORT)
            .where(SqlExpression.equal(COL_SOU_CITY_CODE, "?"))
            .and(SqlExpression.equal(COL_DES_COUNTRY_CODE, "?"))
            .toQuery();

    /**
     * Bind source city, destination country and province, in that order; each city is returned
     * once.
     */
    public static final SqlQuery QUERY_CITY_BY_COUNTRY_CODE_AND_PROVINCE = QueryStatement.selectDistinct(COL_DES_CITY)
            .from(TABLE_PD_PROV_CITY_PORT)
            .where(SqlExpression.equal(COL_SOU_CITY_CODE, "?"))
            .and(SqlExpression.equal(COL_DES_COUNTRY_CODE, "?"))
            .and(SqlExpression.equal(COL_DES_PROVINCE, "?"))
            .toQuery();

    /**
     * Reads des_province from each row of QUERY_PROVINCE_BY_COUNTRY_CODE, the only column that
     * query selects.
     */
    public static final ModelBuilder<String> PROVINCE_BUILDER = new ModelBuilder<String>() {

        @Override
        public String buildModel(Cursor cursor) {
            return DatabaseActions.readCursorString(cursor, COL_DES_PROVINCE);
        }
    };

    /**
     * Reads des_city from each row of QUERY_CITY_BY_COUNTRY_CODE_AND_PROVINCE, the only column
     * that query selects.
     */
    public static final ModelBuilder<String> CITY_BUILDER = new ModelBuilder<String>() {

        @Override
        public String buildModel(Cursor cursor) {
            return DatabaseActions.readCursorString(cursor, COL_DES_CITY);
        }
    };
}
