/*
 * Provides SQL for finding which destination areas, product types and product names exist for a
 * source, working over pd_abroad_product_info and pd_abroad_area_code. The queries narrow step by
 * step: QUERY_DES takes a source, QUERY_PRODUCT_TYPE a source and destination, and
 * QUERY_PRODUCT_INFO a source, destination and product type. The shared stringMapBuilder turns
 * each row into a map from column name to value.
 */
package com.solrodor.hht5.database;

import android.database.Cursor;

import com.google.common.collect.Maps;
import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlColumn;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;

import java.util.HashMap;

public class ProductInfoRepository {
    public static final String TABLE_ABROAD_PRODUCT_INFO = "pd_abroad_product_info";

    public static final String COL_ID = "id";
    public static final String COL_SOU = "sou";
    public static final String COL_DES = "des";
    public static final String COL_PRODUCT_NAME = "product_name";
    public static final String COL_PRODUCT_TYPE = "product_type";
    public static final String COL_REMARK = "remark";

    /**
     * Inside this class the name StringBuilder refers to the nested builder below, not
     * java.lang.StringBuilder.
     */
    public static final StringBuilder stringMapBuilder = new StringBuilder();

    /**
     * The join condition sits in the WHERE clause, matching an area's areacode to a product's des;
     * DISTINCT leaves one name and code pair per reachable area.
     */
    public static final SqlQuery QUERY_DES = QueryStatement
            .selectDistinct(
                    SqlColumn.column("pd_abroad_area_code", "areaname"),
                    SqlColumn.column("pd_abroad_area_code", "areacode"))
            .from("pd_abroad_area_code")
            .join("pd_abroad_product_info")
            .where(SqlExpression.equal(SqlColumn.column("pd_abroad_product_info", "sou"), "?"))
            .and(SqlExpression.equal(SqlColumn.column("pd_abroad_area_code", "areacode"),SqlColumn.column("pd_abroad_product_info", "des")))
            .toQuery();

    public static final SqlQuery QUERY_PRODUCT_TYPE = QueryStatement
            .selectDistinct(COL_PRODUCT_TYPE)
            .from(TABLE_ABROAD_PRODUCT_INFO)
            .where(SqlExpression.equal(COL_SOU, "?"))
            .and(SqlExpression.equal(COL_DES, "?"))
            .toQuery();

    public static final SqlQuery QUERY_PRODUCT_INFO = QueryStatement
            .selectDistinct(COL_PRODUCT_NAME, COL_REMARK)
            .from(TABLE_ABROAD_PRODUCT_INFO)
            .where(SqlExpression.equal(COL_SOU, "?"))
            .and(SqlExpression.equal(COL_DES, "?"))
            .and(SqlExpression.equal(COL_PRODUCT_TYPE, "?"))
            .toQuery();

    // Maps each column name of the current row to its string value
    static class StringBuilder implements ModelBuilder<HashMap<String, String>> {
        private StringBuilder() {
        }

        @Override
        public HashMap<String, String> buildModel(Cursor cursor) {
            HashMap<String, String> map = Maps.newHashMap();
            // Keys are the names the cursor reports; if two columns share a name, HashMap.put
            // keeps the later value.
            int columns = cursor.getColumnCount();
            for (int i = 0; i < columns; i++) {
                map.put(cursor.getColumnName(i), cursor.getString(i));
            }
            return map;
        }
    }
}
