/*
 * Stores OrderHistory entries in the order_history table of the RuntimeDatabaseHelper database,
 * and reads or prunes them. onCreate defines the schema, and insert converts entries through
 * OrderHistoryModelFactory. The two load methods run prebuilt parameterized queries, and the same
 * factory turns their cursors back into entries. Both delete methods filter created_at against
 * millisecond values from Clock: one removes a single order's rows from today, the other every row
 * older than three months.
 */
package com.solrodor.hht5.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrodor.hht5.database.model.ModelFactory;
import com.solrodor.hht5.database.model.OrderHistoryModelFactory;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.database.utils.SqlHelper;
import com.solrodor.hht5.util.Clock;

import java.util.List;

import org.joda.time.DateTime;

public class OrderHistoryRepository {

    public static final String TABLE_ORDER_HISTORY = "order_history";
    public static final String COLUMN_ORDER_NUMBER = "order_number";
    public static final String COLUMN_SERIAL_NUMBER = "serial_number";
    public static final String COLUMN_MESSAGE_NUMBER = "message_number";
    public static final String COLUMN_ORDER_SMS = "order_sms";
    public static final String COLUMN_ORDER_TYPE = "order_type";
    public static final String COLUMN_CREATED_AT = "created_at";

    protected Context context;
    protected RuntimeDatabaseHelper helper;

    /**
     * One parameter, the order number; rows come back oldest first by created_at.
     */
    private SqlQuery QUERY_ORDER_HISTORY_BY_ORDER_NUMBER = QueryStatement.select("*")
            .from(TABLE_ORDER_HISTORY)
            .where(SqlExpression.equal(COLUMN_ORDER_NUMBER, "?"))
            .orderBy(COLUMN_CREATED_AT, "ASC")
            .toQuery();

    /**
     * Two parameters bound in order, order number then message number; there is no ORDER BY, so
     * row order is left to SQLite.
     */
    private SqlQuery QUERY_ORDER_HISTORY_BY_MESSAGE_NUMBER = QueryStatement.select("*")
            .from(TABLE_ORDER_HISTORY)
            .where(SqlExpression.equal(COLUMN_ORDER_NUMBER, "?"))
            .and(SqlExpression.equal(COLUMN_MESSAGE_NUMBER, "?"))
            .toQuery();

    private final ModelFactory<OrderHistory> orderHistoryFactory = new OrderHistoryModelFactory();

    public OrderHistoryRepository(RuntimeDatabaseHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    /**
     * Only order_type and created_at are NOT NULL, so the model factory has to supply both for
     * every inserted row.
     */
    public void onCreate(SQLiteDatabase db) {
        SqlHelper.createTable(db, TABLE_ORDER_HISTORY,
                SqlHelper.columnDef(COLUMN_ORDER_NUMBER, "TEXT"),
                SqlHelper.columnDef(COLUMN_SERIAL_NUMBER, "TEXT"),
                SqlHelper.columnDef(COLUMN_MESSAGE_NUMBER, "TEXT"),
                SqlHelper.columnDef(COLUMN_ORDER_SMS, "TEXT"),
                SqlHelper.columnDef(COLUMN_ORDER_TYPE, "INTEGER NOT NULL"),
                SqlHelper.columnDef(COLUMN_CREATED_AT, "INTEGER NOT NULL")
        );
    }

    public int insert(List<OrderHistory> list) {
        return DatabaseActions.insert(helper.getWritableDatabase(), TABLE_ORDER_HISTORY, orderHistoryFactory, list);
    }

    public List<OrderHistory> loadOrderHistoryByOrderNumber(String orderNumber) {
        Cursor cursor = QUERY_ORDER_HISTORY_BY_ORDER_NUMBER.execute(helper.getReadableDatabase(), new String[]{orderNumber});
        return DatabaseActions.loadList(orderHistoryFactory, cursor);
    }

    public List<OrderHistory> loadOrderHistoryByMessageNumber(String orderNumber, String messageNumber) {
        Cursor cursor = QUERY_ORDER_HISTORY_BY_MESSAGE_NUMBER.execute(helper.getReadableDatabase(),
                new String[]{orderNumber, messageNumber});
        return DatabaseActions.loadList(orderHistoryFactory, cursor);
    }

    /**
     * Deletes only this order's rows whose created_at lies from Clock.today() inclusive to
     * Clock.tomorrow() exclusive; the same order's rows from earlier days stay. Returns the count
     * DatabaseActions.delete reports.
     */
    public int deleteOrderHistoryByOrderNumber(String orderNumber) {
        SQLiteDatabase db = helper.getWritableDatabase();

		return DatabaseActions.delete(db, TABLE_ORDER_HISTORY,
				COLUMN_ORDER_NUMBER + "=? AND " + COLUMN_CREATED_AT + ">=? AND "
						+ COLUMN_CREATED_AT + "<?", orderNumber,
				String.valueOf(Clock.today().getMillis()),
				String.valueOf(Clock.tomorrow().getMillis()));
    }

    public int deleteLastThreeMonthsAgoOrderHistories() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Joda clamps the day when the target month is shorter: from 31 May the cutoff is the last
        // day of February.
        DateTime lastThreeMonth = Clock.today().minusMonths(3);
        // Strictly older rows are removed for every order; a row stamped exactly at the cutoff is
        // kept.
        return DatabaseActions.delete(db, TABLE_ORDER_HISTORY,
				"" + COLUMN_CREATED_AT + "<?",
				String.valueOf(lastThreeMonth.getMillis()));
    }
}
