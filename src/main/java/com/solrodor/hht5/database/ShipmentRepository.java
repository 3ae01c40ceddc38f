/*
 * Stores and queries shipment rows in the shipments table, using the helper and context inherited
 * from ConsignmentRepository. Rows are converted to and from Shipment objects by one
 * ShipmentModelFactory. Most reads go through fixed SqlQuery objects whose '?' placeholders are
 * bound, in order, from the arguments given to execute. Every read filters by the logged-in
 * account from Configuration, and most reads limit created_at to the window from Clock.today() up
 * to Clock.tomorrow(). Every row write except the three-month purge sends the
 * action.shipment.order.changed broadcast when it changes at least one row.
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrodor.hht5.database.model.ModelFactory;
import com.solrodor.hht5.database.model.ShipmentModelFactory;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlColumn;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.database.utils.SqlHelper;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.Shipment;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

public class ShipmentRepository extends ConsignmentRepository {
    public static final String TABLE_SHIPMENTS = "shipments";

    public static final String COLUMN_ORDER_NUMBER = "order_number";
    public static final String COLUMN_ORDER_TYPE = "order_type";
    public static final String COLUMN_JOB_ID = "job_id";
    public static final String COLUMN_BILL_NUMBER = "bill_number";
    public static final String COLUMN_THIRD_PARTY_ORDER_ID = "third_party_order_id";
    public static final String COLUMN_COD_AMOUNT = "cod_amount";
    public static final String COLUMN_ALARM = "alarm";
    public static final String COLUMN_RECEIVER_NAME = "receiver_name";
    public static final String COLUMN_RECEIVER_TEL = "receiver_tel";
    public static final String COLUMN_RECEIVER_ADDRESS = "receiver_address";
    public static final String COLUMN_RECEIVER_COMPANY = "receiver_company";
    public static final String COLUMN_SHIPPER_TYPE = "shipper_type";
    public static final String COLUMN_WEIGHT = "weight";
    public static final String COLUMN_GOODS_DESC = "goods_description";
    public static final String COLUMN_GOODS_NUMBER = "goods_number";
    public static final String COLUMN_DEST_CITY_CODE = "destCityCode";

    /**
     * One factory instance serves every insert, update and load, so a Shipment is written and read
     * back with the same column mapping.
     */
    private final ModelFactory<Shipment> shipmentModelFactory = new ShipmentModelFactory();

    /**
     * Counts the account's shipments created in [from, to) whose status is SUCCESSFUL or FAILED.
     * It leaves out failure_reason_code 55 and rows with no order_number. Placeholders bind as
     * from, to, then account id.
     */
    private SqlQuery COUNT_PROCESSED_SHIPMENTS_IN_DATE_RANGE = QueryStatement.select(SqlColumn.count("*"))
            .from(TABLE_SHIPMENTS)
            .where(SqlExpression.expression("created_at", ">=", "?"))
            .and(SqlExpression.expression("created_at", "<", "?"))
            .and(SqlExpression.equal("status", ConsignmentStatus.SUCCESSFUL)
                    .or(SqlExpression.equal("status", ConsignmentStatus.FAILED)))
            .and(SqlExpression.equal("login_account_id", "?"))
            .and(SqlExpression.notEqual("failure_reason_code", "55"))
            .and(SqlExpression.isNotNull(COLUMN_ORDER_NUMBER))
            .toQuery();

    /**
     * Counts PENDING shipments in the window for one account, bound as from, to, then account id.
     * Unlike the processed count, it has no order-number or failure-code filter.
     */
    private SqlQuery COUNT_PENDING_SHIPMENTS_IN_DATE_RANGE = QueryStatement.select(SqlColumn.count("*"))
            .from(TABLE_SHIPMENTS)
            .where(SqlExpression.expression("created_at", ">=", "?"))
            .and(SqlExpression.expression("created_at", "<", "?"))
            .and(SqlExpression.equal("login_account_id", "?"))
            .and(SqlExpression.equal("status", ConsignmentStatus.PENDING))
            .toQuery();
    /**
     * Matches on order_number within the window for one account. Placeholders bind as order
     * number, from, to, then account id, in that order.
     */
    private SqlQuery QUERY_SHIPMENT_WITH_BILL_NUMBER = QueryStatement.select("*").from(TABLE_SHIPMENTS)
            .where(SqlExpression.equal(COLUMN_ORDER_NUMBER, "?"))
            .and(SqlExpression.expression("created_at", ">=", "?"))
            .and(SqlExpression.expression("created_at", "<", "?"))
            .and(SqlExpression.equal("login_account_id", "?"))
            .toQuery();

    /**
     * Selects every column of the account's shipments with one status in the window, oldest
     * created_at first. Placeholders bind as status, from, to, then account id.
     */
    private SqlQuery QUERY_SHIPMENT_WITH_STATUS = QueryStatement.select("*").from(TABLE_SHIPMENTS)
            .where(SqlExpression.equal("status", "?"))
            .and(SqlExpression.expression("created_at", ">=", "?"))
            .and(SqlExpression.expression("created_at", "<", "?"))
            .and(SqlExpression.equal("login_account_id", "?"))
            .orderBy("created_at", "ASC")
            .toQuery();


    /**
     * Binds in a different order from the other queries: status, account id, from, then to, so
     * callers must pass their arguments in exactly that order. Only rows with an order_number are
     * returned, oldest first.
     */
    private SqlQuery QUERY_SHIPMENT_WITH_STATUS_AND_CONTAIN_ORDER = QueryStatement.select("*").from(TABLE_SHIPMENTS)
            .where(SqlExpression.equal("status", "?"))
            .and(SqlExpression.equal("login_account_id", "?"))
            .and(SqlExpression.expression("created_at", ">=", "?"))
            .and(SqlExpression.expression("created_at", "<", "?"))
            .and(SqlExpression.isNotNull(COLUMN_ORDER_NUMBER))
            .orderBy("created_at", "ASC")
            .toQuery();

    /**
     * Yields one row per shipment with the given status in the window whose bill_number is NULL,
     * excluding failure_reason_code 55. Only the number of rows is used.
     */
    private SqlQuery LOAD_ALL_NO_BILL_NUMBER_SHIPMENTS_WITH_STATUS_IN_DATE_RANGE = QueryStatement.select(COLUMN_BILL_NUMBER)
            .from(TABLE_SHIPMENTS)
            .where(SqlExpression.equal("status", "?"))
            .and(SqlExpression.expression("created_at", ">=", "?"))
            .and(SqlExpression.expression("created_at", "<", "?"))
            .and(SqlExpression.equal("login_account_id", "?"))
            .and(SqlExpression.isNull(COLUMN_BILL_NUMBER))
            .and(SqlExpression.notEqual("failure_reason_code", "55"))
            .toQuery();

    /**
     * Yields each distinct non-null bill_number once, so several shipments sharing a bill number
     * count as one. It uses the same bindings and code-55 exclusion as the query above.
     */
    private SqlQuery LOAD_ALL_CONTAIN_BILL_NUMBER_SHIPMENTS_WITH_STATUS_IN_DATE_RANGE = QueryStatement.selectDistinct(COLUMN_BILL_NUMBER)
            .from(TABLE_SHIPMENTS)
            .where(SqlExpression.equal("status", "?"))
            .and(SqlExpression.expression("created_at", ">=", "?"))
            .and(SqlExpression.expression("created_at", "<", "?"))
            .and(SqlExpression.equal("login_account_id", "?"))
            .and(SqlExpression.isNotNull(COLUMN_BILL_NUMBER))
            .and(SqlExpression.notEqual("failure_reason_code", "55"))
            .toQuery();

    public ShipmentRepository(RuntimeDatabaseHelper helper, Context context) {
        super(helper, context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // created_at and status are the only NOT NULL columns, so every inserted row must supply
        // both.
        SqlHelper.createTable(db, TABLE_SHIPMENTS,
                SqlHelper.columnDef(COLUMN_ORDER_NUMBER, "TEXT"),
                SqlHelper.columnDef(COLUMN_JOB_ID, "TEXT"),
                SqlHelper.columnDef("login_account_id", "TEXT"),
                SqlHelper.columnDef(COLUMN_ORDER_TYPE, "TEXT"),
                SqlHelper.columnDef("payment_method", "TEXT"),
                SqlHelper.columnDef("created_at", "INTEGER NOT NULL"),
                SqlHelper.columnDef("status", "INTEGER NOT NULL"),
                SqlHelper.columnDef("month_account", "TEXT", "DEFAULT NULL"),
                SqlHelper.columnDef("shipper", "TEXT", "DEFAULT NULL"),
                SqlHelper.columnDef("tel", "TEXT", "DEFAULT NULL"),
                SqlHelper.columnDef("address", "TEXT", "DEFAULT NULL"),
                SqlHelper.columnDef("company", "TEXT", "DEFAULT NULL"),
                SqlHelper.columnDef("remark", "TEXT", "DEFAULT NULL"),
                SqlHelper.columnDef("account_company", "TEXT", "DEFAULT NULL"),
                SqlHelper.columnDef("account_type", "TEXT", "DEFAULT NULL"),
                SqlHelper.columnDef(COLUMN_THIRD_PARTY_ORDER_ID, "TEXT", "DEFAULT NULL"),
                SqlHelper.columnDef(COLUMN_COD_AMOUNT, "TEXT", "DEFAULT NULL"),
                SqlHelper.columnDef(COLUMN_ALARM, "TEXT", "DEFAULT NULL"),
                SqlHelper.columnDef(COLUMN_BILL_NUMBER, "TEXT", "DEFAULT NULL"),
                SqlHelper.columnDef("failure_reason_code", "INTEGER"),
                SqlHelper.columnDef(COLUMN_RECEIVER_NAME, "TEXT", "DEFAULT NULL"),
                SqlHelper.columnDef(COLUMN_RECEIVER_TEL, "TEXT", "DEFAULT NULL"),
                SqlHelper.columnDef(COLUMN_RECEIVER_ADDRESS, "TEXT", "DEFAULT NULL"),
                SqlHelper.columnDef(COLUMN_RECEIVER_COMPANY, "TEXT", "DEFAULT NULL"),
                SqlHelper.columnDef(COLUMN_SHIPPER_TYPE, "TEXT"),
                SqlHelper.columnDef(COLUMN_WEIGHT, "REAL"),
                SqlHelper.columnDef(COLUMN_GOODS_DESC, "TEXT"),
                SqlHelper.columnDef(COLUMN_GOODS_NUMBER, "INTEGER"),
                SqlHelper.columnDef(COLUMN_DEST_CITY_CODE, "TEXT"));
    }

    /**
     * Inserts all given shipments in one DatabaseActions call and returns the count it reports.
     * Listeners are told only when that count is above zero.
     */
    public int insert(List<Shipment> shipments) {
        int insertCount = DatabaseActions.insert(helper.getWritableDatabase(),
                TABLE_SHIPMENTS, shipmentModelFactory, shipments);
        if (insertCount > 0) {
            context.sendBroadcast(new Intent("action.shipment.order.changed"));
        }
        return insertCount;
    }

    /**
     * Counts the session account's successful or failed shipments in today's window with the
     * processed-count filters. loadIntScalar reads the single COUNT(*) value from the cursor.
     */
    public int countTodayProcessedShipments() {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = COUNT_PROCESSED_SHIPMENTS_IN_DATE_RANGE.execute(database, Clock.today(), Clock.tomorrow(), Configuration.getLogInSessionAccountID());
        return DatabaseActions.loadIntScalar(cursor);
    }

    /**
     * Counts the session account's PENDING shipments created from Clock.today() up to
     * Clock.tomorrow().
     */
    public int countTodayPendingShipments() {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = COUNT_PENDING_SHIPMENTS_IN_DATE_RANGE.execute(database, Clock.today(), Clock.tomorrow(), Configuration.getLogInSessionAccountID());
        return DatabaseActions.loadIntScalar(cursor);
    }

    /**
     * Finds the session account's shipment with this order number created in today's window, and
     * loadOne turns the cursor into a Shipment.
     */
    public Shipment loadTodayShipmentByOrderNumber(String orderNumber) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = QUERY_SHIPMENT_WITH_BILL_NUMBER.execute(database, orderNumber, Clock.today(), Clock.tomorrow(),Configuration.getLogInSessionAccountID());
        return DatabaseActions.loadOne(shipmentModelFactory, cursor);
    }

    /**
     * A shipment without an order number is stamped with Clock.now() and inserted, and that insert
     * broadcasts when it succeeds. A shipment with an order number only updates the row with that
     * order_number created in today's window. If no row matches, nothing is inserted and false is
     * returned. This update does not filter by account.
     */
    public boolean updateOrInsert(Shipment shipment) {
        boolean success;
        if (shipment.getOrderNumber() == null) {
            shipment.setCreatedTimestamp(Clock.now());
            success = insert(Arrays.asList(shipment)) > 0;
        } else {
            // Any RuntimeException from the database is printed and reported as false instead of
            // propagating.
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                // The window bounds are passed as epoch-millisecond strings because update takes
                // String arguments. For example, a row created yesterday evening falls below
                // today's lower bound and is left untouched.
                success = db.update(TABLE_SHIPMENTS, shipmentModelFactory.extractFromModel(shipment), "order_number=? AND created_at>=? AND created_at<?", new String[]{shipment.getOrderNumber(), String.valueOf(Clock.today().getMillis()), String.valueOf(Clock.tomorrow().getMillis())}) > 0;
                if (success) {
                    context.sendBroadcast(new Intent("action.shipment.order.changed"));
                }
            } catch (RuntimeException ex) {
                ex.printStackTrace();
                success = false;
            }
        }
        return success;
    }

    /**
     * Returns the session account's shipments with this status created from Clock.today() up to
     * Clock.tomorrow(), oldest first.
     */
    public List<Shipment> loadShipmentsByStatus(ConsignmentStatus status) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = QUERY_SHIPMENT_WITH_STATUS.execute(database, status, Clock.today(), Clock.tomorrow(),Configuration.getLogInSessionAccountID());
        return DatabaseActions.loadList(shipmentModelFactory, cursor);
    }

    public List<Shipment> loadAllSuccessShipmentContainOrderToday() {
        SQLiteDatabase database = helper.getReadableDatabase();
        // The arguments follow that query's own placeholder order: status, account id, then the
        // two window bounds.
        Cursor cursor = QUERY_SHIPMENT_WITH_STATUS_AND_CONTAIN_ORDER.execute(database, ConsignmentStatus.SUCCESSFUL, Configuration.getLogInSessionAccountID(), Clock.today(), Clock.tomorrow());
        return DatabaseActions.loadList(shipmentModelFactory, cursor);
    }

    /**
     * Counts shipments with the given status created in [from, to) for the session account. Each
     * shipment without a bill number counts once, and each distinct bill number counts once.
     * Example: three NULL-bill rows plus bill numbers A, A and B give 3 + 2 = 5. Rows with
     * failure_reason_code 55 are left out of both parts.
     */
    public long countShipmentsWithStatus(ConsignmentStatus status, DateTime from, DateTime to) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursorNotBillNumber = LOAD_ALL_NO_BILL_NUMBER_SHIPMENTS_WITH_STATUS_IN_DATE_RANGE.execute(database,status, from, to, Configuration.getLogInSessionAccountID());
        Cursor cursorWithBillNumber = LOAD_ALL_CONTAIN_BILL_NUMBER_SHIPMENTS_WITH_STATUS_IN_DATE_RANGE.execute(database,status, from, to, Configuration.getLogInSessionAccountID());
        // Only the row counts of the two cursors are used, and both cursors are closed here before
        // returning.
        long count = cursorNotBillNumber.getCount() + cursorWithBillNumber.getCount();
        cursorNotBillNumber.close();
        cursorWithBillNumber.close();
        return count;

    }

    /**
     * Marks as EXPIRED every PENDING shipment created before Clock.today(), across all accounts,
     * comparing and writing status as the enum ordinal. It returns false when no row was pending
     * and broadcasts only when rows changed.
     */
    public boolean updatePendingAsExpired() {
        boolean success = true;
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", ConsignmentStatus.EXPIRED.ordinal());
        success = database.update(TABLE_SHIPMENTS, contentValues, "status=? AND created_at <? ",
                new String[]{String.valueOf(ConsignmentStatus.PENDING.ordinal()), String.valueOf(Clock.today().getMillis())}) > 0;
        if (success) {
            context.sendBroadcast(new Intent("action.shipment.order.changed"));
        }
        return success;
    }

    /**
     * Deletes the shipment with this order number created in today's window, for any account, and
     * returns the number of rows removed. It broadcasts only when at least one row was deleted.
     */
    public int deleteTodayShipmentByOrderNumber(String orderNumber) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int deleteCount = DatabaseActions.delete(db, TABLE_SHIPMENTS, "order_number=? AND created_at>=? AND created_at<?", orderNumber, String.valueOf(Clock.today().getMillis()), String.valueOf(Clock.tomorrow().getMillis()));
        if (deleteCount > 0) {
            context.sendBroadcast(new Intent("action.shipment.order.changed"));
        }
        return deleteCount;
    }

    /**
     * Deletes, for all accounts, shipments created before Clock.today() minus three months. Unlike
     * the other deletes, it sends no broadcast.
     */
    public int deleteLastThreeMonthsAgoShipments(){
        SQLiteDatabase db = helper.getWritableDatabase();
        return  DatabaseActions.delete(db,TABLE_SHIPMENTS,"created_at<?",String.valueOf(Clock.today().minusMonths(3).getMillis()));
    }

}
