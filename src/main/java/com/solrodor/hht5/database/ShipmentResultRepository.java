/*
 * Keeps a local SQLite history of shipment results and the child waybills attached to each one, in
 * two tables linked by a result id. Each load runs one query on the parent table and builds models
 * through ShipmentResultModelFactory, then runs one more query per result to attach its children.
 * insert writes the parent and all its children in one transaction and keeps nothing unless every
 * row is written. Count queries, checks bounded by Clock's today() and tomorrow(), and the upload
 * status column (holding ShipmentResultStatus ordinals) let callers find pending rows and mark
 * them uploaded. init must create the tables before any other call touches them.
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.collect.Iterables;
import com.solrodor.hht5.contracts.common.TaskResult;
import com.solrodor.hht5.contracts.order.ShipmentResult;
import com.solrodor.hht5.contracts.waybill.Waybill;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.util.Configuration;

import java.util.List;

import static com.solrodor.hht5.database.query.SqlColumn.column;
import static com.solrodor.hht5.database.query.SqlColumn.count;
import static com.solrodor.hht5.database.query.SqlExpression.equal;
import static com.solrodor.hht5.database.query.SqlExpression.expression;
import static com.solrodor.hht5.database.query.SqlExpression.isNotNull;
import static com.solrodor.hht5.database.query.SqlExpression.isNull;
import static com.solrodor.hht5.database.utils.SqlHelper.columnDef;
import static com.solrodor.hht5.database.utils.SqlHelper.createTable;
import static com.solrodor.hht5.util.Clock.today;
import static com.solrodor.hht5.util.Clock.tomorrow;

public class ShipmentResultRepository {
    public static final String TABLE_SHIPMENT_RESULT = "shipment_result";
    public static final String TABLE_CHILD_WAYBILL = "child_waybill";

    public static final String COL_JOB_ID = "jobId";
    public static final String COL_ORDER_ID = "orderId";
    public static final String COL_DEVICE_NUMBER = "deviceNumber";
    public static final String COL_EMPLOYEE_ID = "employeeId";
    public static final String COL_ZONE_CODE = "zoneCode";
    public static final String COL_WEIGHT = "weight";
    public static final String COL_COLLECTION_TIME = "collectionTime";
    public static final String COL_SHIPPER_TYPE = "shipperType";
    public static final String COL_RECEIVER_TEL = "receiverTel";
    public static final String COL_DESTINATION_CODE = "destinationCode";
    public static final String COL_PRODUCT_TYPE = "productType";
    public static final String COL_DISTANCE_TYPE = "distanceType";
    public static final String COL_SHIPPER_TEL = "shipperTel";
    public static final String COL_SHIPMENT_UPLOAD_STATUS = "uploadStatus";
    public static final String COL_TASK_FLAG = "flag";
    public static final String COL_TASK_REASON_CODE = "reasonCode";
    public static final String COL_VERIFICATION_CODE = "verificationCode";
    public static final String COL_SAFE_SMS = "safeSms";
    public static final String COL_SHIPPER_SMS = "shipperSms";
    public static final String COL_COUPON_CODE = "couponCode";
    /**
     * resultId in shipment_result and childId in child_waybill hold the same value, and that pair
     * is the only link between a result and its child rows, used by the child load and by the join
     * below.
     */
    public static final String COL_SHIPMENT_RESULT_ID = "resultId";
    public static final String COL_CHILD_RESULT_ID = "childId";
    public static final String COL_WAYBILL_NUMBER = "waybillNumber";
    public static final String COL_CHILD_WAYBILL_NUMBER = "childWaybillNumber";
    public static final String COL_EXTRA_FEE_PRICE = "extraFeePrice";
    public static final String COL_NIGHT_COLLECTION_PRICE = "nightCollectionPrice";
    public static final String COL_VALUE_INSURANCE_PRICE = "valueInsurancePrice";
    public static final String COL_FUEL_FEE_PRICE = "fuelFeePrice";
    public static final String COL_TOTAL_PRICE = "totalPrice";
    public static final String COL_PRODUCT_NAME = "productName";
    public static final String COL_STORE_CODE = "storeCode";
    public static final String COL_WAYBILL_SOURCE = "source";

    /**
     * Counts rows whose uploadStatus is PENDING, whatever their date or employee.
     */
    private static final SqlQuery COUNT_ALL_PENDING_SHIPMENT_RESULT =
            QueryStatement.select(count("*")).from(TABLE_SHIPMENT_RESULT)
                    .where(equal(COL_SHIPMENT_UPLOAD_STATUS, ShipmentResultStatus.PENDING)).toQuery();

    private static final SqlQuery COUNT_ALL_SHIPMENT_RESULT =
            QueryStatement.select(count("*")).from(TABLE_SHIPMENT_RESULT).toQuery();

    /**
     * The ? is bound to a parent's resultId, so this returns every child row of that one result.
     */
    private static final SqlQuery QUERY_ALL_CHILD_WAYBILL_BY_RESULT_ID = QueryStatement.select("*")
            .from(TABLE_CHILD_WAYBILL).where(equal(COL_CHILD_RESULT_ID, "?")).toQuery();

    /**
     * Counts results for one waybill number whose collectionTime lies in the window from today()
     * inclusive to tomorrow() exclusive, so a row stamped exactly at today() counts and one at
     * tomorrow() does not. collectionTime is TEXT, so this compares strings and relies on the
     * stored times and the bounds sharing one sortable format.
     */
    private static final SqlQuery COUNT_ALL_SHIPMENT_RESULT_BY_BILL_NUMBER =
            QueryStatement.select(count("*")).from(TABLE_SHIPMENT_RESULT)
                    .where(equal(COL_WAYBILL_NUMBER, "?"))
                    .and(expression(COL_COLLECTION_TIME, ">=", "?"))
                    .and(expression(COL_COLLECTION_TIME, "<", "?"))
                    .toQuery();
    /**
     * The left join is filtered on the child waybill number, so a result with no children never
     * matches and this acts like an inner join. The time window applies to the parent's
     * collectionTime, since only shipment_result has that column.
     */
    private static final SqlQuery COUNT_ALL_CHILD_WAYBILL_BY_CHILD_BILL_NUMBER =
            QueryStatement.select(count("*")).from(TABLE_SHIPMENT_RESULT)
                    .leftJoin(TABLE_CHILD_WAYBILL)
                    .on(column(TABLE_CHILD_WAYBILL, COL_CHILD_RESULT_ID),
                            column(TABLE_SHIPMENT_RESULT, COL_SHIPMENT_RESULT_ID))
                    .where(equal(COL_CHILD_WAYBILL_NUMBER, "?"))
                    .and(expression(COL_COLLECTION_TIME, ">=", "?"))
                    .and(expression(COL_COLLECTION_TIME, "<", "?"))
                    .toQuery();

    private static final SqlQuery QUERY_ALL_PENDING_SHIPMENT_RESULT =
            QueryStatement.select("*").from(TABLE_SHIPMENT_RESULT)
                    .where(equal(COL_SHIPMENT_UPLOAD_STATUS, ShipmentResultStatus.PENDING)).toQuery();
    private static final SqlQuery QUERY_ALL_SHIPMENT_RESULT =
            QueryStatement.select("*").from(TABLE_SHIPMENT_RESULT).toQuery();

    private static SqlQuery LOAD_TODAY_SHIPMENT_RESULT_HAS_ORDER =
            QueryStatement.select("*").from(TABLE_SHIPMENT_RESULT)
                    .where(equal(COL_TASK_FLAG, "?"))
                    .and(expression(COL_COLLECTION_TIME, ">", "?"))
                    .and(expression(COL_COLLECTION_TIME, "<", "?"))
                    .and(isNotNull(COL_ORDER_ID))
                    .and(equal(COL_EMPLOYEE_ID, "?"))
                    .toQuery();

    /**
     * The flag is fixed to FLAG_NORMAL, so only three values are bound: lower bound, upper bound
     * and employee id. Grouping by waybill number yields one row per waybill, but with SELECT *
     * SQLite takes the other columns from a row of its choosing, so the query does not promise the
     * newest row of each group. Both time bounds are exclusive here.
     */
    private static SqlQuery LOAD_TODAY_SHIPMENT_RESULT_WITHOUT_ORDER =
            QueryStatement.select("*").from(TABLE_SHIPMENT_RESULT)
                    .where(equal(COL_TASK_FLAG, TaskResult.FLAG_NORMAL))
                    .and(expression(COL_COLLECTION_TIME, ">", "?"))
                    .and(expression(COL_COLLECTION_TIME, "<", "?"))
                    .and(isNull(COL_ORDER_ID))
                    .and(equal(COL_EMPLOYEE_ID, "?"))
                    .groupBy(COL_WAYBILL_NUMBER)
                    .orderBy(COL_COLLECTION_TIME, "DESC")
                    .toQuery();

    /**
     * Same rows as QUERY_ALL_PENDING_SHIPMENT_RESULT, but with the oldest collectionTime first.
     */
    private static final SqlQuery QUERY_ALL_PENDING_SHIPMENT_RESULT_ASC =
            QueryStatement.select("*").from(TABLE_SHIPMENT_RESULT)
                    .where(equal(COL_SHIPMENT_UPLOAD_STATUS, ShipmentResultStatus.PENDING))
                    .orderBy(COL_COLLECTION_TIME, "ASC")
                    .toQuery();


    private final WaybillModelFactory waybillModelFactory;
    private ShipmentResultModelFactory shipmentResultModelFactory;
    private HistoryDatabaseHelper historyDatabaseHelper;

    /**
     * Each repository builds its own model factories; only the database helper comes from the
     * caller.
     */
    public ShipmentResultRepository(HistoryDatabaseHelper historyDatabaseHelper) {
        this.historyDatabaseHelper = historyDatabaseHelper;
        this.shipmentResultModelFactory = new ShipmentResultModelFactory();
        this.waybillModelFactory = new WaybillModelFactory();
    }

    /**
     * Creates both tables. resultId and childId are the only NOT NULL columns, and no key or
     * foreign-key constraint ties child rows to a parent, so keeping the two tables consistent
     * rests on the transaction in insert.
     */
    public void init(SQLiteDatabase database) {
        createTable(database, TABLE_SHIPMENT_RESULT, columnDef(COL_JOB_ID, "TEXT"),
                columnDef(COL_ORDER_ID, "TEXT"),
                columnDef(COL_DEVICE_NUMBER, "TEXT"),
                columnDef(COL_EMPLOYEE_ID, "TEXT"),
                columnDef(COL_ZONE_CODE, "TEXT"),
                columnDef(COL_WEIGHT, "INTEGER"),
                columnDef(COL_COLLECTION_TIME, "TEXT"),
                columnDef(COL_SHIPPER_TYPE, "TEXT"),
                columnDef(COL_RECEIVER_TEL, "TEXT"),
                columnDef(COL_DESTINATION_CODE, "TEXT"),
                columnDef(COL_PRODUCT_TYPE, "TEXT"),
                columnDef(COL_DISTANCE_TYPE, "TEXT"),
                columnDef(COL_SHIPPER_TEL, "TEXT"),
                columnDef(COL_SHIPMENT_UPLOAD_STATUS, "INTEGER"),
                columnDef(COL_TASK_FLAG, "INTEGER"),
                columnDef(COL_TASK_REASON_CODE, "TEXT"),
                columnDef(COL_VERIFICATION_CODE, "TEXT"),
                columnDef(COL_SAFE_SMS, "BOOL"),
                columnDef(COL_SHIPPER_SMS, "BOOL"),
                columnDef(COL_COUPON_CODE, "TEXT"),
                columnDef(COL_SHIPMENT_RESULT_ID, "TEXT NOT NULL"),
                columnDef(COL_WAYBILL_NUMBER, "TEXT"),
                columnDef(COL_WAYBILL_SOURCE, "TEXT"),
                columnDef(COL_STORE_CODE, "TEXT"),
                columnDef(COL_PRODUCT_NAME, "TEXT"),
                columnDef(COL_TOTAL_PRICE, "TEXT"),
                columnDef(COL_FUEL_FEE_PRICE, "TEXT"),
                columnDef(COL_VALUE_INSURANCE_PRICE, "TEXT"),
                columnDef(COL_NIGHT_COLLECTION_PRICE, "TEXT"),
                columnDef(COL_EXTRA_FEE_PRICE, "TEXT")
        );
        createTable(database, TABLE_CHILD_WAYBILL,
                columnDef(COL_CHILD_WAYBILL_NUMBER, "TEXT"),
                columnDef(COL_WAYBILL_SOURCE, "INTEGER"),
                columnDef(COL_CHILD_RESULT_ID, "TEXT NOT NULL")
        );
    }
    /**
     * Rewrites every column extracted from the model on the row whose resultId matches, and
     * returns what DatabaseActions.update reports. Any exception is swallowed and yields false.
     * Because the whole model is written, the object passed in must hold all current values, not
     * just the changed ones.
     */
    private boolean updateOrInsert(ShipmentResult shipmentRecord) {
        boolean result = false;
        try {
            SQLiteDatabase sqLiteDatabase = historyDatabaseHelper.getReadableDatabase();
            ContentValues contentValues = shipmentResultModelFactory.extractFromModel(shipmentRecord);
            result = DatabaseActions.update(sqLiteDatabase, ShipmentResultRepository.TABLE_SHIPMENT_RESULT, contentValues, "resultId=?", shipmentRecord.getResultId());
        } catch (Exception ignored) {
        }

        return result;
    }

    public int countPending() {
        return countBySqlQuery(COUNT_ALL_PENDING_SHIPMENT_RESULT);
    }

    public int countAll() {
        return countBySqlQuery(COUNT_ALL_SHIPMENT_RESULT);
    }

    /**
     * Returns the single integer the count query produces; countPending and countAll both go
     * through here.
     */
    private int countBySqlQuery(SqlQuery sqlQuery) {
        SQLiteDatabase sqLiteDatabase = historyDatabaseHelper.getReadableDatabase();
        Cursor cursor = sqlQuery.execute(sqLiteDatabase);
        return DatabaseActions.loadIntScalar(cursor);
    }

    public List<ShipmentResult> loadPending() {
        List<ShipmentResult> shipmentResults = loadShipmentResultSqlQuery(QUERY_ALL_PENDING_SHIPMENT_RESULT);
        injectChildWaybill(shipmentResults);
        return shipmentResults;
    }

    /**
     * Sets each model's child list in place with one query per result, so loading n results costs
     * n + 1 queries in total.
     */
    private void injectChildWaybill(List<ShipmentResult> shipmentResults) {
        for (ShipmentResult shipmentResult : shipmentResults) {
            List<Waybill> waybills = loadChildWaybillByResultId(shipmentResult.getResultId());
            shipmentResult.setChildWaybills(waybills);
        }
    }

    public List<ShipmentResult> loadAll() {
        List<ShipmentResult> shipmentResults = loadShipmentResultSqlQuery(QUERY_ALL_SHIPMENT_RESULT);
        injectChildWaybill(shipmentResults);
        return shipmentResults;
    }

    /**
     * Binds resultId to the ? placeholder and maps every returned row through the waybill factory.
     */
    private List<Waybill> loadChildWaybillByResultId(String resultId) {
        SQLiteDatabase sqLiteDatabase = historyDatabaseHelper.getReadableDatabase();
        Cursor cursor = QUERY_ALL_CHILD_WAYBILL_BY_RESULT_ID.execute(sqLiteDatabase, resultId);
        return DatabaseActions.loadList(waybillModelFactory, cursor);
    }

    private List<ShipmentResult> loadShipmentResultSqlQuery(SqlQuery sqlQuery) {
        SQLiteDatabase sqLiteDatabase = historyDatabaseHelper.getReadableDatabase();
        Cursor cursor = sqlQuery.execute(sqLiteDatabase);
        return DatabaseActions.loadList(shipmentResultModelFactory, cursor);
    }

    /**
     * True when at least one result for this waybill number was collected in today's window.
     */
    public boolean existShipmentResult(String waybillNumber) {
        SQLiteDatabase sqLiteDatabase = historyDatabaseHelper.getReadableDatabase();
        Cursor cursor = COUNT_ALL_SHIPMENT_RESULT_BY_BILL_NUMBER.execute(sqLiteDatabase, waybillNumber, today(), tomorrow());
        return DatabaseActions.loadIntScalar(cursor) > 0;
    }

    /**
     * True when a child waybill with this number belongs to a result collected today. The query
     * filters only on the number and the time window; it does not check flag or upload status.
     */
    public boolean existSuccessChildWaybillOnToday(String childWaybillNumber) {
        SQLiteDatabase sqLiteDatabase = historyDatabaseHelper.getReadableDatabase();
        Cursor cursor = COUNT_ALL_CHILD_WAYBILL_BY_CHILD_BILL_NUMBER.execute(sqLiteDatabase, childWaybillNumber, today(), tomorrow());
        return DatabaseActions.loadIntScalar(cursor) > 0;
    }

    public boolean updateShipmentResultAsSucceed(ShipmentResult shipmentResult) {
        // This changes the caller's object to SUCCESS (ordinal 1) before the write, so the object
        // stays changed even if the update then returns false.
        shipmentResult.setUploadStatus(ShipmentResultStatus.SUCCESS.ordinal());
        return updateOrInsert(shipmentResult);
    }

    /**
     * Returns the number of rows written, parent plus children, or 0 when anything fails. For
     * example, a result with 3 children that all insert returns 1 + 3 = 4. If one child insert
     * fails, the count is 2, which is not 3, so the transaction is never marked successful,
     * everything rolls back, and 0 is returned.
     */
    public int insert(ShipmentResult shipmentResult) {
        int result = 0;
        SQLiteDatabase sqLiteDatabase = historyDatabaseHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            int insertCount = DatabaseActions.insertOne(sqLiteDatabase, TABLE_SHIPMENT_RESULT, shipmentResultModelFactory, shipmentResult);

            // A zero from insertOne means the parent row was not written, so the children are
            // skipped and the transaction rolls back.
            if (insertCount != 0) {
                List<Waybill> childWaybills = shipmentResult.getChildWaybills();
                // The order of the short-circuit matters: insertChildWaybill runs only for a
                // non-null, non-empty list, and the count it returns must equal the list size
                // before the commit is allowed.
                if (childWaybills == null || Iterables.isEmpty(childWaybills) || insertChildWaybill(shipmentResult, sqLiteDatabase) == childWaybills.size()) {

                    // This only marks the transaction successful; the commit itself happens in
                    // endTransaction in the finally block.
                    databaseCommit(sqLiteDatabase);
                    insertCount = insertCount + (childWaybills == null || Iterables.isEmpty(childWaybills) ? 0 : childWaybills.size());
                    result = insertCount;
                }
            }
        } catch (Exception e) {
            // An exception leaves the transaction unmarked, so endTransaction rolls back and the
            // method returns 0.
            e.printStackTrace();
        } finally {
            // This must run on every path: it commits when databaseCommit was reached and rolls
            // back otherwise.
            sqLiteDatabase.endTransaction();
        }
        return result;
    }

    /**
     * Stamps each child with the parent's resultId before writing it, which changes the caller's
     * Waybill objects. It sums the per-row insert counts so that insert can compare the total with
     * the list size.
     */
    private int insertChildWaybill(ShipmentResult shipmentResult, SQLiteDatabase sqLiteDatabase) {
        List<Waybill> childWaybills = shipmentResult.getChildWaybills();
        int insertCount = 0;
        for (Waybill childWaybill : childWaybills) {
            childWaybill.setResultId(shipmentResult.getResultId());
            insertCount += DatabaseActions.insertOne(sqLiteDatabase, TABLE_CHILD_WAYBILL, waybillModelFactory, childWaybill);
        }
        return insertCount;
    }

    private void databaseCommit(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.setTransactionSuccessful();
    }

    /**
     * Limited to rows with an orderId, the given flag and the logged-in account. Lower bound
     * today() and upper bound tomorrow() are both exclusive.
     */
    public List<ShipmentResult> loadTodayShipmentResultsBy(int flag) {
        SQLiteDatabase sqLiteDatabase = historyDatabaseHelper.getReadableDatabase();
        // Only rows saved under the logged-in account id are returned; results recorded under any
        // other employee id are left out.
        String sessionAccountID = Configuration.getLogInSessionAccountID();
        // The values bind in order: flag, lower bound, upper bound and account id, matching the
        // placeholders in LOAD_TODAY_SHIPMENT_RESULT_HAS_ORDER.
        Cursor cursor = LOAD_TODAY_SHIPMENT_RESULT_HAS_ORDER.execute(sqLiteDatabase, flag, today(), tomorrow(), sessionAccountID);
        List<ShipmentResult> shipmentResults = DatabaseActions.loadList(shipmentResultModelFactory, cursor);
        injectChildWaybill(shipmentResults);
        return shipmentResults;
    }

    /**
     * Returns today's normal-flag results that have no order, for the logged-in account, one per
     * waybill number, with the newest collectionTime first.
     */
    public List<ShipmentResult> loadTodayShipmentResultsWithoutOrder() {
        SQLiteDatabase sqLiteDatabase = historyDatabaseHelper.getReadableDatabase();
        String sessionAccountID = Configuration.getLogInSessionAccountID();
        Cursor cursor = LOAD_TODAY_SHIPMENT_RESULT_WITHOUT_ORDER.execute(sqLiteDatabase, today(), tomorrow(), sessionAccountID);
        List<ShipmentResult> shipmentResults = DatabaseActions.loadList(shipmentResultModelFactory, cursor);
        injectChildWaybill(shipmentResults);
        return shipmentResults;
    }

    public List<ShipmentResult> loadPendingAsc() {
        List<ShipmentResult> shipmentResults = loadShipmentResultSqlQuery(QUERY_ALL_PENDING_SHIPMENT_RESULT_ASC);
        injectChildWaybill(shipmentResults);
        return shipmentResults;
    }
}
