/*
 * Keeps invoice segments in the runtime database, keyed in practice by employee id and zone code.
 * Segments are inserted through InvoiceSegmentFactory, read as one segment per employee or per
 * employee and zone, have their last value updated in place, and are cleared per employee. Reads
 * return InvoiceSegment.EMPTY as the fallback when nothing is found. onCreate must have created
 * the table first.
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrodor.hht5.database.model.ModelFactory;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.database.utils.SqlHelper;
import com.solrodor.hht5.domain.InvoiceSegment;

import java.util.List;

public class InvoiceSegmentRepository {

    public static final String TABLE_INVOICE_SEGMENT = "invoice_segment";
    /**
     * Column names here are camelCase, unlike the snake_case used in the other tables.
     */
    public static final String COLUMN_EMPLOYEE_ID = "employeeId";
    public static final String COLUMN_ZONE_CODE = "zoneCode";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_START = "start";
    public static final String COLUMN_END = "end";
    public static final String COLUMN_LAST = "last";
    public static final String COLUMN_COMPANY_CODE = "companyCode";

    protected RuntimeDatabaseHelper helper;
    protected Context context;
    private final ModelFactory<InvoiceSegment> invoiceSegmentFactory = new InvoiceSegmentFactory();

    public InvoiceSegmentRepository(RuntimeDatabaseHelper runtimeDatabaseHelper, Context context) {
        helper = runtimeDatabaseHelper;
        this.context = context;
    }


    /**
     * No key or uniqueness is declared, so inserting the same employee and zone twice creates two
     * rows.
     */
    public void onCreate(SQLiteDatabase database) {
        SqlHelper.createTable(database, TABLE_INVOICE_SEGMENT,
                SqlHelper.columnDef(COLUMN_EMPLOYEE_ID, "TEXT"),
                SqlHelper.columnDef(COLUMN_ZONE_CODE, "TEXT"),
                SqlHelper.columnDef(COLUMN_ID, "TEXT"),
                SqlHelper.columnDef(COLUMN_START, "INTEGER"),
                SqlHelper.columnDef(COLUMN_END, "INTEGER"),
                SqlHelper.columnDef(COLUMN_LAST, "INTEGER"),
                SqlHelper.columnDef(COLUMN_COMPANY_CODE, "TEXT")
        );
    }

    public int insert(List<InvoiceSegment> orderHistories) {
        return DatabaseActions.insert(helper.getWritableDatabase(), TABLE_INVOICE_SEGMENT, invoiceSegmentFactory, orderHistories);
    }

    /**
     * Binds employee id, then zone code.
     */
    public SqlQuery QUERY_INVOICE_SEGMENT_BY_EMPLOYEE_ID_AND_ZONE_CODE =
        QueryStatement.select("*").from(TABLE_INVOICE_SEGMENT)
                .where(SqlExpression
                        .equal(COLUMN_EMPLOYEE_ID, "?")
                        .and(SqlExpression.equal(COLUMN_ZONE_CODE, "?"))
        ).toQuery();

    public SqlQuery QUERY_INVOICE_SEGMENT_BY_EMPLOYEE_ID =
            QueryStatement.select("*").from(TABLE_INVOICE_SEGMENT)
                    .where(SqlExpression
                            .equal(COLUMN_EMPLOYEE_ID, "?")
                    ).toQuery();

    /**
     * Takes a writable handle even though it only reads. InvoiceSegment.EMPTY is the fallback
     * passed to loadOne.
     */
    public InvoiceSegment loadInvoiceSegment(String employeeId, String zoneCode) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = QUERY_INVOICE_SEGMENT_BY_EMPLOYEE_ID_AND_ZONE_CODE.execute(db, new String[]{employeeId, zoneCode});
        return DatabaseActions.loadOne(invoiceSegmentFactory, cursor, InvoiceSegment.EMPTY);
    }

    /**
     * Filters on employee only. With several zones and no ORDER BY, the row loadOne receives first
     * depends on SQLite's row order.
     */
    public InvoiceSegment loadInvoiceSegment(String employeeId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = QUERY_INVOICE_SEGMENT_BY_EMPLOYEE_ID.execute(db, new String[]{employeeId});
        return DatabaseActions.loadOne(invoiceSegmentFactory, cursor, InvoiceSegment.EMPTY);
    }

    /**
     * Changes only the last value, rewriting employee and zone with the same values they are
     * matched on, and leaves id, start, end and company untouched. Returns true only when at least
     * one row matched. A missing employee and zone pair gives 0 rows and false, and a
     * RuntimeException is printed and also gives false.
     */
    public boolean updateInvoiceSegment(InvoiceSegment invoiceSegment) {
        boolean isSuccess = true;
        try{
            SQLiteDatabase db = helper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put(COLUMN_EMPLOYEE_ID, invoiceSegment.getEmployeeId());
            cv.put(COLUMN_ZONE_CODE, invoiceSegment.getZoneCode());
            cv.put(COLUMN_LAST, invoiceSegment.getLast());
            int n = db.update(TABLE_INVOICE_SEGMENT, cv, COLUMN_EMPLOYEE_ID + "=? AND " + COLUMN_ZONE_CODE + "=?",
                    new String[]{invoiceSegment.getEmployeeId(), invoiceSegment.getZoneCode()});
            isSuccess = n > 0;

        }catch (RuntimeException ex){
            ex.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Removes every segment of this employee across all zones. The deleted-row count is discarded.
     */
    public void delete(String loginID) {
        DatabaseActions.delete(helper.getWritableDatabase(),TABLE_INVOICE_SEGMENT,COLUMN_EMPLOYEE_ID + "=?",loginID);
    }
}
