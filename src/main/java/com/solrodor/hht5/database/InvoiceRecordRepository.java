/*
 * Persists InvoiceRecord rows in the invoice_record table of the history database and filters them
 * by upload flag. Rows go through InvoiceRecordModelFactory when written and read. A record starts
 * pending, is marked uploaded by rewriting its row matched on bill number, and only uploaded
 * records older than three months are deleted. init must be called with the database to create the
 * table before any other method is used.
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
import com.solrodor.hht5.domain.InvoiceRecord;
import com.solrodor.hht5.util.Clock;

import java.util.List;

public class InvoiceRecordRepository {

    public static final String TABLE_INVOICE_RECORD = "invoice_record";

    public static final String COLUMN_BILL_COUNT = "bill_count";
    public static final String COLUMN_BILL_NUMBER = "bill_number";
    public static final String COLUMN_BOX_CHARGE = "box_charge";
    public static final String COLUMN_COMPANY_CODE = "company_code";
    public static final String COLUMN_CUSTOMER_NAME = "customer_name";
    public static final String COLUMN_EMPLOYEE_ID = "employee_id";
    public static final String COLUMN_FREIGHT_CHARGE = "freight_charge";
    public static final String COLUMN_INVOICE_NUMBER = "invoice_number";
    public static final String COLUMN_IS_UPLOADED = "is_uploaded";
    public static final String COLUMN_IS_VALID = "is_valid";
    public static final String COLUMN_TOTAL_CHARGE = "total_charge";
    public static final String COLUMN_WORK_TIME = "work_time";
    public static final String COLUMN_ZONE_CODE = "zone_code";

    /**
     * String forms of the stored 0/1 upload flag, bound as where-clause arguments.
     */
    private static final String PENDING_UPLOAD = "0";
    private static final String UPLOADED = "1";

    private final ModelFactory<InvoiceRecord> invoiceRecordModelFactory;
    private HistoryDatabaseHelper helper;

    public InvoiceRecordRepository(HistoryDatabaseHelper dbHelper) {
        this.helper = dbHelper;
        invoiceRecordModelFactory = new InvoiceRecordModelFactory();
    }

    /**
     * Creates the table. work_time is the only NOT NULL column, and no key or uniqueness is
     * declared, so duplicate bill numbers are possible.
     */
    public void init(SQLiteDatabase database) {
        SqlHelper.createTable(database, TABLE_INVOICE_RECORD,
                SqlHelper.columnDef(COLUMN_BILL_NUMBER, "TEXT"),
                SqlHelper.columnDef(COLUMN_INVOICE_NUMBER, "TEXT"),
                SqlHelper.columnDef(COLUMN_COMPANY_CODE, "TEXT"),
                SqlHelper.columnDef(COLUMN_CUSTOMER_NAME, "TEXT"),
                SqlHelper.columnDef(COLUMN_BOX_CHARGE, "TEXT"),
                SqlHelper.columnDef(COLUMN_FREIGHT_CHARGE, "TEXT"),
                SqlHelper.columnDef(COLUMN_TOTAL_CHARGE, "TEXT"),
                SqlHelper.columnDef(COLUMN_EMPLOYEE_ID, "TEXT"),
                SqlHelper.columnDef(COLUMN_WORK_TIME, "INTEGER NOT NULL"),
                SqlHelper.columnDef(COLUMN_IS_VALID, "INTEGER"),
                SqlHelper.columnDef(COLUMN_ZONE_CODE, "TEXT"),
                SqlHelper.columnDef(COLUMN_BILL_COUNT, "INTEGER"),
                SqlHelper.columnDef(COLUMN_IS_UPLOADED, "INTEGER"));
    }

    public int insert(List<InvoiceRecord> invoiceRecords) {
        return DatabaseActions.insert(helper.getWritableDatabase(), TABLE_INVOICE_RECORD, invoiceRecordModelFactory, invoiceRecords);
    }

    /**
     * Single placeholder for the upload flag, filled with UPLOADED or PENDING_UPLOAD.
     */
    public SqlQuery QUERY_INVOICE_RECORD_BY_UPLOAD_STATUS =
            QueryStatement
                    .select("*").from(TABLE_INVOICE_RECORD)
                    .where(SqlExpression.equal(COLUMN_IS_UPLOADED, "?"))
                    .toQuery();

    /**
     * Turns the boolean into the stored flag text, so true selects rows with 1 and false selects
     * rows with 0.
     */
    public List<InvoiceRecord> loadInvoiceRecordsByUploadStatus(boolean isUploaded) {
        Cursor cursor = QUERY_INVOICE_RECORD_BY_UPLOAD_STATUS.execute(helper.getReadableDatabase(), new String[]{isUploaded ? UPLOADED : PENDING_UPLOAD});
        return DatabaseActions.loadList(invoiceRecordModelFactory, cursor);
    }

    /**
     * Sets the flag on the caller's object, then writes every column from it. Each row sharing
     * this bill number is overwritten with this record's values. Returns the number of rows
     * changed, which is 0 when the bill number is not stored.
     */
    public int updateStatusAsUploaded(InvoiceRecord invoiceRecord) {
        invoiceRecord.setUploaded(true);
        ContentValues contentValues = invoiceRecordModelFactory.extractFromModel(invoiceRecord);
        return helper.getWritableDatabase().update(
                TABLE_INVOICE_RECORD,
                contentValues,
                SqlExpression.equal(COLUMN_BILL_NUMBER, "?").toString(),
                new String[]{invoiceRecord.getBillNumber()}
        );
    }

    /**
     * Deletes rows whose work_time sorts before the formatted date three months before
     * Clock.today() and that are already uploaded. Pending records are kept however old they are.
     * Returns the number of rows deleted.
     */
    public int deleteLastThreeMonthsAgoInvoiceRecords() {
        SQLiteDatabase database = helper.getWritableDatabase();
        String whereClause = SqlExpression.expression(COLUMN_WORK_TIME, "<", "?")
                .and(SqlExpression.equal(COLUMN_IS_UPLOADED, "?")).toString();
        // Arguments follow the where-clause order: the time bound first, then the UPLOADED flag.
        String[] whereArgs = {Clock.getYMdHmsOfDate(Clock.today().minusMonths(3)), UPLOADED};
        return DatabaseActions.delete(
                database,
                TABLE_INVOICE_RECORD,
                whereClause,
                whereArgs
        );
    }
}
