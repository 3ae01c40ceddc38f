/*
 * Maps rows of the abroad area code table into CountryArea values through
 * COUNTRY_AREA_MODEL_BUILDER, and supplies three prepared queries whose results carry the area
 * code, area name and currency code columns that the builder reads. QUERY_ALL_COUNTRY lists
 * distinct countries in id order. The two city-code queries each take one "?" parameter bound to a
 * city code, and filter countries either through a subquery on pd_postcode_port or through a join
 * on pd_abroad_city_code. EMPTY stands in for no country, and toString returns only the name.
 */
package com.solrodor.hht5.domain;

import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlColumn;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;

import java.io.Serializable;

public class CountryArea implements Serializable {
    public static final String TABLE_LEGACY_ABROAD_AREA_CODE = "pd_abroad_area_code";
    public static final String COL_ID = "id";
    public static final String COL_AREA_NAME = "areaname";
    public static final String COL_AREA_CODE = "areacode";
    public static final String COL_AREA_NUMBER = "areanumber";
    public static final String COL_CITY_CODE_ALIAS = "nickname";
    public static final String COL_CURRENCY_CODE = "currency_code";
    public static final ModelBuilder<CountryArea> COUNTRY_AREA_MODEL_BUILDER = new ModelBuilder<CountryArea>() {
        @Override
        public CountryArea buildModel(Cursor cursor) {

            // The arguments go in constructor order: code, name, currency. All three are Strings,
            // so swapping two of them would compile and silently mix up the fields.
            return new CountryArea(
                DatabaseActions.readCursorString(cursor, COL_AREA_CODE),
                DatabaseActions.readCursorString(cursor, COL_AREA_NAME),
                DatabaseActions.readCursorString(cursor, COL_CURRENCY_CODE)
            );
        }
    };

    public static final SqlQuery QUERY_ALL_COUNTRY = QueryStatement
            .selectDistinct(COL_AREA_CODE, COL_AREA_NAME, COL_CURRENCY_CODE)
            .from(TABLE_LEGACY_ABROAD_AREA_CODE)
            .orderBy(COL_ID, "ASC")
            .toQuery();

    /**
     * The "?" is bound to a source city code. The IN subquery matches every area code listed as a
     * destination country for that city, so this can return several rows; select * still includes
     * the three columns the builder needs.
     */
    public static final SqlQuery QUERY_COUNTRY_AREA_BY_CITY_CODE = QueryStatement
            .select("*")
            .from(TABLE_LEGACY_ABROAD_AREA_CODE)
            .where( SqlExpression.expression(
                        COL_AREA_CODE, "IN",
                        SqlExpression.expression(
                            QueryStatement.select("des_country_code")
                            .from("pd_postcode_port")
                            .where(SqlExpression.equal(SqlColumn.column("pd_postcode_port", "sou_city_code"), "?"))
                        )
                    ))
            .toQuery();

    /**
     * The join pairs each area row with the city rows whose destination country code matches it.
     * Only rows whose destination city code equals the bound "?" value are kept, and DISTINCT
     * drops duplicates produced by the join.
     */
    public static final SqlQuery QUERY_ONE_COUNTRY_AREA_BY_CITY_CODE = QueryStatement
            .selectDistinct(COL_AREA_CODE, COL_AREA_NAME, COL_CURRENCY_CODE)
            .from(TABLE_LEGACY_ABROAD_AREA_CODE)
            .join("pd_abroad_city_code")
            .on(SqlColumn.column(TABLE_LEGACY_ABROAD_AREA_CODE, COL_AREA_CODE), SqlColumn.column("pd_abroad_city_code", "des_country_code"))
            .where(SqlExpression.equal(SqlColumn.column("pd_abroad_city_code", "des_city_code"), "?"))
            .toQuery();

    /**
     * All three fields are empty strings, so isChina returns false for this placeholder.
     */
    public static final CountryArea EMPTY = new CountryArea("", "", "");

    private String countryCode;
    private String countryName;
    private String currencyCode;

    public CountryArea(String countryCode, String countryName, String currencyCode) {
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.currencyCode = currencyCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public String toString(){
        return countryName;
    }

    /**
     * This is an exact, case-sensitive match on the code, so "cn" is false. Calling equals on the
     * literal means a null countryCode returns false instead of throwing.
     */
    public boolean isChina() {
        return "CN".equals(countryCode);
    }
}
