/*
 * Holds the table and column names of the second-tranship lookup table and two prebuilt
 * distinct-select queries on it, each binding one value to its single '?' placeholder.
 */
package com.solrodor.hht5.database;

import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlColumn;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;

public class SecondTranshipRepository {
    public static final String TABLE_SECOND_TRANSHIP_PROVIDE = "pd_second_tranship_provide";

    public static final String COL_ZON = "zno";
    public static final String COL_TRAN_CODE = "tran_code";
    public static final String COL_TRAN_EMP_ID = "tran_emp_id";
    public static final String COL_TRAN_NAME = "tran_name";


    /**
     * Returns each distinct tran_code and tran_emp_id pair for the zno value bound to the
     * placeholder, so duplicate rows collapse to one.
     */
    public static final SqlQuery QUERY_SECOND_TIER_FEEDER_BY_ZONE_CODE = QueryStatement
            .selectDistinct(SqlColumn.column(COL_TRAN_CODE), SqlColumn.column(COL_TRAN_EMP_ID))
            .from(TABLE_SECOND_TRANSHIP_PROVIDE)
            .where(SqlExpression.equal(SqlColumn.column(COL_ZON), "?")).toQuery();

    /**
     * Looks up the distinct tran_name values for one tran_code, so a name stored on several rows
     * comes back once.
     */
    public static final SqlQuery QUERY_SECOND_TRANSFER_NAMES_BY_CODE = QueryStatement
            .selectDistinct(SqlColumn.column(COL_TRAN_NAME))
            .from(TABLE_SECOND_TRANSHIP_PROVIDE)
            .where(SqlExpression.equal(SqlColumn.column(COL_TRAN_CODE), "?")).toQuery();

}
