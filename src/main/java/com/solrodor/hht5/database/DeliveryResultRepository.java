/*
 * Persists delivery results in a local SQLite table and reads back the ones not yet uploaded. Each
 * DeliveryResult is flattened into one row by the private model factory, together with its nested
 * waybill and task result, and is rebuilt from that row the same way, so writes and reads stay
 * symmetric. init must create the table before any other method runs, and every method gets its
 * connection from the shared HistoryDatabaseHelper. The autoincrement history id identifies a row
 * when it is marked uploaded or deleted. A count query over a delivery-time window tells whether a
 * waybill already has a result.
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrodor.hht5.contracts.common.TaskResult;
import com.solrodor.hht5.contracts.delivery.DeliveryResult;
import com.solrodor.hht5.contracts.waybill.Waybill;
import com.solrodor.hht5.database.model.ModelFactory;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlColumn;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.database.utils.SqlHelper;
import com.solrodor.hht5.util.Clock;

import java.util.Date;
import java.util.List;

import static com.solrodor.hht5.database.query.SqlExpression.equal;
import static com.solrodor.hht5.database.query.SqlExpression.expression;
import static com.solrodor.hht5.database.utils.DatabaseActions.delete;
import static com.solrodor.hht5.database.utils.DatabaseActions.insertOne;
import static com.solrodor.hht5.database.utils.DatabaseActions.loadList;
import static com.solrodor.hht5.database.utils.DatabaseActions.readCursorBoolean;
import static com.solrodor.hht5.database.utils.DatabaseActions.readCursorFloat;
import static com.solrodor.hht5.database.utils.DatabaseActions.readCursorInt;
import static com.solrodor.hht5.database.utils.DatabaseActions.readCursorLong;
import static com.solrodor.hht5.database.utils.DatabaseActions.readCursorString;
import static com.solrodor.hht5.database.utils.DatabaseActions.update;
import static com.solrodor.hht5.database.utils.SqlHelper.columnDef;

public class DeliveryResultRepository {

    private static final String COL_ATTACHMETNS_COUNT = "attachmentsCount";
    private static final String COL_COD_MONEY = "codMoney";
    /**
     * Holds the result's coupon code, both when written and when read, whatever the column name
     * suggests.
     */
    private static final String COL_SF_TICKET = "sf_ticket";
    private static final String COL_DEVICE_NUMBER = "deviceNumber";
    private static final String COL_INPUT_TYPE = "inputType";
    private static final String COL_WAYBILL_RESULT_ID = "resultId";
    private final static String COL_WAYBILL_NUMBER = "waybillNumber";
    private static final String COL_ZONE_CODE = "zoneCode";
    private static final String COL_DELIVERY_TIME = "deliveryTime";
    private static final String COL_COD_PAY_TYPE = "codPayType";
    private static final String COL_JMSTR = "jmstr";
    private static final String COL_FLAG = "flag";
    /**
     * Autoincrement primary key. The model factory never writes it, so SQLite assigns it on
     * insert, and buildModel copies it into historyId, which the update and delete methods then
     * match on.
     */
    public static final String COL_HISTORY_ID = "history_id";
    private static final String COL_STORE_CODE = "storeCode";
    /**
     * Value that loadPending binds against the upload status column; the factory fills that column
     * from the boolean uploaded flag.
     */
    public static final int PENDING = 0;
    public static final String TABLE_DELIVERY_RESULT = "delivery_result";
    private static final String COL_REASON_CODE = "reasonCode";
    private static final String COL_UPLOAD_STATUS = "uploadStatus";

    /**
     * Holds no state, so one instance serves insert, loadPending and updateDeliveryStatusAsSuccess
     * alike.
     */
    private final DeliveryResultModelFactory modelFactory = new DeliveryResultModelFactory();

    private HistoryDatabaseHelper historyDatabaseHelper;

    public DeliveryResultRepository(HistoryDatabaseHelper historyDatabaseHelper) {
        this.historyDatabaseHelper = historyDatabaseHelper;
    }

    /**
     * The status is a placeholder, so the same statement serves any status value; loadPending
     * binds PENDING.
     */
    private static final SqlQuery QUERY_DELIVERY_WITH_UPLOAD_STATUS = QueryStatement.select("*")
            .from(TABLE_DELIVERY_RESULT).where(equal(COL_UPLOAD_STATUS, "?")).toQuery();

    /**
     * Counts rows for one waybill number whose delivery time t satisfies start <= t < end, with
     * the three placeholders bound in that order. The half-open window leaves a result stamped
     * exactly at the end bound out of the count.
     */
    private static final SqlQuery COUNT_ALL_DELIVERY_RESULT_BY_BILL_NUMBER = QueryStatement
            .select(SqlColumn.count("*")).from(TABLE_DELIVERY_RESULT)
            .where(equal(COL_WAYBILL_NUMBER, "?")).and(expression(COL_DELIVERY_TIME, ">=", "?"))
            .and(expression(COL_DELIVERY_TIME,"<","?")).toQuery();

    /**
     * Column names here must match the keys the factory writes and reads. Delivery time is NOT
     * NULL, so every inserted result needs one.
     */
    public void init(SQLiteDatabase db) {
        SqlHelper.createTable(db, TABLE_DELIVERY_RESULT,
                columnDef(COL_HISTORY_ID, "INTEGER PRIMARY KEY AUTOINCREMENT"),
                columnDef(COL_DELIVERY_TIME, "INTEGER NOT NULL"),
                columnDef(COL_WAYBILL_NUMBER, "TEXT"),
                columnDef(COL_WAYBILL_RESULT_ID, "TEXT"),
                columnDef(COL_INPUT_TYPE, "TEXT"),
                columnDef(COL_ZONE_CODE, "TEXT"),
                columnDef(COL_DEVICE_NUMBER, "TEXT"),
                columnDef(COL_ATTACHMETNS_COUNT, "INTEGER"),
                columnDef(COL_STORE_CODE, "TEXT"),
                columnDef(COL_COD_MONEY, "NUMBER"),
                columnDef(COL_COD_PAY_TYPE, "TEXT"),
                columnDef(COL_JMSTR, "TEXT"),
                columnDef(COL_SF_TICKET, "TEXT"),
                columnDef(COL_FLAG, "INTEGER"),
                columnDef(COL_REASON_CODE, "TEXT"),
                columnDef(COL_UPLOAD_STATUS, "INTEGER"));
    }

    /**
     * SQLite assigns the row's history id; the historyId already on the passed object is not
     * written.
     */
    public void insert(DeliveryResult result) {
        SQLiteDatabase db = this.historyDatabaseHelper.getWritableDatabase();
        insertOne(db, TABLE_DELIVERY_RESULT, modelFactory, result);
    }

    /**
     * Returns the rows whose uploadStatus equals PENDING, fully rebuilt and with history ids set,
     * so each can later be passed to updateDeliveryStatusAsSuccess or deleteByHistoryId.
     */
    public List<DeliveryResult> loadPending() {
        SQLiteDatabase db = this.historyDatabaseHelper.getReadableDatabase();

        Cursor cursor = QUERY_DELIVERY_WITH_UPLOAD_STATUS.execute(db, PENDING);
        return loadList(modelFactory, cursor);
    }

    private static class DeliveryResultModelFactory implements ModelFactory<DeliveryResult> {

        /**
         * Flattens the result, its waybill and its task result into columns; a null delivery time,
         * waybill or result throws NullPointerException here. Delivery time is stored as epoch
         * milliseconds, so a Date 1,500 ms after the epoch is written as 1500.
         */
        @Override
        public ContentValues extractFromModel(DeliveryResult item) {
            ContentValues cv = new ContentValues();
            cv.put(COL_DELIVERY_TIME, item.getDeliveryTime().getTime());
            cv.put(COL_WAYBILL_NUMBER, item.getWaybill().getWaybillNumber());
            cv.put(COL_WAYBILL_RESULT_ID, item.getWaybill().getResultId());
            cv.put(COL_INPUT_TYPE, item.getWaybill().getInputType());
            cv.put(COL_ZONE_CODE, item.getZoneCode());
            cv.put(COL_DEVICE_NUMBER, item.getDeviceNumber());
            cv.put(COL_ATTACHMETNS_COUNT, item.getAttachmentsCount());
            cv.put(COL_SF_TICKET, item.getCouponCode());
            cv.put(COL_STORE_CODE, item.getStoreCode());
            cv.put(COL_COD_MONEY, item.getCodMoney());
            cv.put(COL_COD_PAY_TYPE, item.getCodPayType());
            cv.put(COL_JMSTR, item.getJmstr());
            cv.put(COL_FLAG, item.getResult().getFlag());
            cv.put(COL_REASON_CODE, item.getResult().getReasonCode());
            cv.put(COL_UPLOAD_STATUS, item.isUploaded());
            return cv;
        }

        @Override
        public DeliveryResult buildModel(Cursor cursor) {
            DeliveryResult result = new DeliveryResult();
            result.setDeliveryTime(new Date(readCursorLong(cursor, COL_DELIVERY_TIME)));
            result.setZoneCode(readCursorString(cursor, COL_ZONE_CODE));
            result.setDeviceNumber(readCursorString(cursor, COL_DEVICE_NUMBER));
            result.setAttachmentsCount(readCursorInt(cursor, COL_ATTACHMETNS_COUNT));
            result.setStoreCode(readCursorString(cursor, COL_STORE_CODE));
            result.setCouponCode(readCursorString(cursor, COL_SF_TICKET));
            result.setCodMoney(readCursorFloat(cursor, COL_COD_MONEY));
            result.setCodPayType(readCursorString(cursor, COL_COD_PAY_TYPE));
            result.setJmstr(readCursorString(cursor, COL_JMSTR));

            Waybill waybill = new Waybill();
            waybill.setResultId(readCursorString(cursor, COL_WAYBILL_RESULT_ID));
            waybill.setWaybillNumber(readCursorString(cursor, COL_WAYBILL_NUMBER));
            waybill.setInputType(readCursorString(cursor, COL_INPUT_TYPE));
            TaskResult taskResult = new TaskResult();
            taskResult.setReasonCode(readCursorString(cursor, COL_REASON_CODE));
            taskResult.setFlag(readCursorInt(cursor, COL_FLAG));
            result.setWaybill(waybill);
            result.setResult(taskResult);
            result.setUploaded(readCursorBoolean(cursor, COL_UPLOAD_STATUS));
            result.setHistoryId(readCursorInt(cursor, COL_HISTORY_ID));
            return result;
        }
    }

    /**
     * Sets uploaded on the caller's object first, then rewrites every column of the matching row
     * from that object, so any other field changed on it is saved too. The id is bound as text,
     * and the INTEGER affinity of the key column makes SQLite compare it as a number.
     */
    public void updateDeliveryStatusAsSuccess(DeliveryResult history) {
        history.setUploaded(true);
        String where = COL_HISTORY_ID + "=?";
        SQLiteDatabase db = this.historyDatabaseHelper.getWritableDatabase();
        update(db, TABLE_DELIVERY_RESULT, modelFactory.extractFromModel(history), where, String.valueOf(history.getHistoryId()));
    }

    /**
     * An id that matches no row deletes nothing and leaves the table unchanged.
     */
    public void deleteByHistoryId(int historyId) {
        String where = COL_HISTORY_ID + "=?";
        SQLiteDatabase db = this.historyDatabaseHelper.getWritableDatabase();
        delete(db, TABLE_DELIVERY_RESULT, where, String.valueOf(historyId));
    }

    /**
     * True when at least one row for this waybill falls at or after Clock.today() and before
     * Clock.tomorrow(). A count of 1 gives true and a count of 0 gives false.
     */
    public boolean existDeliveryResult(String waybillNumber) {
        SQLiteDatabase db = this.historyDatabaseHelper.getReadableDatabase();

        Cursor cursor = COUNT_ALL_DELIVERY_RESULT_BY_BILL_NUMBER.execute(db, waybillNumber, Clock.today(), Clock.tomorrow());
        return DatabaseActions.loadIntScalar(cursor) > 0;
    }
}
