/*
 * Keeps delivery records in a SQLite table and answers per-account questions about them, such as
 * today's pending, processed and hand-over counts and today's cash-on-delivery lists. Reads bind
 * the session's login account ID from Configuration and, for "today" windows, the range from
 * Clock.today() inclusive to Clock.tomorrow() exclusive into prebuilt queries whose "?"
 * placeholders are filled in order. Writes go through insert, insertWhenNotExists, the two
 * updateOrInsert variants, expiry and deletion. Each write except deletion sends the
 * "action.delivery.changed" broadcast once rows change. The upsert methods first look the bill
 * number up for the current account, then either insert with fresh timestamps or update the row
 * keyed by bill number alone.
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrodor.hht5.database.model.DeliveryModelFactory;
import com.solrodor.hht5.database.model.ModelFactory;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.database.utils.SqlHelper;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

import static com.solrodor.hht5.database.query.SqlColumn.count;
import static com.solrodor.hht5.database.query.SqlExpression.equal;
import static com.solrodor.hht5.database.query.SqlExpression.expression;
import static com.solrodor.hht5.database.query.SqlExpression.notEqual;
import static com.solrodor.hht5.database.utils.SqlHelper.columnDef;
import static com.solrodor.hht5.database.utils.SqlHelper.toSqlValue;

public class DeliveryRepository extends ConsignmentRepository {

    public static final String TABLE_DELIVERIES = "deliveries";

    public static final String COLUMN_BILL_NUMBER = "bill_number";
    public static final String COLUMN_COD_MONEY ="cod_money";
    public static final String COLUMN_COD_PAY_TYPE="cod_pay_type";
    public static final String COLUMN_IS_COD_TYPE="is_code_type";
    public static final String COLUMN_SOURCE_TYPE="sourceType";

    /**
     * Placeholders are bound as start, end, account, which is the order
     * countTodayPendingDeliveries passes Clock.today(), Clock.tomorrow() and the account ID; the
     * PENDING status is built into the query rather than bound.
     */
    private SqlQuery COUNT_PENDING_DELIVERIES_IN_DATE_RANGE = QueryStatement.select(count("*"))
            .from("deliveries")
            .where(expression("created_at", ">=", "?"))
            .and(expression("created_at", "<", "?"))
            .and(equal("login_account_id", "?"))
            .and(equal("status", ConsignmentStatus.PENDING))
            .toQuery();


    /**
     * Matches rows whose status is SUCCESSFUL or FAILED; the three placeholders are still start,
     * end, account, in that order.
     */
    private SqlQuery COUNT_PROCESSED_DELIVERY_IN_DATE_RANGE = QueryStatement.select(count("*"))
            .from("deliveries")
            .where(expression("created_at", ">=", "?"))
            .and(expression("created_at", "<", "?"))
            .and(equal("status", ConsignmentStatus.SUCCESSFUL).or(equal("status", ConsignmentStatus.FAILED)))
            .and(equal("login_account_id", "?"))
            .toQuery();

    /**
     * Counts only hand-over rows with a failure reason other than "55". Rows inserted through
     * updateOrInsert are stamped as no-order rows, so they never appear here.
     */
    private SqlQuery COUNT_PROCESSED_HAND_OVER_DELIVERY_IN_DATE_RANGE = QueryStatement.select(count("*"))
            .from("deliveries")
            .where(expression("created_at", ">=", "?"))
            .and(expression("created_at", "<", "?"))
            .and(equal("status", ConsignmentStatus.SUCCESSFUL).or(equal("status", ConsignmentStatus.FAILED)))
            .and(equal("login_account_id", "?"))
            .and(equal(COLUMN_SOURCE_TYPE, Delivery.SOURCE_TYPE_HAND_OVER))
            .and(notEqual("failure_reason_code","55"))
            .toQuery();

    /**
     * Returns rows oldest first; its two placeholders take the status, then the account.
     */
    private SqlQuery QUERY_DELIVERY_WITH_STATUS = QueryStatement.select("*")
            .from("deliveries")
            .where(equal("status", "?"))
            .and(equal("login_account_id", "?"))
            .orderBy("created_at", "ASC")
            .toQuery();

    /**
     * Bound as status, start, end, account, which is the argument order in
     * loadDeliveriesByStatusToday.
     */
    private SqlQuery QUERY_DELIVERY_WITH_STATUS_IN_DATE_RANGE = QueryStatement.select("*")
            .from("deliveries")
            .where(equal("status", "?"))
            .and(expression("created_at", ">=", "?"))
            .and(expression("created_at", "<", "?"))
            .and(equal("login_account_id", "?"))
            .orderBy("created_at","ASC")
            .toQuery();

    /**
     * Placeholder order here differs from the other status queries: status, account, COD type,
     * start, end, and loadCodDeliveriesByStatus passes them in that order.
     */
    private SqlQuery QUERY_COD_DELIVERY_WITH_STATUS = QueryStatement.select("*")
            .from(TABLE_DELIVERIES)
            .where(equal("status", "?"))
            .and(equal("login_account_id", "?"))
            .and(equal(COLUMN_IS_COD_TYPE, "?"))
            .and(expression("created_at", ">=", "?"))
            .and(expression("created_at", "<", "?"))
            .orderBy("created_at","ASC")
            .toQuery();

    /**
     * Unlike the other list queries, this one sorts newest first; it binds account, COD type,
     * start, end.
     */
    private SqlQuery QUERY_COD_DELIVERY_PROCESSED = QueryStatement.select("*")
            .from(TABLE_DELIVERIES)
            .where(equal("status", ConsignmentStatus.SUCCESSFUL).or(equal("status", ConsignmentStatus.FAILED)))
            .and(equal("login_account_id", "?"))
            .and(equal(COLUMN_IS_COD_TYPE, "?"))
            .and(expression("created_at", ">=", "?"))
            .and(expression("created_at", "<", "?"))
            .orderBy("created_at","DESC")
            .toQuery();

    /**
     * Binds bill number, then account, so a bill stored under another account is not found.
     */
    private SqlQuery QUERY_DELIVERY_WITH_BILL_NUMBER = QueryStatement.select("*")
            .from(TABLE_DELIVERIES)
            .where(equal(COLUMN_BILL_NUMBER,"?"))
            .and(equal("login_account_id", "?"))
            .toQuery();

    /**
     * Binds bill number, COD type, account, in that order.
     */
    private SqlQuery COUNT_QUERY_DELIVERY_WITH_BILL_NUMBER = QueryStatement.select(count("*"))
            .from(TABLE_DELIVERIES)
            .where(equal(COLUMN_BILL_NUMBER,"?"))
            .and(equal(COLUMN_IS_COD_TYPE, "?"))
            .and(equal("login_account_id", "?"))
            .toQuery();

    /**
     * Existence check used by insertWhenNotExists; a result of 0 means no row for this bill number
     * under the current account.
     */
    private SqlQuery COUNT_DELIVERY_WITH_BILL_NUMBER = QueryStatement.select(count("*"))
            .from("deliveries")
            .where(equal(COLUMN_BILL_NUMBER,"?"))
            .and(equal("login_account_id", "?"))
            .toQuery();

    /**
     * Public, unlike the other queries; it binds status, start, end, account and leaves out rows
     * whose failure_reason_code is "55".
     */
    public SqlQuery COUNT_DELIVERY_WITH_STATUS_IN_DATE_RANGE = QueryStatement.select(count("*"))
            .from("deliveries")
            .where(equal("status", "?"))
            .and(expression("created_at", ">=", "?"))
            .and(expression("created_at", "<", "?"))
            .and(equal("login_account_id", "?"))
            .and(notEqual("failure_reason_code", "55"))
            .toQuery();

    /**
     * Binds bill number, status, start, end, account; existSuccessfulDeliveryOnToday passes the
     * status as an ordinal.
     */
    private SqlQuery COUNT_DELIVERY_BY_BILL_NUMBER_AND_STATUS_AND_CREATED = QueryStatement.select(count("*"))
            .from("deliveries")
            .where(equal(COLUMN_BILL_NUMBER, "?"))
            .and(equal("status", "?"))
            .and(expression("created_at",">=","?"))
            .and(expression("created_at", "<", "?"))
            .and(equal("login_account_id", "?"))
            .toQuery();

    /**
     * Shared converter between Delivery objects and rows, used for loading and for building update
     * values.
     */
    private ModelFactory<Delivery> deliveryModelFactory = new DeliveryModelFactory();

    public DeliveryRepository(RuntimeDatabaseHelper helper, Context context) {
        super(helper, context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // bill_number is the primary key, so the table holds at most one row per bill number
        // whatever its login_account_id; is_code_type defaults to 0 when an insert omits it.
        SqlHelper.createTable(db,TABLE_DELIVERIES,
                columnDef(COLUMN_BILL_NUMBER, "TEXT PRIMARY KEY"),
                columnDef("login_account_id", "TEXT"),
                columnDef("payment_method","TEXT"),
                columnDef("created_at","INTEGER NOT NULL"),
                columnDef("update_at","INTEGER NOT NULL"),
                columnDef("status","INTEGER NOT NULL"),
                columnDef("failure_reason_code","INTEGER"),
                columnDef("month_account","TEXT","DEFAULT NULL"),
                columnDef(COLUMN_IS_COD_TYPE,"TEXT","DEFAULT 0 NOT NULL"),
                columnDef(COLUMN_COD_MONEY, "TEXT"),
                columnDef(COLUMN_COD_PAY_TYPE, "TEXT"),
                columnDef(COLUMN_SOURCE_TYPE,"INTEGER")
        );
    }

    /**
     * Inserts the rows in one call and returns the count DatabaseActions.insert reports; listeners
     * are notified only when that count is above zero, so an empty list sends nothing.
     */
    public int insert(List<Delivery> rows) {
        SQLiteDatabase database = helper.getWritableDatabase();
        int inserted = DatabaseActions.insert(database,TABLE_DELIVERIES, new DeliveryModelFactory(), rows);
        if(inserted>0){
            context.sendBroadcast(new Intent("action.delivery.changed"));
        }
        return inserted;
    }

    /**
     * Returns the deliveries that passed the existence check, not the ones insert confirms, so a
     * failed insert still shows them in the result.
     */
    public List<Delivery> insertWhenNotExists(List<Delivery> deliveries) {
        ArrayList<Delivery> deliveriesToInsert = new ArrayList<Delivery>();

        SQLiteDatabase database = helper.getWritableDatabase();
        // Runs one count query per delivery; all checks finish before anything is inserted, so two
        // entries with the same bill number in one input list both pass the filter.
        for (Delivery d : deliveries) {
            Cursor c = COUNT_DELIVERY_WITH_BILL_NUMBER.execute(database, d.getBillNumber(), Configuration.getLogInSessionAccountID());
            if (DatabaseActions.loadIntScalar(c) == 0) {
                deliveriesToInsert.add(d);
            }
        }
        insert(deliveriesToInsert);
        return deliveriesToInsert;
    }

    /**
     * updateOrInsert and updateOrInsertIfNotDelivered treat a null result as "no row for this bill
     * number under the current account".
     */
    public Delivery loadDeliveryByBillNumber(String billNumber) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = QUERY_DELIVERY_WITH_BILL_NUMBER.execute(database,
                billNumber,
                Configuration.getLogInSessionAccountID()
        );
        return DatabaseActions.loadOne(deliveryModelFactory, cursor);
    }

    public List<Delivery> loadDeliveriesByStatus(ConsignmentStatus status) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = QUERY_DELIVERY_WITH_STATUS.execute(database,status,Configuration.getLogInSessionAccountID());
        return DatabaseActions.loadList(deliveryModelFactory, cursor);
    }

    /**
     * Covers rows created from the start of Clock.today() up to, but not including,
     * Clock.tomorrow().
     */
    public List<Delivery> loadDeliveriesByStatusToday(ConsignmentStatus status) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = QUERY_DELIVERY_WITH_STATUS_IN_DATE_RANGE.execute(database,status,Clock.today(),Clock.tomorrow(),Configuration.getLogInSessionAccountID());
        return DatabaseActions.loadList(deliveryModelFactory, cursor);
    }

    /**
     * Limited to rows whose is_code_type equals Constants.COD_TYPE and that were created in
     * today's window.
     */
    public List<Delivery> loadCodDeliveriesByStatus(ConsignmentStatus status) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = QUERY_COD_DELIVERY_WITH_STATUS.execute(database,status,Configuration.getLogInSessionAccountID(),Constants.COD_TYPE,Clock.today(),Clock.tomorrow());
        return DatabaseActions.loadList(deliveryModelFactory, cursor);
    }

    /**
     * Returns today's COD rows that ended as SUCCESSFUL or FAILED, newest first.
     */
    public List<Delivery> loadProcessedCodDeliveries(){
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = QUERY_COD_DELIVERY_PROCESSED.execute(database,Configuration.getLogInSessionAccountID(),Constants.COD_TYPE,Clock.today(),Clock.tomorrow());
        return DatabaseActions.loadList(deliveryModelFactory, cursor);
    }

    /**
     * The three counts below share today's window and the current account and differ only in
     * status and source filters.
     */
    public int countTodayPendingDeliveries() {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor c = COUNT_PENDING_DELIVERIES_IN_DATE_RANGE.execute(database, Clock.today(), Clock.tomorrow(), Configuration.getLogInSessionAccountID());
        return DatabaseActions.loadIntScalar(c);
    }

    public int countTodayProcessedDeliveries() {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor c = COUNT_PROCESSED_DELIVERY_IN_DATE_RANGE.execute(database, Clock.today(), Clock.tomorrow(), Configuration.getLogInSessionAccountID());
        return DatabaseActions.loadIntScalar(c);
    }

    /**
     * Adds the hand-over source type and the failure code "55" exclusion to the processed-count
     * filters.
     */
    public int countTodayProcessedHandOverDeliveries() {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor c = COUNT_PROCESSED_HAND_OVER_DELIVERY_IN_DATE_RANGE.execute(database, Clock.today(), Clock.tomorrow(), Configuration.getLogInSessionAccountID());
        return DatabaseActions.loadIntScalar(c);
    }




    /**
     * New rows are stamped as no-order rows and existing rows keep their stored sourceType, so
     * this path never adds a row to the hand-over count.
     */
    public boolean updateOrInsert(Delivery delivery){
        // The stored sourceType is copied onto the incoming delivery before updating, because the
        // update writes every value the model factory extracts and would otherwise overwrite it.
        boolean result=false;
        Delivery oldDelivery = loadDeliveryByBillNumber(delivery.getBillNumber());
        if(oldDelivery==null){
            delivery.setSourceType(Delivery.SOURCE_TYPE_NO_ORDER);
            result=insertDelivery(delivery);
        }else{
            delivery.setSourceType(oldDelivery.getSourceType());
            result=tryUpdateDelivery(delivery);
        }
        return result;
    }

    /**
     * Returns true only when at least one row matched; the WHERE clause uses the bill number
     * alone, with no account filter.
     */
    private boolean tryUpdateDelivery(Delivery delivery){
        boolean result=false;
        // result starts as true and is cleared when no row changes or a RuntimeException is
        // thrown, so the broadcast goes out only for a successful update.
        try {
            result=true;
            SQLiteDatabase database = helper.getWritableDatabase();
            ContentValues values = deliveryModelFactory.extractFromModel(delivery);
            int rowsAffected = database.update(TABLE_DELIVERIES, values, COLUMN_BILL_NUMBER+"=?", new String[]{delivery.getBillNumber()});
            if(rowsAffected<=0) result=false;
            if(result){
                context.sendBroadcast(new Intent("action.delivery.changed"));
            }
        } catch (RuntimeException e) {
            // The exception is printed and reported to the caller as false rather than rethrown.
            e.printStackTrace();
            result=false;
        }
        return result;
    }

    /**
     * Takes an explicit range instead of today's window; the count comes back as a long through
     * loadLongScalar.
     */
    public long countDeliveriesWithStatus(ConsignmentStatus status,DateTime startTime,DateTime endTime) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = COUNT_DELIVERY_WITH_STATUS_IN_DATE_RANGE.execute(database, status, startTime, endTime, Configuration.getLogInSessionAccountID());
        return DatabaseActions.loadLongScalar(cursor);
    }

    /**
     * Status is stored as the enum ordinal, so PENDING rows created before the start of today
     * become EXPIRED, for example a pending row from yesterday evening, while rows created today
     * stay pending.
     */
    public boolean updatePendingAsExpired(){
        boolean result=false;
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", ConsignmentStatus.EXPIRED.ordinal());
        // No account condition appears here, so pending rows of every login account are expired.
        int rowsAffected = database.update(TABLE_DELIVERIES, values, "status=? AND created_at <? ", new String[]{String.valueOf(ConsignmentStatus.PENDING.ordinal()), String.valueOf(Clock.today().getMillis())});
        if(rowsAffected>0) result=true;
        if(result){
            context.sendBroadcast(new Intent("action.delivery.changed"));
        }
        return result;
    }

    /**
     * True when the bill number has at least one SUCCESSFUL row created today under the current
     * account.
     */
    public boolean existSuccessfulDeliveryOnToday(String billNumber) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor c = COUNT_DELIVERY_BY_BILL_NUMBER_AND_STATUS_AND_CREATED.execute(database, billNumber, ConsignmentStatus.SUCCESSFUL.ordinal(), Clock.today(), Clock.tomorrow(), Configuration.getLogInSessionAccountID());
        return DatabaseActions.loadIntScalar(c) > 0;
    }

    /**
     * Removes rows created before the start of the day three months back; unlike the other writes
     * it sends no broadcast and returns DatabaseActions.delete's result.
     */
    public int deleteLastThreeMonthsAgoDeliveries(){
        SQLiteDatabase database = helper.getWritableDatabase();
        return DatabaseActions.delete(database, TABLE_DELIVERIES, "created_at<?", String.valueOf(Clock.today().minusMonths(3).getMillis()));
    }

    /**
     * Returns whether any row matches the bill number, COD flag and account, based on the count
     * being above zero, rather than returning a Delivery.
     */
    public boolean loadDeliveryByBillNumberAndCodType(String billNumber,int isCodType) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor c = COUNT_QUERY_DELIVERY_WITH_BILL_NUMBER.execute(database, billNumber,isCodType, Configuration.getLogInSessionAccountID());
        return DatabaseActions.loadIntScalar(c) > 0;
    }

    /**
     * Unlike updateOrInsert, the incoming sourceType is written as given on both the insert and
     * the update path.
     */
    public boolean updateOrInsertIfNotDelivered(Delivery delivery){
        boolean result=false;
        Delivery oldDelivery = loadDeliveryByBillNumber(delivery.getBillNumber());
        if(oldDelivery==null){
            result=insertDelivery(delivery);
        }else{
            result=tryUpdateIfNotDelivered(delivery);
        }
        return result;
    }

    /**
     * The status guard makes a row already marked SUCCESSFUL or FAILED unchangeable here: no row
     * matches, so the method returns false and sends no broadcast.
     */
    private boolean tryUpdateIfNotDelivered(Delivery delivery){
        boolean result=false;
        try {
            result=true;
            SQLiteDatabase database = helper.getWritableDatabase();
            ContentValues values = deliveryModelFactory.extractFromModel(delivery);
            // The two status placeholders are filled from toSqlValue, so they are compared in the
            // same stored form as the status column.
            int rowsAffected = database.update(TABLE_DELIVERIES, values, COLUMN_BILL_NUMBER+"=? AND status not in (?,?)",
                    new String[]{delivery.getBillNumber(),
                            toSqlValue(ConsignmentStatus.SUCCESSFUL),
                            toSqlValue(ConsignmentStatus.FAILED)});
            if(rowsAffected<=0) result=false;
            if(result){
                context.sendBroadcast(new Intent("action.delivery.changed"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            result=false;
        }
        return result;
    }

    /**
     * Both timestamps are replaced with separate Clock.now() calls, so any times already on the
     * delivery are discarded and the two values may differ slightly; the update paths keep
     * whatever timestamps the caller set.
     */
    private boolean insertDelivery(Delivery delivery) {
        delivery.setCreatedTimestamp(Clock.now());
        delivery.setLastUpdateTimestamp(Clock.now());
        return insert(Arrays.asList(delivery))>0;
    }
}
