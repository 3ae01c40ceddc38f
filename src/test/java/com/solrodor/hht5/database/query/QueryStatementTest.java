/*
 * Checks the SQL text that the query builder produces, without Android or a database: clauses come
 * out in the order of the calls, values in the form their columns store, and nested conditions and
 * sub-queries in brackets.
 */
package com.solrodor.hht5.database.query;

import com.solrodor.hht5.database.ShipmentResultStatus;
import com.solrodor.hht5.domain.EmbargoStatus;

import org.junit.Test;

import static com.solrodor.hht5.database.query.SqlColumn.column;
import static com.solrodor.hht5.database.query.SqlColumn.count;
import static com.solrodor.hht5.database.query.SqlExpression.equal;
import static com.solrodor.hht5.database.query.SqlExpression.expression;
import static com.solrodor.hht5.database.query.SqlExpression.isNull;
import static com.solrodor.hht5.database.query.SqlExpression.notEqual;
import static org.junit.Assert.assertEquals;

public class QueryStatementTest {

    @Test
    public void clausesFollowTheOrderOfTheCalls() {
        String sql = QueryStatement.select(count("*")).from("shipment_result")
                .leftJoin("child_waybill")
                .on(column("child_waybill", "childId"), column("shipment_result", "resultId"))
                .where(equal("childWaybillNumber", "?"))
                .and(expression("collectionTime", ">=", "?"))
                .groupBy("waybillNumber")
                .orderBy("collectionTime", "DESC")
                .limit(1)
                .toQuery().toString();

        assertEquals("SELECT COUNT(*) FROM shipment_result LEFT JOIN child_waybill"
                + " ON child_waybill.childId = shipment_result.resultId"
                + " WHERE childWaybillNumber = ? AND collectionTime >= ?"
                + " GROUP BY waybillNumber ORDER BY collectionTime DESC LIMIT 1", sql);
    }

    @Test
    public void valuesAreWrittenAsTheirColumnsStoreThem() {
        // An enum is written as its stored value: PENDING as the integer 0, ALLOW as a quoted
        // string.
        assertEquals("uploadStatus = 0", equal("uploadStatus", ShipmentResultStatus.PENDING).toString());
        assertEquals("land_transport = \"可收寄\"", equal("land_transport", EmbargoStatus.ALLOW).toString());
        // Two columns compare as table-qualified names, with no quoting.
        assertEquals("pd_abroad_area_code.areacode = pd_abroad_product_info.des",
                equal(column("pd_abroad_area_code", "areacode"), column("pd_abroad_product_info", "des")).toString());
        // column("?").as(...) keeps the placeholder as a selected value under an alias, and plain
        // names may be mixed with column objects.
        assertEquals("SELECT DISTINCT ? AS sourceZoneCode, areanumber FROM pd_abroad_area_code",
                QueryStatement.selectDistinct(column("?").as("sourceZoneCode"), "areanumber")
                        .from("pd_abroad_area_code").toString());
    }

    @Test
    public void combinedConditionsAndSubQueriesAreBracketed() {
        // The or(...) inside the first and(...) is one argument, so it is bracketed; the sub-query
        // passed to expression is bracketed too, but the last top-level or is not.
        String sql = QueryStatement.select("*").from("pd_price_cur")
                .where(notEqual("areanumber", "'086'"))
                .and(isNull("invalid_hht_tm").or(expression("invalid_hht_tm", ">", "?")))
                .and(expression("price_id", "NOT IN", SqlExpression.expression(
                        QueryStatement.select("price_id").from("pd_price_pre").where(equal("pre_date", "?")))))
                .or(equal("nickname", "?"))
                .toString();

        // Under SQL precedence AND binds tighter than OR, so this reads as (the three AND terms)
        // OR nickname = ?.
        assertEquals("SELECT * FROM pd_price_cur WHERE areanumber <> '086'"
                + " AND (invalid_hht_tm IS NULL OR invalid_hht_tm > ?)"
                + " AND price_id NOT IN (SELECT price_id FROM pd_price_pre WHERE pre_date = ?)"
                + " OR nickname = ?", sql);
    }
}
