/*
 * Keeps second-tier feeder service records in the history database and tracks whether each record
 * has been uploaded. Records go in through insert. Callers read them back by UploadStatus, oldest
 * first by bar_date_time, mark each one as SUCCESS by its id, and deleteLastThreeMonthsAgo later
 * removes successful rows older than three months. One anonymous ModelFactory converts
 * SecondTierFeederServiceInfo to ContentValues and builds it back from Cursor rows. init must have
 * created the table before any other method runs.
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrodor.hht5.database.model.ModelFactory;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.database.utils.SqlHelper;
import com.solrodor.hht5.domain.SecondTierFeederServiceInfo;
import com.solrodor.hht5.domain.UploadStatus;
import com.solrodor.hht5.util.Clock;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Holds no database of its own; each method opens one through the HistoryDatabaseHelper passed to
 * the constructor.
 */
public class SecondTierFeederServiceRepository {
    public static final String TABLE_SECOND_TIER_FEEDER_SERVICE = "table_second_tier_feeder_service";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_BILL_NUMBER = "bill_number";
    public static final String COLUMN_ZONE_CODE = "zone_code";
    public static final String COLUMN_BAR_DATE_TIME = "bar_date_time";
    public static final String COLUMN_TRAN_CODE = "tran_code";
    public static final String COLUMN_TRAN_NAME = "tran_name";
    public static final String COLUMN_OP_CODE = "op_code";
    public static final String COLUMN_INPUT_TYPE = "input_type";
    public static final String COLUMN_DEVICE_ID = "device_id";
    public static final String COLUMN_TRANSFER_TO_EMPLOYEE = "transfer_to_employee";
    public static final String COLUMN_JMSTR = "jmstr";
    /**
     * Upload status is stored as an UploadStatus ordinal, both in queries and in updates, so
     * reordering the enum constants changes the meaning of rows already stored.
     */
    public static final String COLUMN_UPLOAD_STATUS = "upload_status";

    /**
     * Built once per repository. The single ? is bound to an UploadStatus ordinal in
     * loadTierFeederInfoByUploadStatus, and ascending bar_date_time returns the oldest records
     * first.
     */
    private SqlQuery QUERY_FEEDER_INFO_BY_STATUS = QueryStatement
            .select("*")
            .from(TABLE_SECOND_TIER_FEEDER_SERVICE)
            .where(SqlExpression.equal(COLUMN_UPLOAD_STATUS, "?"))
            .orderBy(COLUMN_BAR_DATE_TIME, "ASC").toQuery();

    private ModelFactory<SecondTierFeederServiceInfo> modelFactory = new ModelFactory<SecondTierFeederServiceInfo>() {
        @Override
        public ContentValues extractFromModel(SecondTierFeederServiceInfo model) {
            // COLUMN_ID is not written, so SQLite assigns it through AUTOINCREMENT on insert.
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_BILL_NUMBER, model.getBillNumber());
            contentValues.put(COLUMN_ZONE_CODE, model.getZoneCode());
            contentValues.put(COLUMN_BAR_DATE_TIME, model.getBarDateTime());
            contentValues.put(COLUMN_TRAN_CODE, model.getTranCode());
            contentValues.put(COLUMN_TRAN_NAME, model.getTranName());
            contentValues.put(COLUMN_OP_CODE, model.getOpCode());
            contentValues.put(COLUMN_INPUT_TYPE, model.getInputType());
            contentValues.put(COLUMN_DEVICE_ID, model.getDeviceId());
            contentValues.put(COLUMN_TRANSFER_TO_EMPLOYEE, model.getTransferToEmployee());
            contentValues.put(COLUMN_JMSTR, model.getJmstr());
            contentValues.put(COLUMN_UPLOAD_STATUS, model.getUploadStatus());
            return contentValues;
        }

