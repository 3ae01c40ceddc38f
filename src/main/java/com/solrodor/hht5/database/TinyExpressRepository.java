/*
 * Names the pd_tiny_express table and provides a query that counts its rows whose dept_code equals
 * the single bound argument.
 */
package com.solrodor.hht5.database;

import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlColumn;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;

public class TinyExpressRepository {
    public final static String TABLE_TINY_EXPRESS = "pd_tiny_express";


    public final static String COL_DEPARTMENT_CODE = "dept_code";

    public final static SqlQuery COUNT_SUPPORT_TINY_EXPRESS_COLLECT = QueryStatement.select(SqlColumn.count("*"))
            .from(TABLE_TINY_EXPRESS)
            .where(SqlExpression.equal(COL_DEPARTMENT_CODE, "?"))
            .toQuery();
}
