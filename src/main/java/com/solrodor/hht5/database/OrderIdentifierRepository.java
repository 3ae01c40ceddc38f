/*
 * Persists OrderIdentifier records in the order_identifier table of the HistoryDatabaseHelper
 * database. init creates the table, insert writes one record, loadAll reads every row, and
 * deleteByOrderNumber removes rows by their orderId column. The inner factory maps between a
 * record and a row in both directions. It stores the two Date fields as epoch milliseconds and
 * rebuilds them with new Date(long).
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrodor.hht5.contracts.order.OrderIdentifier;
import com.solrodor.hht5.database.model.ModelFactory;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.database.utils.SqlHelper;

import java.util.Date;
import java.util.List;

public class OrderIdentifierRepository {

    public static final String COL_JOB_ID = "jobId";
    public static final String COL_ORDER_ID = "orderId";
    public static final String COL_ORDER_TYPE = "orderType";
    public static final String COL_CREATED_TIME = "createdTime";
    public static final String COL_DISP_TIME = "dispTime";

    /**
     * Not final, so QUERY_ALL_ORDER_IDENTIFIER captures its value at class initialization, while
     * init, insert and deleteByOrderNumber read it on every call.
     */
    public static String TABLE_ORDER_IDENTIFIER = "order_identifier";

    private final OrderIdentifierModelFactory modelFactory;
    /**
     * Must stay declared after TABLE_ORDER_IDENTIFIER, because static initializers run in textual
     * order and the table name is not a compile-time constant.
     */
    private static final SqlQuery QUERY_ALL_ORDER_IDENTIFIER = QueryStatement.select("*")
            .from(TABLE_ORDER_IDENTIFIER).toQuery();

    private HistoryDatabaseHelper helper;

    public OrderIdentifierRepository(HistoryDatabaseHelper helper) {
        this.modelFactory = new OrderIdentifierModelFactory();
        this.helper = helper;
    }

    public void insert(OrderIdentifier orderIdentifier) {
        DatabaseActions.insertOne(helper.getWritableDatabase(), TABLE_ORDER_IDENTIFIER, modelFactory, orderIdentifier);
    }

    /**
     * createdTime and dispTime are NOT NULL, and extractFromModel calls getTime() on both Dates,
     * so a record lacking either cannot be stored.
     */
    public void init(SQLiteDatabase db) {
        SqlHelper.createTable(db, TABLE_ORDER_IDENTIFIER,
                SqlHelper.columnDef(COL_JOB_ID, "TEXT"),
                SqlHelper.columnDef(COL_ORDER_ID, "TEXT"),
                SqlHelper.columnDef(COL_ORDER_TYPE, "TEXT"),
                SqlHelper.columnDef(COL_CREATED_TIME, "INTEGER NOT NULL"),
                SqlHelper.columnDef(COL_DISP_TIME, "INTEGER NOT NULL"));
    }

    public List<OrderIdentifier> loadAll() {
        // The query has no placeholders, so an empty argument array is bound.
        Cursor cursor = QUERY_ALL_ORDER_IDENTIFIER.execute(helper.getReadableDatabase(), new String[0]);
        return DatabaseActions.loadList(modelFactory, cursor);
    }

    public void deleteByOrderNumber(String orderNumber) {
        // Matches the orderId column exactly; the number of deleted rows is discarded.
        DatabaseActions.delete(helper.getWritableDatabase(), TABLE_ORDER_IDENTIFIER,
                ""+COL_ORDER_ID+"=?", orderNumber);
    }

    /**
     * Inner rather than static, so each repository owns its own instance; both directions use the
     * COL_ names, which must match the schema built in init.
     */
    private class OrderIdentifierModelFactory implements ModelFactory<OrderIdentifier> {

        @Override
        public ContentValues extractFromModel(OrderIdentifier model) {
            ContentValues values = new ContentValues();
            values.put(COL_JOB_ID, model.getJobId());
            values.put(COL_ORDER_ID, model.getOrderId());
            values.put(COL_ORDER_TYPE, model.getOrderType());
            values.put(COL_CREATED_TIME, model.getCreatedTime().getTime());
            values.put(COL_DISP_TIME, model.getDispTime().getTime());
            return values;
        }

        @Override
        public OrderIdentifier buildModel(Cursor cursor) {
            OrderIdentifier identifier = new OrderIdentifier();
            identifier.setOrderType(DatabaseActions.readCursorInt(cursor, COL_ORDER_TYPE));
            identifier.setJobId(DatabaseActions.readCursorString(cursor, COL_JOB_ID));
            identifier.setOrderId(DatabaseActions.readCursorString(cursor, COL_ORDER_ID));
            identifier.setCreatedTime(new Date(DatabaseActions.readCursorLong(cursor, COL_CREATED_TIME)));
            identifier.setDispTime(new Date(DatabaseActions.readCursorLong(cursor, COL_DISP_TIME)));
            return identifier;
        }
    }
}
