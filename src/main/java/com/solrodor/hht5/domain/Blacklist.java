/*
 * Maps rows of the pd_black_name table to read-only Blacklist values and supplies parameterized
 * queries against it. Each query filters by telephone, city code or both. It keeps only rows whose
 * start date is at or before its bound and whose end date is at or after its bound, so callers
 * bind a value for both trailing date placeholders. BLACKLIST_MODEL_BUILDER turns a cursor row
 * into an instance.
 */
package com.solrodor.hht5.domain;

import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.util.StringUtil;

public class Blacklist {

    public static final String TABLE_LEGACY_BLACKLIST = "pd_black_name";

    public static final String COL_CITY_CODE = "dept_id";
    public static final String COL_COMP_NAME = "comp_name";
    public static final String COL_CUSTOM_NAME = "cust_name";
    public static final String COL_CUSTOM_TEL = "cust_tel";
    public static final String COL_ADDRESS = "comp_addr";
    public static final String COL_DESCRIPTION = "memo";
    public static final String COL_LEVEL = "sflevel";

    public static final String COL_START_DATE = "start_date"; //客户生效时间
    public static final String COL_END_DATE = "end_date";   //客户无效时间
    public static final String COL_CUSTOM_CATEGORY_CODE = "cust_category_code";
    public static final String COL_CUSTOM_CATEGORY = "cust_category";

    public static final String COL_CUSTOM_TYPE = "cust_type";

    /**
     * Exact telephone match; the bind order is telephone, then the start-date bound, then the
     * end-date bound.
     */
    public static final SqlQuery QUERY_BLACKLIST_BY_TEL = QueryStatement.select("*").from(TABLE_LEGACY_BLACKLIST)
            .where(SqlExpression.equal(COL_CUSTOM_TEL, "?"))
            .and(SqlExpression.expression(COL_START_DATE, "<=", "?"))
            .and(SqlExpression.expression(COL_END_DATE, ">=", "?")).toQuery();

    /**
     * Like the exact query but with LIKE, so any wildcards must be included in the bound telephone
     * argument.
     */
    public static final SqlQuery QUERY_BLACKLIST_BY_TEL_FUZZILY = QueryStatement.select("*").from(TABLE_LEGACY_BLACKLIST)
            .where(SqlExpression.expression(COL_CUSTOM_TEL, "LIKE", "?"))
            .and(SqlExpression.expression(COL_START_DATE, "<=", "?"))
            .and(SqlExpression.expression(COL_END_DATE, ">=", "?")).toQuery();

    /**
     * LIKE on the city code, followed by the same two date bounds.
     */
    public static final SqlQuery QUERY_BLACKLIST_BY_CITY_CODE_FUZZILY = QueryStatement.select("*").from(TABLE_LEGACY_BLACKLIST)
            .where(SqlExpression.expression(COL_CITY_CODE, "LIKE", "?"))
            .and(SqlExpression.expression(COL_START_DATE, "<=", "?"))
            .and(SqlExpression.expression(COL_END_DATE, ">=", "?")).toQuery();

    /**
     * Four placeholders in order: the city code pattern, the telephone pattern, then the two date
     * bounds; both LIKE conditions must hold.
     */
    public static final SqlQuery QUERY_BLACKLIST_BY_CITY_CODE_AND_TEL_FUZZILY = QueryStatement.select("*").from(TABLE_LEGACY_BLACKLIST)
            .where(SqlExpression.expression(COL_CITY_CODE, "LIKE", "?"))
            .and(SqlExpression.expression(COL_CUSTOM_TEL, "LIKE", "?"))
            .and(SqlExpression.expression(COL_START_DATE, "<=", "?"))
            .and(SqlExpression.expression(COL_END_DATE, ">=", "?")).toQuery();

    /**
     * Reads seven columns in constructor order: city code, customer name, telephone, company,
     * address, description, level. The date, category and type columns are not read into the
     * model.
     */
    public static final ModelBuilder<Blacklist> BLACKLIST_MODEL_BUILDER = new ModelBuilder<Blacklist>() {
        @Override
        public Blacklist buildModel(Cursor cursor) {
            return new Blacklist(
                    DatabaseActions.readCursorString(cursor, COL_CITY_CODE),
                    DatabaseActions.readCursorString(cursor, COL_CUSTOM_NAME),
                    DatabaseActions.readCursorString(cursor, COL_CUSTOM_TEL),
                    DatabaseActions.readCursorString(cursor, COL_COMP_NAME),
                    DatabaseActions.readCursorString(cursor, COL_ADDRESS),
                    DatabaseActions.readCursorString(cursor, COL_DESCRIPTION),
                    DatabaseActions.readCursorString(cursor, COL_LEVEL));
        }
    };

    /**
     * Every field is an empty string, so no getter returns null on this instance.
     */
    public static final Blacklist EMPTY = new Blacklist("", "", "", "", "", "", "");

    private final String cityCode;
    private final String compName;
    private final String customName;
    private final String customTel;
    private final String address;
    private final String description;
    private final String level;

    /**
     * The parameter order differs from the field order: customer name and telephone come before
     * company name.
     */
    public Blacklist(String cityCode, String customName, String customTel, String compName, String address, String description, String level) {
        this.cityCode = cityCode;
        this.compName = compName;
        this.customName = customName;
        this.customTel = customTel;
        this.address = address;
        this.description = description;
        this.level = level;
    }

    public String getCompName() {
        return compName;
    }

    public String getCustomName() {
        return customName;
    }

    public String getCustomTel() {
        return customTel;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Shows the description when it is not blank, otherwise the level.
     */
    public String getDisplayText() {
        return StringUtil.isNotBlank(this.description) ? this.description : this.level;
    }

}