        @Override
        public SecondTierFeederServiceInfo buildModel(Cursor cursor) {
            SecondTierFeederServiceInfo tierFeederService = new SecondTierFeederServiceInfo();
            tierFeederService.setId(DatabaseActions.readCursorInt(cursor, COLUMN_ID));
            tierFeederService.setBillNumber(DatabaseActions.readCursorString(cursor, COLUMN_BILL_NUMBER));
            tierFeederService.setZoneCode(DatabaseActions.readCursorString(cursor, COLUMN_ZONE_CODE));
            tierFeederService.setBarDateTime(DatabaseActions.readCursorLong(cursor, COLUMN_BAR_DATE_TIME));
            tierFeederService.setTranCode(DatabaseActions.readCursorString(cursor, COLUMN_TRAN_CODE));
            tierFeederService.setTranName(DatabaseActions.readCursorString(cursor, COLUMN_TRAN_NAME));
            tierFeederService.setOpCode(DatabaseActions.readCursorString(cursor, COLUMN_OP_CODE));
            tierFeederService.setInputType(DatabaseActions.readCursorInt(cursor, COLUMN_INPUT_TYPE));
            tierFeederService.setDeviceId(DatabaseActions.readCursorString(cursor, COLUMN_DEVICE_ID));
            tierFeederService.setTransferToEmployee(DatabaseActions.readCursorString(cursor, COLUMN_TRANSFER_TO_EMPLOYEE));
            tierFeederService.setJmstr(DatabaseActions.readCursorString(cursor, COLUMN_JMSTR));
            tierFeederService.setUploadStatus(DatabaseActions.readCursorInt(cursor, COLUMN_UPLOAD_STATUS));
            // barDate and barTime are not columns. They are derived from the epoch milliseconds
            // stored in bar_date_time each time a row is read, and new DateTime(Date) interprets
            // that instant in the default time zone.
            final Date tranDateTime = new Date(tierFeederService.getBarDateTime());
            final DateTime dateTime = new DateTime(tranDateTime);
            tierFeederService.setBarDate(Clock.getYmdOfDate(dateTime));
            tierFeederService.setBarTime(Clock.getHmsOfDate(dateTime));
            return tierFeederService;
        }
    };

    private HistoryDatabaseHelper historyDatabaseHelper;

    public SecondTierFeederServiceRepository(HistoryDatabaseHelper historyDatabaseHelper) {
        this.historyDatabaseHelper = historyDatabaseHelper;
    }

    /**
     * Creates the table on the handle the caller supplies instead of opening one. id is the
     * AUTOINCREMENT key that updateTierFeederInfoStatusAsSuccess targets.
     */
    public void init(SQLiteDatabase db) {
        SqlHelper.createTable(db, TABLE_SECOND_TIER_FEEDER_SERVICE,
                SqlHelper.columnDef(COLUMN_ID, "INTEGER PRIMARY KEY AUTOINCREMENT"),
                SqlHelper.columnDef(COLUMN_BILL_NUMBER, "TEXT"),
                SqlHelper.columnDef(COLUMN_ZONE_CODE, "TEXT"),
                SqlHelper.columnDef(COLUMN_BAR_DATE_TIME, "INTEGER"),
                SqlHelper.columnDef(COLUMN_TRAN_CODE, "TEXT"),
                SqlHelper.columnDef(COLUMN_TRAN_NAME, "TEXT"),
                SqlHelper.columnDef(COLUMN_OP_CODE, "TEXT"),
                SqlHelper.columnDef(COLUMN_INPUT_TYPE, "INTEGER"),
                SqlHelper.columnDef(COLUMN_DEVICE_ID, "TEXT"),
                SqlHelper.columnDef(COLUMN_TRANSFER_TO_EMPLOYEE, "TEXT"),
                SqlHelper.columnDef(COLUMN_JMSTR, "TEXT"),
                SqlHelper.columnDef(COLUMN_UPLOAD_STATUS, "INTEGER"));
    }

    public int insert(List<SecondTierFeederServiceInfo> tierFeederServiceList) {
        final SQLiteDatabase database = historyDatabaseHelper.getWritableDatabase();
        // Goes through the shared modelFactory, so the stored columns are exactly those written by
        // extractFromModel.
        return DatabaseActions.insert(database, TABLE_SECOND_TIER_FEEDER_SERVICE, modelFactory, tierFeederServiceList);
    }

    public List<SecondTierFeederServiceInfo> loadTierFeederInfoByUploadStatus(UploadStatus uploadStatus) {
        final SQLiteDatabase database = historyDatabaseHelper.getReadableDatabase();
        // Binds uploadStatus.ordinal(), matching updateTierFeederInfoStatusAsSuccess, which writes
        // SUCCESS.ordinal(). A null uploadStatus throws NullPointerException before any query
        // runs.
        final Cursor cursor = QUERY_FEEDER_INFO_BY_STATUS.execute(database, uploadStatus.ordinal());
        return DatabaseActions.loadList(modelFactory, cursor);
    }

    /**
     * Only upload_status changes. id is the row id that buildModel reads into each model, and it
     * is bound as a string argument.
     */
    public void updateTierFeederInfoStatusAsSuccess(int id) {
        ContentValues valueMap = new ContentValues();
        valueMap.put(COLUMN_UPLOAD_STATUS, UploadStatus.SUCCESS.ordinal());
        SQLiteDatabase database = historyDatabaseHelper.getWritableDatabase();
        DatabaseActions.update(database, TABLE_SECOND_TIER_FEEDER_SERVICE, valueMap, COLUMN_ID + " = ?", String.valueOf(id));
    }

    /**
     * Deletes only rows older than the cutoff that are already marked SUCCESS, so records not yet
     * uploaded are kept however old they are. The cutoff is Clock.getThreeMonthAgoOfDate() in
     * epoch milliseconds, the same unit stored in bar_date_time. Both values are bound as strings.
     */
    public int deleteLastThreeMonthsAgo() {
        final String whereClause =  COLUMN_BAR_DATE_TIME + " < ? and " + COLUMN_UPLOAD_STATUS + " = ?";
        String baseDate = String.valueOf(Clock.getThreeMonthAgoOfDate().toDate().getTime());
        return DatabaseActions.delete(historyDatabaseHelper.getWritableDatabase(), TABLE_SECOND_TIER_FEEDER_SERVICE,
                whereClause, baseDate, String.valueOf(UploadStatus.SUCCESS.ordinal()));
    }
}
